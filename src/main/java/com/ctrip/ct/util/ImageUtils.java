package com.ctrip.ct.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers for picked and captured photos.
 */
public class ImageUtils {

    private static final int THUMBNAIL_SIZE = 200;
    private static final int MAX_SIZE = 1280;

    /** The image decoded at 1/sampleSize of its size, or null. */
    public static Bitmap getBitmap(String path, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, sampleSize);
        return BitmapFactory.decodeFile(path, options);
    }

    public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        if (needRecycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    /** Writes a small JPEG of the image to destPath; returns destPath, or null on failure. */
    public static String createThumbnail(String srcPath, String destPath) {
        return scaleTo(srcPath, destPath, THUMBNAIL_SIZE);
    }

    /**
     * Writes the image, scaled down to at most MAX_SIZE pixels on its long side, as a JPEG to
     * destPath; returns destPath, or null on failure. deleteSource removes the original after.
     */
    public static String compressImageByScaleSize(String srcPath, String destPath, boolean deleteSource) {
        String result = scaleTo(srcPath, destPath, MAX_SIZE);
        if (result != null && deleteSource) {
            new File(srcPath).delete();
        }
        return result;
    }

    private static String scaleTo(String srcPath, String destPath, int maxSide) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, bounds);
        int longSide = Math.max(bounds.outWidth, bounds.outHeight);
        if (longSide <= 0) {
            return null;
        }
        int sample = 1;
        while ((longSide + sample - 1) / sample > maxSide) {
            sample *= 2;
        }
        Bitmap bitmap = getBitmap(srcPath, sample);
        if (bitmap == null) {
            return null;
        }
        return save(bitmap, destPath) ? destPath : null;
    }

    /** Turns the photo file upright as its EXIF orientation says. */
    public static void rotatePhoto(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            if (degrees == 0) {
                return;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                return;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            save(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true), path);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static boolean save(Bitmap bitmap, String path) {
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            out.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
