/*
 * Feeds car options to a spinner-style widget. getView and getDropDownView fill the same
 * car_selection_item layout with type, seats and an image loaded by Picasso, so the closed and
 * open states look alike.
 */
package driver.cab.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import driver.cab.com.R;
import driver.cab.com.communication.models.CarSelectionItem;

import java.util.List;

public class CabSelectionAdapter extends BaseAdapter {
    private List<CarSelectionItem> data;
    private Context mContext;
    private int currentPosition = 0;

    public CabSelectionAdapter(Context context, List<CarSelectionItem> data) {
        this.mContext = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CarSelectionItem getItem(int i) {
        return data.get(i);
    }

    /**
     * Every item reports id 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getDropDownView(final int position, View view, ViewGroup parent) {

        // A recycled view is reused and a new one is inflated only when none is passed in.
        if (view == null) {
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            view = mInflater.inflate(R.layout.car_selection_item, parent, false);
        }
        ImageView pic = view.findViewById(R.id.cab_pic);
        TextView seats = view.findViewById(R.id.cab_seats);
        TextView type = view.findViewById(R.id.cab_type);
        type.setText(data.get(position).getType());
        seats.setText(data.get(position).getSeats());
        // Picasso loads asynchronously. A new request on the same ImageView replaces any earlier
        // one, so a recycled row gets the right image.
        Picasso.get().load(data.get(position).getImage()).into(pic);
        return view;
    }

    /**
     * Same binding as getDropDownView, used for the selected item shown while the widget is
     * closed.
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        if (view == null) {
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            view = mInflater.inflate(R.layout.car_selection_item, viewGroup, false);
        }
        ImageView pic = view.findViewById(R.id.cab_pic);
        TextView seats = view.findViewById(R.id.cab_seats);
        TextView type = view.findViewById(R.id.cab_type);
        type.setText(data.get(position).getType());
        seats.setText(data.get(position).getSeats());
        Picasso.get().load(data.get(position).getImage()).into(pic);

        return view;
    }

    /**
     * Returns the list given to the constructor.
     */
    public List<CarSelectionItem> getData() {
        return this.data;
    }
}
