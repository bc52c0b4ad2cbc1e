/*
 * Stores the flash and screen toggles as two booleans in the default shared preferences, both
 * reading false when never saved.
 */
package com.aldalio.flashlighttool;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppSettings {

	private SharedPreferences _prefs;
	/**
	 * Created once in the constructor; setters stage values here, and the getters, which read
	 * _prefs, keep returning the old values until save commits.
	 */
	private SharedPreferences.Editor _editor;
	
	private Context _context;
	
	private final String FLASH_ON = "flashOn";
	private final String SCREEN_ON = "screenOn";
	
	public AppSettings(Context context) {
		_context = context;
		_prefs = PreferenceManager.getDefaultSharedPreferences(_context);
		_editor = _prefs.edit();
	}
	
	public void save(){
		_editor.commit();
	}
	
	public void setFlashOn(boolean _flashOn) {
		_editor.putBoolean(FLASH_ON, _flashOn);
	}

	public boolean isFlashOn() {
		return _prefs.getBoolean(FLASH_ON, false);
	}
	
	public void setScreenOn(boolean _screenOn){
		_editor.putBoolean(SCREEN_ON, _screenOn);
	}
	
	public boolean isScreenOn() {
		return _prefs.getBoolean(SCREEN_ON, false);
	}
	
}
