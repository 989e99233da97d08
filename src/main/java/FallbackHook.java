import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.DirectColorModel;
import java.awt.image.MemoryImageSource;

/**
 * The frame buffer for VMs without BufferedImage: an animated MemoryImageSource over the pixels,
 * told of new pixels at each paint.
 */
final class FallbackHook extends SpriteBase {
	private MemoryImageSource source;
	private Component target;

	final void updateDisplay(byte b, int width, Component target, int height) {
		this.stride = width;
		this.height = height;
		this.pixels = new int[width * height + 1];
		this.source = new MemoryImageSource(width, height, new DirectColorModel(32, 0xff0000, 0xff00, 0xff), pixels, 0, width);
		this.source.setAnimated(true);
		this.image = target.createImage(source);
		this.target = target;
		this.bindPixels(46);
	}

	final void paint(int i, Graphics graphics, int x, int y) {
		source.newPixels();
		graphics.drawImage(image, x, y, target);
	}
}
