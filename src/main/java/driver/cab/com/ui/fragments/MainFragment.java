/*
 * Runs the home map screen for drivers and dispatchers. A Google map shows the own car, nearby
 * cars from CarAnimationHandler and trip markers, along with an active-trips banner and bottom
 * counters; the "dispatcher" profile role also gets a news feed panel and filterable ready and
 * expiring trip markers. Server data arrives through WebIO socket events whose FixBugListener
 * callbacks post to a Handler before touching views, while EventBus events carry location fixes
 * and refresh requests. Each marker set pairs a job list, a map from trip id to Marker and points
 * in latLngList, which zoomMapToBounds reads to fit the camera. Listeners attached in onCreate and
 * onStart are detached in onDestroy and onStop, and map work waits for onMapReady.
 */
package driver.cab.com.ui.fragments;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import driver.cab.com.DynamicFareModule.models.TripInfo;
import driver.cab.com.MyApplication;
import driver.cab.com.R;
import driver.cab.com.adapter.BottomCountersAdapter;
import driver.cab.com.adapter.NewsListAdapter;
import driver.cab.com.communication.database.SQLiteDatabaseHandler;
import driver.cab.com.communication.database.TripObject;
import driver.cab.com.communication.models.CustomLocation;
import driver.cab.com.communication.models.DispatchNoti;
import driver.cab.com.communication.models.FareParameters;
import driver.cab.com.communication.models.RefreshActiveTrips;
import driver.cab.com.communication.models.ServerFareCalculation;
import driver.cab.com.communication.models.User;
import driver.cab.com.communication.request.RequestAPIs;
import driver.cab.com.communication.response.ActiveTripsResponse;
import driver.cab.com.communication.response.AssignListItems;
import driver.cab.com.communication.response.CoPayDetailResponse;
import driver.cab.com.communication.response.DashboardResponse;
import driver.cab.com.communication.response.DispatchNotificationResponse;
import driver.cab.com.communication.response.SelectFleetResponse;
import driver.cab.com.dialog.CancelResionDialog;
import driver.cab.com.dialog.MapFilterDialog;
import driver.cab.com.dialog.Progress;
import driver.cab.com.dialog.ReadyTripDialog;
import driver.cab.com.dialog.TourDialog;
import driver.cab.com.event.Demo;
import driver.cab.com.event.RefreshAlert;
import driver.cab.com.event.RefreshDBTrips;
import driver.cab.com.event.RefreshDriverVehicleInfo;
import driver.cab.com.event.RefreshMapZoom;
import driver.cab.com.event.RefreshSavedReadyTrips;
import driver.cab.com.event.RefreshSocketStatus;
import driver.cab.com.event.UpdateLocation;
import driver.cab.com.models.CounterObject;
import driver.cab.com.models.OffRecordAssignedTrip;
import driver.cab.com.sockets.FixBugListener;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.ui.DecoderActivity;
import driver.cab.com.ui.DriverFareCalculaterActivity;
import driver.cab.com.ui.MainScreenActivity;
import driver.cab.com.ui.ODOMeterReadingActivity;
import driver.cab.com.ui.misc.CarAnimationHandler;
import driver.cab.com.utils.ActivityUtils;
import driver.cab.com.utils.AnimatedMarker;
import driver.cab.com.utils.Application_Constants;
import driver.cab.com.utils.DateUtils;
import driver.cab.com.utils.GPSService;
import driver.cab.com.utils.LocationUtils;
import driver.cab.com.utils.NetworkStateReceiver;
import driver.cab.com.utils.PositionUtil;
import driver.cab.com.utils.SharedPrefers;
import driver.cab.com.utils.UserData;
import driver.cab.com.utils.Utils;
import driver.cab.com.walkthrough.TestTripWalkthrough;
import driver.cab.com.walkthrough.WalkthroughSectionsActivity;
import driver.cab.com.widgets.FontButton;
import driver.cab.com.widgets.FontTextView;

import io.socket.emitter.Emitter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainFragment extends Fragment implements OnMapReadyCallback, View.OnClickListener,
        GoogleMap.OnMarkerClickListener,
        NetworkStateReceiver.NetworkStateReceiverListener, CompoundButton.OnCheckedChangeListener,
        ReadyTripDialog.ReadyTripDialogClickListener,
        CancelResionDialog.CancelResionDialogClickListener, CarAnimationHandler.MyMarkerClickListener,
        MapFilterDialog.MapFilterDialogClickListener, TourDialog.TourDialogClickListener {

  public static final String TAG = MainFragment.class.getName();

  /**
   * ButterKnife.bind in onCreateView sets these view fields; they are null before the view is
   * inflated.
   */
  @BindView(R.id.online_offline)
  FontTextView onlineOffline;
  @BindView(R.id.tv_message)
  FontTextView tvMessage;
  @BindView(R.id.bt_support)
  ImageView btSupport;
  @BindView(R.id.ll_scnak_bar)
  LinearLayout llScnakBar;
  @BindView(R.id.root)
  RelativeLayout rootView;
  @BindView(R.id.bt_filter)
  ImageView btFilter;
  @BindView(R.id.bt_enter_now)
  FontButton btEnterNow;
  @BindView(R.id.alert)
  ImageView alertIcon;
  @BindView(R.id.dispatch_btn)
  ImageView dispatchBtn;
  @BindView(R.id.my_qr_code)
  ImageView qrCode;
  @BindView(R.id.bottom_layout_card)
  CardView bottomLayoutCard;
  @BindView(R.id.bottom_list)
  RecyclerView bottomListRecyclerView;
  @BindView(R.id.news_view)
  RelativeLayout newsView;
  @BindView(R.id.fake_loc)
  RelativeLayout fakeLocation;
  @BindView(R.id.news_recycler_view)
  RecyclerView newsRecyclerView;
  @BindView(R.id.news_emoji)
  CheckBox newsEmoji;
  /**
   * onViewCreated assigns both of these fields the same LayoutParams object taken from
   * fakeLocation, so a write through either one changes the other.
   */
  ViewGroup.LayoutParams layoutParams0;
  ViewGroup.LayoutParams layoutParamsWrap;
  /**
   * Horizontal layout manager for the bottom counters list.
   */
  LinearLayoutManager layoutManager;
  /**
   * Vertical layout manager for the news list; the feed callbacks read its first fully visible
   * position to decide whether to scroll to the top.
   */
  private LinearLayoutManager verticleLayoutManager;
  /**
   * Null until onMapReady runs, so methods that add markers or move the camera check it or run
   * only after the map is ready.
   */
  private GoogleMap map;
  /**
   * Created on the first location fix that arrives after the map is ready, and moved by
   * AnimatedMarker.addLocation on later fixes.
   */
  private AnimatedMarker ownMarker;
  /**
   * Holds the animated nearby-car markers; getCars() supplies their positions to zoomMapToBounds
   * and to the re-centre button.
   */
  private CarAnimationHandler drivers;
  /**
   * Banner that says how many active trips exist; it blinks between two colours while visible, and
   * tapping it opens the active trips screen.
   */
  private TextView jobStatus;
  private View counter;
  private CheckBox checkBox;
  /**
   * Profile loaded in onCreate and reloaded on RefreshDriverVehicleInfo; a role of "dispatcher"
   * (case ignored) turns on the feed, the trip markers and the filter.
   */
  private User u;
  private Progress mProgress;
  /**
   * Last fix applied to the map; both start at 0, which onCheckedChanged treats as no position
   * yet.
   */
  private double latitude;
  private double longitude;
  /**
   * Read from the stored offline trips and passed to the assign-detail screen when a saved trip
   * marker is tapped.
   */
  private boolean forcedAcceptTrips = false;
  /**
   * Gate for zoomMapToBounds; onEvent clears it for dispatchers after the first fit, so the
   * periodic trip refreshes do not keep re-fitting the camera.
   */
  private boolean isZoom = true;
  /**
   * Set by zoomMapToBounds after a fit, and reset to false wherever a fresh fit should be allowed
   * again.
   */
  private boolean is1stZoom = false;
  /**
   * Maps from trip id to the map Marker for each of the three marker kinds, used to find and
   * remove the old marker when a list is replaced.
   */
  private HashMap<String, Marker> expiringTripsMarkers = new HashMap<String, Marker>();
  private HashMap<String, Marker> markedTripsMarkers = new HashMap<String, Marker>();
  private HashMap<String, Marker> savedTripsMarkers = new HashMap<String, Marker>();
  /**
   * Created with the looper of the thread that constructs the fragment; socket callbacks post
   * their parsing and view updates here.
   */
  private Handler uiHandler = new Handler();
  /**
   * Endless colour animation behind the banner; each starter cancels the previous one first so two
   * animators never drive the same background.
   */
  private ValueAnimator colorAnimation;
  /**
   * Follow mode from the navigation checkbox: while true, each fix centres the camera on the car
   * and zoomMapToBounds does nothing.
   */
  private boolean isNavigaionCheck = false;
  /**
   * Public job lists whose index is written into each marker's title, so a tapped marker is looked
   * up by that index.
   */
  public List<AssignListItems.AssignsJob> markedTripsList =
          new ArrayList<AssignListItems.AssignsJob>();
  public List<AssignListItems.AssignsJob> expiringTripsList =
          new ArrayList<AssignListItems.AssignsJob>();
  /**
   * Id of the assignment whose cancel button was pressed; onButtonClick passes it to the cancel
   * signature screen and clears it when the user backs out.
   */
  private String assignId = "";
  /**
   * The ready or expiring marker whose dialog is open; at most one is set, and it is removed from
   * the map once the cancel succeeds.
   */
  private Marker selectedReadyMarker = null;
  private Marker selectedExpiringMarker = null;
  private boolean zoomToNearest = false;
  /**
   * True after a resume until the first fix; that fix fits the camera once, and checkPopupMessage
   * clears it so the camera stays on a pushed ready location.
   */
  private boolean isCreate = true;
  private Handler mHandler = new Handler();
  /**
   * Saved trips from the "assigned_trips" preference that are ready for pickup, shown to
   * non-dispatchers as "saved_trip" markers.
   */
  private List<OffRecordAssignedTrip.AssignsJob> savedReadyTrips =
          new ArrayList<OffRecordAssignedTrip.AssignsJob>();
  LatLngBounds.Builder builder = new LatLngBounds.Builder();
  /**
   * Title, message and coordinates read from the activity intent by checkPopupMessage and used by
   * showReadyDialog.
   */
  private String readyTitle = "";
  private String readyMessage = "";
  private double readyLatitude = 0.0;
  private double readyLongitude = 0.0;
  /**
   * Request code for the QR scanner; onActivityResult matches it to start the odometer step.
   */
  private final int REQUEST_CODE = 7654;
  /**
   * Shared list of points for fitting the camera: each add method appends its marker positions,
   * and filters and listeners remove them again.
   */
  private List<LatLng> latLngList;
  private String barCode = "";
  private int realOdometer = 0;
  private boolean isSocketConnected = false;
  /**
   * Feed items shown in the news panel, replaced by completeNewsFeed and prepended to by
   * newFeedItem.
   */
  private List<DispatchNoti> newsList;
  private NewsListAdapter newsListAdapter;
  private NetworkStateReceiver networkStateReceiver;
  private BottomCountersAdapter bottomCountersAdapter;
  private List<CounterObject> counterObjectList;
  FontTextView noInternetBar;
  private CountDownTimer blinkTimer;
  private boolean isBlue = true;

  /**
   * Handles a complete news feed reply: the payload is parsed with Gson and replaces the items,
   * and the news panel's visibility is recomputed.
   */
  FixBugListener getDispatchNotiListeners = new FixBugListener() {
    @Override
    public void call(final String data) {

      Utils.print("completeNewsFeed: " + data);
      // The socket callback may arrive off the UI thread, so parsing and every view update run
      // inside this posted block.
      uiHandler.post(() -> {

        DispatchNotificationResponse dispatchNotificationResponse = new Gson().fromJson(data, DispatchNotificationResponse.class);
        if (newsList == null) {
          newsList = new ArrayList<DispatchNoti>();
        }
        // Clears and refills the existing list rather than assigning a new one, then hands it to
        // the adapter and asks for a full redraw.
        newsList.clear();
        newsList.addAll(dispatchNotificationResponse.getNotifications());
        newsListAdapter.setData(newsList);
        newsListAdapter.notifyDataSetChanged();

        // Scrolls to the top only when the first item was already fully visible, so a user reading
        // further down keeps their place.
        if (verticleLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
          verticleLayoutManager.scrollToPosition(0);
        }

        // Shows the panel only for a dispatcher with the news toggle checked and at least one
        // item; every other case hides it.
        if (u != null && u.getProfileRole() != null &&
                u.getProfileRole().equalsIgnoreCase("dispatcher")
                && newsEmoji.isChecked() && newsList != null && newsList.size() > 0) {
          newsView.setVisibility(View.VISIBLE);
        } else {
          if (newsView != null) {
            newsView.setVisibility(View.GONE);
          }
        }

      });
    }
  };

  /**
   * Rebuilds the ready-trip markers from markedTripsList. Each marker gets its list index as title
   * and the tag "ready_trip", so a tap can find the job. Its position goes into latLngList,
   * markers turned off by the filter are taken off again, and the camera is then re-fitted.
   */
  public void addMarkedTripsMarkers() {
    // Needs a context to draw the marker bitmaps and read preferences; a detached fragment returns
    // at once.
    if (getContext() == null) {
      return;
    }
    for (int i = 0; i < markedTripsMarkers.size(); i++) {
      Objects.requireNonNull(markedTripsMarkers.get(markedTripsList.get(i).getId())).remove();
    }
    // With the old markers gone, the id map is emptied before the new markers are put in.
    markedTripsMarkers.clear();
    if (markedTripsList != null && markedTripsList.size() > 0) {
      zoomToNearest = true;

      // Each trip is built inside its own try, so a trip with a missing client or an unparsable
      // readySince is skipped without stopping the rest.
      for (int i = 0; i < markedTripsList.size(); i++) {
        try {
          String priorityName = "";

          // The label is the text before the first space, then before the first comma. Example:
          // "Smith, John" splits to "Smith," and then to "Smith".
          priorityName = markedTripsList.get(i).getPriorityClient().getDisplayName().split(" ")[0].split(",")[0];

          // Parsed as ISO time; the result picks between the normal ready icon and the post-30
          // icon.
          DateTime time = DateUtils.parseIso(markedTripsList.get(i).getReadySince());
          Marker marker = null;
          // Uses the post-30 icon when DateUtils.greaterThan30Min(readySince, now) returns true,
          // and the plain ready icon otherwise.
          if (DateUtils.greaterThan30Min(new Date(time.getMillis()), new Date())) {
            // The title holds the list index as text, for example "3" for the fourth trip, and
            // onMyMarkerClickListener parses it back to fetch that job.
            marker = map.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(Utils.readyTripPost30CustomMarker(getContext(), priorityName)))
                    .title("" + i)
                    .position(new LatLng(markedTripsList.get(i).getJobOriginLatitude(),
                            markedTripsList.get(i).getJobOriginLongitude())));
          } else {
            marker = map.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(Utils.readyTripCustomMarker(getContext(), priorityName)))
                    .title("" + i)
                    .position(new LatLng(markedTripsList.get(i).getJobOriginLatitude(),
                            markedTripsList.get(i).getJobOriginLongitude())));
          }
          // The anchor puts the horizontal centre of the marker's top edge on the pickup point.
          marker.setAnchor(0.5f, 0.0f);
          // The tag tells onMyMarkerClickListener which list the title index belongs to.
          marker.setTag("ready_trip");

          markedTripsMarkers.put(markedTripsList.get(i).getId(), marker);
          // Removes one equal point before adding, so refreshing the same trip moves its point to
          // the end instead of adding another copy.
          if (latLngList.contains(marker.getPosition())) {
            latLngList.remove(marker.getPosition());
          }
          latLngList.add(marker.getPosition());
        } catch (Exception e) {
          e.printStackTrace();
        }

      }
    }

    // The filter preference defaults to true, so markers stay visible until the filter dialog has
    // saved false for this key.
    if (!SharedPrefers.getBoolean(getContext(), "pref_ready_markers", true) && markedTripsMarkers != null) {
      if (markedTripsList != null && markedTripsList.size() > 0) {
        for (int i = 0; i < markedTripsList.size(); i++) {

          // Hidden markers leave the map and latLngList but stay in markedTripsMarkers until the
          // next rebuild.
          Marker marker = markedTripsMarkers.get(markedTripsList.get(i).getId());
          if (marker != null) {
            if (latLngList != null && latLngList.size() > 0) {
              latLngList.remove(marker.getPosition());
            }
            marker.remove();
          }
        }
      }
    }

    zoomMapToBounds();

  }


  /**
   * Rebuilds the soon-expiring trip markers with the tag "expiring_trip". Each icon shows the
   * getTime text for the trip's schedule, and the expired and approaching filters are applied
   * before the camera is re-fitted.
   */
  public void addExpiringTripsMarkers() {
    if (getContext() == null) {
      return;
    }

    for (int i = 0; i < expiringTripsMarkers.size(); i++) {
      Objects.requireNonNull(expiringTripsMarkers.get(expiringTripsList.get(i).getId())).remove();
    }
    expiringTripsMarkers.clear();
    if (expiringTripsList != null && expiringTripsList.size() > 0) {
      zoomToNearest = true;
      for (int i = 0; i < expiringTripsList.size(); i++) {
        try {
          // The icon text comes from getTime, which gives "Expired" for a schedule it cannot
          // parse.
          Marker marker = map.addMarker(new MarkerOptions()
                  .icon(BitmapDescriptorFactory.fromBitmap(Utils.approachingTripMarker(getContext(), getTime(expiringTripsList.get(i).getScheduleTime()))))
                  .title("" + i)
                  .position(new LatLng(expiringTripsList.get(i).getJobOriginLatitude(),
                          expiringTripsList.get(i).getJobOriginLongitude())));
          marker.setAnchor(0.5f, 0.0f);
          marker.setTag("expiring_trip");
          expiringTripsMarkers.put(expiringTripsList.get(i).getId(), marker);
          if (latLngList.contains(marker.getPosition())) {
            latLngList.remove(marker.getPosition());
          }
          latLngList.add(marker.getPosition());
        } catch (Exception e) {
          e.printStackTrace();

        }
      }
    }

    // Any trip whose getTime text equals "Expired" (case ignored) counts as expired for this
    // filter.
    if (!SharedPrefers.getBoolean(getContext(), "pref_expired_markers", true) && expiringTripsMarkers != null) {
      if (expiringTripsList != null && expiringTripsList.size() > 0) {
        for (int i = 0; i < expiringTripsList.size(); i++) {
          if (getTime(expiringTripsList.get(i).getScheduleTime()).equalsIgnoreCase("Expired")) {
            Marker marker = expiringTripsMarkers.get(expiringTripsList.get(i).getId());
            if (marker != null) {
              if (latLngList != null && latLngList.size() > 0) {
                latLngList.remove(marker.getPosition());
              }
              marker.remove();
            }
          }
        }
      }
    }

    // Any trip whose getTime text is not "Expired" counts as approaching; the two filters split
    // the expiring list in two with no overlap.
    if (!SharedPrefers.getBoolean(getContext(), "pref_approaching_markers", true) && expiringTripsMarkers != null) {
      if (expiringTripsList != null && expiringTripsList.size() > 0) {
        for (int i = 0; i < expiringTripsList.size(); i++) {
          if (!getTime(expiringTripsList.get(i).getScheduleTime()).equalsIgnoreCase("Expired")) {
            Marker marker = expiringTripsMarkers.get(expiringTripsList.get(i).getId());
            if (marker != null) {
              if (latLngList != null && latLngList.size() > 0) {
                latLngList.remove(marker.getPosition());
              }
              marker.remove();
            }
          }
        }
      }
    }
    zoomMapToBounds();
  }

  /**
   * Returns the time text for a trip from DateUtils.getTimeDiff(now, schedule). Any exception,
   * such as a null or unparsable scheduleTime, yields "Expired", which puts the trip in the
   * expired filter group.
   */
  private String getTime(String scheduleTime) {

    String diff = "";

    try {
      diff = DateUtils.getTimeDiff(new Date(), new Date(DateUtils.parseIso(scheduleTime).getMillis()));
    } catch (Exception e) {
      e.printStackTrace();
      diff = "Expired";
    }
    return diff;
  }

  /**
   * Handles the soonExpiringTrips reply. Each old expiring marker is removed from the map, from
   * latLngList and from the id map before the list is replaced with the server's assigns and the
   * markers are rebuilt.
   */
  FixBugListener getExpiringTripsListeners = new FixBugListener() {
    @Override
    public void call(final String data) {

      Utils.print("soonExpiringTrips: " + data);

      uiHandler.post(() -> {

        AssignListItems assignListItems = new Gson().fromJson(data, AssignListItems.class);
        if (expiringTripsMarkers != null && expiringTripsList != null
                && expiringTripsList.size() > 0) {
          for (int i = 0; i < expiringTripsList.size(); i++) {
            Marker marker = expiringTripsMarkers.get(expiringTripsList.get(i).getId());
            if (marker != null) {
              if (latLngList != null && latLngList.size() > 0) {
                latLngList.remove(marker.getPosition());
              }
              marker.remove();
              expiringTripsMarkers.remove(expiringTripsList.get(i).getId());
            }
          }
        }
        expiringTripsList = new ArrayList<>();
        // The list becomes whatever the payload holds under assigns, which may be null;
        // addExpiringTripsMarkers checks for null before building.
        expiringTripsList = assignListItems.getAssigns();
        addExpiringTripsMarkers();
      });
    }
  };
  /**
   * Handles the getMarkedTrips reply the same way for ready trips: the old markers are cleared by
   * id, the list is replaced and the markers are rebuilt.
   */
  FixBugListener getMarkedTripsListeners = new FixBugListener() {
    @Override
    public void call(final String data) {

      Utils.print("getMarkedTrips: " + data);
      uiHandler.post(() -> {
        AssignListItems assignListItems = new Gson().fromJson(data, AssignListItems.class);
        if (markedTripsMarkers != null && markedTripsList != null
                && markedTripsList.size() > 0) {
          for (int i = 0; i < markedTripsList.size(); i++) {
            Marker marker = markedTripsMarkers.get(markedTripsList.get(i).getId());
            if (marker != null) {
              if (latLngList != null && latLngList.size() > 0) {
                latLngList.remove(marker.getPosition());
              }
              marker.remove();
              markedTripsMarkers.remove(markedTripsList.get(i).getId());
            }
          }
        }
        markedTripsList = new ArrayList<>();
        markedTripsList = assignListItems.getAssigns();

        addMarkedTripsMarkers();
      });
    }
  };

  /**
   * Handles a single newFeedItem: the new notification is put at index 0 and the adapter is told
   * of one inserted row at position 0 instead of a full redraw.
   */
  FixBugListener dispatchNotiListeners = new FixBugListener() {
    @Override
    public void call(final String data) {

      Utils.print("newFeedItem: " + data);

      uiHandler.post(() -> {
        DispatchNotificationResponse dispatchNotificationResponse = new Gson().fromJson(data, DispatchNotificationResponse.class);
        if (newsList == null) {
          newsList = new ArrayList<DispatchNoti>();
        }
        newsList.add(0, dispatchNotificationResponse.getNotification());

        newsListAdapter.notifyItemInserted(0);
        if (verticleLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
          verticleLayoutManager.scrollToPosition(0);
        }
        // Applies the same visibility rule as the complete feed: a dispatcher with the toggle
        // checked and a non-empty list.
        if (u != null && u.getProfileRole() != null &&
                u.getProfileRole().equalsIgnoreCase("dispatcher")
                && newsEmoji.isChecked() && newsList != null && newsList.size() > 0) {
          newsView.setVisibility(View.VISIBLE);
        } else {
          newsView.setVisibility(View.GONE);
        }
      });
    }
  };

  /**
   * Handles the updateAssignedJob reply to a cancel request. It dismisses the progress dialog
   * shown for the request and, on success, removes the selected trip marker from the map; a
   * failure shows the server message.
   */
  FixBugListener cancelTripListener = new FixBugListener() {
    @Override
    public void call(final String data) {

      Utils.print("updateAssignedJob: " + data);
      mHandler.post(() -> {
        if (mProgress != null) {
          mProgress.dismiss();
        }

        try {
          CoPayDetailResponse coPayDetailResponse = new Gson().fromJson(data, CoPayDetailResponse.class);
          if (coPayDetailResponse.isSuccess()) {
            showAlert("Trip has been cancelled successfully.");

            // onMyMarkerClickListener sets one of the two selected markers and clears the other,
            // so this removes only the marker whose dialog started the cancel.
            if (selectedReadyMarker != null) {
              selectedReadyMarker.remove();
            }
            if (selectedExpiringMarker != null) {
              selectedExpiringMarker.remove();
            }
          } else {
            showAlert(coPayDetailResponse.getMessage());
          }
        } catch (Exception e) {
          e.printStackTrace();
          if (getView() != null) {
            Utils.showError(getView(), getString(R.string.error_occured));
          }
        }

      });
    }
  };

  /**
   * Handles the driverDashboard reply. It keeps the counters with a value above zero except
   * "Nearby Deliveries", shows the bottom card only when any counter is left, and then runs the
   * app version check.
   */
  FixBugListener dashboardCountersListeners = new FixBugListener() {
    @Override
    public void call(final String data) {

      Utils.print("driverDashboard: " + data);
      uiHandler.post(() -> {
        try {
          DashboardResponse dashboardResponse = new Gson().fromJson(data, DashboardResponse.class);
          counterObjectList = new ArrayList<>();
          List<CounterObject> listTemp = dashboardResponse.getItems();
          if (listTemp != null && listTemp.size() > 0) {
            for (int i = 0; i < listTemp.size(); i++) {

              // Example: counters Assigned 2, Offered 0 and Nearby Deliveries 5 leave only
              // Assigned 2 in the list.
              if (listTemp.get(i).getValue() > 0 && !listTemp.get(i).getName().equalsIgnoreCase("Nearby Deliveries")) {
                counterObjectList.add(listTemp.get(i));
              }
            }
          }

          if (counterObjectList.size() > 0) {
            bottomLayoutCard.setVisibility(View.VISIBLE);
          } else {
            bottomLayoutCard.setVisibility(View.GONE);
          }
          bottomCountersAdapter.setData(counterObjectList);
          bottomCountersAdapter.notifyDataSetChanged();

          // Runs inside the try, so a missing android block or a non-numeric remote version in the
          // payload ends in the catch below.
          checkVersionCode(dashboardResponse);
        } catch (Exception e) {
          e.printStackTrace();
        }

      });
    }
  };

  /**
   * Handles the driverActiveTrips reply. Each job not yet in the local database is stored as JSON
   * along with its toll fee, stops and extra wait time, and the blinking banner then shows the job
   * count.
   */
  FixBugListener activeTripsListener = new FixBugListener() {
    @Override
    public void call(final String data) {

      uiHandler.post(() -> {
        Utils.print("driverActiveTrips: " + data);
        ActiveTripsResponse activeTripsResponse = new Gson().fromJson(data, ActiveTripsResponse.class);

        if (activeTripsResponse.isSuccess()) {

          SQLiteDatabaseHandler.getHandler(getContext());
          if (activeTripsResponse.getJobs() != null && activeTripsResponse.getJobs().size() > 0) {
            for (int i = 0; i < activeTripsResponse.getJobs().size(); i++) {

              final TripInfo tripInfo = activeTripsResponse.getJobs().get(i);
              TripObject tripObject = SQLiteDatabaseHandler.getTripFromDB(getContext(), tripInfo.getId());

              // Writes a job only when no stored trip exists for its id or the stored job id
              // differs, comparing with case ignored.
              if (tripObject == null || !haveSameJOb(tripObject, tripInfo.getId())) {

                String jsonStr = new Gson().toJson(tripInfo, TripInfo.class);
                SQLiteDatabaseHandler.addTripToDB(getContext(), tripInfo.getId(), jsonStr);
                SQLiteDatabaseHandler.addTollToDB(getContext(), tripInfo.getId(),
                        tripInfo.getAdditionalInfoJobBean().getJobTollFee(), tripInfo.getAdditionalInfoJobBean().getStops(),
                        tripInfo.getAdditionalInfoJobBean().getAdditionalWaitTime());
              }

            }

            // Cancels any running animation before starting a new one, so repeated replies do not
            // stack animators on the banner.
            jobStatus.setVisibility(View.VISIBLE);
            if (blinkTimer != null) {
              blinkTimer.cancel();
            }
            if (colorAnimation != null) {
              colorAnimation.cancel();
            }
            if (getActivity() != null) {
              blink();
            }
            // One job shows the string resource; any other count is spelled out, for example 3
            // gives "You have 3 active trips".
            if (activeTripsResponse.getJobs().size() == 1) {
              jobStatus.setText(R.string.u_hv_trip);
            } else {
              jobStatus.setText("You have " + activeTripsResponse.getJobs().size() + " active trips");
            }
            // Hiding the offline bar here pairs with networkUnavailable, which shows that bar only
            // while the banner is gone.
            noInternetBar.setVisibility(View.GONE);
          } else {
            jobStatus.setVisibility(View.GONE);
            if (blinkTimer != null) {
              blinkTimer.cancel();
            }
            if (colorAnimation != null) {
              colorAnimation.cancel();
            }
          }
        } else {
          jobStatus.setVisibility(View.GONE);
          if (blinkTimer != null) {
            blinkTimer.cancel();
          }
          if (colorAnimation != null) {
            colorAnimation.cancel();
          }

        }

      });
    }
  };

  /**
   * Animates the banner background from colorPrimary to red over 1000 ms, then back in reverse,
   * without end, so one full round trip takes 2 seconds. Callers check getActivity() first,
   * because the colours are read from it. The animation runs until another start, onPause or an
   * empty reply cancels it.
   */
  private void blink() {
    final int startColor = getActivity().getResources().getColor(R.color.colorPrimary);
    final int endColor = getActivity().getResources().getColor(R.color.red);

    colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, endColor);
    colorAnimation.setDuration(1000); // milliseconds
    colorAnimation.setInterpolator(new LinearInterpolator());
    colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animator) {
        // ArgbEvaluator yields a boxed Integer colour, hence the cast to int.
        jobStatus.setBackgroundColor((int) animator.getAnimatedValue());
      }

    });

    colorAnimation.setRepeatCount(ValueAnimator.INFINITE);
    colorAnimation.setRepeatMode(ValueAnimator.REVERSE);
    colorAnimation.start();
  }

  /**
   * Sets up everything that lives as long as the fragment instance. This covers the connectivity
   * receiver, the socket connection callbacks, the dashboard and trip listeners, the dispatcher
   * feed listeners and the EventBus subscription, and onDestroy undoes each of them. Also loads
   * the profile and starts the location service.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    networkStateReceiver = new NetworkStateReceiver();
    networkStateReceiver.addListener(this);
    // Registered with the activity; onDestroy unregisters this same receiver instance.
    getActivity().registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    u = UserData.getProfileInfo(getContext());
    setHasOptionsMenu(true);
    // Zeroing both timestamps makes the 10-second throttle in onEvent pass on the very first fix.
    SharedPrefers.saveLong(MyApplication.getApplication(), "lastLocUpdateTime", 0);
    SharedPrefers.saveLong(MyApplication.getApplication(), "lastDashboardUpdateTime", 0);
    builder = new LatLngBounds.Builder();
    latLngList = new ArrayList<LatLng>();

    // make() must run before any show(); later code calls show and dismiss on this one instance.
    mProgress = new Progress();
    mProgress.make(getContext());
    startSocketListeners();
    WebIO.getInstance().addEvent("soonExpiringTrips", getExpiringTripsListeners);
    WebIO.getInstance().addEvent("getMarkedTrips", getMarkedTripsListeners);
    WebIO.getInstance().addEvent("driverDashboard", dashboardCountersListeners);
    // The feed listeners are added for dispatchers only, and onDestroy removes them under the same
    // role test.
    if (u != null && u.getProfileRole() != null &&
            u.getProfileRole().equalsIgnoreCase("dispatcher")) {
      WebIO.getInstance().addEvent("completeNewsFeed", getDispatchNotiListeners);
      WebIO.getInstance().addEvent("newFeedItem", dispatchNotiListeners);
    }
    // EventBus delivers to the posting thread by default, which is why several subscriber methods
    // below switch to the UI thread themselves.
    EventBus.getDefault().register(this);
    // A filter dialog restored with a recreated activity reports to this new screen.
    MapFilterDialog filterDialog = (MapFilterDialog) getActivity().getFragmentManager().findFragmentByTag("filter_dialog");
    if (filterDialog != null) {
      filterDialog.setListener(this);
    }

    startLocation();
  }


  /**
   * Compares the installed version code with the number from the dashboard reply. For package
   * names containing "aero1" it either forces the store screen or offers it at most once per
   * calendar day.
   */
  private void checkVersionCode(DashboardResponse dashboardResponse) {
    try {
      int appVersionCode = Utils.getVersionCode(getContext());
      // A non-numeric remote version throws NumberFormatException here; only NameNotFoundException
      // is caught below, so that one reaches the dashboard listener's catch.
      int remoteVersionCode = Integer.parseInt(dashboardResponse.getAndroid().getVersion());
      if (getContext().getPackageName().contains("aero1")) {

        List<TripObject> tripsDB = SQLiteDatabaseHandler.getMyTripsFromDB(getContext());
        // The forced store screen opens only when every condition holds: forced flag set, newer
        // remote version, driver free, company job flag off or no active job, and no trips in the
        // local database.
        if (dashboardResponse.getAndroid().isForceUpdate() && appVersionCode < remoteVersionCode
                && dashboardResponse.isDriverFree()
                && (!UserData.isCompanyJobFlag(getContext()) || !UserData.isJobeActive(getContext()))
                && (tripsDB == null || tripsDB.size() == 0)) {
          ActivityUtils.startGoToStore(getContext(), true);
        } else if (appVersionCode < remoteVersionCode) {

          // The reminder date defaults to 0 (the epoch), so the first newer version seen always
          // prompts once.
          long reminderDate = SharedPrefers.getLong(getContext(), "update_remind_date", 0);
          Date past = DateUtils.getDatePart(new Date(reminderDate)).getTime();
          Date present = DateUtils.getDatePart(new Date()).getTime();
          DateUtils.daysBetween(past, present);
          // Compares only the date parts. Example: a reminder saved today at 09:00 equals today's
          // date part, so there is no prompt until tomorrow, when the new date is saved and the
          // store opens without forcing.
          if (past.getTime() != present.getTime()) {
            SharedPrefers.saveLong(getContext(), "update_remind_date", present.getTime());
            ActivityUtils.startGoToStore(getContext(), false);
          }

        }
      }

    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }


  }

  /**
   * Reports whether the stored trip has the given job id, ignoring case. A null trip gives false,
   * and any exception in the comparison, such as a null stored id, also gives false.
   */
  public static boolean haveSameJOb(TripObject tripObj, String tripJobId) {

    if (tripObj == null) {
      return false;
    }
    try {
      return tripObj.getJobId().equalsIgnoreCase(tripJobId);
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * The active-trips and cancel listeners live from onStart to onStop, so their replies are
   * handled only while the fragment is started.
   */
  @Override
  public void onStart() {
    super.onStart();

    WebIO.getInstance().addEvent("driverActiveTrips", activeTripsListener);
    WebIO.getInstance().addEvent("updateAssignedJob", cancelTripListener);
    List<String> testList = new ArrayList<>();
    testList.add("test");

  }

  /**
   * Blanks the activity toolbar title, inflates the layout and binds the ButterKnife fields.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    ((MainScreenActivity) getActivity()).getSupportActionBar().setTitle(" ");
    View rootView = inflater.inflate(R.layout.fragment_main_reskin, container, false);
    ButterKnife.bind(this, rootView);
    return rootView;
  }

  /**
   * Wires views, adapters and the car handler once the view exists. The map arrives later through
   * getMapAsync, so map is still null here the first time.
   */
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    SupportMapFragment mapFragment =
            (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
    mapFragment.getMapAsync(this);

    layoutParams0 = new ViewGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
    layoutParamsWrap =
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // Both fields now refer to fakeLocation's own LayoutParams object, so the two width writes
    // below touch one object and WRAP_CONTENT is the width left.
    layoutParams0 = fakeLocation.getLayoutParams();

    layoutParamsWrap = fakeLocation.getLayoutParams();
    layoutParams0.width = 0;
    layoutParamsWrap.width = ViewGroup.LayoutParams.WRAP_CONTENT;
    jobStatus = view.findViewById(R.id.job_status);
    jobStatus.setOnClickListener(this);
    view.findViewById(R.id.bt_calculate).setOnClickListener(this);
    jobStatus.setVisibility(View.GONE);

    counter = view.findViewById(R.id.counter_button);
    noInternetBar = view.findViewById(R.id.no_internet_bar);
    noInternetBar.setOnClickListener(this);
    counter.setOnClickListener(this);
    view.findViewById(R.id.drawer_button).setOnClickListener(this);
    checkBox = view.findViewById(R.id.naviagtion_checkbox);
    checkBox.setOnCheckedChangeListener(this);
    // When the view is recreated, the existing car handler is kept and pointed at the current map
    // and activity; the first time, it is built with the map possibly still null, and onMapReady
    // later hands it the map.
    if (drivers != null) {
      drivers.setMap(map);
      drivers.setActivity(getActivity());
    } else {
      drivers = new CarAnimationHandler(getActivity(), map, this);
    }

    // Paired with drivers.onDestroy in onDestroyView.
    drivers.onCreate();
    layoutManager = new LinearLayoutManager(getActivity(), OrientationHelper.HORIZONTAL, false);
    verticleLayoutManager =
            new LinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false);
    newsRecyclerView.setLayoutManager(verticleLayoutManager);
    bottomListRecyclerView.setLayoutManager(layoutManager);
    // Fresh empty lists on every view creation, so the check below always hides the bottom card
    // until the first dashboard reply.
    counterObjectList = new ArrayList<>();
    newsList = new ArrayList<>();
    if (counterObjectList.size() > 0) {
      bottomLayoutCard.setVisibility(View.VISIBLE);
    } else {
      bottomLayoutCard.setVisibility(View.GONE);
    }
    bottomCountersAdapter = new BottomCountersAdapter(getActivity(), this, counterObjectList);
    bottomListRecyclerView.setAdapter(bottomCountersAdapter);
    newsListAdapter = new NewsListAdapter(getActivity(), newsList);
    newsRecyclerView.setAdapter(newsListAdapter);

    // Both flags default to true, so the first run can show both tour dialogs; each dialog's tag
    // later decides which flag a skip clears.
    if (Application_Constants.SHOW_TOUR && SharedPrefers.getBoolean(getContext(), "prefTour", true)) {
      showTourDialog(false);
    }
    if (Application_Constants.SHOW_DEMO_TRIP_TOUR && SharedPrefers.getBoolean(getContext(), "prefDemoTrip", true)) {
      showTourDialog(true);
    }

    fakeLocation.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        removeFakeLocDialog();
      }
    });
  }

  /**
   * Asks for confirmation before turning off the temporary location. Yes clears both location
   * preferences and hides the banner, which onResume shows again only while "fake_location" is
   * true. The dialog cannot be cancelled, so only its two buttons close it.
   */
  private void removeFakeLocDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    View pwLayout = getLayoutInflater().inflate(R.layout.end_trip_dialog_layout, null);
    builder.setView(pwLayout);
    TextView message = (TextView) pwLayout.findViewById(R.id.message);
    TextView title = (TextView) pwLayout.findViewById(R.id.title);

    title.setText(getString(R.string.confirmation_required));
    message.setText("Are you sure you want to disable temporary location?");

    Button btnOk = (Button) pwLayout.findViewById(R.id.ok_btn);
    btnOk.setText(getString(R.string.yes));
    Button btnCancel = (Button) pwLayout.findViewById(R.id.cancel_btn);
    btnCancel.setText(getString(R.string.no));


    AlertDialog alertDialog = builder.create();
    alertDialog.setCancelable(false);

    btnCancel.setOnClickListener(v -> {
      alertDialog.dismiss();
    });

    btnOk.setOnClickListener(v -> {
      alertDialog.dismiss();
      SharedPrefers.saveBoolean(getContext(), "virginia_location", false);
      SharedPrefers.saveBoolean(getContext(), "fake_location", false);
      fakeLocation.setVisibility(View.GONE);
    });

    // A transparent window background leaves the inflated layout to draw the visible dialog.
    alertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
    alertDialog.show();
  }

  /**
   * Shows a demo prompt; OK clears "prefDemoTrip" so the prompt does not come back, then opens the
   * test trip walkthrough.
   */
  private void showDemoTripDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    View pwLayout = getLayoutInflater().inflate(R.layout.dialog_layout, null);
    builder.setView(pwLayout);
    TextView message = (TextView) pwLayout.findViewById(R.id.message);
    TextView title = (TextView) pwLayout.findViewById(R.id.title);

    title.setText(R.string.alert);
    message.setText("Perform a demo trip to see how things work.");

    Button btnOk = (Button) pwLayout.findViewById(R.id.ok_btn);
    AlertDialog alertDialog = builder.create();

    btnOk.setOnClickListener(v -> {
      alertDialog.dismiss();
      SharedPrefers.saveBoolean(getContext(), "prefDemoTrip", false);
      Intent intent = new Intent(getContext(), TestTripWalkthrough.class);
      startActivity(intent);
    });

    alertDialog.setCancelable(false);
    alertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
    alertDialog.show();
  }


  /**
   * Requests the complete news feed with an empty payload; getDispatchNotiListeners handles the
   * completeNewsFeed reply.
   */
  public void getDispatchNotifications() {

    JSONObject dispatchNoti = new JSONObject();

    WebIO.getInstance().emit("completeNewsFeed", dispatchNoti);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.menu_main, menu);

    super.onCreateOptionsMenu(menu, inflater);

  }

  /**
   * Redraws the alert icon on the UI thread, because EventBus may deliver from any thread; a
   * detached fragment is skipped.
   */
  @Subscribe
  public void refreshAlerts(RefreshAlert refresh) {
    if (getActivity() == null) {
      return;
    }
    getActivity().runOnUiThread(() -> {
      showNotificationIcon();

    });
  }

  /**
   * Picks the icon by priority: an accepted or offered message wins over dispatch or dispute.
   * Example: msg_offered and msg_dispute both true show alert_icon. With none of the four flags
   * set, the icon is hidden.
   */
  private void showNotificationIcon() {
    if (SharedPrefers.getBoolean(getActivity(), "msg_accepted", false)
            || SharedPrefers.getBoolean(getActivity(), "msg_offered", false)) {
      alertIcon.setImageResource(R.drawable.alert_icon);
      alertIcon.setVisibility(View.VISIBLE);
    } else if (SharedPrefers.getBoolean(getActivity(), "msg_dispatch", false)
            || SharedPrefers.getBoolean(getActivity(), "msg_dispute", false)) {
      alertIcon.setImageResource(R.drawable.alert_icon_two);
      alertIcon.setVisibility(View.VISIBLE);
    } else {
      alertIcon.setVisibility(View.GONE);
    }
  }

  /**
   * Re-enables a single camera fit and refreshes status, job banner and location each time the
   * screen returns. The toolbar is hidden here and shown again in onStop.
   */
  @Override
  public void onResume() {
    super.onResume();

    isCreate = true;
    is1stZoom = false;
    isZoom = true;
    callAll();
    ((MainScreenActivity) getActivity()).tooleBarVisiblity(false);
    // Restores follow mode in the checkbox; a change of checked state runs onCheckedChanged.
    if (isNavigaionCheck && checkBox != null) {
      checkBox.setChecked(true);
    }
    showNotificationIcon();

    // Dispatchers get the feed request, both trip requests, the news toggle and the filter;
    // everyone else has these controls hidden.
    if (u.getProfileRole() != null &&
            u.getProfileRole().equalsIgnoreCase("dispatcher")) {
      getDispatchNotifications();

      newsEmoji.setVisibility(View.VISIBLE);
      // The news toggle defaults to on; its saved state picks whether the panel slides in or out.
      boolean flag = SharedPrefers.getBoolean(getContext(), "prefNewsFeed", true);
      newsEmoji.setChecked(flag);
      if (flag) {
        slideRightNews(newsView);
      } else {
        slideLeftNews(newsView);
      }
      getMarkedTrips();
      getExpiringTrips();
      // The panel is shown only with the toggle on and items already loaded; the feed reply
      // applies the same rule when it arrives.
      if (newsEmoji.isChecked() && newsList != null && newsList.size() > 0) {
        newsView.setVisibility(View.VISIBLE);
      } else {
        newsView.setVisibility(View.GONE);
      }
      btFilter.setVisibility(View.VISIBLE);

    } else {
      dispatchBtn.setVisibility(View.GONE);
      btFilter.setVisibility(View.GONE);
      newsView.setVisibility(View.GONE);
      newsEmoji.setVisibility(View.GONE);

    }

    // Set on every resume; it replaces any earlier listener, saves the new state to "prefNewsFeed"
    // and slides the panel to match.
    newsEmoji.setOnCheckedChangeListener((buttonView, isChecked) -> {
      SharedPrefers.saveBoolean(getContext(), "prefNewsFeed", isChecked);
      if (isChecked) {
        slideRightNews(newsView);
      } else {
        slideLeftNews(newsView);
      }
    });


    // The temporary-location banner follows the "fake_location" preference, which
    // removeFakeLocDialog clears.
    if (SharedPrefers.getBoolean(getContext(), "fake_location", false)) {
      fakeLocation.setVisibility(View.VISIBLE);

    } else {
      fakeLocation.setVisibility(View.GONE);
    }

  }

  
  /**
   * Hides the view at once, then plays a 500 ms slide 1000 px to the left. Without fill-after the
   * view snaps back when the animation ends, so the end callback sets newsView to GONE again.
   */
  public void slideLeftNews(View view) {
    view.setVisibility(View.GONE);
    TranslateAnimation slide = new TranslateAnimation(0, -1000, 0, 0);
    slide.setDuration(500);

    slide.setFillAfter(false);
    view.startAnimation(slide);
    slide.setAnimationListener(new TranslateAnimation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {

        newsView.setVisibility(View.GONE);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });

  }

  /**
   * Slides the view in from 1000 px left over 500 ms. At the end, newsView becomes visible and
   * both it and the list are enabled again, children included.
   */
  public void slideRightNews(View view) {
    TranslateAnimation slide = new TranslateAnimation(-1000, 0, 0, 0);
    slide.setDuration(500);
    slide.setFillAfter(false);
    view.startAnimation(slide);
    slide.setAnimationListener(new TranslateAnimation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {

        newsView.setVisibility(View.VISIBLE);
        enableDisableView(newsView, true);
        enableDisableView(newsRecyclerView, true);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });

  }

  /**
   * Sets the enabled state on the view and, recursively, on every descendant when the view is a
   * ViewGroup.
   */
  private void enableDisableView(View view, boolean enabled) {
    view.setEnabled(enabled);
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int idx = 0; idx < group.getChildCount(); idx++) {
        enableDisableView(group.getChildAt(idx), enabled);
      }
    }
  }

  /**
   * Non-dispatchers, including profiles with no role, redraw their saved trips from the stored
   * preference; dispatchers ask the server for marked trips again. A null profile does neither.
   */
  @Subscribe
  public void refreshSavedReadyMarkers(RefreshSavedReadyTrips savedTrips) {

    if (u != null && (u.getProfileRole() == null || !u.getProfileRole().equalsIgnoreCase("dispatcher"))) {
      getAndSetOfflineData();
    }
    if (u != null && u.getProfileRole() != null &&
            u.getProfileRole().equalsIgnoreCase("dispatcher")) {
      getMarkedTrips();
    }
  }

  /**
   * Reads the "assigned_trips" JSON from preferences. If its success flag is set, it removes the
   * previous saved-trip markers and draws markers for the trips ready for pickup. An empty string
   * does nothing, and any parse or drawing exception is caught and logged.
   */
  private void getAndSetOfflineData() {

    try {
      String dataStr =
              SharedPrefers.getString(getActivity(), "assigned_trips", "");
      if (!TextUtils.isEmpty(dataStr)) {
        OffRecordAssignedTrip assignListItems = new Gson().fromJson(dataStr, OffRecordAssignedTrip.class);
        if (assignListItems.isSuccess()) {
          forcedAcceptTrips = assignListItems.isForcedAcceptTrips();

          // Old markers are removed by id before the list is replaced, so each one leaves the map,
          // latLngList and savedTripsMarkers together.
          if (savedTripsMarkers != null && savedReadyTrips != null && savedReadyTrips.size() > 0) {
            for (int i = 0; i < savedReadyTrips.size(); i++) {

              Marker marker = savedTripsMarkers.get(savedReadyTrips.get(i).getId());
              if (marker != null) {
                if (latLngList != null && latLngList.size() > 0) {
                  latLngList.remove(marker.getPosition());
                }
                marker.remove();
                savedTripsMarkers.remove(savedReadyTrips.get(i).getId());
              }
            }
          }

          // When the stored data has no assigns, the old markers are gone and no new ones are
          // drawn.
          if (assignListItems.getAssigns() != null && assignListItems.getAssigns().size() > 0) {
            savedReadyTrips = new ArrayList<OffRecordAssignedTrip.AssignsJob>();
            for (int i = 0; i < assignListItems.getAssigns().size(); i++) {
              if (assignListItems.getAssigns().get(i).isReadyForPickup()) {
                savedReadyTrips.add(assignListItems.getAssigns().get(i));
              }
            }
            addSavedTripsMarkers();
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }


  /**
   * Draws a marker for each saved ready trip with the tag "saved_trip" and the list index as
   * title, choosing the icon by the 30-minute check, and fits the camera when any trip exists.
   */
  public void addSavedTripsMarkers() {

    // Clears the id map only; getAndSetOfflineData removes the previous map markers before calling
    // this.
    savedTripsMarkers.clear();
    if (savedReadyTrips != null && savedReadyTrips.size() > 0) {
      zoomToNearest = true;


      for (int i = 0; i < savedReadyTrips.size(); i++) {
        try {

          String priorityName = "";

          priorityName = savedReadyTrips.get(i)
                  .getPriorityClient().getDisplayName().split(" ")[0].split(",")[0];

          DateTime time = DateUtils.parseIso(savedReadyTrips.get(i).getReadySince());
          Marker marker = null;
          if (DateUtils.greaterThan30Min(new Date(time.getMillis()), new Date())) {
            marker = map.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(Utils.readyTripPost30CustomMarker(getContext(), priorityName)))
                    .title("" + i)
                    .position(new LatLng(savedReadyTrips.get(i).getJobOriginLatitude(),
                            savedReadyTrips.get(i).getJobOriginLongitude())));
          } else {
            marker = map.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(Utils.readyTripCustomMarker(getContext(), priorityName)))
                    .title("" + i)
                    .position(new LatLng(savedReadyTrips.get(i).getJobOriginLatitude(),
                            savedReadyTrips.get(i).getJobOriginLongitude())));
          }
          marker.setAnchor(0.5f, 0.0f);
          marker.setTag("saved_trip");

          savedTripsMarkers.put(savedReadyTrips.get(i).getId(), marker);
          if (latLngList.contains(marker.getPosition())) {
            latLngList.remove(marker.getPosition());
          }
          latLngList.add(marker.getPosition());
        } catch (Exception e) {
          e.printStackTrace();
        }

      }

      zoomMapToBounds();
    }
  }

  /**
   * Refreshes profile status, the active-trip banner and the current location, in that order;
   * onResume and a socket reconnect both call it.
   */
  private void callAll() {
    onlineOflineStatus();
    getJobStatus();
    emitLocForcefully();
  }

  /**
   * Asks for the profile only while attached to an activity.
   */
  private void onlineOflineStatus() {

    if (getActivity() == null) {
      return;
    }
    checkStatus();

  }

  /**
   * Emits updateProfile with an empty payload; the reply is not handled in this class.
   */
  private void checkStatus() {
    JSONObject object = new JSONObject();
    WebIO.getInstance().emit("updateProfile", object);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle item selection
    switch (item.getItemId()) {
      // The menu's QR item opens the driver's QR code screen; other items fall through to the
      // default handling.
      case R.id.my_qr:
        ActivityUtils.startDriverQrCode(getContext());
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  /**
   * Starts GPSService with the "actions" extra the service reads. On Android 8.0 and later,
   * ContextCompat.startForegroundService is used because a started background service is
   * restricted there, and the service must then call startForeground.
   */
  public void startLocation() {
    Intent intent = new Intent(getContext(), GPSService.class);
    intent.putExtra("actions", 3455);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      ContextCompat.startForegroundService(getContext(), intent);
    } else {
      requireContext().startService(intent);
    }
  }

  /**
   * Reloads the profile after a vehicle change, then swaps the own car icon for the new car type
   * on the UI thread once both the map and the own marker exist.
   */
  @Subscribe
  public void refreshDriverVehicle(RefreshDriverVehicleInfo driverVehicleInfo) {
    u = UserData.getProfileInfo(getContext());

    if (getActivity() == null) {
      return;
    }
    getActivity().runOnUiThread(() -> {
      if (map == null)
        return;
      if (ownMarker != null) {
        ownMarker.getMarker()
                .setIcon(BitmapDescriptorFactory.fromResource(Utils.getCarDrawable(u.getDriverCar())));
      }
    });
  }

  /**
   * Handles each location fix. It throttles dashboard and trip requests, creates or moves the own
   * car marker and moves the camera by follow mode or the first-fit rule. It also drops one copy
   * of the own position from latLngList.
   */
  @Subscribe
  public void onEvent(UpdateLocation loc) {

    double lat = loc.getLocation().getLatitude();
    double lon = loc.getLocation().getLongitude();

    long previousTime = SharedPrefers.getLong(MyApplication.getApplication(), "lastDashboardUpdateTime", 0);
    // Passes when DateUtils.greaterThanXSecs(stored, now, 10) is true. Example: the stored 0 from
    // onCreate or onConnect lets the first fix through, and a fix 4 seconds after a request is
    // skipped.
    if (DateUtils.greaterThanXSecs(new Date(previousTime), new Date(), 10)) {
      SharedPrefers.saveLong(MyApplication.getApplication(), "lastDashboardUpdateTime", new Date().getTime());
      getDashboardCounters(lat, lon);
      if (u.getProfileRole() != null &&
              u.getProfileRole().equalsIgnoreCase("dispatcher")) {
        // After the first camera fit, dispatcher trip refreshes clear isZoom, so the markers
        // update without moving the camera.
        if (is1stZoom) {
          isZoom = false;
        }

        getMarkedTrips();
        getExpiringTrips();
      }

    }

    // An unchanged position skips all map work; the throttled requests above have already been
    // handled.
    if (latitude == lat && longitude == lon) {
      return;
    }

    // Returns before latitude and longitude are saved, so the first fix after the map becomes
    // ready is still applied in full.
    if (map == null) return;

    if (ownMarker == null) {
      ownMarker = new AnimatedMarker(map.addMarker(new MarkerOptions()
              .icon(BitmapDescriptorFactory.fromResource(Utils.getCarDrawable(u.getDriverCar()))).position(PositionUtil.toLatLng(loc.getLocation()))), loc.getLocation());

    } else {
      ownMarker.addLocation(loc.getLocation());
    }
    latitude = lat;
    longitude = lon;
    // Follow mode centres on each fix at Utils.getZoomMapPX zoom; otherwise only the first fix
    // after a resume fits the camera.
    if (isNavigaionCheck) {
      isCreate = false;
      zoomToNearest = true;
      CameraPosition googlePlex = new CameraPosition.Builder()
              .target(PositionUtil.toLatLng(loc.getLocation())).zoom(Utils.getZoomMapPX()).build();
      map.animateCamera(CameraUpdateFactory.newCameraPosition(googlePlex));
    } else if (isCreate) {
      isCreate = false;
      zoomMapToBounds();
    }
    if (latLngList != null && latLngList.size() > 0 && ownMarker != null) {
      for (int i = 0; i < latLngList.size(); i++) {

        // Compares with exact double equality against the marker's current position and removes
        // only the first match.
        if (latLngList.get(i).latitude == ownMarker.getMarker().getPosition().latitude
                && latLngList.get(i).longitude == ownMarker.getMarker().getPosition().longitude) {
          latLngList.remove(i);
          break;
        }
      }
    }


  }

  /**
   * Keeps the map, applies padding and style, routes marker taps here and turns off the compass,
   * tilt, toolbar and my-location button.
   */
  @Override
  public void onMapReady(GoogleMap map) {
    this.map = map;
    setMapPadding();
    this.map.setOnMarkerClickListener(this);
    this.map.getUiSettings().setCompassEnabled(false);
    this.map.getUiSettings().setTiltGesturesEnabled(false);
    this.map.getUiSettings().setMapToolbarEnabled(false);
    this.map.getUiSettings().setMyLocationButtonEnabled(false);

    // Without fine or coarse location permission, setup stops here: the car handler does not get
    // the map, no saved trips are drawn and no pushed popup is shown.
    if (ActivityCompat.checkSelfPermission(getActivity(),
            Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
      return;
    }

    drivers.setMap(map);
    // Non-dispatchers, including profiles with no role, draw their saved ready trips as soon as
    // the map exists.
    if (u != null && (u.getProfileRole() == null || !u.getProfileRole().equalsIgnoreCase("dispatcher"))) {
      getAndSetOfflineData();
    }

    checkPopupMessage();
  }

  /**
   * Clears map padding, then applies the JSON style from a string resource; a rejected style is
   * logged, and a missing resource is caught and logged.
   */
  private void setMapPadding() {
    LocationUtils.set0PaddingToMap(map);
    try {
      // Customise the styling of the base map using a JSON object defined
      // in a string resource.
      boolean success = map.setMapStyle(
              new MapStyleOptions(requireContext().getResources()
                      .getString(R.string.style_json)));
      if (!success) {
        Log.e("map style", "Style parsing failed.");
      }
    } catch (Resources.NotFoundException e) {
      Log.e("map style", "Can't find style. Error: ", e);
    }

  }

  /**
   * Handles taps on views wired in onViewCreated: banner, calculator, offline bar, drawer and
   * re-centre button.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.job_status:
        ActivityUtils.startActiveTripsScreen(getContext());
        break;
      case R.id.bt_calculate:
        // Opens the fare calculator with "showDetails" set to false.
        Intent i = new Intent(getActivity(), DriverFareCalculaterActivity.class);
        i.putExtra("showDetails", false);
        startActivity(i);
        break;
      case R.id.no_internet_bar:
        // The offline bar opens the system Wi-Fi settings while the fragment is attached.
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        if (getActivity() != null) {
          getActivity().startActivity(intent);
        }
        break;

      case R.id.drawer_button:
        ((MainScreenActivity) getActivity()).openDrawer();
        break;

      case R.id.counter_button:
        updateCameraDelivery();
        break;
    }
  }

  /**
   * Releases the car animation handler set up in onViewCreated.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    drivers.onDestroy();

  }

  /**
   * Stops the banner animation while the screen is paused; the next banner refresh starts it
   * again.
   */
  @Override
  public void onPause() {
    super.onPause();

    if (blinkTimer != null) {
      blinkTimer.cancel();
    }
    if (colorAnimation != null) {
      colorAnimation.cancel();
    }
  }

  /**
   * Shows the toolbar again and removes the two listeners added in onStart.
   */
  @Override
  public void onStop() {
    super.onStop();

    ((MainScreenActivity) getActivity()).tooleBarVisiblity(true);
    WebIO.getInstance().remove("driverActiveTrips", activeTripsListener);
    WebIO.getInstance().remove("updateAssignedJob", cancelTripListener);

  }

  /**
   * Undoes onCreate. It detaches the socket connection callbacks by instance, unregisters the
   * receiver, removes the dashboard and trip listeners and, for dispatchers, the feed listeners,
   * and leaves EventBus.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();

    if (WebIO.getInstance().getSocket() != null) {
      WebIO.getInstance().getSocket().off("connect", onConnect);
      WebIO.getInstance().getSocket().off("disconnect", onDisconnect);
      WebIO.getInstance().getSocket().off("connect_error", onConnectError);
      // connect_error and connect_timeout share onConnectError, so both registrations are removed.
      WebIO.getInstance().getSocket().off("connect_timeout", onConnectError);
      WebIO.getInstance().getSocket().off("error", onError);
    }
    getActivity().unregisterReceiver(networkStateReceiver);

    WebIO.getInstance().remove("driverDashboard", dashboardCountersListeners);
    WebIO.getInstance().remove("getMarkedTrips", getMarkedTripsListeners);
    WebIO.getInstance().remove("soonExpiringTrips", getExpiringTripsListeners);

    if (u != null && u.getProfileRole() != null &&
            u.getProfileRole().equalsIgnoreCase("dispatcher")) {
      WebIO.getInstance().remove("completeNewsFeed", getDispatchNotiListeners);
      WebIO.getInstance().remove("newFeedItem", dispatchNotiListeners);
    }

    EventBus.getDefault().unregister(this);

  }

  /**
   * Requests the bottom counters for a position, with startDate set to today's midnight in the
   * default time zone as a Joda DateTime string. The dashboard listener handles the reply.
   * org.json's put throws JSONException for NaN or infinite coordinates, which is caught and
   * logged, and the request is still sent.
   */
  public void getDashboardCounters(double latitude, double longitude) {

    JSONObject dashboard = new JSONObject();
    String todaysDate = String.valueOf(DateTime.now().withTime(0, 0, 0, 0));
    try {
      dashboard.put("latitude", latitude);
      dashboard.put("longitude", longitude);
      dashboard.put("startDate", todaysDate);
      dashboard.put("version", String.valueOf(240));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    WebIO.getInstance().emit("driverDashboard", dashboard);
  }

  /**
   * Requests the ready trips with an empty payload; getMarkedTripsListeners handles the
   * getMarkedTrips reply.
   */
  public void getMarkedTrips() {

    JSONObject markedTrips = new JSONObject();

    WebIO.getInstance().emit("getMarkedTrips", markedTrips);
  }

  /**
   * Requests the soon-expiring trips with an empty payload; getExpiringTripsListeners handles the
   * reply.
   */
  public void getExpiringTrips() {

    JSONObject expiringTrips = new JSONObject();

    WebIO.getInstance().emit("soonExpiringTrips", expiringTrips);
  }

  /**
   * Recounts active trips from the local database when another screen posts RefreshActiveTrips.
   */
  @Subscribe
  public void refreshActiveTrips(RefreshActiveTrips refreshActiveTrips) {
    setTripsCounts();
  }

  /**
   * Shows the blinking banner with the count of trips in the local database; unlike getJobStatus,
   * an empty database leaves the banner and animation as they are.
   */
  public void setTripsCounts() {
    List<TripObject> tripsDB = SQLiteDatabaseHandler.getMyTripsFromDB(getContext());
    if (tripsDB != null && tripsDB.size() > 0) {

      jobStatus.setVisibility(View.VISIBLE);
      if (blinkTimer != null) {
        blinkTimer.cancel();
      }
      if (colorAnimation != null) {
        colorAnimation.cancel();
      }
      if (getActivity() != null) {
        blink();
      }
      if (tripsDB.size() == 1) {
        jobStatus.setText(R.string.u_hv_trip);
      } else {
        jobStatus.setText("You have " + tripsDB.size() + " active trips");
      }
      noInternetBar.setVisibility(View.GONE);
    }
  }

  /**
   * Uses the local database first: any stored trips give the banner and its count. An empty
   * database hides the banner and asks the server, whose reply is handled only between onStart and
   * onStop, where activeTripsListener stores the trips and shows the banner.
   */
  public void getJobStatus() {

    List<TripObject> tripsDB = SQLiteDatabaseHandler.getMyTripsFromDB(getContext());
    if (tripsDB != null && tripsDB.size() > 0) {

      jobStatus.setVisibility(View.VISIBLE);
      if (blinkTimer != null) {
        blinkTimer.cancel();
      }
      if (colorAnimation != null) {
        colorAnimation.cancel();
      }
      if (getActivity() != null) {
        blink();
      }
      if (tripsDB.size() == 1) {
        jobStatus.setText(R.string.u_hv_trip);
      } else {
        jobStatus.setText("You have " + tripsDB.size() + " active trips");
      }
      noInternetBar.setVisibility(View.GONE);
    } else {

      if (blinkTimer != null) {
        blinkTimer.cancel();
      }
      if (colorAnimation != null) {
        colorAnimation.cancel();
      }
      jobStatus.setVisibility(View.GONE);
      JSONObject activeTriips = new JSONObject();
      WebIO.getInstance().emit("driverActiveTrips", activeTriips);
    }
  }


  /**
   * Re-runs the job check on the UI thread, because EventBus may post from another thread.
   */
  @Subscribe
  public void refreshDBList(RefreshDBTrips refreshDBTrips) {

    getActivity().runOnUiThread(() -> getJobStatus());
  }

  @Subscribe
  public void refreshDemo(Demo demo) {

    getActivity().runOnUiThread(() -> getJobStatus());
  }

  /**
   * Sends the last known location to the server at once, rounded by Utils.roundToFourDigit, with
   * bearing and fix time; dispatchers also request nearby drivers for the same position. With no
   * last known location nothing is sent.
   */
  public void emitLocForcefully() {
    if (getContext() == null) {
      return;
    }
    Location loc = LocationUtils.getLastKnownLocation(getContext());

    if (loc != null) {
      double lat = Utils.roundToFourDigit(loc.getLatitude());
      double lon = Utils.roundToFourDigit(loc.getLongitude());
      float bearing = loc.getBearing();
      boolean hasBearing = loc.hasBearing();
      JSONObject updateLocation = new JSONObject();
      JSONObject getDispatchNearByDrivers = new JSONObject();
      try {

        updateLocation.put("latitude", lat);
        updateLocation.put("longitude", lon);
        updateLocation.put("bearing", bearing);
        updateLocation.put("hasBearing", hasBearing);
        updateLocation.put("time", String.valueOf(DateUtils.ConvertDateToDateTime(new Date(loc.getTime()))));
        if (u.getProfileRole() != null &&
                u.getProfileRole().equalsIgnoreCase("dispatcher")) {
          getDispatchNearByDrivers.put("latitude", lat);
          getDispatchNearByDrivers.put("longitude", lon);
          getDispatchNearByDrivers.put("time", String.valueOf(DateUtils.ConvertDateToDateTime(new Date(loc.getTime()))));
          WebIO.getInstance().emit("getDispatchNearByDrivers", getDispatchNearByDrivers);
        }
        WebIO.getInstance().emit("updateLocation", updateLocation);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Opens the action that fits a tapped marker. The title gives the list index and the tag picks
   * the list. Ready and expiring trips open the ready dialog; saved trips open a detail screen
   * chosen by connectivity, urgency and status. Markers without a title do nothing.
   */
  @Override
  public void onMyMarkerClickListener(Marker marker) {

    marker.hideInfoWindow();
    if (marker.getTitle() != null) {

      // The index is valid only while the list keeps the order it had when the markers were built;
      // each list replacement also rebuilds its markers.
      int index = Integer.parseInt(marker.getTitle());


      // Tags that are CustomLocation objects are ruled out before the string comparisons.
      if (marker.getTag() != null && !(marker.getTag() instanceof CustomLocation) && marker.getTag().equals("ready_trip")) {
        if (markedTripsList != null && markedTripsList.size() > 0) {
          selectedReadyMarker = marker;
          selectedExpiringMarker = null;
          showReadyTripDialog(markedTripsList.get(index));
        }

      } else if (marker.getTag() != null && !(marker.getTag() instanceof CustomLocation) && marker.getTag().equals("expiring_trip")) {
        if (expiringTripsList != null && expiringTripsList.size() > 0) {
          selectedExpiringMarker = marker;
          selectedReadyMarker = null;
          showReadyTripDialog(expiringTripsList.get(index));
        }

      } else if (marker.getTag() != null && !(marker.getTag() instanceof CustomLocation) && marker.getTag().equals("saved_trip")) {
        // Online, an urgent trip opens the urgent detail screen built from the trip's pickup data,
        // and any other trip opens the assign detail. Offline, the off-record detail opens by
        // track id.
        if (Utils.isInternetAvailable(getActivity())) {
          if (savedReadyTrips.get(index).isUrgentTrip()) {
            String applicantId = savedReadyTrips.get(index).getId();
            ServerFareCalculation serverFareCalculation = new ServerFareCalculation();
            serverFareCalculation.setUserId(applicantId);
            serverFareCalculation.setName(savedReadyTrips.get(index).getPriorityClient().getDisplayName());
            serverFareCalculation.setContactNo(savedReadyTrips.get(index).getPriorityClient().getContactNumber());
            FareParameters.JobPickUpBean jobPickUpBean = new FareParameters.JobPickUpBean();
            List<Double> coords = new ArrayList<>();
            coords.add(savedReadyTrips.get(index).getJobOriginLatitude());
            coords.add(savedReadyTrips.get(index).getJobOriginLongitude());
            jobPickUpBean.setAddress(savedReadyTrips.get(index).getJobOriginAddress());
            jobPickUpBean.setCoords(coords);
            serverFareCalculation.setPickUpBean(jobPickUpBean);
            serverFareCalculation.setPickUpTime(savedReadyTrips.get(index).getAppointmentTime());
            serverFareCalculation.setUrgentTrip(true);
            // The current time in milliseconds serves as the alarm id.
            serverFareCalculation.setAlarmId(DateTime.now().getMillis());
            // "offered" (case ignored) opens the urgent screen with flags false, true, false;
            // every other status uses true, false, false.
            if (savedReadyTrips.get(index).getJobStatus().equalsIgnoreCase("offered")) {

              ActivityUtils.startUrgentTripDetailActivity(getContext(), serverFareCalculation, false, true, false);

            } else {
              ActivityUtils.startUrgentTripDetailActivity(getContext(), serverFareCalculation, true, false, false);
            }
          } else {
            ActivityUtils.startAssignJobDetail(getContext(), savedReadyTrips.get(index).getId(), forcedAcceptTrips);
          }
        } else {
          ActivityUtils.startOffRecordTripDetailActivity(getContext(), savedReadyTrips.get(index).getTrackId());
        }
      }
    }
  }

  /**
   * Returning true consumes the tap, so the map skips its default behaviour of centring on the
   * marker and showing its info window.
   */
  @Override
  public boolean onMarkerClick(final Marker marker) {

    onMyMarkerClickListener(marker);
    return true;
  }

  /**
   * Shows the ready-trip dialog through the platform fragment manager, with this fragment
   * receiving its button callbacks.
   */
  public void showReadyTripDialog(AssignListItems.AssignsJob assignsJob) {
    DialogFragment myReadyDialog = ReadyTripDialog.newInstance(MainFragment.this, getActivity(), assignsJob);
    myReadyDialog.show(getActivity().getFragmentManager(), "ready_dialog");
  }

  /**
   * Closing clears the pending assignment and both selected markers, so a later cancel result
   * removes nothing.
   */
  @Override
  public void onReadyCloseButtonClick(DialogFragment dialog, Activity context, View view) {
    dialog.dismiss();
    assignId = "";
    selectedReadyMarker = null;
    selectedExpiringMarker = null;
  }

  /**
   * Forwarding clears the selection and opens the driver list for a result, passing the job's id,
   * type, origin and both rates.
   */
  @Override
  public void onReadyFwdButtonClick(DialogFragment dialog, Activity context, View view, AssignListItems.AssignsJob assignsJob) {
    dialog.dismiss();
    assignId = "";
    selectedReadyMarker = null;
    selectedExpiringMarker = null;
    ActivityUtils.startAssignDriverListActivityResult(getActivity(),
            assignsJob.getId(), assignsJob.getJobType(),
            true, false, assignsJob.getJobOriginLatitude(),
            assignsJob.getJobOriginLongitude(), assignsJob.getPreSpecialRate(), assignsJob.getSpecialRate());
  }

  /**
   * Cancelling keeps the selected marker and stores the assignment id for the reason dialog that
   * follows.
   */
  @Override
  public void onReadyCancelButtonClick(DialogFragment dialog, Activity context, View view, AssignListItems.AssignsJob assignsJob) {
    dialog.dismiss();
    assignId = assignsJob.getId();
    showTripDropFwdDialog();
  }

  /**
   * Sends a status change for an assignment, with the status under both jobStatus and status. The
   * reason goes only when it is non-empty, and cancelTripListener handles the reply. If emit
   * returns false, or building fails (a null reason included), the progress dialog is closed and
   * an error shown.
   */
  private void updateAssignList(String assignId, String resoan, String status) {
    mProgress.show();
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("jobStatus", status);
      jsonObject.put("status", status);
      jsonObject.put("assignId", assignId);
      if (!resoan.equalsIgnoreCase("")) {
        jsonObject.put("changeReason", resoan);
      }
      if (!WebIO.getInstance().emit("updateAssignedJob", jsonObject)) {
        mProgress.dismiss();
        Utils.showError(getView(), getString(R.string.error_occured));
      }
    } catch (Exception e) {
      e.printStackTrace();
      if (mProgress != null) {
        mProgress.dismiss();
      }
      Utils.showError(getView(), getString(R.string.error_occured));
    }
  }


  /**
   * Chains three results: a scanned QR code opens the odometer screen under request 176, and a
   * confirmed odometer tagged "NEW" requests that fleet. A completed cancel signature shows
   * success and removes the selected trip marker.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {

      barCode = data.getStringExtra("data");
      realOdometer = data.getIntExtra("realodometer", 0);
      Intent odometerIntent = new Intent(getActivity(), ODOMeterReadingActivity.class);
      // Tag "NEW" is echoed back in the "TAG" extra; only that value goes on to the fleet request.
      odometerIntent.putExtra("tag", "NEW");
      odometerIntent.putExtra("bool", false);
      odometerIntent.putExtra("qr_code", barCode);
      odometerIntent.putExtra("real_odometer", realOdometer);
      odometerIntent.putExtra("from_enroute", false);
      startActivityForResult(odometerIntent, 176);

    } else if (requestCode == 176 && resultCode == Activity.RESULT_OK) {
      String odometerReading = data.getStringExtra("data1");
      String tag1 = data.getStringExtra("TAG");
      String bar_code = data.getStringExtra("qr_code");
      if (tag1.equalsIgnoreCase("NEW")) {
        requestSelectedFleets(bar_code, odometerReading);
      }
    } else if (requestCode == ActivityUtils.REQUEST_CANCEL_SIGNATURE && resultCode == Activity.RESULT_OK) {
      showAlert("Trip has been cancelled successfully.");
      if (selectedReadyMarker != null) {
        selectedReadyMarker.remove();
      }
      if (selectedExpiringMarker != null) {
        selectedExpiringMarker.remove();
      }
    }

  }

  /**
   * Requests the scanned fleet over Retrofit with a "JWT " token header and a JSON string body. On
   * success it stores the time and copies the fleet's car details into the saved profile. Either
   * callback dismisses the progress dialog, and Retrofit on Android delivers them on the main
   * thread.
   */
  public void requestSelectedFleets(String bar_code, String odometer) {
    mProgress.setMessage("Requesting fleet...");
    mProgress.show();
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("fleetId", bar_code);
      jsonObject.put("realOdometer", odometer);
    } catch (Exception e) {
      e.printStackTrace();
    }

    RequestAPIs service =
            MyApplication.getApplication().getRetrofit().create(RequestAPIs.class);
    Call<SelectFleetResponse> call = service.requestFleetAPI("JWT " + UserData.getToken(getContext()),
            jsonObject.toString());
    call.enqueue(new Callback<SelectFleetResponse>() {
      @Override
      public void onResponse(Call<SelectFleetResponse> call, Response<SelectFleetResponse> response) {
        SelectFleetResponse selectFleetResponse = response.body();
        if (selectFleetResponse != null && selectFleetResponse.isSuccess()) {

          // The success time is saved as milliseconds under "last_date".
          SharedPrefers.saveLong(getActivity(), "last_date", new Date().getTime());

          User user = UserData.getProfileInfo(getActivity());
          user.setDriverCar(selectFleetResponse.getFleet().getDriverCar());
          user.setDriverCarColor(selectFleetResponse.getFleet().getDriverCarColor());
          user.setDriverCarModel(selectFleetResponse.getFleet().getDriverCarModel());
          user.setDriverCarNumber(selectFleetResponse.getFleet().getDriverCarNumber());

          UserData.persistProfileInfo(getActivity(), user);

          showAlert("Your fleet has been updated successfully.");


        } else {
          // A missing body, such as an error status, shows the generic error instead of a server
          // message.
          showAlert(selectFleetResponse != null ? selectFleetResponse.getMessage() : getString(R.string.error_occured));
        }
        if (mProgress != null) {
          mProgress.dismiss();
        }
      }

      @Override
      public void onFailure(Call<SelectFleetResponse> call, Throwable t) {
        t.printStackTrace();
        showAlert(t.getMessage());
        if (mProgress != null) {
          mProgress.dismiss();
        }
      }
    });
  }

  /**
   * Shows a one-button alert with the given message; OK only dismisses it.
   */
  private void showAlert(String msg) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    View pwLayout = getLayoutInflater().inflate(R.layout.dialog_layout, null);
    builder.setView(pwLayout);
    TextView message = (TextView) pwLayout.findViewById(R.id.message);
    TextView title = (TextView) pwLayout.findViewById(R.id.title);

    title.setText(getString(R.string.alert));
    message.setText(msg);

    Button btnOk = (Button) pwLayout.findViewById(R.id.ok_btn);
    AlertDialog alertDialog = builder.create();
    btnOk.setOnClickListener(v -> {
      alertDialog.dismiss();
    });


    alertDialog.show();
    alertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
  }

  /**
   * Re-centre: fits the nearby cars and the own car, or centres on the own car when no other car is shown.
   */
  private void updateCameraDelivery() {
    LatLngBounds.Builder builder = new LatLngBounds.Builder();
    boolean cars = drivers != null && !drivers.getCars().isEmpty();
    for (AnimatedMarker car : cars ? drivers.getCars().values() : new ArrayList<AnimatedMarker>()) {
      builder.include(car.getMarker().getPosition());
    }
    if (map != null && cars) {
      if (ownMarker != null) builder.include(ownMarker.getMarker().getPosition());
      // newLatLngBounds(bounds, int) reads the int as edge padding in pixels.
      map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), Utils.getZoomMapPX()));
    } else if (map != null && ownMarker != null) {
      map.animateCamera(CameraUpdateFactory.newLatLngZoom(ownMarker.getMarker().getPosition(), Utils.getZoomMapPX()));
    }
  }

  /**
   * Hides the offline bar when the connectivity receiver reports a network.
   */
  @Override
  public void networkAvailable() {
    noInternetBar.setVisibility(View.GONE);

  }

  /**
   * Shows the offline bar only while the active-trip banner is hidden, so the two never overlap.
   */
  @Override
  public void networkUnavailable() {
    if (jobStatus.getVisibility() == View.GONE) {
      noInternetBar.setVisibility(View.VISIBLE);
      noInternetBar.setText(MyApplication.getApplication().getString(R.string.please_enable_your_internet));
    }
  }

  /**
   * Sends a position to the server along with a dashboard request. For dispatchers it also
   * requests nearby drivers and both trip lists, after re-enabling a single camera fit.
   * onCheckedChanged passes a Location with only latitude and longitude set, so bearing is 0,
   * hasBearing false and time 0.
   */
  private void sendLocationOnServer(double latitude, double longitude, float bearing, boolean hasBearing, long time) {
    JSONObject updateLocation = new JSONObject();
    JSONObject getDispatchNearByDrivers = new JSONObject();
    try {

      updateLocation.put("latitude", latitude);
      updateLocation.put("longitude", longitude);
      updateLocation.put("bearing", bearing);
      updateLocation.put("hasBearing", hasBearing);
      updateLocation.put("time", String.valueOf(DateUtils.ConvertDateToDateTime(new Date(time))));
      updateLocation.put("buildVersion", "android-3.5.9(240)");

      if (u.getProfileRole() != null &&
              u.getProfileRole().equalsIgnoreCase("dispatcher")) {
        getDispatchNearByDrivers.put("latitude", latitude);
        getDispatchNearByDrivers.put("longitude", longitude);
        // For dispatchers these puts overwrite the same keys, and the bearing is stored as a
        // double.
        updateLocation.put("bearing", (double) bearing);
        updateLocation.put("hasBearing", hasBearing);
        getDispatchNearByDrivers.put("time", String.valueOf(DateUtils.ConvertDateToDateTime(new Date(time))));
        updateLocation.put("buildVersion", "android-3.5.9(240)");
        WebIO.getInstance().emit("getDispatchNearByDrivers", getDispatchNearByDrivers);
        isZoom = true;
        is1stZoom = false;
        getMarkedTrips();
        getExpiringTrips();
      }
      WebIO.getInstance().emit("updateLocation", updateLocation);
      getDashboardCounters(latitude, longitude);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }


  /**
   * Switches follow mode. On, it centres on the last position and sends it unless both coordinates
   * are 0; for example, 0 and 12.5 is still sent. Off, it re-enables a single fit and fits the
   * camera to the trip points.
   */
  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    if (isChecked) {
      isNavigaionCheck = true;
      Location location = new Location("");
      location.setLatitude(latitude);
      location.setLongitude(longitude);
      if (map != null) {
        UpdateLocation loc = new UpdateLocation(location);
        CameraPosition googlePlex = new CameraPosition.Builder()
                .target(PositionUtil.toLatLng(loc.getLocation())).zoom(Utils.getZoomMapPX()).build();
        map.animateCamera(CameraUpdateFactory.newCameraPosition(googlePlex));
      }
      if (latitude != 0 || longitude != 0)
        sendLocationOnServer(location.getLatitude(), location.getLongitude(), location.getBearing(), location.hasBearing(), location.getTime());
    } else {
      isNavigaionCheck = false;
      isZoom = true;
      is1stZoom = false;


      zoomMapToBounds();

    }

  }

  /**
   * Re-applies the marker filters after the filter dialog closes. It rebuilds the expiring and
   * ready markers with the same rules as the add methods, re-enables a single fit, resends the
   * location and fits the camera.
   */
  private void setFilterMarkers() {
    for (int i = 0; i < expiringTripsMarkers.size(); i++) {
      Objects.requireNonNull(expiringTripsMarkers.get(expiringTripsList.get(i).getId())).remove();
    }
    expiringTripsMarkers.clear();
    if (expiringTripsList != null && expiringTripsList.size() > 0) {

      zoomToNearest = true;
      for (int i = 0; i < expiringTripsList.size(); i++) {
        try {
          Marker marker = map.addMarker(new MarkerOptions()
                  .icon(BitmapDescriptorFactory.fromBitmap(Utils.approachingTripMarker(getContext(), getTime(expiringTripsList.get(i).getScheduleTime()))))
                  .title("" + i)
                  .position(new LatLng(expiringTripsList.get(i).getJobOriginLatitude(),
                          expiringTripsList.get(i).getJobOriginLongitude())));
          marker.setAnchor(0.5f, 0.0f);
          marker.setTag("expiring_trip");
          expiringTripsMarkers.put(expiringTripsList.get(i).getId(), marker);
          if (latLngList.contains(marker.getPosition())) {
            latLngList.remove(marker.getPosition());
          }
          latLngList.add(marker.getPosition());

        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    if (!SharedPrefers.getBoolean(getContext(), "pref_expired_markers", true) && expiringTripsMarkers != null) {
      if (expiringTripsList != null && expiringTripsList.size() > 0) {
        for (int i = 0; i < expiringTripsList.size(); i++) {
          if (getTime(expiringTripsList.get(i).getScheduleTime()).equalsIgnoreCase("Expired")) {
            Marker marker = expiringTripsMarkers.get(expiringTripsList.get(i).getId());
            if (marker != null) {
              if (latLngList != null && latLngList.size() > 0) {
                latLngList.remove(marker.getPosition());
              }
              marker.remove();
            }
          }
        }
      }
    }

    if (!SharedPrefers.getBoolean(getContext(), "pref_approaching_markers", true) && expiringTripsMarkers != null) {
      if (expiringTripsList != null && expiringTripsList.size() > 0) {
        for (int i = 0; i < expiringTripsList.size(); i++) {
          if (!getTime(expiringTripsList.get(i).getScheduleTime()).equalsIgnoreCase("Expired")) {
            Marker marker = expiringTripsMarkers.get(expiringTripsList.get(i).getId());
            if (marker != null) {
              if (latLngList != null && latLngList.size() > 0) {
                latLngList.remove(marker.getPosition());
              }
              marker.remove();
            }
          }
        }
      }
    }


    // The ready markers are removed by walking the map's values rather than the list.
    for (Marker marker : markedTripsMarkers.values()) {
      marker.remove();
    }
    markedTripsMarkers.clear();
    if (markedTripsList != null && markedTripsList.size() > 0) {
      zoomToNearest = true;

      for (int i = 0; i < markedTripsList.size(); i++) {
        try {
          String priorityName = "";

          priorityName = markedTripsList.get(i).getPriorityClient().getDisplayName().split(" ")[0].split(",")[0];

          DateTime time = DateUtils.parseIso(markedTripsList.get(i).getReadySince());
          Marker marker = null;
          if (DateUtils.greaterThan30Min(new Date(time.getMillis()), new Date())) {
            marker = map.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(Utils.readyTripPost30CustomMarker(getContext(), priorityName)))
                    .title("" + i)
                    .position(new LatLng(markedTripsList.get(i).getJobOriginLatitude(),
                            markedTripsList.get(i).getJobOriginLongitude())));
          } else {
            marker = map.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(Utils.readyTripCustomMarker(getContext(), priorityName)))
                    .title("" + i)
                    .position(new LatLng(markedTripsList.get(i).getJobOriginLatitude(),
                            markedTripsList.get(i).getJobOriginLongitude())));
          }
          marker.setAnchor(0.5f, 0.0f);
          marker.setTag("ready_trip");

          markedTripsMarkers.put(markedTripsList.get(i).getId(), marker);
          if (latLngList.contains(marker.getPosition())) {
            latLngList.remove(marker.getPosition());
          }
          latLngList.add(marker.getPosition());
        } catch (Exception e) {
          e.printStackTrace();
        }

      }
    }
    if (!SharedPrefers.getBoolean(getContext(), "pref_ready_markers", true) && markedTripsMarkers != null) {
      if (markedTripsList != null && markedTripsList.size() > 0) {
        for (int i = 0; i < markedTripsList.size(); i++) {

          Marker marker = markedTripsMarkers.get(markedTripsList.get(i).getId());
          if (marker != null) {
            if (latLngList != null && latLngList.size() > 0) {
              latLngList.remove(marker.getPosition());
            }
            marker.remove();
          }
        }
      }
    }

    isZoom = true;
    is1stZoom = false;
    emitLocForcefully();

    zoomMapToBounds();
  }

  /**
   * Camera fitting, active only when navigation follow is off and isZoom is set. Each call appends
   * the own marker to latLngList without removing old copies, and adds the animated car positions
   * to a local copy only. onEvent later drops one own-position entry per fix. Bounds are fitted
   * only with three or more
   * points. Otherwise the camera centres on the last known latitude/longitude at the 50-mile zoom.
   * is1stZoom is set after either path so later periodic refreshes can skip re-fitting.
   */
  private void zoomMapToBounds() {
    if (!isNavigaionCheck && isZoom) {

      builder = new LatLngBounds.Builder();
      if (latLngList == null) {
        latLngList = new ArrayList<LatLng>();
      }
      if (ownMarker != null) {
        latLngList.add(ownMarker.getMarker().getPosition());
      }
      List<LatLng> fitPoints = new ArrayList<LatLng>(latLngList);
      if (drivers != null && drivers.getCars() != null && drivers.getCars().size() > 0) {

        for (String key : drivers.getCars().keySet()) {
          fitPoints.add(drivers.getCars().get(key).getMarker().getPosition());
        }

      }
      // Used only in the else branch, to centre on the stored latitude and longitude.
      Location location = new Location("");
      if (fitPoints.size() > 2) {

        for (int index = 0; index < fitPoints.size(); index++) {
          builder.include(fitPoints.get(index));
        }
        if (builder != null && map != null) {
          try {
            LatLngBounds bounds = builder.build();
            int width = requireContext().getResources().getDisplayMetrics().widthPixels;
            int height = requireContext().getResources().getDisplayMetrics().heightPixels;
            // Example: a 1080 px wide screen gives 270 px padding on each edge.
            int padding = (int) (width * 0.25); // offset from edges of the map, 25% of screen width
            // The overload with explicit width and height can run before the map view has been
            // laid out, unlike the padding-only form.
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);
            map.animateCamera(cu);
          } catch (Exception exception) {
            exception.printStackTrace();
          }
        }

      } else {
        location.setLatitude(latitude);
        location.setLongitude(longitude);

        UpdateLocation loc = new UpdateLocation(location);
        CameraPosition googlePlex = new CameraPosition.Builder()
                .target(PositionUtil.toLatLng(loc.getLocation())).zoom(Utils.getZoomMap50Miles()).build();
        if (map != null) {
          map.animateCamera(CameraUpdateFactory.newCameraPosition(googlePlex));
        }
      }
      is1stZoom = true;
    }
  }

  /**
   * ButterKnife routes these bound buttons here: payment, dispatcher dashboard, QR scan for a
   * result, support or driver list by role, drawer and map filter.
   */
  @OnClick({R.id.bt_enter_now, R.id.dispatch_btn, R.id.my_qr_code, R.id.bt_support,
          R.id.online_offline, R.id.bt_filter})
  public void onViewClicked(View view) {

    switch (view.getId()) {
      case R.id.bt_enter_now:

        startActivity(new Intent(getActivity(), PaymentActivity.class));
        break;
      case R.id.dispatch_btn:
        ActivityUtils.startDispatcherDashboardActivity(getActivity());
        break;
      case R.id.my_qr_code:
        // The scan result returns with REQUEST_CODE and starts the odometer step in
        // onActivityResult.
        Intent qr_intent = new Intent(getActivity(), DecoderActivity.class);
        startActivityForResult(qr_intent, REQUEST_CODE);
        break;
      case R.id.bt_support:
        if (u != null && u.getProfileRole() != null &&
                u.getProfileRole().equalsIgnoreCase("dispatcher")) {
          ActivityUtils.startActiveDriversListActivity(getContext());
        } else {
          ((MainScreenActivity) getActivity()).openSupport();
        }
        break;

      case R.id.online_offline:
        ((MainScreenActivity) getActivity()).openDrawer();
        break;
      case R.id.bt_filter:
        showMapFilterDialog();
        break;
      default:
        break;
    }
  }


  /**
   * Runs on the socket's thread when it connects: posts the new status, then on the UI thread
   * hides the offline bar, zeroes the three stored timestamps so the next fix skips the throttles,
   * and resends status, job and location.
   */
  private Emitter.Listener onConnect = new Emitter.Listener() {
    @Override
    public void call(Object... args) {
      //Socket connected
      isSocketConnected = true;
      EventBus.getDefault().post(new RefreshSocketStatus(isSocketConnected));
      if (getActivity() == null) {
        return;
      }
      getActivity().runOnUiThread(() -> {
        Log.d("Socket.IO", "Socket connected.");
        isSocketConnected = true;
        noInternetBar.setVisibility(View.GONE);
        SharedPrefers.saveLong(MyApplication.getApplication(), "lastLocUpdateTime", 0);
        SharedPrefers.saveLong(MyApplication.getApplication(), "lastDashboardUpdateTime", 0);
        SharedPrefers.saveLong(MyApplication.getApplication(), "lastSyncDate", 0);
        callAll();
      });
    }
  };

  /**
   * Posts the disconnected status, then shows the offline bar with the internet message when the
   * device has no connection and the server message otherwise.
   */
  private Emitter.Listener onDisconnect = new Emitter.Listener() {
    @Override
    public void call(Object... args) {
      //Socket disconnected
      isSocketConnected = false;
      EventBus.getDefault().post(new RefreshSocketStatus(isSocketConnected));
      if (getActivity() == null) {
        return;
      }
      getActivity().runOnUiThread(() -> {
        Log.d("Socket.IO", "Socket disconnected.");
        isSocketConnected = false;
        noInternetBar.setVisibility(View.VISIBLE);
        if (!Utils.isInternetAvailable(MyApplication.getApplication())) {
          noInternetBar.setText(MyApplication.getApplication().getString(R.string.please_enable_your_internet));
        } else {
          noInternetBar.setText(MyApplication.getApplication().getString(R.string.server_error));
        }
      });
    }
  };

  private Emitter.Listener onError = new Emitter.Listener() {
    @Override
    public void call(Object... args) {
      //Socket error, ignored
    }
  };

  /**
   * Shared by connection errors and timeouts; updates the status and the offline bar the same way
   * as a disconnect.
   */
  private Emitter.Listener onConnectError = new Emitter.Listener() {
    @Override
    public void call(Object... args) {
      //Socket conection error
      isSocketConnected = false;
      EventBus.getDefault().post(new RefreshSocketStatus(isSocketConnected));
      if (getActivity() == null) {
        return;
      }
      getActivity().runOnUiThread(() -> {

        Log.d("Socket.IO", "Socket failed to connect");
        isSocketConnected = false;
        noInternetBar.setVisibility(View.VISIBLE);
        if (!Utils.isInternetAvailable(MyApplication.getApplication())) {
          noInternetBar.setText(MyApplication.getApplication().getString(R.string.please_enable_your_internet));
        } else {
          noInternetBar.setText(MyApplication.getApplication().getString(R.string.server_error));
        }
      });
    }
  };

  /**
   * Attaches the connection callbacks to the WebIO socket. If WebIO has no socket yet, the
   * exception is caught and none of them is attached for this fragment.
   */
  private void startSocketListeners() {
    try {
      WebIO.getInstance().getSocket().on("connect", onConnect);
      WebIO.getInstance().getSocket().on("disconnect", onDisconnect);
      WebIO.getInstance().getSocket().on("connect_error", onConnectError);
      WebIO.getInstance().getSocket().on("connect_timeout", onConnectError);
      WebIO.getInstance().getSocket().on("error", onError);


    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * Shows the cancel-reason dialog through the support fragment manager, with this fragment
   * receiving the chosen reason.
   */
  public void showTripDropFwdDialog() {
    androidx.fragment.app.DialogFragment myTripDropFwdDialog = CancelResionDialog.newInstance(this, true);
    myTripDropFwdDialog.show(getActivity().getSupportFragmentManager(), "cancel_Job_dialog");
  }

  @Override
  public void onButtonClick(androidx.fragment.app.DialogFragment dialog, View view, String reason) {
    // Picking the "don't cancel" string clears the pending cancel; any other reason opens the
    // signature screen with the stored assignment id, whose result onActivityResult handles under
    // ActivityUtils.REQUEST_CANCEL_SIGNATURE.
    if (reason.equalsIgnoreCase(getString(R.string.don_t_cancel_job))) {
      dialog.dismiss();
      assignId = "";
      selectedReadyMarker = null;
      selectedExpiringMarker = null;
    } else {
      dialog.dismiss();
      ActivityUtils.startCompanySignActivityForAssignCancel(getContext(), this,
              assignId, reason, true);
    }
  }

  /**
   * Shows a ready-trip message carried in the activity intent. All four extras must be present,
   * and the dialog appears only when both title and message are non-empty.
   */
  private void checkPopupMessage() {

    if (getActivity().getIntent().hasExtra("ready_title") && getActivity().getIntent().hasExtra("ready_message") &&
            getActivity().getIntent().hasExtra("ready_latitude")
            && getActivity().getIntent().hasExtra("ready_longitude")) {
      // Clearing isCreate keeps the first location fix from re-fitting the camera away from the
      // pushed location.
      isCreate = false;
      readyTitle = getActivity().getIntent().getExtras().getString("ready_title", "");
      readyMessage = getActivity().getIntent().getExtras().getString("ready_message", "");
      readyLatitude = getActivity().getIntent().getExtras().getDouble("ready_latitude", 0);
      readyLongitude = getActivity().getIntent().getExtras().getDouble("ready_longitude", 0);
      if (readyTitle.length() > 0 && readyMessage.length() > 0) {
        showReadyDialog(readyTitle, readyMessage);
      }

      // Replacing the extras with an empty Bundle makes the popup appear once, not again when the
      // map is next created.
      getActivity().getIntent().replaceExtras(new Bundle());
    }

  }

  /**
   * Shows the pushed title and message; OK dismisses the dialog and moves the camera to the ready
   * location.
   */
  private void showReadyDialog(String title, String message) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    View pwLayout = getLayoutInflater().inflate(R.layout.dialog_layout, null);
    builder.setView(pwLayout);
    TextView message_txt = (TextView) pwLayout.findViewById(R.id.message);
    TextView title_txt = (TextView) pwLayout.findViewById(R.id.title);

    title_txt.setText(title);
    message_txt.setText(message);

    Button btnOk = (Button) pwLayout.findViewById(R.id.ok_btn);
    AlertDialog alertDialog = builder.create();
    btnOk.setOnClickListener(v -> {
      alertDialog.dismiss();
      // The camera moves only when both coordinates are set (a push without a location sends 0).
      if (readyLatitude != 0 && readyLongitude != 0) {
        Location location = new Location("ready_loc");
        location.setLatitude(readyLatitude);
        location.setLongitude(readyLongitude);
        CameraPosition googlePlex = new CameraPosition.Builder()
                .target(PositionUtil.toLatLng(location)).zoom(Utils.getZoomMapPX()).build();
        if (map != null) {
          map.animateCamera(CameraUpdateFactory.newCameraPosition(googlePlex));
        }
      }
    });

    alertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
    alertDialog.show();
  }

  /**
   * The "filter_dialog" tag lets onCreate find the dialog after recreation and attach this
   * fragment as its listener again.
   */
  public void showMapFilterDialog() {
    DialogFragment myFilterDialog = MapFilterDialog.newInstance(MainFragment.this, getActivity());
    myFilterDialog.show(getActivity().getFragmentManager(), "filter_dialog");
  }

  @Override
  public void onFilterCloseButtonClick(DialogFragment dialog, Activity context, View view) {
    dialog.dismiss();
  }

  /**
   * Applying the filter rebuilds the trip markers from the preferences the dialog saved.
   */
  @Override
  public void onFilterActionsButtonClick(DialogFragment dialog, Activity context, View view) {
    dialog.dismiss();
    setFilterMarkers();
  }

  /**
   * Shows a non-cancellable tour dialog; its tag records whether it is the demo or the checklist
   * tour.
   */
  public void showTourDialog(boolean isDemo) {
    TourDialog tourDialog = TourDialog.newInstance(MainFragment.this, getActivity(), isDemo);
    tourDialog.setCancelable(false);
    tourDialog.show(getActivity().getFragmentManager(), isDemo ? "demo_tour_dialog" : "checklist_dialog");
  }


  @Override
  public void onSkipButtonClick(DialogFragment dialog, Activity context, View view) {
    dialog.dismiss();
    // The dialog's tag picks which preference to clear, so a skipped tour is not offered again.
    SharedPrefers.saveBoolean(getContext(), "demo_tour_dialog".equals(dialog.getTag()) ? "prefDemoTrip" : "prefTour", false);
  }

  /**
   * Accepting clears the matching preference and opens the demo trip walkthrough or the section
   * walkthrough.
   */
  @Override
  public void onYesButtonClick(DialogFragment dialog, Activity context, View view, boolean isDemo) {
    dialog.dismiss();
    if (isDemo) {
      SharedPrefers.saveBoolean(getContext(), "prefDemoTrip", false);
      Intent intent = new Intent(getContext(), TestTripWalkthrough.class);
      startActivity(intent);
    } else {
      SharedPrefers.saveBoolean(getContext(), "prefTour", false);
      Intent intent = new Intent(getContext(), WalkthroughSectionsActivity.class);
      startActivity(intent);
    }

  }

  /**
   * Receives RefreshMapZoom events and does nothing with them.
   */
  @Subscribe
  public void onZoomEvent(RefreshMapZoom mapZoom) {
  }

}
