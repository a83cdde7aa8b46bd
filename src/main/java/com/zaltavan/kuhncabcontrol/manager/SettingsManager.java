/*
 * Gets and sets the server IP, port and debug flag, each through a SharedPreferences object the
 * caller passes in, so this single instance keeps no settings of its own. With a null preferences
 * object every getter returns a fallback (false, 0 or "") and every setter does nothing.
 */
package com.zaltavan.kuhncabcontrol.manager;

import static com.zaltavan.kuhncabcontrol.constants.Constants.SERVER_DEBUG_MODE_PREFERENCE;
import static com.zaltavan.kuhncabcontrol.constants.Constants.SERVER_IP_PORT_PREFERENCE;
import static com.zaltavan.kuhncabcontrol.constants.Constants.SERVER_IP_PREFERENCE;

import android.content.SharedPreferences;

/**
 * Singleton manager to get/set app settings
 */
public class SettingsManager {

	/**
	 * Created lazily by getInstance; the synchronized method keeps two threads from each building
	 * one.
	 */
	private static SettingsManager current;
	
	private SettingsManager() {

	}
	
	/**
	 * Singleton instance
	 *
	 */
	public static synchronized SettingsManager getInstance() {
		if(current==null) {
			current = new SettingsManager();
		}
		return current;
	}
	
	public boolean isDebugMode(SharedPreferences settings)
	{
		if(settings != null) {
			return settings.getBoolean(SERVER_DEBUG_MODE_PREFERENCE, false);
        }
		return false;
	}
	
	public void setDebugMode(boolean isDebugMode, SharedPreferences settings){
		if(settings != null) {
			SharedPreferences.Editor editor = settings.edit();
	        editor.putBoolean(SERVER_DEBUG_MODE_PREFERENCE, isDebugMode);
	        // commit writes to storage synchronously, so the new value is on disk before this
	        // method returns.
	        editor.commit();
        }
	}
	
	public void setPort(int newPort, SharedPreferences settings){
		if(settings != null) {
			SharedPreferences.Editor editor = settings.edit();
	        editor.putInt(SERVER_IP_PORT_PREFERENCE, newPort);
	        editor.commit();
        }
	}
	
	public int getPort(SharedPreferences settings){
		if(settings != null) {
			// 5527 covers a stored file without the key, while the null case below gives 0.
			return settings.getInt(SERVER_IP_PORT_PREFERENCE, 5527);
		}
		return 0;
	}
	
	public String getIp(SharedPreferences settings)
	{
		if(settings != null) {
			// Without a saved address the app targets 192.168.1.1.
			return settings.getString(SERVER_IP_PREFERENCE, "192.168.1.1");
        }
		return "";
	}
	
	public void setIp(String newIp, SharedPreferences settings){
		if(settings != null) {
			SharedPreferences.Editor editor = settings.edit();
	        editor.putString(SERVER_IP_PREFERENCE, newIp);
	        editor.commit();
        }
	}

}
