/*
 * Scans a QR code with the back camera and hands the decoded text back to the caller. The preview
 * starts only once both the camera and the preview surface exist. The camera is opened in onResume
 * after the permission check, and the surface arrives through surfaceCreated, in either order.
 * Frames are asked for one at a time through a one-shot preview callback and decoded on a single
 * background thread. The outcome is handled on the UI thread: a decoded text finishes the
 * activity, and a miss asks for the next frame. onPause releases the camera and onDestroy stops
 * the decode thread.
 */
package com.taltarex.unity.zxing;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.taltarex.unity.R;
import com.taltarex.unity.util.Logger;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 扫描二维码：相机预览的每一帧交给 zxing 解码，解出的文字以 RESULT_OK 和 extras "result" 返回。
 * 返回键取消（RESULT_CANCELED）。
 */
public class ActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Non-null only between a successful openCamera and closeCamera; the UI thread checks it
     * before asking for another frame.
     */
    private Camera camera;

    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; startPreview does nothing while it is
     * null.
     */
    private SurfaceHolder surfaceHolder;

    // 解码在单独的线程，一次一帧
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();

    /**
     * onResume runs again when the system permission dialog closes; this flag keeps a pending or
     * refused request from being made a second time.
     */
    private boolean permissionAsked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_qrcode_capture);

        ((TextView) findViewById(R.id.textview_title)).setText("扫一扫");

        findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setResult(RESULT_CANCELED);

                finish();
            }
        });

        ((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {

        super.onResume();

        // A grant does nothing in onRequestPermissionsResult; the onResume that follows the
        // permission dialog opens the camera.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

            openCamera();

        } else if (!permissionAsked) {

            permissionAsked = true;

            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, 0);
        }
    }

    /**
     * Only one request is ever made (code 0), so requestCode and permissions are not checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // 没有相机权限无法扫描，等同取消
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {

            setResult(RESULT_CANCELED);

            finish();
        }
    }

    @Override
    protected void onPause() {

        // The camera is held only while resumed; the next onResume opens it again.
        closeCamera();

        super.onPause();
    }

    @Override
    protected void onDestroy() {

        // Interrupts a decode that is running and drops any that are queued; with one-shot
        // callbacks at most one frame is ever waiting.
        decoder.shutdownNow();

        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        surfaceHolder = holder;

        // Covers the case where the camera was opened before the surface existed.
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        surfaceHolder = null;
    }

    private void openCamera() {

        // Guard against opening a second camera, which Camera.open refuses while this one is held.
        if (camera != null) {

            return;
        }

        try {

            // Camera.open() with no arguments gives the first back-facing camera, or null on a
            // device without one.
            camera = Camera.open();

            if (camera == null) {

                Logger.Error("ActivityCapture no back camera");

                return;
            }

            // The activity is portrait, the sensor landscape.
            camera.setDisplayOrientation(90);

            Camera.Parameters parameters = camera.getParameters();

            // The mode is set only when listed as supported, because setParameters throws on an
            // unsupported value.
            if (parameters.getSupportedFocusModes() != null && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {

                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);

                camera.setParameters(parameters);
            }

            // Covers the case where the surface was created before the camera opened.
            startPreview();

        } catch (Throwable e) {

            Logger.Error("ActivityCapture.openCamera " + e.toString());

            // Releases a half-set-up camera and nulls the field, so the screen stays blank and the
            // next onResume tries again.
            closeCamera();
        }
    }

    /**
     * 相机和预览 Surface 都就绪后开始预览，并要下一帧
     */
    private void startPreview() {

        // Whichever of the camera and the surface becomes ready second gets here with both
        // non-null.
        if (camera == null || surfaceHolder == null) {

            return;
        }

        try {

            camera.setPreviewDisplay(surfaceHolder);

            camera.startPreview();

            // One-shot: exactly one frame is delivered, so frames never pile up behind a decode
            // still in progress.
            camera.setOneShotPreviewCallback(this);

        } catch (Throwable e) {

            Logger.Error("ActivityCapture.startPreview " + e.toString());
        }
    }

    private void closeCamera() {

        if (camera != null) {

            // The field is nulled after release, so a decode that finishes later skips the request
            // for the next frame.
            camera.setPreviewCallback(null);

            camera.stopPreview();

            camera.release();

            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera frameCamera) {

        // Read here, while frameCamera is still open; the worker only uses the captured width and
        // height.
        final Camera.Size size = frameCamera.getParameters().getPreviewSize();

        decoder.execute(new Runnable() {
            @Override
            public void run() {

                // Preview frames default to NV21, whose first width*height bytes are the luminance
                // plane. For example, a 1280x720 frame gives 921600 bytes read.
                final String text = decode(data, size.width, size.height);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // A non-null text means a code was read; if the camera was closed in the
                        // meantime, no new frame is requested and startPreview requests one after
                        // the next resume.
                        if (text != null) {

                            Bundle bundle = new Bundle();

                            bundle.putString("result", text);

                            setResult(RESULT_OK, new Intent().putExtras(bundle));

                            finish();

                        } else if (camera != null) {

                            // 这一帧没有二维码，要下一帧
                            camera.setOneShotPreviewCallback(ActivityCapture.this);
                        }
                    }
                });
            }
        });
    }

    /**
     * 解码一帧 NV21 预览图（只用亮度平面），没有二维码时为 null
     */
    private static String decode(byte[] data, int width, int height) {

        try {

            Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);

            // Tells zxing to read byte-mode text as UTF-8 when the code itself names no encoding.
            hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");

            // The crop is the whole frame at left 0, top 0, not mirrored. The data stays in sensor
            // orientation, since setDisplayOrientation turns only the on-screen preview, and zxing
            // reads QR codes in any rotation.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);

            // zxing throws when the frame holds no readable code, so a miss reaches the catch.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();

        } catch (Throwable e) {

            // 这一帧没有可读的二维码
            return null;
        }
    }
}
