/*
 * Shows one tile per date from the future-trips count response, with month, day and year taken
 * from the item id and the number of trips under it. Each item's isSelected flag picks between a
 * filled blue style and a grey style. A tap is passed to FutureTripsFragment.datesListClick with
 * the row's position, but only while the fragment's progress view is INVISIBLE, so selection
 * changes are driven by the fragment.
 */
package driver.cab.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import driver.cab.com.DispatcherModule.ui.fragments.FutureTripsFragment;
import driver.cab.com.R;
import driver.cab.com.communication.response.FutureTripsCountResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DatesListAdapter extends RecyclerView.Adapter<DatesListAdapter.ViewHolder> {
    private List<FutureTripsCountResponse.TripDateAndCount> results;
    private Context mContext;
    private FutureTripsFragment fragment;
    private View empty;
    private OnClickItemListener listener;
    /**
     * Parses item ids written as month-day-year with dashes. The formats below pull single parts
     * out of the parsed Date, and the month name follows the device's default locale.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault());
    private SimpleDateFormat parseWeekFormat = new SimpleDateFormat("E", Locale.getDefault());
    private SimpleDateFormat parseMonthFormat = new SimpleDateFormat("MMM", Locale.getDefault());
    private SimpleDateFormat parseDateFormat = new SimpleDateFormat("dd", Locale.getDefault());
    private SimpleDateFormat parseYearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());

    public DatesListAdapter(Context context, FutureTripsFragment fragment, List<FutureTripsCountResponse.TripDateAndCount> results) {
        this.mContext = context;
        this.results = results;
        this.fragment = fragment;
    }


    /**
     * Keeps the passed list itself and rebinds every tile. A null list gives zero tiles.
     */
    public void setData(List<FutureTripsCountResponse.TripDateAndCount> results) {
        this.results = new ArrayList<>();
        this.results = results;
        notifyDataSetChanged();
    }



    public void setEmpty(View empty) {
        this.empty = empty;
    }

    @Override
    public DatesListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem = layoutInflater.inflate(R.layout.items_recyclerview_dates, parent, false);
        ViewHolder viewHolder = new ViewHolder(listItem);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final DatesListAdapter.ViewHolder holder, final int position) {
        final FutureTripsCountResponse.TripDateAndCount object = results.get(position);

        try {
            // On a ParseException the stack trace is printed and the month, day and year texts are
            // not set on this bind, so a recycled tile keeps its old values.
            Date date = formatter.parse(object.get_id());

            String month = parseMonthFormat.format(date);
            holder.monTV.setText(month);

            String mDate = parseDateFormat.format(date);
            holder.dateTV.setText(mDate);

            String year = parseYearFormat.format(date);
            holder.yearTV.setText(year);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        // Appending an empty string passes text to setText, so a numeric total is shown as digits
        // and never read as a string resource id.
        holder.countTV.setText(object.getTotal()+"");

        // Both branches restyle all four views so recycled tiles don't keep the previous selection
        // state.
        if (object.isSelected()) {
            holder.root.setBackground(mContext.getResources().getDrawable(R.drawable.circle_blue));
            holder.monTV.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.dateTV.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.yearTV.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.countTV.setBackground(mContext.getResources().getDrawable(R.drawable.circle_blue_stroke));
        } else {
            holder.root.setBackground(mContext.getResources().getDrawable(R.drawable.circle_grey_white));
            holder.monTV.setTextColor(mContext.getResources().getColor(R.color.text_color));
            holder.dateTV.setTextColor(mContext.getResources().getColor(R.color.text_color));
            holder.yearTV.setTextColor(mContext.getResources().getColor(R.color.text_color));
            holder.countTV.setBackground(mContext.getResources().getDrawable(R.drawable.circle_black));
        }


        // Ignore taps while the fragment is still loading
        holder.itemView.setOnClickListener(view -> {
            if (fragment.getProgressVisibility() == View.INVISIBLE) {
                fragment.datesListClick(position);
            }
        });
    }


    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private OnClickItemListener listener;

        public TextView countTV;
        public TextView monTV;
        public TextView dateTV;
        public TextView yearTV;
        public LinearLayout root;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            root = itemView.findViewById(R.id.root);
            monTV = itemView.findViewById(R.id.mon);
            dateTV = itemView.findViewById(R.id.date);
            yearTV = itemView.findViewById(R.id.year);
            countTV = itemView.findViewById(R.id.count);
        }

        public void setListener(OnClickItemListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            if (listener != null)
                listener.onClickItem(getLayoutPosition());

        }

    }

    /**
     * A null list counts as zero tiles.
     */
    @Override
    public int getItemCount() {
        if (results != null) {
            return results.size();
        }
        return 0;
    }

    public void setListener(OnClickItemListener listener) {
        this.listener = listener;
        notifyDataSetChanged();
    }

    public interface OnClickItemListener {
        void onClickItem(int position);
    }

    /**
     * Returns the list currently held, which is the one last passed in.
     */
    public List<FutureTripsCountResponse.TripDateAndCount> getData() {
        return results;
    }
}
