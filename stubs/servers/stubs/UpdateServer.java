/*
 * Stand-in for the self-update server (updates.example, not to be had here), on the shared loopback
 * StubServer. It offers the version it is given: GET /products/checkversion answers
 * <result><code/><message/><product><version/><force_update/></product><download_url/><desc/></result>
 * and GET /products/download/<file> sends the APK bytes it was given.
 */
package stubs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class UpdateServer {
	public static String start(final String version, final boolean force, final String desc, final byte[] apk)
			throws IOException {
		StubServer.handle("/products/checkversion", exchange -> {
			String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<result><code>0</code><message>OK</message>"
					+ "<product><version>" + version + "</version><force_update>" + force + "</force_update></product>"
					+ "<download_url>" + StubServer.base() + "/products/download/HcicloudInput.apk</download_url>"
					+ "<desc>" + desc + "</desc></result>";
			StubServer.reply(exchange, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
		});
		StubServer.handle("/products/download/", exchange ->
				StubServer.reply(exchange, 200, "application/vnd.android.package-archive", apk));
		return StubServer.base();
	}
}
