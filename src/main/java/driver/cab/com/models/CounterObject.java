package driver.cab.com.models;

/**
 * One dashboard counter (e.g. "Completed", 7) from the dashboard reply.
 */
public class CounterObject {

    private String name;
    private int value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
