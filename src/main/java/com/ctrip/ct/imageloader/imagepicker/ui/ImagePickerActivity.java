/*
 * Runs without a layout. onCreate opens the system content picker once. onActivityResult collects
 * the chosen URIs, trims them to the limit, uploads them one by one on a background thread, and
 * then finishes. Results leave only through the default EventBus, so the caller must be registered
 * for DisplayLoadingView and OnUploadFinish. An empty pick posts OnUploadFinish with no images and
 * no failures, and no loading event. initData is the only state kept, and upload reads it again
 * for the URL.
 */
package com.ctrip.ct.imageloader.imagepicker.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.ctrip.ct.imageloader.imagepicker.event.DisplayLoadingView;
import com.ctrip.ct.imageloader.imagepicker.event.OnUploadFinish;
import com.ctrip.ct.imageloader.imagepicker.model.ImageUploadResponse;
import com.ctrip.ct.imageloader.imagepicker.model.MultiImagePickDto;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Picks up to count images (EXTRA_KEY_INIT_DATA, a MultiImagePickDto) from the gallery, uploads
 * each to the dto's upload URL (multipart: width, height, extension, file) and posts
 * OnUploadFinish with the uploaded images and the number of failures; DisplayLoadingView is posted
 * while the upload runs.
 */
public class ImagePickerActivity extends Activity {
    public static final String EXTRA_KEY_INIT_DATA = "EXTRA_KEY_INIT_DATA";
    private static final int REQUEST_PICK = 2001;

    private MultiImagePickDto initData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra falls back to a default dto, so initData is never null afterwards.
        initData = getIntent().getParcelableExtra(EXTRA_KEY_INIT_DATA);
        if (initData == null) {
            initData = new MultiImagePickDto();
        }
        // Only on first creation: after a recreation the picker's result still arrives in
        // onActivityResult, and launching again would open a second picker.
        if (savedInstanceState == null) {
            if (!TextUtils.isEmpty(initData.getTip())) {
                Toast.makeText(this, initData.getTip(), Toast.LENGTH_SHORT).show();
            }
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            // Multiple selection is offered unless exactly one image is asked for; the count limit
            // itself is applied after the pick.
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, initData.getCount() != 1);
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        final List<Uri> picked = new ArrayList<>();
        // A cancel or missing data leaves the list empty. Multi-select results come in ClipData
        // and a single pick in getData; ClipData is used when both are set.
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    picked.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                picked.add(data.getData());
            }
        }
        // A count of 0 or below means no limit. Example: with count 3 and five picked, subList(3,
        // 5) is cleared and the first three are kept.
        if (initData.getCount() > 0 && picked.size() > initData.getCount()) {
            picked.subList(initData.getCount(), picked.size()).clear();
        }
        if (picked.isEmpty()) {
            // The caller still gets a finish event with 0 failures, which it reads as a cancel.
            EventBus.getDefault().post(new OnUploadFinish(new ArrayList<ImageUploadResponse>(), 0));
            finish();
            return;
        }
        EventBus.getDefault().post(new DisplayLoadingView());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A new client for each batch, with a 15 s connect and 30 s read timeout.
                OkHttpClient client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS).build();
                ArrayList<ImageUploadResponse> uploaded = new ArrayList<>();
                int failCount = 0;
                // Uploads run in sequence, and each URI counts once, as an image or as a failure,
                // so uploaded.size() plus failCount equals the number picked.
                for (Uri uri : picked) {
                    ImageUploadResponse response = upload(client, uri);
                    if (response != null) {
                        uploaded.add(response);
                    } else {
                        failCount++;
                    }
                }
                EventBus.getDefault().post(new OnUploadFinish(uploaded, failCount));
                // The event above is posted from this worker thread, and finish is moved to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        }).start();
    }

    /**
     * Returns the parsed upload result, or null on any failure: an unreadable URI, an unsuccessful
     * or bodiless reply, no Response object, no url, or any exception, which the catch turns into
     * null.
     */
    private ImageUploadResponse upload(OkHttpClient client, Uri uri) {
        try {
            byte[] bytes;
            // The whole image is read into memory, both to measure it and to send it as the file
            // part.
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                if (in == null) {
                    return null;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                bytes = out.toByteArray();
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // Decodes only the header, which fills outWidth, outHeight and outMimeType without
            // allocating pixels; undecodable data leaves the sizes at -1, and they are clamped to
            // 0 below.
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
            String mime = getContentResolver().getType(uri);
            // The MIME type comes from the resolver first, then from the decoded header, then
            // falls back to image/jpeg.
            if (mime == null) {
                mime = bounds.outMimeType != null ? bounds.outMimeType : "image/jpeg";
            }
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
            if (extension == null) {
                // For a type MimeTypeMap does not know, the subtype is used; for example,
                // image/x-foo gives x-foo.
                extension = mime.substring(mime.indexOf('/') + 1);
            }
            String name = uri.getLastPathSegment() == null ? "image" : uri.getLastPathSegment();
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("width", String.valueOf(Math.max(bounds.outWidth, 0)))
                    .addFormDataPart("height", String.valueOf(Math.max(bounds.outHeight, 0)))
                    .addFormDataPart("extension", extension)
                    .addFormDataPart("file", name, RequestBody.create(MediaType.parse(mime), bytes))
                    .build();
            Request request = new Request.Builder().url(initData.getUpload()).post(body).build();
            try (Response response = client.newCall(request).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    return null;
                }
                // The body is expected in the backend envelope, and only its Response object is
                // mapped; any other shape ends in null or in the catch.
                JsonElement envelope = new JsonParser().parse(response.body().string());
                JsonObject result = envelope.isJsonObject() ? envelope.getAsJsonObject().getAsJsonObject("Response") : null;
                ImageUploadResponse image = result == null ? null : new Gson().fromJson(result, ImageUploadResponse.class);
                // An image without a url is counted as a failure too.
                return image == null || TextUtils.isEmpty(image.getUrl()) ? null : image;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
