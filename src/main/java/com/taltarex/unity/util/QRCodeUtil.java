/*
 * Draws text as a 400×400 black-on-white QR code with ZXing, optionally putting a logo thumbnail
 * from BitmapUtil in the middle. The bit matrix is copied row by row into an int pixel array,
 * which is set on a new ARGB_8888 bitmap. Any failure is logged and gives null.
 */
package com.taltarex.unity.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public class QRCodeUtil {

    // 二维码边长（像素）
    private static final int QR_SIZE = 400;

    /**
     * 生成二维码，logoPath 不为空时把图片画在中间。
     * @return 二维码图片，失败（含 logo 读不出来）为 null
     */
    public static Bitmap CreateQRImage(String text, String logoPath) {

        try {

            Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);

            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");

            // The highest level still reads with the logo covering the middle.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

            // A one-module quiet zone keeps most of the 400 pixels for the code itself.
            hints.put(EncodeHintType.MARGIN, 1);

            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);

            int[] pixels = new int[QR_SIZE * QR_SIZE];

            for (int y = 0; y < QR_SIZE; y++) {

                for (int x = 0; x < QR_SIZE; x++) {

                    // The matrix is read as (x, y), while pixels are row-major, so index y * 400 +
                    // x is row y, column x.
                    pixels[y * QR_SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888);

            bitmap.setPixels(pixels, 0, QR_SIZE, 0, 0, QR_SIZE, QR_SIZE);

            if (ParamValidator.IsParamInvalid(logoPath)) {

                return bitmap;
            }

            // 嵌入图片：不超过边长的 1/5，居中
            Bitmap logo = BitmapUtil.GetThumbnail(logoPath, QR_SIZE / 5, QR_SIZE / 5, false);

            if (logo == null) {

                // The finished QR bitmap is released because null is returned in its place.
                bitmap.recycle();

                return null;
            }

            // An 80×40 logo is drawn at (160, 180), which centers it.
            new Canvas(bitmap).drawBitmap(logo, (QR_SIZE - logo.getWidth()) / 2f, (QR_SIZE - logo.getHeight()) / 2f, null);

            logo.recycle();

            return bitmap;

        } catch (Throwable e) {

            Logger.Error("QRCodeUtil.CreateQRImage " + e.toString());
        }

        return null;
    }
}
