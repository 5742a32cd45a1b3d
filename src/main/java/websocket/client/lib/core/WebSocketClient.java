package websocket.client.lib.core;

import java.net.URI;
import java.net.URISyntaxException;

import org.java_websocket.handshake.ServerHandshake;

/**
 * WebSocket client over the Java-WebSocket library: connect() opens in the background and reports
 * to the listener.
 */
public class WebSocketClient {

	private org.java_websocket.client.WebSocketClient client;

	public void connect(String url, final WebSocketListener listener, WebSocketConfig config)
			throws WebSocketException {
		URI uri;
		try {
			uri = new URI(url);
		} catch (URISyntaxException e) {
			throw new WebSocketException("bad url: " + url, e);
		}
		// A new library client on each call; the one from an earlier connect() is replaced, not
		// closed.
		client = new org.java_websocket.client.WebSocketClient(uri) {
			@Override
			public void onOpen(ServerHandshake handshake) {
				listener.onOpen();
			}

			@Override
			public void onMessage(String message) {
				listener.onTextMessage(message);
			}

			@Override
			public void onClose(int code, String reason, boolean remote) {
				listener.onClose(code, reason);
			}

			@Override
			public void onError(Exception e) {
				// the library closes the connection after an error, and onClose follows
			}
		};
		// Only a positive size is applied; a null config or a size of 0 or less keeps the library
		// default.
		if (config != null && config.bufferSize > 0) {
			client.setReceiveBufferSize(config.bufferSize);
		}
		// Returns at once; opening happens on the library's own thread and its outcome reaches the
		// listener.
		client.connect();
	}

	public boolean isOpen() {
		return client != null && client.isOpen();
	}

	public void close() {
		if (client != null) {
			client.close();
		}
	}

	public void sendText(String text) {
		// Requires connect() first, because client is null until then.
		client.send(text);
	}
}
