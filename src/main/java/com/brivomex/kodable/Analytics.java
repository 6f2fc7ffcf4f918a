/*
 * Builds analytics events and posts them over HTTP. Each track method picks an event name and a
 * distinct id, which is the teacher's parse id when set and the username otherwise, then sends an
 * AnalyticsEvent. An AnalyticsEvent adds the token, platform, version and OS to its properties map
 * and serialises itself as an object with "event" and "properties" keys through a custom libGDX
 * Json serializer. It then Base64-encodes that text and POSTs it as a percent-escaped data query
 * parameter. Responses are only logged; failures and cancellations are ignored.
 */
package com.brivomex.kodable;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.brivomex.kodable.data.API;
import com.brivomex.kodable.data.SyncPreferences;
import com.brivomex.kodable.data.structure.Klass;
import com.brivomex.kodable.data.structure.Student;
import com.brivomex.kodable.main.K;
import com.brivomex.kodable.playlist.CurriculumLesson;

import java.util.HashMap;
import java.util.Set;

public class Analytics {
	
    /**
     * Both values are read from K when the Analytics instance is built; the token is added to the
     * properties of every event.
     */
    private final String url = K.mixpanel_url;
    private final String token = K.mixpanel_token;
    
    /* Marketing events */
    
	public void trackEnteredClassCode(Klass aClass) {
		if (aClass.getTeacher() == null) return;
		if (aClass.getTeacher() == null) return;
		// Falling back to the username means teachers without a parse id still give the event an
		// id.
		if (aClass.getTeacher().getParse_id() != null) {
			new AnalyticsEvent("Entered Class Code", aClass.getTeacher().getParse_id()).send();
		} else {
			new AnalyticsEvent("Entered Class Code", aClass.getTeacher().getUsername()).send();
		}
	}

	public void trackEnteredStudentCode(Student student) {
		// A student with no teacher sends nothing.
		if (student.getTeacher() == null) return;
		if (student.getTeacher().getParse_id() != null) {
			new AnalyticsEvent("Entered Student Code", student.getTeacher().getParse_id()).send();
		} else {
			new AnalyticsEvent("Entered Student Code", student.getTeacher().getUsername()).send();
		}
	}

	public void trackUnitCompleted(CurriculumLesson unit, Student student) { 
		if (student.getTeacher() == null) return; 
		HashMap<String, Object> properties = new HashMap<>();
		// The unit id goes under the "Unit" key, next to the standard fields the event adds.
		properties.put("Unit", unit.getId()); 
		if (student.getTeacher().getParse_id() != null) {
			new AnalyticsEvent("Unit_Lesson Completed", student.getTeacher().getParse_id(), properties).send();
		} else {
			new AnalyticsEvent("Unit_Lesson Completed", student.getTeacher().getUsername(), properties).send();
		}
	}
    
	public void trackInitialLaunch() {
		SyncPreferences settings = new SyncPreferences("analytics");
		// The flag defaults to false and is set and flushed only after the event is sent, so the
		// event goes out once per preferences store. KGame reads the same flag before this runs,
		// to choose the first screen.
		boolean launched = settings.getBoolean("launched", false);
		if (!launched) {
			new AnalyticsEvent("Initial Launch", null).send();
			settings.putBoolean("launched", true);
			settings.flush();
		} 
	}
    
    /* Parse AnalyticsEvent, converting to Base64 ready for mixpanel
     * and sending to mixpanel */
    public class AnalyticsEvent {

		private String event;
    	private HashMap<String, Object> properties;
    	private Json json;
    	
    	/**
    	 * The caller's map is changed in place: distinct_id, token, Platform, Version and OS
    	 * overwrite any keys with the same names. setTypeName(null) keeps class names out of the
    	 * output, and OutputType.json writes standard quoted JSON.
    	 */
    	public AnalyticsEvent(String event, String distinctId, HashMap<String, Object> properties) {
    		json = new Json();
        	json.setTypeName(null);
        	json.setUsePrototypes(false);
        	json.setIgnoreUnknownFields(true);
        	json.setOutputType(JsonWriter.OutputType.json);
			this.event = event;
			this.properties = properties;
			// A null id, as with "Initial Launch", leaves out the distinct_id key.
			if (distinctId != null) {
				properties.put("distinct_id", distinctId);
			}
			properties.put("token", token);
			properties.put("Platform", K.platform);
			properties.put("Version", K.version);
			properties.put("OS", K.os);
		}
    	
		public AnalyticsEvent(String event, String distinctId) {
    		this(event, distinctId, new HashMap<String, Object>());
		}
    	
		public String toJson() {
			// The serializer is registered again on each call. It writes the outer event and
			// properties fields, not fields read from the object passed in.
			json.setSerializer(AnalyticsEvent.class, getSerializer());
	    	String message =  json.toJson(this, AnalyticsEvent.class);
			return message;
		}
		
		protected Json.Serializer<AnalyticsEvent> getSerializer() {
			Json.Serializer<AnalyticsEvent> analyticsSerializer = new Json.Serializer<AnalyticsEvent>() {
				@Override
				public void write(Json json, AnalyticsEvent object,
						Class knownType) {
					json.writeObjectStart();
					json.writeValue("event", event);
					json.writeObjectStart("properties");
					
					// Key order follows HashMap iteration, not insertion order.
					Set<String> keySet = properties.keySet();
					for (String key: keySet) {
						json.writeValue(key, properties.get(key));
					}
					json.writeObjectEnd();
					json.writeObjectEnd();
				}
				@Override
				public AnalyticsEvent read(Json json, JsonValue jsonData,
						Class type) {
					// Events are only written, never read back.
					return null;
				}
			};
			return analyticsSerializer;
		}
		
		public void send() {
        	String json = toJson();
        	Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.POST);
            // Base64 text can contain '+', '/' and '=', which are reserved in a query string, so
            // each is escaped; padding "==" becomes "%3D%3D".
            httpRequest.setUrl(url+"?data="+Base64Coder.encodeString(json).replace("+", "%2B").replace("/", "%2F").replace("=", "%3D"));
            API.setRequestProxySettings(httpRequest);
			// The request is asynchronous and send returns at once. A failed or cancelled request
			// is dropped without retry.
			Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
				@Override
				public void handleHttpResponse(final Net.HttpResponse httpResponse) {
					Debug.debug("Kodable", "Analytics -> Event Sent ("+event+")");
				}
				@Override
				public void failed(Throwable t) {
				}
				@Override
				public void cancelled() {
				}
			});
		}
    }
    
}
