/*
 * Touch events build one stroke at a time in current, with a new paint taken from the pen choice
 * at touch-down, and move it into savePath on release. onDraw and save() share drawAll, so the
 * screen and the written file show the same layers. The listener is told when a stroke starts and
 * when the finger lifts.
 */
package ct.feedback.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws the screenshot and lets the user mark it up with finger strokes: a thin red pen, or a
 * thick grey brush that covers what it crosses. savePath holds the strokes (undo drops the last);
 * save() writes the marked-up picture to <external storage>/CTRIP/shot.jpg.
 */
public class CtripCaptureView extends View {

    /**
     * Told on each touch-down and on each release, even when no stroke was running.
     */
    public interface CaptureLister {
        void actionDown();

        void actionUp();
    }

    /** One finished or running stroke with the paint it was drawn with. */
    public static class DrawPath {
        public final Path path;
        public final Paint paint;

        DrawPath(Path path, Paint paint) {
            this.path = path;
            this.paint = paint;
        }
    }

    /**
     * Public, and drawn in order with the oldest stroke at the bottom; undo and save work on
     * whatever it holds.
     */
    public List<DrawPath> savePath = new ArrayList<>();

    private final Bitmap bitmap;
    private final float density;
    /**
     * Read only in newPaint, so a change affects the next stroke and leaves strokes already drawn
     * as they were.
     */
    private boolean thin = true;
    private DrawPath current;
    private CaptureLister captureLister;

    public CtripCaptureView(Context context, Bitmap bitmap, DisplayMetrics metrics) {
        super(context);
        this.bitmap = bitmap;
        this.density = metrics.density;
    }

    public void setCaptureLister(CaptureLister captureLister) {
        this.captureLister = captureLister;
    }

    /** true: the thin pen; false: the thick brush. */
    public void setPainStrokeWidth(boolean thin) {
        this.thin = thin;
    }

    private Paint newPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(thin ? Color.RED : Color.GRAY);
        // Widths scale with density: at 3.0 the pen is 9 px and the brush is 54 px.
        paint.setStrokeWidth((thin ? 3 : 18) * density);
        return paint;
    }

    public void undo() {
        if (!savePath.isEmpty()) {
            savePath.remove(savePath.size() - 1);
            invalidate();
        }
    }

    /**
     * Layers from bottom to top: the picture at the origin, then the saved strokes, then the
     * stroke still being drawn.
     */
    private void drawAll(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        for (DrawPath p : savePath) {
            canvas.drawPath(p.path, p.paint);
        }
        if (current != null && !savePath.contains(current)) {
            canvas.drawPath(current.path, current.paint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawAll(canvas);
    }

    /** Writes the picture with its strokes; returns the file, or null when it could not be written. */
    public File save() {
        if (bitmap == null) {
            return null;
        }
        // The output is the picture's size, not the view's, so strokes outside the picture are cut
        // off.
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // Drops a running stroke so it is neither written nor kept; it is not added to savePath.
        current = null;
        drawAll(canvas);
        File dir = new File(Environment.getExternalStorageDirectory(), "CTRIP");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, "shot.jpg");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            out.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Frees the copy once writing ends, whether or not it succeeded.
            out.recycle();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each touch-down starts a fresh stroke and discards an unfinished one that never
                // got an up.
                current = new DrawPath(new Path(), newPaint());
                current.path.moveTo(x, y);
                if (captureLister != null) {
                    captureLister.actionDown();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.path.lineTo(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (current != null) {
                    current.path.lineTo(x, y);
                    savePath.add(current);
                    current = null;
                }
                if (captureLister != null) {
                    captureLister.actionUp();
                }
                break;
            // A cancelled gesture loses its stroke and does not call actionUp.
            case MotionEvent.ACTION_CANCEL:
                current = null;
                break;
            default:
                break;
        }
        invalidate();
        // Returning true keeps the move and up events of this gesture coming to this view.
        return true;
    }
}
