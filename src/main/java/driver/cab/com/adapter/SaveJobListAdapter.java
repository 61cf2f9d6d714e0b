/*
 * Fills one list row per saved ServerFareCalculation, reusing a recycled row when the list view
 * supplies one. Every text field is written on each call, so a reused row never shows the previous
 * item's values. A missing pickup, a null time or a time that cannot be formatted shows as blank
 * text instead of failing the row.
 */
package driver.cab.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import driver.cab.com.R;
import driver.cab.com.communication.models.ServerFareCalculation;
import driver.cab.com.utils.DateUtils;

import java.util.List;

/**
 * Saved fare estimations of one day: member name, phone, pickup address and pickup time.
 */
public class SaveJobListAdapter extends ArrayAdapter<ServerFareCalculation> {

    /**
     * The row layout id from the constructor, used whenever no recycled row is given.
     */
    private final int resource;

    public SaveJobListAdapter(Context context, int resource, List<ServerFareCalculation> list) {
        super(context, resource, list);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row comes from the same layout, so its views can be found and refilled as
        // they are.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        ServerFareCalculation item = getItem(position);
        ((TextView) view.findViewById(R.id.name)).setText(item.getName());
        ((TextView) view.findViewById(R.id.contact_no)).setText(item.getContactNo());
        ((TextView) view.findViewById(R.id.pick_from)).setText(
                item.getPickUpBean() != null ? item.getPickUpBean().getAddress() : "");
        // Starts empty, so both a null pickup time and a formatting error clear any time left in a
        // reused row.
        String time = "";
        try {
            if (item.getPickUpTime() != null)
                time = DateUtils.standardFormat(item.getPickUpTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((TextView) view.findViewById(R.id.pick_time)).setText(time);
        return view;
    }
}
