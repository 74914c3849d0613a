/*
 * Stand-in for the Datecs printer API class of this name (com.datecs.api.printer, a device SDK not on Maven Central),
 * written from util/PrinterImprimirPedido's calls. It writes what would be printed to the stream it is given.
 */
package com.datecs.api.printer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A printer in protocol mode announces itself by sending data as soon as it is connected; the adapter takes the
 * protocol as enabled when the input stream already holds bytes when it is built. Its channels carry the
 * connection's own streams.
 */
public class ProtocolAdapter {

	private final InputStream mInputStream;
	private final OutputStream mOutputStream;
	private final boolean mProtocolEnabled;

	public ProtocolAdapter(InputStream inputStream, OutputStream outputStream) throws IOException {
		mInputStream = inputStream;
		mOutputStream = outputStream;
		mProtocolEnabled = inputStream.available() > 0;
	}

	public boolean isProtocolEnabled() {
		return mProtocolEnabled;
	}

	public Channel getChannel(int channel) throws IOException {
		return new Channel(channel);
	}

	public class Channel {

		private final int mNumber;

		Channel(int number) {
			mNumber = number;
		}

		public InputStream getInputStream() {
			return mInputStream;
		}

		public OutputStream getOutputStream() {
			return mOutputStream;
		}
	}
}
