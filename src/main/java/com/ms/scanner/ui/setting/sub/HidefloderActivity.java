/*
 * Shows each album in AlbumModel's list as a row, lets the user toggle which album names are
 * hidden, and offers a switch for the hide mode. onCreate builds the views and adapter first.
 * loadSettings then fills albums, hiddenNames and the switch from AlbumSettings and keeps copies
 * of that starting state. Row clicks edit hiddenNames in place and refresh only that row. finish
 * compares the current state with the saved copies; on any change it writes both settings, may
 * reset the first album, pushes the new filter to AlbumModel and starts a new AlbumManager scan.
 */
package com.ms.scanner.ui.setting.sub;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.ms.scanner.R;
import com.ms.scanner.widget.MsActionBar;
import com.ms.scanner.widget.MsSwitchButton;

import app.settings.AlbumSettings;
import e.f.b.base.BaseActivity;
import album.model.AlbumManager;
import album.model.AlbumModel;
import app.album.AlbumItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Lists the albums and marks those whose names are in the hidden list. Edits stay in memory and
 * reach AlbumSettings in finish (Back or the action bar's back), only when something changed.
 */
public class HidefloderActivity extends BaseActivity {

    public MsSwitchButton switchButton;
    public RecyclerView recyclerView;
    public FolderAdapter adapter;
    public LayoutInflater inflater;

    public List<AlbumItem> albums = new ArrayList<>();
    /**
     * Live list of hidden album names that row clicks edit in place; it stays null until
     * loadSettings finds albums.
     */
    public List<String> hiddenNames;
    /**
     * Snapshot of hiddenNames taken in loadSettings, read only by finish to detect edits.
     */
    public HashSet<String> originalHiddenNames;
    /**
     * Switch state read at load; its default of true matches the default branch of loadSettings.
     */
    public boolean originalSwitchChecked = true;

    /**
     * Does nothing for a null activity; otherwise it opens this page with a plain intent and no
     * extras.
     */
    public static void start(Activity activity) {
        if(activity == null) return;
        Intent intent = new Intent(activity, HidefloderActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hidefloder);
        // initViews must run before loadSettings, because loadSettings sets switchButton and
        // notifies the adapter, and initViews creates both.
        initViews();
        loadSettings();
    }

    /**
     * Albums and hidden names are replaced only when AlbumModel has albums. Otherwise the list
     * stays empty and hiddenNames stays null, so there is nothing to click. originalHiddenNames is
     * a separate copy, so edits to hiddenNames do not change it and finish can compare the
     * two.
     */
    public final void loadSettings() {
        if (AlbumModel.getInstance().getAlbums() != null) {
            albums = AlbumModel.getInstance().getAlbums().items;
            hiddenNames = AlbumSettings.getHideAlbums();
            originalHiddenNames = new HashSet<>();
            originalHiddenNames.addAll(hiddenNames);

            // The adapter already exists from initViews, so its rows are rebound with the new list
            // and hidden names.
            if(adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        String hideMode = AlbumSettings.getHideAlbumMode();
        // Example: hide_mode_hide_all unchecks the switch, while hide_mode_hide_no,
        // hide_mode_hide_in_allalbum or any other value checks it. finish writes only hide_all or
        // hide_in_allalbum, so a stored hide_no is saved back as hide_in_allalbum once anything on
        // this page changes.
        switch (hideMode) {
            case "hide_mode_hide_all":
                switchButton.setChecked(false);
                originalSwitchChecked = false;
                break;
            case "hide_mode_hide_no":
            case "hide_mode_hide_in_allalbum":
            default:
                switchButton.setChecked(true);
                originalSwitchChecked = true;
                break;
        }
    }

    public final void initViews() {
        inflater = LayoutInflater.from(this);
        setStatusBarDark(true);

        MsActionBar actionBar = findViewById(R.id.mab_hideflooder_action);
        actionBar.bindPage(this);

        switchButton = findViewById(R.id.switch_hideflooder_mode);

        initRecyclerView();
    }

    public final void initRecyclerView() {
        recyclerView = findViewById(R.id.rv_hideflooder_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new FolderAdapter();
        recyclerView.setAdapter(adapter);

        // Extra bottom space below the last item only
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect
                                          outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The position is compared with the adapter's current count on every call, so when
                // the list changes the 100-pixel gap moves to the new last row; the else branch
                // clears the gap on a row that is no longer last.
                if (parent.getChildAdapterPosition(view) == getAdapter().getItemCount() - 1) {
                    outRect.bottom = 100;
                } else {
                    outRect.bottom = 0;
                }
            }
        });
    }

    @Override
    public void finish() {
        // The parent finish runs first; the save below still runs synchronously within this same
        // call.
        super.finish();
        boolean isChecked = switchButton.isChecked();
        // Settings are saved only on a change, meaning a different hidden set or a flipped switch.
        // Both settings are then written together, even if only one of them changed.
        if (!isSameSet(originalHiddenNames, hiddenNames) || isChecked != originalSwitchChecked) {
            AlbumSettings.setHideAlbums(hiddenNames);
            if (isChecked) {
                AlbumSettings.setHideAlbumMode("hide_mode_hide_in_allalbum");
            } else {
                AlbumSettings.setHideAlbumMode("hide_mode_hide_all");
            }
            // If the album chosen as the first album is now hidden, the first album falls back to
            // 所有照片.
            String firstAlbum = AlbumSettings.getFirstAlbum();
            if (hiddenNames.contains(firstAlbum)) {
                AlbumSettings.setFirstAlbum("所有照片");
            }
            // The filter is read back from AlbumSettings rather than taken from hiddenNames, and
            // then AlbumManager is asked to start a scan.
            AlbumModel.getInstance().setFolderFilter(AlbumSettings.getHideAlbums());
            AlbumManager.getInstance().startScan();
        }
    }

    private FolderAdapter getAdapter() {
        return adapter;
    }

    private LayoutInflater getInflater() {
        return inflater;
    }

    private List<AlbumItem> getAlbums() {
        return albums;
    }

    private List<String> getHiddenNames() {
        return hiddenNames;
    }

    /**
     * The set and the list count as equal when both are null, or when they have the same size and
     * every list entry is in the set. Example: {A, B} against [B, A] is equal, while {A, B}
     * against [A] differs by size.
     */
    public static boolean isSameSet(HashSet<String> oldSet, List<String> newSet) {
        if (oldSet == null && newSet == null) {
            return true;
        }

        if (oldSet == null || newSet == null || oldSet.size() != newSet.size()) {
            return false;
        }

        return oldSet.containsAll(newSet);
    }

    /**
     * Row holder that remembers the bound position and album, so that onClick can toggle that
     * album's name and refresh the same row.
     */
    public class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public int position;
        public AlbumItem album;
        public View itemView;

        public SimpleDraweeView posterView;
        public TextView titleView;
        public TextView pathView;
        public ImageView checkIcon;

        public FolderViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            posterView = itemView.findViewById(R.id.siv_startpage_adapter_poster);
            titleView = itemView.findViewById(R.id.tv_startpage_adapter_title);
            pathView = itemView.findViewById(R.id.tv_startpage_adapter_path);
            checkIcon = itemView.findViewById(R.id.iv_startpage_adapter_select);
            itemView.setOnClickListener(this);
        }

        public void bind(int position, AlbumItem album) {
            this.position = position;
            this.album = album;

            if (album != null) {
                String posterUrl = album.coverImagePath;

                if (!posterUrl.startsWith("file://")) {
                    posterUrl = "file://" + posterUrl;
                }

                // The tag holds the last URL requested for this view, so rebinding a recycled
                // holder to the same cover skips building a new request.
                Object oldUrl = posterView.getTag();
                if (oldUrl == null || !TextUtils.equals(oldUrl.toString(), posterUrl)) {
                    posterView.setTag(posterUrl);
                    ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(posterUrl));
                    // Asks Fresco to decode the cover at about 180 by 180 rather than at full
                    // size.
                    requestBuilder.setResizeOptions(new ResizeOptions(180, 180));
                    ImageRequest request = requestBuilder.build();

                    // Passing the old controller lets Fresco reuse it instead of building a fresh
                    // one on every bind; corners are rounded with radius 15.
                    DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                            .setImageRequest(request)
                            .setOldController(posterView.getController())
                            .build();

                    RoundingParams roundingParams = RoundingParams.fromCornersRadii(15, 15, 15, 15);
                    posterView.getHierarchy().setRoundingParams(roundingParams);

                    posterView.setController(draweeController);
                }

                int photoCount = 0;
                if (album.photos != null) {
                    photoCount = album.photos.size();
                }

                // Example: an album named Camera with 12 photos shows Camera(12); a null photos
                // list counts as 0.
                titleView.setText(album.name + "(" + photoCount + ")");
                pathView.setText(album.folderPath + "");

                // The check icon marks hidden albums; INVISIBLE rather than GONE keeps the row
                // layout the same in both states.
                if (getHiddenNames() != null && getHiddenNames().size() > 0 && getHiddenNames().contains(album.name)) {
                    checkIcon.setVisibility(View.VISIBLE);
                } else {
                    checkIcon.setVisibility(View.INVISIBLE);
                }

                // The 所有照片 row is dimmed and made non-clickable, so taps on it never reach
                // onClick. Both branches set these values because holders are recycled between
                // rows.
                if (TextUtils.equals(album.name, "所有照片")) {
                    itemView.setAlpha(0.4f);
                    itemView.setClickable(false);
                } else {
                    itemView.setAlpha(1f);
                    itemView.setClickable(true);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Toggles the name in the shared hiddenNames list; when hiddenNames is null nothing
            // changes, but the row is still refreshed.
            if (getHiddenNames() != null) {
                if (getHiddenNames().contains(album.name)) {
                    getHiddenNames().remove(album.name);
                } else {
                    getHiddenNames().add(album.name);
                }
            }
            // Uses the position stored at bind time to rebind just this row and update its check
            // icon.
            HidefloderActivity.this.getAdapter().notifyItemChanged(position);
        }
    }

    public class FolderAdapter extends RecyclerView.Adapter<FolderViewHolder> {

        @NonNull
        @Override
        public HidefloderActivity.FolderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = HidefloderActivity.this.getInflater().inflate(R.layout.item_adapter_startpagealbums, parent, false);
            return new HidefloderActivity.FolderViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull FolderViewHolder holder, int position) {
            // Rows are read straight from the albums field, which loadSettings points at
            // AlbumModel's item list itself.
            AlbumItem album = HidefloderActivity.this.getAlbums().get(position);
            holder.bind(position, album);
        }

        @Override
        public int getItemCount() {
            return HidefloderActivity.this.getAlbums().size();
        }
    }
}
