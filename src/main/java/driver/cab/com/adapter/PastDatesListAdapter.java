/*
 * Turns each TripDateAndCount into a round date cell: the day string is parsed with formatter,
 * then shown again as the month's short name, the two-digit day and the four-digit year, with the
 * trip count beside it. isSelected picks between a blue cell with white text and a grey cell with
 * the normal text color. This class only reads isSelected, so whoever changes it must call setData
 * or a notify method before the colors change. A tap passes the row's position to the fragment,
 * and the fragment decides what to load.
 */
package driver.cab.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import driver.cab.com.DispatcherModule.ui.fragments.PastTripsFragment;
import driver.cab.com.R;
import driver.cab.com.communication.response.FutureTripsCountResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Strip of past days with their trip counts. A tap opens that day's trips in PastTripsFragment,
 * but only while the fragment is not loading.
 */
public class PastDatesListAdapter extends RecyclerView.Adapter<PastDatesListAdapter.ViewHolder> {
    /**
     * The caller's list, kept by reference; setData swaps it, and a null list shows no rows.
     */
    private List<FutureTripsCountResponse.TripDateAndCount> results;
    private Context mContext;
    private PastTripsFragment fragment;
    private View empty;
    /**
     * Each _id is a day in "MM-dd-yyyy" form. Used on the main thread only.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault());
    /**
     * These three re-render the parsed day for the default locale: an _id whose month field is 03
     * and day field 07 shows the locale's short name of the third month, then "07" and the year.
     */
    private SimpleDateFormat parseMonthFormat = new SimpleDateFormat("MMM", Locale.getDefault());
    private SimpleDateFormat parseDateFormat = new SimpleDateFormat("dd", Locale.getDefault());
    private SimpleDateFormat parseYearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());

    public PastDatesListAdapter(Context context, PastTripsFragment fragment, List<FutureTripsCountResponse.TripDateAndCount> results) {
        this.mContext = context;
        this.fragment = fragment;
        this.results = results;
    }

    /**
     * Replaces the whole list and rebinds every row, since notifyDataSetChanged reports no change
     * for a single item.
     */
    public void setData(List<FutureTripsCountResponse.TripDateAndCount> results) {
        this.results = results;
        notifyDataSetChanged();
    }

    public void setEmpty(View empty) {
        this.empty = empty;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // applies the layout's size parameters.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.items_recyclerview_dates, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        FutureTripsCountResponse.TripDateAndCount object = results.get(position);
        // A day that fails to parse keeps the date texts it had.
        try {
            Date date = formatter.parse(object.get_id());
            holder.monTV.setText(parseMonthFormat.format(date));
            holder.dateTV.setText(parseDateFormat.format(date));
            holder.yearTV.setText(parseYearFormat.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Joining with "" turns the count into text, so a total of 5 shows "5"; an int passed
        // straight to setText would be read as a string resource id.
        holder.countTV.setText(object.getTotal() + "");

        // Every styled property is set in both branches, so a recycled cell never keeps the look
        // of the item it showed before.
        int textColor = ContextCompat.getColor(mContext, object.isSelected() ? R.color.white : R.color.text_color);
        holder.root.setBackground(ContextCompat.getDrawable(mContext, object.isSelected() ? R.drawable.circle_blue : R.drawable.circle_grey_white));
        holder.monTV.setTextColor(textColor);
        holder.dateTV.setTextColor(textColor);
        holder.yearTV.setTextColor(textColor);
        holder.countTV.setBackground(ContextCompat.getDrawable(mContext, object.isSelected() ? R.drawable.circle_blue_stroke : R.drawable.circle_black));

        // Taps are ignored while the fragment is still loading.
        holder.itemView.setOnClickListener(view -> {
            if (fragment.getProgressVisibility() == View.INVISIBLE) {
                // Passes the position captured when this row was bound.
                fragment.datesListClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list, which the constructor also accepts, counts as zero rows instead of
        // throwing.
        return results != null ? results.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView countTV, monTV, dateTV, yearTV;
        LinearLayout root;

        /**
         * Looks up the five views once per inflated row, so binding does not repeat findViewById.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            monTV = itemView.findViewById(R.id.mon);
            dateTV = itemView.findViewById(R.id.date);
            yearTV = itemView.findViewById(R.id.year);
            countTV = itemView.findViewById(R.id.count);
        }
    }
}
