package com.velvalia.hcicloudsdk.common.hwr;

/**
 * One brush dab of a pen script: its width and colour.
 */
public class HwrPenScriptResultItem {
	/**
	 * A scale factor, not a size: StrokeView multiplies the set script width by it.
	 */
	private final int penWidth;
	private final int penColor;

	public HwrPenScriptResultItem(int penWidth, int penColor) {
		this.penWidth = penWidth;
		this.penColor = penColor;
	}

	public int getPenWidth() {
		return penWidth;
	}

	public int getPenColor() {
		return penColor;
	}
}
