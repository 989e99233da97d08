import java.awt.event.KeyEvent;

/**
 * Java key code to the program's key code (-1 for keys it does not use). Digits start at 16,
 * the q-row at 32, the a-row at 48 and the z-row at 64; UrlEncoder.initEscapeTable adds the
 * punctuation that differs between VMs.
 */
final class KeyCodes {
	static int[] table = new int[521];

	static {
		for (int i = 0; i < table.length; i++)
			table[i] = -1;
		String[] rows = {"1234567890", "QWERTYUIOP", "ASDFGHJKL", "ZXCVBNM"};
		for (int row = 0; row < rows.length; row++)
			for (int i = 0; i < rows[row].length(); i++)
				table[rows[row].charAt(i)] = 16 * (row + 1) + i;
		table[KeyEvent.VK_ESCAPE] = 13;
		table[KeyEvent.VK_TAB] = 80;
		table[KeyEvent.VK_SHIFT] = 81;
		table[KeyEvent.VK_CONTROL] = 82;
		table[KeyEvent.VK_SPACE] = 83;
		table[KeyEvent.VK_ENTER] = 84;
		table[KeyEvent.VK_BACK_SPACE] = 85;
		table[KeyEvent.VK_ALT] = 86;
		table[KeyEvent.VK_LEFT] = 96;
		table[KeyEvent.VK_RIGHT] = 97;
		table[KeyEvent.VK_UP] = 98;
		table[KeyEvent.VK_DOWN] = 99;
		table[KeyEvent.VK_DELETE] = 101;
	}
}
