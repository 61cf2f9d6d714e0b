/*
 * Shows four earnings totals fetched over the WebIO socket. onStart registers the listener and
 * emits "driverEarnings" with the start of the current local day, and onStop removes the listener,
 * so replies are handled only while the fragment is started. Each reply is posted to the main
 * thread and written into the four text views as dollar amounts.
 */
package driver.cab.com.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import driver.cab.com.R;
import driver.cab.com.sockets.FixBugListener;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.utils.Utils;

import org.joda.time.DateTime;
import org.json.JSONObject;

/**
 * Drawer "Earnings" (behind the passcode): the driver's earnings of today, this week, this month
 * and in total, from "driverEarnings". The request carries the start of today in the device's
 * (company) zone so the server cuts the periods at local midnight.
 */
public class EarningMainFragment extends Fragment {

    /**
     * A main-looper handler, so that the listener's view updates run on the UI thread whichever
     * thread delivers the reply.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView today, week, month, total;

    private final FixBugListener earningsListener = json -> handler.post(() -> {
        // A reply that arrives after the view is gone is dropped instead of touching views that no
        // longer exist.
        if (getView() == null) return;
        try {
            JSONObject reply = new JSONObject(json);
            // Any reply without success=true counts as a failure, and its message or the generic
            // error is shown.
            if (!reply.optBoolean("success")) {
                Utils.showError(getView(), reply.optString("message", getString(R.string.error_occured)));
                return;
            }
            // A missing amount shows as money(0).
            today.setText(money(reply.optDouble("today", 0)));
            week.setText(money(reply.optDouble("week", 0)));
            month.setText(money(reply.optDouble("month", 0)));
            total.setText(money(reply.optDouble("total", 0)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    });

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_earning_main, container, false);
        today = view.findViewById(R.id.today_earning);
        week = view.findViewById(R.id.week_earning);
        month = view.findViewById(R.id.month_earning);
        total = view.findViewById(R.id.total_earning);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        WebIO.getInstance().addEvent("driverEarnings", earningsListener);
        try {
            JSONObject object = new JSONObject();
            // Joda's now() uses the device's default zone, and withTimeAtStartOfDay moves it to
            // local midnight. toString gives ISO 8601 with the UTC offset, so the server receives
            // the exact local day boundary.
            object.put("startDate", DateTime.now().withTimeAtStartOfDay().toString());
            if (!WebIO.getInstance().emit("driverEarnings", object)) {
                Utils.showError(getView(), getString(R.string.error_internet));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Registration and removal are paired across onStart and onStop, so each return to the
        // fragment registers again and fetches fresh totals.
        WebIO.getInstance().remove("driverEarnings", earningsListener);
    }

    /**
     * Only the dollar sign is added here; the digits come from Utils.roundTwoDigits.
     */
    private static String money(double value) {
        return "$" + Utils.roundTwoDigits(value);
    }
}
