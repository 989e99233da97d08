/*
 * Writes the byte formats the program reads, building each one from the inside out. Files join
 * into a group body, and each body is wrapped in a container (stored, bzip2 or gzip), which is
 * optionally XTEA-enciphered from byte 5. An archive is a stored index container followed by one
 * container per group, in list order. The index records delta-coded group and file ids, file
 * counts and, when named, lower-cased name hashes, all taken from the Group records. Sprites are
 * pixel planes followed by a trailer of palette and sizes; blank blocks and a JVM-rendered font
 * are built on them to produce the applet's archive file.
 */
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;

/**
 * Writes archives in the formats the applet reads (see shared/GAPS.md): containers, the index,
 * groups and sprites. Its main writes src/main/resources/loginapplet.dat: one group per sprite
 * name the program loads (each a blank placeholder of one colour) and the font (256 glyphs drawn
 * from a JVM font, with their metrics), all in stored containers.
 */
final class ArchiveWriter {

	/**
	 * One group as the index and the archive describe it. fileIds, fileNames and files are
	 * parallel arrays, and type picks the container kind (0 stored, 1 bzip2, otherwise gzip).
	 */
	static final class Group {
		int id;
		Image name;
		int[] fileIds;
		Image[] fileNames;
		byte[][] files;
		int type;
		/**
		 * When not null, the packed container is enciphered with these four keys.
		 */
		int[] xteaKeys;
	}

	static byte[] container(int type, byte[] body) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(out);
		data.writeByte(type);
		if (type == 0) {
			data.writeInt(body.length);
			data.write(body);
			return out.toByteArray();
		}
		ByteArrayOutputStream packed = new ByteArrayOutputStream();
		if (type == 1) {
			// The second argument is the bzip2 block size in units of 100 kB; 1 is the smallest.
			BZip2CompressorOutputStream bzip = new BZip2CompressorOutputStream(packed, 1);
			bzip.write(body);
			bzip.close();
		} else {
			GZIPOutputStream gzip = new GZIPOutputStream(packed);
			gzip.write(body);
			gzip.close();
		}
		byte[] compressed = packed.toByteArray();
		// Commons Compress starts a bzip2 stream with a 4-byte "BZh" and block-size header. The
		// container leaves that header out, and the packed length counts only the bytes written.
		int skip = type == 1 ? 4 : 0;
		// A compressed container gives the packed length, then the unpacked length, then the
		// packed bytes.
		data.writeInt(compressed.length - skip);
		data.writeInt(body.length);
		data.write(compressed, skip, compressed.length - skip);
		return out.toByteArray();
	}

	static int hash(Image name) {
		// A null name hashes to 0. Names are lower-cased first, so a name matches in any case.
		return name == null ? 0 : name.toLowerCase(63).hash(-118);
	}

	static byte[] index(int version, boolean named, List<Group> groups) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(out);
		data.writeByte(version);
		// Version 6 and later add an int after the version byte, written here as 1.
		if (version >= 6)
			data.writeInt(1);
		data.writeByte(named ? 1 : 0);
		data.writeShort(groups.size());
		// Group ids are written as differences from the previous id, starting from 0, so ids 3 and
		// 7 give 3 and 4. writeShort keeps only the low 16 bits of each difference.
		int last = 0;
		for (Group group : groups) {
			data.writeShort(group.id - last);
			last = group.id;
		}
		if (named)
			for (Group group : groups)
				data.writeInt(hash(group.name));
		// Two separate passes write one int per group: first 0 for each group, then 1 for each
		// group.
		for (Group group : groups)
			data.writeInt(0);
		for (Group group : groups)
			data.writeInt(1);
		for (Group group : groups)
			data.writeShort(group.files.length);
		for (Group group : groups) {
			// File ids restart their deltas at 0 in each group, so ids 0, 2, 5 give 0, 2, 3.
			last = 0;
			for (int id : group.fileIds) {
				data.writeShort(id - last);
				last = id;
			}
		}
		// File-name hashes come after all the ids, group by group, in the same order as the ids.
		if (named)
			for (Group group : groups)
				for (Image name : group.fileNames)
					data.writeInt(hash(name));
		return out.toByteArray();
	}

	/**
	 * One file is the whole body; several are written as one chunk followed by the size table
	 * and the chunk count.
	 */
	static byte[] groupBody(byte[][] files) throws IOException {
		// A single file is returned as it is, with no size table or count after it.
		if (files.length == 1)
			return files[0];
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(out);
		for (byte[] file : files)
			data.write(file);
		int last = 0;
		for (byte[] file : files) {
			// Each entry is this file's length minus the previous file's length, so lengths 2, 0,
			// 3 give 2, -2, 3.
			data.writeInt(file.length - last);
			last = file.length;
		}
		data.writeByte(1);
		return out.toByteArray();
	}

	static byte[] archive(int version, boolean named, List<Group> groups) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The index always goes in a stored container, whatever the groups' types.
		out.write(container(0, index(version, named, groups)));
		for (Group group : groups) {
			byte[] packed = container(group.type, groupBody(group.files));
			if (group.xteaKeys != null)
				encipher(packed, 5, group.xteaKeys);
			out.write(packed);
		}
		return out.toByteArray();
	}

	/** XTEA-enciphers the whole 8-byte blocks from start, in place. */
	static void encipher(byte[] data, int start, int[] keys) {
		ByteBuffer buffer = ByteBuffer.wrap(data);
		// Only whole blocks are touched, and any tail shorter than 8 bytes stays plain. For
		// example, 21 bytes from position 5 give blocks at 5 and 13, ending exactly at 21.
		for (int pos = start; pos + 8 <= data.length; pos += 8) {
			int left = buffer.getInt(pos), right = buffer.getInt(pos + 4), sum = 0;
			for (int round = 0; round < 32; round++) {
				// These are XTEA's 32 rounds with delta 0x9e3779b9. Since + binds tighter than ^,
				// each half adds (mix + other half) XOR (sum + key), and the second half uses the
				// sum after it has advanced.
				left += (right << 4 ^ right >>> 5) + right ^ sum + keys[sum & 3];
				sum += 0x9e3779b9;
				right += (left << 4 ^ left >>> 5) + left ^ sum + keys[sum >>> 11 & 3];
			}
			buffer.putInt(pos, left).putInt(pos + 4, right);
		}
	}

	static Group group(int id, Image name, byte[]... files) {
		Group group = new Group();
		group.id = id;
		group.name = name;
		group.files = files;
		group.fileIds = new int[files.length];
		group.fileNames = new Image[files.length];
		for (int i = 0; i < files.length; i++) {
			// Files get ids 0 to n-1, and every name is Cursor.current; callers that need other
			// ids or names overwrite these arrays.
			group.fileIds[i] = i;
			group.fileNames[i] = Cursor.current;
		}
		return group;
	}

	/**
	 * A sprite file: images[i] holds palette indices (0 transparent, i + 1 for palette[i]);
	 * alpha, when given, is written as each image's alpha plane.
	 */
	static byte[] sprite(int[] palette, int[] widths, int[] heights, byte[][] images, byte[][] alpha, boolean columnMajor) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(out);
		int maxWidth = 0, maxHeight = 0;
		for (int i = 0; i < images.length; i++) {
			maxWidth = Math.max(maxWidth, widths[i]);
			maxHeight = Math.max(maxHeight, heights[i]);
			// One flag byte per image: bit 0 for column-major, bit 1 when an alpha plane follows
			// the pixels.
			data.writeByte((columnMajor ? 1 : 0) | (alpha != null ? 2 : 0));
			for (byte[] plane : alpha != null ? new byte[][] {images[i], alpha[i]} : new byte[][] {images[i]})
				if (columnMajor) {
					// Planes are held row-major but written x by x, so a 3 by 2 plane goes out as
					// indices 0, 3, 1, 4, 2, 5.
					for (int x = 0; x < widths[i]; x++)
						for (int y = 0; y < heights[i]; y++)
							data.writeByte(plane[x + y * widths[i]]);
				} else {
					data.write(plane);
				}
		}
		for (int colour : palette) {
			// Three bytes per colour: writeByte keeps bits 16 to 23, and writeShort keeps the low
			// 16 bits.
			data.writeByte(colour >> 16);
			data.writeShort(colour);
		}
		// The trailer follows all image data: largest width and height, palette size as one byte,
		// two zero shorts per image, the widths, the heights and finally the image count.
		data.writeShort(maxWidth);
		data.writeShort(maxHeight);
		data.writeByte(palette.length);
		for (int i = 0; i < images.length; i++)
			data.writeShort(0);
		for (int i = 0; i < images.length; i++)
			data.writeShort(0);
		for (int width : widths)
			data.writeShort(width);
		for (int height : heights)
			data.writeShort(height);
		data.writeShort(images.length);
		return out.toByteArray();
	}

	static byte[] block(int colour, int width, int height) throws IOException {
		// Every pixel is palette index 1, the block's one colour, so nothing is transparent.
		byte[] pixels = new byte[width * height];
		java.util.Arrays.fill(pixels, (byte) 1);
		return sprite(new int[] {colour}, new int[] {width}, new int[] {height}, new byte[][] {pixels}, null, false);
	}

	/**
	 * The font: glyph i is the Latin-1 character i drawn in white, its image a cell as wide as its
	 * advance; the metrics file is the 256 advances and then the ascent.
	 */
	static byte[][] font() throws IOException {
		BufferedImage scratch = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics = scratch.createGraphics();
		Font font = new Font(Font.SANS_SERIF, Font.BOLD, 12);
		FontMetrics metrics = graphics.getFontMetrics(font);
		int ascent = metrics.getAscent();
		int height = ascent + metrics.getDescent();
		int[] widths = new int[256];
		int[] heights = new int[256];
		byte[][] images = new byte[256][];
		byte[] metricsFile = new byte[257];
		for (int i = 0; i < 256; i++) {
			// The control ranges 0-31 and 127-159 get advance 0 and are left undrawn.
			int advance = i < 32 || (i >= 127 && i < 160) ? 0 : metrics.charWidth((char) i);
			metricsFile[i] = (byte) advance;
			// A zero advance still gets a 1-pixel-wide image, so no glyph array is empty.
			widths[i] = Math.max(advance, 1);
			heights[i] = height;
			BufferedImage glyph = new BufferedImage(widths[i], height, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = glyph.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
			g.setFont(font);
			if (advance > 0)
				g.drawString(String.valueOf((char) i), 0, ascent);
			g.dispose();
			images[i] = new byte[widths[i] * height];
			for (int y = 0; y < height; y++)
				for (int x = 0; x < widths[i]; x++)
					images[i][x + y * widths[i]] = (byte) ((glyph.getRGB(x, y) >>> 24) > 127 ? 1 : 0);
		}
		metricsFile[256] = (byte) ascent;
		graphics.dispose();
		return new byte[][] {sprite(new int[] {0xffffff}, widths, heights, images, null, false), metricsFile};
	}

	/** The applet's archive: every sprite name the program loads, and the font. */
	static byte[] appletArchive() throws IOException {
		List<Group> groups = new ArrayList<>();
		Object[][] blocks = {
			{ResourceLoader.backgroundSprite, 0x10204f, 400, 200},
			{Layout.boxTop, 0x8fafdf, 320, 4},
			{FileLoader.boxBottom, 0xafafaf, 320, 4},
			{Bzip2Tables.boxBlue, 0x8fafdf, 320, 4},
			{Bzip2State.boxResource, 0x5f7faf, 4, 8},
			{SpriteBase.leftBoxSprite, 0x8fafdf, 4, 164},
			{ParticleSystem.boxSprite, 0x7f7f7f, 4, 8},
			{ResourceLoader.rightBoxSprite, 0xafafaf, 4, 164},
			{ExceptionWrapper.boxSprite, 0x5f7faf, 4, 8},
			{Image.box, 0x8fafdf, 4, 164},
			{Config.sealAuth, 0xcfaf3f, 40, 40},
		};
		// Each group's id is the list size when it is added, so ids run 0, 1, 2 ... in order,
		// which keeps the index deltas positive.
		for (Object[] block : blocks)
			groups.add(group(groups.size(), (Image) block[0], block((Integer) block[1], (Integer) block[2], (Integer) block[3])));
		// Each language's buttons in a shade of their own.
		for (int i = 0; i < Config.locales.length; i++) {
			FormFieldSet names = new FormFieldSet(new Image[9], Config.locales[i]);
			// 0x100010 adds 16 to the red and blue channels per language, and locale 0 keeps the
			// base colours.
			int shade = i * 0x100010;
			groups.add(group(groups.size(), names.derivedFieldB, block(0x2f5f2f + shade, 100, 22)));
			groups.add(group(groups.size(), names.sixthField, block(0x3f8f3f + shade, 100, 22)));
			groups.add(group(groups.size(), names.fifthField, block(0x5f2f2f + shade, 100, 22)));
			groups.add(group(groups.size(), names.derivedField, block(0x8f3f3f + shade, 100, 22)));
		}
		// font() returns two files, the glyph sprite and the metrics. Only the second is given the
		// font's name.
		Group font = group(groups.size(), Bzip2State.fontResource, font());
		font.fileNames[1] = Bzip2State.fontResource;
		groups.add(font);
		return archive(6, true, groups);
	}

	public static void main(String[] args) throws IOException {
		// The first argument, when given, replaces the default output path.
		FileOutputStream out = new FileOutputStream(args.length > 0 ? args[0] : "src/main/resources/loginapplet.dat");
		out.write(appletArchive());
		out.close();
	}
}
