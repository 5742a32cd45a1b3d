/*
 * Resolves resource ids at runtime from a name and resource type in the application's own package,
 * using Resources.getIdentifier. The lookup returns 0 when no resource of that name and type
 * exists, so callers get 0 rather than an exception.
 */
package com.velvalia.hcicloudui.recorder;

import android.content.Context;
import android.content.res.Resources;

public class IdLoader {

	private String packageName;
	private Resources res;
	
	public IdLoader(Context mContext){
		// The context is read once; its Resources and package name are cached for every later
		// lookup.
		res = mContext.getResources();
		packageName =  mContext.getPackageName();
	}
	
	public int getLayout(String name){
		return res.getIdentifier(name, "layout", packageName);
	}

	public int getDrawable(String name){
		return res.getIdentifier(name, "drawable", packageName);
	}
	
	public int getString(String name){
		return res.getIdentifier(name, "string", packageName);
	}
	
	public int getDimen(String name){
		return res.getIdentifier(name, "dimen", packageName);
	}

	public int getColor(String name){
		return res.getIdentifier(name, "color", packageName);
	}
	
	public int getId(String name){
		return res.getIdentifier(name, "id", packageName);
	}
	
	public int getStyle(String name){
		return res.getIdentifier(name, "style", packageName);
	}
	
}
