/*
 * Captures uncaught exceptions and turns them into CrashMessage snapshots for a platform subclass
 * to deliver. The installed default handler prints the trace, builds a CrashMessage through
 * sendException(Throwable), and then ends the process with status 0. A CrashMessage copies the
 * version, OS, platform, local time, heap size, the Debug log history, the current screen's simple
 * class name and the active student's code.
 */
package com.brivomex.kodable;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.brivomex.kodable.main.K;

import java.sql.Timestamp;
import java.util.Date;

public abstract class CrashReporting {
	
	protected abstract void sendException(CrashMessage message);
	
	public void addCrashReportingToThisThead() {
		// A default handler covers every thread that has no handler of its own, not only the
		// calling thread.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				e.printStackTrace();
				sendException(e);
				System.exit(0);
			}
		});

	}
	
	public void sendException(Throwable t) {
		CrashMessage message = new CrashMessage(t);
		sendException(message);
	}
	
	/**
	 * Throws only outside production; in production the message is dropped.
	 */
	public void throwException(String error) {
		if (!K.production) {
			throw new GdxRuntimeException(error);
		}
	}
	
	public class CrashMessage {
		
		public final String version;
		public final String screen;
		public final Throwable exception;
		public final String os;
		public final String platform;
		public final String log;
		public final String studentCode;
		public final String heap;
		public final String localTime; 
		
		public CrashMessage(Throwable exception) {
			this.exception = exception;
			this.version = K.version;
			this.os = K.os;
			this.platform = K.platform;
			this.localTime = (new Timestamp((new Date()).getTime())).toGMTString();
			// The heap size in bytes goes through two integer divisions by 1024, so 52,428,800
			// bytes gives "50MB".
			this.heap = (Gdx.app.getJavaHeap() / 1024 / 1024)+"MB";
			this.log = Debug.history;
			if (Main.game.getScreen() != null) {
				String full = Main.game.getScreen().getClass().getName();
				// Keeps the text after the last dot. A name with no dot gives an index of -1, so
				// substring(0) keeps the whole name.
				String subName = full.substring(full.lastIndexOf(".")+1);
				this.screen = subName;
			} else {
				this.screen = "none";
			}
			// "none" stands in when no screen or profile is active.
			if (Main.game.getProfile() != null) {
				studentCode = Main.game.getProfile().getStudent().getStudentCode();
			} else {
				studentCode = "none";
			}
		}
		
	}
	
	
}
