/**
 * A growable byte string: data holds the bytes, of which only the first length count, and the
 * appending and resizing methods grow data to a power of two before copying. Other methods only
 * read the content and return new Image objects, numbers, or longs packed into a PacketBuffer.
 * intern looks for an equal Image in the shared PackedIndex.owner cache keyed by toLong, and
 * otherwise stores this one and clears writable, after which methods that test writable throw
 * IllegalArgumentException. Many methods take an extra int or byte that, outside one value or
 * range, makes them return a fixed value or make an extra call.
 */
final class Image implements ReadableText {

	/**
	 * Backing array; only indexes below length hold content, and data.length is the capacity that
	 * the growing methods double into.
	 */
	byte[] data;
	/**
	 * Count of meaningful bytes; the writing methods grow data first so it stays at or below
	 * data.length.
	 */
	int length;
	static ClippedSprite pool;
	static int counter;
	static int keyReadIndex;
	static int keyWriteIndex;
	static int currentKeyCode;
	/**
	 * Loaded once when the class initializes; clearCache sets it to null.
	 */
	static Image box = ResourceLoader.loadSprite("box_right_plain_blue",
					-7087);
	/**
	 * Cleared only by intern once this Image is stored in the shared cache; methods that change
	 * bytes or length check it and throw IllegalArgumentException when it is false.
	 */
	private boolean writable = true;
	static int sequence = 0;
	static int flag = 0;
	/**
	 * Class object for the name Image, loaded on the first intern and then reused as the monitor
	 * for cache lookups and inserts.
	 */
	static Class classCache;

	/**
	 * Copies all of source into this buffer starting at destPos, overwriting and possibly
	 * extending; destPos may equal length, which appends, but may not exceed it, so no gap is
	 * left. Returns null without writing when i is below 36.
	 */
	final Image writeAt(int i, Image source, int destPos) {

		try {
			if (!writable)
				throw new IllegalArgumentException();
			if (i < 36)
				return null;
			if (length < destPos)
				throw new IllegalArgumentException();
			// Growth doubles from 1 to the first power of two at least destPos + source.length and
			// copies only the first length bytes; e.g. length 5, destPos 3, a 4-byte source and
			// capacity 6 need 7, so capacity becomes 8.
			if (destPos - -source.length > data.length) {

				int newSize = 1;
				while (newSize < source.length + destPos) {
					newSize += newSize;

					if (loginapplet.breakFlag)
						break;
				}
				byte[] bufTmp = new byte[newSize];
				ArrayUtil
						.copyBytes(data, 0, bufTmp, 0, length);
				data = bufTmp;
			}
			ArrayUtil.copyBytes(source.data,
						0, data, destPos, source.length);
			// Length only grows: writing inside the existing content leaves it unchanged, and in
			// the example above it becomes 7.
			if (length < destPos + source.length)
				length = destPos - -source.length;
			return this;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrapException(runtimeexception,
					new StringBuffer().append("ca.S(")
							.append(i).append(',')
							.append(source != null ? "{...}" : "null")
							.append(',').append(destPos).append(')')
							.toString());
		}
	}

	/**
	 * Strips leading and trailing bytes in 0 to 32 or equal to unsigned 160, returning this when
	 * nothing is stripped and otherwise a new Image with its own array; an i below 25 yields null
	 * in that second case.
	 */
	final Image trim(int i) {
		try {
			int start = 0;
			while (length > start && (~data[start] <= -1
							&& ~data[start] >= -33
							|| -161 == ~(0xff & data[start]))) {
				start++;

				if (loginapplet.breakFlag)
					break;
			}
			int end = length;
			// The scan stops at start, so an Image made only of such bytes ends with start equal
			// to end and yields a new Image of length 0.
			while (~start > ~end
							&& (0 <= data[end - 1]
									&& data[-1 + end] <= 32
									|| -161 == ~(data[end - 1] & 0xff))) {
				end--;

				if (loginapplet.breakFlag)
					break;
			}
			if (start == 0 && ~length == ~end)
				return this;
			Image image = new Image();
			image.length = -start + end;
			image.data = new byte[image.length];
			if (i >= 25) {

				for (int pos = 0; pos < image.length; pos++) {
					image.data[pos] = data[pos + start];

					if (loginapplet.breakFlag)
						break;
				}
				return image;
			}
			return null;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrapException(
					runtimeexception, new StringBuffer()
							.append("ca.I(").append(i)
							.append(')').toString());
		}
	}

	/**
	 * Passes -92 so hash takes its computing branch; equal byte contents therefore give equal
	 * results.
	 */
	public final int hashCode() {
		try {
			return hash(-92);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrapException(
					runtimeexception, "ca.hashCode()");
		}
	}

	/**
	 * Returns length only for i below -71; any larger i gives 92.
	 */
	final int length(int i) {
		try {
			if (i >= -71)
				return 92;
			else
				return length;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrapException(
					runtimeexception, new StringBuffer()
							.append("ca.BA(").append(i)
							.append(')').toString());
		}
	}

	/**
	 * Appends image's bytes at the end, growing capacity to the first power of two that fits
	 * length + image.length. When i is not -23647 it returns null after any growth, leaving
	 * content and length unchanged.
	 */
	final Image append2(int i, Image image) {

		try {
			if (!writable)
				throw new IllegalArgumentException();
			if (~data.length > ~(length - -image.length)) {
				int newSize = 1;
				while (~(image.length + length) < ~newSize) {
					newSize += newSize;

					if (loginapplet.breakFlag)
						break;
				}
				byte[] bufTmp = new byte[newSize];
				ArrayUtil
						.copyBytes(data, 0, bufTmp, 0, length);
				data = bufTmp;
			}
			if (i != -23647)
				return null;
			else {

				ArrayUtil.copyBytes(image.data,
						0, data, length, image.length);

				length += image.length;
				return this;
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrapException(
					runtimeexception, new StringBuffer()
							.append("ca.D(").append(i)
							.append(',')
							.append(image != null ? "{...}" : "null")
							.append(')').toString());
		}
	}

	/**
	 * True for the same object, or when both lengths match and, for i of -118 or below, every byte
	 * matches; with i above -118 equal lengths alone count as a match. A null argument gives
	 * false.
	 */
	final boolean matches(Image image, int i) {

		try {
			if (image != null) {
				if (this == image)
					return true;
				if (~length == ~image.length) {
					if (i > -118)
						return true;
					else {

						byte[] bufThis = data;
						byte[] bufParam = image.data;
						for (int pos = 0; ~pos > ~length; pos++) {
							if (~bufThis[pos] != ~bufParam[pos])
								return false;
						}
						return true;
					}
				} else
					return false;
			} else
				return false;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrapException(
					runtimeexception, new StringBuffer()
							.append("ca.E(")
							.append(image != null ? "{...}" : "null")
							.append(',').append(i).append(')')
							.toString());
		}
	}

	/**
	 * Creates an empty Image whose array has capacity i and length 0; the appending methods grow
	 * it from there.
	 */
	static final Image allocate(int i, byte b) {

		try {
			Image image = new Image();
			image.data = new byte[i];
			image.length = 0;
			int check = -49 % ((76 - b) / 43);
			return image;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrapException(
					runtimeexception, new StringBuffer()
							.append("ca.J(").append(i)
							.append(',').append(b).append(')')
							.toString());
		}
	}

	/**
	 * 64-bit form of hash: l = 31 * l + unsigned byte over all bytes, since the shift count
	 * reduces to 5, so 'ab' gives 97 * 31 + 98 = 3105. A byte argument of 52 or less returns -97
	 * instead; intern passes 83 to get the cache key.
	 */
	private final long toLong(byte i) {

		try {
			long l = 0L;
			if (i <= 52)
				return -97L;
			for (int pos = 0; ~length < ~pos; pos++)
				l = ((l << -766472379)
						+ -l + (long) (0xff & data[pos]));
			return l;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrapException(
					runtimeexception, new StringBuffer()
							.append("ca.V(").append(i)
							.append(')').toString());
		}
	}

	/**
	 * Returns a new, writable copy in which bytes A to Z and unsigned values 192 to 222 except 215
	 * are raised by 32; all other bytes are copied unchanged. An i other than 63 first makes a
	 * discarded hashCode call.
	 */
	final Image toLowerCase(int i) {

		try {
			if (i != 63)
				hashCode();
			Image image = new Image();
			image.length = length;
			image.data = new byte[length];
			for (int pos = 0;
							~pos > ~length; pos++) {
				byte b = data[pos];
				if (~b <= -66 && ~b >= -91 || 63 >= ~b
							&& ~b >= 33 && ~b != 40)
					b += 32;
				image.data[pos] = b;

				if (loginapplet.breakFlag)
					break;
			}
			return image;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrapException(
					runtimeexception, new StringBuffer()
							.append("ca.P(").append(i)
							.append(')').toString());
		}
	}

	/**
	 * Releases the static box and pool references.
	 */
	public static void clearCache(byte i) {

		try {
			if (i != 32) {
				clearCache((byte) -83);
			}
			box = null;
			pool = null;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrapException(
					runtimeexception, (new StringBuffer())
							.append("ca.N(").append(i)
							.append(')').toString());
		}
	}

	/**
	 * For i above 99 parses the content as a base-10 integer through parseInt; otherwise returns
	 * -61 without reading the bytes.
	 */
	final int checksum(byte i) {

		try {
			if (i <= 99)
				return -61;
			else
				return parseInt(10, 81);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrapException(
					runtimeexception, new StringBuffer()
							.append("ca.AA(").append(i)
							.append(')').toString());
		}
	}

	/**
	 * Packs up to the first 12 bytes into a base-37 number, most significant first: letters of
	 * either case map to 1 to 26, digits to 27 to 36 and any other byte to 0. For 'ab' that is 1 *
	 * 37 + 2 = 39.
	 */
	final long toBase37(byte i) {
		try {
			long l = 0L;
			int pos = 0;
			while (~pos > ~length && -13 < ~pos) {
				l *= 37L;
				byte b = data[pos];
				if (b >= 65 && b <= 90) {
					l += (long) (-65 + (b - -1));
				} else if (b >= 97 && b <= 122)
					l += (long) (-97 + b + 1);
				else if (b >= 48 && b <= 57)
					l += (long) (-48 + (27 - -b));
				pos++;

				if (loginapplet.breakFlag)
					break;
			}
			// A byte other than 16 only triggers a discarded hash call.
			if (i != 16)
				hash(-13);
			// Trailing zero digits are removed by dividing by 37 while the remainder is 0, so 'a'
			// followed by a space gives 37 and then 1, the same as 'a'; a total of 0 stays 0.
			do {
				if (-1L != ~(l % 37L) || l == 0L)
					break;
				l /= 37L;

				if (loginapplet.breakFlag)
					break;
			} while (true);
			return l;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrapException(
					runtimeexception, new StringBuffer()
							.append("ca.H(").append(i)
							.append(')').toString());
		}
	}

	// Packs the first 20 characters as two base-38 values, written last half first.
	final void encodeBase38(byte i, PacketBuffer packet) {

		try {
			long l = 0L;

			if (i != 74)
				substring(-122, -1, -43);
			long part = 0L;
			// Walks positions 19 down to 0, treating positions past length as byte 0, so position
			// 0 becomes the least significant digit. Letters of either case give 2 to 27, digits
			// 28 to 37, byte 0 gives 0 and any other byte 1.
			for (int pos = 19; ~pos <= -1; pos--) {
				part *= 38L;
				byte b = 0;
				if (length > pos)
					b = data[pos];
				if (b >= 65 && b <= 90)
					part += (long) (-63 - -b);
				else if (-98 >= ~b && ~b >= -123)
					part += (long) (-95 + b);
				else if (-49 >= ~b && ~b >= -58)
					part += (long) (28 + b - 48);
				else if (~b != -1)
					part++;
				// At position 10 the digits for positions 19 to 10 move into l and part restarts,
				// so part ends with positions 9 to 0.
				if (-11 == ~pos) {
					l = part;
					part = 0L;
				}

				if (loginapplet.breakFlag)
					break;
			}
			// part goes out before l, so a receiver reads positions 0 to 9 first and 10 to 19
			// second.
			packet.writeLongReset(true, part);
			packet.writeLongReset(true, l);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrapException(
					runtimeexception, new StringBuffer()
							.append("ca.F(").append(i)
							.append(',')
							.append(packet != null ? "{...}" : "null")
							.append(')').toString());
		}
	}

	/**
	 * Appends one byte; values outside 1 to 255 are rejected, so byte 0 can't be appended this
	 * way. When full, capacity doubles until it exceeds length: a full 8-byte array becomes 16 and
	 * an empty zero-capacity one becomes 1.
	 */
	final Image writeByte(int i, int check) {

		try {
			if (check != 7859)
				suffixFrom(11, 103);
			if (~i >= -1 || i > 255)
				throw new IllegalArgumentException(
						new StringBuffer()
								.append("invalid char:")
								.append(i).toString());
			if (!writable)
				throw new IllegalArgumentException();
			if (data.length == length) {
				int newSize = 1;
				while (~length <= ~newSize) {
					newSize += newSize;

					if (loginapplet.breakFlag)
						break;
				}
				byte[] bufTmp = new byte[newSize];
				ArrayUtil.copyBytes(data, 0, bufTmp,
						0, length);
				data = bufTmp;
			}
			data[length++] = (byte) i;
			return this;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrapException(
					runtimeexception, new StringBuffer()
							.append("ca.K(").append(i)
							.append(',').append(check)
							.append(')').toString());
		}
	}

	/**
	 * Appends image's bytes from start inclusive to end exclusive and requires 0 <= start <= end
	 * <= image.length. Growth sizes the array to a power of two at least length + image.length,
	 * which covers the copy because end never exceeds image.length.
	 */
	final Image writeBytes(Image image, int i, int start, int end) {

		try {
			if (!writable)
				throw new IllegalArgumentException();
			if (start < 0 || ~start < ~end || ~end < ~image.length)
				throw new IllegalArgumentException();
			if (data.length < end + length - start) {
				int newSize = 1;
				while (~newSize > ~(length - -image.length)) {
					newSize += newSize;

					if (loginapplet.breakFlag)
						break;
				}
				byte[] bufTmp = new byte[newSize];
				ArrayUtil
						.copyBytes(data, 0, bufTmp, 0, length);
				data = bufTmp;
			}
			ArrayUtil.copyBytes(image.data,
						start, data, length, -start + end);
			// An i other than 63 also stores -29 in the shared static flag.
			if (i != 63)
				flag = -29;
			length += end - start;
			return this;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrapException(
					runtimeexception, "ca.L("
							+ (image != null ? "{...}"
									: "null")
							+ ',' + i
							+ ',' + start
							+ ',' + end
							+ ')');
		}
	}

	/**
	 * Returns a new Image holding the bytes from start to the end of the content; an i below 79
	 * also stores -83 in the static flag.
	 */
	final Image suffixFrom(int i, int start) {

		try {
			if (i < 79)
				flag = -83;
			return substring(length, -64, start);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrapException(
					runtimeexception, new StringBuffer()
							.append("ca.B(").append(i)
							.append(',').append(start)
							.append(')').toString());
		}
	}

	final Image intern(int i) {
		try {
			// Equal bytes always give the same key, but different contents may share one, so each
			// candidate is still compared with matches.
			long l = toLong((byte) 83);
			Class lock;
			if (classCache == null) {
				lock = loadClass("Image");
				classCache = lock;
			} else
				lock = classCache;
			// Holding one shared monitor makes lookup and insertion a single step for all threads
			// calling intern.
			synchronized (lock) {
				if (null != PackedIndex.owner) {
					// Candidates start at findNode for the key, whose second argument is 94 when i
					// is 15437, and continue through removeOldest; the first whose bytes match is
					// returned instead of this.
					for (UrlEncoder node = ((UrlEncoder)
							PackedIndex.owner
									.findNode(l, i ^ 0x3c13));
						 node != null;
						 node = ((UrlEncoder)
								 PackedIndex.owner
										 .removeOldest(false))) {
						if (matches(node.cachedText, -125))
							return node.cachedText;
					}
				} else
					PackedIndex.owner = new ExceptionWrapper(
							4096);
				UrlEncoder node = new UrlEncoder();
				// Any i other than 15437 returns null here without storing this, though the cache
				// may already have been created.
				if (i != 15437)
					return null;
				node.cachedText = this;
				// From here this Image is reachable through the cache, so it is frozen: later
				// calls that test writable throw.
				writable = false;
				PackedIndex.owner.linkNode(node, (byte) 105, l);
			}
			return this;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrapException(
					runtimeexception, new StringBuffer()
							.append("ca.T(").append(i)
							.append(')').toString());
		}
	}

	/**
	 * Returns a new Image with the bytes from start inclusive to i exclusive; start must not
	 * exceed i. A check other than -64 first runs setLength(101, 64) on this Image, forcing its
	 * length to 64 with space padding.
	 */
	final Image substring(int i, int check, int start) {
		try {
			Image image = new Image();
			image.data = new byte[-start + i];
			if (check != -64)
				setLength(101, 64);
			image.length = i + -start;
			ArrayUtil.copyBytes(data, start, image.data,
						0, image.length);
			return image;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrapException(
					runtimeexception, new StringBuffer()
							.append("ca.R(").append(i)
							.append(',').append(check)
							.append(',').append(start)
							.append(')').toString());
		}
	}

	/**
	 * Sets length to newLength, which must be non-negative, and needs a writable Image. Growing
	 * fills the new positions with byte 32, so 'ab' set to 4 becomes 'ab' plus two spaces;
	 * shrinking only lowers length and leaves the old bytes in data.
	 */
	final void setLength(int i, int newLength) {
		try {
			if (writable) {
				if (-1 >= ~newLength) {
					// Capacity grows to the first power of two at least newLength, copying the
					// current content.
					if (data.length < newLength) {

						int newSize = 1;
						while (~newSize > ~newLength) {
							newSize += newSize;

							if (loginapplet.breakFlag)
								break;
						}
						byte[] bufTmp = new byte[newSize];
						ArrayUtil.copyBytes(data, 0,
									bufTmp, 0, length);
						data = bufTmp;
					}
					for (int pos = length;
									newLength > pos; pos++) {
						data[pos] = (byte) 32;

						if (loginapplet.breakFlag)
							break;
					}
					length = newLength;
					if (i < 49)
						allocate(-15, (byte) -74);
				} else
					throw new IllegalArgumentException();
			} else
				throw new IllegalArgumentException();
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrapException(
					runtimeexception, new StringBuffer()
							.append("ca.W(").append(i)
							.append(',').append(newLength)
							.append(')').toString());
		}
	}

	/**
	 * Shrinks the array to exactly length so capacity equals content; the next append must regrow
	 * it. rehash only triggers a discarded hashCode call.
	 */
	final Image compact(boolean rehash) {

		try {
			if (rehash)
				hashCode();
			if (!writable)
				throw new IllegalArgumentException();
			if (~data.length != ~length) {
				byte[] bufTmp = new byte[length];
				ArrayUtil
						.copyBytes(data, 0, bufTmp, 0, length);
				data = bufTmp;
			}
			return this;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrapException(
					runtimeexception, new StringBuffer()
							.append("ca.A(").append(rehash)
							.append(')').toString());
		}
	}

	/**
	 * Compares prefix byte by byte with the start of this content. When keep is false and prefix
	 * matches, this Image's data is set to null, so it must not be read afterwards.
	 */
	final boolean startsWith(boolean keep, Image prefix) {

		try {
			if (prefix.length > length) {
				return false;
			} else {
				for (int i = 0; prefix.length > i; i++) {
					if (prefix.data[i] != data[i])
						return false;

					if (loginapplet.breakFlag)
						break;
				}
				if (!keep) {
					data = (byte[]) null;
					return true;
				}
				return true;
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrapException(
					runtimeexception, new StringBuffer()
							.append("ca.Q(").append(keep)
							.append(',')
							.append(prefix != null ? "{...}" : "null")
							.append(')').toString());
		}
	}

	// h = 31 * h + unsigned byte, over all bytes
	final int hash(int i) {
		try {
			int h = 0;
			int pos = 0;
			// An i of -91 or above returns -43 without hashing; hashCode passes -92 to reach the
			// loop.
			if (i >= -91)
				return -43;
			// Shifting by 5 and subtracting h gives 31 * h, with int overflow wrapping; 'ab' gives
			// 31 * 97 + 98 = 3105.
			for (/**/; length > pos; pos++)
				h = (-h + (h << -2112520443)
								+ (0xff & data[pos]));
			return h;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrapException(
					runtimeexception, new StringBuffer()
							.append("ca.O(").append(i)
							.append(')').toString());
		}
	}

	/**
	 * Returns the byte as 0 to 255; position is bounded by the array size, not by length. A check
	 * above -122 also sets counter to 12.
	 */
	final int byteAt(int position, int check) {
		try {
			if (check > -122)
				counter = 12;
			return data[position] & 0xff;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrapException(
					runtimeexception, new StringBuffer()
							.append("ca.U(").append(position)
							.append(',').append(check)
							.append(')').toString());
		}
	}

	/**
	 * Accepts only an Image; any other argument, null included, throws IllegalArgumentException
	 * rather than returning false. The value passed makes matches compare every byte.
	 */
	public final boolean equals(Object object) {
		try {
			if (!(object instanceof Image))
				throw new IllegalArgumentException();
			return matches((Image) object, -122);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrapException(
					runtimeexception, new StringBuffer()
							.append("ca.equals(")
							.append(object != null ? "{...}" : "null")
							.append(')').toString());
		}
	}

	/**
	 * Never returns a string: it throws a RuntimeException that is handed to
	 * ExceptionWrapper.wrapException.
	 */
	public final String toString() {
		try {
			throw new RuntimeException();
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrapException(
					runtimeexception, "ca.toString()");
		}
	}

	/**
	 * Returns this for i below -77, otherwise null.
	 */
	final Image selectIfActive(byte i) {

		try {
			if (i < -77)
				return this;
			return null;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrapException(
					runtimeexception, new StringBuffer()
							.append("ca.C(").append(i)
							.append(')').toString());
		}
	}

	/**
	 * Parses the content as a signed integer in base factor; a factor outside 1 to 36 becomes 10.
	 * A leading '-' negates and a leading '+' is skipped; digits are 0 to 9, then letters of
	 * either case for 10 to 35. Any other byte, a digit not below factor, or no digits at all
	 * throws NumberFormatException.
	 */
	final int parseInt(int factor, int check) {

		try {
			if (1 > factor || ~factor < -37)
				factor = 10;
			boolean negative = false;
			boolean hasDigits = false;
			int value = 0;
			int junk = -44 % ((17 - check) / 59);
			for (int pos = 0; ~length < ~pos; pos++) {
				int v = 0xff & data[pos];
				if (0 == pos) {
					if (45 == v) {
						negative = true;

						if (loginapplet.breakFlag)
							break;
						continue;
					}
					if (-44 == ~v) {

						if (loginapplet.breakFlag)
							break;
						continue;
					}
				}
				if (48 <= v && ~v >= -58)
					v -= 48;
				else if (65 <= v && v <= 90)
					v -= 55;
				else if (-98 >= ~v && 122 >= v)
					v -= 87;
				else
					throw new NumberFormatException();
				if (~v <= ~factor)
					throw new NumberFormatException();
				// Digits are added with the sign already applied, so '-2147483648' fits: the last
				// step is -214748364 * 10 - 8.
				if (negative)
					v = -v;
				int next = factor * value - -v;
				// If dividing back by factor doesn't recover value, the multiplication wrapped:
				// '2147483648' reaches 2147483640 + 8, which wraps to -2147483648, and -214748364
				// differs from 214748364.
				if (~value != ~(next / factor))
					throw new NumberFormatException();
				value = next;
				hasDigits = true;

				if (loginapplet.breakFlag)
					break;
			}
			if (!hasDigits)
				throw new NumberFormatException();
			else
				return value;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrapException(
					runtimeexception, new StringBuffer()
							.append("ca.M(").append(factor)
							.append(',').append(check)
							.append(')').toString());
		}
	}

	/**
	 * Overwrites one existing byte; the value must be 1 to 255, position 0 to length - 1, and the
	 * Image writable. A check above -52 returns null before position and writable are tested.
	 */
	final Image setByteAt(int i, int check, int position) {

		try {
			if (-1 <= ~i || 255 < i)
				throw new IllegalArgumentException(
						new StringBuffer()
								.append("invalid char:")
								.append(i).toString());
			if (check > -52)
				return (Image) null;
			if (position < 0 || ~position <= ~length)
				throw new IllegalArgumentException(
						"position out of range");
			if (!writable)
				throw new IllegalArgumentException();
			data[position] = (byte) i;
			return this;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrapException(
					runtimeexception, new StringBuffer()
							.append("ca.G(").append(i)
							.append(',').append(check)
							.append(',').append(position)
							.append(')').toString());
		}
	}

	/**
	 * Resolves a class by name, turning the checked ClassNotFoundException into
	 * NoClassDefFoundError so callers need no throws clause.
	 */
	static Class loadClass(String classname) {

		try {
			return Class.forName(classname);
		} catch (ClassNotFoundException classnotfoundexception) {
			throw new NoClassDefFoundError(
					classnotfoundexception.getMessage());
		}
	}
}
