/*
 * Keeps a single Bluetooth RFCOMM socket to a printer and exposes its streams. getConnector
 * returns the one shared instance, and connect replaces any open socket. The stream getters and
 * close act on whatever socket is current. All instance methods are synchronized on the shared
 * instance, so they never run at the same time.
 */
package br.com.calleria.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Opens the Bluetooth serial (SPP) connection to the printer whose MAC address is given and hands
 * its streams to the printer API. One connector per application: connecting again closes the
 * socket of the previous connection.
 */
public class PrinterBluetoothConnector {

	// Serial Port Profile, the service the Bluetooth printers offer
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private static PrinterBluetoothConnector connector;

	private BluetoothSocket socket;

	/**
	 * The context is not used; the instance is created on the first call.
	 */
	public static synchronized PrinterBluetoothConnector getConnector(Context context) {
		if (connector == null) {
			connector = new PrinterBluetoothConnector();
		}
		return connector;
	}

	public synchronized void connect(String address) throws IOException {
		// Closing first means that after a failed connect no socket is left, not even the previous
		// one.
		close();

		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			throw new IOException("Bluetooth not supported");
		}
		BluetoothDevice device = adapter.getRemoteDevice(address);
		// a descoberta em andamento deixa a conexão lenta
		adapter.cancelDiscovery();

		BluetoothSocket novoSocket = device.createRfcommSocketToServiceRecord(SPP_UUID);
		try {
			novoSocket.connect();
		} catch (IOException e) {
			try {
				novoSocket.close();
			} catch (IOException ignored) {
			}
			throw e;
		}
		// Assigned only after connect succeeded, so socket never holds an unconnected socket.
		socket = novoSocket;
	}

	/**
	 * Requires a prior successful connect; socket is null before that and after close.
	 */
	public synchronized InputStream getInputStream() throws IOException {
		return socket.getInputStream();
	}

	public synchronized OutputStream getOutputStream() throws IOException {
		return socket.getOutputStream();
	}

	public synchronized void close() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException ignored) {
			}
			socket = null;
		}
	}

}
