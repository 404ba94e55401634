/*
 * Feeds a RecyclerView with history records mixed with ad placeholders: ad entities use view type
 * 0 and the ad layout, all others use type 1. Ad rows ask OnItemActionListener.showAd to fill
 * their container, and its boolean decides whether the container is visible. Taps on a row or its
 * select icon go through onClick, which either opens the item or toggles it in selectedItems.
 * Selection mode is simply a non-empty selectedItems, capped at 10 entries, and every bind reads
 * it to choose the icon.
 */
package app.ads2;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.ms.scanner.R;
import com.ms.scanner.db.HistoryDBEntity;
import com.ms.scanner.ui.historylist.HistoryADEntity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;

import app.core.MainApplication;
import app.privacy.DateUtils;
import app.privacy.DensityUtils;
import app.privacy.FileSizeUtils;
import app.privacy.TipDialogs;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private LayoutInflater inflater;
    /**
     * Icon padding in pixels when no item is selected; selectingIconPadding is used instead while
     * any item is selected.
     */
    private int iconPadding = DensityUtils.dpToPx(15f);
    private int selectingIconPadding = DensityUtils.dpToPx(10f);
    /**
     * Starts as an empty list so getItemCount works before setItems; setItems then stores the
     * caller's list reference.
     */
    private List<HistoryDBEntity> items = new ArrayList<>();
    /**
     * Being non-empty is what puts every row into selection mode.
     */
    private List<HistoryDBEntity> selectedItems = new ArrayList<>();

    private OnItemActionListener listener;
    private OnSelectionChangedListener selectionListener;

    /**
     * Both colours are resolved once, from the application context, when the adapter is built.
     */
    private int pinnedColor = ContextCompat.getColor(MainApplication.getInstance(), R.color.blackA2);
    private int normalColor = ContextCompat.getColor(MainApplication.getInstance(), R.color.white);

    public HistoryAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    // ==================== 外部交互 ====================

    public boolean hasSelection() {
        return selectedItems.size() > 0;
    }

    /**
     * Returns the live list, so changes a caller makes to it bypass the redraws and listener calls
     * done here.
     */
    public List<HistoryDBEntity> getSelected() {
        return selectedItems;
    }

    /**
     * Redraws every row, because each row's icon and padding depend on whether anything is
     * selected.
     */
    public void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(selectedItems);
        }
    }

    /**
     * Returns true for a null list, or for at most 3 items that are all ads; an empty list is
     * therefore true. For example, [ad, ad] gives true and [ad, record] gives false. Four ads give
     * false, because of the size check.
     */
    public boolean isAdOnly() {
        if (items == null) {
            return true;
        }
        if (items.size() > 3) {
            return false;
        }
        for (HistoryDBEntity item : items) {
            if (!(item instanceof HistoryADEntity)) {
                return false;
            }
        }
        return true;
    }

    public interface OnItemActionListener {
        /**
         * The returned value decides whether the ad container is shown (true) or set to GONE
         * (false).
         */
        boolean showAd(AdViewHolder viewHolder, int index, FrameLayout container);
        void onItemClick(HistoryDBEntity data);
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged(List<HistoryDBEntity> selectedList);
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public void setSelectionListener(OnSelectionChangedListener listener) {
        this.selectionListener = listener;
    }

    public void setItems(List<HistoryDBEntity> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * These two values must match the viewType branches in onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        return (item instanceof HistoryADEntity) ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HistoryDBEntity item = items.get(position);
        if (holder instanceof HistoryAdapter.AdViewHolder) {
            HistoryAdapter.AdViewHolder viewHolder = (AdViewHolder) holder;
            // Hides the container if the item at this position is not an ad entity.
            if (!(item instanceof HistoryADEntity)) {
                viewHolder.adContainer.setVisibility(View.GONE);
                return;
            }
            HistoryADEntity adEntity = (HistoryADEntity) item;

            // The ad is looked up by the entity's adIndex, not by list position. Without a
            // listener, the container is always hidden.
            if (listener != null && listener.showAd(viewHolder, adEntity.adIndex, viewHolder.adContainer)) {
                viewHolder.adContainer.setVisibility(View.VISIBLE);
            } else {
                viewHolder.adContainer.setVisibility(View.GONE);
            }
        } else {
            HistoryAdapter.HistoryViewHolder viewHolder = (HistoryViewHolder) holder;
            viewHolder.bind(position, item);
        }
    }

    @Override
    public void onClick(View view) {
        // The tag is the entity set in bind; views without one are ignored.
        Object tag = view.getTag();
        if (!(tag instanceof HistoryDBEntity)) {
            return;
        }
        HistoryDBEntity entity = (HistoryDBEntity) tag;
        // A tap on the select icon always toggles. A tap on the row toggles only while something
        // is selected; otherwise it opens the item.
        if (view.getId() == R.id.iv_history_select || hasSelection()) {
            toggleSelect(entity);
        } else {
            if (listener != null) {
                listener.onItemClick(entity);
            }
        }
    }

    /**
     * Removes the item if it is already selected, else adds it. An 11th item is refused: with 10
     * selected, a warning is shown and nothing is redrawn or reported.
     */
    public final void toggleSelect(HistoryDBEntity data) {
        if (selectedItems.contains(data)) {
            selectedItems.remove(data);
        } else {
            if (selectedItems.size() >= 10) {
                TipDialogs.showWarning("最多选择10项");
                return;
            }
            selectedItems.add(data);
        }
        // Removing the last selection leaves selection mode, so clearSelection redraws all rows
        // and reports the empty list. The listener call below then reports it once more.
        if (selectedItems.size() <= 0) {
        	clearSelection();
        }
        // indexOf matches by equals. The range check skips the redraw when the entity is not in
        // items, where the index would be -1.
        int index = items.indexOf(data);
        if (index >= 0 && index < items.size()) {
            notifyItemChanged(index);
        }
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(selectedItems);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.item_adapter_history_ad, parent, false);
            return new AdViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_adapter_history, parent, false);
            return new HistoryViewHolder(view);
        }
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        SimpleDraweeView thumbnail;
        TextView titleView;
        TextView watermarkView;
        TextView dateView;
        TextView fileSizeView;
        ImageView selectIcon;

        public HistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            // The row and the select icon share the adapter as click listener, and onClick tells
            // them apart by view id.
            itemView.setOnClickListener(HistoryAdapter.this);
            rootView = itemView.findViewById(R.id.cl_history_rootview);

            thumbnail = itemView.findViewById(R.id.sdv_history_img);
            titleView = itemView.findViewById(R.id.tv_history_title);
            watermarkView = itemView.findViewById(R.id.tv_history_watermark);

            dateView = itemView.findViewById(R.id.tv_history_data);
            fileSizeView = itemView.findViewById(R.id.tv_history_filesize);

            selectIcon = itemView.findViewById(R.id.iv_history_select);
            selectIcon.setOnClickListener(HistoryAdapter.this);
        }

        void bind(int position, HistoryDBEntity item) {
            // Both views carry the entity so that onClick can recover it.
            itemView.setTag(item);
            selectIcon.setTag(item);

            // 图片路径未变化时不重复加载
            String thumbPath;
            if (item.getFinalPath().startsWith("file://")) {
                thumbPath = item.getFinalPath();
            } else {
                thumbPath = "file://" + item.getFinalPath();
            }
            Object tag = thumbnail.getTag();
            if (tag == null || !TextUtils.equals(tag.toString(), thumbPath)) {
                thumbnail.setTag(thumbPath);
                // The thumbnail is decoded at a 240x160 resize target. Passing the old controller
                // lets Fresco reuse it for the recycled view.
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(thumbPath))
                        .setResizeOptions(new ResizeOptions(240, 160))
                        .build();
                com.facebook.drawee.interfaces.DraweeController ctrl =
                        Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request).setOldController(thumbnail.getController())
                        .build();
                thumbnail.getHierarchy().setRoundingParams(RoundingParams.fromCornersRadii(15f, 15f, 15f, 15f));
                thumbnail.setController(ctrl);
            }

            titleView.setText(item.getTitle());

            //在未加水印的情况下，watermarkView.setVisibility(View.GONE) 隐藏掉
            if (!TextUtils.isEmpty(item.getWatermark())) {
                watermarkView.setVisibility(View.VISIBLE);
                watermarkView.setText("印:" + item.getWatermark());
            } else {
                watermarkView.setVisibility(View.GONE);
            }
            // getDateId is read as epoch milliseconds by new Date(long).
            dateView.setText(DateUtils.formatDateWithPattern(new Date(item.getDateId()), ""));
            // The size text is computed from the file at getFinalPath on every bind.
            fileSizeView.setText(FileSizeUtils.getFileSizeText(item.getFinalPath()));

            if (hasSelection()) {
            	// 多选模式下的选择图标
                selectIcon.setPadding(selectingIconPadding,
                        selectingIconPadding,
                        selectingIconPadding,
                        selectingIconPadding);
                //选择和未选择时的图片变化
                if (selectedItems.contains(item)) {
                    selectIcon.setImageResource(R.drawable.ic_select_yes);
                } else {
                    selectIcon.setImageResource(R.drawable.ic_select_no);
                }
            } else {
                // Outside selection mode, every row shows an unselected icon, in white on pinned
                // rows.
                selectIcon.setPadding(iconPadding,
                        iconPadding,
                        iconPadding,
                        iconPadding);
                if (item.isTop()) {
                    // 置顶条目使用白色图标
                    selectIcon.setImageResource(R.drawable.ic_select_no_white);
                } else {
                    selectIcon.setImageResource(R.drawable.ic_select_no);
                }
            }

            // 置顶条目背景色
            if (item.isTop()) {
                // Pinned rows get the pinnedColor background whether or not they are selected.
                rootView.setBackgroundColor(pinnedColor);
            } else {
                rootView.setBackgroundColor(normalColor);
            }
        }
    }

    /**
     * Its container is handed to OnItemActionListener.showAd, which fills it.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        FrameLayout adContainer;

        public AdViewHolder(@NonNull View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.fl_history_ad_container);
        }
    }

}
