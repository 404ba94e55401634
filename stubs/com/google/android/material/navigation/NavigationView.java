// Stand-in for Material's NavigationView (com.google.android.material.navigation), not served by
// the registry: a scrolling column of the header layout (app:headerLayout) over one row per
// visible item of the menu (app:menu), each row with its icon and title, the checked item
// highlighted; a tap on a row calls the item-selected listener.
package com.google.android.material.navigation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("RestrictedApi")
public class NavigationView extends FrameLayout {

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(@NonNull MenuItem item);
    }

    private final LinearLayout column;
    private final LinearLayout rows;
    private final List<View> headers = new ArrayList<>();
    private final MenuBuilder menu;
    private final int accentColor;
    private OnNavigationItemSelectedListener listener;

    public NavigationView(Context context) {
        this(context, null);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        TypedValue accent = new TypedValue();
        accentColor = context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true)
                ? accent.data : 0xFF2EBA93;
        ScrollView scroll = new ScrollView(context);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        column.addView(rows);
        scroll.addView(column);
        addView(scroll);
        menu = new MenuBuilder(context) {
            @Override
            public void onItemsChanged(boolean structureChanged) {
                super.onItemsChanged(structureChanged);
                showMenu();
            }
        };
        // Only app:headerLayout and app:menu are read, matched by name in any namespace;
        // Material's attributes such as itemIconTint, itemTextColor and itemBackground have no
        // effect here.
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("headerLayout".equals(attrs.getAttributeName(i))) {
                inflateHeaderView(attrs.getAttributeResourceValue(i, 0));
            } else if ("menu".equals(attrs.getAttributeName(i))) {
                inflateMenu(attrs.getAttributeResourceValue(i, 0));
            }
        }
    }

    public View inflateHeaderView(int layoutRes) {
        View header = LayoutInflater.from(getContext()).inflate(layoutRes, column, false);
        column.addView(header, headers.size());
        headers.add(header);
        return header;
    }

    public View getHeaderView(int index) {
        return headers.get(index);
    }

    public void inflateMenu(int menuRes) {
        menu.stopDispatchingItemsChanged();
        new SupportMenuInflater(getContext()).inflate(menuRes, menu);
        menu.startDispatchingItemsChanged();
    }

    public Menu getMenu() {
        return menu;
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    private void showMenu() {
        rows.removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        // Only top-level items become rows: a submenu's items, which Material lists under a
        // subheader, are not shown, and groups get no dividers.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            TextView row = new TextView(getContext());
            row.setText(item.getTitle());
            row.setTextSize(14);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinHeight((int) (48 * density));
            row.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
            Drawable icon = item.getIcon();
            if (icon != null) {
                icon.setBounds(0, 0, (int) (24 * density), (int) (24 * density));
            }
            // Icons keep their own colours here; Material tints them with its item icon tint.
            row.setCompoundDrawablesRelative(icon, null, null, null);
            row.setCompoundDrawablePadding((int) (32 * density));
            row.setTextColor(item.isChecked() ? accentColor : 0xDE000000);
            row.setBackgroundColor(item.isChecked() ? (accentColor & 0x00FFFFFF) | 0x1F000000 : Color.TRANSPARENT);
            row.setEnabled(item.isEnabled());
            row.setOnClickListener(v -> {
                if (listener != null && listener.onNavigationItemSelected(item) && item.isCheckable()) {
                    item.setChecked(true);
                }
            });
            rows.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
