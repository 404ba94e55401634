/*
 * Lists stored watermark records and lets the user reapply or delete them. initViews fetches the
 * record list from the controller, binds the views and attaches an adapter that reads that same
 * list object on every bind, so deleting from it and calling notifyDataSetChanged is enough to
 * refresh the rows. The empty placeholder is hidden when the list holds records at startup.
 */
package app.watermark.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ms.scanner.R;
import com.ms.scanner.entity.WatermarkEntity;
import com.ms.scanner.ui.watermark.WatermarkArrayList;

import app.dialog.InputDialogs;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;

public class WaterMarkHistoryFragment extends WaterMarkFragment {
	public RecyclerView recyclerView;
	public View emptyView;
	public LayoutInflater inflater;
	public WatermarkArrayList watermarkList;
	public HistoryAdapter adapter;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_wm_history;
	}

	@Override
	public void initViews() {
		// The list is loaded and the views are bound before initAdapter, because the adapter's
		// item count and row inflation depend on them.
		loadList();
		bindViews();
		initAdapter();
		// This only hides the placeholder; with an empty list its visibility is left as the layout
		// sets it.
		if (watermarkList.size() > 0) {
			emptyView.setVisibility(View.GONE);
		}
	}

	public final void initAdapter() {
		adapter = new HistoryAdapter();
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.setAdapter(adapter);
	}

	public final void loadList() {
		this.watermarkList = getWatermarkList();
	}

	public final void bindViews() {
		emptyView = findView(R.id.ll_watermater_history_empty);
		recyclerView = findView(R.id.rv_watermater_history);
		inflater = LayoutInflater.from(getContext());
	}

	public final void removeEntity(WatermarkEntity entity) {
		removeWatermark(entity);
	}

	/**
	 * Declared as an inner class so that it reads the fragment's current watermarkList and
	 * inflater directly.
	 */
	public class HistoryAdapter extends RecyclerView.Adapter<HistoryViewHolder> {

		@NonNull
		@Override
		public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			// Uses the inflater set in bindViews, so rows can only be created after bindViews has
			// run.
			View itemView = inflater.inflate(R.layout.item_adapter_wmhistory, parent, false);
			return new HistoryViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(@NonNull HistoryViewHolder holder, int position) {
			holder.bind(watermarkList.get(position));
		}

		@Override
		public int getItemCount() {
			// A null list from the controller gives zero rows.
			return watermarkList == null ? 0 : watermarkList.size();
		}

	}

	public class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public TextView contentView, descView;
		public View deleteView;
		/**
		 * The entity last bound to this row; both the tap action and the delete action act on it.
		 */
		public WatermarkEntity watermark;

		public HistoryViewHolder(@NonNull View itemView) {
			super(itemView);
			contentView = itemView.findViewById(R.id.tv_item_wmhistory_content);
			descView = itemView.findViewById(R.id.tv_item_wmhistory_desc);
			deleteView = itemView.findViewById(R.id.iv_item_wmhistory_del);
		}

		/**
		 * A null entity detaches both click listeners but leaves the texts and the stored entity
		 * from the previous bind unchanged.
		 */
		public void bind(WatermarkEntity watermarkEntity) {
			if (watermarkEntity != null) {
				itemView.setOnClickListener(this);
				deleteView.setOnClickListener(this);
				contentView.setText(watermarkEntity.getContent());
				descView.setText(watermarkEntity.getDesc());
				this.watermark = watermarkEntity;
			} else {
				deleteView.setOnClickListener(null);
				itemView.setOnClickListener(null);
			}
		}

		@Override
		public void onClick(View v) {
			if (v == deleteView) {
				// Confirming deletes the record, refreshes the list and then passes the deleted
				// entity to removeWatermark. Cancel does nothing.
				InputDialogs.showWatermarkSelectDialog("提示", "是否删除水印记录", R.drawable.ic_watermark, "", "删除", "取消",
						new OnDialogButtonClickListener<MessageDialog>() {
							@Override
							public boolean onClick(MessageDialog dialog, View v) {
								watermarkList.delWatermark(watermark);
								adapter.notifyDataSetChanged();
								removeEntity(watermark);
								return false;
							}
						}, new OnDialogButtonClickListener<MessageDialog>() {
							@Override
							public boolean onClick(MessageDialog dialog, View v) {
								return false;
							}
						});
			} else if (v == itemView) {
				// A tap applies the stored entity with needLoad set.
				applyWatermark(watermark);
			}
		}
	}
}
