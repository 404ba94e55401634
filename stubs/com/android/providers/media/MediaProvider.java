// Stand-in for the device's media store (the system's MediaProvider, authority "media"), a host part
// that Robolectric lacks: a plain ContentProvider over the media files (images and videos alike, as
// one collection) in one folder and its sub-folders (the start registers it over -Dmedia.dir). Each
// query reads the files' real attributes (path, name, size, date, MIME type by name, folder as
// bucket, width/height) into an in-memory SQLite table, which then answers the caller's projection,
// selection and sort order; rows still pending are left out, as on a device. An insert names a file
// (RELATIVE_PATH + DISPLAY_NAME) in the folder that openFile writes; update and delete act on the
// rows (delete removes the file too).
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLConnection;
import java.util.HashSet;
import java.util.Set;

public class MediaProvider extends ContentProvider {
    /** The folder whose files are the media; the start sets it. */
    public File folder;
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, _display_name TEXT,"
                + " relative_path TEXT, bucket_display_name TEXT, mime_type TEXT, _size INTEGER, date_added INTEGER,"
                + " date_modified INTEGER, date_expires INTEGER, width INTEGER, height INTEGER, is_pending INTEGER DEFAULT 0)");
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        Set<String> paths = new HashSet<>();
        scan(folder, paths);
        try (Cursor rows = db.query("files", new String[]{"_data"}, null, null, null, null, null)) {
            while (rows.moveToNext()) {
                if (!paths.contains(rows.getString(0))) {
                    db.delete("files", "_data=?", new String[]{rows.getString(0)});
                }
            }
        }
        return db.query("files", projection, where(uri, "is_pending=0" + (selection == null ? "" : " AND (" + selection + ")")),
                args(uri, args), null, null, sortOrder);
    }

    /** Puts each media file under dir into the table with its current attributes. */
    private void scan(File dir, Set<String> paths) {
        File[] files = dir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            String mime = URLConnection.guessContentTypeFromName(file.getName());
            if (file.isDirectory()) {
                scan(file, paths);
            } else if (mime != null && (mime.startsWith("image/") || mime.startsWith("video/"))) {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                try (FileInputStream in = new FileInputStream(file)) {
                    BitmapFactory.decodeStream(in, null, bounds);
                } catch (IOException e) {
                    continue;
                }
                ContentValues row = new ContentValues();
                row.put("_data", file.getAbsolutePath());
                row.put("_display_name", file.getName());
                row.put("bucket_display_name", dir.getName());
                row.put("mime_type", mime);
                row.put("_size", file.length());
                // The scan fills no date_added, unlike the system's scanner, which records when a
                // file was added.
                row.put("date_modified", file.lastModified() / 1000);
                row.put("width", bounds.outWidth);
                row.put("height", bounds.outHeight);
                if (db.update("files", row, "_data=?", new String[]{file.getAbsolutePath()}) == 0) {
                    db.insert("files", null, row);
                }
                paths.add(file.getAbsolutePath());
            }
        }
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        // Without relative_path the file goes to Pictures whatever the uri; the system provider
        // picks the default folder by collection.
        String relative = values.containsKey("relative_path") ? values.getAsString("relative_path") : "Pictures";
        File file = new File(new File(folder, relative), values.getAsString("_display_name"));
        file.getParentFile().mkdirs();
        try {
            file.createNewFile();
        } catch (IOException e) {
            return null;
        }
        ContentValues row = new ContentValues(values);
        row.put("_data", file.getAbsolutePath());
        row.put("bucket_display_name", file.getParentFile().getName());
        // A row for the same path is dropped and its file reused, whereas the system provider
        // gives the new item a unique name.
        db.delete("files", "_data=?", new String[]{file.getAbsolutePath()});
        return ContentUris.withAppendedId(uri, db.insert("files", null, row));
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("files", values, where(uri, selection), args(uri, args));
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] args) {
        try (Cursor rows = db.query("files", new String[]{"_data"}, where(uri, selection), args(uri, args), null, null, null)) {
            while (rows.moveToNext()) {
                new File(rows.getString(0)).delete();
            }
        }
        return db.delete("files", where(uri, selection), args(uri, args));
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor row = db.query("files", new String[]{"_data"}, where(uri, null), args(uri, null), null, null, null)) {
            if (!row.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(row.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, whereas the system provider reports the MIME type of a media uri.
        return null;
    }

    /** A uri that ends in a row id selects that row: "_id=?" comes first, its value first in the arguments. */
    private static String where(Uri uri, String selection) {
        return !hasId(uri) ? selection : "_id=?" + (selection == null ? "" : " AND (" + selection + ")");
    }

    private static String[] args(Uri uri, String[] args) {
        if (!hasId(uri)) {
            return args;
        }
        String[] all = new String[1 + (args == null ? 0 : args.length)];
        all[0] = uri.getLastPathSegment();
        System.arraycopy(args == null ? all : args, 0, all, 1, all.length - 1);
        return all;
    }

    private static boolean hasId(Uri uri) {
        return uri.getLastPathSegment() != null && uri.getLastPathSegment().matches("\\d+");
    }
}
