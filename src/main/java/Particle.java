/*
 * Holds one particle's position, velocity, life count and phase, set by the constructor or
 * configure and changed by update and advance; resetInput(50) clears a static DataInputStream
 * field.
 */
import java.io.DataInputStream;

final class Particle {
	boolean active;

	public static void resetInput(byte i) {
		try {
			if (i != 50) {
				resetInput((byte) 53);
			}
			input = null;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrapException(runtimeexception, "oa.B(" + i + ')');
		}
	}

	float velocityX;
	boolean flagged = false;
	float velocityY;
	int count;
	static DataInputStream input;
	int phase;
	float positionY;
	float positionX;
	/**
	 * Adds positionX into velocityY and velocityX into positionY; a nonzero v also sets phase to
	 * -30.
	 */
	final void advance(int v) {
		try {
			if (v != 0) {
				phase = -30;
			}
			velocityY = velocityY + positionX;
			positionY += velocityX;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrapException(runtimeexception, "oa.C(" + v + ')');
		}
	}

	/**
	 * posx goes to positionY and posY to positionX, matching the constructor; the active argument
	 * is not stored in the field.
	 */
	final void configure(float posx, boolean active, float posY, int life, float velx, float vely) {
		try {
			phase = 0;
			count = life;
			flagged = false;
			velocityX = velx;
			velocityY = vely;
			if (!active) {
				resetInput((byte) 88);
			}
			positionX = posY;
			positionY = posx;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrapException(runtimeexception,
					"oa.D(" + posx + ',' + active + ',' + posY + ',' + life + ',' + velx + ',' + vely + ')');
		}
	}

	static boolean resetPending = false;
	Particle(float vely, float posx, float posY, float velx, int life) {
		active = false;
		try {
			velocityY = vely;
			count = life;
			positionY = posx;
			velocityX = velx;
			positionX = posY;
			phase = 0;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrapException(runtimeexception,
					"oa.<init>(" + vely + ',' + posx + ',' + posY + ',' + velx + ',' + life + ')');
		}
	}

	/**
	 * With forward, advance runs first on the old values; then posY replaces positionX and is
	 * added to velocityY, while posx is added to positionY and replaces velocityX.
	 */
	final void update(boolean forward, float posx, float posY) {
		try {
			if (forward) {
				advance(116);
			}
			positionX = posY;
			positionY += posx;
			velocityY += posY;
			velocityX = posx;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrapException(runtimeexception, "oa.A(" + forward + ',' + posx + ',' + posY + ')');
		}
	}
}
