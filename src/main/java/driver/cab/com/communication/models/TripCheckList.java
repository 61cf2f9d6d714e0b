package driver.cab.com.communication.models;

/**
 * One item of the pre-trip checklist; selected is ticked by the driver.
 */
public class TripCheckList {
    private String title;
    private boolean selected;

    public TripCheckList(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
