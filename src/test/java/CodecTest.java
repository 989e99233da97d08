/*
 * Checks the program's encoders against independent results: the JDK's Base64, hand-computed base
 * 38 and base 37 values, BigInteger decryption with a generated RSA key pair, and ArchiveWriter's
 * XTEA encipher. Each test writes through a PacketBuffer, then reads back its buffer and position.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.Base64;
import java.util.Random;

import org.junit.Test;

/** What a login request goes through: base 38, RSA, base 64, URL encoding; and XTEA. */
public class CodecTest {

	static Image image(String text) {
		Image image = Image.allocate(20, (byte) -9);
		for (char c : text.toCharArray())
			image.writeByte(c, 7859);
		return image;
	}

	@Test
	public void base64CoversEveryLeftover() {
		byte[] data = {(byte) 0xff, (byte) 0x80, 0x7f, 0x01, (byte) 0xfe};
		// Lengths 3, 4 and 5 leave 0, 1 and 2 bytes after the whole 3-byte groups, which covers
		// all three padding cases. position sets how much of the buffer is encoded.
		for (int length = 3; length <= 5; length++) {
			PacketBuffer packet = new PacketBuffer(data.clone());
			packet.position = length;
			assertEquals(Base64.getEncoder().encodeToString(Arrays.copyOf(data, length)), PackedIndex.encode((byte) 20, packet));
		}
	}

	@Test
	public void urlEncodeEscapesAllButLettersAndDigits() {
		// é comes out as a single escaped byte, %E9.
		assertEquals("aZ9%20%2B%2F%3D%E9", UrlEncoder.urlEncode(-1981, "aZ9 +/=\u00e9"));
		assertEquals("", UrlEncoder.urlEncode(-1981, ""));
	}

	@Test
	public void namesPackInBase38AndBase37() {
		PacketBuffer packet = new PacketBuffer(14);
		image("aB1!").encodeBase38((byte) 74, packet);
		// 'a', 'B', '1' and '!' give digits 2, 3, 29 and 1, least significant first.
		long low = 2 + 3 * 38L + 29 * 38L * 38 + 1 * 38L * 38 * 38;
		PacketBuffer read = new PacketBuffer(packet.buffer);
		assertEquals(low, read.readInt(-1) * 0x1000000L + (read.readShort((byte) 0) & 0xffffffL));
		assertEquals(7, read.position);
		packet = new PacketBuffer(14);
		image("abcdefghijk").encodeBase38((byte) 74, packet);
		assertEquals(12, packet.buffer[13]);

		assertEquals(39, image("ab").toBase37((byte) 16));
		assertEquals((1 * 37 + 2) * 37 + 36, image("Ab9").toBase37((byte) 16));
		assertEquals(1, image("a!").toBase37((byte) 16));
	}

	@Test
	public void rsaBlocksDecryptWithTheKeyPair() {
		Random random = new Random(7);
		BigInteger p = BigInteger.probablePrime(256, random), q = BigInteger.probablePrime(256, random);
		BigInteger modulus = p.multiply(q), exponent = BigInteger.valueOf(65537);
		// The private exponent is the inverse of 65537 modulo (p-1)(q-1). The seeded Random makes
		// the key pair the same on every run.
		BigInteger secret = exponent.modInverse(p.subtract(BigInteger.ONE).multiply(q.subtract(BigInteger.ONE)));
		byte[] plain = {0x12, 0x34, 0x56, 0x78, 0, 1, 2};
		PacketBuffer packet = new PacketBuffer(100);
		packet.writeBytes(plain.length, 0, (byte) 0, plain);
		packet.encryptRsa(modulus, exponent, (byte) 115);
		// The encrypted block is preceded by its length in one byte.
		int length = packet.buffer[0] & 0xff;
		assertEquals(1 + length, packet.position);
		byte[] block = Arrays.copyOfRange(packet.buffer, 1, 1 + length);
		// toByteArray gives exactly the 7 plain bytes because the first byte, 0x12, is non-zero
		// and below 0x80, so no sign byte is added.
		assertArrayEquals(plain, new BigInteger(block).modPow(secret, modulus).toByteArray());
	}

	@Test
	public void xteaBlocksDecryptInPlace() {
		int[] keys = {0x01234567, 0x89abcdef, 0xfedcba98, 0x76543210};
		byte[] plain = new byte[21];
		for (int i = 0; i < plain.length; i++)
			plain[i] = (byte) (i * 37);
		byte[] data = plain.clone();
		// From position 5, bytes 5-20 form two whole blocks, and bytes 0-4 stay plain.
		ArchiveWriter.encipher(data, 5, keys);
		assertEquals(false, Arrays.equals(plain, data));
		new PacketBuffer(data).decrypt(data.length, 5, keys, -5656);
		assertArrayEquals(plain, data);

		// encipher runs the same schedule over the whole blocks before position.
		ArchiveWriter.encipher(data, 0, keys);
		PacketBuffer packet = new PacketBuffer(data);
		packet.position = 21;
		packet.encipher((byte) 20, keys);
		// Position 21 holds two whole blocks, and afterwards position sits at 16, the end of the
		// last block deciphered.
		assertEquals(16, packet.position);
		assertArrayEquals(plain, data);
	}
}
