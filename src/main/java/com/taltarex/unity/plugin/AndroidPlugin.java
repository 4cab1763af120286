/*
 * Exposes Android services to a caller through static methods that all work on the single activity
 * returned by YLActivity.GetInstance(). Queries such as memory, package, device, network and
 * screen data are answered at once, as JSON strings or plain values. Flows that start another
 * activity, like picking images, scanning, cropping and taking photos, return later: each uses a
 * request code that SetActivityResult routes to an AndroidPluginCallback method. Photograph and
 * SetActivityResult share the pending photograph parameters, and GetUniqueID caches its result for
 * later calls. Most failures are caught and logged, and the method then returns null, false, -1 or
 * 0.
 */
package com.taltarex.unity.plugin;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.TrafficStats;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.taltarex.unity.YLActivity;
import com.soundcloud.android.crop.Crop;
import com.taltarex.unity.imageloader.MainActivity;
import com.taltarex.unity.model.DeviceInfo;
import com.taltarex.unity.model.DeviceState;
import com.taltarex.unity.model.NetworkInfo;
import com.taltarex.unity.util.BitmapUtil;
import com.taltarex.unity.util.Logger;
import com.taltarex.unity.util.ParamValidator;
import com.taltarex.unity.util.QRCodeUtil;
import com.taltarex.unity.util.ScreenAdapter;
import com.taltarex.unity.view.UnityEditTextStyle;
import com.taltarex.unity.view.WebViewDialog;
import com.taltarex.unity.zxing.ActivityCapture;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Every member is static. The state shared between calls is the native-library flag, the two
 * reused memory-info holders, the cached unique ID, the asset manager and the pending photograph
 * parameters. Methods that wrap their body in try turn any failure, including a missing activity
 * instance, into a log entry and a fallback value. The few that do not, such as Quit,
 * GetAppLaunchInfo and the runOnUiThread calls, let such an exception reach the caller.
 */
public class AndroidPlugin {

    // 相册
    private static final int RC_SELECT_IMAGE = 1;

    // 扫描
    private static final int RC_SCAN_QRCODE = 2;

    // 图片裁剪
    private static final int RC_CROP_IMAGE = 3;

    // 拍照
    private static final int RC_CAPTURE_IMAGE = 4;

    // 系统库是否已经加载
    private static boolean libLoaded = false;

    static {
        // The static initializer runs once, when the class is first initialized. Catching
        // UnsatisfiedLinkError here lets the class still load and the Java-only methods still work
        // when the native library is missing; IsLibraryLoaded then reports false.
        try {
            System.loadLibrary("taltarex");
            libLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            Logger.Error("AndroidPlugin loadLibrary " + e.getMessage());
        }
    }

    // 应用内存信息
    private static ActivityManager.MemoryInfo activityMemInfo = new ActivityManager.MemoryInfo();

    // 应用内存信息
    private static Debug.MemoryInfo debugMemInfo = new Debug.MemoryInfo();

    // 应用唯一ID
    private static String unqiueID;

    // AssetManager
    private static AssetManager assetManager;

    // 拍照参数
    private static PhotographParam photographParam;

    /**
     * Filled by Photograph just before the camera is launched, and read and then cleared by
     * SetActivityResult when RC_CAPTURE_IMAGE returns. Only one capture can be pending, because a
     * second Photograph call replaces the object.
     */
    private static class PhotographParam {
        /**
         * The destination file handed to BitmapUtil.SaveBitmap once the captured bitmap has been
         * processed.
         */
        public String savePath;

        /**
         * The resize step runs only when width and height are both above zero. For example, width
         * 200 with height 0 skips it, and the camera bitmap is saved at the size it was returned.
         */
        public int width;

        public int height;

        /**
         * Passed as the crop flag to BitmapUtil.GetThumbnail, so it matters only when the resize
         * step runs.
         */
        public boolean crop;
    }

    //-----------------------------------------------------

    /**
     * 系统库是否已经加载
     */
    public static boolean IsLibraryLoaded() {

        // Reflects only the outcome of the static initializer; nothing in the class changes
        // libLoaded afterwards.
        return libLoaded;
    }

    /**
     * 设置AssetManager
     */
    public static void SetAssetManager(AssetManager aAssetManager) {

        assetManager = aAssetManager;
    }

    /**
     * 结束应用
     */
    public static void Quit() {

        // Not wrapped in try and not posted to the UI thread, so a failure here reaches the caller
        // directly.
        YLActivity.GetInstance().finish();
    }

    /**
     * 选择照片
     */
    public static void SelectImage(int aMaxSelection) {

        try {

            // The picked paths come back later through SetActivityResult under RC_SELECT_IMAGE,
            // read from the "Files" string-array extra.
            Intent tIntent = new Intent(YLActivity.GetInstance(), MainActivity.class);

            // The limit is passed under the key maxSelection; how it is applied is up to the
            // receiving activity.
            tIntent.putExtra("maxSelection", aMaxSelection);

            YLActivity.GetInstance().startActivityForResult(tIntent, RC_SELECT_IMAGE);

        } catch (Throwable e) {

            Logger.Error("AndroidPlugin.SelectImage " + e.toString());
        }
    }

    /**
     * 扫描
     */
    public static void ScanQRCode() {

        try {

            // The decoded text comes back through SetActivityResult under RC_SCAN_QRCODE, read
            // from the "result" string in the extras.
            Intent tOpenCameraIntent = new Intent(YLActivity.GetInstance(), ActivityCapture.class);

            YLActivity.GetInstance().startActivityForResult(tOpenCameraIntent, RC_SCAN_QRCODE);

        } catch (Throwable e) {

            Logger.Error("AndroidPlugin.ScanQRCode " + e.toString());
        }
    }

    /**
     * 获取内存信息
     */
    public static String GetMemoryInfo() {

        try {

            // The two static MemoryInfo holders are filled in place, so every call overwrites the
            // values left by the previous one.
            ActivityManager activityManager = (ActivityManager) YLActivity.GetInstance().getSystemService(Context.ACTIVITY_SERVICE);

            activityManager.getMemoryInfo(activityMemInfo);

            Debug.getMemoryInfo(debugMemInfo);

            // availMem is converted from bytes to megabytes. usedMem adds six kilobyte figures
            // from Debug.MemoryInfo and divides once by 1024, so a total of 204800 kB gives 200.
            // Integer division truncates in both cases.
            JSONObject tJsonObject = new JSONObject();

            // 总内存 需要API级别16
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // totalMem is in bytes, and the two divisions give whole megabytes: 3221225472
                // becomes 3072.
                tJsonObject.put("totalMem", activityMemInfo.totalMem / 1024 / 1024);
            } else {
                // The totalMem field exists only from API 16, so older systems report 0 instead of
                // leaving the key out.
                tJsonObject.put("totalMem", 0);
            }

            // 空闲内存
            tJsonObject.put("availMem", activityMemInfo.availMem / 1024 / 1024);

            // 已用内存
            tJsonObject.put("usedMem", (debugMemInfo.dalvikPss +
                    debugMemInfo.nativePss +
                    debugMemInfo.dalvikPrivateDirty +
                    debugMemInfo.nativePrivateDirty +
                    debugMemInfo.dalvikSharedDirty +
                    debugMemInfo.nativeSharedDirty) / 1024);

            return tJsonObject.toString();

        } catch (Throwable e) {

            Logger.Error("AndroidPlugin.GetMemoryInfo " + e.toString());
        }

        // Reached only after an exception, so callers must treat null as "no data".
        return null;
    }

    /**
     * Shared by GetPackageInfo, GetReceiveByteNum and GetTransmitByteNum. It returns null when the
     * package manager call throws, and each caller checks for that before reading fields.
     */
    private static PackageInfo GetCurrentPackageInfo() {

        try {

            PackageManager manager = YLActivity.GetInstance().getPackageManager();

            return manager.getPackageInfo(YLActivity.GetInstance().getPackageName(), 29023);

        } catch (Throwable e) {

            Logger.Error("AndroidPlugin.GetCurrentPackageInfo " + e.toString());
        }

        return null;
    }

    /**
     * Turns one signing certificate into a JSON string of its main X.509 fields. It returns null
     * for a null input or for bytes that do not parse as a certificate.
     */
    private static String ParseSignature(Signature aSignature) {

        if (aSignature == null) {

            return null;
        }

        try {

            // 创建x509证书
            CertificateFactory tCertificateFactory = CertificateFactory.getInstance("X.509");

            // The signature bytes are fed to the X.509 factory as an encoded certificate. Bytes
            // that are not valid DER make this throw, and the method then returns null.
            X509Certificate tX509Cert = (X509Certificate) tCertificateFactory.generateCertificate(new ByteArrayInputStream(aSignature.toByteArray()));

            // 创建签名数据
            JSONObject tSignatureObject = new JSONObject();

            // 签名算法名
            tSignatureObject.put("SigAlgName", tX509Cert.getSigAlgName());

            // 签名算法oid
            tSignatureObject.put("SigAlgOID", tX509Cert.getSigAlgOID());

            // 证书序号
            tSignatureObject.put("SerialNumber", tX509Cert.getSerialNumber());

            // 证书版本
            tSignatureObject.put("Version", tX509Cert.getVersion());

            // 颁发者
            tSignatureObject.put("Issuer", tX509Cert.getIssuerDN().toString());

            // 主题(拥有者信息)
            tSignatureObject.put("Subject", tX509Cert.getSubjectDN().toString());

            // 有效日期
            tSignatureObject.put("NotBefore", tX509Cert.getNotBefore().getTime());

            // NotBefore and NotAfter are stored as milliseconds since the epoch, taken from
            // Date.getTime.
            tSignatureObject.put("NotAfter", tX509Cert.getNotAfter().getTime());

            // Returns the text of the object rather than the object itself, so callers that add it
            // to an array embed nested JSON as a string value.
            return tSignatureObject.toString();

        } catch (Throwable e) {

            Logger.Error("AndroidPlugin.ParseSignature " + e.toString());
        }

        return null;
    }

    /**
     * Builds one JSON object for this application's own package. It returns null if the package
     * info could not be read or any step throws.
     */
    public static String GetPackageInfo() {

        try {

            PackageInfo tPackageInfo = GetCurrentPackageInfo();

            if (tPackageInfo == null) {

                return null;
            }

            JSONObject tJsonObject = new JSONObject();

            // 包名
            tJsonObject.put("packageName", tPackageInfo.packageName);

            // 进程名
            if (tPackageInfo.applicationInfo != null) {

                // processName is written only when applicationInfo is present; otherwise the key
                // is absent, not empty.
                tJsonObject.put("processName", tPackageInfo.applicationInfo.processName);
            }

            // 首次安装时间
            tJsonObject.put("firstInstallTime", tPackageInfo.firstInstallTime);

            // 最后更新时间
            tJsonObject.put("lastUpdateTime", tPackageInfo.lastUpdateTime);

            // 版本代码
            tJsonObject.put("versionCode", tPackageInfo.versionCode);

            // 版本名
            tJsonObject.put("versionName", tPackageInfo.versionName);

            // 签名信息
            if (tPackageInfo.signatures != null && tPackageInfo.signatures.length != 0) {

                // The signatures key is left out when the array is null or empty. Each element is
                // the string ParseSignature returns, so a consumer must parse every element again
                // to reach the certificate fields.
                JSONArray tSignaturesArray = new JSONArray();

                for (int i =0; i < tPackageInfo.signatures.length; ++i) {

                    tSignaturesArray.put(ParseSignature(tPackageInfo.signatures[i]));
                }

                tJsonObject.put("signatures", tSignaturesArray);
            }

            return tJsonObject.toString();

        } catch (Throwable e) {

            Logger.Error("AndroidPlugin.GetPackageInfo " + e.toString());
        }

        return null;
    }

    /**
     * 设置剪切板内容
     */
    public static void SetClipboardText(final String text) {

        // A null text is dropped silently, before any UI work is posted.
        if (text == null) {

            return;
        }

        // The clipboard is set on the UI thread, so this method returns before the text is
        // actually stored.
        YLActivity.GetInstance().runOnUiThread(
                new Runnable() {
                    public void run() {

                        try {

                            final ClipboardManager cmb = (ClipboardManager) YLActivity.GetInstance().getSystemService(Context.CLIPBOARD_SERVICE);

                            // "CopyText" is only the clip's label; the text itself is stored as
                            // plain text.
                            final ClipData clipboardData = ClipData.newPlainText("CopyText", text);

                            cmb.setPrimaryClip(clipboardData);

                        } catch (Throwable e) {

                            Logger.Error("AndroidPlugin.SetClipboardText " + e.toString());
                        }
                    }
                }
        );
    }

    /**
     * 获取剪切板内容
     */
    public static void GetClipboardText() {

        // Returns nothing. The text is delivered later on the UI thread through
        // AndroidPluginCallback.OnGetClipboardText, with null when there is no clip or the first
        // item has no text. If an exception occurs, only the log entry is written and no callback
        // is made.
        YLActivity.GetInstance().runOnUiThread(
                new Runnable() {
                    public void run() {

                        try {

                            final ClipboardManager clipboardManager = (ClipboardManager) YLActivity.GetInstance().getSystemService(Context.CLIPBOARD_SERVICE);

                            final ClipData clipData = clipboardManager.getPrimaryClip();

                            if (clipData != null && clipData.getItemCount() > 0) {

                                // Only the first item of the clip is read; any further items are
                                // ignored.
                                final ClipData.Item item = clipData.getItemAt(0);

                                if (item != null && item.getText() != null) {

                                    AndroidPluginCallback.OnGetClipboardText(item.getText().toString());

                                    return;
                                }
                            }

                            AndroidPluginCallback.OnGetClipboardText(null);

                        } catch (Throwable e) {

                            Logger.Error("AndroidPlugin.GetClipboardText " + e.toString());
                        }
                    }
                }
        );
    }

    /**
     * 显示编辑对话框
     */
    public static void ShowEditDialog(String hint, UnityEditTextStyle style) {

        try {

            // All edit-dialog work is delegated to the activity's view manager, and failures are
            // only logged.
            YLActivity.GetInstance().GetViewManager().ShowEditDialog(hint, style);

        } catch (Throwable e) {

            Logger.Error("AndroidPlugin.ShowEditDialog " + e.toString());
        }
    }

    /**
     * 隐藏编辑对话框
     */
    public static void HideEditDialog() {

        try {

            YLActivity.GetInstance().GetViewManager().HideEditDialog();

        } catch (Throwable e) {

            Logger.Error("AndroidPlugin.HideEditDialog " + e.toString());
        }
    }

    /**
     * 创建新的输入框样式
     */
    public static UnityEditTextStyle NewEditTextStyle() {

        // Returns a new style object on every call. The caller fills it in and passes it to
        // ShowEditDialog.
        return new UnityEditTextStyle();
    }

    /**
     * 设置编辑框文本
     */
    public static void SetEditText(String aText) {

        try {

            YLActivity.GetInstance().GetViewManager().SetEditText(aText);

        } catch (Throwable e) {

            Logger.Error("AndroidPlugin.SetEditText " + e.toString());
        }
    }

    public static String GetDeviceInfo() {

        try {

            // A null DeviceInfo makes the whole result null, rather than returning an empty
            // object.
            DeviceInfo tDeviceInfo = DeviceInfo.GetDeviceInfo(YLActivity.GetInstance());

            if (tDeviceInfo == null) {

                return null;
            }

            JSONObject tJsonObject = new JSONObject();

            tJsonObject.put("device", tDeviceInfo.device);

            tJsonObject.put("display", tDeviceInfo.display);

            tJsonObject.put("manufacturer", tDeviceInfo.manufacturer);

            tJsonObject.put("model", tDeviceInfo.model);

            tJsonObject.put("product", tDeviceInfo.product);

            tJsonObject.put("hardware", tDeviceInfo.hardware);

            tJsonObject.put("host", tDeviceInfo.host);

            tJsonObject.put("brand", tDeviceInfo.brand);

            tJsonObject.put("fingerprint", tDeviceInfo.fingerprint);

            tJsonObject.put("board", tDeviceInfo.board);

            tJsonObject.put("hasLightSensor", tDeviceInfo.hasLightSensor);

            tJsonObject.put("sdkVersion", tDeviceInfo.sdkVersion);

            tJsonObject.put("sdk", tDeviceInfo.sdk);

            tJsonObject.put("deviceId", tDeviceInfo.deviceId);

            tJsonObject.put("deviceSoftwareVersion", tDeviceInfo.deviceSoftwareVersion);

            tJsonObject.put("lineNumber", tDeviceInfo.lineNumber);

            tJsonObject.put("networkType", tDeviceInfo.networkType);

            tJsonObject.put("networkClass", tDeviceInfo.networkClass);

            tJsonObject.put("networkOperator", tDeviceInfo.networkOperator);

            tJsonObject.put("networkOperatorName", tDeviceInfo.networkOperatorName);

            tJsonObject.put("simOperator", tDeviceInfo.simOperator);

            tJsonObject.put("simOperatorName", tDeviceInfo.simOperatorName);

            tJsonObject.put("phoneType", tDeviceInfo.phoneType);

            // The explicit check leaves the androidId key out entirely when the value is null.
            if (tDeviceInfo.androidId != null) {

                tJsonObject.put("androidId", tDeviceInfo.androidId);
            }

            return tJsonObject.toString();

        } catch (Throwable e) {

            Logger.Error("GetDeviceInfo " + e.toString());
        }

        return null;
    }

    public static String GetNetworkInfo() {

        try {

            // A null NetworkInfo makes the result null. Otherwise the four fields are copied as
            // they are.
            NetworkInfo tNetWorkInfo = NetworkInfo.GetNetworkInfo(YLActivity.GetInstance());

            if (tNetWorkInfo == null) {

                return null;
            }

            JSONObject tJsonObject = new JSONObject();

            tJsonObject.put("available", tNetWorkInfo.available);

            tJsonObject.put("networkType", tNetWorkInfo.networkType);

            tJsonObject.put("rssiLevel", tNetWorkInfo.rssiLevel);

            tJsonObject.put("wifiState", tNetWorkInfo.wifiState);

            return tJsonObject.toString();

        } catch (Throwable e) {

            Logger.Error("GetNetworkInfo " + e.toString());
        }

        return null;
    }

    public static String GetDeviceState() {

        try {

            DeviceState tDeviceState = DeviceState.GetCurrentState();

            JSONObject tJsonObject = new JSONObject();

            // Only the battery level from DeviceState is reported.
            tJsonObject.put("batteryLevel", tDeviceState.batteryLevel);

            return tJsonObject.toString();

        } catch (Throwable e) {

            Logger.Error("GetDeviceState " + e.toString());
        }

        return null;
    }

    public static String GetScreenEdges() {

        try {

            JSONObject tJsonObject = new JSONObject();

            // The four edge values come from ScreenAdapter unchanged, in whatever unit it uses.
            tJsonObject.put("left", ScreenAdapter.GetScreenLeftEdge());

            tJsonObject.put("right", ScreenAdapter.GetScreenRightEdge());

            tJsonObject.put("top", ScreenAdapter.GetScreenTopEdge());

            tJsonObject.put("bottom", ScreenAdapter.GetScreenBottomEdge());

            return tJsonObject.toString();

        } catch (Throwable e) {

            Logger.Error("GetScreenEdges " + e.toString());
        }

        return null;
    }

    /**
     * 创建二维码
     * @param aParam 创建二维码参数
     * @return 成功或失败
     */
    public static boolean CreateQRCode(String aParam) {

        try {

            // Input that is not a JSON object makes the parse or the cast throw. The catch then
            // logs the error and the method returns false.
            JSONObject paramObject = (JSONObject) new JSONTokener(aParam).nextValue();

            // 保存路径
            String savePath = paramObject.optString("savePath", "");

            // 内容
            String text = paramObject.optString("text", "");

            // 嵌入图片路径
            String imagePath = paramObject.optString("imagePath", "");

            // 检查参数
            if (ParamValidator.IsParamInvalid(savePath) || ParamValidator.IsParamInvalid(text)) {

                // savePath and text must both pass ParamValidator. imagePath may stay empty and is
                // passed on to CreateQRImage as it is.
                return false;
            }

            // 创建二维码
            Bitmap bitmap = QRCodeUtil.CreateQRImage(text, imagePath);

            // A null bitmap from the QR generator counts as failure, and nothing is written to
            // disk.
            if (bitmap == null) {

                return false;
            }

            // 保存
            boolean isOK = BitmapUtil.SaveBitmap(savePath, bitmap, false);

            // The bitmap is recycled right after saving to free its pixel memory, and it must not
            // be used after this point. The false third argument fills the same slot that
            // SaveThumbnail sets from "alpha".
            bitmap.recycle();

            return isOK;

        } catch (Throwable e) {

            Logger.Error("CreateQRCode " + e.toString());
        }

        return false;
    }

    /**
     * 生成缩略图
     * @param aParam 参数
     * @return 成功或失败
     */
    public static boolean SaveThumbnail(String aParam) {

        try {

            // Missing keys fall back to the defaults given here: empty paths, size 0, and crop,
            // alpha and circle all false.
            JSONObject paramObject = (JSONObject) new JSONTokener(aParam).nextValue();

            // 源文件
            String sourcePath = paramObject.optString("sourcePath", "");

            // 保存路径
            String savePath = paramObject.optString("savePath", "");

            // 宽度
            int width = paramObject.optInt("width", 0);

            // 高度
            int height = paramObject.optInt("height", 0);

            // 裁剪
            boolean crop = paramObject.optBoolean("crop", false);

            // 图片是否有alpha通道 RGBA_8888
            boolean hasAlpha = paramObject.optBoolean("alpha", false);

            // 圆圈
            boolean circle = paramObject.optBoolean("circle", false);

            // 检查参数
            if (ParamValidator.IsParamInvalid(sourcePath) || ParamValidator.IsParamInvalid(savePath)) {

                return false;
            }

            // 检测宽高范围
            if (width <= 0 || height <= 0) {

                // Both sizes must be above zero, so a request with no width or height returns
                // false before the source file is opened.
                return false;
            }

            // 生成缩略图
            Bitmap bitmap = BitmapUtil.GetThumbnail(sourcePath, width, height, crop, circle);

            // A null thumbnail, for example from an unreadable source image, ends with false and
            // no file written.
            if (bitmap == null) {

                return false;
            }

            // 保存
            boolean isOK = BitmapUtil.SaveBitmap(savePath, bitmap, hasAlpha);

            // Recycled after saving, whether or not the save succeeded.
            bitmap.recycle();

            return isOK;

        } catch (Throwable e) {

            Logger.Error("SaveThumbnail " + e.toString());
        }

        return false;
    }

    /**
     * 保存图片到相册
     * @param aImagePath 图片路径
     */
    public static void SaveImageToPhotoAlbum(String aImagePath) {

        try {

            // Null or empty paths are ignored silently, and nothing is reported back to the
            // caller.
            if (aImagePath == null || "".equals(aImagePath)) {

                return;
            }

            // 文件
            File file = new File(aImagePath);

            // A missing file is also a silent no-op.
            if (!file.exists()) {

                return;
            }

            // insertImage copies the file into the MediaStore image collection. The scan broadcast
            // below then asks the media scanner to index the original path as well.
            MediaStore.Images.Media.insertImage(YLActivity.GetInstance().getContentResolver(), file.getAbsolutePath(), file.getName(), null);

            // 通知图库更新
            YLActivity.GetInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));

        } catch (Throwable e) {

            Logger.Error("AndroidPlugin.SaveImageToPhotoAlbum " + e.toString());
        }
    }

    /**
     * 获取APP的配置信息
     */
    public static String GetAppMetaData(String aKey) {

        try {

            Context context = YLActivity.GetInstance();

            // GET_META_DATA is required for metaData to be filled. When the manifest has no
            // meta-data at all, metaData is null and the next line throws, which the catch turns
            // into a null result.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            if (!appInfo.metaData.containsKey(aKey)) {

                return null;
            }

            Object value = appInfo.metaData.get(aKey);

            if (value == null) {

                return null;
            }

            // Non-string meta-data values are converted with String.valueOf, so an integer entry
            // of 10 is returned as "10" and a boolean as "true".
            return String.valueOf(value);

        } catch (Throwable e) {

            Logger.Error("AndroidPlugin.GetAppMetaData " + e.toString());
        }

        return null;
    }

    /**
     * Probes the microphone by opening a 44.1 kHz mono 16-bit recorder and trying to start it. A
     * recorder left in the stopped state means the microphone cannot be used.
     */
    private static boolean IsMicrophoneAvailable() {

        try {

            // 获得缓冲区字节大小
            int bufferSize = AudioRecord.getMinBufferSize(44100,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);

            // 创建AudioRecord对象
            AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);

            // If startRecording throws, the recorder is released before the exception is rethrown,
            // so the audio device is not held. The outer catch then returns false.
            try {
                audioRecord.startRecording();
            } catch (Throwable e) {
                audioRecord.release();
                throw e;
            }

            // The state is read before release because release invalidates the recorder.
            int recordingState = audioRecord.getRecordingState();

            // 销毁
            audioRecord.release();

            // 判断是否成功
            return recordingState != AudioRecord.RECORDSTATE_STOPPED;

        } catch (Throwable e) {

            Logger.Error("AndroidPlugin.IsMicrophoneAvailable " + e.toString());
        }

        return false;
    }

    /**
     * 检查权限状态
     * @param aPermissionName 权限名
     */
    public static boolean CheckPermission(String aPermissionName) {

        try {

            // Null or empty names count as not granted, without asking the system.
            if (aPermissionName == null || "".equals(aPermissionName)) {

                return false;
            }

            // checkSelfPermission compares against PERMISSION_GRANTED, so both denied results and
            // any unexpected value return false.
            int permissionCheck = ActivityCompat.checkSelfPermission(YLActivity.GetInstance(), aPermissionName);

            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

                return false;
            }

            // For RECORD_AUDIO, a granted permission is not enough: the method also probes whether
            // the microphone can actually start recording.
            if (aPermissionName.equals(Manifest.permission.RECORD_AUDIO)) {

                return IsMicrophoneAvailable();
            }

            return true;

        } catch (Throwable e) {

            Logger.Error("AndroidPlugin.CheckPermission " + e.toString());
        }

        return false;
    }

    /**
     * 申请权限
     *
     * @param aParam 参数
     *               {
     *               "permissions" : [
     *               "android.permission.RECORD_AUDIO",
     *               "android.permission.CAMERA"
     *               ]
     *               }
     */
    public static void RequestPermission(String aParam) {

        try {

            // A null or empty parameter is ignored, and no request is shown.
            if (aParam == null || "".equals(aParam)) {

                return;
            }

            JSONObject paramObject = (JSONObject) new JSONTokener(aParam).nextValue();

            // getJSONArray throws when the "permissions" key is missing or is not an array, and
            // the catch only logs that.
            JSONArray permissions = paramObject.getJSONArray("permissions");

            if (permissions == null || permissions.length() == 0) {

                return;
            }

            // The JSON array is copied into a String array because requestPermissions takes an
            // array of names.
            final String[] permissionArr = new String[permissions.length()];

            for (int i = 0; i < permissions.length(); ++i) {

                permissionArr[i] = permissions.getString(i);
            }

            // 申请权限
            ActivityCompat.requestPermissions(YLActivity.GetInstance(), permissionArr, 0);

        } catch (Throwable e) {

            Logger.Error("AndroidPlugin.RequestPermission " + e.toString());
        }
    }

    /**
     * 获取内部储存路径
     */
    public static String GetInternalStoragePath() {

        try {

            // getFilesDir is the app's private internal files directory, so no storage permission
            // is needed to use the returned path.
            return YLActivity.GetInstance().getFilesDir().getAbsolutePath();

        } catch (Throwable e) {

            Logger.Error("AndroidPlugin.GetInternalStoragePath " + e.toString());
        }

        return null;
    }

    /**
     * 获取接收字节数量
     */
    public static long GetReceiveByteNum() {

        try {

            // Both byte counters are looked up by the app's own uid. The method returns -1 when
            // the package info is unavailable, and TrafficStats itself returns -1 when per-uid
            // counting is not supported, so -1 covers both cases.
            PackageInfo tPackageInfo = GetCurrentPackageInfo();

            if (tPackageInfo == null) {

                return -1;
            }

            return TrafficStats.getUidRxBytes(tPackageInfo.applicationInfo.uid);

        } catch (Throwable e) {

            Logger.Error("AndroidPlugin.GetReceiveByteNum " + e.toString());
        }

        return -1;
    }

    /**
     * 获取发送字节数量
     */
    public static long GetTransmitByteNum() {

        try {

            PackageInfo tPackageInfo = GetCurrentPackageInfo();

            if (tPackageInfo == null) {

                return -1;
            }

            return TrafficStats.getUidTxBytes(tPackageInfo.applicationInfo.uid);

        } catch (Throwable e) {

            Logger.Error("AndroidPlugin.GetTransmitByteNum " + e.toString());
        }

        return -1;
    }

    /**
     * 获取正在运行的进程名称列表
     */
    public static String GetProcessNames() {

        try {

            ActivityManager tActivityManager = (ActivityManager) YLActivity.GetInstance().getSystemService(Context.ACTIVITY_SERVICE);

            List<ActivityManager.RunningAppProcessInfo> tRunningAppProcessInfoList =  tActivityManager.getRunningAppProcesses();

            // An empty or null process list gives null, not an empty JSON array.
            if (tRunningAppProcessInfoList == null || tRunningAppProcessInfoList.size() == 0) {

                return null;
            }

            JSONArray tProcessArray = new JSONArray();

            for (int i = 0; i < tRunningAppProcessInfoList.size(); ++i) {

                // Only process names are collected, in the order the system returned them.
                tProcessArray.put(tRunningAppProcessInfoList.get(i).processName);
            }

            return tProcessArray.toString();

        } catch (Throwable e) {

            Logger.Error("AndroidPlugin.GetProcessNames" + e.toString());
        }

        return null;
    }

    /**
     * 获取所有应用程序信息
     * @return json数据
     */
    public static String GetAllPackageInfos() {

        try {

            // Each entry is built the same way as in GetPackageInfo, and adds appName from the
            // package's loaded label.
            PackageManager manager = YLActivity.GetInstance().getPackageManager();

            List<PackageInfo> packageInfoList = manager.getInstalledPackages(0);

            if (packageInfoList == null || packageInfoList.size() == 0) {

                return null;
            }

            JSONArray packageInfoArray = new JSONArray();

            for (int i = 0; i < packageInfoList.size(); ++i) {

                PackageInfo packageInfo = packageInfoList.get(i);

                JSONObject packageInfoJson = new JSONObject();

                // 包名
                packageInfoJson.put("packageName", packageInfo.packageName);

                // processName and appName are both written only when applicationInfo is present;
                // otherwise both keys are absent.
                if (packageInfo.applicationInfo != null) {

                    // 进程名
                    packageInfoJson.put("processName", packageInfo.applicationInfo.processName);

                    // 应用名
                    packageInfoJson.put("appName", packageInfo.applicationInfo.loadLabel(manager).toString());
                }

                // 首次安装时间
                packageInfoJson.put("firstInstallTime", packageInfo.firstInstallTime);

                // 最后更新时间
                packageInfoJson.put("lastUpdateTime", packageInfo.lastUpdateTime);

                // 版本代码
                packageInfoJson.put("versionCode", packageInfo.versionCode);

                // 版本名
                packageInfoJson.put("versionName", packageInfo.versionName);

                // 签名信息
                if (packageInfo.signatures != null && packageInfo.signatures.length != 0) {

                    JSONArray tSignaturesArray = new JSONArray();

                    for (int j = 0; j < packageInfo.signatures.length; ++j) {

                        tSignaturesArray.put(ParseSignature(packageInfo.signatures[j]));
                    }

                    packageInfoJson.put("signatures", tSignaturesArray);
                }

                // 入列
                packageInfoArray.put(packageInfoJson);
            }

            return packageInfoArray.toString();

        } catch (Throwable e) {

            Logger.Error("AndroidPlugin.GetAllPackageInfos " + e.toString());
        }

        return null;
    }

    /**
     * 设置Activity返回结果
     */
    public static void SetActivityResult(int requestCode, int resultCode, Intent data) {

        // Routes activity results by request code: RC_SELECT_IMAGE, RC_SCAN_QRCODE, RC_CROP_IMAGE
        // and RC_CAPTURE_IMAGE each map to one AndroidPluginCallback method. Any other request
        // code is ignored.
        if (requestCode == RC_SELECT_IMAGE) {

            if (resultCode == Activity.RESULT_OK) {

                // On success the picked paths are read from the "Files" extra. An empty array is
                // reported as null, the same as a cancel, so callers see null for "nothing
                // picked".
                String[] imagePathArr = data.getStringArrayExtra("Files");

                if (imagePathArr.length == 0) {

                    AndroidPluginCallback.OnSelectImage(null);

                } else {

                    AndroidPluginCallback.OnSelectImage(imagePathArr);
                }

            } else {

                // Any result other than RESULT_OK, such as a cancel, reports null.
                AndroidPluginCallback.OnSelectImage(null);
            }

        } else if (requestCode == RC_SCAN_QRCODE) {

            // Only RESULT_OK leads to a callback here. A cancelled scan produces no OnScanQRCode
            // call at all.
            if (resultCode == Activity.RESULT_OK) {

                Bundle bundle = data.getExtras();

                // The decoded text is read from the "result" string in the extras; a missing value
                // is reported as null.
                String resultText = bundle.getString("result");

                if (resultText != null) {

                    AndroidPluginCallback.OnScanQRCode(resultText);

                } else {

                    AndroidPluginCallback.OnScanQRCode(null);
                }
            }
            
        } else if (requestCode == RC_CROP_IMAGE) {

            try {

                JSONObject resultObject = new JSONObject();

                // result is 1 only for RESULT_OK. Cancels and crop errors both give 0, and they
                // can be told apart only by the error key.
                resultObject.put("result", (resultCode == Activity.RESULT_OK) ? 1 : 0);

                // 裁剪出错
                if (resultCode == Crop.RESULT_ERROR) {

                    // The crop error arrives as a Serializable extra named "error", is cast to
                    // Throwable, and only its message is passed on.
                    Serializable errObj = data.getSerializableExtra("error");

                    if (errObj != null) {

                        resultObject.put("error", ((Throwable) errObj).getMessage());
                    }
                }

                AndroidPluginCallback.OnCropImage(resultObject.toString());

            }  catch (Exception e) {

                Logger.Error("SetActivityResult cropImage " + e.getMessage());
            }
        } else if (requestCode == RC_CAPTURE_IMAGE) {

            try {

                // errMsg stays null on success. Each failed step sets exactly one message, so the
                // callback reports either result true or result false with a msg.
                JSONObject resultObject = new JSONObject();

                String errMsg = null;

                if (resultCode == Activity.RESULT_OK) {

                    if (data != null && data.getExtras() != null) {

                        // No output URI is set when the capture is started, so the camera returns
                        // its small preview bitmap in the "data" extra, and that is the image
                        // processed here.
                        Bitmap bitmap = (Bitmap) data.getExtras().get("data");

                        if (bitmap != null) {

                            if (photographParam == null) {

                                errMsg = "photographParam is null ";

                            } else {

                                // 生成缩略图
                                if (photographParam.width > 0 && photographParam.height > 0) {

                                    // The thumbnail replaces the captured bitmap, and the original
                                    // is recycled at once, so only the thumbnail is alive
                                    // afterwards.
                                    Bitmap thumbnail = BitmapUtil.GetThumbnail(bitmap, photographParam.width, photographParam.height, photographParam.crop);

                                    bitmap.recycle();

                                    bitmap = thumbnail;
                                }

                                if (bitmap != null) {

                                    // Uses the two-argument SaveBitmap overload, unlike the
                                    // thumbnail and QR paths that pass an alpha flag.
                                    boolean isOK = BitmapUtil.SaveBitmap(photographParam.savePath, bitmap);

                                    bitmap.recycle();

                                    if (!isOK) {

                                        errMsg = "save bitmap fail";
                                    }

                                } else {

                                    errMsg = "get thumbnail fail";
                                }
                            }

                        } else {

                            errMsg = "bitmap is null";
                        }

                    } else {

                        errMsg = "data is null";
                    }

                } else {

                    errMsg = "resultCode=" + resultCode;
                }

                // Cleared on every path that reaches here, so a later capture cannot reuse stale
                // parameters.
                photographParam = null;

                if (errMsg == null) {

                    // Unlike the crop callback's 1/0, the photograph result is a JSON boolean.
                    resultObject.put("result", true);

                } else {

                    resultObject.put("result", false);

                    resultObject.put("msg", errMsg);
                }

                AndroidPluginCallback.OnPhotograph(resultObject.toString());

            }  catch (Exception e) {

                Logger.Error("SetActivityResult photograph " + e.getMessage());
            }
        }
    }

    /**
     * 获取设备唯一ID
     */
    public static String GetUniqueID() {

        // The ID is computed once and then kept in the static field. Failed attempts return null
        // without caching anything, so the next call tries again.
        try {

            if (unqiueID != null) {

                return unqiueID;
            }

            // IMEI
            String tDeviceID = "";
            TelephonyManager TelephonyMgr = (TelephonyManager)YLActivity.GetInstance().getSystemService(Context.TELEPHONY_SERVICE);
            // The ID is an MD5 over, in this order, the device ID, the twelve-digit build string,
            // ANDROID_ID and the Wi-Fi MAC, with null parts skipped; a device ID that may not be
            // read is skipped too. Changing the order or any part changes the ID on every device,
            // so IDs already stored elsewhere would stop matching.
            try {
                tDeviceID = TelephonyMgr.getDeviceId();
            } catch (SecurityException e) {
                tDeviceID = null;
            }

            // 设备构建信息
            String tBuildInfo = String.format(Locale.US, "%d%d%d%d%d%d%d%d%d%d%d%d",
                    Build.BOARD.length()%10,
                    Build.BRAND.length()%10,
                    Build.DEVICE.length()%10,
                    Build.DISPLAY.length()%10,
                    Build.HOST.length()%10,
                    Build.ID.length()%10,
                    Build.MANUFACTURER.length()%10,
                    Build.MODEL.length()%10,
                    Build.PRODUCT.length()%10,
                    Build.TAGS.length()%10,
                    Build.TYPE.length()%10,
                    Build.USER.length()%10);

            // ANDROID ID
            String tAndroidID = Settings.Secure.getString(YLActivity.GetInstance().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

            // mac
            WifiManager wifi = (WifiManager) YLActivity.GetInstance().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            String tWlandMac = info.getMacAddress();

            String text = "";

            if (tDeviceID != null) {

                text += tDeviceID;
            }

            // tBuildInfo always holds twelve digits, each a Build field's length mod 10; a
            // 12-character model name contributes 2, and a 7-character brand contributes 7.
            if (tBuildInfo != null) {

                text += tBuildInfo;
            }

            if (tAndroidID != null) {

                text += tAndroidID;
            }

            if (tWlandMac != null) {

                text += tWlandMac;

            }

            // The concatenated text is hashed with the platform default charset through getBytes.
            MessageDigest digest=MessageDigest.getInstance("MD5");

            digest.update(text.getBytes());

            byte[] tMD5Byte = digest.digest();

            String tMD5String = new String();

            // Each digest byte becomes two lowercase hex characters: v = 10 is padded to "0a", and
            // v = 171 gives "ab". The 16 bytes of MD5 therefore make 32 characters.
            for (int i=0; i<tMD5Byte.length; i++) {

                int v = tMD5Byte[i] & 0xFF;

                if (v <= 15) {

                    tMD5String += "0";
                }

                tMD5String += Integer.toHexString(v);
            }

            // Upper-casing turns "0a" into "0A", so the stored ID contains only digits and capital
            // letters A to F.
            unqiueID = tMD5String.toUpperCase();

            return unqiueID;

        } catch (Throwable e) {

            Logger.Error("AndroidPlugin.GetUniqueID " + e.toString());

            return null;
        }
    }

    /**
     * 获取启动信息
     */
    public static String GetAppLaunchInfo() {

        // Not wrapped in try, so a missing activity instance throws to the caller.
        return YLActivity.GetInstance().GetLaunchInfo();
    }

    /**
     * Opens the URL with ACTION_VIEW on the UI thread, so whichever installed app handles the URI
     * receives it. If no app can handle it, the exception is only logged.
     */
    public static void OpenUrl(final String url) {

        YLActivity.GetInstance().runOnUiThread(
                new Runnable() {
                    public void run() {

                        try {

                            if (url == null || "".equals(url)) {

                                return;
                            }

                            Intent tIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                            YLActivity.GetInstance().startActivity(tIntent);

                        } catch (Throwable e) {

                            Logger.Error("AndroidPlugin.OpenUrl " + e.toString());
                        }
                    }
                }
        );
    }

    /**
     * The headers string is passed to WebViewDialog unchanged; a null or empty url is ignored.
     */
    public static void OpenWebView(final String url, final String headers) {

        YLActivity.GetInstance().runOnUiThread(
                new Runnable() {
                    public void run() {

                        try {

                            if (url == null || "".equals(url)) {

                                return;
                            }

                            WebViewDialog.LoadUrl(url, headers);

                        } catch (Throwable e) {

                            Logger.Error("AndroidPlugin.OpenWebView " + e.toString());
                        }
                    }
                }
        );
    }

    /**
     * Not wrapped in try, so an exception from Close is not caught here.
     */
    public static void CloseWebView() {

        YLActivity.GetInstance().runOnUiThread(
                new Runnable() {
                    public void run() {

                        WebViewDialog.Close();
                    }
                }
        );
    }

    // 获取键盘高度
    public static int GetKeyboardHeight() {

        try {

            // 0 is the fallback when the view manager cannot be reached.
            return YLActivity.GetInstance().GetViewManager().GetKeyboardHeight();

        } catch (Throwable e) {

            Logger.Error("AndroidPlugin.GetKeyboardHeight " + e.toString());
        }

        return 0;
    }

    // 获取屏幕比例
    public static float GetScreenScale() {

        try {

            DisplayMetrics metrics = YLActivity.GetInstance().getResources().getDisplayMetrics();

            // Densities of 2.0 and above are halved: 3.0 gives 1.5 and 2.0 gives 1.0. Anything
            // lower, such as 1.5, falls through to 1.0, so the scale never drops below 1.
            if (metrics != null && metrics.density >= 2.0) {

                return metrics.density / 2.0f;
            }

        } catch (Throwable e) {

            Logger.Error("AndroidPlugin.GetScreenScale " + e.toString());
        }

        return 1.0f;
    }

    // 裁剪图片
    // aParam {
    //    sourcePath:原图路径
    //    savePath：裁剪后保存路径
    //    isPng:是否保存为png格式 默认false
    //    maxWidth:裁剪图最大宽度 默认512
    //    maxHeight:裁剪图最大高度 默认512
    // }
    public static void CropImage(final String param) {

        // Rejected before posting, so empty input causes no UI work.
        if (param == null || "".equals(param)) {

            return;
        }

        YLActivity.GetInstance().runOnUiThread(
                new Runnable() {
                    public void run() {

                        try {

                            JSONObject paramObject = (JSONObject) new JSONTokener(param).nextValue();

                            String sourcePath = paramObject.optString("sourcePath");

                            String savePath = paramObject.optString("savePath");

                            boolean isPng = paramObject.optBoolean("isPng", false);

                            // Missing size keys default to 512 by 512.
                            int maxWidth = paramObject.optInt("maxWidth", 512);

                            int maxHeight = paramObject.optInt("maxHeight", 512);

                            // Each invalid path is logged with its own message, and the crop is
                            // not started.
                            if (ParamValidator.IsParamInvalid(sourcePath)) {

                                Logger.Error("CropImage sourcePath can't be empty");

                                return;
                            }

                            if (ParamValidator.IsParamInvalid(savePath)) {

                                Logger.Error("CropImage savePath can't be empty");

                                return;
                            }

                            // Both paths are wrapped as file URIs for the crop activity.
                            Uri imageUri = Uri.fromFile(new File(sourcePath));

                            Uri saveUri = Uri.fromFile(new File(savePath));

                            // The outcome comes back through SetActivityResult with RC_CROP_IMAGE
                            // and is forwarded to OnCropImage. android-crop 1.0.1 has no asPng
                            // (it writes JPEG), so isPng has no effect.
                            Crop.of(imageUri, saveUri).asSquare().withMaxSize(maxWidth, maxHeight).start(YLActivity.GetInstance(), RC_CROP_IMAGE);

                        } catch (Throwable e) {

                            Logger.Error("CropImage " + e.toString());
                        }
                    }
                }
        );
    }

    /**
     * 震动
     */
    public static void Vibrate() {

        // Vibrates once for 500 ms on the UI thread; a failure is only logged.
        YLActivity.GetInstance().runOnUiThread(
                new Runnable() {
                    public void run() {

                        try {

                            Vibrator vibrator = (Vibrator) YLActivity.GetInstance().getSystemService(Context.VIBRATOR_SERVICE);

                            vibrator.vibrate(500);

                        } catch (Throwable e) {

                            Logger.Error("AndroidPlugin.Vibrate " + e.toString());
                        }
                    }
                }
        );
    }

    /**
     * 拍照
     */
    public static void Photograph(final String param) {

        // Rejected before posting, so no parameters are stored and no camera opens.
        if (param == null || "".equals(param)) {

            return;
        }

        YLActivity.GetInstance().runOnUiThread(
                new Runnable() {
                    public void run() {

                        try {

                            JSONObject paramObject = (JSONObject) new JSONTokener(param).nextValue();

                            // 保存路径
                            String savePath = paramObject.optString("savePath", null);

                            // 检查参数
                            if (ParamValidator.IsParamInvalid(savePath)) {

                                Logger.Error("Photograph savePath can't be empty");

                                return;
                            }

                            // The parameters are stored before the camera intent starts, because
                            // SetActivityResult reads them when RC_CAPTURE_IMAGE returns.
                            photographParam = new PhotographParam();

                            photographParam.savePath = savePath;

                            // 宽度
                            photographParam.width = paramObject.optInt("width", 0);

                            // 高度
                            photographParam.height = paramObject.optInt("height", 0);

                            // 裁剪
                            photographParam.crop = paramObject.optBoolean("crop", false);

                            // The result comes back through SetActivityResult under
                            // RC_CAPTURE_IMAGE, which saves the image to savePath and reports
                            // through OnPhotograph.
                            Intent photographIntent = new Intent("android.media.action.IMAGE_CAPTURE");

                            YLActivity.GetInstance().startActivityForResult(photographIntent, RC_CAPTURE_IMAGE);

                        } catch (Throwable e) {

                            Logger.Error("AndroidPlugin.Photograph " + e.toString());
                        }
                    }
                }
        );
    }

    /**
     * 获取zip文件中某个文件的注释
     */
    public static String GetZipEntryComment(String entryName) {

        // Opens the installed application archive as a zip file and returns the comment of the
        // named entry. It returns null for an empty name, a missing entry, an entry without a
        // comment or a read error.
        if (entryName == null || "".equals(entryName)) {

            return null;
        }

        // Read outside the try, so a missing activity instance throws to the caller.
        String sourceDir = YLActivity.GetInstance().getApplicationInfo().sourceDir;

        String comment = null;

        ZipFile zipFile = null;

        try {

            zipFile = new ZipFile(sourceDir);

            ZipEntry zipEntry = zipFile.getEntry(entryName);

            if (zipEntry != null) {

                comment = zipEntry.getComment();
            }

        } catch (IOException e) {

            Logger.Error("AndroidPlugin.GetChannel " + e.getMessage());

        } finally {

            // The zip is closed in finally, so the file handle is released even when reading
            // throws. A close failure is only logged.
            if (zipFile != null) {

                try {

                    zipFile.close();

                } catch (IOException e) {

                    Logger.Error("AndroidPlugin.GetChannel " + e.getMessage());
                }
            }
        }

        return comment;
    }

    public static void SetStatusBarVisible(final boolean state) {

        // Window flags must be changed on the UI thread, hence the posted Runnable.
        YLActivity.GetInstance().runOnUiThread(
                new Runnable() {
                    public void run() {

                        try {

                            // The status bar shows over the game while the full-screen flag is off.
                            YLActivity.GetInstance().getWindow().setFlags(state ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

                        } catch (Throwable e) {

                            Logger.Error("AndroidPlugin.SetStatusBarVisible " + e.toString());
                        }
                    }
                }
        );
    }

    /**
     * Color.parseColor accepts forms such as "#FF0000" or "#80FF0000". setStatusBarColor exists
     * only from API 21, and an error on older systems is caught by the Throwable handler.
     */
    public static void SetStatusBarColor(final String color) {

        YLActivity.GetInstance().runOnUiThread(
                new Runnable() {
                    public void run() {

                        try {

                            // A null, empty or unparsable colour throws here and is only logged.
                            YLActivity.GetInstance().getWindow().setStatusBarColor(Color.parseColor(color));

                        } catch (Throwable e) {

                            Logger.Error("AndroidPlugin.SetStatusBarColor " + e.toString());
                        }
                    }
                }
        );
    }
}
