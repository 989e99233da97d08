/*
 * Static helpers for AWT event posting, a scaled sine and byte copying; each wraps runtime
 * failures with ExceptionWrapper, tagging the method and its arguments.
 */
import java.awt.event.ActionEvent;

final class EventUtil {
	public static void reset(byte i) {
		try {
			int quotient = -40 / ((i - 33) / 46);
			helper = null;
			coefficients = null;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrapException(runtimeexception, "o.C(" + i + ')');
		}
	}

	static final void postActionEvent(Object source, EventSource eventSource, boolean reset) {
		// When loginapplet.breakLoops is set, the wait ends after a single sleep.
		boolean guard = loginapplet.breakLoops;
		try {
			if (reset) {
				flag = 35;
			}
			if (null == eventSource.eventQueue) {
				return;
			}
			int count = 0;
			// Waits for up to 50 pending events to drain before posting.
			while ((~count) > -51) {
				if (eventSource.eventQueue.peekEvent() == null) {
					break;
				}
				loginapplet.sleep((byte) -34, 1L);
				count++;
				if (guard) {
					break;
				}
			}
			if (null != source) {
				// Posts an ACTION_PERFORMED event, id 1001, from source; a null source only waits.
				eventSource.eventQueue.postEvent(new ActionEvent(source, 1001, "dummy"));
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrapException(runtimeexception, "o.B(" + (source != null ? "{...}" : "null") + ','
					+ (eventSource != null ? "{...}" : "null") + ',' + reset + ')');
		}
	}

	static final int scaledSine(int ticks, int guard) {
		try {
			if (guard != -51) {
				coefficients = null;
			}
			// The result lies in -10 to 10; ticks 157 gives sin(1.57) near 1, truncated to 9.
			return (int) (10.0 * Math.sin(0.01 * ticks));
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrapException(runtimeexception, "o.D(" + ticks + ',' + guard + ')');
		}
	}

	static final byte[] copyBytes(byte[] src, int guard) {
		try {
			if (guard != -28065) {
				flag = 68;
			}
			// Returns a new array of the same length holding a copy of src; a null src fails with
			// a wrapped exception.
			int length = src.length;
			byte[] dst = new byte[length];
			ArrayUtil.copyBytes(src, 0, dst, 0, length);
			return dst;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrapException(runtimeexception, "o.A(" + (src != null ? "{...}" : "null") + ',' + guard + ')');
		}
	}

	static Config helper = new Config();
	static int flag;
	static Handler handler = null;
	static double coefficients[][] = { new double[] {0.033, 0.013}, new double[] {0.041, 0.015}};
}
