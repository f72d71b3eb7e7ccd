package com.garlano.player.transport;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

/**
 * Hands out the transport for a URL's protocol.
 */
public class TransportFactory {

	private static final int TIMEOUT_MS = 10000;

	/**
	 * Never null: every protocol goes through java.net's URL connections, and one that Java can't
	 * open fails in connect() with an IOException.
	 */
	public static AbsTransport getTransport(String protocol) {
		return new URLConnectionTransport();
	}

	private static class URLConnectionTransport extends AbsTransport {

		private URLConnection mConnection;

		@Override
		public void connect() throws IOException {
			mConnection = mURL.openConnection();
			mConnection.setConnectTimeout(TIMEOUT_MS);
			mConnection.setReadTimeout(TIMEOUT_MS);
			mConnection.connect();
		}

		@Override
		public InputStream getConnection() throws IOException {
			return mConnection == null ? null : mConnection.getInputStream();
		}
	}
}
