/*
 * Full-screen QR scanner built in code: a camera preview surface with a back arrow over it. The
 * camera is opened once the surface exists and again on resume. It is released on pause, on
 * surface loss and after a hit. Each preview frame goes to a QR reader; the first decoded text
 * goes to the static result interface and the screen closes.
 */
package ctrip.android.baseqrcodelib;

import android.app.Activity;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * QR scan screen: shows the camera preview, decodes its frames until one holds a QR code, hands
 * the code's text to the registered result interface and closes. Back closes without a result.
 */
public class BaseQRScanActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public interface IBaseQRScanResultInterface {
        void qrscanFinishedWithResult(String result);
    }

    /**
     * Static, so one interface serves every scan screen and stays set after a screen closes; when
     * it is null at decode time the code is dropped and the screen still closes.
     */
    private static IBaseQRScanResultInterface resultInterface;

    /**
     * Reused for every frame and reset after each attempt.
     */
    private final QRCodeReader reader = new QRCodeReader();
    private Camera camera;
    private SurfaceHolder surfaceHolder;

    public static void setBaseQRScanResultInterface(IBaseQRScanResultInterface resultInterface) {
        BaseQRScanActivity.resultInterface = resultInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        SurfaceView preview = new SurfaceView(this);
        root.addView(preview);
        TextView back = new TextView(this);
        back.setText("\u2190");
        back.setTextColor(Color.WHITE);
        back.setTextSize(24);
        back.setPadding(32, 32, 32, 32);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(back, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        setContentView(root);
        preview.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        try {
            // Opens the first back-facing camera; null means the device has none, so the screen
            // closes.
            camera = Camera.open();
            if (camera == null) {
                finish();
                return;
            }
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            releaseCamera();
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        releaseCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The frame is read as a full-size luminance image with no crop, using the leading width x
        // height bytes, which hold the Y plane in the default NV21 preview format.
        Camera.Size size = camera.getParameters().getPreviewSize();
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false))));
            // Released before the callback so no further frames arrive and a second hit cannot be
            // reported.
            releaseCamera();
            if (resultInterface != null) {
                resultInterface.qrscanFinishedWithResult(result.getText());
            }
            finish();
        } catch (ReaderException | IllegalArgumentException e) {
            // no code in this frame: wait for the next one
        } finally {
            // Runs after every attempt, hit or miss, so reader state from one frame does not carry
            // into the next.
            reader.reset();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a pause the surface can still exist while the camera was released, so it is
        // reopened here; on the first resume surfaceHolder is still null and surfaceCreated does
        // the work.
        if (surfaceHolder != null && camera == null) {
            surfaceCreated(surfaceHolder);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    private void releaseCamera() {
        // Does nothing when no camera is held, so every path may call it; the preview callback is
        // cleared before stopping so no frame arrives mid-release.
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
