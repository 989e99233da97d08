/**
 * Doubles as a hash table and the shared exception helper. The table is an array of circular
 * bucket lists of Bzip2Tables nodes, each headed by a sentinel that points to itself when empty.
 * linkNode files a node under its hash, findNode starts a search for a key and remembers the key
 * and cursor, and removeOldest continues that same search for further nodes with the key.
 * wrapException gathers a context string from each catching method into one ChainedException, and
 * the static methods tint the shared pixel buffer and release sprite references.
 */
final class ExceptionWrapper {
	private Bzip2Tables[] buckets;
	private int capacity;
	private Bzip2Tables cursor;
	private long key;

	public static void release(byte b) {
		try {
			if (b != -26) {
				release((byte) 57);
			}
			boxSprite = null;
			flags = null;
			surface = null;
			surfaceRef = null;
			return;
		} catch (RuntimeException ex) {
			throw wrapException(ex, "e.D(" + b + ')');
		}
	}

	ExceptionWrapper(int capacity) {
		try {
			this.capacity = capacity;
			buckets = new Bzip2Tables[capacity];
			// The loop runs for i < capacity, giving each bucket a sentinel linked to itself so
			// that an empty bucket has no null links.
			for (int i = 0; ~capacity < ~i; i++) {
				Bzip2Tables lw = buckets[i] = new Bzip2Tables();
				lw.next = lw;
				lw.prev = lw;
			}
			return;
		} catch (RuntimeException ex) {
			throw wrapException(ex, "e.<init>(" + capacity + ')');
		}
	}

	final void linkNode(Bzip2Tables node, byte salt, long hash) {
		try {
			if (salt != 105) {
				linkNode((Bzip2Tables) null, (byte) 124, 37L);
			}
			// A node that is still linked is first unlinked from its old bucket, so it is never in
			// two lists at once.
			if (node.prev != null) {
				node.unlink(-108);
			}
			// The bucket is chosen by masking with capacity - 1, so a power-of-two capacity
			// reaches every bucket. With capacity 16, hash 37 goes to bucket 37 & 15 = 5. The node
			// is then put just before the sentinel, at the end of the list.
			Bzip2Tables lw = buckets[(int) (-1 + capacity & hash)];
			node.next = lw;
			node.key = hash;
			node.prev = lw.prev;
			node.prev.next = node;
			node.next.prev = node;
			return;
		} catch (RuntimeException ex) {
			throw wrapException(ex, "e.F(" + (node != null ? "{...}" : "null") + ',' + salt + ',' + hash + ')');
		}
	}

	final Bzip2Tables removeOldest(boolean skip) {
		try {
			if (cursor == null) {
				return null;
			}
			// Uses the key and cursor left by findNode, so it must follow a findNode call; once
			// the scan reaches the sentinel, the cursor is nulled and later calls return null.
			Bzip2Tables lw = buckets[(int) (capacity - 1 & key)];
			if (skip) {
				return (Bzip2Tables) null;
			}
			while (cursor != lw) {
				if (key == cursor.key) {
					Bzip2Tables found = cursor;
					cursor = cursor.next;
					return found;
				}
				cursor = cursor.next;
			}
			cursor = null;
			return null;
		} catch (RuntimeException ex) {
			throw wrapException(ex, "e.G(" + skip + ')');
		}
	}

	static final ChainedException wrapException(Throwable ex, String s) {
		try {
			ChainedException ll;
			if (!(ex instanceof ChainedException)) {
				ll = new ChainedException(ex, s);
			} else {
				ll = (ChainedException) ex;
				// An existing ChainedException gets this context appended after a space, so the
				// message lists each method from innermost to outermost as callers wrap and
				// rethrow it.
				ll.message = new StringBuffer().append(ll.message).append(' ').append(s).toString();
			}
			return ll;
		} catch (RuntimeException err) {
			throw err;
		}
	}

	final Bzip2Tables findNode(long key, int seed) {
		try {
			// Integer division makes the divisor 0 for seed from -65 to 41, which throws an
			// ArithmeticException that is then wrapped. For seed 42 the divisor is 54/54 = 1.
			int guard = -87 / ((seed - -12) / 54);
			this.key = key;
			Bzip2Tables lw = buckets[(int) (capacity - 1 & key)];
			// The cursor stays on the node after a match, so removeOldest resumes from there.
			cursor = lw.next;
			while (cursor != lw) {
				if (cursor.key == key) {
					Bzip2Tables found = cursor;
					cursor = cursor.next;
					return found;
				}
				cursor = cursor.next;
			}
			cursor = null;
			return null;
		} catch (RuntimeException ex) {
			throw wrapException(ex, "e.B(" + key + ',' + seed + ')');
		}
	}

	static final int mix(byte b, int value) {
		try {
			if (b <= 100) {
				wrapException((Throwable) null, (String) null);
			}
			// The shift distances reduce to their low five bits, which are 16 and 8. For value 12
			// the result is 1 | 4<<16 | 3<<8 = 262913.
			return value / 7 | (value / 3 << -645819024 | value / 4 << -820121112);
		} catch (RuntimeException ex) {
			throw wrapException(ex, "e.E(" + b + ',' + value + ')');
		}
	}

	static final void tintPalette(boolean keep, int addBlue, int addGreen, int addRed) {
		boolean stop = loginapplet.breakFlag;
		try {
			int index = 0;
			while (~index > ~DrawBuffer.pixels.length) {
				int pixel = DrawBuffer.pixels[index];
				// Zero pixels are skipped, and each tinted channel is held between 1 and 255, so a
				// tinted pixel never becomes 0.
				if (-1 != ~pixel) {
					int red = (0xffa093 & pixel) >> 915601456;
					red += addRed;
					if (1 <= red) {
						if (-256 > ~red) {
							red = 255;
							if (stop) {
								red = 1;
							}
						}
					} else {
						red = 1;
					}
					int green = ((0xff9a & pixel) >> -1854641816) + addGreen;
					int blueBase = 255 & pixel;
					if (-2 >= ~green) {
						if (~green < -256) {
							green = 255;
							if (stop) {
								green = 1;
							}
						}
					} else {
						green = 1;
					}
					// For example, blue 250 with addBlue 10 gives 260, which is held at 255, and
					// blue 3 with addBlue -5 gives -2, which is raised to 1.
					int blue = blueBase + addBlue;
					if (-2 >= ~blue) {
						if (blue > 255) {
							blue = 255;
							if (stop) {
								blue = 1;
							}
						}
					} else {
						blue = 1;
					}
					// The shifts reduce to 8 and 16, which put green in bits 8 to 15, red in bits
					// 16 to 23 and blue in the low byte.
					DrawBuffer.pixels[index] = (green << -2086609016) + ((red << -1309419344) - -blue);
				}
				index++;
				if (stop) {
					break;
				}
			}
			if (!keep) {
				surface = (ClippedSprite) null;
			}
			return;
		} catch (RuntimeException ex) {
			throw wrapException(ex, "e.C(" + keep + ',' + addBlue + ',' + addGreen + ',' + addRed + ')');
		}
	}

	static ClippedSprite surface;
	static boolean[] flags = new boolean[112];
	static ClippedSprite surfaceRef;
	static Image boxSprite = ResourceLoader.loadSprite("box_right_stud_blue", -7087);
	static int missCount = 0;
	static int hitCount = 0;
}
