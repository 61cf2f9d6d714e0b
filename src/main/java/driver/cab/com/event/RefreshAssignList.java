package driver.cab.com.event;

/**
 * Assigned trips changed; the lists reload (force = reload even if fresh).
 */
public class RefreshAssignList {

    private final boolean force;

    public RefreshAssignList() {
        this(false);
    }

    public RefreshAssignList(boolean force) {
        this.force = force;
    }

    public boolean isForce() {
        return force;
    }
}
