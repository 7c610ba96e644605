/*
 * Blurs a copy of a bitmap and returns the copy, leaving the input unchanged. From API 17 up it
 * runs RenderScript's intrinsic Gaussian blur. Earlier versions use a two-pass stack blur in Java.
 * The first pass slides a weighted window along each row into separate r, g, b arrays. The second
 * pass slides the same window down each column and writes the result back into pix. The software
 * path keeps its bitmap and its column-pass sums in static fields shared by every call, so calls
 * on that path must not overlap.
 */
package national.communication.musicplayer.MusicPlayerAudioPlayers.extra;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;

public class Blur {
    /**
     * Running sums for the column pass; each is reset to zero at the start of every column.
     */
    private static int blueInSum;
    private static Bitmap bitmap;
    private static int blueOutSum;
    private static int blueSum;
    private static int column;
    private static int greenInSum;
    private static int greenOutSum;
    private static int greenSum;
    private static int pixel;
    private static int redInSum;
    private static int redOutSum;
    private static int redSum;
    private static int weight;

    @SuppressLint({"NewApi"})
    public static Bitmap fastblur(Context mContext, Bitmap sentBitmap, int radius) {
        // JELLY_BEAN is API 16, so this branch runs on API 17 and later, where ScriptIntrinsicBlur
        // exists.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            // The copy is mutable so output.copyTo can write the blurred pixels into it.
            Bitmap blurredBitmap = sentBitmap.copy(sentBitmap.getConfig(), true);
            RenderScript rs = RenderScript.create(mContext);
            Allocation input = Allocation.createFromBitmap(rs, sentBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            Allocation output = Allocation.createTyped(rs, input.getType());
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            // ScriptIntrinsicBlur accepts radii above 0 and up to 25 and throws for any other
            // value.
            script.setRadius(radius);
            script.setInput(input);
            script.forEach(output);
            output.copyTo(blurredBitmap);
            // The result is already copied into blurredBitmap, so the native RenderScript objects
            // can be released.
            input.destroy();
            output.destroy();
            script.destroy();
            rs.destroy();
            return blurredBitmap;
        }
        // Software stack blur for devices without the RenderScript intrinsic
        bitmap = sentBitmap.copy(sentBitmap.getConfig(), true);
        // The copy is made and stored in the static field before this check, so a radius below 1
        // still replaces that field before returning null.
        if (radius < 1) {
            return null;
        }
        int i;
        int index;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[(w * h)];
        Log.e("pix", w + " " + h + " " + pix.length);
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int wm = w - 1;
        int hm = h - 1;
        int wh = w * h;
        // The window spans radius pixels on each side of the centre, so radius 2 gives div 5.
        int div = (radius * 2) + 1;
        int[] r = new int[wh];
        int[] g = new int[wh];
        int[] b = new int[wh];
        int yi = 0;
        int[] vmin = new int[Math.max(w, h)];
        // divsum becomes (radius + 1) squared, the sum of the triangular weights. For radius 2 the
        // weights are 1,2,3,2,1 and sum to 9. A weighted channel sum is at most 255*9 = 2295,
        // which stays below the table size 256*9, so dv[sum] = sum / 9 is the weighted average.
        int divsum = (div + 1) >> 1;
        divsum *= divsum;
        int[] dv = new int[(divsum * 256)];
        for (i = 0; i < 256 * divsum; i++) {
            dv[i] = i / divsum;
        }
        // Ring buffer with one RGB entry per window slot; the stack pointer marks the centre slot.
        int[][] stack = new int[div][3];
        int r1 = radius + 1;
        int stackpointer = 0;
        int yw = 0;
        for (int y = 0; y < h; y++) {
            int rsum = 0;
            int gsum = 0;
            int bsum = 0;
            int routsum = 0;
            int goutsum = 0;
            int boutsum = 0;
            int rinsum = 0;
            int ginsum = 0;
            int binsum = 0;
            // Seeds the window for this row; positions left of column 0 are clamped to column 0,
            // so the edge pixel is repeated.
            int x = -radius;
            while (x <= radius) {
                int p = pix[Math.min(wm, Math.max(x, 0)) + yi];
                int[] sir = stack[x + radius];
                // Splits the ARGB int into red, green and blue; alpha is dropped in this pass.
                sir[0] = (16711680 & p) >> 16;
                sir[1] = (65280 & p) >> 8;
                sir[2] = p & 255;
                int rbs = r1 - Math.abs(x);
                rsum += sir[0] * rbs;
                gsum += sir[1] * rbs;
                bsum += sir[2] * rbs;
                // Pixels right of centre go into the in-sums and the centre and left pixels go
                // into the out-sums; each step moves one entry from in to out.
                if (x > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }
                x++;
            }
            i = radius;
            for (x = 0; x < w; x++) {
                r[yi] = dv[rsum];
                g[yi] = dv[gsum];
                b[yi] = dv[bsum];
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                // (div + i - radius) % div is the slot of the leftmost entry, which the new
                // right-hand pixel overwrites.
                int[] sir = stack[(div + (i - radius)) % div];
                routsum -= sir[0];
                goutsum -= sir[1];
                boutsum -= sir[2];
                // Clamped right-hand column offsets are the same for every row, so they are
                // computed on row 0 only.
                if (y == 0) {
                    vmin[x] = Math.min(x + radius + 1, wm);
                }
                int p = pix[yw + vmin[x]];
                sir[0] = (16711680 & p) >> 16;
                sir[1] = (65280 & p) >> 8;
                sir[2] = p & 255;
                rinsum += sir[0];
                ginsum += sir[1];
                binsum += sir[2];
                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;
                // Advancing the pointer moves the entry now at the centre from the in-sums to the
                // out-sums.
                i = (i + 1) % div;
                sir = stack[i % div];
                routsum += sir[0];
                goutsum += sir[1];
                boutsum += sir[2];
                rinsum -= sir[0];
                ginsum -= sir[1];
                binsum -= sir[2];
                yi++;
            }
            yw += w;
        }
        column = 0;
        while (column < w) {
            greenOutSum = 0;
            greenSum = 0;
            greenInSum = 0;
            redOutSum = 0;
            redSum = 0;
            redInSum = 0;
            blueOutSum = 0;
            blueSum = 0;
            blueInSum = 0;
            i = -radius;
            // Starts radius rows above the top; Math.max(0, yi) clamps those rows to row 0.
            yi = i * w;
            while (i <= radius) {
                index = Math.max(0, yi) + column;
                stack[i + radius][0] = r[index];
                stack[i + radius][1] = g[index];
                stack[i + radius][2] = b[index];
                weight = r1 - Math.abs(i);
                redSum += r[index] * weight;
                greenSum += g[index] * weight;
                blueSum += b[index] * weight;
                if (i > 0) {
                    redInSum += stack[i + radius][0];
                    greenInSum += stack[i + radius][1];
                    blueInSum += stack[i + radius][2];
                } else {
                    redOutSum += stack[i + radius][0];
                    greenOutSum += stack[i + radius][1];
                    blueOutSum += stack[i + radius][2];
                }
                // yi stops advancing once i reaches hm, so a window that runs past the bottom
                // repeats the last row.
                if (i < hm) {
                    yi += w;
                }
                i++;
            }
            yi = column;
            stackpointer = radius;
            for (i = 0; i < h; i++) {
                // -16777216 masks the original alpha from pix and keeps it; only the RGB channels
                // are replaced.
                pix[yi] = ((dv[redSum] << 16) | (-16777216 & pix[yi])) | ((dv[greenSum] << 8) | dv[blueSum]);
                redSum -= redOutSum;
                greenSum -= greenOutSum;
                blueSum -= blueOutSum;
                int[] sir = stack[(div + (stackpointer - radius)) % div];
                redOutSum -= sir[0];
                greenOutSum -= sir[1];
                blueOutSum -= sir[2];
                // vmin is reused here for row offsets already multiplied by w. It has length
                // max(w, h), so it fits both passes.
                if (column == 0) {
                    vmin[i] = Math.min(i + r1, hm) * w;
                }
                pixel = column + vmin[i];
                sir[0] = r[pixel];
                sir[1] = g[pixel];
                sir[2] = b[pixel];
                redInSum += sir[0];
                greenInSum += sir[1];
                blueInSum += sir[2];
                redSum += redInSum;
                greenSum += greenInSum;
                blueSum += blueInSum;
                stackpointer = (stackpointer + 1) % div;
                redOutSum += stack[stackpointer][0];
                greenOutSum += stack[stackpointer][1];
                blueOutSum += stack[stackpointer][2];
                redInSum -= stack[stackpointer][0];
                greenInSum -= stack[stackpointer][1];
                blueInSum -= stack[stackpointer][2];
                yi += w;
            }
            column++;
        }
        Log.e("pix", w + " " + h + " " + pix.length);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
