/*
 * Lists bitmaps with one ImageView per item, built in code without an inflated layout. Each item
 * is set to a fixed width, and its height keeps the bitmap's aspect ratio.
 */
package ui.preview;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.ViewHolder> {

    public List<Bitmap> bitmaps;
    //contains all bitmaps
    public int itemWidth = 0;

    /**
     * Replaces the list and the width without notifying the adapter, so the caller has to refresh
     * it for the change to show; an itemWidth of 0 gives items of zero size.
     */
    public void setBitmaps(List<Bitmap> list, int itemWidth) {
        this.bitmaps = list;
        this.itemWidth = itemWidth;
    }

    @Override
    public int getItemCount() {
        return null == bitmaps ? 0 : bitmaps.size();
    }


    @NonNull
    @Override
    public PreviewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // These layout params apply only until onBindViewHolder replaces them with an exact size.
        ImageView imageView = new ImageView(viewGroup.getContext());
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new PreviewAdapter.ViewHolder(imageView);
    }

    /**
     * Height is itemWidth / width * height, e.g. width 540 for a 1080x1920 bitmap gives 960. A
     * null or recycled bitmap hides its row with GONE instead of removing the item, so positions
     * stay aligned with the list.
     */
    @Override
    public void onBindViewHolder(@NonNull PreviewAdapter.ViewHolder viewHolder, int position) {
        Bitmap bitmap = bitmaps.get(position);
        if (null != bitmap && !bitmap.isRecycled()) {
            viewHolder.imageView.setVisibility(View.VISIBLE);
            viewHolder.imageView.setImageBitmap(bitmap);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(itemWidth,
                    (int) (itemWidth * 1.0f / bitmap.getWidth() * bitmap.getHeight()));
            viewHolder.imageView.setLayoutParams(params);
        } else {
            viewHolder.imageView.setVisibility(View.GONE);
        }
    }

    /**
     * The holder casts its item view directly, so the item view must be the ImageView itself, as
     * onCreateViewHolder creates it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = (ImageView) itemView;
        }
    }

}
