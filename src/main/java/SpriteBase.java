/*
 * Base for surfaces that hold an int pixel array of stride by height and a java.awt.Image, with
 * subclasses supplying paint and updateDisplay. bindPixels points DrawBuffer at this surface.
 * drawOverlays then draws a glow into the bound target for each particle in
 * ResourceLoader.entities whose coordinates fall inside fixed bounds. Static fields hold a shared
 * sprite, renderer and host frame, which releaseResources clears.
 */
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;

abstract class SpriteBase {
	int  stride;
	java.awt.Image image;

	/**
	 * Generic overwritable representation before paint
	 */
	abstract void paint(int width, Graphics graphics, int pX, int pY);

	protected SpriteBase() {
	}

	/**
	 * Binds {@link DrawBuffer#pixels}
	 * @param g check value
	 * @see DrawBuffer#bindTarget
	 */
	final void bindPixels(int g) {
		try {
			// stride is passed as the canvas width, so rows lie stride ints apart in pixels.
			DrawBuffer.bindTarget(pixels, stride, height);
			// throws ArithmeticException for g in -100..4
			int ignored = -92 % ((g - -48) / 53);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrapException(e, new StringBuffer().append("r.B(").append(g).append(')').toString());
		}
	}

	abstract void updateDisplay(byte b, int index, Component comp, int mouseX);

	int[] pixels;

	/**
	 * Draws the entity overlays of the client
	 * @param drawOverlays must be 29125
	 * @see DrawBuffer#drawGlow(int, int, int, int, int[])
	 */
	static final void drawOverlays( int drawOverlays) {
		try {
			Particle[] entities = ResourceLoader.entities;
			// Any value other than 29125 returns without drawing.
			if (drawOverlays != 29125) {
				return;
			}
			for (Particle entity : entities) {
				if (entity.velocityY > 0 && entity.positionY > 0 && entity.velocityY < 400 && entity.positionY < 200) {
					// velocityY and positionY are taken as x and y and scaled by 16 into the
					// 1/16-pixel units drawGlow expects; for example, 10.5 maps to 168, which is
					// pixel 10, and radius 96 spans six pixels.
					int topLeftX = (int) (16.0F * entity.velocityY);
					int topLeftY = (int) (16.0F * entity.positionY);
					// Passing scratch.length-1 as the length keeps the largest table index,
					// reached at the glow centre, inside the array.
					DrawBuffer.drawGlow(topLeftX,topLeftY, 96, ArchiveLoader.scratch.length-1, ArchiveLoader.scratch);
				}
				if(loginapplet.haltFlag) break;
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrapException(e, new StringBuffer().append("r.C(").append(drawOverlays).append(')').toString());
		}
	}

	int height;
	static int tickCount;
	static Frame hostFrame;
	/**
	 * Loaded at class initialization.
	 */
	static Image leftBoxSprite = ResourceLoader.loadSprite("box_left_plain_blue", -7087);
	static int spriteIndex = 0;
	static Renderer renderer = new Renderer();

	public static void releaseResources(int i) {
		try {
			hostFrame = null;
			leftBoxSprite = null;
			if (i != 400) {
				leftBoxSprite = (Image) null;
			}
			renderer = null;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrapException(e, new StringBuffer().append("r.E(").append(i).append(')').toString());
		}
	}
}
