package driver.cab.com.utils;

/**
 * One extra of a running trip (wait minutes, toll, stops) shown in the trip's stack list.
 */
public class StackItems {

    private final String label;
    private final double value;

    public StackItems(String label, double value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public double getValue() {
        return value;
    }
}
