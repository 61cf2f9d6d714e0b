package driver.cab.com.drawer;

/**
 * An entry of the navigation drawer. The tag names the screen it opens, so it stays fixed when
 * optional entries shift the indexes.
 */
public abstract class DrawerItem {

    private String title;
    private String tag;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
