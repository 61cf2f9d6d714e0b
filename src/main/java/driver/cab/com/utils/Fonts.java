package driver.cab.com.utils;

/**
 * The app's fonts; getName() is the file name under assets/fonts.
 */
public enum Fonts {
    helviteca("helviteca.otf");

    private final String name;

    Fonts(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
