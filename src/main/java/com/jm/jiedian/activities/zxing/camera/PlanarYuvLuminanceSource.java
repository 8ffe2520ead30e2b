/*
 * Exposes a rectangular crop of a luminance plane as a ZXing LuminanceSource. The caller's byte
 * array is kept by reference, and every read finds a byte at (top + y) * dataWidth + left + x, so
 * dataWidth is the row stride of the full frame and width is the width of the crop. When mirroring
 * is requested, it happens once, in place on that array, inside the constructor and before any
 * read.
 */
package com.jm.jiedian.activities.zxing.camera;

import android.support.annotation.Nullable;

import com.google.zxing.LuminanceSource;

public final class PlanarYuvLuminanceSource extends LuminanceSource {
    /**
     * The caller's buffer, held without a copy, so reverseHorizontal changes the caller's array
     * too.
     */
    final byte[] data;
    final int dataWidth;
    final int dataHeight;
    final int left;
    final int top;

    public PlanarYuvLuminanceSource(byte[] yuvData, int dataWidth, int dataHeight, int left, int top, int width, int height, boolean reverseHorizontal) {
        super(width, height);
        this.data = yuvData;
        this.dataWidth = dataWidth;
        this.dataHeight = dataHeight;
        this.left = left;
        this.top = top;
        if (reverseHorizontal) {
            reverseHorizontal(width, height);
        }
    }

    // Returns one row of the cropped luminance data.
    @Override
    @Nullable
    public byte[] getRow(int y, @Nullable byte[] row) {
        // Only rows 0 to getHeight() - 1 are valid, and any other row throws.
        if (y < 0 || y >= getHeight()) {
            throw new IllegalArgumentException("Requested row is outside the image: " + y);
        }
        int width = getWidth();
        // The caller's buffer is reused when it is long enough, and a longer buffer keeps its
        // extra bytes unchanged; otherwise a new buffer is allocated.
        if (row == null || row.length < width) {
            row = new byte[width];
        }
        // Example: with top 10, dataWidth 640 and left 20, row 0 starts at 10 * 640 + 20 = 6420.
        System.arraycopy(this.data, ((this.top + y) * this.dataWidth) + this.left, row, 0, width);
        return row;
    }

    // Returns the whole cropped luminance matrix.
    @Override
    public byte[] getMatrix() {
        byte[] matrix;
        int width = getWidth();
        int height = getHeight();
        // When the crop is the same size as the frame, the backing array itself is returned
        // without a copy.
        if (width == this.dataWidth && height == this.dataHeight) {
            return this.data;
        }
        int area = width * height;
        matrix = new byte[area];
        int inputOffset = (this.top * this.dataWidth) + this.left;
        byte[] yuv = this.data;
        // When the crop is as wide as the stride, its rows lie next to each other, so one copy is
        // enough.
        if (width == this.dataWidth) {
            System.arraycopy(yuv, inputOffset, matrix, 0, area);
            return matrix;
        }
        // Otherwise each row is copied on its own, and the input offset moves by the full stride.
        for (int y = 0; y < height; y++) {
            System.arraycopy(yuv, inputOffset, matrix, y * width, width);
            inputOffset += this.dataWidth;
        }
        return matrix;
    }

    /**
     * Mirrors each row of the crop in place by swapping bytes from both ends toward the middle.
     */
    void reverseHorizontal(int width, int height) {
        byte[] yuvData = this.data;
        int rowStart = (this.top * this.dataWidth) + this.left;
        for (int y = 0; y < height; y++) {
            // Example: with width 5, middle is rowStart + 2, so pairs (0,4) and (1,3) are swapped
            // and the centre byte stays put.
            int middle = rowStart + (width / 2);
            int x2 = (rowStart + width) - 1;
            int x = rowStart;
            while (x < middle) {
                byte temp = yuvData[x];
                yuvData[x] = yuvData[x2];
                yuvData[x2] = temp;
                x++;
                x2--;
            }
            rowStart += this.dataWidth;
        }
    }
}
