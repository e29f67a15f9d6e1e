/*
 * Drives ImagePickerActivity under Robolectric against a local ScreensBackend and watches what it
 * posts on EventBus. Each test builds the picker with a MultiImagePickDto, answers the gallery
 * intent the picker starts, and reads the recorded events. The anonymous subscriber appends
 * DisplayLoadingView and OnUploadFinish to events and opens the finished latch on the finish
 * event, so a test can block until the upload reports back. setUp starts the backend before
 * registering the subscriber, and tearDown unregisters before closing it, so each test gets a
 * fresh backend and a single subscription.
 */
package com.ctrip.ct.imageloader.imagepicker.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.ctrip.ct.imageloader.imagepicker.event.DisplayLoadingView;
import com.ctrip.ct.imageloader.imagepicker.event.OnUploadFinish;
import com.ctrip.ct.imageloader.imagepicker.model.MultiImagePickDto;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.server.screens.ScreensBackend;

/**
 * NativeScene.upload_multiple_images starts this picker with the page's dto; the picked images are
 * uploaded and OnUploadFinish carries what the page gets back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImagePickerActivityTest {
    /**
     * Started fresh in setUp. Its baseUrl both forms the upload address and prefixes the image
     * urls the test expects back.
     */
    private ScreensBackend backend;
    /**
     * Shared between the subscriber and the test. Assertions read it by position: the loading
     * event first, the finish event second.
     */
    private final List<Object> events = new ArrayList<>();
    /**
     * Count of one, so only the first OnUploadFinish opens it. The second test's cancel step
     * therefore reads events directly instead of waiting on it.
     */
    private final CountDownLatch finished = new CountDownLatch(1);

    /** The picker's events as a page's handler gets them (not on the test class: EventBus is instrumented, see README). */
    private final Object subscriber = new Object() {
        @Subscribe
        public void onLoading(DisplayLoadingView event) {
            events.add(event);
        }

        @Subscribe
        public void onFinish(OnUploadFinish event) {
            events.add(event);
            // Counted down after the add, so a test woken by await already sees the finish event
            // in events.
            finished.countDown();
        }
    };

    @Before
    public void setUp() throws Exception {
        backend = ScreensBackend.start();
        EventBus.getDefault().register(subscriber);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(subscriber);
        backend.close();
    }

    /**
     * Builds and creates the activity without resuming it, and the tests expect the gallery
     * request to be queued after create alone. count caps how many picked images are uploaded, and
     * upload points at the backend's upload path.
     */
    private ActivityController<ImagePickerActivity> open(int count) {
        MultiImagePickDto dto = new MultiImagePickDto();
        dto.setCount(count);
        dto.setUpload(backend.baseUrl() + "mtrip/Memo/UploadImage");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePickerActivity.class)
                .putExtra("EXTRA_KEY_INIT_DATA", dto);
        return Robolectric.buildActivity(ImagePickerActivity.class, intent).create();
    }

    /**
     * Registers bytes for a content URI with the shadow content resolver so the picker can open
     * it. ISO_8859_1 maps each char to one byte, so the same bytes can be compared against what
     * the backend stored.
     */
    private Uri image(String name, String content) {
        Uri uri = Uri.parse("content://media.test/images/" + name);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream(content.getBytes(StandardCharsets.ISO_8859_1)));
        return uri;
    }

    @Test
    public void pickedImagesUpToTheCountAreUploadedAndHandedBack() throws Exception {
        ActivityController<ImagePickerActivity> picker = open(2);
        // open(2) has already issued this request, and it must be a multi-select GET_CONTENT.
        Intent gallery = shadowOf(picker.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        assertTrue(gallery.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        // Three images against a count of 2: the third is over the cap, so only two uploads should
        // reach the backend.
        ClipData clip = ClipData.newRawUri("images", image("a.jpg", "first"));
        clip.addItem(new ClipData.Item(image("b.jpg", "second")));
        clip.addItem(new ClipData.Item(image("c.jpg", "third")));
        Intent picked = new Intent();
        picked.setClipData(clip);
        // Hands the clip back as the gallery's result, which is what sets off the upload.
        shadowOf(picker.get()).receiveResult(gallery, Activity.RESULT_OK, picked);

        assertTrue(finished.await(20, TimeUnit.SECONDS));
        // The picker closes itself on the main thread once the upload thread is done.
        for (int i = 0; i < 250 && !picker.get().isFinishing(); i++) {
            // Up to 250 rounds of 20 ms, about 5 seconds, idling the main looper each round so the
            // picker's close can run.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(events.get(0) instanceof DisplayLoadingView);
        OnUploadFinish done = (OnUploadFinish) events.get(1);
        assertEquals(0, done.getFailCount());
        assertEquals(2, done.getPicList().size());
        // The key is the backend's name for the first upload. Its url must be baseUrl + "images/"
        // + key, and its stored bytes must match the first picked file, which shows the pick order
        // was kept.
        String key = done.getPicList().get(0).getKey();
        assertEquals(backend.baseUrl() + "images/" + key, done.getPicList().get(0).getUrl());
        assertArrayEquals("first".getBytes(StandardCharsets.ISO_8859_1), backend.images().get(key));
        // Exactly two stored: the third picked image was never sent.
        assertEquals(2, backend.images().size());
        assertTrue(picker.get().isFinishing());
    }

    @Test
    public void aRefusedUploadCountsAsAFailureAndABackedOutGalleryAsACancel() throws Exception {
        // A single image is returned through setData rather than ClipData.
        ActivityController<ImagePickerActivity> picker = open(1);
        Intent gallery = shadowOf(picker.get()).getNextStartedActivityForResult().intent;
        // An empty file: the backend refuses it.
        shadowOf(picker.get()).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(image("empty.jpg", "")));
        assertTrue(finished.await(20, TimeUnit.SECONDS));
        // Reads the last event, since a loading event may come before it.
        OnUploadFinish failed = (OnUploadFinish) events.get(events.size() - 1);
        assertEquals(1, failed.getFailCount());
        assertTrue(failed.getPicList().isEmpty());

        // Cleared so the cancel's finish event sits at index 0. The latch is already open and is
        // not used again.
        events.clear();
        ActivityController<ImagePickerActivity> again = open(1);
        Intent gallery2 = shadowOf(again.get()).getNextStartedActivityForResult().intent;
        // A cancel with no data is expected to post its finish event within receiveResult, so the
        // event is read without waiting.
        shadowOf(again.get()).receiveResult(gallery2, Activity.RESULT_CANCELED, null);
        OnUploadFinish cancelled = (OnUploadFinish) events.get(0);
        assertEquals(0, cancelled.getFailCount());
        assertTrue(cancelled.getPicList().isEmpty());
        assertTrue(again.get().isFinishing());
    }
}
