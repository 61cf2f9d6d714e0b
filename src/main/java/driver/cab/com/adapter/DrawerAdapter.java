/*
 * Shows one row per DrawerItem and keeps one selected position, which a tap sets or the host sets
 * through the setPossitionIndex methods. Every change of selection rebinds all rows, which also
 * rereads the unread flags from SharedPrefers, so the badges are only as fresh as the last rebind.
 * A tap moves the highlight first and then reports the row's current position to the listener.
 */
package driver.cab.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import driver.cab.com.R;
import driver.cab.com.drawer.DrawerItem;
import driver.cab.com.drawer.NormalDrawerItem;
import driver.cab.com.utils.SharedPrefers;

import java.util.List;

/**
 * Rows of the navigation drawer. The selected row is highlighted, and a dot marks the assigned
 * trips entry (tag "1") and the support entry (tag "6") while they have unread messages.
 */
public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.ViewHolder> {

    private final Context mContext;
    private final List<DrawerItem> items;
    /**
     * Optional; a tap without a listener still moves the highlight.
     */
    private OnClickItemListener listener;
    /**
     * Index into items; it is not checked against the list size, so a value past the end
     * highlights no row.
     */
    private int selected = 0;

    public DrawerAdapter(Context context, List<DrawerItem> items) {
        this.mContext = context;
        this.items = items;
    }

    public void setListener(OnClickItemListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DrawerItem item = items.get(position);
        holder.title.setText(item.getTitle());
        // Only NormalDrawerItem supplies an icon resource; other item types get no
        // setImageResource call here.
        if (item instanceof NormalDrawerItem) {
            holder.icon.setImageResource(((NormalDrawerItem) item).getPic());
        }
        holder.itemView.setBackgroundResource(position == selected ? R.color.lightest_gray : R.color.transparent);
        holder.badge.setVisibility(hasUnread(item.getTag()) ? View.VISIBLE : View.GONE);
        // The position is read from the holder at tap time because the position bound earlier can
        // be stale after items move; NO_POSITION during a layout pass is ignored.
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION)
                return;
            setSelected(pos);
            if (listener != null)
                listener.onClickItem(pos);
        });
    }

    /**
     * Tag "1" shows the dot if the offered or accepted flag is set, and tag "6" if the dispatch or
     * dispute flag is; any other tag, null included, never does. The flags are read on every bind,
     * not cached.
     */
    private boolean hasUnread(String tag) {
        if ("1".equals(tag)) {
            return SharedPrefers.getBoolean(mContext, "msg_offered", false)
                    || SharedPrefers.getBoolean(mContext, "msg_accepted", false);
        }
        if ("6".equals(tag)) {
            return SharedPrefers.getBoolean(mContext, "msg_dispatch", false)
                    || SharedPrefers.getBoolean(mContext, "msg_dispute", false);
        }
        return false;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return items == null ? 0 : items.size();
    }

    /**
     * notifyDataSetChanged rebinds every row, so the old highlight is cleared as well as the new
     * one set.
     */
    private void setSelected(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    /** Highlights the first row (home). */
    public void setPossitionIndexOne() {
        setSelected(0);
    }

    /** Highlights the second row (assigned trips). */
    public void setPossitionIndexTwo() {
        setSelected(1);
    }

    /** Highlights the third row (trip history). */
    public void setPossitionIndexThree() {
        setSelected(2);
    }

    /** Highlights the fifth row. */
    public void setPossitionIndexFive() {
        setSelected(4);
    }

    public interface OnClickItemListener {
        void onClickItem(int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final View badge;

        ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.icon);
            title = view.findViewById(R.id.title);
            badge = view.findViewById(R.id.badge);
        }
    }
}
