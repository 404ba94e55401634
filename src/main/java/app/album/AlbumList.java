/*
 * Keeps albums in an ordered list and in a name-keyed map; add writes both, addIfAbsent checks the
 * map first, and clear empties both.
 */
package app.album;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class AlbumList {
    public List<AlbumItem> items = Collections.synchronizedList(new ArrayList<AlbumItem>());
    public LinkedHashMap<String, AlbumItem> itemsByName = new LinkedHashMap<>();

    public final void add(AlbumItem item) {
        // Adding a name already present replaces the map entry but appends a second list entry;
        // addIfAbsent avoids that.
        itemsByName.put(item.name, item);
        items.add(item);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public void addIfAbsent(String name, String folderPath, String coverImagePath) {
        AlbumItem item = itemsByName.get(name);
        if (item == null) {
            add(new AlbumItem(name, folderPath, coverImagePath));
        }
    }

    public AlbumItem getItem(String name) {
        return itemsByName.get(name);
    }

    public void clear() {
        items.clear();
        itemsByName.clear();
    }
}
