/*
 * Opens a libGDX Preferences store by name and forwards each read and write to it, most of them
 * under this object's lock, so threads sharing one instance do not interleave on the store. It
 * also adds Timestamp accessors that store the value as a long of epoch milliseconds through
 * putLong and getLong.
 */
package com.brivomex.kodable.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.sql.Timestamp;
import java.util.Map;

public class SyncPreferences implements Preferences {

    /**
     * The wrapped store holds all the data; this class keeps no values of its own.
     */
    Preferences prefs;

    public SyncPreferences(String string) {
        // Gdx.app is read here, so an instance can only be built once the libGDX application
        // exists.
        prefs = Gdx.app.getPreferences(string);
    }

    public synchronized Preferences putTimestamp(String key, Timestamp val) {
        // For example, a Timestamp 1000 ms after the epoch is saved as the long 1000, and any
        // precision finer than a millisecond is dropped.
        return putLong(key, val.getTime());
    }

    public synchronized Timestamp getTimestamp(String key) {
        // If the key is absent, getLong falls back to 0, so the result is the epoch itself.
        return new Timestamp(getLong(key));
    }

    public synchronized Timestamp getTimestamp(String key, Timestamp defaultTimestamp) {
        // defaultTimestamp must not be null, because it is dereferenced even when the key exists.
        return new Timestamp(getLong(key, defaultTimestamp.getTime()));
    }

    public synchronized Preferences putBoolean(String key, boolean val) {
        return prefs.putBoolean(key, val);
    }

    public synchronized Preferences putInteger(String key, int val) {
        return prefs.putInteger(key, val);
    }

    public synchronized Preferences putLong(String key, long val) {
        return prefs.putLong(key, val);
    }

    public synchronized Preferences putFloat(String key, float val) {
        return prefs.putFloat(key, val);
    }

    public synchronized Preferences putString(String key, String val) {
        return prefs.putString(key, val);
    }

    public synchronized Preferences put(Map<String, ?> vals) {
        return prefs.put(vals);
    }

    public synchronized boolean getBoolean(String key) {
        return prefs.getBoolean(key);
    }

    public synchronized int getInteger(String key) {
        return prefs.getInteger(key);
    }

    public synchronized long getLong(String key) {
        return prefs.getLong(key);
    }

    public synchronized float getFloat(String key) {
        return prefs.getFloat(key);
    }

    public String getString(String key) {
        return prefs.getString(key);
    }

    public synchronized boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public synchronized int getInteger(String key, int defValue) {
        return prefs.getInteger(key, defValue);
    }

    public synchronized long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public synchronized float getFloat(String key, float defValue) {
        return prefs.getFloat(key, defValue);
    }

    public synchronized String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public synchronized Map<String, ?> get() {
        return prefs.get();
    }

    public synchronized boolean contains(String key) {
        return prefs.contains(key);
    }

    public synchronized void clear() {
        prefs.clear();
    }

    public synchronized void remove(String key) {
        prefs.remove(key);
    }

    public synchronized void flush() {
        // Puts and removes only persist once flush is called.
        prefs.flush();
    }
}
