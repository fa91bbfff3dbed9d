/*
 * Stand-in replacing the native decoder that the class of the same name in src/main/java binds
 * (its library can't be had). Same package, name and signature; it decodes with ZXing core.
 * It lies under zxing/ so that the pom's exclude of the native one (com/baidu/android/barcode.java,
 * matched under every source root) leaves it in the compile.
 */
package com.baidu.android;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;

public final class barcode {

    /**
     * Decodes a barcode from ARGB pixels. Returns the decoded text as UTF-8 bytes, or null when no
     * barcode is found. The image is tried as given, then turned by 90 degrees, since the scanner's
     * frames come from a camera lying on its side.
     */
    public static byte[] decode(int[] pixels, int width,
        int height) {
        Result result = decodeOnce(pixels, width, height);
        if (result == null) {
            int[] rotated = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rotated[x * height + (height - 1 - y)] = pixels[y * width + x];
                }
            }
            result = decodeOnce(rotated, height, width);
        }
        if (result == null || result.getText() == null) {
            return null;
        }
        return result.getText().getBytes(StandardCharsets.UTF_8);
    }

    private static Result decodeOnce(int[] pixels, int width, int height) {
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(width, height, pixels)));
        try {
            return new MultiFormatReader().decode(bitmap, hints);
        } catch (ReaderException e) {
            return null;
        }
    }
}
