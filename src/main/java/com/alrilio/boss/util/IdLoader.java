/*
 * Looks up resource IDs by name at run time, using the Resources and package name captured once
 * from the Context; each getter passes the name and one fixed resource type to getIdentifier.
 */
package com.alrilio.boss.util;

import android.content.Context;
import android.content.res.Resources;

public class IdLoader {
	
	private Resources res;
	
	private String packageName;
	
	public IdLoader(Context context) {
		res = context.getResources();
		packageName = context.getPackageName();
	}
	
	public int getLayout(String name) {
		// Returns 0 when no layout of that name exists in the package; the other getters behave
		// the same for their own resource types.
		return res.getIdentifier(name, "layout", packageName);
	}
	
	public int getDrawable(String name) {
		return res.getIdentifier(name, "drawable", packageName);
	}
	
	public int getString(String name) {
		return res.getIdentifier(name, "string", packageName);
	}
	
	public int getDimen(String name) {
		return res.getIdentifier(name, "dimen", packageName);
	}
	
	public int getColor(String name) {
		return res.getIdentifier(name, "color", packageName);
	}
	
	public int getId(String name) {
		return res.getIdentifier(name, "id", packageName);
	}
	
	public int getStyle(String name) {
		return res.getIdentifier(name, "style", packageName);
	}
}
