/*
 * Shows a checklist that must be fully ticked before a trip starts, and reports to a listener
 * fragment only when every item is ticked. The title picks the items: a title containing "wav" in
 * any case gives four wheelchair checks, and any other title gives nine vehicle checks.
 * TripChecklistAdapter receives this dialog and dataList, the same list that onClick and
 * setCountTV read and change. setCountTV refreshes the count label and the select-all box from
 * that list. Pressing done while any item is unticked shows a warning banner instead of calling
 * the listener.
 */
package driver.cab.com.dialog;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.irozon.sneaker.Sneaker;

import driver.cab.com.R;
import driver.cab.com.adapter.TripChecklistAdapter;
import driver.cab.com.communication.models.TripCheckList;

import java.util.ArrayList;
import java.util.List;

public class TripChecklistDialog extends DialogFragment implements View.OnClickListener{

    //----------Main declaration part starts-----------//

    TripChecklistDialogClickListener myListener;

    private Activity myActivity;
    private View fragmentView;
    RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;

    private TextView countTV;

    private ImageView selectAllCheckbox;
    private RelativeLayout selectAllLayout;

    private TextView titleTV;
    private TextView subTitleTV;
    private TextView doneBtn;

    private String title;
    private String subTitle;

    /**
     * Rebuilt in each onViewCreated, so ticks are lost whenever the view is recreated.
     */
    private List<TripCheckList> dataList;
    private TripChecklistAdapter adapter;

    /**
     * Records whether every item was ticked at the last setCountTV call; the select-all click
     * inverts it.
     */
    private boolean isSelectAll = false;

    private Typeface typeface;

    //----------Main declaration part ends-----------//


    //----------User methods part starts-----------//

    // ---Main Constructor---- //
    public TripChecklistDialog() {
    }

    /**
     * The listener, a fragment of the FragmentManager that shows the dialog, is kept as the target
     * fragment and the texts as arguments, so a dialog restored after recreation keeps its list and
     * reports to the recreated screen. The activity is kept here so it exists before attach, and
     * onAttach sets it again.
     */
    public static TripChecklistDialog newInstance(TripChecklistDialogClickListener mListener, Activity myActivity, String titleVal, String subTitleVal) {
        TripChecklistDialog dialog = new TripChecklistDialog();
        dialog.title = titleVal;
        dialog.subTitle = subTitleVal;
        dialog.myActivity = myActivity;
        Bundle args = new Bundle();
        args.putString("title", titleVal);
        args.putString("subTitle", subTitleVal);
        dialog.setArguments(args);
        dialog.setTargetFragment((Fragment) mListener, 0);
        return dialog;
    }

    // ---Sets Activity of Fragment on Attaching---- //
    @Override
    public void onAttach(Activity myActivity) {
        super.onAttach(myActivity);
        this.myActivity = myActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.PauseDialog);
        myListener = (TripChecklistDialogClickListener) getTargetFragment();
        if (getArguments() != null) {
            // Replaces the fields set in newInstance; after recreation these arguments are the
            // only source of the texts.
            title = getArguments().getString("title");
            subTitle = getArguments().getString("subTitle");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        fragmentView = inflater.inflate(R.layout.dialog_trip_checklist, container, false);

        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);

        return fragmentView;

    }

    //OnViewCreated
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Needs myActivity, which newInstance or onAttach has set before this runs; the typeface
        // is used only by the warning banner.
        typeface =  Typeface.createFromAsset(myActivity.getResources().getAssets(), "fonts/helviteca.otf");

        countTV = view.findViewById(R.id.count);
        selectAllCheckbox = view.findViewById(R.id.select_all_checkbox);
        selectAllLayout = view.findViewById(R.id.select_all_layout);

        titleTV = view.findViewById(R.id.title);
        subTitleTV = view.findViewById(R.id.sub_title);
        recyclerView = view.findViewById(R.id.recycler_view);
        doneBtn = view.findViewById(R.id.done_btn);

        titleTV.setText(title);
        subTitleTV.setText(subTitle);

        // A span count of 1 lays the grid out as a single-column list.
        gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        dataList = new ArrayList<>();
        // Lowercasing before the substring test means titles such as "WAV Trip" or "Pre-wav check"
        // both select the wheelchair list; a null title selects the general list.
        if(title!=null && title.toLowerCase().contains("wav")) {
            dataList.add(new TripCheckList("Ramp is lifted"));
            dataList.add(new TripCheckList("Back doors are locked"));
            dataList.add(new TripCheckList("Wheelchair is properly strapped"));
            dataList.add(new TripCheckList("Lock wheels of wheelchair"));
        } else {
                dataList.add(new TripCheckList("Brake"));
                dataList.add(new TripCheckList("Headlights"));
                dataList.add(new TripCheckList("Signal Lights"));
                dataList.add(new TripCheckList("Steering"));
                dataList.add(new TripCheckList("Tires"));
                dataList.add(new TripCheckList("Windshield Wipers"));
                dataList.add(new TripCheckList("Mirrors"));
                dataList.add(new TripCheckList("Seat Belts"));
                dataList.add(new TripCheckList("Horn"));
        }
        adapter = new TripChecklistAdapter(getActivity(), this, dataList);
        recyclerView.setAdapter(adapter);

        doneBtn.setOnClickListener(this);
        selectAllLayout.setOnClickListener(this);

        // Runs once after the list is built so the label and the select-all box match the list
        // from the start.
        setCountTV();

    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.done_btn:

                // The first unticked item ends the scan; an empty list would count as fully
                // ticked, but both lists built above have items.
                boolean allSelected = true;
                for(TripCheckList item : dataList) {
                    if(!item.isSelected()){
                        allSelected = false;
                        break;
                    }
                }

                if(allSelected) {
                   myListener.onTripChecklistDialogDoneButtonClick(this);
                } else {
                    // The banner is attached to this fragment, and the dialog stays open so the
                    // checklist can be finished.
                    Sneaker.with(this) // Activity, Fragment or ViewGroup
                            .setTitle("Warning!!") // Title of Sneaker
                            .setMessage("Please fill checklist before starting the trip! ") // Message.
                            .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                            .setTypeface(typeface)
                            .setCornerRadius(8)
                            .sneakWarning(); // Sneak a Sneaker with a Warning style.
                }
                break;
            case R.id.select_all_layout:
                // If every item was ticked, this unticks them all; otherwise it ticks them all,
                // even those already ticked. For example, with 3 of 9 ticked isSelectAll is false,
                // so all nine become ticked and the label shows 9/9.
                boolean select = !isSelectAll;
                for (TripCheckList item : dataList) item.setSelected(select);
                // A full refresh is needed because every row may have changed.
                adapter.notifyDataSetChanged();
                setCountTV();
                break;
        }
    }

    /**
     * Counts the ticked items: 4 of 9 shows "4/9" with the empty box, while 9 of 9 shows "9/9",
     * the filled box and sets isSelectAll.
     */
    public void setCountTV() {
        int count = 0;
        for(int i = 0; i < dataList.size(); i++) {
            if(dataList.get(i).isSelected()){
                count++;
            }
        }
        countTV.setText(count+"/"+dataList.size());
        if(count == dataList.size()) {
            selectAllCheckbox.setImageResource(R.drawable.check_box_filled);
            isSelectAll = true;
        } else {
            selectAllCheckbox.setImageResource(R.drawable.check_box_selection);
            isSelectAll = false;
        }
    }


    //----------User methods part ends-----------//

    //----------User Listener part starts-----------//

    public interface TripChecklistDialogClickListener {
        /**
         * Called only after every item is ticked; the implementer decides whether to dismiss the
         * dialog.
         */
        void onTripChecklistDialogDoneButtonClick(DialogFragment dialog);
    }

    //----------User Listener part ends-----------//
}
