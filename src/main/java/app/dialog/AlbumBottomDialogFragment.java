/*
 * Shows a bottom sheet that lists albums from the AlbumModel singleton. Each row has a cover
 * thumbnail, a name, a photo count and a check mark on the selected album, and a tap reports the
 * album name to an OnAlbumSelectListener before the sheet dismisses itself. onCreateView stores
 * the inflater and then calls loadAlbums before initRecyclerView, so albums and selectedAlbum are
 * set before the adapter reads them. The inner adapter and view holder read the fragment's albums,
 * inflater, padding, selectedAlbum and listener fields directly.
 */
package app.dialog;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.ms.scanner.R;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import album.model.AlbumModel;
import app.album.AlbumItem;
import app.settings.AlbumSettings;

import java.util.ArrayList;
import java.util.List;

public class AlbumBottomDialogFragment extends BottomSheetDialogFragment {
    /**
     * Filled by loadAlbums and indexed by adapter position, so it must be set before the
     * RecyclerView binds rows.
     */
    public List<AlbumItem> albums;
    /**
     * Saved in onCreateView so the adapter can inflate row layouts later.
     */
    public LayoutInflater inflater;
    public OnAlbumSelectListener listener;
    /**
     * Name of the album drawn with a check mark; loadAlbums replaces it from the SELECT_ALBUM
     * argument when arguments exist.
     */
    public String selectedAlbum = "所有照片";
    /**
     * Row padding taken from the first bound row's layout and reused for every later row; zero
     * means it has not been captured yet.
     */
    public int padding = 0;

    public interface OnAlbumSelectListener {
        void onAlbumSelected(String albumName);
    }

    /**
     * May stay unset; a row tap then only dismisses the sheet.
     */
    public void setListener(OnAlbumSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle takes effect only when called before the dialog is created, which onCreate
        // guarantees.
        setStyle(STYLE_NORMAL, R.style.AppBottomSheet);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        this.inflater = inflater;
        // attachToRoot is false because the view is returned and the fragment framework adds it to
        // the container.
        View view = inflater.inflate(R.layout.fragment_albumbottomdialog, container, false);

        // 加载相册数据
        loadAlbums();

        // 初始化RecyclerView
        initRecyclerView(view);

        return view;
    }

    public final void loadAlbums() {
        // 从AlbumModel获取相册数据
        albums = new ArrayList<>();
        // The model's items are copied into a new list, so the removeIf below removes entries from
        // this copy and not from the model's list.
        albums.addAll(AlbumModel.getInstance().getAlbums().items);
        List<String> hideAlbums = AlbumSettings.getHideAlbums();
        // Hidden albums are dropped only when the hidden list is non-empty and the mode string
        // matches; in any other mode every album stays listed.
        if (!hideAlbums.isEmpty() &&
                "hide_mode_hide_all".equals(AlbumSettings.getHideAlbumMode())){
            albums.removeIf(albumItem -> albumItem!=null && hideAlbums.contains(albumItem.name));
        }
        // 获取当前选中的相册
        if (getArguments() != null) {
            // Bundle.getString with a default also returns that default when the key maps to null,
            // so a null selection passed in by the caller falls back to the default name.
            selectedAlbum = getArguments().getString("SELECT_ALBUM", "所有照片");
        }
    }

    public final void initRecyclerView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.rv_albumbottomdialog_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        AlbumAdapter adapter = new AlbumAdapter();
        recyclerView.setAdapter(adapter);
    }

    // 相册列表适配器
    public class AlbumAdapter extends RecyclerView.Adapter<AlbumViewHolder> {
        /**
         * Uses the fragment's saved inflater, so rows can only be created after onCreateView has
         * run.
         */
        @NonNull
        @Override
        public AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_adapter_albumbottomdialog, parent, false);
            return new AlbumViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull AlbumBottomDialogFragment.AlbumViewHolder holder, int position) {
            // Because padding is a fragment field, the value read from the first bound row is kept
            // for every later bind. Example: with a left padding of 12px in the layout, each row
            // gets 12 on its left, top and right, and only the last row also gets 12 at the
            // bottom, so adjacent rows are separated by a single gap.
            if(padding == 0){
                padding = holder.rootView.getPaddingLeft();
            }
            // Padding is set on every bind, not only for the last row, because a recycled holder
            // may still carry the padding of its previous position.
            if(position == getItemCount()-1){
                holder.rootView.setPadding(padding,padding,padding,padding);
            }else{
                holder.rootView.setPadding(padding,padding,padding,0);
            }
            AlbumItem album = albums.get(position);
            ImageRequestBuilder requestBuilder =
                    ImageRequestBuilder.newBuilderWithSource(album.coverImagePath.startsWith("file://") ? Uri.parse(album.coverImagePath) :
                            Uri.parse("file://" + album.coverImagePath));
            // Asks Fresco to decode the cover scaled down toward 220 by 220 pixels, which is
            // enough for a thumbnail.
            requestBuilder.setResizeOptions(new ResizeOptions(220, 220));
            ImageRequest request =  requestBuilder.build();

            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
            builder.setImageRequest(request);
            // Handing over the holder's old controller lets Fresco reuse it when the holder is
            // recycled.
            builder.setOldController(holder.cover.getController());
            DraweeController controller = builder.build();
            holder.cover.setController(controller);
            holder.nameView.setText(album.name);
            holder.countView.setText(String.valueOf(album.photos.size()));

            // 当前选中的相册显示勾选标记
            if (TextUtils.equals(selectedAlbum, album.name)) {
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so the row layout stays the
                // same whether or not the album is selected.
                holder.selectedIcon.setVisibility(View.INVISIBLE);
            }

            // 点击事件
            holder.itemView.setOnClickListener(v -> {
                // The album name is delivered first and the sheet then closes; with no listener a
                // tap only closes it.
                if (listener != null) {
                    listener.onAlbumSelected(album.name);
                }
                dismiss();
            });
        }


        @Override
        public int getItemCount() {
            // Reads albums directly, so the list must be loaded before the RecyclerView asks for
            // the count.
            return albums.size();
        }
    }

    // 相册项视图持有者
    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView cover;
        public TextView nameView;
        public TextView countView;
        public ImageView selectedIcon;
        public ConstraintLayout rootView;

        /**
         * Each row view is looked up once per holder, so binding does not repeat findViewById;
         * rootView is the layout whose padding onBindViewHolder adjusts.
         */
        public AlbumViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.sdv_albumbottomdialog_cover);
            nameView = itemView.findViewById(R.id.tv_albumbottomdialog_name);
            countView = itemView.findViewById(R.id.tv_albumbottomdialog_photos_count);
            selectedIcon = itemView.findViewById(R.id.iv_albumbottomdialog_selected);
            rootView = itemView.findViewById(R.id.root_view);
        }
    }
}
