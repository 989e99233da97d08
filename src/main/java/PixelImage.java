/*
 * Wraps an int pixel array in an AWT BufferedImage and draws it onto a component. updateDisplay
 * allocates the array and builds the image around it through DataBufferInt, so writes to pixels
 * appear in image without copying; paint then draws it with target as observer, so updateDisplay
 * must run first.
 */
import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.util.Hashtable;

public final class PixelImage extends SpriteBase
{
    private Component target;
    
    final void updateDisplay(byte b, int width, Component target, int height) {
        while (true) {
            try {
                this.height = height;
                this.pixels = new int[height * width + 1];
                this.stride = width;
                final DataBufferInt dataBufferInt = new DataBufferInt(this.pixels, this.pixels.length);
                // Masks 0xFF0000, 0xFF00 and 0xFF with no alpha make each pixel 0xRRGGBB.
                final DirectColorModel directColorModel = new DirectColorModel(32, 16711680, 65280, 255);
                this.image = new BufferedImage(directColorModel, Raster.createWritableRaster(directColorModel.createCompatibleSampleModel(this.stride, this.height), dataBufferInt, null), false, new Hashtable<Object, Object>());
                // Any b other than -102 stops once the image exists, leaving target unset and
                // bindPixels uncalled.
                if (b != -102) {
                    return;
                }
                this.target = target;
                this.bindPixels(46);
            }
            catch (RuntimeException ex) {
                throw ex;
            }
            break;
        }
    }
    
    final void paint(final int i, final Graphics graphics, final int x, final int y) {
        try {
            graphics.drawImage(this.image, x, y, this.target);
            // An i other than 96 clears target after drawing.
            if (i != 96) {
                this.target = null;
            }
        }
        catch (RuntimeException ex) {
            throw ex;
        }
    }
}
