package driver.cab.com.AccidentialReoprtingModule.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import driver.cab.com.AccidentialReoprtingModule.adapters.PhotosGridAdapter;
import driver.cab.com.AccidentialReoprtingModule.models.PhotoInfo;
import driver.cab.com.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the photos and videos taken for a report. Tapping one removes it from the report.
 */
public class PhotosGridFragment extends Fragment {

    private final List<PhotoInfo> photos = new ArrayList<>();
    private PhotosGridAdapter adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photos_grid, container, false);
        RecyclerView grid = view.findViewById(R.id.photos_grid);
        grid.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new PhotosGridAdapter(getContext(), this, photos);
        adapter.setEmpty(view.findViewById(R.id.photos_empty));
        grid.setAdapter(adapter);
        return view;
    }

    /**
     * Removes the photo or video at the position from the report's list.
     */
    public void deleteImage(int position) {
        if (position >= 0 && position < photos.size()) {
            photos.remove(position);
            adapter.notifyDataSetChanged();
        }
    }
}
