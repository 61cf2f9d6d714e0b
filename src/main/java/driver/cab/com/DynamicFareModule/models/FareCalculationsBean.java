package driver.cab.com.DynamicFareModule.models;

/**
 * One line of a trip fare: entry 0 of a fareFormat list is the total, the others its items.
 */
public class FareCalculationsBean {
    private String label;
    private double value;
    /**
     * Position of the line; 9999 for the client-side "miscellaneous" row.
     */
    private int order;

    public FareCalculationsBean() {
    }

    public FareCalculationsBean(String label, double value, int order) {
        this.label = label;
        this.value = value;
        this.order = order;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
