package websocket.client.lib.core;

/**
 * A connection that cannot be started, such as one to a malformed URL.
 */
public class WebSocketException extends Exception {

	/**
	 * The cause keeps the underlying error, such as the URISyntaxException from a malformed URL.
	 */
	public WebSocketException(String message, Throwable cause) {
		super(message, cause);
	}
}
