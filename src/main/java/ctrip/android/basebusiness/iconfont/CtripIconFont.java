/*
 * Loads a font from a raw resource into a Typeface and caches it by resource id. The raw bytes are
 * first copied to a temporary file in a private app directory. A Typeface is built from that file
 * path, and then the file is deleted. The cache map is static, and each constructor call replaces
 * it with an empty one, so callers that share the cache go through instance().
 */
package ctrip.android.basebusiness.iconfont;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.util.ArrayMap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CtripIconFont {
    static private CtripIconFont instance;
    private static ArrayMap<Integer, Typeface> fontProviderArrayMap;

    public CtripIconFont() {
        fontProviderArrayMap = new ArrayMap<>();
    }

    /**
     * Creates the object on the first call, and later calls return that same object.
     */
    static public CtripIconFont instance() {
        if (null == instance) {
            instance = new CtripIconFont();
        }
        return instance;
    }

    /**
     * Checks the cache first. On a miss it loads the font from the resource and stores the result,
     * so a font is copied once per id when loading succeeds. A null result is also stored, but get
     * still returns null, so the next call tries the load again.
     */
    public Typeface findTypeFace(Context context, int res) {
        Typeface typeface = fontProviderArrayMap.get(res);
        if (typeface == null) {
            typeface = fileStreamTypeface(context, res);
            fontProviderArrayMap.put(res, typeface);
        }
        return typeface;
    }

    /**
     * Rejects id 0 before the cached lookup.
     */
    public Typeface parseIconFont(Context context, int res) {
        if (res == 0) throw new IllegalArgumentException("res is null");
        return findTypeFace(context, res);
    }

    /**
     * Returns null when the directory can't be made or the copy fails. The resource stream is
     * closed on both the directory-failure path and the copy path.
     */
    private Typeface fileStreamTypeface(Context context, int res) {
        Typeface tf = null;
        InputStream instr = context.getResources().openRawResource(res);
        String dir = context.getDir("ctrip_icon_tmp", Context.MODE_PRIVATE).getPath();
        File tmpdir = new File(dir);
        if (tmpdir.exists() || tmpdir.mkdirs()) {
            // The id keeps files for different fonts apart: for example, id 42 gives
            // icon_font_tmp_42.raw.
            String filename = dir + "/icon_font_tmp_" + res + ".raw";
            BufferedOutputStream bos = null;
            FileOutputStream baos = null;
            try {
                byte[] buffer = new byte[2048];
                int size = 0;
                baos = new FileOutputStream(filename);
                bos = new BufferedOutputStream(baos);
                // Copies in chunks of up to 2048 bytes until read returns -1 at the end of the
                // stream.
                while ((size = instr.read(buffer)) > 0) {
                    bos.write(buffer, 0, size);
                }
                // Flushing first puts every buffered byte into the file before the file is read
                // back as a font.
                bos.flush();
                tf = Typeface.createFromFile(filename);
                // The temporary copy is removed once the Typeface has been built.
                new File(filename).delete();
            } catch (IOException e) {

            } finally {
                try {
                    if (baos != null) baos.close();
                    if (bos != null) bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    instr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                instr.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return tf;
    }


}
