/*
 * Declares the accessors that a Realm proxy for a driving-behavior event must provide: one
 * realmGet$ reader and one realmSet$ writer for each of twelve fields. Each setter takes the same
 * type that its getter returns.
 */
package io.realm;

public interface DrivingBehaviorEventModelRealmProxyInterface {
    public String realmGet$id();
    public double realmGet$bearing();
    public long realmGet$created();
    public double realmGet$lat();
    public double realmGet$lng();
    public double realmGet$refLat();
    public double realmGet$refLng();
    public double realmGet$speed();
    /**
     * locked is read and written as an int, not a boolean.
     */
    public int realmGet$locked();
    public String realmGet$type();
    public String realmGet$metadata();
    public String realmGet$magnitude();
    /**
     * Setters follow in the same field order as the getters above.
     */
    public void realmSet$id(String value);
    public void realmSet$bearing(double value);
    public void realmSet$created(long value);
    public void realmSet$lat(double value);
    public void realmSet$lng(double value);
    public void realmSet$refLat(double value);
    public void realmSet$refLng(double value);
    public void realmSet$speed(double value);
    public void realmSet$locked(int value);
    public void realmSet$type(String value);
    public void realmSet$metadata(String value);
    public void realmSet$magnitude(String value);
}
