package driver.cab.com.ui.fragments;

import androidx.fragment.app.Fragment;

import driver.cab.com.MyApplication;
import retrofit2.Retrofit;

/**
 * Base of the app's fragments: gives them the app's REST client.
 */
public class BaseFragment extends Fragment {

    protected Retrofit getRetrofit() {
        return MyApplication.getApplication().getRetrofit();
    }
}
