package driver.cab.com.DynamicFareModule.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import com.directions.route.RoutingListener;
import com.ebanx.swipebtn.OnActiveListener;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.gson.Gson;

import driver.cab.com.AccidentialReoprtingModule.dialogs.EmergencyAlertDialog;
import driver.cab.com.DynamicFareModule.calculations.TripDynamicFareCalculation;
import driver.cab.com.DynamicFareModule.models.JobParamsBean;
import driver.cab.com.DynamicFareModule.models.TrackInfoJobBean;
import driver.cab.com.DynamicFareModule.models.TripInfo;
import driver.cab.com.MyApplication;
import driver.cab.com.R;
import driver.cab.com.communication.database.SQLiteDatabaseHandler;
import driver.cab.com.dialog.CancelDropResionDialog;
import driver.cab.com.dialog.CancelResionDialog;
import driver.cab.com.dialog.JobCancelDialog;
import driver.cab.com.dialog.NavigationSelectionDialog;
import driver.cab.com.dialog.TripChecklistDialog;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.ui.ODOMeterReadingActivity;
import driver.cab.com.ui.fragments.BaseLocationFragment;
import driver.cab.com.utils.ActivityUtils;
import driver.cab.com.utils.LocationUtils;
import driver.cab.com.utils.UserData;
import driver.cab.com.utils.Utils;
import java.util.ArrayList;
import java.util.List;
import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiDynamicFareCompanyDriverOnHisWayFragment extends BaseLocationFragment implements View.OnClickListener,
        OnActiveListener, GoogleApiClient.ConnectionCallbacks, RoutingListener, CompoundButton.OnCheckedChangeListener, GoogleApiClient.OnConnectionFailedListener,
        JobCancelDialog.JobCancelDialogClickListener, CancelResionDialog.CancelResionDialogClickListener,OnMapReadyCallback,
        NavigationSelectionDialog.NavigationSelectionDialogClickListener,
        CancelDropResionDialog.CancelDropResionDialogClickListener,
        EmergencyAlertDialog.EmergencyAlertDialogClickListener, TripChecklistDialog.TripChecklistDialogClickListener {

    private double myToll;
    private double myWaitTime;
    private int myStops;


    private String jobId;
    private TripInfo jobInfo;

    private boolean isActiveJob;

    private boolean isCancel = false;

    private boolean isEndPress;
    private boolean isFromOnClick;
    private Typeface typeface;
    private AlertDialog alertDialog;



    private void scheduleTripAlarm() {

        // The alarm fires five minutes from now. The trip JSON is serialized at this moment, so
        // later changes to jobInfo are not in the alarm payload.
        DateTime currentTime = DateTime.now().plusMinutes(5);
        Utils.setTripAlarm(getContext(), jobInfo.getId(), (new Gson().toJson(jobInfo, TripInfo.class)), currentTime);
    }

    private void deleteTripAlarm() {
        Utils.cancelTripAlarm(getContext(), jobInfo.getId());
    }


    /**
     * The dialog reports the driver's choice back to this fragment through onGMapClick,
     * onSygicClick, onWazeClick or onCancelButtonClick.
     */
    private void showNavigationSelectionDialog(double lat, double log) {
        NavigationSelectionDialog dialog = NavigationSelectionDialog.newInstance(MultiDynamicFareCompanyDriverOnHisWayFragment.this, lat, log);
        dialog.show(getActivity().getSupportFragmentManager(), "navi_dialog");
    }

    @Override
    public void onCancelButtonClick(DialogFragment dailog, View view) {
        dailog.dismiss();
    }

    @Override
    public void onGMapClick(DialogFragment dailog, View view, double lat, double log) {
        dailog.dismiss();
        // mode=d asks for driving directions. setPackage limits the intent to the Google Maps app,
        // and startActivity throws ActivityNotFoundException when no app matches.
        String uri = "google.navigation:q=" + lat + "," + log + "&mode=d";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage("com.google.android.apps.maps");
        getActivity().startActivity(intent);
    }

    @Override
    public void onSygicClick(DialogFragment dailog, View view, double lat, double log) {
        dailog.dismiss();
        // Sygic expects longitude before latitude
        String uri = "com.sygic.aura://coordinate|" + log + "|" + lat + "|show";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        getActivity().startActivity(intent);
    }

    @Override
    public void onWazeClick(DialogFragment dailog, View view, double lat, double log) {
        dailog.dismiss();
        // navigate=yes starts route guidance straight away instead of only showing the point. Here
        // ll is latitude then longitude.
        String uri = "waze://?ll=" + lat + "," + log + "&navigate=yes";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        getActivity().startActivity(intent);
    }

    private JobParamsBean getCurrentJobParamsBean() {
        List<Double> doubleList = new ArrayList<>();
        // Coordinates go longitude first, then latitude. Swapping them would record a different
        // point.
        doubleList.add(LocationUtils.checkLocationPoints().getLongitude());
        doubleList.add(LocationUtils.checkLocationPoints().getLatitude());

        JobParamsBean jobParamsBean = new JobParamsBean();
        jobParamsBean.setCoords(doubleList);
        // The time is Joda's default ISO 8601 text of the current moment, including the zone
        // offset.
        jobParamsBean.setTime(DateTime.now().toString());
        return jobParamsBean;
    }

    private void endTripDialog() {


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view1 = getActivity().getLayoutInflater().inflate(R.layout.end_trip_dialog_layout, null);
        builder.setView(view1);
        TextView msg = (TextView) view1.findViewById(R.id.message);
        TextView title = (TextView) view1.findViewById(R.id.title);
        title.setText(getString(R.string.confirmation_required));
        msg.setText(getString(R.string.end_trip_resion));

        Button ok_btn = (Button) view1.findViewById(R.id.ok_btn);
        Button cancel_btn = (Button) view1.findViewById(R.id.cancel_btn);
        AlertDialog alertDialog = builder.create();
        // The dialog can't be cancelled, so it closes only through its two buttons.
        alertDialog.setCancelable(false);

        cancel_btn.setOnClickListener(v1 -> alertDialog.dismiss());
        ok_btn.setOnClickListener(v12 -> {
            // Taps are ignored while isCancel is true.
            if (isCancel) {
                return;
            }

            isCancel = false;

            if (isActiveJob) {
                if (Utils.isOnline(getContext(), WebIO.getInstance().connected())) {
                    TripDynamicFareCalculation.getOfflineFare(getActivity(), jobInfo);
                    // isEndPress is set before syncEndJob is emitted.
                    isEndPress = true;
                    WebIO.getInstance().emit("syncEndJob", TripDynamicFareCalculation.getSyncJobs(getActivity(), jobId));
                    alertDialog.dismiss();
                }
                alertDialog.dismiss();
                if (isFromOnClick) {
                    Utils.playStatusChangeTone(MyApplication.getApplication());
                }
                if (jobInfo.isTakeSignaturesOnly()) {
                    if (jobInfo.isOdometer()) {
                        Intent intent = new Intent(getActivity(), ODOMeterReadingActivity.class);
                        intent.putExtra("tag", "END");
                        intent.putExtra("bool", true);
                        intent.putExtra("from_enroute", true);
                        if (jobInfo.getOdometerStart() != null && jobInfo.getOdometerStart().length() > 0) {
                            // Only null and empty are ruled out here. A non-numeric odometer start
                            // makes parseInt throw. The stored start reading wins over
                            // getRealOdometer. When neither is set, no "real_odometer" extra is
                            // sent at all.
                            intent.putExtra("real_odometer", Integer.parseInt(jobInfo.getOdometerStart()));
                        } else if (jobInfo.getRealOdometer() > 0) {
                            intent.putExtra("real_odometer", jobInfo.getRealOdometer());
                        }
                        // On this path the reading screen is opened for request code 176, and the
                        // trip status is not changed here.
                        startActivityForResult(intent, 176);
                    } else {
                        jobInfo.setJobLastStatus("started");
                        jobInfo.setJobStatus("completed");
                        // The completion point and the current toll, wait time and stop count are
                        // stamped just before the trip is saved.
                        jobInfo.getTrackInfoJobBean().setJobCompletedBean(getCurrentJobParamsBean());
                        jobInfo.getAdditionalInfoJobBean().setJobTollFee(myToll);
                        // Wait time is truncated to whole units, so 4.7 is stored as 4.
                        jobInfo.getAdditionalInfoJobBean().setAdditionalWaitTime((int) myWaitTime);
                        jobInfo.getAdditionalInfoJobBean().setStops(myStops);

                        SQLiteDatabaseHandler.getHandler(getContext());
                        SQLiteDatabaseHandler.updateTripToDB(getContext(), jobInfo.getId(),
                                (new Gson().toJson(jobInfo, TripInfo.class)));

                        // The trip is written to the database before the current job is cleared,
                        // so the completed trip is kept after UserData drops it.
                        UserData.clearJob(getContext());
                        TripDynamicFareCalculation.getOfflineFare(getActivity(), jobInfo);

                        // Only the "callthecar" company type skips the signature screen. The trip
                        // is finished on the spot with an empty comment, a 5.0 rating, signature
                        // type "Driver" and a generated "Signature" image. A null company type
                        // takes the signature-screen path.
                        if (jobInfo.getCompanyType() != null && jobInfo.getCompanyType().equals("callthecar")) {
                            jobInfo.setJobLastStatus("completed");
                            jobInfo.setJobStatus("finished");
                            // A TrackInfoJobBean is created when none exists, so the finish point
                            // is always recorded.
                            if (jobInfo.getTrackInfoJobBean() != null) {
                                jobInfo.getTrackInfoJobBean().setJobFinishedBean(getCurrentJobParamsBean());
                            } else {
                                TrackInfoJobBean trackInfoJobBean = new TrackInfoJobBean();
                                trackInfoJobBean.setJobFinishedBean(getCurrentJobParamsBean());
                                jobInfo.setTrackInfoJobBean(trackInfoJobBean);
                            }

                            jobInfo.setComment("");
                            jobInfo.setRating(5.0F);
                            jobInfo.setSignatureType("Driver");
                            // If building the signature image fails, the image becomes an empty
                            // string and the trip is still saved as finished.
                            try {
                                jobInfo.setSignatureImage(Utils.convertBitmapToHalfBase64(getTextAsSignature()));
                            } catch (Exception exc) {
                                exc.printStackTrace();
                                jobInfo.setSignatureImage("");
                            }

                            // This is a second save, so the database holds the finished state
                            // rather than the completed one written above.
                            SQLiteDatabaseHandler.getHandler(getContext());
                            SQLiteDatabaseHandler.updateTripToDB(getContext(), jobInfo.getId(),
                                    (new Gson().toJson(jobInfo, TripInfo.class)));

                            // When offline, the finished trip stays only in the database and the
                            // screen goes straight to the main activity.
                            if (Utils.isOnline(getContext(), WebIO.getInstance().connected())) {
                                WebIO.getInstance().emit("syncOfflineJob", TripDynamicFareCalculation.getSyncJobs(getActivity(), jobInfo.getId()));
                            } else {
                                gotoMainActivity();
                            }
                        } else {

                            ActivityUtils.startCompanySignatureActivityNew(getContext(), jobInfo.getId(), jobInfo.getJobType(), jobInfo.getCopay(),jobInfo.isOdometer());
                            getActivity().finish();

                        }
                    }

                } else {
                    jobInfo.setJobLastStatus("started");
                    jobInfo.setJobStatus("completed");
                    jobInfo.getTrackInfoJobBean().setJobCompletedBean(getCurrentJobParamsBean());
                    jobInfo.getAdditionalInfoJobBean().setJobTollFee(myToll);
                    jobInfo.getAdditionalInfoJobBean().setAdditionalWaitTime((int) myWaitTime);
                    jobInfo.getAdditionalInfoJobBean().setStops(myStops);
                    SQLiteDatabaseHandler.getHandler(getContext());
                    SQLiteDatabaseHandler.updateTripToDB(getContext(), jobInfo.getId(),
                            (new Gson().toJson(jobInfo, TripInfo.class)));

                    UserData.clearJob(getContext());
                    TripDynamicFareCalculation.getOfflineFare(getActivity(), jobInfo);
                    ActivityUtils.startCompanyReceiptActivity(getContext(), jobInfo.getId(), jobInfo.getJobType());
                    getActivity().finish();
                }
            } else {
                // For a job that is not active, the odometer screen opens only when
                // signatures-only and odometer are both set. Otherwise the trip is completed
                // locally and jobFinish is called.
                if (jobInfo.isTakeSignaturesOnly() && jobInfo.isOdometer()) {
                    Intent intent = new Intent(getActivity(), ODOMeterReadingActivity.class);
                    intent.putExtra("tag", "END");
                    intent.putExtra("bool", true);
                    intent.putExtra("from_enroute", true);
                    if (jobInfo.getOdometerStart() != null && jobInfo.getOdometerStart().length() > 0) {
                        intent.putExtra("real_odometer", Integer.parseInt(jobInfo.getOdometerStart()));
                    } else if (jobInfo.getRealOdometer() > 0) {
                        intent.putExtra("real_odometer", jobInfo.getRealOdometer());
                    }
                    startActivityForResult(intent, 176);
                } else {
                    jobInfo.setJobLastStatus("started");
                    jobInfo.setJobStatus("completed");
                    jobInfo.getTrackInfoJobBean().setJobCompletedBean(getCurrentJobParamsBean());
                    jobInfo.getAdditionalInfoJobBean().setJobTollFee(myToll);
                    jobInfo.getAdditionalInfoJobBean().setAdditionalWaitTime((int) myWaitTime);
                    jobInfo.getAdditionalInfoJobBean().setStops(myStops);
                    SQLiteDatabaseHandler.getHandler(getContext());
                    SQLiteDatabaseHandler.updateTripToDB(getContext(), jobInfo.getId(),
                            (new Gson().toJson(jobInfo, TripInfo.class)));

                    UserData.clearJob(getContext());
                    TripDynamicFareCalculation.getOfflineFare(getActivity(), jobInfo);
                    // When jobFinish returns false, an error is shown and isCancel stays false so
                    // the driver can try again.
                    if (!jobFinish("completed", jobId)) {
                        isCancel = false;
                        Utils.showError(getView(), getString(R.string.unable_to_complete_transaction));
                    }
                }

                alertDialog.dismiss();
            }
        });
        // A transparent window background lets only the inflated layout's own shape show.
        alertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        alertDialog.show();
    }



    /**
     * This builds a 300x200 ARGB_8888 bitmap with the word "Signature" centred in a 292 px wide
     * layout (300 - 8), at text size 16, offset by 6,40. Pixels outside the text stay transparent.
     */
    private Bitmap getTextAsSignature() {
        int width = 300;
        int height = 200;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(bitmap, 0, 0, null);


        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(16);

        StaticLayout mTextLayout = new StaticLayout("Signature", textPaint,
                bitmap.getWidth() - 8, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);

        canvas.translate(6, 40);

        // draw the layout
        mTextLayout.draw(canvas);

        return bitmap;
    }


    /**
     * b picks the end dialog shown after saving: true opens the upfront one, false the normal one.
     * The escort name is required and the relation may be empty.
     */
    private void escortInfoDialog(boolean b) {
        typeface = Typeface.createFromAsset(getActivity().getResources().getAssets(), "fonts/helviteca.otf");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view1 = getActivity().getLayoutInflater().inflate(R.layout.dialog_escort_info, null);
        builder.setView(view1);
        EditText name = (EditText) view1.findViewById(R.id.name);
        EditText relation = (EditText) view1.findViewById(R.id.relation);
        TextView title = (TextView) view1.findViewById(R.id.title);
        Button ok_btn = (Button) view1.findViewById(R.id.ok_btn);
        Button cancel_btn = (Button) view1.findViewById(R.id.cancel_btn);
        title.setText("Escort Info");
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);

        cancel_btn.setOnClickListener(v -> alertDialog.dismiss());
        ok_btn.setOnClickListener(v -> {
            if (name.getText().toString().isEmpty()) {
                name.setError("Escort name missing!");

            } else {
                // Escort data is stored both on the trip and in its additional info bean, then
                // saved before the end dialog opens.
                jobInfo.setEscortName(name.getText().toString());
                jobInfo.setEscortRelation(relation.getText().toString());
                jobInfo.getAdditionalInfoJobBean().setName(name.getText().toString());
                jobInfo.getAdditionalInfoJobBean().setRelation(relation.getText().toString());
                SQLiteDatabaseHandler.getHandler(getContext());
                SQLiteDatabaseHandler.updateTripToDB(getContext(), jobInfo.getId(),
                        (new Gson().toJson(jobInfo, TripInfo.class)));
                alertDialog.dismiss();
                if (b) {
                    endUpfrontTripDialog();
                } else {
                    endTripDialog();
                }
            }

        });
        alertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        alertDialog.show();
    }

    private void endUpfrontTripDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view1 = getActivity().getLayoutInflater().inflate(R.layout.end_trip_dialog_layout, null);
        builder.setView(view1);
        TextView msg = (TextView) view1.findViewById(R.id.message);
        TextView title = (TextView) view1.findViewById(R.id.title);
        title.setText(getString(R.string.confirmation_required));
        msg.setText(getString(R.string.end_trip_resion));

        Button ok_btn = (Button) view1.findViewById(R.id.ok_btn);
        Button cancel_btn = (Button) view1.findViewById(R.id.cancel_btn);
        // Unlike endTripDialog, this keeps the dialog in the field, so the field always refers to
        // the most recent upfront dialog.
        alertDialog = builder.create();
        alertDialog.setCancelable(false);

        cancel_btn.setOnClickListener(v1 -> alertDialog.dismiss());
        ok_btn.setOnClickListener(v12 -> {
            jobInfo.setJobLastStatus("started");
            jobInfo.setJobStatus("completed");
            jobInfo.getTrackInfoJobBean().setJobCompletedBean(getCurrentJobParamsBean());
            jobInfo.getAdditionalInfoJobBean().setJobTollFee(myToll);
            jobInfo.getAdditionalInfoJobBean().setAdditionalWaitTime((int) myWaitTime);
            jobInfo.getAdditionalInfoJobBean().setStops(myStops);
            SQLiteDatabaseHandler.getHandler(getContext());
            SQLiteDatabaseHandler.updateTripToDB(getContext(), jobInfo.getId(),
                    (new Gson().toJson(jobInfo, TripInfo.class)));
            UserData.clearJob(getContext());

            // This guard runs after the trip is saved and the job is cleared. A repeated tap saves
            // again but does not call jobFinishUpFront a second time.
            if (isCancel) {
                return;
            }
            isCancel = true;
            // A false result resets isCancel so the driver can tap again and retry.
            if (!jobFinishUpFront("upFrontJobFinish", jobInfo.getId())) {
                isCancel = false;
                Utils.showError(getView(), getString(R.string.unable_to_complete_transaction));
            }
            alertDialog.dismiss();
        });
        alertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        alertDialog.show();
    }

    /**
     * The JSON carries jobStatus and jobId, plus whatever addLocation adds. A JSONException is
     * only printed, and the event is still emitted with the fields that were set. The loader is
     * shown before the emit.
     */
    private void notifyClient(String onTheWay, String jobId) {
        showLoader();
        JSONObject notification = new JSONObject();
        try {
            notification.put("jobStatus", onTheWay);
            notification.put("jobId", jobId);
            notification= addLocation(notification);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WebIO.getInstance().emit("dispatchInformation", notification);
    }

}
