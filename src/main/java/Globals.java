import java.util.Random;

final class Globals {
	// The reflected CRC-32 table (polynomial 0xEDB88320) that ParticleSystem.crc32 reads.
	static int[] crcTable = new int[256];
	static Random random = new Random();

	static {
		for (int i = 0; i < 256; i++) {
			int crc = i;
			for (int bit = 0; bit < 8; bit++)
				crc = (crc & 1) != 0 ? 0xedb88320 ^ crc >>> 1 : crc >>> 1;
			crcTable[i] = crc;
		}
	}
}
