package websocket.client.lib.core;

/**
 * Callbacks of a WebSocketClient connection; they arrive on the connection's own thread.
 */
public interface WebSocketListener {

	/**
	 * Comes only after the handshake succeeds. A connection that fails to open reports only
	 * onClose.
	 */
	void onOpen();

	void onTextMessage(String payload);

	/** The connection is gone: closed by either side, or it failed to open or broke. */
	void onClose(int code, String reason);
}
