/*
 * Lists filter previews with their names. At most one item is expected to carry applied: binding
 * paints that row highlighted and records its position in selectedPosition. A tap clears the
 * recorded item, marks the tapped one, redraws both rows and reports it to the listener. release
 * recycles every item and sets the list to null, after which getItemCount, binding and clicks
 * cannot run.
 */
package app.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ms.scanner.R;

import app.image.model.FilterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 滤镜列表适配器
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> implements View.OnClickListener {

    /**
     * onClick un-applies the item at this index, so it must point at the applied row. Before an
     * applied row is bound, it points at item 0.
     */
    private int selectedPosition = 0;
    private LayoutInflater inflater;

    public void setListener(OnFilterClickListener listener) {
        this.listener = listener;
    }

    private OnFilterClickListener listener;

    public interface OnFilterClickListener {
        void onFilterClick(FilterItem item);
    }

    private List<FilterItem> items = new ArrayList<>();

    public FilterAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_adapter_fliter, parent, false);
        return new FilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FilterViewHolder holder, int position) {
        FilterItem filterItem = items.get(position);
        holder.title.setText(filterItem.name);
        holder.image.setImageBitmap(filterItem.bitmap);

        // 是否应用
        if (filterItem.applied) {
            // 选中时的背景色
            holder.layoutRoot.setBackgroundColor(0xFF25C4A4);
            // Records where the applied item sits for the next onClick.
            selectedPosition = holder.getLayoutPosition();
        } else {
            // 未选中时的背景色
            holder.layoutRoot.setBackgroundColor(0xFF000000);
        }

        // Tag 用于 onClick 定位数据
        holder.layoutRoot.setTag(position);
    }

    /**
     * Both branches append at the end. With 3 items, the new one goes to index 3 and index 3 is
     * notified.
     */
    public void addItem(final FilterItem item) {
        if (items.size() > 0) {
            items.add(items.size(), item);
            notifyItemInserted(items.size() - 1);
        } else {
            items.add(item);
            notifyItemInserted(0);
        }
    }

    /**
     * Appends after any existing items and redraws the whole list.
     */
    public void addItems(List<FilterItem> newItems) {
        if (items.size() > 0) {
            items.addAll(items.size(), newItems);
        } else {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    public void release() {
        inflater = null;
        listener = null;
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                // Each item is recycled before the list is cleared and dropped.
                items.get(i).recycle();
            }
            items.clear();
            items = null;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View v) {
        // Assumes a non-empty list: selectedPosition indexes into items without a check.
        items.get(selectedPosition).applied = false;
        notifyItemChanged(selectedPosition);
        int position = (int) v.getTag();
        FilterItem item = items.get(position);
        item.applied = true;
        notifyItemChanged(position);
        if (null != listener) {
            listener.onFilterClick(item);
        }
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout layoutRoot;
        private ImageView image;
        private TextView title;

        public FilterViewHolder(View itemView) {
            super(itemView);
            layoutRoot = itemView.findViewById(R.id.layout_item_adapter_bg);
            image = itemView.findViewById(R.id.iv_item_adapter_result);
            title = itemView.findViewById(R.id.tv_item_adapter_title);

            layoutRoot.setOnClickListener(FilterAdapter.this);
        }
    }
}
