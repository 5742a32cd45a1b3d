/*
 * Persists the SDK's device and login state in one private SharedPreferences file named "pref",
 * through a lazily created single instance. InitHandler writes the device-level eid, txid and
 * binding flag. After a successful bind, BindHandler copies those IDs into separate login_ keys
 * and saves the account, password and token beside them. Every setter and remover calls commit(),
 * so each write finishes on the calling thread before it returns, and its boolean result is
 * dropped.
 */
package com.alrilio.txboss.account.db;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

	private SharedPreferences preferences;
	/**
	 * Created on the first getInstance call; later calls return it and ignore the context they
	 * pass.
	 */
	private static PreferenceHelper instance;

	public static PreferenceHelper getInstance(Context context) {
		if (instance == null) {
			instance = new PreferenceHelper(context);
		}
		return instance;
	}

	private PreferenceHelper(Context context) {
		preferences = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
	}

	public boolean isBinded() {
		return preferences.getBoolean("device_binded", false);
	}

	public void setBinded(boolean binded) {
		preferences.edit().putBoolean("device_binded", binded).commit();
	}
	
	/**
	 * Returns 0 when nothing has been stored; the same 0 default applies to every int key here.
	 */
	public int getTXID() {
		return preferences.getInt("txid", 0);
	}

	public void setTXID(int txid) {
		preferences.edit().putInt("txid", txid).commit();
	}
	
	public int getLoginTXID(){
		return preferences.getInt("login_txid", 0);
	}

	public void setLoginTXID(int txid){
		preferences.edit().putInt("login_txid", txid).commit();
	}
	
	public void removeTXID() {
		preferences.edit().remove("txid").commit();
	}
	
	public void removeLoginTXID(){
		preferences.edit().remove("login_txid").commit();
	}

	public int getEID() {
		return preferences.getInt("eid", 0);
	}
	
	public void setEID(int eid) {
		preferences.edit().putInt("eid", eid).commit();
	}
	
	public int getLoginEID(){
		return preferences.getInt("login_eid", 0);
	}

	public void setLoginEID(int eid){
		preferences.edit().putInt("login_eid", eid).commit();
	}	
	
	public void removeEID() {
		preferences.edit().remove("eid").commit();
	}
	
	public void removeLoginEID(){
		preferences.edit().remove("login_eid").commit();
	}

	/**
	 * Defaults to an empty string, while the login account and password default to null, so
	 * callers must check each case differently.
	 */
	public String getToken() {
		return preferences.getString("token", "");
	}

	public void setToken(String token) {
		preferences.edit().putString("token", token).commit();
	}
	
	public void removeToken() {
		preferences.edit().remove("token").commit();
	}
	
	public String getLoginAccount(){
		return preferences.getString("login_account", null);
	}
	
	public void setLoginAccount(String account){
		preferences.edit().putString("login_account", account).commit();
	}
	
	public void removeLoginAccount(){
		preferences.edit().remove("login_account").commit();
	}
	
	public void setLoginPassword(String password){
		preferences.edit().putString("login_password", password).commit();
	}
	
	public String getLoginPassword(){
		return preferences.getString("login_password", null);
	}
	
	public void removeLoginPassword(){
		preferences.edit().remove("login_password").commit();
	}

	/**
	 * 删除所有登录信息
	 */
	public void removeLoginInfo(){
		// Removes the five login keys but keeps txid, eid and device_binded, so the device-level
		// state written by initialization survives.
		removeLoginAccount();
		removeLoginPassword();
		removeLoginTXID();
		removeLoginEID();
		removeToken();
	}
	
	/**
	 * Unlike removeLoginInfo, this wipes every key in the file, including the binding flag and the
	 * device IDs.
	 */
	public void clear() {
		preferences.edit().clear().commit();
	}

}
