/*
 * Holds JPEG bytes, a sign string and Location entries; the two-argument constructor fills
 * locations with an empty array rather than null.
 */
package com.sensetime.ssidmobile.sdk.liveness.model;

public class STResultImage {
    public byte[] jpeg;
    public String sign;
    public Location[] locations;

    private STResultImage(byte[] jpeg, String sign) {
        this(jpeg, sign, new Location[0]);
    }

    private STResultImage(byte[] jpeg, String sign, Location[] locations) {
        this.jpeg = jpeg;
        this.sign = sign;
        this.locations = locations;
    }
}
