/*
 * Static logging helpers that forward to the libGDX log and keep a text history, newest entry
 * first, which CrashMessage copies into crash reports. logTime reports the milliseconds since the
 * last startLogTime or since the class loaded.
 */
package com.brivomex.kodable;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.TimeUtils;

import java.sql.Timestamp;
import java.util.Date;

public class Debug {

	private static long startTime = TimeUtils.millis();
	
	public static String history = ""; 
	
	private static void log(String tag, String message) {
		Timestamp s = new Timestamp((new Date()).getTime());
		// Each entry is prepended, so the history reads newest first.
		history = "["+s.toGMTString()+"]  - "+"["+tag+"] " + message + "\n"+ history;
	}
	
	public static void debug(String tag, String message) {
		// Gdx.app.debug is filtered by the log level, but the history records the message whatever
		// the level.
		Gdx.app.debug(tag, message);
		log(tag, message);
	}
	
	public static void error(String tag, String message) {
		Gdx.app.error(tag, message.toString());
		log(tag, message.toString());
		
	}

	public static void startLogTime() {
		Gdx.app.log("Debug", "Restarting the log time");
		startTime = TimeUtils.millis();
	}
	
	public static void logTime(String tag) {
		
		long currentTime = TimeUtils.millis();
		long delta = currentTime - startTime;
		Gdx.app.log(tag, delta + " milliseconds since start");
	}

}
