package com.ixtanix.android.vdarsdk.geopoint;

/**
 * Represents a gps point.
 * A gps point is defined by:
 * - Its latitude and longitude;
 * - The detection radius in meters: When the user position is within this radius from the point,
 * the point is detected;
 * - Its context ID. A VDAR context can be attached to a gps point and therefore a content will be displayed when entering the detection radius;
 * - A label;
 * - A category. This category can be used to filter points for example.
 * The distance from current position is also available but can be null in some cases.
 */
public class VDARGPSPoint {
    /**
     * All fields are final, so a point cannot change after construction. Strings are stored as
     * given and may be null.
     */
    private final float lat;
    private final float lon;
    private final float detectionRadius;
    private final String contextID;
    private final String label;
    private final String category;
    /**
     * A boxed Float, so "no distance given" is null rather than a float value.
     */
    private final Float distanceFromCurrentPos;

    /**
     * Creates a gps point.
     * @param lat The latitude in decimal degrees.
     * @param lon The longitude in decimal degrees.
     * @param detectionRadius The detection radius in meters.
     *                        When the user position is within this radius from the point,
     *                        the point is detected.
     * @param contextID A VDAR context ID. A VDAR context can be attached to a gps point and
     *                  therefore a content will be displayed when entering the detection radius.
     * @param label The label of the point.
     * @param category A category to categorize this point. It can be used to filter GPS points.
     */
    public VDARGPSPoint(float lat, float lon, float detectionRadius, String contextID, String label, String category) {
        this.lat = lat;
        this.lon = lon;
        this.detectionRadius = detectionRadius;
        this.contextID = contextID;
        this.label = label;
        this.category = category;
        // No distance is known with this constructor, so getDistanceFromCurrentPos returns -1.
        this.distanceFromCurrentPos = null;
    }

    /**
     * The same as the constructor above, but stores the distance. The float is autoboxed into the
     * Float field.
     */
    public VDARGPSPoint(float lat, float lon, float detectionRadius, String contextID, String label, String category, float distanceFromCurrentPos) {
        this.lat = lat;
        this.lon = lon;
        this.detectionRadius = detectionRadius;
        this.contextID = contextID;
        this.label = label;
        this.category = category;
        this.distanceFromCurrentPos = distanceFromCurrentPos;
    }


    /**
     * Gets the distance in meters from the current position.
     * The distance can not be available in some cases.
     *
     * @return The distance from current position.
     * -1 if not available.
     */
    public float getDistanceFromCurrentPos() {
        // Null maps to -1. A caller who passed -1 explicitly cannot be told apart from "not
        // available".
        return distanceFromCurrentPos != null ? distanceFromCurrentPos : -1;
    }

    /**
     * Gets the category of the GPS point.
     * This category can be used to filter GPS points.
     *
     * @return The category of the GPS point.
     */
    public String getCategory() {
        return category;
    }

    /**
     * Gets the VDAR context ID attached to this GPS point.
     * @return The VDAR context ID attached to this GPS point.
     */
    public String getContextID() {
        return contextID;
    }

    /**
     * Gets the detection radius in meters of this point.
     * The detection radius in meters: When the user position is within this radius from the point,
     * the point is detectable.
     *
     * @return The detection radius in meters of this point.
     */
    public float getDetectionRadius() {
        return detectionRadius;
    }

    /**
     * Gets the label of the GPS point.
     * @return The label of the GPS point.
     */
    public String getLabel() {
        return label;
    }

    /**
     *
     * @return The latitude in decimal degrees of this point.
     */
    public float getLat() {
        return lat;
    }

    /**
     *
     * @return The longitude in decimal degrees of this point.
     */
    public float getLon() {
        return lon;
    }
}
