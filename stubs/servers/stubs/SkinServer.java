/*
 * Stand-in for the skin server (the code's fixed TARGET host, not to be had here), on the shared loopback
 * StubServer. It offers the skin packages of a folder it is given: each <name>.apk there is a skin.
 * POST /Service.asmx/SkinDownload answers <string>SkinCount=N&Skin1Name=..&Skin1Url=/Skins/<name>.dat&...</string>
 * (the client turns .dat into .apk); GET /Skins/<name>.apk sends the file.
 */
package stubs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class SkinServer {
	public static String start(final File folder) throws IOException {
		StubServer.handle("/Service.asmx/SkinDownload", exchange -> {
			StubServer.body(exchange);
			File[] apks = folder.listFiles((dir, name) -> name.endsWith(".apk"));
			if (apks == null)
				apks = new File[0];
			Arrays.sort(apks);
			StringBuilder list = new StringBuilder("SkinCount=" + apks.length);
			for (int i = 0; i < apks.length; i++) {
				String name = apks[i].getName().substring(0, apks[i].getName().length() - 4);
				list.append("&Skin").append(i + 1).append("Name=").append(name);
				list.append("&Skin").append(i + 1).append("Url=/Skins/").append(name).append(".dat");
			}
			String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string xmlns=\"http://tempuri.org/\">"
					+ list.toString().replace("&", "&amp;") + "</string>";
			StubServer.reply(exchange, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
		});
		StubServer.handle("/Skins/", exchange -> {
			File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
			if (file.isFile()) {
				StubServer.reply(exchange, 200, "application/vnd.android.package-archive", Files.readAllBytes(file.toPath()));
			} else {
				StubServer.reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		});
		return StubServer.base();
	}
}
