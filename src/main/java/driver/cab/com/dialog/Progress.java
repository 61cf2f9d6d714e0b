/*
 * Shows a loading dialog that closes itself after a timeout. make must run first: it stores the
 * context, creates a Handler on the main looper and a ProgressDialog whose presence show checks.
 * show then opens the custom Dialog through showProgress and posts a runnable that calls dismiss
 * after mSec milliseconds, 20000 by default. dismiss closes both dialogs and cancels the pending
 * timeout.
 */
package driver.cab.com.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.Window;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

import driver.cab.com.R;

public class Progress {

    private Dialog mDialog;
    private TextView progressText;
    private AVLoadingIndicatorView mProgressBar;
    private Handler mHandler;
    private ProgressDialog progressDialog;

    private final long DEFAULT_TIMER = 20000;
    private long mSec = DEFAULT_TIMER;

    private Context context;
    /**
     * Created by the first getInstance call and returned by every later call.
     */
    public static Progress customProgress;

    /**
     * Posted by show; when the timer elapses it runs dismiss on the handler's looper.
     */
    private Runnable mRunnable = new Runnable() {
        public void run() {
            dismiss();
        }
    };
    // ============================================================== //
    // == Constructors == //
    // ============================================================== //

    public Progress() {
    }

    public static Progress getInstance() {
        if (customProgress == null)
            customProgress = new Progress();
        return customProgress;
    }

    public void showProgress(Context context, String message, boolean cancelable) {
        // Closes any dialog still showing, so repeated calls replace it instead of stacking
        // dialogs.
        hideProgress();
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.layout_progress);
        mProgressBar = mDialog.findViewById(R.id.progress_bar);
        progressText = mDialog.findViewById(R.id.progress_text);
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(cancelable);
        mDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        mDialog.show();
    }

    public void setMessage(String message) {
    }

    // ============================================================== //
    // == Hide progress dialog == //
    // ============================================================== //

    public void hideProgress() {
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                // Reset only when the dialog was showing; a dialog that was never shown stays
                // referenced until the next showProgress.
                mDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void make(Context context) {
        progressDialog = new ProgressDialog(context, R.style.MyAlertDialogStyle);
        progressDialog.setCancelable(false);
        mHandler = new Handler(context.getMainLooper());

        this.context = context;
        // The result is discarded; this only creates the shared instance if absent, and that
        // instance need not be this object.
        getInstance();
    }

    public void show() {
        // Does nothing until make has run, because mHandler and progressDialog are null before
        // that.
        if (mHandler != null && mRunnable != null && progressDialog != null) {
            showProgress(context, "Please wait...", false);
            // With the default, the dialog closes 20000 ms later unless dismiss or stopTimer runs
            // first; a seTimer call affects only later show calls.
            mHandler.postDelayed(mRunnable, mSec);
        }
    }

    public void dismiss() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        hideProgress();
        if (mHandler != null && mRunnable != null) {
            // Removing the pending timeout keeps it from closing a dialog shown later.
            mHandler.removeCallbacks(mRunnable);
        }
    }

    public void seTimer(long sec) {
        mSec = sec;
    }

    /**
     * Cancels the timeout but leaves the dialog showing.
     */
    public void stopTimer() {
        if (mHandler != null && mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }
}
