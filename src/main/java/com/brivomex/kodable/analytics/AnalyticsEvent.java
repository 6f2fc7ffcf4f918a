/*
 * Builds one analytics event as an event name plus a property map, serializes it to the send-event
 * JSON shape through a custom serializer, and posts it Base64-encoded in the URL query. The
 * constructor stamps identity and build fields into the map, toJson registers the serializer
 * before writing, and send calls toJson.
 */
package com.brivomex.kodable.analytics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.brivomex.kodable.Debug;
import com.brivomex.kodable.data.API;
import com.brivomex.kodable.main.K;

import java.util.HashMap;

public class AnalyticsEvent {

	private Json json = new Json();
	private String event;
	private HashMap<String, Object> properties;
	
	public AnalyticsEvent(String event, String distinctID, HashMap<String, Object> params) {
		// Gives standard JSON output without class-name tags; the custom serializer then decides
		// every field that is written.
		json.setTypeName(null);
		json.setUsePrototypes(false);
		json.setIgnoreUnknownFields(true);
		json.setOutputType(JsonWriter.OutputType.json);
		
		this.event = event;
		// The caller's map is kept by reference, so the keys added below also appear in it; a null
		// distinctID leaves that key out.
		properties = params;
		if (distinctID != null) properties.put("distinct_id", distinctID);
		properties.put("token", K.mixpanel_token);
		properties.put("Platform", K.platform);
		properties.put("Version", K.version);
		properties.put("OS", K.os);
	}
	
	public AnalyticsEvent(String event, String distinctID) {
		this(event, distinctID, new HashMap<String, Object>());
	}
	
	public String toJson() {
		// Registering here routes json.toJson to the write method below instead of reflecting over
		// this object's own fields.
		json.setSerializer(AnalyticsEvent.class, getSerializer());
		return json.toJson(this, AnalyticsEvent.class);
	}
	
	protected Json.Serializer<AnalyticsEvent> getSerializer() {
		return new Json.Serializer<AnalyticsEvent>() {
			@Override
			public void write(Json json, AnalyticsEvent object, Class knownType) {
				json.writeObjectStart();
				json.writeValue("event", event);
				json.writeObjectStart("properties");
				for (String key : properties.keySet()) {
					json.writeValue(key, properties.get(key));
				}
				json.writeObjectEnd();
				json.writeObjectEnd();
			}
			public AnalyticsEvent read(Json json, JsonValue jsonData, Class type) {
				return null;
			}
		};
	}
	
	/** Mixpanel Send Event json format:

		{ 	"event": MIXPANEL_EVENT, the string name of the event
			"properties": {
				"token": MIXPANEL_TOKEN,
				"distinct_id": MIXPANEL_ID, a unique id for each user,
				"Platform": "android, ios, desktop, html",
				additional properties of the event
			}
		} 
	 */
	public void send() {
		String postData = toJson();
		
		Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.POST);
		// Standard Base64 can contain +, / and =, which a query string would misread, so each is
		// percent-encoded; for example, a trailing "==" becomes "%3D%3D".
		httpRequest.setUrl(K.mixpanel_url + "?data=" + Base64Coder.encodeString(postData).replace("+", "%2B").replace("/", "%2F").replace("=", "%3D"));
		API.setRequestProxySettings(httpRequest);
		Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
			public void handleHttpResponse(Net.HttpResponse httpResponse) {
				Debug.debug("Analytics", "Event Sent ("+event+")");
			}
			
			public void failed(Throwable t) {
				
			}
			
			public void cancelled() {
			}
		});
	}
}
