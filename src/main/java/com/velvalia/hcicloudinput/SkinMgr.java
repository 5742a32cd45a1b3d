/*
 * Manages input-method skins through SharedPreferences. One file, "LocalSkin", holds the skin list
 * as a count plus names joined by a full-width comma, and also the current skin. Each skin also
 * has its own file, named after the skin, that holds its setup flag and its class, package and apk
 * names. getList drives the flow: checkLoaclApk rebuilds the list from installed activities and
 * seeds per-skin files, getLocalSkinPre splits the list back, and ReadConfig loads each skin into
 * the shared mSkPre record. That record is read by getSkinPre and saveConfig and overwritten by
 * setSkinPre, so whichever ReadConfig ran last decides what they see. setupAPK hands an apk from
 * external storage to the system installer.
 */
package com.velvalia.hcicloudinput;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;

import com.velvalia.util.debug.JTLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SkinMgr 
{
	/**
	 * Single shared record filled by ReadConfig or setDefSkinConfig; setSkinPre and saveConfig
	 * work on it in place, so one of those two must have run first.
	 */
	private SkinPreference mSkPre;
	private Context mService;
	/**
	 * Not read or written anywhere in this class.
	 */
	public static boolean mNeedReset = false;
	/**
	 * Name of the preferences file holding "count", the joined "name" list and the current skin
	 * under tagCurnt.
	 */
	private static final String tagLocal     = "LocalSkin";
	private static final String tagCurnt     = "CRNTSKIN";
	private static final String tagSKname  = "SKNAME";  //皮肤名称
    private static final String tagApkname = "APKNAME"; //皮肤apk包名
	/**
	 * Keys inside each per-skin file; tagIsUsed is written only by setDefSkinConfig.
	 */
	private static final String tagIsSetup  = "SETUP";
	private static final String tagClassname = "CLASSNAME";
    private static final String tagPkgname = "PACKAGENAME";
	private static final String tagIsUsed = "USED";
	
	public SkinMgr(Context service)
	{	
		mService = service;
	}

    /**
     * Queries every activity answering ACTION_MAIN with no category filter; the empty list created
     * first is simply replaced by the query result.
     */
    private List<ResolveInfo> LoadApps() {

        Intent mainIntent = new Intent(Intent.ACTION_MAIN,null);

        List<ResolveInfo> apps = new ArrayList<ResolveInfo>();

        apps = mService.getPackageManager().queryIntentActivities(mainIntent, 0);

        return apps;
    }
    
    /**
     * Splits on the full-width comma "，", not an ASCII comma, by cutting off the text before the
     * first separator on each pass. For example "A，B，C" gives [A, B, C], an empty string gives
     * [""], and a trailing separator gives a trailing "".
     */
    private List<String> parseName(String sName)
    {
        List<String> ls = new ArrayList<String>();
        StringBuffer sb = new StringBuffer(sName);
        while(true)
        {
            String strTmp = new String();
            int pos = sb.indexOf("，") ;
            if(pos == -1)
            {
                ls.add(sb.toString());
                return ls;
            }
            strTmp = sb.substring(0, pos);
            
            ls.add(strTmp);
           int length = sb.length();
            // Replaces the whole buffer with the text after the separator, so the next indexOf
            // finds the following one.
            sb.replace(0, length, sb.substring(pos+1));
        }
    }
    
	/**
	 * Loads the file named by key into mSkPre, using empty strings and false when it is missing.
	 * It returns true only when a non-empty class name was stored; a key containing the default
	 * name returns false even though mSkPre is still loaded.
	 */
	public boolean ReadConfig(String key)
	{
		boolean bComplete =false;
		if(null!=key && key.contains("默认皮肤"))
		{
	        SharedPreferences mkPrf = mService.getSharedPreferences(key,Context.MODE_PRIVATE );
	        boolean bSetup	  = mkPrf.getBoolean(tagIsSetup, false);
	        String skInName = mkPrf.getString(tagSKname,"");
	        String apkName  = mkPrf.getString(tagApkname,"");
	        String className  = mkPrf.getString(tagClassname,"");
            String pkgName  = mkPrf.getString(tagPkgname,"");
	        mSkPre= new SkinPreference(skInName,apkName,bSetup,className,pkgName);       
	        bComplete = false;
		}
		else
		{
	        SharedPreferences mkPrf = mService.getSharedPreferences(key,Context.MODE_PRIVATE);
	        boolean bSetup	  = mkPrf.getBoolean(tagIsSetup, false);
	        String skInName = mkPrf.getString(tagSKname,"");
	        String apkName  = mkPrf.getString(tagApkname,"");
	        String className  = mkPrf.getString(tagClassname,"");
	        String pkgName  = mkPrf.getString(tagPkgname,"");
	        mSkPre= new SkinPreference(skInName,apkName,bSetup,className,pkgName);       
	        // A skin counts as configured once checkLoaclApk or setSkinPre has saved its activity
	        // class name.
	        if(className.length()==0)
	        {		        	
	        	bComplete = false;
	        }
	        else
	        {
	        	bComplete = true;
	        }
		}
        return bComplete;
	}
	
	public void checkLoaclApk()
	{
        List<ResolveInfo> listPkgs = new ArrayList<ResolveInfo>();

        //获取应用列表
        listPkgs = LoadApps();
        List<String> listName = new ArrayList<String>();
        List<String> listClassName = new ArrayList<String>();
        List<String> listPkgName = new ArrayList<String>();
        String strClassName = new String();
        String strPkgName = new String();
       ResolveInfo app;
       for(int i=0;i<listPkgs.size();i++)
    	{
    		app=listPkgs.get(i);
	          strClassName = app.activityInfo.name;
	          strPkgName = app.activityInfo.applicationInfo.packageName;
	
	          // Only activities whose class name contains this prefix are treated as skins, and
	          // each one's label becomes the skin name.
	          if(null != strClassName && strClassName.contains("com.inputeasy.skinpkg"))
	          {		
	        	  listName.add(app.activityInfo.loadLabel(mService.getPackageManager()).toString());
	        	  listClassName.add(strClassName);
	        	  listPkgName.add(strPkgName);
	          }
    	}

       // 当前皮肤未安装时恢复为默认皮肤
       
       boolean bExist =  listName.contains(getCurrentSkinPre());
        if(!bExist)
        {
        	setCurrentSkinPre("默认皮肤");
        }
       
       // For example, labels X and Y are stored as the default name, X and Y joined by "，", with
       // count 3.
       if(listName.size()>0)
       {
	       String strName = new String();
	       strName +="默认皮肤，";
	       int i=0;
	       for(i=0;i<listName.size()-1;i++)
	       {
	    	   strName += listName.get(i);
	    	   
	    	   strName += "，";
	       }
	       strName+=listName.get(i);
	       setLocalSkinPre(listName.size()+1,strName);
       }
       else
       {
           setLocalSkinPre(1,"默认皮肤");
       }
      
       // The default name is prepended so entries here line up with the scanned lists at offset
       // one. Skins lacking a stored class name get a file written with a null apk name and setup
       // set to true.
       List<String> skinList = new ArrayList<String>(listName);
       skinList.add(0, "默认皮肤");
       
       for(int i=0;i<skinList.size();i++)
       {
    	   if(!skinList.get(i).contains("默认皮肤"))
    	   {
	    	   boolean configured = ReadConfig(skinList.get(i));
	    	   if(configured == false)
	    	   {    		   
	    		   // skinList is the default followed by listName in scan order, so i-1 indexes the
	    		   // scanned lists.
	    		   setSkinPre(skinList.get(i),null,listClassName.get(i-1),listPkgName.get(i-1),true,true);
	    	   }
    	   }
       }
	}

	public String getCurrentSkinPre()
	{
		  SharedPreferences skinpf = mService.getSharedPreferences(tagLocal,Context.MODE_PRIVATE );
		  // Falls back to the default name when no current skin was ever stored.
		  return skinpf.getString(tagCurnt, "默认皮肤");
	}

	/**
	 * checkLoaclApk runs first, so the list and the per-skin files exist before they are read. The
	 * default item uses this app's own icon, is always marked as set up, and takes the place of
	 * index 0 in the stored list.
	 */
	public List<SkinListItem> getList()
	{
		List<SkinListItem> list = new ArrayList<SkinListItem>();
		//( 1 ) check if there is some skin.apk in device
		checkLoaclApk();
		//( 2 ) read local skin info
		List<String> preInfList = getLocalSkinPre();
		//( 3 )read local skin skin list item
		boolean b = ReadConfig("默认皮肤");
		String strCurrent = getCurrentSkinPre();
		list.add(new SkinListItem("默认皮肤", true, strCurrent.equals("默认皮肤"),
				mService.getApplicationInfo().loadIcon(mService.getPackageManager())));
		String skinName =null;
		for(int i=1;i<preInfList.size();i++)
		{
			skinName = preInfList.get(i);
			// Skins with no stored class name are left out of the returned list.
			if(ReadConfig(skinName)==true)
			{
				Drawable icon = null;
				try {
					// The icon stays null if the skin's package is no longer installed.
					icon = mService.getPackageManager().getApplicationIcon(mSkPre.pkgname);
				} catch (PackageManager.NameNotFoundException e) {
				}
				list.add(new SkinListItem(skinName, mSkPre.isSetup, skinName.equals(strCurrent), icon));
			}
		}
		//( 4 )return list item 

		return list;
	}
	
	public List<String> getLocalSkinPre()
	{
		//store local skin list 
		List<String> list = new ArrayList<String>();
        SharedPreferences skinpf = mService.getSharedPreferences(tagLocal, Context.MODE_PRIVATE);
        // A missing or 1 count means only the default skin, so that branch rewrites count and name
        // to that single entry.
        int num = skinpf.getInt("count",1);
        //only the default skin is recorded
        if(num==1)
        {
        	list.add("默认皮肤");
    		SharedPreferences sharedPre = mService.getSharedPreferences(
    				tagLocal,Context.MODE_PRIVATE);            
    		SharedPreferences.Editor et = sharedPre.edit();
    		et.putInt	("count", 1);
    		et.putString("name",  "默认皮肤");
    		et.commit();
        }
        else
        {
            String sName = skinpf.getString("name", "默认皮肤");
    		list = parseName(sName);
        }
		return list;
	}
	
	public SkinPreference getSkinPre(boolean update,String configId)
	{
		// With update false, this returns whatever record was loaded last, which may belong to
		// another skin.
		if(update == true)
		{
			boolean bok = ReadConfig(configId);
		}
		return mSkPre;
	}
	
	public void saveConfig(String configId)
	{
        // Writes mSkPre into the file named configId; configId is not checked against
        // mSkPre.skinName.
        SharedPreferences mkPrf = mService.getSharedPreferences(configId,Context.MODE_PRIVATE);
        SharedPreferences.Editor sharePrfEditor= mkPrf.edit();
        sharePrfEditor.putBoolean(tagIsSetup, mSkPre.isSetup);
        sharePrfEditor.putString(tagClassname,mSkPre.classname);
        sharePrfEditor.putString(tagSKname,mSkPre.skinName);
        sharePrfEditor.putString(tagApkname,mSkPre.apkName);
        sharePrfEditor.putString(tagPkgname,mSkPre.pkgname);
        sharePrfEditor.commit();
	}
	
	public void setCurrentSkinPre(String skinid)
	{
		SharedPreferences startSetup = mService.getSharedPreferences(tagLocal,Context.MODE_PRIVATE );
		SharedPreferences.Editor  editPre   = startSetup.edit();
		editPre.putString(tagCurnt, skinid);
		editPre.commit();		
	}
	
	public void setDefSkinConfig()
	{
        SharedPreferences mkPrf = mService.getSharedPreferences("默认皮肤",Context.MODE_PRIVATE);
        SharedPreferences.Editor sharePrfEditor= mkPrf.edit();
        sharePrfEditor.putString(tagSKname,"默认皮肤");  
        sharePrfEditor.putString(tagApkname,"");
        sharePrfEditor.putString(tagClassname,""); 
        sharePrfEditor.putString(tagPkgname,"");   
        sharePrfEditor.putBoolean(tagIsSetup,true);
        sharePrfEditor.putBoolean(tagIsUsed,true);
        sharePrfEditor.commit();
        // Also makes mSkPre the default record, so a later saveConfig stores these values.
        mSkPre = new SkinPreference("默认皮肤","",true,"","");
	}
	
	public void setLocalSkinPre(int num,String namestr)
	{
		SharedPreferences skinpf = mService.getSharedPreferences(tagLocal,Context.MODE_PRIVATE);  
		SharedPreferences.Editor sharedPre = skinpf.edit();
		// Exactly the default name resets count to 1 and the current skin to the default, but
		// leaves "name" as it was.
		if(namestr!=null && namestr.equals("默认皮肤"))
		{
			sharedPre.putString(tagCurnt,"默认皮肤");
			sharedPre.putInt("count", 1);
			sharedPre.commit();
		}
		else
		{

			List<String> listTmp = new ArrayList<String>();
			listTmp = parseName(namestr);
	        String strName = new String();
	        for(int i=0;i<listTmp.size();i++)
	        	JTLog.i("SKIN", "list["+i+"]:"+listTmp.get(i));
	        // The list is saved only when num matches the part count. For example, 3 with "A，B，C"
	        // is saved, while 2 with the same string writes nothing.
	        if(num==listTmp.size())
	        {
	        	sharedPre.putInt("count", num);
		       	int i=0;
		       	for(i=0;i<listTmp.size()-1;i++)
		       	{
		       		strName += listTmp.get(i);	    	   
		       		strName += "，";
		       	}
		      	strName+=listTmp.get(i);
			    JTLog.i("SKIN", "item:"+strName);
		      	sharedPre.putString("name", strName);
		      	sharedPre.commit();
	        }
		}
	}
	
	/**
	 * Overwrites mSkPre's fields in place and, when save is true, persists them to the file named
	 * by name.
	 */
	public void setSkinPre(String name,String apkname, String classname,String pkgname,boolean needSetup,boolean save)
	{
		mSkPre.skinName= name;
		mSkPre.apkName = apkname;
		mSkPre.classname = classname;
		mSkPre.pkgname = pkgname;
		mSkPre.isSetup = needSetup;
		if(save==true)
			saveConfig(name);
	}
	
	public void setupAPK(String strApkFilename)
	{
         // The name is resolved against the external storage root; the file's existence is not
         // checked before ACTION_VIEW with the apk MIME type is started.
         String filename=Environment.getExternalStorageDirectory()+ "/" + strApkFilename;

         //安装应用
         Intent intent = new Intent(Intent.ACTION_VIEW);
         Uri data=Uri.fromFile(new File(filename));


         intent.setDataAndType(data, "application/vnd.android.package-archive");

         mService.startActivity(intent);               
	}
}
