/*
 * Lets the user pick service types from a list fetched from the server and returns the picks to
 * the caller. onCreate binds the views, builds an adapter over the shared list and starts the
 * fetch. The callback refills that same list and toggles an empty-state view. Checking a row sets
 * the item's flag and records it in a position-keyed map. The save button returns that map under
 * REQUEST_DATA with RESULT_OK and then finishes.
 */
package driver.cab.com.vehicle_maintenance.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import driver.cab.com.R;
import driver.cab.com.communication.models.MaintenanceServicesTypes;
import driver.cab.com.communication.request.RequestGetServicestype;
import driver.cab.com.communication.response.GetServicesTypesResponce;
import driver.cab.com.dialog.Progress;
import driver.cab.com.ui.BaseActivity;
import driver.cab.com.utils.FontUtils;
import driver.cab.com.utils.Fonts;
import driver.cab.com.utils.Utils;
import driver.cab.com.vehicle_maintenance.adaptors.ServicesTypeAdapter;
import driver.cab.com.widgets.FontButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServicesTypeActivity extends BaseActivity {

    private ServicesTypeAdapter adapter;
    private LinearLayout emptyView;
    private List<MaintenanceServicesTypes> list = new ArrayList<>();

    public static final int REQUEST_CODE = 2248;
    /**
     * Result extra name for the HashMap of checked types. HashMap is Serializable, so receivers
     * read it back with getSerializableExtra.
     */
    public static final String REQUEST_DATA = "sds3yy";
    private Progress loading = null;
    @BindView(R.id.main)
    RelativeLayout main;


    private RecyclerView recyclerView;
    @BindView(R.id.save_btn)
    FontButton saveBtn;
    // checked service types, keyed by their position in the list
    HashMap<Integer, MaintenanceServicesTypes> map = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_services_type);
        ButterKnife.bind(this);
        setActionBarTitle(FontUtils.getStyledTitle(this, getString(R.string.sercies_type), Fonts.helviteca.getName()));


        (loading = new Progress()).make(this);
        loading.setMessage(getString(R.string.please_wait));
        emptyView = (LinearLayout) findViewById(R.id.null_list);
        recyclerView = (RecyclerView) findViewById(R.id.cardList);
        // The anonymous subclass supplies the row-click hook. It mutates the same list object the
        // adapter was built with.
        adapter = new ServicesTypeAdapter(this, list) {
            @Override
            protected void onClickItem(int position, boolean checked, MaintenanceServicesTypes item) {
                // position indexes the activity's list, so it must match the adapter's current row
                // order.
                ServicesTypeActivity.this.list.get(position).setChecked(checked);
                adapter.setData(ServicesTypeActivity.this.list);
                adapter.notifyDataSetChanged();
                // Checking rows 0 and 2 and then unchecking 0 leaves the map as {2=item}. Checking
                // the same row again just overwrites its entry.
                if (checked) {
                    map.put(position, item);

                } else
                    map.remove(position);

            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        getListfromServer();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @OnClick(R.id.save_btn)
    public void onViewClicked() {


        Intent intent = new Intent();
        // The map goes into the intent as a Serializable extra, so the caller receives a copy of
        // it.
        intent.putExtra(REQUEST_DATA, map);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void getListfromServer() {
        // The dialog is dismissed at the end of onResponse and in onFailure.
        Utils.showDialogs2(this);

        getRetrofit().create(RequestGetServicestype.class).getList().enqueue(new Callback<GetServicesTypesResponce>() {
            @Override
            public void onResponse(Call<GetServicesTypesResponce> call, Response<GetServicesTypesResponce> response) {
                // The list's contents are replaced in place, so the adapter and the click hook
                // keep pointing at the same object.
                if (response.isSuccessful()) {
                    if (list.size() > 0)
                        list.clear();
                    list.addAll(response.body().getMaintenances());
                    adapter.setData(list);
                    adapter.notifyDataSetChanged();
                    // An empty server list shows the null_list view in place of the rows.
                    if (list.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // error responses carry no parsed body
                    String message = response.body() != null ? response.body().getMessage() : getString(R.string.error_internet);
                    Utils.showError(getWindow().getDecorView().getRootView(), message);

                }
                Utils.dissmissdialog();
            }

            @Override
            public void onFailure(Call<GetServicesTypesResponce> call, Throwable t) {
                // A network or parsing failure shows the generic internet error and dismisses the
                // dialog.
                t.printStackTrace();
                Utils.showError(getWindow().getDecorView().getRootView(), getString(R.string.error_internet));
                Utils.dissmissdialog();

            }
        });
    }

}
