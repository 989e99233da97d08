/**
 * Fills a 64-entry table with the standard base-64 alphabet: A–Z, a–z, 0–9, '+' and '/'.
 */
final class Base64Alphabet {
	static char[] chars = new char[64];

	static {
		for (int i = 0; i < 26; i++) {
			chars[i] = (char) ('A' + i);
			chars[26 + i] = (char) ('a' + i);
		}
		for (int i = 0; i < 10; i++)
			chars[52 + i] = (char) ('0' + i);
		chars[62] = '+';
		chars[63] = '/';
	}
}
