/*
 * Lists the driver's maintenance records with type and cost, and opens the details screen or the
 * add screen from that list. onCreateView builds an inline adapter over the shared records list.
 * onResume fetches the records with RequestMaintenances.getMaintenances on every resume, so a
 * record added on another screen appears on return. The callback replaces records, refreshes the
 * adapter and toggles the empty view. Nothing happens once the fragment's view is gone.
 */
package driver.cab.com.vehicle_maintenance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import driver.cab.com.MyApplication;
import driver.cab.com.R;
import driver.cab.com.communication.models.Maintenances;
import driver.cab.com.utils.UserData;
import driver.cab.com.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The driver's vehicle maintenance records, reloaded each time the screen shows. A record opens
 * MaintenanceDetailsActivity; the add button opens AddVehicleMaintenaceActivity.
 */
public class VehicleMaintenanceFragment extends Fragment {

    /**
     * Owned by the fragment and read by the adapter; only the network callback changes it, on the
     * main thread.
     */
    private final List<Maintenances> records = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private TextView emptyView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vehicle_maintenance, container, false);
        emptyView = view.findViewById(R.id.empty_view);
        view.findViewById(R.id.add_maintenance_btn).setOnClickListener(v ->
                startActivity(new Intent(getContext(), AddVehicleMaintenaceActivity.class)));
        RecyclerView list = view.findViewById(R.id.maintenance_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract; rows
                // look up their views by id on each bind.
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_maintenance, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // The type is passed through Utils.everyFirstLetterOfWordCap, and the cost through
                // Utils.roundTwoDigits with a dollar sign in front.
                Maintenances record = records.get(position);
                ((TextView) holder.itemView.findViewById(R.id.type)).setText(Utils.everyFirstLetterOfWordCap(record.getType()));
                ((TextView) holder.itemView.findViewById(R.id.cost)).setText("$" + Utils.roundTwoDigits(record.getCost()));
                // The record is looked up again at click time by adapter position and sent under
                // MaintenanceDetailsActivity.KEY_DATA, so Maintenances must be usable as an intent
                // extra.
                holder.itemView.setOnClickListener(v -> startActivity(new Intent(getContext(), MaintenanceDetailsActivity.class)
                        .putExtra(MaintenanceDetailsActivity.KEY_DATA, records.get(holder.getAdapterPosition()))));
            }

            @Override
            public int getItemCount() {
                return records.size();
            }
        };
        list.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, including the return from the add and details screens; the
        // Authorization header uses the same JWT prefix as AddServiceActivity.
        MyApplication.getApplication().getRetrofit().create(RequestMaintenances.class)
                .getMaintenances("JWT " + UserData.getToken(getContext()))
                .enqueue(new Callback<RequestMaintenances.ListResponse>() {
                    @Override
                    public void onResponse(Call<RequestMaintenances.ListResponse> call, Response<RequestMaintenances.ListResponse> response) {
                        // The reply can arrive after the view is destroyed; returning here avoids
                        // touching emptyView or calling getString on a fragment with no view.
                        if (getView() == null)
                            return;
                        // Cleared even when the reply fails, so an error leaves an empty list with
                        // the empty view showing rather than stale rows.
                        records.clear();
                        if (response.isSuccessful() && response.body() != null && response.body().getMaintenances() != null)
                            records.addAll(response.body().getMaintenances());
                        else
                            Utils.showError(getView(), getString(R.string.error_occured));
                        // A whole-list refresh, because the contents were replaced as a whole.
                        adapter.notifyDataSetChanged();
                        emptyView.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailure(Call<RequestMaintenances.ListResponse> call, Throwable t) {
                        // Transport failures keep the current rows and only show the error.
                        if (getView() != null)
                            Utils.showError(getView(), getString(R.string.error_internet));
                    }
                });
    }
}
