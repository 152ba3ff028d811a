/*
 * A fake of the media store's content provider for Robolectric tests. Each insert creates an empty
 * temporary JPEG file and returns a content URI whose id is the map size plus one; openFile opens
 * that file in the requested mode, and delete drops the entry. The map is static so tests can look
 * up a shared URI directly, and onCreate empties it so each new provider starts with no items.
 */
package pelrafen.tool.instasave;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The part of Android's media store that the app uses and Robolectric lacks: an inserted image
 * is kept in a file until it is deleted.
 */
public class MediaStoreHost extends ContentProvider {
    /**
     * Keyed by the URIs insert returned; reads and writes go through openFile.
     */
    static final Map<Uri, File> files = new HashMap<>();

    @Override
    public boolean onCreate() {
        files.clear();
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        try {
            // For example, the first insert on an images URI returns that URI with "/1" appended,
            // and the second returns it with "/2".
            Uri item = ContentUris.withAppendedId(uri, files.size() + 1);
            files.put(item, File.createTempFile("media", ".jpg"));
            return item;
        } catch (IOException e) {
            // If the temporary file can't be created, the caller gets a null URI.
            return null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Unknown URIs, including deleted ones, fail with FileNotFoundException.
        if (!files.containsKey(uri)) throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(files.get(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Nothing is stored; the call counts one row when the item exists.
        return files.containsKey(uri) ? 1 : 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return files.remove(uri) != null ? 1 : 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Queries return no cursor.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return files.containsKey(uri) ? "image/jpeg" : null;
    }
}
