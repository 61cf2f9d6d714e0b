package driver.cab.com.communication;

/**
 * Implemented by hosts whose toolbar title follows the fragment shown (given by its TAG).
 */
public interface SetToolBarTitle {
    void SetToolBarTitle(String tag);
}
