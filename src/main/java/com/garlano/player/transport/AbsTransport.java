package com.garlano.player.transport;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Opens what a URL serves.
 */
public abstract class AbsTransport {

	protected URL mURL;

	public void setURL(URL url) {
		mURL = url;
	}

	public abstract void connect() throws IOException;

	/**
	 * The stream of the connection that connect() opened, or null before it.
	 */
	public abstract InputStream getConnection() throws IOException;
}
