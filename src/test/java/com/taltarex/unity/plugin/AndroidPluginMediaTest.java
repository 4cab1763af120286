/*
 * Robolectric tests for the AndroidPlugin calls that open other activities or write images: the
 * image picker, QR scanning and creation, thumbnails, cropping, the camera and the photo album. A
 * test sends a line such as "AndroidPlugin.SelectImage 2" through GameHost.call, and the host
 * activity then starts a child for a result. started builds that child from the recorded intent,
 * the test drives it by tapping views, and finishInto hands the child's result back to the host.
 * The callback lines the game would receive are read back from GameHost and compared as text.
 * Written files are decoded to check their size, pixels or QR content.
 */
package com.taltarex.unity.plugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.SurfaceView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.soundcloud.android.crop.CropImageActivity;
import com.taltarex.unity.GameHost;
import com.taltarex.unity.UnityPlayerActivity;
import com.taltarex.unity.imageloader.MainActivity;
import com.taltarex.unity.util.QRCodeUtil;
import com.taltarex.unity.zxing.ActivityCapture;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AndroidPluginMediaTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Every child activity is started from this activity and reports back to it.
     */
    UnityPlayerActivity host;

    @Before
    public void launch() {
        host = GameHost.launch().get();
        // Camera and external-storage read permissions are granted to the whole app after each
        // launch.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** A w×h picture: left half red, right half blue. */
    String picture(String name, int w, int h) throws Exception {
        // With x < w / 2 as the split, a 60-pixel-wide picture has columns 0 to 29 red and 30 to
        // 59 blue. PNG is lossless, so later pixel checks see the exact colours.
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) bmp.setPixel(x, y, x < w / 2 ? Color.RED : Color.BLUE);
        File file = new File(tmp.getRoot(), name);
        // Creates folders for names like "A/1.png", which the picker groups by folder.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * Decodes a written image file back into a bitmap for size and pixel checks.
     */
    static Bitmap read(String path) throws Exception {
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** What the game received through AndroidPluginCallback's method. */
    static String received(String method) {
        // Keeps only lines whose prefix is the callback name followed by a space.
        // "[AndroidPluginCallback.OnSelectImage null]" then means one null result, and "[]" means
        // the callback never came.
        java.util.List<String> all = GameHost.received();
        all.removeIf(m -> !m.startsWith("AndroidPluginCallback." + method + " "));
        return all.toString();
    }

    static boolean call(String line) throws Exception {
        // For plugin methods that return a boolean directly; the result is unboxed, so a null
        // return throws.
        return (Boolean) GameHost.call(line, null);
    }

    /** Lets time pass until done (at most 10 s). */
    static void until(java.util.function.BooleanSupplier done) {
        // 200 rounds of 50 ms cap the wait at 10 s. It returns quietly on timeout, so the caller's
        // next assertion reports the failure.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) GameHost.idle(50);
    }

    /** Runs the activity the host started. */
    <T extends Activity> T started(Class<T> type) {
        // Peeks at the host's pending start request rather than taking it, and leaves it for
        // finishInto to consume.
        return Robolectric.buildActivity(type, shadowOf(host).peekNextStartedActivityForResult().intent).setup().get();
    }

    /** Hands the finished child's result back to the host (the system's part). */
    void finishInto(Activity child) {
        // The child must already have called finish. Its result code and data are then passed to
        // the host as the system would, and idle(0) runs the work this queues on the main looper.
        assertTrue(child.isFinishing());
        ShadowActivity.IntentForResult sent = shadowOf(host).getNextStartedActivityForResult();
        shadowOf(host).receiveResult(sent.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        GameHost.idle(0);
    }

    /** The device's images (MediaStore), newest first. */
    public static class Media extends ContentProvider {
        /**
         * Set by a test before the provider is created; every query returns these paths, one per
         * row, in array order.
         */
        static String[] paths;
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // The cursor uses the caller's projection as its columns, and each row holds only the
            // path, so selection, arguments and sort order have no effect.
            MatrixCursor c = new MatrixCursor(p);
            for (String x : paths) c.addRow(new Object[] {x});
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void selectImageKeepsToTheLimitAcrossFolders() throws Exception {
        String a1 = picture("A/1.png", 60, 60), a2 = picture("A/2.png", 60, 60), b1 = picture("B/1.png", 60, 60);
        // Folder A holds a1 and a2, folder B holds b1, and b1 is listed between them.
        Media.paths = new String[] {a1, b1, a2};
        // Registering under MediaStore.AUTHORITY makes the picker's image queries reach this
        // provider.
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
        // The argument 2 is the most images that may be chosen.
        GameHost.call("AndroidPlugin.SelectImage 2", null);
        MainActivity picker = started(MainActivity.class);
        GridView grid = picker.findViewById(com.taltarex.unity.R.id.id_gridView);
        // Images are loaded in the background, so the test waits until folder A's two images fill
        // the grid; the total-count label then shows 2.
        until(() -> grid.getCount() == 2);
        assertEquals("共2张", ((TextView) GameHost.find("id_total_count")).getText().toString());
        // Selects both images of folder A, which reaches the limit of 2.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        // Opens the folder list, where position 1 is folder B, as the label change confirms.
        GameHost.tap("id_choose_dir");
        ((ListView) GameHost.find("id_list_dir")).performItemClick(null, 1, 1);
        assertEquals("B", ((TextView) GameHost.find("id_choose_dir")).getText().toString());
        // A third selection, in folder B, is refused with the limit toast, and the title still
        // shows 2 of 2 selected.
        grid.performItemClick(null, 0, 0);
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("已选择 2/2", ((TextView) GameHost.find("title_text")).getText().toString());
        // Thumbnails load asynchronously, so the first cell is polled until it shows a decoded
        // bitmap.
        ImageView thumb = grid.getChildAt(0).findViewById(com.taltarex.unity.R.id.id_item_image);
        until(() -> thumb.getDrawable() instanceof BitmapDrawable);
        assertTrue(thumb.getDrawable() instanceof BitmapDrawable);
        // Confirming returns the chosen paths as a JSON array, a1 then a2.
        GameHost.tap("title_btn_ok");
        finishInto(picker);
        assertEquals("[\"" + a1 + "\",\"" + a2 + "\"]", GameHost.lastReceived("AndroidPluginCallback.OnSelectImage"));
    }

    @Test
    public void selectImageCancelledGivesNull() throws Exception {
        GameHost.call("AndroidPlugin.SelectImage 3", null);
        MainActivity picker = started(MainActivity.class);
        // Backing out of the picker still reports OnSelectImage, with the argument null.
        GameHost.tap("title_btn_back");
        finishInto(picker);
        assertEquals("[AndroidPluginCallback.OnSelectImage null]", received("OnSelectImage"));
    }

    /** An NV21 preview frame of the camera's size holding the bitmap's luminance (or grey). */
    static byte[] frame(Camera camera, Bitmap code) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 holds a luminance plane of width*height bytes followed by half as many interleaved
        // chroma bytes, hence width*height*3/2. For example, a 640x480 preview needs 460,800
        // bytes.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // 128 is mid-grey luminance and neutral chroma, which carries no code.
        java.util.Arrays.fill(nv21, (byte) 128);
        // Black code pixels become luminance 0 and all others 255, written into the top-left
        // corner of the luminance plane. A null bitmap leaves the frame all grey.
        for (int y = 0; code != null && y < code.getHeight(); y++)
            for (int x = 0; x < code.getWidth(); x++) nv21[y * size.width + x] = (byte) (code.getPixel(x, y) == Color.BLACK ? 0 : 255);
        return nv21;
    }

    @Test
    public void scanQRCodeDecodesAPreviewFrame() throws Exception {
        GameHost.call("AndroidPlugin.ScanQRCode", null);
        ActivityCapture capture = started(ActivityCapture.class);
        SurfaceView preview = capture.findViewById(com.taltarex.unity.R.id.preview_view);
        // The test calls surfaceCreated itself to get the camera opened, then reads the private
        // camera field by reflection to reach its shadow.
        capture.surfaceCreated(preview.getHolder());
        Field f = ActivityCapture.class.getDeclaredField("camera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(capture);
        // A grey frame holds no code, so after 300 ms the activity must still be open.
        shadowOf(camera).invokePreviewCallback(frame(camera, null));
        GameHost.idle(300);
        assertFalse(capture.isFinishing());
        // A frame carrying a generated QR code makes the activity finish, and the decoded text
        // reaches the game through OnScanQRCode.
        shadowOf(camera).invokePreviewCallback(frame(camera, QRCodeUtil.CreateQRImage("扫码 ok", "")));
        until(capture::isFinishing);
        finishInto(capture);
        assertEquals("扫码 ok", GameHost.lastReceived("AndroidPluginCallback.OnScanQRCode"));
    }

    @Test
    public void scanQRCodeCancelledGivesNothing() throws Exception {
        GameHost.call("AndroidPlugin.ScanQRCode", null);
        ActivityCapture capture = started(ActivityCapture.class);
        // Backing out sends no OnScanQRCode call at all, unlike the picker's null result.
        GameHost.tap("button_back");
        finishInto(capture);
        assertEquals("[]", received("OnScanQRCode"));
    }

    static String decode(String path) throws Exception {
        // Decodes a saved image with ZXing's QRCodeReader, which throws if no code is found, so
        // any returned string means the image holds a readable code.
        Bitmap b = read(path);
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    @Test
    public void createQRCodeRoundTrip() throws Exception {
        // The first code carries a 90x90 logo and text with non-ASCII characters, and decoding
        // must still give back the exact text.
        String out = tmp.getRoot() + "/qr.jpg", logo = picture("logo.png", 90, 90);
        assertTrue(call("AndroidPlugin.CreateQRCode {\"savePath\":\"" + out + "\",\"text\":\"二维码 é 1\",\"imagePath\":\"" + logo + "\"}"));
        assertEquals("二维码 é 1", decode(out));
        assertTrue(call("AndroidPlugin.CreateQRCode {\"savePath\":\"" + out + "\",\"text\":\"https://example.com/?a=1\"}"));
        assertEquals("https://example.com/?a=1", decode(out));
        // An empty save path, a missing logo file and a save path in a missing directory each make
        // CreateQRCode return false.
        assertFalse(call("AndroidPlugin.CreateQRCode {\"savePath\":\"\",\"text\":\"x\"}"));
        assertFalse(call("AndroidPlugin.CreateQRCode {\"savePath\":\"" + out + "\",\"text\":\"x\",\"imagePath\":\"/no/logo.png\"}"));
        assertFalse(call("AndroidPlugin.CreateQRCode {\"savePath\":\"/no/dir/qr.jpg\",\"text\":\"x\"}"));
    }

    @Test
    public void saveThumbnailFitsOrCropsAndCircles() throws Exception {
        // A 200x100 source, left half red and right half blue, is fitted into a 50x50 box.
        String src = picture("s.png", 200, 100), out = tmp.getRoot() + "/t.png";
        String job = "AndroidPlugin.SaveThumbnail {\"sourcePath\":\"" + src + "\",\"savePath\":\"" + out + "\",\"width\":50,\"height\":50";
        // Without crop the whole image keeps its aspect: 200x100 scaled by 0.25 gives 50x25.
        assertTrue(call(job + "}"));
        Bitmap fit = read(out);
        assertEquals(50 + "x" + 25, fit.getWidth() + "x" + fit.getHeight());
        // With crop the output fills 50x50 from the middle of the source. The 100x100 centre spans
        // source x 50 to 149 and turns blue at source x 100, which is thumbnail x 25, hence red at
        // 20 and blue at 30.
        assertTrue(call(job + ",\"crop\":true}"));
        Bitmap crop = read(out);
        assertEquals(50 + "x" + 50, crop.getWidth() + "x" + crop.getHeight());
        assertTrue(Color.red(crop.getPixel(20, 25)) > 200 && Color.blue(crop.getPixel(30, 25)) > 200);
        // Circle with alpha leaves the corner transparent and the centre opaque.
        assertTrue(call(job + ",\"crop\":true,\"circle\":true,\"alpha\":true}"));
        Bitmap round = read(out);
        assertEquals(0, Color.alpha(round.getPixel(1, 1)));
        assertEquals(255, Color.alpha(round.getPixel(25, 25)));
        // A missing source or an empty save path makes it return false.
        assertFalse(call(job.replace(src, src + ".missing") + "}"));
        assertFalse(call(job.replace(out, "") + "}"));
    }

    @Test
    public void cropImageRunsAndroidCrop() throws Exception {
        // A 300x200 source limited to 100x100.
        String src = picture("c.png", 300, 200), out = tmp.getRoot() + "/c.jpg";
        String job = "AndroidPlugin.CropImage {\"sourcePath\":\"" + src + "\",\"savePath\":\"" + out + "\",\"maxWidth\":100,\"maxHeight\":100}";
        GameHost.call(job, null);
        CropImageActivity crop = started(CropImageActivity.class);
        // Done is tapped on every wait round until the crop activity finishes, which covers the
        // time the image takes to load.
        until(() -> {
            GameHost.tap("btn_done");
            return crop.isFinishing();
        });
        finishInto(crop);
        Bitmap cropped = read(out);
        // The saved crop is square and no larger than the limit.
        assertTrue(cropped.getWidth() == cropped.getHeight() && cropped.getWidth() <= 100);
        GameHost.call(job, null);
        CropImageActivity cancelled = started(CropImageActivity.class);
        // Cancelling reports result 0.
        GameHost.tap("btn_cancel");
        finishInto(cancelled);
        // A missing source still starts the crop activity, which finishes by itself and reports
        // result 0 with the file error. An empty source starts nothing and sends no callback.
        GameHost.call(job.replace(src, src + ".missing"), null);
        finishInto(started(CropImageActivity.class));
        GameHost.call(job.replace(src, ""), null);
        assertNull(shadowOf(host).peekNextStartedActivityForResult());
        // Exactly three callbacks arrive, in order: 1 for done, 0 for cancel, then 0 with the
        // error. The path's slashes appear as "\/" in the JSON text.
        assertEquals("[AndroidPluginCallback.OnCropImage {\"result\":1}, AndroidPluginCallback.OnCropImage {\"result\":0}, "
                + "AndroidPluginCallback.OnCropImage {\"result\":0,\"error\":\"" + (src + ".missing").replace("/", "\\/")
                + " (No such file or directory)\"}]", received("OnCropImage"));
    }

    @Test
    public void photographSavesTheCameraBitmap() throws Exception {
        // The camera's result is a 160x120 bitmap passed in the data extra.
        Bitmap photo = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        String out = tmp.getRoot() + "/p.jpg", job = "AndroidPlugin.Photograph {\"savePath\":\"" + out + "\"";
        // The first round asks for a 40x40 crop and the second gives no size, so the saved height
        // is 40 and then the original 120.
        for (String size : new String[] {",\"width\":40,\"height\":40,\"crop\":true}", "}"}) {
            GameHost.call(job + size, null);
            Intent sent = shadowOf(host).getNextStartedActivityForResult().intent;
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, sent.getAction());
            shadowOf(host).receiveResult(sent, Activity.RESULT_OK, new Intent().putExtra("data", photo.copy(Bitmap.Config.ARGB_8888, false)));
            GameHost.idle(0);
            assertEquals("{\"result\":true}", GameHost.lastReceived("AndroidPluginCallback.OnPhotograph"));
            assertEquals(size.equals("}") ? 120 : 40, read(out).getHeight());
        }
        // A cancelled camera reports result false with the result code, 0 for RESULT_CANCELED. An
        // empty save path starts no camera and sends no callback, so once the two successes are
        // removed only the cancel remains.
        GameHost.call(job + "}", null);
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        GameHost.call("AndroidPlugin.Photograph {\"savePath\":\"\"}", null);
        assertNull(shadowOf(host).peekNextStartedActivityForResult());
        assertEquals("[{\"result\":false,\"msg\":\"resultCode=0\"}]",
                received("OnPhotograph").replace("AndroidPluginCallback.OnPhotograph ", "").replace("{\"result\":true}, ", ""));
    }

    @Test
    public void saveImageToPhotoAlbum() throws Exception {
        String src = picture("album.png", 20, 20);
        GameHost.call("AndroidPlugin.SaveImageToPhotoAlbum " + src, null);
        GameHost.call("AndroidPlugin.SaveImageToPhotoAlbum " + src + ".missing", null);
        ShadowContentResolver.InsertStatement insert = shadowOf(host.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals("album.png", insert.getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertEquals(1, shadowOf(host.getContentResolver()).getInsertStatements().size());
        java.util.List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("[file://" + src + "]", sent.stream().filter(b -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(b.getAction())).map(Intent::getDataString).collect(java.util.stream.Collectors.toList()).toString());
    }
}
