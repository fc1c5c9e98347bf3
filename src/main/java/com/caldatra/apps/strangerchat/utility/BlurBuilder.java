package com.caldatra.apps.strangerchat.utility;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a picture: scaled down, then a box blur over its pixels in plain Java, so that it runs
 * wherever Bitmap's pixel access does.
 */
public class BlurBuilder {

    private static final float BITMAP_SCALE = 0.4f;
    private static final int BLUR_RADIUS = 8;

    public static Bitmap blur(Context context, Bitmap image) {
        // At least 1 pixel each way, so a 2 by 2 image still scales: round(2 × 0.4) = 1.
        int width = Math.max(1, Math.round(image.getWidth() * BITMAP_SCALE));
        int height = Math.max(1, Math.round(image.getHeight() * BITMAP_SCALE));
        Bitmap output = Bitmap.createScaledBitmap(image, width, height, false)
                .copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        output.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] pass = new int[pixels.length];
        // The first pass runs along rows (step 1, rows width apart), the second along columns
        // (step width, columns 1 apart); together they give a 17 by 17 box for radius 8.
        boxBlur(pixels, pass, width, height, 1, width);
        boxBlur(pass, pixels, height, width, width, 1);
        output.setPixels(pixels, 0, width, 0, 0, width, height);
        return output;
    }

    /**
     * Averages each pixel with its neighbours along one direction: lines of length lineLength,
     * step apart inside a line and lineStep apart from line to line.
     */
    private static void boxBlur(int[] in, int[] out, int lineLength, int lines, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < lineLength; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                // The window is clipped at the edges and count divides by what was summed: at i =
                // 0, k runs 0 to 8, nine pixels.
                for (int k = Math.max(0, i - BLUR_RADIUS); k <= Math.min(lineLength - 1, i + BLUR_RADIUS); k++) {
                    int pixel = in[start + k * step];
                    // >>> keeps alpha unsigned; >> would sign-extend alpha values of 128 or more
                    // into negative sums.
                    a += pixel >>> 24;
                    r += (pixel >> 16) & 0xff;
                    g += (pixel >> 8) & 0xff;
                    b += pixel & 0xff;
                    count++;
                }
                out[start + i * step] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
    }
}
