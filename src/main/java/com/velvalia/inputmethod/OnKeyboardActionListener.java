package com.velvalia.inputmethod;

/**
 * Receives the actions produced by MyKeyboardView.
 */
public interface OnKeyboardActionListener {

	/**
	 * Called when user released a key, which is also called KEY_UP.
	 */
	public void onKeyRelease(int keyCode);

	/**
	 * Send a sequence of characters to the input method.
	 */
	public void onText(String text);	
	
	/**
	 * Symbol Text
	 * @param key the symbol key
	 */
	public void onSymbolText(MyKeyboard.Key key);
}
