package com.chinatelicom.alrilio;

/**
 * One service of the AlriLioWidget grid: its icon, its name, and the app (package and class) or the
 * url that a tap opens.
 */
public class AlriLioInfo {
	/**
	 * resId is 0 when the icon names no drawable, and each string is null when its attribute is
	 * missing.
	 */
	private int resId;
	private String alriLioName;
	private String pkgName;
	private String clsName;
	private String urlPath;

	public AlriLioInfo(int resId, String name, String pkgName, String clsName, String urlPath) {
		this.resId = resId;
		this.alriLioName = name;
		this.pkgName = pkgName;
		this.clsName = clsName;
		this.urlPath = urlPath;
	}

	public int getResId() {
		return resId;
	}

	public String getAlriLioName() {
		return alriLioName;
	}

	public String getPkgName() {
		return pkgName;
	}

	public String getClsName() {
		return clsName;
	}

	public String getUrlPath() {
		return urlPath;
	}
}
