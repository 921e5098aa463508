/*
 * Copies a location fix from LBSLocation into a plain value object that can pass between Android
 * components as a Parcelable. create fills it field by field from the source, and the getters
 * expose a subset of those fields. writeToParcel and the Parcel constructor serialize the fields
 * in one fixed order, and the two must be kept in step. Android uses CREATOR to rebuild instances
 * from a Parcel.
 */
package com.alipay.mobile.mpaas;

import android.os.Parcel;
import android.os.Parcelable;

import com.alipay.mobile.common.lbs.LBSLocation;
import com.alipay.mobile.map.model.geocode.ReGeocodeResult;

public class MPLocation implements Parcelable {
    private double latitude;
    private double longitude;
    private String encryptLocation;
    private String country;
    private String province;
    private String city;
    private String district;
    /**
     * create never sets this field, so it stays null unless the object was read back from a
     * Parcel.
     */
    @Deprecated
    private String cityCode;
    private String adCode;
    private boolean isGetAMapAPP = false;
    private String fineLocation;
    private String fineLocationkey;
    private String corseLocation;
    private String corseLocationkey;
    private String wifiLocation;
    private String wifiLocationkey;
    private String cellInfo;
    private String cellInfokey;
    private float accuracy;
    private String street;
    private String address;
    /**
     * Boxed so it can be null; writeToParcel puts a presence byte in front of it.
     */
    private Long locationtime;
    private String aoiname;
    private String cityAdcode;
    private String districtAdcode;
    private boolean isCache;
    private boolean isReGeocoded;
    /**
     * Starts at -1, and create never assigns it, so an object built from an LBSLocation keeps -1;
     * only the Parcel constructor can give it another value.
     */
    private int reGeocodeLevel = -1;
    private ReGeocodeResult reGeocodeResult;

    /**
     * Like localTime below, create does not set this, so it keeps false (and localTime keeps 0)
     * except when read from a Parcel.
     */
    private boolean isWifiCompensation = false;
    private long localTime;
    private float bearing;
    private double altitude;

    /**
     * Returns null for a null source instead of an empty object, so callers can pass that null on.
     * Each value is taken through the source's getters, and the ReGeocodeResult is stored as the
     * getter returns it, with no copy made here.
     */
    public static MPLocation create(LBSLocation src) {
        if (src == null) {
            return null;
        }

        MPLocation dest = new MPLocation();
        dest.accuracy = src.getAccuracy();
        dest.adCode = src.getAdCode();
        dest.address = src.getAddress();
        dest.aoiname = src.getAoiname();
        dest.cellInfo = src.getCellInfo();
        dest.cellInfokey = src.getCellInfokey();
        dest.city = src.getCity();
        dest.country = src.getCountry();
        dest.cityAdcode = src.getCityAdcode();
        dest.corseLocation = src.getCorseLocation();
        dest.corseLocationkey = src.getCorseLocationkey();
        dest.district = src.getDistrict();
        dest.districtAdcode = src.getDistrictAdcode();
        dest.encryptLocation = src.getEncryptLocation();
        dest.fineLocation = src.getFineLocation();
        dest.fineLocationkey = src.getFineLocationkey();
        dest.isGetAMapAPP = src.getIsGetAMapAPP();
        dest.latitude = src.getLatitude();
        dest.locationtime = src.getLocationtime();
        dest.longitude = src.getLongitude();
        dest.province = src.getProvince();
        dest.street = src.getStreet();
        dest.wifiLocation = src.getWifiLocation();
        dest.wifiLocationkey = src.getWifiLocationkey();
        dest.isCache = src.isCache();
        dest.isGetAMapAPP = src.getIsGetAMapAPP();
        dest.isReGeocoded = src.isReGeocoded();
        dest.bearing = src.getBearing();
        dest.altitude = src.getAltitude();
        dest.reGeocodeResult = src.getReGeocodeResult();
        return dest;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getAddress() {
        return address;
    }

    public String getAoiname() {
        return aoiname;
    }

    public String getCellInfo() {
        return cellInfo;
    }

    public String getCellInfokey() {
        return cellInfokey;
    }

    public String getCity() {
        return city;
    }

    public String getCityAdcode() {
        return cityAdcode;
    }

    public String getCorseLocation() {
        return corseLocation;
    }

    public String getCorseLocationkey() {
        return corseLocationkey;
    }

    public String getCountry() {
        return country;
    }

    public String getDistrict() {
        return district;
    }

    public String getDistrictAdcode() {
        return districtAdcode;
    }

    public String getEncryptLocation() {
        return encryptLocation;
    }

    public String getFineLocation() {
        return fineLocation;
    }

    public String getFineLocationkey() {
        return fineLocationkey;
    }

    public double getLatitude() {
        return latitude;
    }

    public Long getLocationtime() {
        return locationtime;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getStreet() {
        return street;
    }

    public String getWifiLocation() {
        return wifiLocation;
    }

    public String getWifiLocationkey() {
        return wifiLocationkey;
    }

    public boolean isGetAMapAPP() {
        return isGetAMapAPP;
    }

    /**
     * Builds a one-line dump for logging. String fields are wrapped in single quotes even when
     * null, so a missing city prints as city='null'.
     */
    @Override
    public String toString() {
        return "MPLocation{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", encryptLocation='" + encryptLocation + '\'' +
                ", country='" + country + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", district='" + district + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", adCode='" + adCode + '\'' +
                ", isGetAMapAPP=" + isGetAMapAPP +
                ", fineLocation='" + fineLocation + '\'' +
                ", fineLocationkey='" + fineLocationkey + '\'' +
                ", corseLocation='" + corseLocation + '\'' +
                ", corseLocationkey='" + corseLocationkey + '\'' +
                ", wifiLocation='" + wifiLocation + '\'' +
                ", wifiLocationkey='" + wifiLocationkey + '\'' +
                ", cellInfo='" + cellInfo + '\'' +
                ", cellInfokey='" + cellInfokey + '\'' +
                ", accuracy=" + accuracy +
                ", street='" + street + '\'' +
                ", address='" + address + '\'' +
                ", locationtime=" + locationtime +
                ", aoiname='" + aoiname + '\'' +
                ", cityAdcode='" + cityAdcode + '\'' +
                ", districtAdcode='" + districtAdcode + '\'' +
                ", isCache=" + isCache +
                ", isReGeocoded=" + isReGeocoded +
                ", reGeocodeLevel=" + reGeocodeLevel +
                ", reGeocodeResult=" + reGeocodeResult +
                ", isWifiCompensation=" + isWifiCompensation +
                ", localTime=" + localTime +
                '}';
    }

    /**
     * Returns 0 because no field holds a file descriptor or any other special object that Android
     * must be told about.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in a fixed order and type sequence, and MPLocation(Parcel) reads them
     * back in exactly that sequence. Adding, removing or reordering a field on one side only
     * shifts every later read and corrupts the rebuilt object. Each boolean is written as one
     * byte, 1 for true and 0 for false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.encryptLocation);
        dest.writeString(this.country);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.district);
        dest.writeString(this.cityCode);
        dest.writeString(this.adCode);
        dest.writeByte(this.isGetAMapAPP ? (byte) 1 : (byte) 0);
        dest.writeString(this.fineLocation);
        dest.writeString(this.fineLocationkey);
        dest.writeString(this.corseLocation);
        dest.writeString(this.corseLocationkey);
        dest.writeString(this.wifiLocation);
        dest.writeString(this.wifiLocationkey);
        dest.writeString(this.cellInfo);
        dest.writeString(this.cellInfokey);
        dest.writeFloat(this.accuracy);
        dest.writeString(this.street);
        dest.writeString(this.address);
        // A marker byte comes before the nullable Long: 0 means null and nothing follows, and 1
        // means an 8-byte long follows. Calling writeLong on a null Long would throw when it
        // unboxes.
        if (this.locationtime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.locationtime);
        }
        dest.writeString(this.aoiname);
        dest.writeString(this.cityAdcode);
        dest.writeString(this.districtAdcode);
        dest.writeByte(this.isCache ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isReGeocoded ? (byte) 1 : (byte) 0);
        dest.writeInt(this.reGeocodeLevel);
        // The nested object is written together with its class name so the reader can rebuild it.
        // A null is written as a null marker and comes back as null.
        dest.writeParcelable(this.reGeocodeResult, flags);
        dest.writeByte(this.isWifiCompensation ? (byte) 1 : (byte) 0);
        dest.writeLong(this.localTime);
        dest.writeFloat(this.bearing);
        dest.writeDouble(this.altitude);
    }

    /**
     * Leaves every field at its declared default; create uses this constructor before it copies
     * the source values.
     */
    public MPLocation() {
    }

    /**
     * Reads the fields in the same order and with the same types that writeToParcel wrote them.
     */
    protected MPLocation(Parcel in) {
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.encryptLocation = in.readString();
        this.country = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.district = in.readString();
        this.cityCode = in.readString();
        this.adCode = in.readString();
        // Any nonzero byte counts as true, which matches the 1/0 encoding used when writing.
        this.isGetAMapAPP = in.readByte() != 0;
        this.fineLocation = in.readString();
        this.fineLocationkey = in.readString();
        this.corseLocation = in.readString();
        this.corseLocationkey = in.readString();
        this.wifiLocation = in.readString();
        this.wifiLocationkey = in.readString();
        this.cellInfo = in.readString();
        this.cellInfokey = in.readString();
        this.accuracy = in.readFloat();
        this.street = in.readString();
        this.address = in.readString();
        // Mirrors the presence marker: for example, a marker of 0 leaves locationtime null and
        // reads no long, so the next read is aoiname.
        if (in.readByte() == 0) {
            this.locationtime = null;
        } else {
            this.locationtime = in.readLong();
        }
        this.aoiname = in.readString();
        this.cityAdcode = in.readString();
        this.districtAdcode = in.readString();
        this.isCache = in.readByte() != 0;
        this.isReGeocoded = in.readByte() != 0;
        this.reGeocodeLevel = in.readInt();
        // Uses ReGeocodeResult's class loader so the nested Parcelable's class can be found during
        // unmarshalling.
        this.reGeocodeResult = in.readParcelable(ReGeocodeResult.class.getClassLoader());
        this.isWifiCompensation = in.readByte() != 0;
        this.localTime = in.readLong();
        this.bearing = in.readFloat();
        this.altitude = in.readDouble();
    }

    /**
     * Android finds this public static field by name to rebuild objects and arrays from a Parcel;
     * newArray returns an array of the given size filled with nulls.
     */
    public static final Creator<MPLocation> CREATOR = new Creator<MPLocation>() {
        @Override
        public MPLocation createFromParcel(Parcel source) {
            return new MPLocation(source);
        }

        @Override
        public MPLocation[] newArray(int size) {
            return new MPLocation[size];
        }
    };
}
