/*
 * Draws a GIF that is decoded once with android.graphics.Movie. The frame is picked from the
 * uptime elapsed since the first draw and scaled to the bounds. While running, each draw schedules
 * the next one by invalidating itself.
 */
package ctrip.android.view.gif;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.IOException;

/**
 * An animated GIF read from a file, drawn frame by frame while it is running (it starts running
 * when made).
 */
public class GifDrawable extends Drawable implements Animatable {
    private final Movie movie;
    private long startTime;
    private boolean running = true;

    public GifDrawable(String filePath) throws IOException {
        // decodeFile returns null for data it can't decode; that becomes an IOException, so every
        // constructed drawable holds a movie.
        movie = Movie.decodeFile(filePath);
        if (movie == null) {
            throw new IOException("not a GIF: " + filePath);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        // The clock starts at the first draw, not at construction; 0 means not started yet.
        if (startTime == 0) {
            startTime = now;
        }
        int duration = movie.duration();
        // Playback loops: with a 1000 ms duration and 2500 ms elapsed, the frame shown is at 500
        // ms. A duration of 0 always shows time 0.
        movie.setTime(duration > 0 ? (int) ((now - startTime) % duration) : 0);
        canvas.save();
        if (movie.width() > 0 && movie.height() > 0) {
            // Each axis scales independently: a 100x50 movie in 200x200 bounds is scaled 2x wide
            // and 4x tall.
            canvas.scale((float) getBounds().width() / movie.width(), (float) getBounds().height() / movie.height());
        }
        movie.draw(canvas, 0, 0);
        canvas.restore();
        // A static image or a stopped drawable is not redrawn continuously.
        if (running && duration > 0) {
            invalidateSelf();
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return movie.width();
    }

    @Override
    public int getIntrinsicHeight() {
        return movie.height();
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        running = true;
        // Invalidating restarts the draw loop that stop ended; startTime is kept, so playback
        // resumes at the frame the total elapsed time points to.
        invalidateSelf();
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
