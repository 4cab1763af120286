/*
 * Makes thumbnails from image files or bitmaps and writes bitmaps to files. The file overload
 * reads only the bounds first, picks a power-of-two sample size and decodes. It then passes the
 * decoded bitmap to the bitmap overload, which scales (and optionally center-crops) into a new
 * ARGB_8888 bitmap. The circle overload masks that result to a circle. Each method recycles the
 * intermediate bitmaps it created, and failures are logged through Logger and become null or
 * false.
 */
package com.taltarex.unity.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Thumbnails and saving. Every method returns null / false instead of throwing.
 */
public class BitmapUtil {

    /**
     * 生成缩略图，circle 时圆圈以外透明
     */
    public static Bitmap GetThumbnail(String path, int w, int h, boolean crop, boolean circle) {

        Bitmap thumbnail = GetThumbnail(path, w, h, crop);

        if (thumbnail == null || !circle) {

            return thumbnail;
        }

        try {

            Bitmap round = Bitmap.createBitmap(thumbnail.getWidth(), thumbnail.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(round);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            // The diameter is the shorter side. A 300×200 thumbnail gets a centered circle 200
            // across, with the left and right 50-pixel strips left transparent.
            canvas.drawCircle(round.getWidth() / 2f, round.getHeight() / 2f, Math.min(round.getWidth(), round.getHeight()) / 2f, paint);

            // Only the pixels inside the circle take the image.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            canvas.drawBitmap(thumbnail, 0, 0, paint);

            return round;

        } catch (Throwable e) {

            Logger.Error("BitmapUtil.GetThumbnail circle " + e.toString());

            return null;

        } finally {

            // The square thumbnail is recycled on both success and failure. The returned round
            // bitmap is a separate copy, so it is unaffected.
            thumbnail.recycle();
        }
    }

    /**
     * 生成缩略图：读文件时按需采样，null 表示路径为空、文件不存在或不是图片
     */
    public static Bitmap GetThumbnail(String path, int w, int h, boolean crop) {

        if (ParamValidator.IsParamInvalid(path) || w <= 0 || h <= 0) {

            return null;
        }

        try {

            BitmapFactory.Options options = new BitmapFactory.Options();

            options.inJustDecodeBounds = true;

            Decode(path, options);

            // The bounds pass fills only outWidth and outHeight. Non-positive values mean the file
            // could not be read as an image.
            if (options.outWidth <= 0 || options.outHeight <= 0) {

                return null;
            }

            // The largest power of two that still leaves the source at least w×h.
            int sampleSize = 1;

            // Example: a 4000×3000 source for 200×200 doubles to 8, because 4000/16 = 250 still
            // fits but 3000/16 = 187 < 200 stops the loop. The decode then yields about 500×375.
            while (options.outWidth / (sampleSize * 2) >= w && options.outHeight / (sampleSize * 2) >= h) {

                sampleSize *= 2;
            }

            // The flag must be cleared, or the second decode would again return only bounds and no
            // pixels.
            options.inJustDecodeBounds = false;

            options.inSampleSize = sampleSize;

            Bitmap src = Decode(path, options);

            if (src == null) {

                return null;
            }

            Bitmap thumbnail = GetThumbnail(src, w, h, crop);

            // The bitmap overload always returns a new bitmap or null, so src can be recycled here
            // in either case.
            src.recycle();

            return thumbnail;

        } catch (Throwable e) {

            Logger.Error("BitmapUtil.GetThumbnail " + e.toString());
        }

        return null;
    }

    private static Bitmap Decode(String path, BitmapFactory.Options options) throws IOException {

        // A missing file throws here, and the caller's catch turns that into null. The stream is
        // closed even when decoding throws.
        FileInputStream in = new FileInputStream(path);

        try {

            return BitmapFactory.decodeStream(in, null, options);

        } finally {

            in.close();
        }
    }

    /**
     * 生成缩略图：crop 时填满 w×h 并裁掉居中以外的部分，否则等比缩放到 w×h 以内。
     * Always a new bitmap; src is left as it is.
     */
    public static Bitmap GetThumbnail(Bitmap src, int w, int h, boolean crop) {

        try {

            int srcW = src.getWidth();

            int srcH = src.getHeight();

            // Crop takes the larger ratio so the output is fully covered; fit takes the smaller.
            // For 500×375 into 200×200, crop uses 0.533, giving cutW = 375, a source rect from
            // x=62 to x=437, and a 200×200 output. Fit uses 0.4 and gives 200×150.
            float scale = crop ? Math.max((float) w / srcW, (float) h / srcH) : Math.min((float) w / srcW, (float) h / srcH);

            // 裁剪时取源图居中的 w×h 对应区域
            int cutW = crop ? Math.min(srcW, Math.round(w / scale)) : srcW;

            int cutH = crop ? Math.min(srcH, Math.round(h / scale)) : srcH;

            // The minimum of 1 keeps a very thin source from producing a zero dimension, which
            // createBitmap rejects.
            int outW = crop ? w : Math.max(1, Math.round(srcW * scale));

            int outH = crop ? h : Math.max(1, Math.round(srcH * scale));

            Rect from = new Rect((srcW - cutW) / 2, (srcH - cutH) / 2, (srcW - cutW) / 2 + cutW, (srcH - cutH) / 2 + cutH);

            Bitmap thumbnail = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);

            new Canvas(thumbnail).drawBitmap(src, from, new Rect(0, 0, outW, outH), new Paint(Paint.FILTER_BITMAP_FLAG));

            return thumbnail;

        } catch (Throwable e) {

            Logger.Error("BitmapUtil.GetThumbnail bitmap " + e.toString());
        }

        return null;
    }

    /**
     * 保存图片：hasAlpha 存 PNG（保留透明），否则存 JPEG。bmp is not recycled.
     */
    public static boolean SaveBitmap(String path, Bitmap bmp, boolean hasAlpha) {

        FileOutputStream out = null;

        try {

            out = new FileOutputStream(path);

            // The boolean comes from compress itself. PNG is lossless, so its quality argument has
            // no effect, while JPEG is written at 90.
            return bmp.compress(hasAlpha ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, hasAlpha ? 100 : 90, out);

        } catch (Throwable e) {

            Logger.Error("BitmapUtil.SaveBitmap " + e.toString());

        } finally {

            // close is wrapped separately so a close failure is only logged. It does not replace a
            // result that was already returned.
            try {

                if (out != null) {

                    out.close();
                }

            } catch (Throwable e) {

                Logger.Error("BitmapUtil.SaveBitmap close " + e.toString());
            }
        }

        return false;
    }

    /**
     * 保存照片（JPEG）
     */
    public static boolean SaveBitmap(String path, Bitmap bmp) {

        // Always writes JPEG at quality 90, so any transparency in bmp is not kept.
        return SaveBitmap(path, bmp, false);
    }
}
