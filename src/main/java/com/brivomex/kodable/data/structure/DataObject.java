/*
 * Base class for records that are saved as JSON. Each instance gets a temporary id when it is
 * built and has its own libGDX Json and JsonReader. It serializes itself through write and read,
 * and subclasses extend both by calling super first. toJsonString runs the configured Json over
 * this object, which calls back into write; fromJson parses text and hands the tree to read.
 * equals and hashCode use the id plus the exact runtime class, so identity changes whenever setId
 * or read replaces the id.
 */
package com.brivomex.kodable.data.structure;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;

import java.sql.Timestamp;
import java.util.Date;

public abstract class DataObject implements Json.Serializable {

	private String id;
	private String parse_id;


    private Timestamp createdAt;
    private Timestamp updatedAt;
    
    protected final JsonReader reader = new JsonReader();
    protected final Json json = new Json();
    
    /**
     * Field initializers run before the constructor body, so this generator already exists when
     * the constructor builds the temporary id from it.
     */
    protected final RandomString randomString = new RandomString(10);
    
    public DataObject(){

        this.setId("temp_" + randomString.nextString());

    	  // Writes no class names, writes fields even when they equal their defaults, skips
    	  // unknown keys on read, and emits standard JSON output.
    	  json.setTypeName(null);
    		json.setUsePrototypes(false); 
    		json.setIgnoreUnknownFields(true); 
    		json.setOutputType(JsonWriter.OutputType.json); 
 
    }
    
    @Override
    public void write(Json json) {
    	json.writeValue("id", id);
    	json.writeValue("parse_id", parse_id);

        if (updatedAt != null)
            json.writeValue("updated_at", updatedAt.toString());

        if (createdAt != null)
            json.writeValue("created_at", createdAt.toString());
    }

    @Override
    public void read(Json json, JsonValue jsonData){
    	// A missing id key gives a fresh temp_ id rather than null, while a missing parse_id or
    	// timestamp becomes null.
    	id = jsonData.getString("id", "temp_" + randomString.nextString());
    	parse_id = jsonData.getString("parse_id", null);
    	createdAt = stringToTimestamp(jsonData.getString("created_at", null));
        updatedAt = stringToTimestamp(jsonData.getString("updated_at", null));
    }
    
    public JsonValue toJson() {
    	// Goes through text: the object is serialized to a string and the string is parsed back
    	// into a tree.
    	return reader.parse(toJsonString());
    }
    
    public String toJsonString() {
    	return this.json.toJson(this);
    }
    
    public void fromJson(JsonValue jsonObject){
    	this.read(json, jsonObject);
    }

    public void fromJson(String jsonObject){
    	this.fromJson(this.reader.parse(jsonObject));
    }
    
    public Timestamp getUpdatedAt() {
		return updatedAt;
	}

	public void update(){
        this.setUpdatedAt(new Timestamp(new Date().getTime()));
    }
    
	public void setUpdatedAt(Timestamp updatedAt) {
		this.updatedAt = updatedAt;
	}

	public Timestamp getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(Timestamp createdAt) {
		this.createdAt = createdAt;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public String getParse_id() {
		return parse_id;
	}

	public void setParse_id(String parse_id) {
		this.parse_id = parse_id;
	}

	/**
	 * Accepts the Timestamp.toString form that write emits. Any "UTC" text is removed first, and
	 * when no colon is present a midnight time text is appended. A null or unparseable string
	 * yields null, because every exception is swallowed.
	 */
	public Timestamp stringToTimestamp(String ts){
        Timestamp retVal = null;

        try{
	        if (ts.contains("UTC")){
	            ts = ts.replace("UTC", "");
	        }
	        
	        if (!ts.contains(":")){
	            ts += "00:00:00";
	        }
	
	        retVal = Timestamp.valueOf(ts);
        }catch(Exception e){
        	
        }

        return retVal;
    }
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DataObject other = (DataObject) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}


}
