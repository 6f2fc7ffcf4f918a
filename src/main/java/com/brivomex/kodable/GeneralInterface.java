/*
 * Default platform hooks that a platform subclass can override. Most defaults do nothing or return
 * null or an empty string; gotoUrl opens the link through Gdx.net and consoleLog writes to the
 * libGDX log.
 */
package com.brivomex.kodable;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.brivomex.kodable.data.ProxySettings;

public abstract class GeneralInterface {

	public void setCursor(String url, float hotspotX, float hotspotY) {
	}

	public String getUrlStudentCode() {
		// KGame.initWebGame passes this value straight to the student lookup.
		return null;
	}

	public void gotoUrl(String url) {
		Gdx.net.openURI(url);
	}
	
	public void startDebugger() {
		
	}
	
	public void consoleLog(String msg) {
		Gdx.app.log("GeneralLog", msg);
	}

	public String getProxySettings () {
		return "";
	}
	
	public String getProxyHost() {
		return "";
	}
	
	public String getProxyPort() {
		return "";
	}
	
	public void setProxyHost(String hostname, String port) {
	}

	public void addProxySettingsToHttpRequest(Net.HttpRequest httpRequest, ProxySettings proxySettings) {
	}
	
	public void saveProxySettings(String host, String port, String username, String password) {
		
	}

	public ProxySettings loadProxySettings() {
		return null;
	}

	public String getApiUrl() {
		// An empty result makes KGame keep the API URL already in K.
		return "";
	}
	
	/**
	 * The default does not run the runnable at all.
	 */
	public void runInThread(Runnable r) {
	}
	
}
