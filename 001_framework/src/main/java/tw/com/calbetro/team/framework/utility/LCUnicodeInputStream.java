/*
 * Wraps a stream and, on the first read, drops a leading Unicode byte-order mark if one is
 * present; all other bytes pass through unchanged. Detection reads up to four bytes and pushes
 * back every byte that is not part of a recognised mark.
 */
package tw.com.calbetro.team.framework.utility;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * 讀取 Unicode 文字檔時略過檔頭的 BOM (byte-order mark); 沒有 BOM 時內容原封不動
 * (defaultEnc 是沒有 BOM 時的編碼, 由讀取端依此解讀)
 */
public class LCUnicodeInputStream extends InputStream {

	/**
	 * Longer marks come first because UTF-32LE and UTF-16LE share the FF FE prefix; checking
	 * UTF-16LE first would leave two zero bytes in the data.
	 */
	private static final byte[][] BOMS = {
			{ (byte) 0x00, (byte) 0x00, (byte) 0xFE, (byte) 0xFF }, // UTF-32BE
			{ (byte) 0xFF, (byte) 0xFE, (byte) 0x00, (byte) 0x00 }, // UTF-32LE
			{ (byte) 0xEF, (byte) 0xBB, (byte) 0xBF }, // UTF-8
			{ (byte) 0xFE, (byte) 0xFF }, // UTF-16BE
			{ (byte) 0xFF, (byte) 0xFE } }; // UTF-16LE

	private PushbackInputStream internalIn;

	private boolean isInited = false;

	public LCUnicodeInputStream(InputStream in, String defaultEnc) {
		// A pushback buffer of 4 fits the longest mark, so every byte read ahead can be returned.
		this.internalIn = new PushbackInputStream(in, 4);
	}

	/**
	 * 讀取檔頭, 有 BOM 時略過, 沒有時將讀到的位元組放回
	 */
	private void init() throws IOException {
		// The flag is set before reading, so the header check runs at most once, even if the read
		// fails.
		if (isInited)
			return;
		isInited = true;
		byte[] head = new byte[4];
		int n = 0;
		int r;
		// Keeps reading until four bytes or end of stream, because one read call may return fewer
		// bytes.
		while (n < head.length && (r = internalIn.read(head, n, head.length - n)) > 0)
			n += r;

		int bomLength = 0;
		for (int i = 0; i < BOMS.length; i++) {
			if (startsWith(head, n, BOMS[i])) {
				bomLength = BOMS[i].length;
				break;
			}
		}
		// For EF BB BF 41, bomLength is 3 and n is 4, so only 41 is pushed back; with no mark,
		// bomLength is 0 and all n bytes go back.
		if (n > bomLength)
			internalIn.unread(head, bomLength, n - bomLength);
	}

	private static boolean startsWith(byte[] head, int n, byte[] bom) {
		if (n < bom.length)
			return false;
		for (int i = 0; i < bom.length; i++) {
			if (head[i] != bom[i])
				return false;
		}
		return true;
	}

	public int read() throws IOException {
		init();
		return internalIn.read();
	}

	public int read(byte[] b, int off, int len) throws IOException {
		init();
		return internalIn.read(b, off, len);
	}

	public void close() throws IOException {
		internalIn.close();
	}
}
