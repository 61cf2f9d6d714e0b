/*
 * Shows future trips in a RecyclerView list, one card per job. setUpHeaders wraps each incoming
 * job in its own Data entry, and every row is inflated from one layout into a ViewHolder. bindData
 * then fills that row's texts, marks, header colour, swipe state and action buttons from the job's
 * status, readiness and schedule time. User actions leave the adapter through several routes: the
 * abstract changeTime hook, the optional OnAssignJobClickListener for the swipe buttons, and the
 * fragment for the forward and cancel actions. getItemCount also shows or hides an optional empty
 * view.
 */
package driver.cab.com.DispatcherModule.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.curioustechizen.ago.RelativeTimeTextView;

import driver.cab.com.CompaniesNameList;
import driver.cab.com.DispatcherModule.ui.fragments.FutureTripsFragment;
import driver.cab.com.MyApplication;
import driver.cab.com.R;
import driver.cab.com.communication.models.AssignDriverModel;
import driver.cab.com.communication.response.AssignListItems;
import driver.cab.com.utils.ActivityUtils;
import driver.cab.com.utils.DateUtils;
import driver.cab.com.utils.Utils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

import ru.rambler.libs.swipe_layout.SwipeLayout;

/**
 * Abstract class, so a subclass must supply changeTime, which a header tap calls, and
 * onClickListener.
 */
public abstract class FutureTripsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private FutureTripsFragment fragment;
    private OnAssignJobClickListener listener;
    /**
     * Optional view set through setEmpty; its visibility is updated inside getItemCount.
     */
    private View empty;

    /**
     * Loaded once in the constructor and applied to the driver name and trip id text on every
     * bind.
     */
    private Typeface font;

    // One entry per job, each wrapping a single item
    private List<Data> mHeaderData = new ArrayList<>();
    private static final int HEADER_TYPE_1 = 1;

    /**
     * data must be non-null, because setUpHeaders reads its size right away; a missing font asset
     * makes Typeface.createFromAsset throw.
     */
    public FutureTripsListAdapter(Activity activity, FutureTripsFragment fragment, List<AssignListItems.AssignsJob> data) {
        this.activity = activity;
        this.fragment = fragment;
        font = Typeface.createFromAsset(activity.getAssets(), "fonts/helviteca.otf");
        setUpHeaders(data);
    }

    /**
     * Rebuilds mHeaderData from scratch without notifying the RecyclerView. Example: three jobs
     * give three entries of view type 0, each holding exactly one job.
     */
    private void setUpHeaders(List<AssignListItems.AssignsJob> data) {
        if (mHeaderData.size() > 0) {
            mHeaderData.clear();
        }


        for (int i = 0; i < data.size(); ++i) {
            Data data1 = new Data(0, data.get(i));
            mHeaderData.add(data1);
        }
    }

    /**
     * Wraps a list of jobs plus a view type; the constructor always puts in exactly one job.
     */
    class Data {
           List<AssignListItems.AssignsJob> items = new ArrayList<>();
           int viewType;

        public Data(int viewType, AssignListItems.AssignsJob items) {
            this.viewType = viewType;
            this.items.add(items);
        }


        public List<AssignListItems.AssignsJob> getItems() {
            return items;
        }

        /**
         * bindData, getCountText and HeaderViewHolder read index 0 with no check, so an entry must
         * keep at least one job.
         */
        public void setItems(List<AssignListItems.AssignsJob> items) {
            this.items = items;
        }

        public int getViewType() {
            return viewType;
        }

        public void setViewType(int viewType) {
            this.viewType = viewType;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type gets the same layout and ViewHolder, so viewType plays no part here.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.new_dispatch_trips_items, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
         ((ViewHolder) holder).bindData(((ViewHolder) holder), position);

    }


    @Override
    public int getItemViewType(int position) {
        // Entries built by setUpHeaders all report 0.
        return mHeaderData.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        // Because RecyclerView asks for the count after notifyDataSetChanged, the empty view
        // tracks the list shown after each setFilter.
        if (empty != null) {
            empty.setVisibility(mHeaderData.size() == 0 ? View.VISIBLE : View.GONE);
        }
        return mHeaderData.size();
    }

   public abstract void onClickListener(AssignListItems.AssignsJob item);
    public abstract void changeTime(AssignListItems.AssignsJob item);

    /**
     * Fills a date text and a count text from the first job of the entry at the given position.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView date_tv,count_tv;

        HeaderViewHolder(View itemView) {
            super(itemView);

            date_tv = itemView.findViewById(R.id.date_tv);
            count_tv = itemView.findViewById(R.id.count_tv);
        }

        void bindData(int position) {
            date_tv.setText(mHeaderData.get(position).getItems().get(0).getStringDateLocal());
            count_tv.setText(getCountText(mHeaderData.get(position).getItems().get(0).getStringDateLocal()));
        }


    }

    /**
     * total counts the jobs in the fragment's full data whose local date string equals headerDate,
     * ignoring case. headerTotal counts adapter entries with that date and is then reduced by one.
     * Example: 5 jobs in the full data and 3 entries here give "( 2/5 )".
     */
    private String getCountText(String headerDate)
    {
        int total = 0,headerTotal=0;
        for(int i=0;i<fragment.getAllData().size();i++)
        {

            if(headerDate.equalsIgnoreCase(fragment.getAllData().get(i).getStringDateLocal()))
                total++;
        }

        for(int i=0;i<mHeaderData.size();i++)
        {
            if(headerDate.equalsIgnoreCase(mHeaderData.get(i).getItems().get(0).getStringDateLocal()))
                headerTotal++;
        }
        --headerTotal;
        return "( "+headerTotal+"/"+total+" )";
    }


    /**
     * Replaces the entries and redraws the whole list.
     */
    public void setFilter(List<AssignListItems.AssignsJob> data) {
        setUpHeaders(data);
        notifyDataSetChanged();
    }

    /**
     * Replaces the entries without notifying, so the caller must trigger a refresh before the
     * change shows.
     */
    public void setAllTripsMain(List<AssignListItems.AssignsJob> data) {
        setUpHeaders(data);
    }

    public void setEmpty(View view) {
        this.empty = view;
    }

    public void setListener(OnAssignJobClickListener listener) {
        this.listener = listener;
    }

    /**
     * An out-of-range index throws from List.get; an entry with no jobs returns null.
     */
    public AssignListItems.AssignsJob getItem(int index) {
        if (mHeaderData.get(index).getItems().size() > 0)
            return mHeaderData.get(index).getItems().get(0);
        return null;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.main_view)
        LinearLayout mainView;
        @BindView(R.id.main_card)
        CardView mainCard;
        @BindView(R.id.top_bar)
        LinearLayout mainHeader;
        @BindView(R.id.swipeLayout)
        SwipeLayout swipeLayout;
        @BindView(R.id.timestamp)
        RelativeTimeTextView timeStamp;
        @BindView(R.id.ts_layout)
        LinearLayout tsLayout;
        @BindView(R.id.company_name)
        TextView companyName;
        @BindView(R.id.wav_mark)
        ImageView wavMark;
        @BindView(R.id.action_time)
        TextView actionTime;
        @BindView(R.id.has_notes)
        LinearLayout hasNotes;
        @BindView(R.id.reason_layout)
        LinearLayout reasonLayout;
        @BindView(R.id.cancel_reason)
        TextView reasonTV;
        @BindView(R.id.has_escorts)
        LinearLayout hasEscorts;
        @BindView(R.id.escorts_tv)
        TextView escortsTV;
        @BindView(R.id.vip)
        ImageView vipMark;
        @BindView(R.id.confirmed_mark)
        ImageView confirmedMark;
        @BindView(R.id.ready_btn)
        CardView readyBtn;
        @BindView(R.id.confirm_btn)
        CardView confirmBtn;
        @BindView(R.id.vip_btn)
        CardView vipBtn;


        /**
         * The job from the most recent bind. The click lambdas read it when tapped, so they act on
         * whatever job this recycled holder shows at that moment.
         */
        private AssignListItems.AssignsJob mItem;
        private final View mView;

        private TextView jobType, jobTime, addressDes, status, appointmentTime;
        private LinearLayout mainLayout,forwardBtn;
        private TextView invoiceId;
        private ImageView is_corporate;
        private TextView forwarded,cancelTrip,distance, addressPickup;
        private LinearLayout l4,l3;

        public ViewHolder(View view) {
            super(view);
            // Runs the generated binding, which fills every @BindView field; a missing id fails
            // here, before the lookups below.
            ButterKnife.bind(this, itemView);
            mView = view;
            jobType = mView.findViewById(R.id.job_type);
            actionTime = mView.findViewById(R.id.action_time);
            jobTime = mView.findViewById(R.id.job_time);
            addressDes = mView.findViewById(R.id.address_des);
            addressPickup = mView.findViewById(R.id.pick_address);
            invoiceId = mView.findViewById(R.id.invoice);
            status = mView.findViewById(R.id.status);
            mainLayout = mView.findViewById(R.id.main);
            is_corporate = mView.findViewById(R.id.is_corporate);
            forwarded= mView.findViewById(R.id.forwarded);
            cancelTrip= mView.findViewById(R.id.cancel_trip);
            forwardBtn= mView.findViewById(R.id.forward_btn);
            distance= mView.findViewById(R.id.distance);
            l3= mView.findViewById(R.id.l3);
            appointmentTime=mView.findViewById(R.id.appointment_date);
            l4= mView.findViewById(R.id.l4);
        }

        /**
         * holder is the same object as this; mItem is replaced on each bind.
         */
        void bindData(final ViewHolder holder, final int position) {

            mItem = (AssignListItems.AssignsJob) mHeaderData.get(position).getItems().get(0);

            holder.forwarded.setTypeface(font);
            holder.invoiceId.setTypeface(font);

            // A null job type would throw here; the value "cooperate" shows the corporate icon.
            if (mItem.getJobType().equalsIgnoreCase("cooperate"))
                holder.is_corporate.setVisibility(View.VISIBLE);
            else
                holder.is_corporate.setVisibility(View.GONE);

            holder.forwarded.setVisibility(View.VISIBLE);

            holder.jobType.setText(mItem.getPriorityClient().getDisplayName());
            System.out.println("===="+"getDisplayName===="+mItem.getPriorityClient().getDisplayName());


            // When there is no driver, the text is set to empty so a recycled row does not keep an
            // earlier name.
            AssignDriverModel assignDriverModel = mItem.getDriver();
            if (null != assignDriverModel) {

                holder.forwarded.setText(mItem.getDriver().getDisplayName());

            } else {
                holder.forwarded.setText("");
            }

            // A formatted schedule time containing "2200" or "10:00 PM" in one of three casings is
            // shown as "Will Call"; a format failure clears the text.
            try {
                String jobTimeString = DateUtils.standardFormat(mItem.getScheduleTime());
                if (jobTimeString.contains("2200") || jobTimeString.contains("10:00 PM") || jobTimeString.contains("10:00 pm") || jobTimeString.contains("10:00 Pm")) {
                    jobTimeString = "Will Call";
                }
                holder.jobTime.setText(jobTimeString);
            } catch (Exception e) {
                // A formatting failure is logged, and the text is cleared.
                e.printStackTrace();
                holder.jobTime.setText("");
            }


            try {

                // Shows "Appointment: " followed by the time only; if parsing fails, the line is
                // left empty.
                holder.appointmentTime.setText(MessageFormat.format("Appointment: {0}", DateUtils.standardFormatJustTime(mItem.getAppointmentTime())));
            } catch (Exception e) {
                e.printStackTrace();
                holder.appointmentTime.setText("");
            }

            holder.addressDes.setText(mItem.getJobDestinationAddress());
            holder.addressPickup.setText(mItem.getJobOriginAddress());
            holder.invoiceId.setText(mItem.getTripId());
            // The last action time is shown when it formats, and its view is hidden when
            // formatting fails.
            try {
                System.out.println(mItem.getPriorityClient().getDisplayName()+"==ttttt="+mItem.getId()+"----"+mItem.getTripId());
                String jobTimeString = DateUtils.standardFormat(mItem.getLastActionTime());
                holder.actionTime.setText(jobTimeString);
                holder.actionTime.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
                holder.actionTime.setVisibility(View.GONE);
            }

            // tapping the header lets the time be changed for trips still open
            holder.mainHeader.setOnClickListener(view -> {
                if (!mItem.isReadyForPickup())
                    if (!mItem.getJobStatus().equalsIgnoreCase("finished") && !mItem.getStatus().equalsIgnoreCase("cancelled")) {
                        if (mItem.getJobStatus().equalsIgnoreCase("pending") || mItem.getJobStatus().equalsIgnoreCase("Offered")
                                || mItem.getJobStatus().equalsIgnoreCase("accepted") || mItem.getJobStatus().equalsIgnoreCase("Marketplaced")
                                || mItem.getJobStatus().equalsIgnoreCase("cancelled")&& !mItem.getStatus().equalsIgnoreCase("cancelled")) {
                            changeTime(mItem);
                        }

                    }
            });

            // Reset first because holders are recycled; only the cancelled branches below show it
            // again.
            holder.reasonLayout.setVisibility(View.GONE);

            // Closed trips have jobStatus finished or status cancelled. They lose swipe, forward,
            // cancel and the edit icon, get a white header, and show their status text, plus the
            // change reason when jobStatus is Cancelled.
            if (mItem.getJobStatus().equalsIgnoreCase("finished") || mItem.getStatus().equalsIgnoreCase("cancelled")) {

                holder.cancelTrip.setVisibility(View.GONE);
                holder.forwardBtn.setVisibility(View.GONE);
                holder.swipeLayout.setSwipeEnabled(false);
                holder.jobTime.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);

                holder.tsLayout.setVisibility(View.GONE);
                holder.status.setVisibility(View.VISIBLE);
                holder.mainHeader.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.white));

                if (mItem.getJobStatus().equalsIgnoreCase("Cancelled")) {
                    String reason = mItem.getChangeReason();
                    holder.reasonLayout.setVisibility(View.VISIBLE);
                    holder.reasonTV.setText(Utils.everyFirstLetterOfWordCap(reason));
                    holder.status.setText(Utils.everyFirstLetterOfWordCap(mItem.getJobStatus()));
                } else {
                    holder.reasonLayout.setVisibility(View.GONE);
                    holder.status.setText(Utils.everyFirstLetterOfWordCap(mItem.getJobStatus()));
                }


            } else {

                // Open trips: the forward and cancel actions appear here, though the status check
                // further down may hide them again.
                holder.cancelTrip.setVisibility(View.VISIBLE);
                holder.forwardBtn.setVisibility(View.VISIBLE);

                holder.forwardBtn.setOnClickListener(view -> {
                    // Starts the assign-driver screen for a result through the fragment, passing
                    // the job id, type, pickup coordinates and both rate values.
                    ActivityUtils.startAssignDriverListActivityResult(fragment, mItem.getId(), mItem.getJobType(),
                            true, false, false, mItem.getJobOriginLatitude(), mItem.getJobOriginLongitude(), mItem.getPreSpecialRate(), mItem.getSpecialRate());
                });

                holder.cancelTrip.setOnClickListener(view -> {
                    // Hands the job id to the fragment's dialog.
                    fragment.showTripDropFwdDialog(mItem.getId());

                });

                holder.swipeLayout.setSwipeEnabled(true);

                // Ready trips get a green header, and the elapsed time since readySince replaces
                // the status text. If readySince cannot be parsed, the timestamp is cleared.
                if (mItem.isReadyForPickup()) {
                    holder.mainHeader.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.green_ready));
                    try {
                        handleDate(holder.timeStamp, mItem.getReadySince());
                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.timeStamp.setText("");
                    }

                    holder.status.setVisibility(View.GONE);
                    holder.tsLayout.setVisibility(View.VISIBLE);
                    holder.jobTime.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    holder.tsLayout.setVisibility(View.GONE);
                    holder.status.setVisibility(View.VISIBLE);
                    // jobStatus cancelled together with status declined is shown as "Rejected"
                    // with the change reason; any other not-ready open trip shows its capitalised
                    // status and gets the edit icon on the job time.
                    if (mItem.getJobStatus().equalsIgnoreCase("cancelled")&& mItem.getStatus().equalsIgnoreCase("declined")) {
                        String reason = mItem.getChangeReason();
                        holder.reasonLayout.setVisibility(View.VISIBLE);
                        holder.reasonTV.setText(Utils.everyFirstLetterOfWordCap(reason));
                        holder.status.setText("Rejected");
                    }
                    else {
                        holder.reasonLayout.setVisibility(View.GONE);
                        holder.status.setText(Utils.everyFirstLetterOfWordCap(mItem.getJobStatus()));
                    }
                    holder.mainHeader.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.white));
                    holder.jobTime.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.edit_details, 0);
                }


                // Runs after the colour set above, so the red colour wins for an unready trip
                // whose schedule time is now, past or unparsable. The white header set for
                // in-progress and other statuses below can still replace it.
                if (isExpire(mItem.getScheduleTime()) && !mItem.isReadyForPickup()) {
                    holder.mainHeader.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.red_expire));

                }


                // Pending, offered, accepted, marketplaced, charged, an empty jobStatus, an empty
                // status, or jobStatus cancelled with status not cancelled keep forward, cancel
                // and swipe. Arrived, started, completed and onway keep swipe only, without the
                // edit icon, on a white header. Any other status also loses swipe.
                if (mItem.getJobStatus().equalsIgnoreCase("pending") || mItem.getJobStatus().equalsIgnoreCase("Offered")
                        || mItem.getJobStatus().equalsIgnoreCase("accepted") || mItem.getJobStatus().equalsIgnoreCase("Marketplaced")
                        || mItem.getJobStatus().equalsIgnoreCase("charged")
                        || mItem.getJobStatus().equalsIgnoreCase("")|| mItem.getStatus().equalsIgnoreCase("")
                        || mItem.getJobStatus().equalsIgnoreCase("cancelled")&& !mItem.getStatus().equalsIgnoreCase("cancelled")) {
                    holder.forwardBtn.setVisibility(View.VISIBLE);
                    holder.cancelTrip.setVisibility(View.VISIBLE);

                    holder.swipeLayout.setSwipeEnabled(true);

                } else {

                    if (mItem.getJobStatus().equalsIgnoreCase("arrived") || mItem.getJobStatus().equalsIgnoreCase("started")
                            || mItem.getJobStatus().equalsIgnoreCase("completed") || mItem.getJobStatus().equalsIgnoreCase("onway")) {
                        holder.swipeLayout.setSwipeEnabled(true);
                        holder.forwardBtn.setVisibility(View.GONE);
                        holder.cancelTrip.setVisibility(View.GONE);
                        holder.jobTime.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                        holder.mainHeader.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.white));
                    } else {
                        holder.forwardBtn.setVisibility(View.GONE);
                        holder.cancelTrip.setVisibility(View.GONE);
                        holder.swipeLayout.setSwipeEnabled(false);
                        holder.jobTime.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                        holder.mainHeader.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.white));
                    }

                }
            }

            // The VIP and confirmed marks are set on every bind so recycled rows do not keep stale
            // state.
            if (mItem.isVIP()) {
                holder.vipMark.setVisibility(View.VISIBLE);
            } else {
                holder.vipMark.setVisibility(View.GONE);
            }

            if (mItem.isConfirmed()) {
                holder.confirmedMark.setVisibility(View.VISIBLE);
            } else {
                holder.confirmedMark.setVisibility(View.GONE);
            }

            // Closes a swipe panel that a recycled row may have left open.
            holder.swipeLayout.animateReset();
            // Each button reports the position captured at bind time, a key string, and the flag
            // to apply. Example: a trip already ready sends READY with false. The panel is then
            // closed even when no listener is set.
            holder.readyBtn.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onSwipeButtonsClick(position,"READY",!mItem.isReadyForPickup());
                }
                holder.swipeLayout.animateReset();
            });
            holder.confirmBtn.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onSwipeButtonsClick(position,"CONFIRMED",!mItem.isConfirmed());
                }
                holder.swipeLayout.animateReset();
            });
            holder.vipBtn.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onSwipeButtonsClick(position,"VIP",!mItem.isVIP());
                }
                holder.swipeLayout.animateReset();
            });



            // Listen Swipe events:
            holder.swipeLayout.setOnSwipeListener(new SwipeLayout.OnSwipeListener() {
                @Override
                public void onBeginSwipe(SwipeLayout swipeLayout, boolean moveToRight) {
                }

                @Override
                public void onLeftStickyEdge(SwipeLayout swipeLayout, boolean moveToRight) {
                }

                @Override
                public void onRightStickyEdge(SwipeLayout swipeLayout, boolean moveToRight) {
                }

                @Override
                public void onSwipeClampReached(SwipeLayout swipeLayout, boolean isFirst) {
                }
            });

            // The job's company type is matched, ignoring case, against the application's list;
            // the last match wins, and with no match the name stays empty.
            List<CompaniesNameList> companyNames = MyApplication.getCompanyNameList();
            String companyName = "";
            for (int i = 0; i < companyNames.size(); i++) {
                if (mItem.getCompanyType().equalsIgnoreCase(companyNames.get(i).getValue()))
                    companyName = companyNames.get(i).getTitle();
            }


            // The trailing else pairs with this outer if, since the inner chain ends in its own
            // else. A company title is used for non-priority jobs with a found company, or for
            // cooperate jobs. One specific title becomes one of two fixed labels, chosen by
            // whether fileType is non-empty. Every other case shows the dispatch_order string.
            if ((!mItem.getJobType().equalsIgnoreCase("priority") && !TextUtils.isEmpty(companyName)) || mItem.getJobType().equalsIgnoreCase("cooperate"))
                if(companyName.equals("American Logistics") && mItem.getFileType() != null && ! mItem.getFileType().isEmpty()) {
                    holder.companyName.setText("ALC Marketplace");
                }else if(companyName.equals("American Logistics") ){
                    holder.companyName.setText("ALC Bolt");
                }else {
                    holder.companyName.setText(companyName);
                }
            else
                holder.companyName.setText(R.string.dispatch_order);


            holder.l3.setVisibility(View.VISIBLE);
            holder.l4.setVisibility(View.VISIBLE);

            if (mItem.getNoOfEscorts() > 0) {
                holder.hasEscorts.setVisibility(View.VISIBLE);
                holder.escortsTV.setText("Escorts: " + mItem.getNoOfEscorts());
            } else
                holder.hasEscorts.setVisibility(View.GONE);

            // Hidden by default; shown only for the requirement "w", "WAV" or "Wheelchair",
            // ignoring case.
            holder.wavMark.setVisibility(View.GONE);

            // Example: requirement "WAV" with mileage 3.456 gives "WAV, 3.46 miles"; no
            // requirement with mileage 0 gives "Mileage: N/A". String.format uses the default
            // locale for the decimal mark.
            String distanceString = "";
            if (mItem.getTripRequirement() != null && mItem.getTripRequirement().length() > 0) {
                if (mItem.getTripRequirement().equalsIgnoreCase("w") || mItem.getTripRequirement().equalsIgnoreCase("WAV")
                        || mItem.getTripRequirement().equalsIgnoreCase("Wheelchair")) {
                    holder.wavMark.setVisibility(View.VISIBLE);
                } else {
                    holder.wavMark.setVisibility(View.GONE);
                }

                if (mItem.getMilage() > 0) {
                    String m = String.format("%.2f", mItem.getMilage());
                    distanceString = mItem.getTripRequirement() + ", " + m + " miles";
                } else {
                    distanceString = mItem.getTripRequirement() + ", Mileage: N/A";
                }

            } else {
                if (mItem.getMilage() > 0) {
                    String m = String.format("%.2f", mItem.getMilage());
                    distanceString = m + " miles";
                } else {
                    distanceString = "Mileage: N/A";
                }
            }

            holder.distance.setText(distanceString);

            holder.mainCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    System.out.println("==onClick===");
                    // Opens the marketplace detail for the job only when the network is reachable;
                    // otherwise an error is shown on the card.
                    if (Utils.isInternetAvailable(mainCard.getContext())) {
                        ActivityUtils.startMarketplaceDetail(mainCard.getContext(), mItem.getId(), false, mItem.getChangeReason());

                    } else
                        Utils.showError(mainCard, mainCard.getContext().getResources().getString(R.string.internet_not_enabled));

                }
            });

            // The notes indicator appears only for non-null, non-empty combined notes.
            if (mItem.getCombineNotes() != null && mItem.getCombineNotes().length() > 0) {
                holder.hasNotes.setVisibility(View.VISIBLE);
            } else {
                holder.hasNotes.setVisibility(View.GONE);
            }


        }
    }

    /**
     * Counts a trip as expired unless its schedule time parses and is strictly in the future; a
     * parse failure yields true.
     */
    private boolean isExpire(String jobTime) {
        DateTime dt = null;
        try {
            dt = DateUtils.parseIso(jobTime);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (dt == null)
            return true;
        else if (dt.isAfterNow())
            return false;
        else
            return true;

    }

    /**
     * Parses the ISO time, converts it to a Date through its millisecond value, and shows
     * printDifference222 of that date against the current time. Parse errors reach the caller,
     * which clears the text.
     */
    private void handleDate(RelativeTimeTextView ts, String lt) throws Exception {

        DateTime dt = DateUtils.parseIso(lt);
        java.util.Date date = new Date(dt.getMillis());
        String s = DateUtils.printDifference222(date, new java.util.Date());
        ts.setText(s);
    }


    public interface OnAssignJobClickListener {

        void onSwipeRight(int pos);

        void onSwipeLeft(int pos);

        void onClick(int position, int value);

        /**
         * Called from the three swipe buttons with the keys "READY", "CONFIRMED" or "VIP", and
         * isEnable set to the opposite of the job's current flag.
         */
        void onSwipeButtonsClick(int pos,String keyType,boolean isEnable);
    }
}
