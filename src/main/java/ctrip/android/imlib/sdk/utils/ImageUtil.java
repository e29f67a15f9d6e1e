/*
 * Prepares local images for chat upload and display. It reads dimensions with a bounds-only
 * decode, then decodes the file and crops or scales it. The result goes to saveBitmap2File, which
 * lowers JPEG quality until the bytes fit a size limit and writes them to the output path.
 * resizeBitmapPixel recycles the bitmap it replaces, and saveBitmap2File recycles the bitmap it is
 * given, so a bitmap passed into either must not be used afterwards. getThumbnailSizeForServer
 * maps the sizes createThumbnail produces to a suffix string, and getImageStr returns a file's
 * bytes as Base64.
 */
package ctrip.android.imlib.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {

    /**
     * Directory named ctrip at the root of external storage, evaluated once when the class loads.
     */
    public static final String FILDER_PATH = Environment.getExternalStorageDirectory() + File.separator + "ctrip";

    /**
     * Byte limit for thumbnails handed to saveBitmap2File.
     */
    public static final int DEFAULT_MAX_THUMBNAIL_SIZE = 80 * 1024;
    /**
     * Also the limit saveBitmap2File falls back to when given a non-positive one.
     */
    public static final int DEFAULT_MAX_UPLOAD_SIZE = 200 * 1024;

    /**
     * create a square bitmap.
     */
    public static Bitmap createSquareBitmap(String path) {
        Bitmap bitmapResult = null;
        if (!TextUtils.isEmpty(path)) {
            BitmapFactory.Options ops = getImageOpts(path);
            int width = ops.outWidth;
            int height = ops.outHeight;
            // size of small side of pic
            int smallside = width > height ? height : width;
            // The crop origin centres the square on the longer side; for 1200x800, smallside is
            // 800, xStart is (1200-800)/2 = 200 and yStart is 0, so columns 200 to 999 are kept.
            int xStart = width > height ? (width - height) / 2 : 0;
            int yStart = width > height ? 0 : (height - width) / 2;
            // The full-size decode happens here; the options above only carried the bounds.
            Bitmap tmpBitmap = BitmapFactory.decodeFile(path);
            // check tmp pic's size is equal to original pic
            if (width != height) {
                bitmapResult = Bitmap.createBitmap(tmpBitmap, xStart, yStart, smallside, smallside, null, false);
                if (tmpBitmap != null && !tmpBitmap.isRecycled()) {
                    // The crop is a separate bitmap, so the full decode is freed to keep only one
                    // large bitmap alive.
                    tmpBitmap.recycle();
                }
            } else {
                // Already square, so the decoded bitmap itself is returned.
                bitmapResult = tmpBitmap;
            }
        }

        return bitmapResult;
    }

    /**
     * create square thumbnail.
     */
    public static String createSquareThumbnail(String inputPath, String outputPath, int targetSize) {
        String imagePath = outputPath;
        Bitmap squareBitmap = createSquareBitmap(inputPath);
        // Squares narrower than targetSize are saved unscaled; otherwise the square is scaled to
        // exactly targetSize on each side, e.g. 800 to 200 gives a ratio of 0.25. The output path
        // is returned whether or not the save succeeded.
        if (squareBitmap.getWidth() < targetSize) {
            saveBitmap2File(squareBitmap, imagePath, DEFAULT_MAX_THUMBNAIL_SIZE);
        } else {
            Bitmap squareResizeBitmap = resizeBitmapPixel(squareBitmap, targetSize, targetSize, 0, 0);
            saveBitmap2File(squareResizeBitmap, imagePath, DEFAULT_MAX_THUMBNAIL_SIZE);
        }

        return imagePath;
    }

    /**
     * crate thumbnail. keep the ratio of scale is same with origininal bitmap.
     * wide pictures are scaled to a width of at most 540px, tall pictures to a width of at most 300px
     * and their height is clipped to 540px.
     */

    public static String createThumbnail(String inputPath, String outputPath) {
        // Bounds-only decode, used to pick a branch before the full decode.
        BitmapFactory.Options ops = getImageOpts(inputPath);
        int width = ops.outWidth;
        int height = ops.outHeight;
        String imagePath = outputPath;
        if (width >= height) {

            // For 1080x720 the scale is 540/1080 = 0.5, giving 540x360; the height of a wide image
            // is never clipped.
            if (width > 540) {
                //scale to  width 540px.
                float scale = 540 / (float) width;
                Bitmap bitmap = resizeBitmapPixel(BitmapFactory.decodeFile(inputPath), 0, 0, scale, scale);
                if (saveBitmap2File(bitmap, imagePath, DEFAULT_MAX_THUMBNAIL_SIZE)) {

                }
            } else {
                Bitmap bitmap = BitmapFactory.decodeFile(inputPath);
                saveBitmap2File(bitmap, imagePath, DEFAULT_MAX_THUMBNAIL_SIZE);

            }
        } else {
            //clip long Rect bitmap.
            if (width > 300) {
                // Tall images are scaled to width 300. 900x1600 becomes 300x533 and is saved
                // whole. 600x2400 becomes 300x1200, and the next step keeps its middle 540 rows,
                // starting at row (1200-540)/2 = 330.
                float scale = 300 / (float) width;
                Bitmap resizeResult = resizeBitmapPixel(BitmapFactory.decodeFile(inputPath), 0, 0, scale, scale);
                Bitmap reclip = resizeResult;
                if (resizeResult.getHeight() > 540) {
                    reclip = Bitmap.createBitmap(resizeResult, 0, (resizeResult.getHeight() - 540) / 2,
                            resizeResult.getWidth(), 540, null, false);

                    if (resizeResult != null && !resizeResult.isRecycled()) {
                        // The clipped copy replaces the scaled bitmap, which is freed;
                        // saveBitmap2File later recycles the copy.
                        resizeResult.recycle();
                    }
                }

                if (saveBitmap2File(reclip, imagePath, DEFAULT_MAX_THUMBNAIL_SIZE)) {

                }
            } else {
                Bitmap bitmap = BitmapFactory.decodeFile(inputPath);
                Bitmap bp = bitmap;
                // Narrow tall images keep their width and only lose the rows beyond 540, taken
                // equally from top and bottom.
                if (bitmap.getHeight() > 540) {

                    bp = Bitmap.createBitmap(bitmap, 0, (bitmap.getHeight() - 540) / 2,
                            bitmap.getWidth(), 540, null, false);

                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                        bitmap = null;
                    }
                }
                if (saveBitmap2File(bp, imagePath, DEFAULT_MAX_THUMBNAIL_SIZE)) {
                }
            }
        }

        // The output path is returned regardless of whether saving succeeded.
        return imagePath;

    }

    /**
     * create thumbnail.
     *
     * @param targetSize target size of picture
     */
    public static String createThumbnail(String inputPath, String outputPath, int targetSize) {
        BitmapFactory.Options ops = getImageOpts(inputPath);
        int maxEdge = Math.max(ops.outWidth, ops.outHeight);
        // The sample factor is the integer ratio of the longer edge to targetSize. 4000 over 1000
        // gives 4, a decode a quarter as large per side. An image smaller than targetSize gives 0,
        // which is raised to 1.
        int qua = (int) (maxEdge / (float) targetSize);
        qua = qua <= 0 ? 1 : qua;
        ops.inSampleSize = qua;
        // The options come from the bounds-only decode, so the flag must be cleared or decodeFile
        // would again return no pixels.
        ops.inJustDecodeBounds = false;
        Bitmap tempBitmap = BitmapFactory.decodeFile(inputPath, ops);
        boolean isSuccess = saveBitmap2File(tempBitmap, outputPath, DEFAULT_MAX_THUMBNAIL_SIZE);
        // On a failed save the caller gets the input path back instead of the output path.
        if (isSuccess) {
            return outputPath;
        } else {
            return inputPath;
        }
    }

    /**
     * crate image. keep the ratio of scale is same with origininal bitmap.
     * scale the width down to at most 1280px.
     *
     * @param targetSize maximum size of the saved file in bytes
     * @return the output path, or null if saving failed
     */

    public static String createUploadImage(String inputPath, String outputPath, int targetSize) {
        BitmapFactory.Options ops = getImageOpts(inputPath);
        int width = ops.outWidth;

        // Decoding before the width check means an unreadable file returns null before anything is
        // written.
        Bitmap source = BitmapFactory.decodeFile(inputPath);
        if (source == null) {
            return null;
        }
        if (width > 1280) {
            //scale to  width 1280px.

            float scale = 1280 / (float) width;
            // For a 2560-wide image the scale is 1280/2560 = 0.5, so both edges halve;
            // resizeBitmapPixel frees source.
            Bitmap bitmap = resizeBitmapPixel(source, 0, 0, scale, scale);
            if (saveBitmap2File(bitmap, outputPath, targetSize)) {
                return outputPath;
            }
        } else {
            // saveBitmap2File recycles source after writing.
            if (saveBitmap2File(source, outputPath, targetSize)) {
                return outputPath;
            }
        }
        return null;
    }

    /**
     * Bounds-only decode: decodeFile fills outWidth and outHeight without allocating pixels.
     * Callers that want a real decode must clear inJustDecodeBounds themselves, as the
     * three-argument createThumbnail does.
     */
    public static BitmapFactory.Options getImageOpts(String inputPath) {
        BitmapFactory.Options ops = new BitmapFactory.Options();
        ops.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(inputPath, ops);
        ops.inSampleSize = 1;
        ops.inJustDecodeBounds = true;
        return ops;
    }

    /**
     * covert image to base 64
     */
    public static String getImageStr(String imgFile) {
        // An empty path and any read failure both yield an empty string.
        String imageStr = "";
        if (!TextUtils.isEmpty(imgFile)) {

            InputStream in = null;
            byte[] data = null;
            // read image.
            try {
                in = new FileInputStream(imgFile);
                data = new byte[in.available()];
                in.read(data);
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            // NO_WRAP keeps the Base64 output on one line with no newline characters.
            imageStr = Base64.encodeToString(data, Base64.NO_WRAP);

        }
        return imageStr;

    }

    /**
     * get the thumbnail size for server.
     */
    public static String getThumbnailSizeForServer(String imgPath) {
        String thumbnailSizeForServer = "";
        BitmapFactory.Options ops = getImageOpts(imgPath);
        int width = ops.outWidth;
        int height = ops.outHeight;
        // Checks run in order, so a width of exactly 540 wins first. 540x360 gives _W_540_0,
        // 300x540 and 250x540 both give _R_300_540, and 300x400 gives _W_300_0. 800x600 and
        // 200x400 fall to the width-versus-height rule, giving _W_540_0 and _W_0_540.
        if (width == 540) {
            thumbnailSizeForServer = "_W_540_0";
        } else if (width == 300 && height == 540) {
            thumbnailSizeForServer = "_R_300_540";
        } else if (width < 300 && height == 540) {
            thumbnailSizeForServer = "_R_300_540";
        } else if (width == 300) {
            thumbnailSizeForServer = "_W_300_0";
        } else {
            if (width >= height) {
                thumbnailSizeForServer = "_W_540_0";
            } else {
                thumbnailSizeForServer = "_W_0_540";
            }
        }
        return thumbnailSizeForServer;
    }

    /**
     * if original bitmap is a long picture( Bitmap),
     * it will clip ot make sure the scale is no more than 1:3
     */
    private static Bitmap handleLongPicture(Bitmap bitmap) {
        // Integer division decides the ratio test. 1000x300 gives 3 and is left alone, while
        // 1300x300 gives 4 and is cropped to a centred 900x300 strip starting at x = 200.
        Bitmap reclip = bitmap;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width > height) {
            if (width/height>3){
                int w = height*3;
                reclip = Bitmap.createBitmap(bitmap,(width-w)/2,0,w,height,null, false);
                if (bitmap != null && !bitmap.isRecycled()){
                    bitmap.recycle();
                    bitmap = reclip;
                }
            }
        }else {
            if (height/width>3){
                int h = width*3;
                reclip = Bitmap.createBitmap(bitmap,0,(height-h)/2,width,h,null, false);
                if (bitmap != null && !bitmap.isRecycled()){
                    bitmap.recycle();
                    bitmap = reclip;
                }
            }
        }

        // When a crop was made and the input had not been recycled, bitmap points at the crop, so
        // the crop is returned; otherwise the input comes back.
        return bitmap;
    }

    /**
     * return a bitmap which is a resize result for an orignal bitmap.
     */
    public static Bitmap resizeBitmapPixel(Bitmap bitmapOrg, int newWidth, int newHeight, float ratioWidth,
                                           float ratioHeight) {
        int width = bitmapOrg.getWidth();
        int height = bitmapOrg.getHeight();
        // keep the ratio of scale is same with origininal bitmap.
        if (newWidth != 0 && newHeight != 0) {
            ratioHeight = newHeight / (float) height;
            ratioWidth = newWidth / (float) width;
        }

        // calculate the scale
        ratioWidth = (ratioWidth == 0) ? 1 : ratioWidth;
        // A ratio of 0 means that axis is left unscaled.
        ratioHeight = (ratioHeight == 0) ? 1 : ratioHeight;

        // create matrix for bitmap's manipulation.
        Matrix matrix = new Matrix();

        // resize  bitmap.
        matrix.postScale(ratioWidth, ratioHeight);

        // recreate the bitmap.
        Bitmap result = Bitmap.createBitmap(bitmapOrg, 0, 0, width, height, matrix, true);
        // The original is recycled only when createBitmap produced a new object, since it can
        // return the source itself when nothing changes. Either way the caller must use the
        // returned bitmap.
        if (bitmapOrg != null && !bitmapOrg.isRecycled()) {
            if (result != bitmapOrg) {
                bitmapOrg.recycle();
                bitmapOrg = result;
            }

        }
        return result;
    }

    public static boolean saveBitmap2File(Bitmap bitmap, String outputPath, int targetSize) {
        // Non-positive limits fall back to 200 KB.
        if (targetSize <= 0) {
            targetSize = DEFAULT_MAX_UPLOAD_SIZE;
        }
        int quality = 100; // compress to the quality of origininal bitmap.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // calculate the size of bitmap.
        // start comress while size of bitmap is larger than TARGET_SIZE.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Quality steps through 100, 80, 60, 40, 20 and 0, re-encoding into the cleared buffer
        // each time. The loop ends at the first encoding within targetSize or after quality 0,
        // whose bytes are written even if still too large.
        while (baos.size() > targetSize && quality > 0) {
            quality = quality - 20;
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }

        File output = new File(outputPath);
        // Missing parent directories are created before the file is opened.
        File parent = new File(output.getParent());
        if (!parent.exists()) {
            parent.mkdirs();
        }
        // save processed image to sdcard.
        BufferedOutputStream bufferOutputStream = null;
        try {
            bufferOutputStream = new BufferedOutputStream(new FileOutputStream(output));
            bufferOutputStream.write(baos.toByteArray());
            bufferOutputStream.flush();
        } catch (IOException e) {
            // On a write failure false is returned, but the finally block still closes the streams
            // and recycles the bitmap.
            return false;
        } finally {

            try {
                baos.close();
                if (bufferOutputStream != null) {
                    bufferOutputStream.close();
                }
            } catch (IOException e) {
            }
            // The bitmap is recycled whether the save succeeded or failed, so calling this method
            // gives up ownership of it.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return true;
    }
}
