/*
 * Builds archives in memory with ArchiveWriter and reads them back through the program's own
 * decoders, so each test checks a writer and a reader against each other. Containers go through
 * IntHashMap.decompress, whole archives through an ArchiveLoader, and sprite files through
 * ArchiveReader.decodeArchive, whose results are read from the static fields it fills.
 * Limits.maxSize is shared static state, which the container test sets and then puts back.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Reading the archive: containers, the index, groups, files by name and id, sprites. */
public class ArchiveTest {
	/**
	 * A 7-byte cycle (0, 31, 62 ... 186 as signed bytes) over 300 bytes, so a shifted or dropped
	 * byte fails the comparison.
	 */
	private static final byte[] BODY = new byte[300];

	static {
		for (int i = 0; i < BODY.length; i++)
			BODY[i] = (byte) (i % 7 * 31);
	}

	@Test
	public void containersUnpackStoredBzip2AndGzip() throws Exception {
		// Type 0 is stored, 1 bzip2 and 2 gzip, as ArchiveWriter.container writes them.
		for (int type = 0; type <= 2; type++)
			assertArrayEquals("type " + type, BODY, IntHashMap.decompress(ArchiveWriter.container(type, BODY), (byte) 81));
		byte[] negative = ArchiveWriter.container(0, BODY);
		// A stored container is the type byte followed by the big-endian length, so byte 1 is the
		// length's top byte; 0x80 there makes the length read as a negative int.
		negative[1] = (byte) 0x80;
		try {
			IntHashMap.decompress(negative, (byte) 81);
			fail("a negative size is refused");
		} catch (RuntimeException expected) {
		}
		// The gzip container declares 300 unpacked bytes, above this limit of 100.
		Limits.maxSize = 100;
		try {
			IntHashMap.decompress(ArchiveWriter.container(2, BODY), (byte) 81);
			fail("a size above the limit is refused");
		} catch (RuntimeException expected) {
		} finally {
			// Reset in finally, so the limit does not stay set for later tests even when the
			// refusal check fails.
			Limits.maxSize = 0;
		}
	}

	/**
	 * Group 3 holds BODY alone. Group 7 is bzip2-packed and holds three named files under ids 0, 2
	 * and 5, so ids 1, 3 and 4 are gaps.
	 */
	private static List<ArchiveWriter.Group> groups() {
		List<ArchiveWriter.Group> groups = new ArrayList<>();
		groups.add(ArchiveWriter.group(3, CodecTest.image("one"), BODY));
		ArchiveWriter.Group several = ArchiveWriter.group(7, CodecTest.image("Two"), new byte[] {1, 2}, new byte[0], new byte[] {3, 4, 5});
		several.fileIds = new int[] {0, 2, 5};
		several.fileNames = new Image[] {CodecTest.image("a"), CodecTest.image("b"), CodecTest.image("c")};
		several.type = 1;
		groups.add(several);
		return groups;
	}

	@Test
	public void filesAreFoundByIdInEveryIndexVersionAndByName() throws Exception {
		for (int version = 5; version <= 6; version++)
			for (boolean named : new boolean[] {false, true}) {
				ArchiveLoader loader = new ArchiveLoader(ArchiveWriter.archive(version, named, groups()), false, false);
				assertArrayEquals(BODY, loader.readBlock(0, 3, (byte) -124));
				assertArrayEquals(new byte[] {3, 4, 5}, loader.readBlock(5, 7, (byte) -124));
				// File 2 of group 7 is the empty middle file and reads as an empty array, not
				// null. Id 1 is a gap and group 4 does not exist, and both give null.
				assertArrayEquals(new byte[0], loader.readBlock(2, 7, (byte) -124));
				assertEquals(null, loader.readBlock(1, 7, (byte) -124));
				assertEquals(null, loader.readBlock(0, 4, (byte) -124));
				if (named) {
					// Names are hashed after lowering their case, so "two" finds the group written
					// as "Two" and "C" finds file 5, named "c".
					assertEquals(7, loader.findSlot(true, CodecTest.image("two")));
					assertEquals(5, loader.findIndex(7, -1, CodecTest.image("C")));
					assertEquals(-1, loader.findSlot(true, CodecTest.image("three")));
				}
			}
		try {
			// Both the construction and the first read sit inside the try, so a refusal from
			// either one passes.
			new ArchiveLoader(ArchiveWriter.archive(4, false, groups()), false, false).readBlock(0, 3, (byte) -124);
			fail("index version 4 is refused");
		} catch (RuntimeException expected) {
		}
	}

	@Test
	public void groupsWithXteaKeysAreDecryptedWithThem() throws Exception {
		int[] keys = {1, 2, 3, 4};
		List<ArchiveWriter.Group> groups = groups();
		groups.get(0).xteaKeys = keys;
		ArchiveLoader loader = new ArchiveLoader(ArchiveWriter.archive(6, true, groups), false, false);
		// readEntryBytes is private, so it is reached by reflection. The archive holds group 3's
		// container enciphered from byte 5 with these keys, and the call must give back the plain
		// body.
		Method read = ArchiveLoader.class.getDeclaredMethod("readEntryBytes", int.class, int[].class, int.class, int.class);
		read.setAccessible(true);
		assertArrayEquals(BODY, (byte[]) read.invoke(loader, 0, keys, 11224, 3));
	}

	@Test
	public void spritesDecodeRowAndColumnMajorWithAndWithoutAlpha() throws Exception {
		// Palette index 0 is transparent, so pixel values 1 and 2 pick the two colours. Image 0 is
		// 3 by 2 and image 1 is 2 by 2.
		int[] palette = {0xff0000, 0x00ff00};
		byte[][] images = {{0, 1, 2, 2, 1, 0}, {1, 1, 2, 2}};
		// Image 0's alpha plane is all -1 (0xff). Image 1's plane has one zero byte.
		byte[][] alpha = {{-1, -1, -1, -1, -1, -1}, {-1, 0, -1, -1}};
		for (boolean columnMajor : new boolean[] {false, true})
			for (byte[][] planes : new byte[][][] {null, alpha}) {
				ArchiveReader.decodeArchive(ArchiveWriter.sprite(palette, new int[] {3, 2}, new int[] {2, 2}, images, planes, columnMajor), -114);
				assertEquals(2, ArchiveBase.entryCount);
				assertArrayEquals(images[0], CanvasWrapper.images[0]);
				assertArrayEquals(images[1], CanvasWrapper.images[1]);
				// The decoded palette gains a 0 at index 0 for the transparent index, which shifts
				// both colours up by one.
				assertArrayEquals(new int[] {0, 0xff0000, 0x00ff00}, AppletLoader.scratch);
				assertArrayEquals(new int[] {3, 2}, UrlEncoder.charTable);
				assertArrayEquals(new int[] {2, 2}, Handler.heights);
				assertEquals(3, Handler.maxSize);
				if (planes != null) {
					assertArrayEquals(alpha[1], ByteArrayPool.pool[1]);
					// Only the image whose alpha plane has a byte other than -1 gets its flag set.
					assertFalse(PackedIndex.flagTable[0]);
					assertTrue(PackedIndex.flagTable[1]);
				}
			}
	}
}
