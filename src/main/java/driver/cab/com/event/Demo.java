package driver.cab.com.event;

/**
 * Posted to start the demo-trip walkthrough.
 */
public class Demo {
}
