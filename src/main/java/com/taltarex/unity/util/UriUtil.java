/*
 * Turns document Uris from the storage access framework into plain filesystem paths. GetPath picks
 * a branch by the Uri authority, using the three Is...Document helpers. External-storage ids are
 * joined to the primary storage directory directly. Downloads and media ids become a content Uri,
 * and GetDataColumn queries that Uri's "_data" column for the path. Every unmatched case falls
 * through to null.
 */
package com.taltarex.unity.util;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

public class UriUtil {
    /**
     * Resolves a document Uri to a filesystem path. Returns null below API 19, for non-document
     * Uris, for non-primary external volumes, for downloads without a numeric id, for media other
     * than image, video and audio and for other providers.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String GetPath(final Context context, final Uri uri) {
        //判断是否是4.4以上版本
        final boolean is_kitkat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        //判断是否是Document类型
        if(is_kitkat && DocumentsContract.isDocumentUri(context, uri)) {
            String id;
            String[] split;
            if(IsExternalStorageDocument(uri)) {
                //外部存储
                id = DocumentsContract.getDocumentId(uri);
                // Ids have the form volume:relative-path. For example, "primary:DCIM/a.jpg" splits
                // into "primary" and "DCIM/a.jpg" and resolves to the external storage directory
                // plus "/DCIM/a.jpg".
                split = id.split(":");
                if("primary".equalsIgnoreCase(split[0]))
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if(IsDownloadsDocument(uri)) {
                id = DocumentsContract.getDocumentId(uri);
                // Newer providers give ids such as "msf:12" or "raw:/path", which are no row ids.
                if (!TextUtils.isDigitsOnly(id))
                    return null;
                Uri content_uri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                return GetDataColumn(context, content_uri, null, null);
            } else if(IsMediaDocument(uri)) {
                id = DocumentsContract.getDocumentId(uri);
                // Media ids look like type:rowId. For example, "image:42" selects the Images table
                // and queries "_id=?" with "42" as the argument.
                split = id.split(":");
                String type = split[0];
                Uri content_uri = null;
                if("image".equals(type))
                    content_uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                else if("video".equals(type))
                    content_uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                else if("audio".equals(type))
                    content_uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                else
                    return null;

                String selection = "_id=?";
                String[] selection_args = new String[] { split[1] };

                return GetDataColumn(context, content_uri, selection, selection_args);
            }
        }
        return null;
    }

    /**
     * Queries only the "_data" column and returns its value from the first row. It returns null
     * when the resolver gives no cursor or no rows. The finally block closes the cursor on every
     * path, including when getColumnIndexOrThrow throws because the provider lacks that column.
     */
    private static String GetDataColumn(Context context, Uri uri,
                                        String selection, String[] selection_args) {
        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = { column };
        try {
            cursor = context.getContentResolver().query(uri,
                    projection, selection, selection_args,null);
            if (cursor != null && cursor.moveToFirst()) {
                final int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }
        } finally {
            if(cursor != null)
                cursor.close();
        }
        return null;
    }

    //读取外部存储
    private static boolean IsExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    //读取下载文件
    private static boolean IsDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    //读取图片视频
    private static boolean IsMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    //是否是Google为Android提供的图片Uri
    private static boolean IsGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }
}
