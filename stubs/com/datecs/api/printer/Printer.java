/*
 * Stand-in for the Datecs printer API class of this name (com.datecs.api.printer, a device SDK not on Maven Central),
 * written from util/PrinterImprimirPedido's calls. It writes what would be printed to the stream it is given.
 */
package com.datecs.api.printer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Sends text to the printer's output stream as ESC/POS bytes: reset() is ESC @, text is written in the printer's
 * code page (ISO-8859-1) and feedPaper(n) is ESC J n. Tagged text understands {reset} (ESC @) and {br} (line feed);
 * any other text, braces included, is printed as it is.
 */
public class Printer {

	private static final Charset CODE_PAGE = Charset.forName("ISO-8859-1");
	private static final byte[] RESET = { 0x1B, 0x40 };

	private final InputStream mInputStream;
	private final OutputStream mOutputStream;

	public Printer(InputStream inputStream, OutputStream outputStream) throws IOException {
		mInputStream = inputStream;
		mOutputStream = outputStream;
	}

	public void reset() throws IOException {
		write(RESET);
	}

	public void printText(String text) throws IOException {
		write(text.getBytes(CODE_PAGE));
	}

	public void printTaggedText(String text) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int i = 0;
		while (i < text.length()) {
			if (text.startsWith("{reset}", i)) {
				buf.write(RESET);
				i += "{reset}".length();
			} else if (text.startsWith("{br}", i)) {
				buf.write('\n');
				i += "{br}".length();
			} else {
				buf.write(String.valueOf(text.charAt(i)).getBytes(CODE_PAGE));
				i++;
			}
		}
		write(buf.toByteArray());
	}

	public void feedPaper(int lines) throws IOException {
		write(new byte[] { 0x1B, 0x4A, (byte) lines });
	}

	private void write(byte[] b) throws IOException {
		mOutputStream.write(b);
		mOutputStream.flush();
	}
}
