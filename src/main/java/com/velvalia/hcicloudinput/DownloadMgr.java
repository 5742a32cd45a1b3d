/*
 * Creates one shared download manager on first use, which keeps the Context given to init.
 * downloadFile needs that Context to write into app-private storage. downloadFile fetches a URL
 * over HTTP and streams the body into a private file. It then reads back the start of that file
 * and logs it. Any exception is caught and only logged.
 */
package com.velvalia.hcicloudinput;

import android.content.Context;
import android.os.Handler;

import com.velvalia.util.debug.JTLog;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadMgr {
    
    private static final String TAG = "DownloadMgr";
    private static DownloadMgr sDownloadMgr = null;
    private Context mContext;
    
    
    /*
     * 目标URL
     */
    public static final String TARGET = "http://www.update.example";
    
    protected DownloadMgr() {
        
    }
    
    /**
     * Creates the instance on the first call; later calls return that same object, so the Context
     * from init stays with it.
     */
    public static DownloadMgr instance() {
        if (null == sDownloadMgr) {
            sDownloadMgr = new DownloadMgr();
        }
        
        return sDownloadMgr;
    }
    
    public void init(Context context) {
        mContext = context;
    }
    
    public void startDownloadUpdateRequest(Handler handler) {
        
    }
    
    public void startSkinDownloadRequest() {
    }
    
    public void startInputEasyUpdateRequest() {
    }
    
    public void startUpdate() {
        
    }
    
    private boolean checkAvailable(String urlLink) {
        
        return false;
    }
    
    private void downloadFile(String fileURLStr, String fileName) {
        try {
            URL url = new URL(fileURLStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();

            // MODE_PRIVATE replaces any existing file of that name and leaves it readable only by
            // this app.
            FileOutputStream fos = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
            byte[] buffer = new byte[1024];
            int len = 0;
            // read returns -1 at end of stream; the loop stops on any value of 0 or less and
            // copies exactly len bytes each pass.
            while ((len = is.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
            }
            fos.close();
            is.close();

            // Reopens the file just written and reads at most one buffer. Only the first 1024
            // bytes are logged, decoded with the platform default charset.
            FileInputStream fis = mContext.openFileInput(fileName);
            len = fis.read(buffer);
            if (len > 0) {
                JTLog.i(TAG, "down file: " + new String(buffer, 0, len));
            }
        } catch (Exception e) {
            JTLog.i(TAG, "catch exception: " + e.getMessage());
        }
    }

}
