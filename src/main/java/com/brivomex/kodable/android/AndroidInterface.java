package com.brivomex.kodable.android;

import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.Base64Coder;
import com.brivomex.kodable.GeneralInterface;
import com.brivomex.kodable.data.ProxySettings;
import com.brivomex.kodable.data.SyncPreferences;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

public class AndroidInterface extends GeneralInterface {
	private boolean proxySet;

	@Override
	public void runInThread(Runnable runnable) {
		new Thread(runnable).start();
	}

	@Override
	public String getProxyHost() {
		return new SyncPreferences("proxy").getString("host");
	}

	@Override
	public String getProxyPort() {
		return new SyncPreferences("proxy").getString("port");
	}

	@Override
	public void saveProxySettings(String host, String port, String username, String password) {
		SyncPreferences prefs = new SyncPreferences("proxy");
		prefs.putString("host", host);
		prefs.putString("port", port);
		prefs.putString("username", username);
		prefs.putString("password", password);
		prefs.flush();
	}

	@Override
	public ProxySettings loadProxySettings() {
		SyncPreferences prefs = new SyncPreferences("proxy");
		return !prefs.contains("host") ? null : new ProxySettings(prefs.getString("host"), prefs.getString("port"), prefs.getString("username"), prefs.getString("password"));
	}

	/**
	 * The request goes through the proxy as the process's http and https proxy, with the user name
	 * and password as its Basic proxy credentials. An https request tunnels through the proxy, and
	 * a header of its own would reach the server, so there they answer the proxy's challenge
	 * instead. With no host, a proxy set here earlier is cleared.
	 */
	@Override
	public void addProxySettingsToHttpRequest(Net.HttpRequest httpRequest, ProxySettings proxySettings) {
		boolean useProxy = proxySettings != null && !proxySettings.getHost().isEmpty();
		for (String scheme : new String[] { "http", "https" }) {
			if (useProxy) {
				System.setProperty(scheme + ".proxyHost", proxySettings.getHost());
				System.setProperty(scheme + ".proxyPort", proxySettings.getPort());
			} else if (proxySet) {
				System.clearProperty(scheme + ".proxyHost");
				System.clearProperty(scheme + ".proxyPort");
			}
		}
		proxySet = useProxy;
		if (useProxy && !proxySettings.getUsername().isEmpty()) {
			if (httpRequest.getUrl().startsWith("https")) {
				final PasswordAuthentication credentials = new PasswordAuthentication(proxySettings.getUsername(), proxySettings.getPassword().toCharArray());
				Authenticator.setDefault(new Authenticator() {
					@Override
					protected PasswordAuthentication getPasswordAuthentication() {
						return getRequestorType() == RequestorType.PROXY ? credentials : null;
					}
				});
			} else {
				httpRequest.setHeader("Proxy-Authorization", "Basic " + Base64Coder.encodeString(proxySettings.getUsername() + ":" + proxySettings.getPassword()));
			}
		}
	}
}
