/*
 * Settings page for choosing which screen the app starts on and which album is shown first; each
 * choice is saved to AlbumSettings as soon as it is made. The start page comes from a
 * NavigationView menu whose three items are stored as 0, 1 and 2. A start-page change also asks
 * MainFrameActivity's tab switcher to update when that activity is current. The album list comes
 * from AlbumModel, and selectedPosition decides which row is checked. initSelection loads both
 * choices once the menu and adapter exist, and row clicks move the check and store the album name.
 */
package com.ms.scanner.ui.setting.sub;

import android.app.Activity;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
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
import com.google.android.material.navigation.NavigationView;
import com.ms.scanner.R;
import com.ms.scanner.ui.main.MainFrameActivity;
import com.ms.scanner.widget.MsActionBar;

import app.settings.AlbumSettings;
import e.f.b.base.BaseActivity;
import app.privacy.ActivityStack;
import album.model.AlbumModel;
import app.album.AlbumItem;

import java.util.ArrayList;
import java.util.List;

public class StartpageActivity extends BaseActivity {

    public NavigationView navigationView;
    public RecyclerView recyclerView;
    public AlbumAdapter adapter;
    public LayoutInflater inflater;

    /**
     * Menu item that is currently checked; initSelection sets it and the navigation listener
     * replaces it.
     */
    public MenuItem selectedItem;
    public List<AlbumItem> albums = new ArrayList<>();
    /**
     * Defaults to 所有照片 until initSelection reads the saved first album.
     */
    public String selectedName = "所有照片";
    /**
     * -1 means no row has matched yet; when albums are loaded, initSelection turns a miss into 0.
     */
    public int selectedPosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startpage);
        // Order matters: initNavigation creates navigationView and initRecyclerView creates the
        // adapter, and initSelection uses both.
        initViews();
        initNavigation();
        initRecyclerView();
        initSelection();
        initExtra();
    }

    public final void initViews() {
        inflater = LayoutInflater.from(this);
        setStatusBarDark(true);

        MsActionBar actionBar = findViewById(R.id.mab_startpage_action);
        actionBar.bindPage(this);
    }

    public final void initNavigation() {
        navigationView = findViewById(R.id.nv_startpage_navigation);

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                // Unchecks the previous item by hand so only one start-page item shows as checked;
                // this relies on initSelection having set selectedItem.
                selectedItem.setChecked(false);
                item.setChecked(true);
                selectedItem = item;

                // Item ids map to the stored values 0, 1 and 2; any other id writes nothing but is
                // still checked.
                switch (item.getItemId()) {
                    case R.id.item_startpage_album:
                        AlbumSettings.setStartPage(0);
                        break;
                    case R.id.item_startpage_camera:
                        AlbumSettings.setStartPage(1);
                        break;
                    case R.id.item_startpage_history:
                        AlbumSettings.setStartPage(2);
                        break;
                }

                // The tab switcher is told to update its orientation only when the top activity in
                // ActivityStack is a MainFrameActivity that has one.
                Activity activity = ActivityStack.getInstance().getCurrentActivity();
                if (activity instanceof MainFrameActivity) {
                    MainFrameActivity mainFrameActivity = (MainFrameActivity) activity;
                    if (mainFrameActivity.getTabSwitcher() != null) {
                        mainFrameActivity.getTabSwitcher().updateOrientation();
                    }
                }

                // Returning true tells NavigationView to display the item as selected.
                return true;
            }
        });
    }

    public final void initSelection() {
        int startPage = AlbumSettings.getStartPage();

        // A stored value of 0, 1 or 2 picks the matching menu item, which is then checked.
        switch (startPage) {
            case 0:
                selectedItem = navigationView.getMenu().findItem(R.id.item_startpage_album);
                break;
            case 1:
                selectedItem = navigationView.getMenu().findItem(R.id.item_startpage_camera);
                break;
            case 2:
                selectedItem = navigationView.getMenu().findItem(R.id.item_startpage_history);
                break;
        }

        selectedItem.setChecked(true);

        if (AlbumModel.getInstance().getAlbums() != null) {
            albums = AlbumModel.getInstance().getAlbums().items;
            selectedName = AlbumSettings.getFirstAlbum();

            if (albums != null) {
                // The loop has no break, so if two albums share the saved name, the later index
                // wins. Example: with names [所有照片, Camera, Camera] and Camera saved,
                // selectedPosition becomes 2.
                for (int index = 0; index < albums.size(); index++) {
                    AlbumItem album = albums.get(index);
                    if (album != null && TextUtils.equals(album.name, selectedName)) {
                        selectedPosition = index;
                    }
                }
            }

            // A saved name that matches no album selects row 0 and overwrites the stored first
            // album with 所有照片.
            if (selectedPosition == -1) {
                selectedPosition = 0;
                AlbumSettings.setFirstAlbum("所有照片");
            }

            // The adapter was created by initRecyclerView earlier in onCreate, so its rows are
            // rebound with the new list and check.
            if(adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public final void initRecyclerView() {
        recyclerView = findViewById(R.id.rv_startpage_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new AlbumAdapter();
        recyclerView.setAdapter(adapter);

        // Extra bottom space below the last item only
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect
                                          outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds 100 pixels below whichever row is currently last and clears the offset on
                // every other row.
                if (parent.getChildAdapterPosition(view) == getAdapter().getItemCount() - 1) {
                    outRect.bottom = 100;
                } else {
                    outRect.bottom = 0;
                }
            }
        });
    }

    public final void initExtra() {
    }

    private LayoutInflater getInflater() {
        return inflater;
    }

    private AlbumAdapter getAdapter() {
        return adapter;
    }

    private List<AlbumItem> getAlbums() {
        return albums;
    }

    private int getSelectedPosition() {
        return selectedPosition;
    }

    private int setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        return selectedPosition;
    }

    private String getSelectedName() {
        return selectedName;
    }

    private String setSelectedName(String selectedName) {
        this.selectedName = selectedName;
        return selectedName;
    }

    /**
     * Row holder that keeps its bound position and album, so a click can move the selection to
     * this row.
     */
    public class AlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public int position;
        public AlbumItem album;

        public SimpleDraweeView posterView;
        public TextView titleView;
        public TextView pathView;
        public ImageView checkIcon;

        public AlbumViewHolder(@NonNull View itemView) {
            super(itemView);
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

                // The tag stores the last URL requested, so rebinding a row to the same cover
                // skips a new image request.
                Object oldUrl = posterView.getTag();
                if (oldUrl == null || !TextUtils.equals(oldUrl.toString(), posterUrl)) {
                    posterView.setTag(posterUrl);
                    ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(posterUrl));
                    requestBuilder.setResizeOptions(new ResizeOptions(180, 180));
                    ImageRequest request = requestBuilder.build();

                    // A 180 by 180 resize hint and the reused old controller keep each bind light;
                    // corners are rounded with radius 15.
                    DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                            .setImageRequest(request)
                            .setOldController(posterView.getController())
                            .build();

                    RoundingParams roundingParams = RoundingParams.fromCornersRadii(15, 15,
                            15, 15);
                    posterView.getHierarchy().setRoundingParams(roundingParams);

                    posterView.setController(draweeController);
                }

                int photoCount = 0;
                if (album.photos != null) {
                    photoCount = album.photos.size();
                }

                // Shows the name and photo count, for example Camera(12); a null photos list
                // counts as 0.
                titleView.setText(album.name + "(" + photoCount + ")");
                pathView.setText(album.folderPath + "");

                // The check follows the position rather than the name, so it marks whichever row
                // sits at selectedPosition.
                if (position == getSelectedPosition()) {
                    checkIcon.setVisibility(View.VISIBLE);
                } else {
                    checkIcon.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // The old position is read before it is overwritten, so both rows can be rebound.
            int lastPosition = getSelectedPosition();

            StartpageActivity.this.setSelectedName(album.name);
            StartpageActivity.this.setSelectedPosition(position);

            // The choice is saved immediately rather than when the page closes.
            AlbumSettings.setFirstAlbum(StartpageActivity.this.getSelectedName());

            // Rebinding both rows moves the check icon; clicking the row that is already selected
            // notifies the same position twice.
            StartpageActivity.this.getAdapter().notifyItemChanged(position);
            StartpageActivity.this.getAdapter().notifyItemChanged(lastPosition);
        }
    }

    public class AlbumAdapter extends RecyclerView.Adapter<AlbumViewHolder> {

        @NonNull
        @Override
        public AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = StartpageActivity.this.getInflater().inflate(R.layout.item_adapter_startpagealbums, parent, false);
            return new AlbumViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull AlbumViewHolder holder, int position) {
            // Rows come straight from the albums field, which initSelection points at AlbumModel's
            // item list.
            AlbumItem album = StartpageActivity.this.getAlbums().get(position);
            holder.bind(position, album);
        }

        @Override
        public int getItemCount() {
            return StartpageActivity.this.getAlbums().size();
        }
    }
}
