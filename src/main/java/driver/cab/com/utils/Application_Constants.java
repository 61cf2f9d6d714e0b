package driver.cab.com.utils;

/**
 * Build-wide feature switches.
 */
public class Application_Constants {

    /** The app walkthrough (tour dialog and its help entry). */
    public static final boolean SHOW_TOUR = true;
    /** The demo-trip walkthrough. */
    public static final boolean SHOW_DEMO_TRIP_TOUR = true;
    /** The incident (accident) reporting module. */
    public static final boolean SHOW_ACCIDENTAL_MODULE = true;
}
