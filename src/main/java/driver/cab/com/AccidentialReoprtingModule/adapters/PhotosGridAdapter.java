/*
 * Shows a list of PhotoInfo items as grid cells in a RecyclerView. Videos display their stored
 * thumbnail bitmap with a tag view made visible, and photos are loaded from their file by Picasso.
 * Tapping any cell calls the fragment's deleteImage with that cell's position. An optional empty
 * view, given through setEmpty, is shown or hidden each time the item count is asked for, and
 * setData swaps the list and redraws every row.
 */
package driver.cab.com.AccidentialReoprtingModule.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import driver.cab.com.AccidentialReoprtingModule.fragments.PhotosGridFragment;
import driver.cab.com.AccidentialReoprtingModule.models.PhotoInfo;
import driver.cab.com.R;

import java.io.File;
import java.util.List;

public class PhotosGridAdapter extends RecyclerView.Adapter<PhotosGridAdapter.RecyclerViewHolders> {


    private Context context;
    private List<PhotoInfo> itemList;
    private PhotosGridFragment fragment;
    /**
     * Null until setEmpty is called; while null, getItemCount leaves the empty view alone.
     */
    private View empty;


    public PhotosGridAdapter(Context context, PhotosGridFragment fragment, List<PhotoInfo> itemList) {
        this.context = context;
        this.itemList = itemList;
        this.fragment = fragment;
    }

    @Override
    public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout_ attributes on the cell's root in the XML are
        // not applied.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_photo, null);
        RecyclerViewHolders rcv = new RecyclerViewHolders(layoutView);
        return rcv;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolders holder, final int position) {
        // The file is only used in the photo branch; video cells take the stored thumbnail
        // instead.
        File file = itemList.get(position).getPhotoFile();
        if (itemList.get(position).isVideoFile()) {
            holder.image.setImageBitmap(itemList.get(position).getVideoThumbnail());
            holder.videoTag.setVisibility(View.VISIBLE);
        } else {
            holder.videoTag.setVisibility(View.GONE);
            Picasso.get()
                    .load(file)
                    .into(holder.image);
        }
        // The listener captures the position the cell had when it was bound.
        holder.itemView.setOnClickListener(view -> fragment.deleteImage(position));
    }

    public void setData(List<PhotoInfo> itemList) {
        this.itemList = itemList;
        // notifyDataSetChanged rebinds all rows, and the next getItemCount call updates the empty
        // view for the new list.
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // The count query also toggles the empty view: with 0 items it becomes VISIBLE, with 3 it
        // becomes GONE.
        if (empty != null)
            empty.setVisibility(itemList.size() == 0 ? View.VISIBLE : View.GONE);
        return itemList.size();
    }


    public class RecyclerViewHolders extends RecyclerView.ViewHolder {
        public ImageView image;
        public ImageView videoTag;

        public RecyclerViewHolders(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img);
            videoTag = itemView.findViewById(R.id.video_tag);
        }

    }


    public void setEmpty(View empty) {
        this.empty = empty;
    }
}
