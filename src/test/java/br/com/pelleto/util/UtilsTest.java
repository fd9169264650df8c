/*
 * Checks how Utils.decodeBitmap turns a bitmap into printer bytes.
 */
package br.com.pelleto.util;

import static org.junit.Assert.assertArrayEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void printsDarkOpaquePixelsAsRasterDots() {
        Bitmap logo = Bitmap.createBitmap(9, 2, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.WHITE);
        logo.setPixel(0, 0, Color.BLACK);
        logo.setPixel(8, 0, Color.DKGRAY);
        logo.setPixel(1, 1, Color.BLACK);
        logo.setPixel(2, 1, Color.TRANSPARENT);
        logo.setPixel(3, 1, Color.LTGRAY);

        // Rows pack eight pixels per byte, leftmost in the top bit, so nine pixels take two bytes.
        // Row 0's black pixel 0 and dark-gray pixel 8 give 0x80, 0x80; row 1's black pixel 1 gives
        // 0x40, while the transparent and light-gray pixels set nothing.
        assertArrayEquals(new byte[]{0x1D, 0x76, 0x30, 0, 2, 0, 2, 0, (byte) 0x80, (byte) 0x80, 0x40, 0},
                Utils.decodeBitmap(logo));
    }
}
