package com.brivomex.kodable.main;

import java.io.InputStream;
import java.util.Scanner;

/**
 * Settings read from kodable.props by init, and the platform flags that KGame sets.
 */
public class K {

	public static boolean production = true;
	public static boolean god = false;
	public static boolean moreInfoVisible = false;
	public static String version;
	public static String api_url;
	public static String api_token;
	public static String mixpanel_url;
	public static String mixpanel_token;
	// Crash reporting is built by the launchers before init runs, so it is read from the same
	// file here, off the classpath.
	public static String sentry_dsn = readDsn();

	public static String platform = "";
	public static String os = "";
	public static boolean isAndroid, isDesktop, isHeadless, isWeb, isIOS, isTouchScreen;
	public static boolean isOnline = false;
	public static boolean isUnreleasedVersion = false;

	/**
	 * Reads key=value lines; blank lines and lines starting with # are skipped.
	 */
	public static void init(String props) {
		for (String line : props.split("\n")) {
			line = line.trim();
			int eq = line.indexOf('=');
			if (line.isEmpty() || line.startsWith("#") || eq < 0)
				continue;
			set(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
		}
	}

	private static void set(String key, String value) {
		switch (key) {
		case "production": production = Boolean.parseBoolean(value); break;
		case "god": god = Boolean.parseBoolean(value); break;
		case "more_info_visible": moreInfoVisible = Boolean.parseBoolean(value); break;
		case "version": version = value; break;
		case "api_url": api_url = value; break;
		case "api_token": api_token = value; break;
		case "mixpanel_url": mixpanel_url = value; break;
		case "mixpanel_token": mixpanel_token = value; break;
		case "sentry_dsn": sentry_dsn = value; break;
		default: break;
		}
	}

	private static String readDsn() {
		try (InputStream in = K.class.getClassLoader().getResourceAsStream("kodable.props")) {
			init(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		} catch (Exception e) {
			// no settings file on the classpath: init sets it later
		}
		return sentry_dsn;
	}

	public static void setApiUrl(String url) {
		api_url = url;
	}

	public static boolean isMoreInfoVisible() {
		return moreInfoVisible;
	}
}
