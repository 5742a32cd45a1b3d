/*
 * Describes the device hardware and OS. An instance is either filled by newInstance from
 * android.os.Build and Util measurements, or set field by field through its accessors.
 */
package com.alrilio.txboss.account.entity;

import android.content.Context;
import android.os.Build;

import com.alrilio.txboss.account.util.Util;

public class ETypeInfo {
	
	private String model;
	private String vendor;
	private int screen_width;
	private int screen_height;
	private String cpu_model;
	private String os;
	private String os_version;
	private int ram;
	private int rom;
	private String bt_version;
	private int id;
	
	/**
	 * Reads each value once, at call time. os is always the literal "android" and bt_version is
	 * left empty. id is never assigned here, so it stays 0 until setId is called.
	 */
	public static final ETypeInfo newInstance(Context context){
		ETypeInfo info = new ETypeInfo();
		info.model = Build.MODEL;
		info.vendor = Build.MANUFACTURER;
		info.screen_width = Util.screenWidth(context);
		info.screen_height = Util.screenHeight(context);
		// Build.CPU_ABI reports only the primary ABI of the device.
		info.cpu_model = Build.CPU_ABI;
		info.os = "android";
		// Build.VERSION.SDK is the API level as a string, not the release name.
		info.os_version = Build.VERSION.SDK;
		info.ram = Util.getTotalRamSize();
		info.rom = Util.getTotalRomSize();
		info.bt_version = "";
		return info;		
	}
	
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public String getVendor() {
		return vendor;
	}
	public void setVendor(String vendor) {
		this.vendor = vendor;
	}
	public int getScreen_width() {
		return screen_width;
	}
	public void setScreen_width(int screen_width) {
		this.screen_width = screen_width;
	}
	public int getScreen_height() {
		return screen_height;
	}
	public void setScreen_height(int screen_height) {
		this.screen_height = screen_height;
	}
	public String getCpu_model() {
		return cpu_model;
	}
	public void setCpu_model(String cpu_model) {
		this.cpu_model = cpu_model;
	}
	public String getOs() {
		return os;
	}
	public void setOs(String os) {
		this.os = os;
	}
	public String getOs_version() {
		return os_version;
	}
	public void setOs_version(String os_version) {
		this.os_version = os_version;
	}
	public int getRam() {
		return ram;
	}
	public void setRam(int ram) {
		this.ram = ram;
	}
	public int getRom() {
		return rom;
	}
	public void setRom(int rom) {
		this.rom = rom;
	}
	public String getBt_version() {
		return bt_version;
	}
	public void setBt_version(String bt_version) {
		this.bt_version = bt_version;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
}
