/*
 * Mutable record of one skin's stored settings, which SkinMgr fills from and saves to that skin's
 * preferences file.
 */
package com.velvalia.hcicloudinput;

public class SkinPreference {
	
	public String  skinName;
	public String  apkName;
	public boolean isSetup ;
	public String  classname;
	public String  pkgname;    //包名
	
	public SkinPreference()
	{
		skinName = new String();
		apkName  = new String();
		isSetup  = false;
		classname = new String();
		pkgname = new String();
	}

	/**
	 * Each string is copied with new String, which throws NullPointerException on a null argument.
	 */
	public SkinPreference(String skinname,String apkname, boolean setup,String classname,String pkgname)
	{
		this.skinName = new String(skinname);
		this.apkName =new String(apkname);
		this.isSetup =setup;
		this.classname = new String(classname);
		this.pkgname = new String(pkgname);
	}
}
