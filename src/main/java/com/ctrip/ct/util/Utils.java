/*
 * Pulls decimal numbers out of text and turns a uri into a file path. File uris give their path at
 * once. Document uris are mapped by their provider authority to a storage path, a downloads row or
 * a MediaStore row. Any other uri is queried as it stands. Every content lookup goes through
 * queryData, which reads the DATA column of the first matching row.
 */
package com.ctrip.ct.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text and uri helpers.
 */
public class Utils {

    /**
     * Digits with an optional dot and more digits; a sign is not part of a match, so "-2.50" gives
     * "2.50", and "1.2.3" gives "1.2" then "3".
     */
    private static final Pattern NUMBER = Pattern.compile("\\d+(\\.\\d+)?");

    /** The numbers in the text, in order (e.g. "8.5折 减10" gives "8.5", "10"). */
    public static List<String> cutOutNumbers(String text) {
        List<String> numbers = new ArrayList<>();
        // A null text gives an empty list rather than an exception.
        if (text == null) {
            return numbers;
        }
        Matcher matcher = NUMBER.matcher(text);
        while (matcher.find()) {
            numbers.add(matcher.group());
        }
        return numbers;
    }

    /** The file path behind a file, media or document uri, or null. */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file uri already holds the path, so no resolver query is needed.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // Ids from this provider look like "primary:DCIM/a.jpg", which gives the external
                // storage directory + "/DCIM/a.jpg"; a volume other than "primary" falls through
                // to the null at the end.
                String[] split = docId.split(":");
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return android.os.Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                try {
                    // The document id is taken as a numeric row id; an id that is not a number
                    // ends in null instead of an exception.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return queryData(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                // Ids look like "image:42", which queries the Images table for _id 42; any type
                // other than image or video is looked up in the Audio table.
                String[] split = docId.split(":");
                Uri contentUri;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                return queryData(context, contentUri, "_id=?", new String[]{split.length > 1 ? split[1] : ""});
            }
            return null;
        }
        // Any other uri, such as a content uri, is queried directly for its DATA column.
        return queryData(context, uri, null, null);
    }

    /**
     * Returns null when the query fails, returns no cursor or returns no rows; the finally block
     * closes the cursor on every path.
     */
    private static String queryData(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, args, null);
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
