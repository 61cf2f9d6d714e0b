package driver.cab.com.drawer;

/**
 * A drawer entry with a title and an icon.
 */
public class NormalDrawerItem extends DrawerItem {

    private int pic;

    /**
     * @return the drawable resource id of the icon
     */
    public int getPic() {
        return pic;
    }

    public void setPic(int pic) {
        this.pic = pic;
    }
}
