/*
 * Serves the check-in metrics' preference values through a content provider, so other components
 * read and write them with a ContentResolver. The companion builds the uris and ContentValues and
 * unpacks the single-column cursors that query returns. Address splits an incoming uri back into
 * file name, type and key. Each call opens the named SharedPreferences file when it runs, and
 * writes are committed synchronously before the call returns.
 */
package com.motorola.motcameradesktop.instrumentation

import android.content.ContentProvider
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri

/**
 * Keeps named preference files (one SharedPreferences per name) for the check-in metrics. A uri
 * content://AUTHORITY/<name>/<type>/<key> addresses one value: query reads it (no row when it is
 * unset), update writes it from the ContentValues under the same key, delete removes it; type
 * TYPE_ALL deletes the whole file.
 */
class CheckInPrefsProvider : ContentProvider() {

    companion object {
        private const val AUTHORITY = "com.motorola.motcameradesktop.instrumentation.CheckInPrefsProvider"
        private const val COLUMN_VALUE = "value"
        const val TYPE_STRING = 1
        const val TYPE_INT = 2
        const val TYPE_ALL = 5

        /**
         * The path order is name, type, key, which matches the segment indices 0, 1 and 2 that
         * Address reads; for example, name stats, key opens and TYPE_INT give the path
         * /stats/2/opens.
         */
        fun createQueryUri(name: String, key: String, type: Int): Uri {
            return Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(AUTHORITY)
                .appendPath(name).appendPath(type.toString()).appendPath(key).build()
        }

        fun performQuery(uri: Uri, resolver: ContentResolver): Cursor? {
            return resolver.query(uri, null, null, null, null)
        }

        /**
         * use closes the cursor in every case; a null cursor, or one with no row because the key
         * is unset, yields defaultValue.
         */
        fun extractIntFromCursor(cursor: Cursor?, defaultValue: Int): Int {
            return cursor?.use { if (it.moveToFirst()) it.getInt(0) else defaultValue } ?: defaultValue
        }

        fun extractStringFromCursor(cursor: Cursor?, defaultValue: String): String {
            return cursor?.use { if (it.moveToFirst()) it.getString(0) else defaultValue } ?: defaultValue
        }

        fun createContentValues(key: String, value: Int): ContentValues {
            return ContentValues().apply { put(key, value) }
        }

        fun createContentValues(key: String, value: String): ContentValues {
            return ContentValues().apply { put(key, value) }
        }
    }

    // The name, type and key of a uri made by createQueryUri; the key is empty for TYPE_ALL.
    private class Address(uri: Uri) {
        val name: String = uri.pathSegments[0]
        /**
         * toInt throws NumberFormatException when the second segment is not a number, so a
         * malformed uri fails in query, update and delete alike.
         */
        val type: Int = uri.pathSegments[1].toInt()
        val key: String = uri.pathSegments.getOrElse(2) { "" }
    }

    private fun prefs(name: String): SharedPreferences {
        return requireContext().getSharedPreferences(name, Context.MODE_PRIVATE)
    }

    override fun onCreate(): Boolean {
        return true
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
        val address = Address(uri)
        val prefs = prefs(address.name)
        val cursor = MatrixCursor(arrayOf(COLUMN_VALUE))
        // An unset key gives an empty cursor rather than a row holding a default, which is how the
        // extract helpers tell an unset key from a stored value. A type other than string or int
        // also returns no row.
        if (prefs.contains(address.key)) {
            when (address.type) {
                TYPE_STRING -> cursor.addRow(arrayOf(prefs.getString(address.key, null)))
                TYPE_INT -> cursor.addRow(arrayOf(prefs.getInt(address.key, 0)))
            }
        }
        return cursor
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        val address = Address(uri)
        // The ContentValues key must equal the uri's key; values under any other key are ignored,
        // and nothing is written.
        if (values == null || !values.containsKey(address.key)) return 0
        val editor = prefs(address.name).edit()
        when (address.type) {
            TYPE_STRING -> editor.putString(address.key, values.getAsString(address.key))
            TYPE_INT -> editor.putInt(address.key, values.getAsInteger(address.key))
            else -> return 0
        }
        // Returns 1 only when commit reports that the change was written to storage, and 0
        // otherwise.
        return if (editor.commit()) 1 else 0
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        val address = Address(uri)
        val prefs = prefs(address.name)
        // The count is taken before the edit. For TYPE_ALL it is the number of keys in the file (a
        // file of 3 keys gives 3); otherwise it is 1 if the key existed and 0 if not.
        val count = if (address.type == TYPE_ALL) prefs.all.size else if (prefs.contains(address.key)) 1 else 0
        val editor = prefs.edit()
        if (address.type == TYPE_ALL) editor.clear() else editor.remove(address.key)
        editor.commit()
        return count
    }

    // Values are written through update.
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }
}
