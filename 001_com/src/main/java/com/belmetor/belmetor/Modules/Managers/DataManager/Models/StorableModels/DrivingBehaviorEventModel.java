/*
 * Stores one driving-behaviour event as a Realm object: its type, position, creation time, speed,
 * bearing, a reference position, a lock flag, a magnitude and free-text metadata. Each public
 * getter and setter goes through the matching realmGet$/realmSet$ method rather than the field, so
 * a subclass that overrides those, such as a RealmObjectProxy, supplies the value; on a plain
 * instance they read and write the fields directly. The Location constructor fills position, type,
 * creation time and a primary key. jsonRepresentation reads the same accessors to build a JSON
 * object of the event.
 */
package com.belmetor.belmetor.Modules.Managers.DataManager.Models.StorableModels;

import android.location.Location;

import com.belmetor.belmetor.Modules.Managers.DataManager.ModelsInterface;

import io.realm.DrivingBehaviorEventModelRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DrivingBehaviorEventModel extends RealmObject implements ModelsInterface,
        DrivingBehaviorEventModelRealmProxyInterface {

    // ***********************
    // Properties
    // ***********************
    @PrimaryKey
    String id;
    String type;
    String metadata;
    double lat;
    double lng;
    long created;
    double speed;
    double bearing;
    double refLat;
    double refLng;
    int locked;
    String magnitude;

    /**
     * Needed by Realm to build instances; the context hook runs only when this object is a
     * RealmObjectProxy. Every field keeps its default, so id stays null until set.
     */
    public DrivingBehaviorEventModel() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Copies only latitude, longitude and type from the arguments. Speed, bearing and the
     * reference position stay 0, and metadata and magnitude stay null until their setters are
     * called. A null location throws before any field is set.
     */
    public DrivingBehaviorEventModel(Location location, String type) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        this.setLat(location.getLatitude());
        this.setLng(location.getLongitude());
        this.setType(type);
        this.setCreated(new Date().getTime());
        // Must follow setCreated, because the id is the creation time in milliseconds as text plus
        // a random suffix, e.g. "1500000000000-" and a UUID, so events built in the same
        // millisecond still get their own primary key.
        this.setId(""+this.getCreated() + "-" + UUID.randomUUID());
    }

    /**
     * Private, so the only code that assigns an id is the Location constructor. Objects built any
     * other way keep a null id.
     */
    private void setId(String id) {
        realmSet$id(id);
    }

    public String getType() {
        return this.realmGet$type();
    }

    public void setType(String type) {
        this.realmSet$type(type);
    }

    public String getMagnitude() {
        return this.realmGet$magnitude();
    }

    public void setMagnitude(String magnitude) {
        this.realmSet$magnitude(magnitude);
    }

    public double getLat() {
        return realmGet$lat();
    }

    public void setLat(double lat) {
        realmSet$lat(lat);
    }

    public double getLng() {
        return realmGet$lng();
    }

    public void setLng(double lng) {
        realmSet$lng(lng);
    }

    public String getMetadata() {
        return realmGet$metadata();
    }

    public void setMetadata(String metadata) {
        realmSet$metadata(metadata);
    }

    public long getCreated() {
        return realmGet$created();
    }

    public void setCreated(long created) {
        realmSet$created(created);
    }

    /**
     * Returns the stored int as is; the method name does not turn it into a boolean.
     */
    public int isLocked() {
        return realmGet$locked();
    }

    public void setLocked(int locked) {
        realmSet$locked(locked);
    }

    public double getSpeed() {
        return realmGet$speed();
    }

    public void setSpeed(double speed) {
        realmSet$speed(speed);
    }

    public double getBearing() {
        return realmGet$bearing();
    }

    public void setBearing(double bearing) {
        realmSet$bearing(bearing);
    }

    public double getRefLat() {
        return realmGet$refLat();
    }

    public void setRefLat(double refLat) {
        realmSet$refLat(refLat);
    }

    public double getRefLng() {
        return realmGet$refLng();
    }

    public void setRefLng(double refLng) {
        realmSet$refLng(refLng);
    }

    // JSON representation of the event
    @Override
    public JSONObject jsonRepresentation() {

        // The object gets type, metadata, created, lat, lng, refLat, refLng, speed and bearing. It
        // gets no id, locked or magnitude.
        JSONObject eventJSON = new JSONObject();

        // A JSONException during any put skips the remaining keys, but the object built so far is
        // still returned.
        try {

            eventJSON.put("type", realmGet$type());
            eventJSON.put("metadata", realmGet$metadata());
            eventJSON.put("created", realmGet$created());
            eventJSON.put("metadata", realmGet$metadata());
            eventJSON.put("lat", realmGet$lat());
            eventJSON.put("lng", realmGet$lng());
            eventJSON.put("refLat", realmGet$refLat());
            eventJSON.put("refLng", realmGet$refLng());
            eventJSON.put("speed", realmGet$speed());
            eventJSON.put("bearing", realmGet$bearing());

        } catch (JSONException e) {
            e.printStackTrace();
            e.printStackTrace();
        }

        return eventJSON;
    }


    // REALM
    @Override
    public double realmGet$bearing() {
        // The realmGet$/realmSet$ pairs below are the only code that touches the fields directly;
        // every public accessor above goes through them.
        return this.bearing;
    }

    @Override
    public long realmGet$created() {
        return this.created;
    }

    @Override
    public String realmGet$id() {
        return this.id;
    }

    @Override
    public double realmGet$lat() {
        return this.lat;
    }

    @Override
    public double realmGet$lng() {
        return this.lng;
    }

    @Override
    public int realmGet$locked() {
        return this.locked;
    }

    @Override
    public String realmGet$magnitude() {
        return this.magnitude;
    }

    @Override
    public String realmGet$metadata() {
        return this.metadata;
    }

    @Override
    public double realmGet$refLat() {
        return this.refLat;
    }

    @Override
    public double realmGet$refLng() {
        return this.refLng;
    }

    @Override
    public double realmGet$speed() {
        return this.speed;
    }

    @Override
    public String realmGet$type() {
        return this.type;
    }

    @Override
    public void realmSet$bearing(double bearing) {
        this.bearing = bearing;
    }

    @Override
    public void realmSet$created(long created) {
        this.created = created;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$lat(double lat) {
        this.lat = lat;
    }

    @Override
    public void realmSet$lng(double lng) {
        this.lng = lng;
    }

    @Override
    public void realmSet$locked(int locked) {
        this.locked = locked;
    }

    @Override
    public void realmSet$magnitude(String magnitude) {
        this.magnitude = magnitude;
    }

    @Override
    public void realmSet$metadata(String metadata) {
        this.metadata = metadata;
    }

    @Override
    public void realmSet$refLat(double refLat) {
        this.refLat = refLat;
    }

    @Override
    public void realmSet$refLng(double refLng) {
        this.refLng = refLng;
    }

    @Override
    public void realmSet$speed(double speed) {
        this.speed = speed;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }
}
