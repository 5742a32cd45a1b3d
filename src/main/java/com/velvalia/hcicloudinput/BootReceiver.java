/*
 * Starts InputEasyService for any broadcast this receiver gets, whatever the intent's action,
 * using the receiving context.
 */
package com.velvalia.hcicloudinput;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 开机启动广播接收器
 * 
 */
public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // 启动InputEasyService
        Intent serviceIntent = new Intent(context, InputEasyService.class);
        context.startService(serviceIntent);
    }
}
