/**
 * Copies a sprite's int pixels into the shared DrawBuffer frame at its stored offset, clipped to
 * DrawBuffer's clip rectangle. Both draw methods work out the same start indices and per-row
 * skips, then hand off to a row copier: drawSprite leaves zero pixels out, while drawSpriteOpaque
 * copies every pixel. After each row, the copiers add the margins, so visible width plus
 * destination margin stays canvasWidth and visible width plus source margin stays the sprite
 * width.
 */
final class ClippedSprite extends Drawable {
    private int[] pixels;

    final void drawSprite(int x, int y) {
        int ex = offsetX + x;
        int ey = offsetY + y;
        // Row-major index into DrawBuffer.pixels, whose rows are canvasWidth ints long.
        int frameBufferIndex = ex + ey * DrawBuffer.canvasWidth;
        int sourceIndex = 0;
        int h = height;
        int w = width;
        int destMargin = DrawBuffer.canvasWidth - w;
        int srcMargin = 0;
        // Skipped rows advance the source by whole sprite rows; w is still the full width here,
        // which is the source row stride. A sprite at ey = -3 with clipTop 0 and height 10 keeps 7
        // rows, starting 3*w into pixels.
        if (ey < DrawBuffer.clipTop) {
            int skipRows = DrawBuffer.clipTop - ey;
            h -= skipRows;
            ey = DrawBuffer.clipTop;
            sourceIndex += skipRows * w;
            frameBufferIndex += skipRows * DrawBuffer.canvasWidth;
        }
        // clipBottom is exclusive: rows from clipBottom down are cut.
        if (ey + h > DrawBuffer.clipBottom)
            h -= ey + h - DrawBuffer.clipBottom;
        // Left clipping moves both start indices right and adds the skipped columns to both
        // margins, so each row still ends at the start of the next one.
        if (ex < DrawBuffer.clipLeft) {
            int skipCols = DrawBuffer.clipLeft - ex;
            w -= skipCols;
            ex = DrawBuffer.clipLeft;
            sourceIndex += skipCols;
            frameBufferIndex += skipCols;
            srcMargin += skipCols;
            destMargin += skipCols;
        }
        // clipRight is exclusive; the cut columns go onto the margins only, because the start
        // indices do not move.
        if (ex + w > DrawBuffer.clipRight) {
            int overflow = ex + w - DrawBuffer.clipRight;
            w -= overflow;
            srcMargin += overflow;
            destMargin += overflow;
        }
        // A sprite wholly outside the clip rectangle leaves w or h at 0 or below, and nothing is
        // drawn.
        if (w > 0 && h > 0)
            copyRowsSkipZero(DrawBuffer.pixels, pixels, 0, sourceIndex, frameBufferIndex, w, h, destMargin, srcMargin);
    }

    private static final void copyRows(int[] dst, int[] src, int srcOffset, int dstOffset, int width, int height, int dstMargin, int srcMargin) {
        for (int i = -height; i < 0; i++) {
            // end stops three short of the row end, so a pass of four copies never runs past the
            // row; for width 7 one pass copies 4 and the tail loop copies 3.
            int end = dstOffset + width - 3;
            while (dstOffset < end) {
                dst[dstOffset++] = src[srcOffset++];
                dst[dstOffset++] = src[srcOffset++];
                dst[dstOffset++] = src[srcOffset++];
                dst[dstOffset++] = src[srcOffset++];
            }
            end += 3;
            while (dstOffset < end)
                dst[dstOffset++] = src[srcOffset++];
            dstOffset += dstMargin;
            srcOffset += srcMargin;
        }
    }

    /**
     * Same clipping as drawSprite, but every pixel, zero included, is copied.
     */
    final void drawSpriteOpaque(int x, int y) {
        int ex = offsetX + x;
        int ey = offsetY + y;
        int frameBufferIndex = ex + ey * DrawBuffer.canvasWidth;
        int sourceIndex = 0;
        int h = height;
        int w = width;
        int destMargin = DrawBuffer.canvasWidth - w;
        int srcMargin = 0;
        if (ey < DrawBuffer.clipTop) {
            int skipRows = DrawBuffer.clipTop - ey;
            h -= skipRows;
            ey = DrawBuffer.clipTop;
            sourceIndex += skipRows * w;
            frameBufferIndex += skipRows * DrawBuffer.canvasWidth;
        }
        if (ey + h > DrawBuffer.clipBottom)
            h -= ey + h - DrawBuffer.clipBottom;
        if (ex < DrawBuffer.clipLeft) {
            int skipCols = DrawBuffer.clipLeft - ex;
            w -= skipCols;
            ex = DrawBuffer.clipLeft;
            sourceIndex += skipCols;
            frameBufferIndex += skipCols;
            srcMargin += skipCols;
            destMargin += skipCols;
        }
        if (ex + w > DrawBuffer.clipRight) {
            int overflow = ex + w - DrawBuffer.clipRight;
            w -= overflow;
            srcMargin += overflow;
            destMargin += overflow;
        }
        if (w > 0 && h > 0)
            copyRows(DrawBuffer.pixels, pixels, sourceIndex, frameBufferIndex, w, h, destMargin, srcMargin);
    }

    ClippedSprite(int canvasWidth, int canvasHeight, int ox, int oy, int w, int h, int[] buf) {
        offsetX = ox;
        offsetY = oy;
        width = w;
        height = h;
        pixels = buf;
    }

    // Zero source pixels are treated as transparent and leave the destination untouched.
    private static final void copyRowsSkipZero(int[] dst, int[] src, int mask, int srcOffset, int dstOffset, int width, int height, int dstMargin, int srcMargin) {
        // Negative counts let the loops run up to 0; width 7 gives one group of four and three
        // single pixels.
        int wQuads = -(width >> 2);
        int wRem = -(width & 3);
        for (int i = -height; i < 0; i++) {
            for (int j = wQuads; j < 0; j++) {
                int spx = src[srcOffset++];
                if (spx != 0)
                    dst[dstOffset++] = spx;
                else
                    dstOffset++;
                spx = src[srcOffset++];
                if (spx != 0)
                    dst[dstOffset++] = spx;
                else
                    dstOffset++;
                spx = src[srcOffset++];
                if (spx != 0)
                    dst[dstOffset++] = spx;
                else
                    dstOffset++;
                spx = src[srcOffset++];
                if (spx != 0)
                    dst[dstOffset++] = spx;
                else
                    dstOffset++;
            }
            for (int j = wRem; j < 0; j++) {
                int spx = src[srcOffset++];
                if (spx != 0)
                    dst[dstOffset++] = spx;
                else
                    dstOffset++;
            }
            dstOffset += dstMargin;
            srcOffset += srcMargin;
        }
    }
}
