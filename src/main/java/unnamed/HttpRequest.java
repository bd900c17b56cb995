/*
 * Performs one blocking HTTP exchange. A non-null body is POSTed as an octet stream; otherwise a
 * GET is sent. The whole reply is read into data and the response code is returned. A non-OK
 * status or any error returns -1, and a SecurityException returns -2.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class HttpRequest extends NetResult {
	private final String url;
	private final byte[] body;
	public byte[] data;

	public HttpRequest(String url, int type, String waitText, byte[] body) {
		super(type, waitText);
		this.url = url;
		this.body = body;
	}

	public HttpRequest(String url, int type, String waitText) {
		this(url, type, waitText, null);
	}

	final int execute() {
		// Cleared first so that a failed or non-OK run always leaves data null rather than the
		// previous reply.
		data = null;
		HttpConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpConnection) Connector.open(url, Connector.READ_WRITE, true);
			if (body != null) {
				conn.setRequestMethod(HttpConnection.POST);
				conn.setRequestProperty("Content-Type", "application/octet-stream");
				conn.setRequestProperty("Content-Length", String.valueOf(body.length));
				OutputStream out = conn.openOutputStream();
				out.write(body);
				out.close();
			} else {
				conn.setRequestMethod(HttpConnection.GET);
			}
			int code = conn.getResponseCode();
			if (code != HttpConnection.HTTP_OK) {
				return -1;
			}
			in = conn.openInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buf = new byte[512];
			int n;
			// Reads until end of stream, so a 1300-byte reply might arrive as chunks of 512, 512
			// and 276 bytes.
			while ((n = in.read(buf)) != -1) {
				reply.write(buf, 0, n);
			}
			data = reply.toByteArray();
			return code;
		} catch (SecurityException sexc) {
			return -2;
		} catch (Throwable exc) {
			return -1;
		} finally {
			// Errors on close are swallowed so they cannot replace the status already being
			// returned.
			try {
				if (in != null) {
					in.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (Exception exc) {
			}
		}
	}
}
