/*
 * Finds the ImagePresenter by the flow key in the page extras, listens to it as a StatusListener,
 * and forwards rotation, filter and submit actions to it. Every view update from onStatus or
 * handleWrapper is posted to MainApplication's handler and skipped once view is null. thumbLoaded
 * stops handleWrapper from showing a preview once one is queued, and listLoaded tells whether a
 * filter status carries the whole list.
 */
package com.ms.scanner.ui.edit;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.ms.scanner.ui.base.BaseActivityViewController;

import app.core.MainApplication;
import app.util.LoadingHelper;
import app.util.ResourceRecycler;
import e.f.b.login.UserController;
import app.privacy.DebugLog;
import app.image.model.FilterItem;
import app.image.model.ImgResultWrapper;
import app.image.process.CallbackRegistry;
import app.image.process.ImagePresenter;
import app.image.process.StatusListener;
import app.filter.FilterView;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class EditViewController extends BaseActivityViewController implements StatusListener {

	public AtomicBoolean thumbLoaded = new AtomicBoolean(false);
	public AtomicBoolean listLoaded  = new AtomicBoolean(false);
	public FilterView    view;
	public Bitmap        previewBitmap;
	public Dialog      progressDialog;
	public ImagePresenter flow;

	public EditViewController(FilterView view) {
		super(view);
		this.view = view;
		// Without the key, or when its lookup fails, the screen closes, and neither the dialog nor
		// the listener is set.
		if (!initFlow()) {
			view.close();
			return;
		}
		progressDialog = LoadingHelper.show(view.getBaseActivity());
		if (flow != null) {
			flow.addListener(this);
		}
	}

	@Override
	public void onWrapperChanged(final ImgResultWrapper wrapper) {
		handleWrapper(wrapper);
	}

	public void submitEdit() {
		// Pauses the presenter before its id goes to the result page, and counts one scan against
		// the user for each submit.
		flow.onPause();
		view.openResultPage(flow.getIdString());
		UserController.getInstance().consumeScanCount();
	}

	public void release() {
		// A page made anew is destroyed without finish, so the listener goes here too. Updates
		// already posted to the handler find view null after this and do nothing.
		unregisterListener();
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		thumbLoaded = null;
		listLoaded = null;
		view = null;
		flow = null;
		ResourceRecycler.getInstance().addResource(previewBitmap);
	}

	/**
	 * Called from finish, and from release before it clears flow in onDestroy.
	 */
	public void unregisterListener() {
		if (flow != null) {
			flow.removeListener(this);
		}
	}

	public ImagePresenter getFlow() {
		return flow;
	}

	public final boolean initFlow() {
		// Returns false with no key, since flow then keeps its initial null, or when the registry
		// has nothing under the key. A presenter that is found is resumed first.
		Bundle extras = view.getExtras();
		if (extras != null && extras.containsKey("data_flowKey")) {
			String flowKey = extras.getString("data_flowKey");
			flow = (ImagePresenter) CallbackRegistry.getInstance().lookup(flowKey);
			if (flow == null) {
				return false;
			} else {
				flow.onResume();
			}
		}
		return flow != null;
	}

	@Override
	public void onStatus(String status, final ImgResultWrapper wrapper, Object... args) {
		DebugLog.logEvent("EditViewController", "status = " + status + ", wrapper = " + wrapper);
		if ("status_fliter_list".equals(status)) {
			// Only the first status_fliter_list carries the whole list, in args[0]. Later ones
			// carry a single item in args[1].
			if (!listLoaded.getAndSet(true)) {
				MainApplication.getHandler().post(() -> {
					if (view == null) {
						return;
					}
					ArrayList<FilterItem> filters = (ArrayList<FilterItem>) args[0];
					view.showItems(filters, false);
				});
			} else {
				MainApplication.getHandler().post(() -> {
					if (view != null) {
						view.showItemAdded((FilterItem) args[1], false);
					}
				});
			}
		} else if ("status_fliter_list_finish".equals(status)) {
			MainApplication.getHandler().post(() -> LoadingHelper.dismiss());
		} else if ("status_clip_thumb".equals(status) || "status_clip_src".equals(status)) {
			MainApplication.getHandler().post(() -> {
				if (view != null) {
					view.showPreview((Bitmap) args[0]);
				}
			});
			// Set at once rather than in the posted task, so a wrapper arriving before the task
			// runs queues no second preview.
			thumbLoaded.set(true);
			previewBitmap = (Bitmap) args[0];
		} else if ("status_fliter_src".equals(status) || "status_fliter_thumb".equals(status)) {
			MainApplication.getHandler().post(() -> {
				if (view == null) {
					return;
				}
				view.showPreview((Bitmap) args[0]);
				LoadingHelper.dismiss();
				previewBitmap = (Bitmap) args[0];
			});
		}
	}

	public final void handleWrapper(final ImgResultWrapper wrapper) {
		if (!thumbLoaded.get()) {
			// The cropped bitmap wins over the preview, and a recycled bitmap counts as absent. If
			// both are missing, thumbLoaded stays false and the next wrapper tries again.
			if (wrapper.getCropBitmap() != null && !wrapper.getCropBitmap().isRecycled()) {
				MainApplication.getHandler().post(() -> {
					if (view == null) {
						return;
					}
					view.showPreview(wrapper.getCropBitmap());
					previewBitmap = wrapper.getCropBitmap();
				});
				thumbLoaded.set(true);
			} else if (wrapper.getPreviewBitmap() != null && !wrapper.getPreviewBitmap().isRecycled()) {
				MainApplication.getHandler().post(() -> {
					if (view == null) {
						return;
					}
					view.showPreview(wrapper.getPreviewBitmap());
					previewBitmap = wrapper.getPreviewBitmap();
				});
				thumbLoaded.set(true);
			}
		}

		// listLoaded is set only when the posted task runs, so each wrapper arriving before then
		// posts one. The list is shown only when there are exactly five filters, yet the flag is
		// set either way.
		if (!listLoaded.get() && wrapper.getThumbPoints() != null) {
			MainApplication.getHandler().post(() -> {
				if (view == null) {
					return;
				}
				ArrayList<FilterItem> filters = flow.getFilters();
				if (filters.size() == 5) {
					view.showItems(filters, true);
					LoadingHelper.dismiss();
				}
				listLoaded.set(true);
			});
		}
	}

	public void applyRotation(final int rotation) {
		flow.rotateCrop(rotation);
		// The presenter's crop turns first, and then the view animates by the same degrees.
		view.rotateBy(rotation, true);
	}

	public void addFilter(final FilterItem item) {
		if (item != null) {
			// Loading is dismissed when a status_fliter_src or status_fliter_thumb status is
			// handled.
			LoadingHelper.show(view.getBaseActivity());
			flow.applyFilter(item);
		}
	}
}
