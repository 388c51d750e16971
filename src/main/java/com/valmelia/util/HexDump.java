/*
 * Formats bytes as a hex dump: a byte-count header, then one line per 16 bytes. Each line has a
 * four-digit hex offset, the bytes as two-digit hex pairs in groups of four, and the same bytes as
 * printable ASCII between bars. dumpHexData prints the dump to standard output, and
 * getHexData(byte[], ...) returns the same text with newline line ends. getHexData(String) reads a
 * file and passes its bytes to the array version. The two array methods repeat the same algorithm,
 * so a change to the layout must be made in both.
 */
package com.valmelia.util;

import java.io.FileInputStream;
import java.io.IOException;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class HexDump {

        /**
         * Bytes per dump line; the shift by 4 and the mask 0x0f that split the count into rows and
         * residue assume this is 16.
         */
        private static final int ROW_BYTES        = 16;

        // Separator extra space after byte 4
        private static final int ROW_QTR1         = 3;

        // Separator extra space in middle (after byte 8)
        private static final int ROW_HALF         = 7;

        // Separator extra space after byte 12
        private static final int ROW_QTR2         = 11;

        /**
         * Used only by the file variant, to log read and close failures.
         */
        private static Logger logger = LoggerFactory.getLogger(HexDump.class);

	
    /**
     * dumps byte stream in hex
     *
     * @param buf A byte array containing the characters to be translated into hex
     * @param offset The starting index to translate into hex
     * @param numBytes The number of bytes to translate
     */
    public static void dumpHexData(byte[] buf, int offset, int numBytes) {
        // save_buf collects one row's bytes and is then rewritten in place with '.' for
        // unprintable ones to form the ASCII column; only its first 16 slots are used. hex_buf and
        // idx_buf are scratch arrays for the hex pair and the offset digits.
        byte[] save_buf = new byte[ROW_BYTES + 2];
        char[] hex_buf  = new char[4];
        char[] idx_buf  = new char[8];

        // Maps a nibble value 0 to 15 to its uppercase hex digit; only the first 16 entries are
        // filled and indexed.
        char[] hex_chars = new char[20];
        hex_chars[0] = '0';
        hex_chars[1] = '1';
        hex_chars[2] = '2';
        hex_chars[3] = '3';
        hex_chars[4] = '4';
        hex_chars[5] = '5';
        hex_chars[6] = '6';
        hex_chars[7] = '7';
        hex_chars[8] = '8';
        hex_chars[9] = '9';
        hex_chars[10] = 'A';
        hex_chars[11] = 'B';
        hex_chars[12] = 'C';
        hex_chars[13] = 'D';
        hex_chars[14] = 'E';
        hex_chars[15] = 'F';

        System.out.println("MSG - " + numBytes + " bytes.");

        // Splits the count into full 16-byte rows and a shorter last row: for 37 bytes, rows is 2
        // and residue is 5, giving lines at offsets 0000, 0010 and 0020. buf must hold at least
        // offset + numBytes bytes, or the reads below go out of bounds.
        int rows = numBytes >> 4;
        int residue = numBytes & 0x0f;
        int i;
        for (i = 0; i < rows; i++) {
            // Print row number
            int hexVal = i * ROW_BYTES;
            // Offsets count from the offset argument, and only their low 16 bits are shown, so row
            // 4096 (byte 65536) prints as 0000.
            idx_buf[0] = hex_chars[(hexVal >> 12) & 0xf];
            idx_buf[1] = hex_chars[(hexVal >> 8) & 0xf];
            idx_buf[2] = hex_chars[(hexVal >> 4) & 0xf];
            idx_buf[3] = hex_chars[(hexVal) & 0xf];
            String idxStr = new String(idx_buf, 0, 4);
            System.out.print(idxStr + ": ");

            int j;
            for (j = 0; j < ROW_BYTES; j++) {
                save_buf[j] = buf[offset + i * ROW_BYTES + j];

                // The byte is signed, so the shift sign-extends negative values; masking with 0xf
                // keeps only the nibble. For example, (byte)0xC8 is -56, -56 >> 4 is -4, and -4 &
                // 0xf is 12, so the pair printed is C8.
                hex_buf[0] = hex_chars[(save_buf[j] >> 4) & 0xf];
                hex_buf[1] = hex_chars[save_buf[j] & 0xf];
                System.out.print(hex_buf[0]);
                System.out.print(hex_buf[1]);
                System.out.print(' ');
                // An extra space after bytes 3, 7 and 11 splits the hex column into four groups of
                // four.
                if ((j == ROW_QTR1) || (j == ROW_HALF) || (j == ROW_QTR2)) {
                    System.out.print(" ");
                }
                // The byte is replaced after its hex digits are printed, so only the ASCII column
                // shows '.'; the signed comparison also catches every byte from 0x80 up, since
                // those are negative.
                if (save_buf[j] < 32 || save_buf[j] > 126) {
                    save_buf[j] = 46;    // '.'
                }
            }
            // new String decodes with the platform default charset, but by now the row holds only
            // bytes 32 to 126.
            String saveStr = new String(save_buf, 0, j);
            System.out.println(" | " + saveStr + " |");
        }
        // Dump the residue
        if (residue > 0) {
            // Print row number
            int hexVal = i * ROW_BYTES;
            idx_buf[0] = hex_chars[(hexVal >> 12) & 0xf];
            idx_buf[1] = hex_chars[(hexVal >> 8) & 0xf];
            idx_buf[2] = hex_chars[(hexVal >> 4) & 0xf];
            idx_buf[3] = hex_chars[(hexVal) & 0xf];
            String idxStr = new String(idx_buf, 0, 4);
            System.out.print(idxStr + ": ");

            for (int j = 0; j < residue; j++) {
                // After the full-row loop i equals rows, so the last row continues at offset +
                // rows * 16.
                save_buf[j] = buf[offset + i * ROW_BYTES + j];

                hex_buf[0] = hex_chars[(save_buf[j] >> 4) & 0xf];
                hex_buf[1] = hex_chars[save_buf[j] & 0xf];
                System.out.print(hex_buf[0]);
                System.out.print(hex_buf[1]);
                System.out.print(' ');
                if ((j == ROW_QTR1) || (j == ROW_HALF) || (j == ROW_QTR2)) {
                    System.out.print(" ");
                }
                if (save_buf[j] < 32 || save_buf[j] > 126) {
                    save_buf[j] = 46;    // '.'
                }
            }
            // space-fill the ascii dump area
            int j;
            // Pads the hex column with three spaces per missing byte, plus the group spaces, and
            // fills the ASCII column with blanks, so the closing bar lines up with the full rows;
            // j ends at 16 for the string below.
            for (j = residue; j < ROW_BYTES; j++) {
                save_buf[j] = 32;
                System.out.print("   ");
                if ((j == ROW_QTR1) || (j == ROW_HALF) || (j == ROW_QTR2)) {
                    System.out.print(" ");
                }
            }

            String saveStr = new String(save_buf, 0, j);
            System.out.println(" | " + saveStr + " |");
        }
    }

    /**
     * returns byte stream as a hex String
     *
     * @param buf A byte array containing the characters to be translated into hex
     * @param offset The starting index to translate into hex
     * @param numBytes The number of bytes to translate
     *
     * @return String containing hex-converted bytes
     */
    public static String getHexData(byte[] buf, int offset, int numBytes) {
        // Builds the same text as dumpHexData by string concatenation, with newline line ends;
        // when numBytes is 0 only the header line is returned.
        byte[] save_buf = new byte[ROW_BYTES + 2];
        char[] hex_buf  = new char[4];
        char[] idx_buf  = new char[8];
        char[] hex_chars = new char[20];
        String outStr = new String();

        hex_chars[0] = '0';
        hex_chars[1] = '1';
        hex_chars[2] = '2';
        hex_chars[3] = '3';
        hex_chars[4] = '4';
        hex_chars[5] = '5';
        hex_chars[6] = '6';
        hex_chars[7] = '7';
        hex_chars[8] = '8';
        hex_chars[9] = '9';
        hex_chars[10] = 'A';
        hex_chars[11] = 'B';
        hex_chars[12] = 'C';
        hex_chars[13] = 'D';
        hex_chars[14] = 'E';
        hex_chars[15] = 'F';

        outStr = "MSG - " + numBytes + " bytes.\n";

        // Same split as in dumpHexData: exactly 16 bytes gives one full row and no residue line.
        int rows = numBytes >> 4;
        int residue = numBytes & 0x0f;
        int i;
        for (i = 0; i < rows; i++) {
            // Print row number
            int hexVal = i * ROW_BYTES;
            idx_buf[0] = hex_chars[(hexVal >> 12) & 0xf];
            idx_buf[1] = hex_chars[(hexVal >> 8) & 0xf];
            idx_buf[2] = hex_chars[(hexVal >> 4) & 0xf];
            idx_buf[3] = hex_chars[(hexVal) & 0xf];
            String idxStr = new String(idx_buf, 0, 4);
            outStr = outStr + idxStr + ": ";

            int j;
            for (j = 0; j < ROW_BYTES; j++) {
                save_buf[j] = buf[offset + i * ROW_BYTES + j];

                hex_buf[0] = hex_chars[(save_buf[j] >> 4) & 0xf];
                hex_buf[1] = hex_chars[save_buf[j] & 0xf];
                outStr = outStr + hex_buf[0] + hex_buf[1] + " ";
                if ((j == ROW_QTR1) || (j == ROW_HALF) || (j == ROW_QTR2)) {
                    outStr = outStr + " ";
                }
                if (save_buf[j] < 32 || save_buf[j] > 126) {
                    save_buf[j] = 46;    // '.'
                }
            }
            String saveStr = new String(save_buf, 0, j);
            outStr = outStr + " | " + saveStr + " |\n";
        }
        // Dump the residue
        if (residue > 0) {
            // Print row number
            int hexVal = i * ROW_BYTES;
            idx_buf[0] = hex_chars[(hexVal >> 12) & 0xf];
            idx_buf[1] = hex_chars[(hexVal >> 8) & 0xf];
            idx_buf[2] = hex_chars[(hexVal >> 4) & 0xf];
            idx_buf[3] = hex_chars[(hexVal) & 0xf];
            String idxStr = new String(idx_buf, 0, 4);
            outStr = outStr + idxStr + ": ";

            for (int j = 0; j < residue; j++) {
                save_buf[j] = buf[offset + i * ROW_BYTES + j];

                hex_buf[0] = hex_chars[(save_buf[j] >> 4) & 0xf];
                hex_buf[1] = hex_chars[save_buf[j] & 0xf];
                outStr = outStr + hex_buf[0] + hex_buf[1] + " ";
                if ((j == ROW_QTR1) || (j == ROW_HALF) || (j == ROW_QTR2)) {
                    outStr = outStr + " ";
                }
                if (save_buf[j] < 32 || save_buf[j] > 126) {
                    save_buf[j] = 46;    // '.'
                }
            }
            // space-fill the ascii dump area
            int j;
            // Padding keeps the last line's closing bar aligned; for residue 5, bytes 5 to 15 add
            // 11 triple spaces plus two group spaces, after 7 and 11.
            for (j = residue; j < ROW_BYTES; j++) {
                save_buf[j] = 32;
                outStr = outStr + "   ";
                if ((j == ROW_QTR1) || (j == ROW_HALF) || (j == ROW_QTR2)) {
                    outStr = outStr + " ";
                }
            }

            String saveStr = new String(save_buf, 0, j);
            outStr = outStr + " | " + saveStr + " |\n";
        }
        return outStr;
    }

    /**
     * returns contents of specified file as a hex String
     *
     * @param fileName path for file to convert into hex 
     *
     * @return String with hex or null if error
     */
    public static String getHexData(String fileName) {
        // Converts only what a single read call places in a 4096-byte buffer, so at most the first
        // 4096 bytes appear. Any failure, including a missing file, is logged and yields null.
        String retval = null;
        FileInputStream fis = null;
        int bytesRead = 0;
        try {
            fis = new FileInputStream(fileName);
            byte[] b = new byte[4096];
            bytesRead = fis.read(b);
            // read() returns -1 for an empty file
            if (bytesRead < 0) {
                bytesRead = 0;
            }
            // An empty file reaches here with bytesRead 0 and yields only the header line.
            retval = getHexData(b, 0, bytesRead);
        } catch (Throwable e) {
            logger.error("", e);
        } finally {
            // Closing happens whether or not conversion succeeded; a close error is logged and
            // does not change the returned string.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    logger.error("", e);
                }
            }
        }
        return retval;
    }
}
