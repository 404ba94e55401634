/*
 * Keeps its own list of photos, which the fragment replaces, appends to or patches, and binds each
 * to a grid cell that loads a thumbnail from the file path through Fresco and can show the file
 * name. Taps on the image go to the registered listener, taps on the expand area open a preview,
 * and both first check that the file still exists. Photo and ad cells share one holder base type,
 * picked per position through getItemViewType and created in onCreateViewHolder.
 */
package album.ui;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.telsavan.medialib.album.entity.Photo;
import com.ms.scanner.R;
import com.ms.scanner.ui.ActivityRouter;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import app.privacy.DebugLog;
import app.privacy.TipDialogs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Item count equals the photo count and getRealPosition is the identity, so positions map one to
 * one. isAdItem is always false, so the ad view type is never produced.
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.BaseViewHolder> {
    /**
     * setData copies items into this list, while getPhotos hands out the list itself, so callers
     * see and can change its live contents.
     */
    private List<Photo> photos = new ArrayList<>();
    /**
     * Starts false; the fragment sets it from the album settings.
     */
    private boolean showImgName = false;
    /**
     * Used for the inflater and as the context for the photo preview.
     */
    private Activity activity;
    public interface OnPhotoClickListener{
        void onPhotoClick(PhotoViewHolder holder, SimpleDraweeView view, Photo photo);
    }
    private OnPhotoClickListener photoClickListener;
    private LayoutInflater inflater;

    public PhotoAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Nothing happens when the value is unchanged; notifyData false suits setup before any items
     * exist.
     */
    public void setShowImgName(boolean showImgName, boolean notifyData) {
        if (showImgName != this.showImgName){
            this.showImgName = showImgName;
            if(notifyData){
                notifyDataSetChanged();
            }
        }
    }

    public boolean isShowImgName() {
        return this.showImgName;
    }

    @Override
    public int getItemViewType(int position) {
        // Code 1 means ad and 0 means photo; onCreateViewHolder picks the layout and holder by the
        // same codes.
        if (isAdItem(position)) {
            return 1;
        } else {
            return 0;
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = null;
        if (viewType == 1) {
            itemView = inflater.inflate(R.layout.item_adapter_ad, parent, false);
            return new AdViewHolder(itemView);
        } else {
            itemView = inflater.inflate(R.layout.item_adapter_photo, parent, false);
            return new PhotoViewHolder(itemView);
        }
    }

    public void setPhotoClickListener(OnPhotoClickListener photoClickListener) {
        this.photoClickListener = photoClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Dispatch is by holder class; an ad holder gets nothing bound.
        if (holder instanceof PhotoViewHolder) {
            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
            viewHolder.bind(position,photos.get(getRealPosition(position)));
        } else if (holder instanceof AdViewHolder) {
            AdViewHolder viewHolder = (AdViewHolder) holder;
        }

    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    public void setData(List<Photo> photos){
        // Clear then copy, so a null argument leaves an empty grid; the log records the incoming
        // size.
        this.photos.clear();
        if(photos!=null){
            this.photos.addAll(photos);
        }
        notifyDataSetChanged();
        DebugLog.logEvent("AlbumGridAdapter", "setData list:"+(photos==null?0:photos.size()));
    }
    public List<Photo> getPhotos(){
        return photos;
    }
    public void appendPhotos(List<Photo> newPhotos){
        if(newPhotos!=null&&newPhotos.size()>0){
            photos.addAll(newPhotos);
            // Example: with 30 photos and 12 appended, the count is already 42, so the range
            // starts at 42 - 12 = 30 with 12 items; adding first is what makes this sum work.
            notifyItemRangeInserted(getItemCount()-newPhotos.size(),newPhotos.size());
        }
    }
    /**
     * Both lists must be non-null, since ArrayList.removeAll and addAll throw on null. Example:
     * [A, B, C] with B deleted and D added gives [D, A, C].
     */
    public void replacePhotos(List<Photo> deleted,List<Photo> adds){
        // removeAll matches by Photo.equals, and additions go to the front. The count changes, so
        // the whole set is notified.
        photos.removeAll(deleted);
        photos.addAll(0,adds);
        //应该是图片的增加或减少了，所以position都变了，需要重新显示，但是只显示屏幕内的就好了
        notifyDataSetChanged();
    }

    public class PhotoViewHolder extends BaseViewHolder implements View.OnClickListener{
        public SimpleDraweeView image;
        public FrameLayout expandLayout;
        public TextView nameText;
        /**
         * Set by bind, so onClick acts on the photo this cell shows now.
         */
        public Photo photo;

        public PhotoViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.sdv_adapter_photo);
            nameText = itemView.findViewById(R.id.tv_adapter_name);
            expandLayout = itemView.findViewById(R.id.fl_adapter_zhankai);
            image.setOnClickListener(this);
            expandLayout.setOnClickListener(this);
        }
        public void bind(final int position, final Photo item) {
            // A null item leaves the cell showing whatever it was last bound to.
            if(item==null){
                return;
            }
            this.photo = item;
            String uri = item.path.startsWith("file://")?item.path:"file://"+item.path;
            // Decoding is scaled toward 220 by 220 pixels, so full-size images are not held for
            // small cells.
            ResizeOptions resizeOptions = new ResizeOptions(220,220);
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri))
                    .setResizeOptions(resizeOptions).build();
            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request).setOldController(image.getController());
            DraweeController controller = builder.build();
            image.setController(controller);
            if (showImgName){
                nameText.setVisibility(View.VISIBLE);
                nameText.setText(item.name);
            }else {
                nameText.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            // Runs before either tap action, so a missing or non-file path only shows a warning.
            if(!new File(photo.path).isFile()){
                TipDialogs.showWarning("文件不存在或已损坏").show();
                return;
            }
            if(view.getId() == R.id.fl_adapter_zhankai){
                ActivityRouter.previewPhoto(activity,photo);
                return;
            }
            // Image taps reach the fragment only when a listener has been set.
            if(photoClickListener!=null){
                photoClickListener.onPhotoClick(this,image,photo);
            }
        }
    }


    public class AdViewHolder extends BaseViewHolder {

        public AdViewHolder(@NonNull View itemView) {
            super(itemView);
            FrameLayout container = itemView.findViewById(R.id.fl_adapter_container);
        }

    }

    /**
     * Common base so the adapter can be typed over both photo and ad holders.
     */
    public static abstract class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }

    }

    public int getRealPosition(int position) {
        return position;
    }
    public boolean isAdItem(int position){
        return false;
    }
}
