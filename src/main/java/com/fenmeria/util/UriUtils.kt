package com.fenmeria.util

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.OpenableColumns
import java.io.File
import java.io.FileOutputStream

/**
 * Turns a content or document Uri picked by the user (a backup file, an image) into a file path;
 * content that has no path of its own is copied into app storage first.
 */
class UriUtils() {
    var context: Context? = null

    constructor(context: Context) : this() {
        this.context = context
    }

    fun getPath(uri: Uri): String? {
        val ctx = context!!
        if (DocumentsContract.isDocumentUri(ctx, uri)) {
            val docId = DocumentsContract.getDocumentId(uri)
            when (uri.authority) {
                "com.android.externalstorage.documents" -> {
                    val split = docId.split(":")
                    if ("primary".equals(split[0], ignoreCase = true) && split.size > 1) {
                        return Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                    }
                }
                "com.android.providers.downloads.documents" -> {
                    docId.toLongOrNull()?.let {
                        val contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), it)
                        getDataColumn(ctx, contentUri, null, null)?.let { path -> return path }
                    }
                    return copyFileToInternalStorage(uri, "userfiles")
                }
                "com.android.providers.media.documents" -> {
                    val split = docId.split(":")
                    val contentUri = when (split[0]) {
                        "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        else -> null
                    }
                    return getDataColumn(ctx, contentUri, "_id=?", arrayOf(split[1])) ?: copyFileToInternalStorage(uri, "userfiles")
                }
                "com.google.android.apps.docs.storage", "com.google.android.apps.docs.storage.legacy" -> return getDriveFilePath(uri)
            }
            return copyFileToInternalStorage(uri, "userfiles")
        }
        if ("content".equals(uri.scheme, ignoreCase = true)) {
            if ("com.google.android.apps.photos.content" == uri.authority) {
                return uri.lastPathSegment
            }
            return getDataColumn(ctx, uri, null, null) ?: copyFileToInternalStorage(uri, "userfiles")
        }
        if ("file".equals(uri.scheme, ignoreCase = true)) {
            return uri.path
        }
        return null
    }

    /** Copies a Google Drive document into the cache directory and returns the copy's path. */
    fun getDriveFilePath(uri: Uri): String? {
        return copyTo(uri, context!!.cacheDir)
    }

    /** Copies the content into newDirName under the app's files directory and returns its path. */
    fun copyFileToInternalStorage(uri: Uri, newDirName: String): String? {
        val dir = File(context!!.filesDir, newDirName)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return copyTo(uri, dir)
    }

    private fun copyTo(uri: Uri, dir: File): String? {
        val ctx = context!!
        var name = uri.lastPathSegment ?: "file"
        ctx.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            if (nameIndex >= 0 && cursor.moveToFirst()) {
                name = cursor.getString(nameIndex)
            }
        }
        val output = File(dir, File(name).name)
        return try {
            ctx.contentResolver.openInputStream(uri)?.use { input ->
                FileOutputStream(output).use { input.copyTo(it) }
            } ?: return null
            output.path
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        /** The _data column of the first row the query gives, or null. */
        @JvmStatic
        fun getDataColumn(context: Context, uri: Uri?, selection: String?, selectionArgs: Array<String>?): String? {
            if (uri == null) {
                return null
            }
            var cursor: Cursor? = null
            try {
                cursor = context.contentResolver.query(uri, arrayOf("_data"), selection, selectionArgs, null)
                if (cursor != null && cursor.moveToFirst()) {
                    val index = cursor.getColumnIndex("_data")
                    if (index >= 0) {
                        return cursor.getString(index)
                    }
                }
            } catch (e: Exception) {
                return null
            } finally {
                cursor?.close()
            }
            return null
        }
    }
}
