package driver.cab.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import driver.cab.com.R;
import driver.cab.com.utils.StackItems;
import driver.cab.com.utils.Utils;

import java.util.List;

/**
 * The trip extras (wait minutes, toll, stops) stacked on the running trip screen. The list is
 * shared with the caller, which refills it in place. Tapping a row calls onClickListner.
 */
public abstract class StackAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<StackItems> items;

    public StackAdapter(Context context, List<StackItems> items) {
        this.mContext = context;
        this.items = items;
    }

    /** Called when a row is tapped. */
    public abstract void onClickListner();

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public StackItems getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.stack_list_item, parent, false);
        StackItems item = getItem(position);
        ((TextView) view.findViewById(R.id.label)).setText(item.getLabel());
        // The toll is an amount in dollars; wait minutes and stops are whole numbers.
        double value = item.getValue();
        ((TextView) view.findViewById(R.id.value)).setText("Toll".equals(item.getLabel())
                ? "$ " + Utils.roundTwoDigits(value) : String.valueOf((int) value));
        view.setOnClickListener(v -> onClickListner());
        return view;
    }
}
