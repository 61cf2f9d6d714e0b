/*
 * Validates the typed email and password, posts them as a JSON string through the app's Retrofit
 * instance, and hands the returned user to onSignedIn on success. signin drives the request.
 * setBusy shows the spinner and disables the button for the whole round trip, and both Retrofit
 * callbacks clear it before doing anything else. Failed replies show the server's message or a
 * generic error, and are skipped when the view is already gone.
 */
package driver.cab.com.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import driver.cab.com.MainActivity;
import driver.cab.com.MyApplication;
import driver.cab.com.R;
import driver.cab.com.communication.models.User;
import driver.cab.com.communication.response.SigninResponse;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.utils.ActivityUtils;
import driver.cab.com.utils.UserData;
import driver.cab.com.utils.Utils;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Email and password sign-in (shown by MainActivity to anyone not signed in). On success the
 * user, profile and auth token are stored through UserData, the socket is reopened with the new
 * token, and the driver goes on as Splash routes a signed-in user: a pending account to
 * MainActivity (profile completion), anyone else to the main screen.
 */
public class SigninFragment extends Fragment {

    public static final String TAG = SigninFragment.class.getName();

    /**
     * REST sign-in: body {email, password}; reply {success, message, user} with user.authToken.
     */
    public interface RequestSignin {
        /**
         * The body is a ready-made JSON string built in signin, with the content type fixed here.
         */
        @POST("/api/auth/signin")
        @Headers("Content-Type: application/json")
        Call<SigninResponse> signin(@Body String body);
    }

    private EditText email, password;
    private Button login;
    private ProgressBar progress;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signin, container, false);
        email = view.findViewById(R.id.email);
        password = view.findViewById(R.id.password);
        login = view.findViewById(R.id.login_btn);
        progress = view.findViewById(R.id.progress);
        login.setOnClickListener(v -> signin());
        // The cast requires the host to be MainActivity, which performs the switch to
        // registration.
        view.findViewById(R.id.signup).setOnClickListener(v -> ((MainActivity) requireActivity()).LoadNewRegisterFragment());
        return view;
    }

    private void signin() {
        String mail = email.getText().toString().trim();
        // Unlike the email, the password is not trimmed, so leading or trailing spaces count as
        // part of it.
        String pass = password.getText().toString();
        // Checks stop at the first failure, so only one field shows an error at a time.
        if (!Patterns.EMAIL_ADDRESS.matcher(mail).matches()) {
            email.setError("Valid email required!");
            return;
        }
        if (TextUtils.isEmpty(pass)) {
            password.setError("Password required!");
            return;
        }
        Utils.hideKeyboard(login);
        setBusy(true);
        String body;
        try {
            body = new JSONObject().put("email", mail).put("password", pass).toString();
        } catch (Exception e) {
            setBusy(false);
            return;
        }
        MyApplication.getApplication().getRetrofit().create(RequestSignin.class).signin(body)
                .enqueue(new Callback<SigninResponse>() {
                    @Override
                    public void onResponse(Call<SigninResponse> call, Response<SigninResponse> response) {
                        setBusy(false);
                        SigninResponse result = response.body();
                        // Success needs a parsed body, a true success flag and a user. An HTTP
                        // error leaves body() null and falls into the error branch.
                        if (result != null && result.isSuccess() && result.getUser() != null) {
                            onSignedIn(result.getUser());
                        } else if (getView() != null) {
                            Utils.showError(getView(), result != null && result.getMessage() != null
                                    ? result.getMessage() : getString(R.string.error_occured));
                        }
                    }

                    @Override
                    public void onFailure(Call<SigninResponse> call, Throwable t) {
                        setBusy(false);
                        if (getView() != null) Utils.showError(getView(), getString(R.string.server_error));
                    }
                });
    }

    private void onSignedIn(User user) {
        if (getActivity() == null) return;
        // User, profile and token are stored before the socket is reset and reconnected, so the
        // reopened connection can use the new token.
        UserData.persistUser(getActivity(), user);
        UserData.persistProfileInfo(getActivity(), user);
        UserData.persistToken(getActivity(), user.getAuthToken());
        WebIO.getInstance().reset();
        WebIO.getInstance().connect();
        // The status is compared without case, so "Pending" or "PENDING" also takes the
        // profile-completion path.
        if ("pending".equalsIgnoreCase(user.getAccountStatus())) {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.putExtra("isInComplete", false);
            startActivity(intent);
        } else {
            ActivityUtils.startMainScreen(getActivity(), true);
        }
        // Finishing the host means pressing back on the next screen does not return to sign-in.
        getActivity().finish();
    }

    private void setBusy(boolean busy) {
        // progress is null before onCreateView has run, and calls made then are ignored.
        if (progress == null) return;
        progress.setVisibility(busy ? View.VISIBLE : View.GONE);
        login.setEnabled(!busy);
    }
}
