/*
 * Settings screen with two switches and a multiple-choice list of album names. The switch and list
 * states are read from AlbumSettings once, when the page is created. Each user change is written
 * straight back and then followed by postChange. The list shows every album that AlbumModel holds
 * at that moment, in its order, with the stored frequent albums ticked.
 */
package com.ms.scanner.ui.setting.sub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ms.scanner.R;
import com.ms.scanner.widget.MsActionBar;
import com.ms.scanner.widget.MsSwitchButton;

import app.builder.Params;
import app.settings.AlbumSettings;
import app.privacy.EventBusUtils;
import e.f.b.base.BaseActivity;
import album.model.AlbumModel;
import app.album.AlbumItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Album display settings: image names in the grid, the frequent-album bar and the albums it holds.
 * Each change is stored at once and posted as event_usually, on which the album tab reloads.
 */
public class AlbumSettingActivity extends BaseActivity {

    public MsSwitchButton imgNameSwitch;
    public MsSwitchButton usuallySwitch;
    public ListView albumList;
    public List<String> albumNames = new ArrayList<>();
    public List<String> usuallyAlbums;

    /**
     * A null activity is ignored, so callers need not check it.
     */
    public static void start(Activity activity) {
        if (activity == null) return;
        activity.startActivity(new Intent(activity, AlbumSettingActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_albumsetting);
        setStatusBarDark(true);
        MsActionBar actionBar = findViewById(R.id.mab_albumsetting_action);
        actionBar.bindPage(this);

        imgNameSwitch = findViewById(R.id.switch_albumsetting_imgname);
        // The stored value is set before the listener is attached, so restoring it does not write
        // back or post an event.
        imgNameSwitch.setChecked(AlbumSettings.isShowImgName());
        imgNameSwitch.setOnCheckedChangeListener((button, checked) -> {
            AlbumSettings.setShowImgName(checked);
            postChange();
        });
        usuallySwitch = findViewById(R.id.switch_albumsetting_usually);
        usuallySwitch.setChecked(AlbumSettings.isShowUsuallyAlbum());
        usuallySwitch.setOnCheckedChangeListener((button, checked) -> {
            AlbumSettings.setShowUsuallyAlbum(checked);
            postChange();
        });

        // Every album found on the device, ticked when it is one of the frequent albums.
        if (AlbumModel.getInstance().getAlbums() != null) {
            for (AlbumItem item : AlbumModel.getInstance().getAlbums().items) {
                albumNames.add(item.name);
            }
        }
        usuallyAlbums = AlbumSettings.getUsuallyAlbums();
        albumList = findViewById(R.id.lv_albumsetting_list);
        albumList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        albumList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, albumNames));
        for (int i = 0; i < albumNames.size(); i++) {
            // Matching is by name, so albums that share a name are ticked together.
            albumList.setItemChecked(i, usuallyAlbums.contains(albumNames.get(i)));
        }
        // In multiple-choice mode the ListView toggles the item before calling this listener, so
        // isItemChecked already gives the new state.
        albumList.setOnItemClickListener((parent, view, position, id) -> {
            String name = albumNames.get(position);
            // Removing first and adding only on tick keeps each name at most once and moves a
            // re-ticked album to the end. For example, [A, B] with A unticked gives [B], and
            // ticking A again gives [B, A].
            usuallyAlbums.remove(name);
            if (albumList.isItemChecked(position)) {
                usuallyAlbums.add(name);
            }
            // The whole list is stored on every click.
            AlbumSettings.setUsuallyAlbums(usuallyAlbums);
            postChange();
        });
    }

    /**
     * The event carries only the value event_usually, not what changed, so every kind of change
     * looks the same to receivers.
     */
    public final void postChange() {
        Params params = Params.create();
        params.setValue("event_usually");
        EventBusUtils.post(params);
    }
}
