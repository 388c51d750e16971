package com.valmelia.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

public class HexDumpTest {

	/**
	 * 19 bytes: a full row of 16 and a row of 3. CR, LF and 1 show as dots.
	 */
	private static final byte[] DATA = { 'K', 'o', 'n', 'a', ' ', 'h', 'e', 'a', 'd', ' ', 'u', 'n', 'i', 't', '\r', '\n', 1, 'o', 'k' };

	/** A file dumps as rows of 16 bytes: offset, hex in groups of four, then the text with dots for control bytes. */
	@Test
	public void dumpsAFile() throws Exception {
		File file = File.createTempFile("hexdump", ".bin");
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		out.write(DATA);
		out.close();
		// In a short row the hex is padded to a full row's width: 9 + 42 = 51 characters. The text
		// is padded to 16.
		assertEquals("MSG - 19 bytes.\n"
				+ "0000: 4B 6F 6E 61  20 68 65 61  64 20 75 6E  69 74 0D 0A  | Kona head unit.. |\n"
				+ "0010: 01 6F 6B " + " ".repeat(42) + " | .ok" + " ".repeat(13) + " |\n",
				HexDump.getHexData(file.getPath()));
	}

	/** The offset and count pick the bytes; a whole row has no padding, no bytes only the header. */
	@Test
	public void offsetAndCount() {
		assertEquals("MSG - 0 bytes.\n", HexDump.getHexData(DATA, 0, 0));
		// Offsets count from the first byte picked, so byte 17 shows at 0000. The padding is 6 +
		// 45 = 51.
		assertEquals("MSG - 2 bytes.\n0000: 6F 6B " + " ".repeat(45) + " | ok" + " ".repeat(14) + " |\n",
				HexDump.getHexData(DATA, 17, 2));
	}
}
