/*
 * Binds DispatchNoti items to rows in the order of the list it is given, without sorting. setData
 * only swaps the list, so the caller must notify the adapter afterwards. A null or empty title
 * hides the title view, and the time stays blank when created is null or cannot be formatted.
 */
package driver.cab.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import driver.cab.com.R;
import driver.cab.com.communication.models.DispatchNoti;
import driver.cab.com.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The dispatcher's news feed: the newest notification first, each with its title, message and
 * time.
 */
public class NewsListAdapter extends RecyclerView.Adapter<NewsListAdapter.ViewHolder> {

    private final Context mContext;
    /**
     * Never null: null input becomes an empty list, so getItemCount returns 0.
     */
    private List<DispatchNoti> data;

    public NewsListAdapter(Context context, List<DispatchNoti> data) {
        this.mContext = context;
        this.data = data != null ? data : new ArrayList<>();
    }

    public void setData(List<DispatchNoti> data) {
        this.data = data != null ? data : new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the constructor's context rather than the parent's.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.news_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DispatchNoti noti = data.get(position);
        holder.title.setText(noti.getTitle());
        // Visibility is set on every bind because a recycled row keeps the state of the item it
        // showed last.
        holder.title.setVisibility(noti.getTitle() == null || noti.getTitle().isEmpty() ? View.GONE : View.VISIBLE);
        holder.message.setText(noti.getMessage());
        // Starts empty so a recycled row does not keep an earlier item's time; a null created
        // value or an exception from DateUtils.standardFormat leaves it empty.
        String time = "";
        try {
            if (noti.getCreated() != null)
                time = DateUtils.standardFormat(noti.getCreated());
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.time.setText(time);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView message;
        final TextView time;

        ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            message = view.findViewById(R.id.message);
            time = view.findViewById(R.id.time);
        }
    }
}
