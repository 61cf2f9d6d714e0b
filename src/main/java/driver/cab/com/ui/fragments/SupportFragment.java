/*
 * Lists the driver's support queries and sends new ones over the shared WebIO socket. Two
 * listeners are registered in onStart and removed in onStop, so replies reach only a started
 * fragment. Both post to the main thread and return once the view is gone. load asks for the list
 * and queriesListener rebuilds it; a successful newQuery reply clears the form and calls load
 * again.
 */
package driver.cab.com.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import driver.cab.com.R;
import driver.cab.com.sockets.FixBugListener;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.utils.ActivityUtils;
import driver.cab.com.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Drawer "Support": the driver's support queries ("getAllQueries", each opens its chat) and a
 * form that sends a new one ("newQuery" {subject, message}); the list reloads after a reply.
 */
public class SupportFragment extends Fragment {

    /**
     * Socket callbacks are posted through this handler so view and adapter updates run on the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * ids and subjects run parallel to the adapter rows, so a click on row i reads ids.get(i) and
     * subjects.get(i).
     */
    private final List<String> ids = new ArrayList<>();
    private final List<String> subjects = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private EditText subject, message;

    private final FixBugListener queriesListener = json -> handler.post(() -> {
        if (getView() == null) return;
        try {
            // optJSONArray gives null when "queries" is missing or not an array. The loop
            // condition then treats it as an empty list, leaving the empty view shown.
            JSONArray queries = new JSONObject(json).optJSONArray("queries");
            ids.clear();
            subjects.clear();
            adapter.clear();
            for (int i = 0; queries != null && i < queries.length(); i++) {
                JSONObject query = queries.getJSONObject(i);
                ids.add(query.optString("_id"));
                subjects.add(query.optString("subject"));
                // Each row shows the subject above the status, e.g. "Fare issue\nopen".
                adapter.add(query.optString("subject") + "\n" + query.optString("status"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    });

    private final FixBugListener newQueryListener = json -> handler.post(() -> {
        if (getView() == null) return;
        try {
            JSONObject reply = new JSONObject(json);
            if (reply.optBoolean("success")) {
                subject.setText("");
                message.setText("");
                // The server's text is shown when present; "Query sent" is used only when the
                // reply has no message.
                Toast.makeText(getContext(), reply.optString("message", "Query sent"), Toast.LENGTH_SHORT).show();
                load();
            } else {
                Utils.showError(getView(), reply.optString("message", getString(R.string.error_occured)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    });

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_support, container, false);
        subject = view.findViewById(R.id.subject);
        message = view.findViewById(R.id.message);
        ListView list = view.findViewById(R.id.list);
        list.setEmptyView(view.findViewById(R.id.empty));
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        // A row click opens that query's chat with its id and subject.
        list.setOnItemClickListener((parent, v, position, id) ->
                ActivityUtils.getSupport(requireActivity(), ids.get(position), subjects.get(position), true));
        view.findViewById(R.id.send_btn).setOnClickListener(v -> send());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        WebIO.getInstance().addEvent("getAllQueries", queriesListener);
        WebIO.getInstance().addEvent("newQuery", newQueryListener);
        // The list is fetched on every start, so returning from a chat shows fresh statuses.
        load();
    }

    @Override
    public void onStop() {
        super.onStop();
        WebIO.getInstance().remove("getAllQueries", queriesListener);
        WebIO.getInstance().remove("newQuery", newQueryListener);
    }

    private void load() {
        // A false return from emit is shown as a connectivity error; otherwise the list arrives
        // later through queriesListener.
        if (!WebIO.getInstance().emit("getAllQueries", new JSONObject())) {
            Utils.showError(getView(), getString(R.string.error_internet));
        }
    }

    private void send() {
        // Both fields are trimmed, so whitespace-only input is rejected and the trimmed text is
        // what gets sent.
        if (TextUtils.isEmpty(subject.getText().toString().trim())) {
            subject.setError("Subject required!");
            return;
        }
        if (TextUtils.isEmpty(message.getText().toString().trim())) {
            message.setError("Message required!");
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("subject", subject.getText().toString().trim());
            object.put("message", message.getText().toString().trim());
            // The form is cleared only when the server confirms, so a failed send keeps what was
            // typed.
            if (!WebIO.getInstance().emit("newQuery", object)) {
                Utils.showError(getView(), getString(R.string.error_internet));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
