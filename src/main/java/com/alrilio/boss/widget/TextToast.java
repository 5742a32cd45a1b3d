/*
 * Shows short or long toasts through one reused Toast, so a new call replaces the text of the
 * current toast rather than queueing another. The available flag silences showToast and
 * showLongToast, and printText also echoes showToast text to standard output.
 */
package com.alrilio.boss.widget;

import android.content.Context;
import android.widget.Toast;

public class TextToast {
	
	private Toast toast;
	private Context context;
	private boolean available;
	private boolean printText;
	
	public TextToast(Context context) {
		this.context = context;
		// Created long with empty text; show(...) keeps whatever duration the last showToast or
		// showLongToast call set.
		this.toast = Toast.makeText(context, "", Toast.LENGTH_LONG);
		this.available = true;
	}
	
	/**
	 * 短提示框
	 * @param text
	 */
	public void showToast(String text) {
		if(!available) {
			return;
		}
		
		if (printText) {
			System.out.println(text);
		}
		
		toast.setText(text);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
	
	public void showToast(int id) {
		showToast(context.getResources().getString(id));
	}
	
	/**
	 * 长提示框
	 * @param text
	 */
	public void showLongToast(String text) {
		if(!available) {
			return;
		}
		toast.setText(text);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}
	
	public void showLongToast(int id) {
		showLongToast(context.getResources().getString(id));
	}
	
	/**
	 * 是否可用
	 * @param isAvailable
	 */
	public void setAvailable(boolean isAvailable) {
		this.available = isAvailable;
	}
	
	/**
	 * 设置是否打印文本
	 * @param isPrint 是否打印文本
	 */
	public void setPrintText(boolean isPrint) {
		this.printText = isPrint;
	}
	
	/**
	 * Ignores the available flag and never prints the text.
	 */
	public void show(String text) {
		toast.setText(text);
		toast.show();
	}
	
	public void show(int id) {
		toast.setText(this.context.getResources().getString(id));
		toast.show();
	}
}
