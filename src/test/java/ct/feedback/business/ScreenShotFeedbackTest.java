/*
 * Drives the whole screenshot-feedback flow against a stub backend started afresh for each test,
 * with a ContentProvider registered under the media store authority that serves the screenshot
 * file. The looper is paused, so main-thread work runs only when the test idles it; waitFor mixes
 * idling with sleeps so the app's background threads can reach the backend. The test moves between
 * screens by taking each started Intent, checking its target, and building that activity itself.
 * It ends by comparing what the backend recorded with what the form and capture screen produced.
 */
package ct.feedback.business;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ctrip.ct.ManifestProcessShadow;
import com.ctrip.ct.R;
import com.ctrip.ct.Start;
import com.ctrip.ct.config.CorpEngine;
import com.ctrip.ct.ui.activity.CorpWebActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import ct.feedback.business.activity.CaptureShowActivity;
import ct.feedback.business.activity.CtripFeedBackActivity;
import ct.feedback.ui.widget.CtripCaptureView;
import stubs.server.shell.CorpBackend;

/**
 * Feedback from a screenshot: with a page in front, a new screenshot in the media store brings up
 * the screenshot dialog (and asks the backend whether IM is on); its feedback button opens the
 * feedback screen, the thumbnail opens the capture screen where a stroke is drawn, and the
 * submit uploads the marked-up shot and sends the feedback to the backend; a contact that is neither
 * phone nor email is refused first. The form's fields, the capture screen's close and done and its
 * first visit's tip show, each with its word. One app start per class: the app keeps static state and threads.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = ManifestProcessShadow.class)
public class ScreenShotFeedbackTest {

    /** The media store: its newest image is the screenshot file, taken at the given time. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static, because Robolectric creates the provider; the test sets these fields directly
         * before notifying the media URI.
         */
        static File shot;
        static long taken;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE,
                    MediaStore.Images.Media.TITLE, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_TAKEN});
            // Returns no rows while shot is null. A query with no selection args gets the file as
            // the newest image; a lookup by path gets it only when args[0] equals that path, for
            // example args {shot.getPath()} matches but any other path gives an empty cursor.
            if (shot != null && (args == null || shot.getPath().equals(args[0]))) {
                // Size comes from the file's length, title and display name are both the file
                // name, and the taken time is the value the test set.
                cursor.addRow(new Object[]{shot.getPath(), shot.length(), shot.getName(), shot.getName(), taken});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports image/png, the format the test writes.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes have no effect: insert gives no URI, while delete and update report zero
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private CorpBackend backend;

    @Before
    public void setUp() throws Exception {
        // Starts the stub backend from the shell data directory, and gives it an IM URL under its
        // own home location.
        backend = CorpBackend.start(new File("stubs/data/shell"));
        backend.screens().setImUrl(backend.homeLocation() + "im/chat");
        // Points the app's engine at the stub, so its page loads and requests reach it.
        CorpEngine.getInstance().updateHomeLocation(backend.homeLocation());
        // Registers the provider under MediaStore.AUTHORITY, so the app's media queries through
        // the content resolver land in MediaStoreProvider.query.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        // Clears the static shot so no later test sees this test's file, then stops the backend.
        MediaStoreProvider.shot = null;
        backend.close();
    }

    /**
     * Each round runs pending main-looper tasks, then sleeps 20 ms so background threads can
     * progress. At most 500 rounds gives about 10 s; the final assert fails if the condition is
     * still false.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    /**
     * Checks that the intent targets the expected activity class, then creates and resumes it
     * through setup, since nothing starts activities by itself here.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void aScreenshotLeadsToSubmittedFeedbackWithTheMarkedUpShot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A web page is put in front first, so there is a screen for the screenshot dialog to
        // appear over.
        Robolectric.buildActivity(CorpWebActivity.class, new Intent(app, CorpWebActivity.class)
                .putExtra("url", backend.homeLocation() + "files/none.html")).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // Writes a solid blue PNG the size of the display into the app's external files directory,
        // as the screenshot file.
        File shot = new File(app.getExternalFilesDir(null), "Screenshot_20261217.png");
        Bitmap screen = Bitmap.createBitmap(app.getResources().getDisplayMetrics().widthPixels,
                app.getResources().getDisplayMetrics().heightPixels, Bitmap.Config.ARGB_8888);
        new Canvas(screen).drawColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(shot)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The provider fields are set before the change notice, so the query the app makes in
        // response finds the file, dated now.
        MediaStoreProvider.shot = shot;
        MediaStoreProvider.taken = System.currentTimeMillis();
        app.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        // Idling runs the observer's work on the main thread, which brings up the dialog checked
        // next.
        shadowOf(Looper.getMainLooper()).idle();

        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CtripScreenShotDialog);
        assertTrue(dialog.isShowing());
        // the shot's thumbnail shows with its word over it
        TextView shotWord = dialog.findViewById(R.id.shot_thumbnail_text);
        assertTrue(Start.wholeOnScreen(dialog.findViewById(R.id.iv_thumbnail)) && Start.wholeOnScreen(shotWord));
        assertEquals(app.getString(R.string.shot_thumbnail_text), shotWord.getText().toString());
        // the IM switch: the backend's answer gives the chat url the feedback screen offers
        waitFor(() -> backend.screens().requests().contains("POST /AppSwitch/Feedback/EnableIM")
                && !"".equals(org.robolectric.util.ReflectionHelpers.getField(dialog, "mChatUrl")));
        shadowOf(Looper.getMainLooper()).idle();
        // The feedback button closes the dialog and starts the feedback screen, with the shot's
        // path and the chat URL from the IM answer as extras.
        dialog.findViewById(R.id.tv_feedback).performClick();
        assertTrue(!dialog.isShowing());

        Intent toFeedback = shadowOf(app).getNextStartedActivity();
        assertEquals(shot.getPath(), toFeedback.getStringExtra("filePath"));
        assertEquals(backend.homeLocation() + "im/chat", toFeedback.getStringExtra("chatUrl"));
        CtripFeedBackActivity feedback = open(CtripFeedBackActivity.class, toFeedback);
        shadowOf(Looper.getMainLooper()).idle();
        // the description and contact fields show where to type: a bordered box each, with its word
        for (int field : new int[]{R.id.feedback_content, R.id.feedback_phone_email}) {
            View box = feedback.findViewById(field);
            assertTrue(box.isShown() && box.getWidth() > 0 && box.getHeight() > 0);
            assertTrue(Start.contrast(box, 0.5f, 0f, 0.5f, 0.5f) > 48);
        }
        List<String> words = Start.seenTexts(feedback);
        assertTrue(words.toString(), words.contains(app.getString(R.string.feedback_content_hint))
                && words.contains(app.getString(R.string.feedback_phone_tag)));

        // annotate: the thumbnail, its word beside it, opens the capture screen; a stroke, then done
        assertTrue(Start.wholeOnScreen(feedback.findViewById(R.id.thumb_img)) && Start.wholeOnScreen(feedback.findViewById(R.id.feedback_thumb_text)));
        assertTrue(words.contains(app.getString(R.string.feedback_thumb_text)));
        feedback.findViewById(R.id.thumb_img).performClick();
        // The thumbnail starts the capture screen for a result, so the intent is taken from the
        // started-for-result record.
        Intent toCapture = shadowOf(feedback).getNextStartedActivityForResult().intent;
        CaptureShowActivity capture = open(CaptureShowActivity.class, toCapture);
        shadowOf(Looper.getMainLooper()).idle();
        // the first visit's tip shows over the shot with its word; a tap puts it away
        View tip = capture.findViewById(R.id.feedback_guide1);
        assertTrue(tip.isShown() && tip.getWidth() > 0 && Start.contrast(tip, 0.5f, 0.5f, -0.5f, 0.5f) > 48);
        assertTrue(Start.seenTexts(capture).contains(app.getString(R.string.feedback_shot_guide_text)));
        // A tap on feedback_tip puts the first-visit tip away before the stroke is drawn.
        capture.findViewById(R.id.feedback_tip).performClick();
        // close and done show apart on the shot, each with its word
        View close = capture.findViewById(R.id.feed_close_btn);
        View done = capture.findViewById(R.id.feed_done_btn);
        assertTrue(Start.contrast(close, 0.5f, 0.5f, 0.5f, -0.2f) > 48 && Start.contrast(done, 0.5f, 0.5f, 0.5f, -0.2f) > 48);
        // Close and done must be drawn at different places on the shot, not on top of each other.
        assertNotEquals(Start.drawnAt(close, 0.5f, 0.5f), Start.drawnAt(done, 0.5f, 0.5f));
        for (int control : new int[]{R.id.feed_close_btn, R.id.feed_close_text, R.id.feed_done_btn, R.id.feed_done_text}) {
            assertTrue(Start.wholeOnScreen(capture.findViewById(control)));
        }
        words = Start.seenTexts(capture);
        assertTrue(words.toString(), words.contains(app.getString(R.string.feedback_shot_close_text))
                && words.contains(app.getString(R.string.feedback_shot_done_text)));
        // The drawing view is found by type anywhere under the content root, because it has no id
        // used here.
        CtripCaptureView canvas = find((ViewGroup) capture.findViewById(R.id.content), CtripCaptureView.class);
        // One stroke sharing down time t: down at (10,10), a move to (60,80) at t+50, and up there
        // at t+100. That is one saved path.
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 60, 80, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 60, 80, 0));
        assertEquals(1, canvas.savePath.size());
        // Done finishes the capture screen with result code 1001 and a filePath extra naming the
        // marked-up image, which must not be empty.
        capture.findViewById(R.id.feed_done_btn).performClick();
        assertTrue(capture.isFinishing());
        Intent marked = shadowOf(capture).getResultIntent();
        assertEquals(1001, shadowOf(capture).getResultCode());
        File markedFile = new File(marked.getStringExtra("filePath"));
        assertTrue(markedFile.length() > 0);
        // Hands that result back to the feedback screen, as if the capture screen had returned to
        // it.
        shadowOf(feedback).receiveResult(toCapture, 1001, marked);

        // a contact that is neither phone nor email is refused and nothing is sent
        setText(feedback, R.id.feedback_phone_email, "12345");
        feedback.findViewById(R.id.feedback_submit).performClick();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(app.getString(R.string.feedback_input_error_tips), ShadowToast.getTextOfLatestToast());
        assertTrue(backend.screens().feedbacks().isEmpty());
        assertFalse(feedback.isFinishing());

        // write and submit
        feedback.findViewById(R.id.feedback_option_2).performClick();
        setText(feedback, R.id.feedback_content, "The fare shown is wrong");
        setText(feedback, R.id.feedback_phone_email, "someone@example.com");
        feedback.findViewById(R.id.feedback_submit).performClick();

        // Waits first for the backend to record the feedback, then for the screen to finish after
        // the submit.
        waitFor(() -> !backend.screens().feedbacks().isEmpty());
        waitFor(feedback::isFinishing);
        JsonObject sent = backend.screens().feedbacks().get(0);
        assertEquals("The fare shown is wrong", sent.get("Remark").getAsString());
        assertEquals("someone@example.com", sent.get("Email").getAsString());
        assertEquals("信息有误", sent.get("Question").getAsString());
        assertEquals("Printscreen", sent.get("SubmitFrom").getAsString());
        List<String> requests = backend.screens().requests();
        // The image upload must come before the feedback submit in the backend's request log.
        assertTrue(requests.indexOf("POST /mtrip/Memo/UploadImage") < requests.indexOf("POST /AppSwitch/Feedback/Submit"));
        String imageUrl = sent.get("ImageUrl").getAsString();
        // the marked-up shot (recompressed in place before the upload) is what the backend got
        byte[] uploaded = backend.screens().images().get(imageUrl.substring(imageUrl.lastIndexOf('/') + 1));
        assertArrayEquals(Files.readAllBytes(markedFile.toPath()), uploaded);
    }

    /** Focuses the form field, types the text into its edit box and leaves it again. */
    private static void setText(Activity activity, int fieldId, String text) {
        // The id names the field's container; the edit box is the first EditText found inside it.
        EditText edit = find((ViewGroup) activity.findViewById(fieldId), EditText.class);
        edit.requestFocus();
        edit.setText(text);
        edit.clearFocus();
    }

    /**
     * Depth-first search in child order that returns the first descendant of the given type, or
     * null when none exists; the group itself is not tested.
     */
    private static <V extends View> V find(ViewGroup group, Class<V> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof ViewGroup) {
                V found = find((ViewGroup) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
