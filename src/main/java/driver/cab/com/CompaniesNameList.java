package driver.cab.com;

/**
 * A value/title pair: a trip company (value as the server names it, title as shown) or a state.
 */
public class CompaniesNameList {

    private final String value;
    private final String title;

    public CompaniesNameList(String value, String title) {
        this.value = value;
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public String getTitle() {
        return title;
    }
}
