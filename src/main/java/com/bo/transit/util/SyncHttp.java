package com.bo.transit.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP GET; call it off the main thread.
 */
public class SyncHttp {

	/**
	 * GETs url + "?" + params (url alone when params is null) and returns the reply body. A failed
	 * connection or an error status throws. Spaces in params, such as a typed stop name, are sent
	 * encoded.
	 */
	public String httpGet(String url, String params) throws Exception {
		String address = params == null ? url : url + "?" + params.replace(" ", "%20");
		HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(30000);
		try {
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * The same GET; the scheme of url decides whether it goes over TLS.
	 */
	public String httpsGet(String url, String params) throws Exception {
		return httpGet(url, params);
	}
}
