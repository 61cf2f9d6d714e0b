/*
 * Keeps the list of picked photo files for a report and shows it in a three-column grid whose
 * adapter shares that same list. The add view opens EasyImage's chooser. The picked file comes
 * back through onActivityResult, is appended, and the adapter is refreshed. IncidentReportFragment
 * reads the live list through getPhotos when it submits, and deleteImage removes one photo by
 * position.
 */
package driver.cab.com.AccidentialReoprtingModule.fragments;

import android.content.Intent;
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
import driver.cab.com.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

/**
 * Grid of the photos taken for a report (camera or gallery through EasyImage). Tapping one
 * removes it from the report.
 */
public class PhotosGridFragment extends Fragment {

    /**
     * Shared by reference with the adapter and with callers of getPhotos, so a change made here is
     * seen by both without copying.
     */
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
        view.findViewById(R.id.photos_add).setOnClickListener(v ->
                EasyImage.openChooserWithGallery(this, "Add a photo of the accident", 0));
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // EasyImage turns the result into a file and calls back. A picker error shows a generic
        // message instead.
        EasyImage.handleActivityResult(requestCode, resultCode, data, requireActivity(), new DefaultCallback() {
            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                photos.add(new PhotoInfo(imageFile, false, null));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                Utils.showError(getView(), getString(R.string.error_occured));
            }
        });
    }

    public List<PhotoInfo> getPhotos() {
        return photos;
    }

    /**
     * Removes the photo or video at the position from the report's list.
     */
    public void deleteImage(int position) {
        // Out-of-range positions, such as a stale position after the list shrank, are ignored.
        if (position >= 0 && position < photos.size()) {
            photos.remove(position);
            adapter.notifyDataSetChanged();
        }
    }
}
