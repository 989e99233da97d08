/*
 * Reads an archive from bytes: a prefixed header becomes a PackedIndex, then one prefixed block
 * per index entry is stored in the slot that the index's order table names. Callers take each
 * entry once through getEntry. decodeArchive separately parses an image pack and spreads its
 * per-image sizes, offsets, pixels and alpha flags over static arrays in other classes. In all the
 * loops, loginapplet.breakFlag is read once into stop, and a true value ends each loop after its
 * first pass.
 */
import java.awt.Component;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;

final class ArchiveReader extends ArchiveBase {
	private byte[][] entryData;
	private PackedIndex index;

	/**
	 * Each record starts with a one-byte flag and a four-byte size, and the same 5-byte prefix is
	 * copied back into the front of the buffer, so each stored array starts with its own prefix.
	 */
	private final void readArchive(boolean flag, DataInputStream stream, boolean load) throws IOException {
		boolean stop = loginapplet.breakFlag;
		try {
			int read = stream.read();
			int readInt = stream.readInt();
			int size = readInt;
			// A non-zero flag byte means 4 more bytes follow the payload, so they are counted in
			// the read length but not in the stored size.
			if (read != 0) {
				readInt += 4;
			}
			// With load false, only the first 5 bytes are consumed and no index or entries are
			// built.
			if (!load) {
				return;
			}
			PacketBuffer header = new PacketBuffer(1 + (4 + readInt));
			header.writeByte(0, read);
			header.writeInt(58, size);
			// The payload is read into the buffer at its position, which the prefix writes have
			// moved past, so the bytes land behind the prefix.
			stream.readFully(header.buffer, header.position, readInt);
			index = new PackedIndex(header.buffer);
			entryData = new byte[index.cursor][];
			int entry = 0;
			// The complemented comparison means entry < index.count, so index.count blocks are
			// read while entryData has index.cursor slots.
			while (~index.count < ~entry) {
				int read1 = stream.read();
				int readInt1 = stream.readInt();
				int rawSize = readInt1;
				if (-1 != ~read1) {
					readInt1 += 4;
				}
				PacketBuffer block = new PacketBuffer(5 + readInt1);
				block.writeByte(0, read1);
				block.writeInt(22, rawSize);
				// Blocks larger than 33554432 bytes are read in chunks of that size, and the
				// position advances each time; the final readFully reads the rest.
				while (readInt1 > 33554432) {
					readInt1 -= 33554432;
					stream.readFully(block.buffer, block.position, 33554432);
					block.position += 33554432;
					if (stop) {
						break;
					}
				}
				stream.readFully(block.buffer, block.position, readInt1);
				// Blocks arrive in file order, and index.order maps that position to the slot
				// number that getEntry uses.
				entryData[index.order[entry]] = block.buffer;
				entry++;
				if (stop) {
					return;
				}
			}
			return;
		} catch (RuntimeException ex) {
			throw ExceptionWrapper.wrapException(ex, "db.A(" + flag + ',' + (stream != null ? "{...}" : "null") + ',' + load + ')');
		}
	}

	final byte[] getEntry(int clear, int index) {
		try {
			byte[] data = entryData[index];
			if (clear != 0) {
				surface = (ClippedSprite) null;
			}
			// The slot is cleared after it is read, so each entry is handed out once and a second
			// call for the same index returns null.
			entryData[index] = null;
			return data;
		} catch (RuntimeException ex) {
			throw ExceptionWrapper.wrapException(ex, "db.E(" + clear + ',' + index + ')');
		}
	}

	static final SpriteBase createHook(int depth, Component component, int x, int scale) {
		try {
			try {
				// Any Throwable, whether the class is missing, cannot be instantiated or fails in
				// updateDisplay, switches to a FallbackHook, which gets the same updateDisplay
				// call.
				SpriteBase hook = (SpriteBase) Class.forName("PixelImage").newInstance();
				if (scale <= 82) {
					loadState = -116;
				}
				hook.updateDisplay((byte) -102, x, component, depth);
				return hook;
			} catch (Throwable ex) {
				SpriteBase hook = new FallbackHook();
				hook.updateDisplay((byte) -102, x, component, depth);
				return hook;
			}
		} catch (RuntimeException ex) {
			throw ExceptionWrapper.wrapException(ex, "db.F(" + depth + ',' + (component != null ? "{...}" : "null") + ',' + x + ',' + scale + ')');
		}
	}

	static ClippedSprite surface;
	static Image expandedSprite = ResourceLoader.loadSprite("back_expanded_", -7087);

	public static void release(byte b) {
		try {
			surface = null;
			if (b > -88) {
				decodeArchive((byte[]) null, -61);
			}
			expandedSprite = null;
			return;
		} catch (RuntimeException ex) {
			throw ExceptionWrapper.wrapException(ex, "db.G(" + b + ')');
		}
	}

	ArchiveReader(byte[] bs, boolean flag) throws IOException {
		try {
			readArchive(flag, new DataInputStream(new ByteArrayInputStream(bs)), true);
			return;
		} catch (RuntimeException ex) {
			throw ExceptionWrapper.wrapException(ex, "db.<init>(" + (bs != null ? "{...}" : "null") + ',' + flag + ')');
		}
	}

	final PackedIndex getIndex(int key) {
		try {
			// Only keys of -39 or lower return the index; anything higher gets null.
			if (key > -39) {
				return (PackedIndex) null;
			}
			return index;
		} catch (RuntimeException ex) {
			throw ExceptionWrapper.wrapException(ex, "db.C(" + key + ')');
		}
	}

	static float offsetY;

	/**
	 * Trailer layout: the entry count sits in the last 2 bytes. Before it lie a 7-byte block with
	 * the count, maxSize, flag and channel byte, and then 8 bytes per entry for four per-entry
	 * tables, so the tables begin at bs.length - 7 - 8*count. Pixel data starts at offset 0.
	 */
	static final void decodeArchive(byte[] bs, int size) {
		boolean stop = loginapplet.breakFlag;
		try {
			PacketBuffer buf = new PacketBuffer(bs);
			buf.position = -2 + bs.length;
			// The position is set, but parsing goes on only when size is -58 or lower.
			if (size > -58) {
				return;
			}
			ArchiveBase.entryCount = buf.readSign((byte) -28);
			Bzip2State.ids = new int[ArchiveBase.entryCount];
			CanvasWrapper.images = new byte[ArchiveBase.entryCount][];
			ByteArrayPool.pool = new byte[ArchiveBase.entryCount][];
			UrlEncoder.charTable = new int[ArchiveBase.entryCount];
			Handler.offsets = new int[ArchiveBase.entryCount];
			Handler.heights = new int[ArchiveBase.entryCount];
			PackedIndex.flagTable = new boolean[ArchiveBase.entryCount];
			buf.position = bs.length - (7 - -(8 * ArchiveBase.entryCount));
			Handler.maxSize = buf.readSign((byte) -63);
			EventUtil.flag = buf.readSign((byte) 127);
			// The channel byte is stored one lower, so a stored 0 means one channel, with no table
			// rows, since the loop below starts at 1.
			int channels = 1 + (buf.readUnsignedByte((byte) 64) & 255);
			int idIndex = 0;
			while (~ArchiveBase.entryCount < ~idIndex) {
				Bzip2State.ids[idIndex] = buf.readSign((byte) -106);
				idIndex++;
				if (stop) {
					break;
				}
			}
			int offIndex = 0;
			while (offIndex < ArchiveBase.entryCount) {
				Handler.offsets[offIndex] = buf.readSign((byte) -120);
				offIndex++;
				if (stop) {
					break;
				}
			}
			int wIndex = 0;
			while (wIndex < ArchiveBase.entryCount) {
				UrlEncoder.charTable[wIndex] = buf.readSign((byte) -119);
				wIndex++;
				if (stop) {
					break;
				}
			}
			int hIndex = 0;
			while (~ArchiveBase.entryCount < ~hIndex) {
				Handler.heights[hIndex] = buf.readSign((byte) -12);
				hIndex++;
				if (stop) {
					break;
				}
			}
			// The channel table lies just before the entry tables, with 3 bytes for each channel
			// after the first. For example, 4 channels and 2 entries in a 100-byte buffer gives
			// 100 - 7 - 16 - 12 + 3 = 68.
			buf.position = -(3 * channels) - -3 + (bs.length - 7 - ArchiveBase.entryCount * 8);
			AppletLoader.scratch = new int[channels];
			int cIndex = 1;
			while (cIndex < channels) {
				AppletLoader.scratch[cIndex] = buf.readShort((byte) -121);
				// A zero entry is stored as 1, so no channel value read here stays 0.
				if (~AppletLoader.scratch[cIndex] == -1) {
					AppletLoader.scratch[cIndex] = 1;
				}
				cIndex++;
				if (stop) {
					break;
				}
			}
			buf.position = 0;
			int imgIndex = 0;
			do {
				// Exits once imgIndex reaches entryCount, which is the only normal exit from this
				// do-while.
				if (~imgIndex <= ~ArchiveBase.entryCount) {
					return;
				}
				int w = UrlEncoder.charTable[imgIndex];
				int h = Handler.heights[imgIndex];
				int area = w * h;
				byte[] mask = new byte[area];
				byte[] colors = new byte[area];
				boolean hasAlpha = false;
				CanvasWrapper.images[imgIndex] = colors;
				ByteArrayPool.pool[imgIndex] = mask;
				int mode = buf.readUnsignedByte((byte) 119);
				done: {
					// With mode bit 0 clear, the colour bytes are in row order and the mask
					// follows only when bit 1 is set. Without bit 1, the mask stays all zeros and
					// hasAlpha stays false.
					if (~(mode & 1) == -1) {
						int px = 0;
						while (area > px) {
							colors[px] = buf.readSignedByte((byte) 38);
							px++;
							if (stop) {
								break;
							}
						}
						if ((mode & 2) == 0) {
							break done;
						}
						int py = 0;
						while (~area < ~py) {
							// A mask byte other than -1 (0xFF) marks the image as having alpha.
							hasAlpha |= (mask[py] = buf.readSignedByte((byte) 38)) != -1;
							py++;
							if (stop) {
								break;
							}
						}
						if (!stop) {
							break done;
						}
					}
					int px = 0;
					// With mode bit 0 set, the bytes are in column order and land at x + w*y. For
					// w=3, h=2 the writes go to 0, 3, 1, 4, 2, 5.
					while (~px > ~w) {
						int py = 0;
						while (~py > ~h) {
							colors[px - -(w * py)] = buf.readSignedByte((byte) 38);
							py++;
							if (stop) {
								break;
							}
						}
						px++;
						if (stop) {
							break;
						}
					}
					// The column-order mask is read only when mode bit 1 is set, with the same x +
					// w*y placement and the same alpha test.
					if (-1 != ~(mode & 2)) {
						int py = 0;
						while (~py > ~w) {
							int qy = 0;
							while (~h < ~qy) {
								byte e1 = buf.readSignedByte((byte) 38);
								mask[py + w * qy] = e1;
								hasAlpha |= -1 != e1;
								qy++;
								if (stop) {
									break;
								}
							}
							py++;
							if (stop) {
								break;
							}
						}
					}
				}
				PackedIndex.flagTable[imgIndex] = hasAlpha;
				imgIndex++;
			} while (!stop);
			return;
		} catch (RuntimeException ex) {
			throw ExceptionWrapper.wrapException(ex, "db.D(" + (bs != null ? "{...}" : "null") + ',' + size + ')');
		}
	}

	static int loadState = 0;

	static final byte[] readFile(File file, boolean flag) {
		try {
			if (!flag) {
				readFile((File) null, true);
			}
			// The file length is cast to int, so the helper is asked for that many bytes from the
			// file.
			return FileLoader.readFile((int) file.length(), file, 12);
		} catch (RuntimeException ex) {
			throw ExceptionWrapper.wrapException(ex, "db.B(" + (file != null ? "{...}" : "null") + ',' + flag + ')');
		}
	}
}
