/*
 * Shows history records as full-page zoomable photos, one per item. Each item view is a
 * WaterMarkPhotoView built in code that fills its parent. Binding loads the record's final path
 * and tags the view with the record, and a tap hands that tagged record to OnPhotoClickListener.
 * Swapping the data with setItems does not refresh anything, so the caller has to notify the
 * adapter.
 */
package app.history;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ms.scanner.db.HistoryDBEntity;
import com.ms.scanner.widget.watermark.WaterMarkPhotoView;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史记录大图适配器：每项一张可缩放的大图。
 */
public class HistoryPhotoAdapter extends RecyclerView.Adapter<HistoryPhotoAdapter.PhotoViewHolder>
        implements View.OnClickListener {

    public interface OnPhotoClickListener {
        void onPhotoClick(View view, HistoryDBEntity entity);
    }

    private List<HistoryDBEntity> items = new ArrayList<>();
    private OnPhotoClickListener listener;

    /**
     * Stores the list without any notify call, so the RecyclerView still shows the old data until
     * the caller notifies it.
     */
    public void setItems(List<HistoryDBEntity> items) {
        this.items = items;
    }

    public List<HistoryDBEntity> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The entity comes from the tag set in bind, so a view that was never bound passes
            // null.
            listener.onPhotoClick(v, (HistoryDBEntity) v.getTag());
        }
    }

    public void setListener(OnPhotoClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        WaterMarkPhotoView photoView = new WaterMarkPhotoView(parent.getContext());
        photoView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        photoView.setOnClickListener(this);
        // The photo view is created with its minimum zoom set to 0.8.
        photoView.setMinimumScale(0.8f);
        return new PhotoViewHolder(photoView);
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        WaterMarkPhotoView photoView;

        public PhotoViewHolder(@NonNull View itemView) {
            super(itemView);
            this.photoView = (WaterMarkPhotoView) itemView;
        }

        public void bind(HistoryDBEntity data) {
            // A null record leaves the previous image and tag on the recycled view.
            if (data == null) {
                return;
            }
            final String picPath = data.getFinalPath();
            // An ImageView ignores the URI it already shows, so a file rewritten in place (rotate)
            // is read again only after the old URI is dropped.
            photoView.setImageURI(null);
            photoView.setImageURI(Uri.parse(picPath));
            photoView.setTag(data);
        }
    }
}
