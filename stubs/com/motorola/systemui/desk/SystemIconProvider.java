// Stand-in for the desktop SystemUI's icon provider (another program): only what this app calls.
// It answers content://com.motorola.systemui.desk.SystemIconProvider/IconPosition/<slot>/<displayId>
// with the bounds of the slot's icon (columns displayId, left, top, right, bottom), as that program
// answers with where it placed the icon; here whoever plays it gives the positions. A slot with no
// position gives no row; displayId -1 asks for any display.
package com.motorola.systemui.desk;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.net.Uri;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemIconProvider extends ContentProvider {
    public static final String AUTHORITY = "com.motorola.systemui.desk.SystemIconProvider";
    private static final String[] COLUMNS = {"displayId", "left", "top", "right", "bottom"};

    private final Map<String, Object[]> positions = new HashMap<>();

    /** Places the slot's icon on displayId within bounds. */
    public void setIconPosition(String slot, int displayId, Rect bounds) {
        synchronized (positions) {
            positions.put(slot, new Object[] {displayId, bounds.left, bounds.top, bounds.right, bounds.bottom});
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        List<String> path = uri.getPathSegments();
        if (path.size() != 3 || !"IconPosition".equals(path.get(0))) {
            return null;
        }
        int displayId = Integer.parseInt(path.get(2));
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        synchronized (positions) {
            Object[] row = positions.get(path.get(1));
            if (row != null && (displayId == -1 || row[0].equals(displayId))) {
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
