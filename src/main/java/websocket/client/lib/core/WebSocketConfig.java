package websocket.client.lib.core;

/**
 * Settings of a WebSocketClient connection.
 */
public class WebSocketConfig {

	/**
	 * Package-private so WebSocketClient reads it directly; a negative value is ignored just like
	 * 0.
	 */
	int bufferSize;

	/** Receive buffer size in bytes; 0 keeps the default. */
	public void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}
}
