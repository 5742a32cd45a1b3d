/*
 * Stand-in for the hot-recommend server (store.vendor.example, not to be had here), on the shared loopback
 * StubServer. GET /AppStore/GetHotRecommend answers the items it is given (title, url pairs) as
 * <ResponseInfo><ResCode>SUCCESS</ResCode><ResMessage/><ConfigInfo><TotalCount/><Items><ItemTitle/><ItemURL/></Items>...</ConfigInfo></ResponseInfo>.
 */
package stubs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class RecommendServer {
	public static String start(final String... titlesAndUrls) throws IOException {
		StubServer.handle("/AppStore/GetHotRecommend", exchange -> {
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<ResponseInfo>"
					+ "<ResCode>SUCCESS</ResCode><ResMessage>OK</ResMessage><ConfigInfo><TotalCount>"
					+ titlesAndUrls.length / 2 + "</TotalCount>");
			for (int i = 0; i + 1 < titlesAndUrls.length; i += 2) {
				xml.append("<Items><ItemTitle>").append(escape(titlesAndUrls[i])).append("</ItemTitle><ItemURL>")
						.append(escape(titlesAndUrls[i + 1])).append("</ItemURL></Items>");
			}
			xml.append("</ConfigInfo></ResponseInfo>");
			StubServer.reply(exchange, 200, "text/xml; charset=utf-8", xml.toString().getBytes(StandardCharsets.UTF_8));
		});
		return StubServer.base();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;");
	}
}
