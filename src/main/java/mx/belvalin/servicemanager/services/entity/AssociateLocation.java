/*
 * Holds a latitude and longitude that Gson fills from JSON and that Android can pass between
 * components as a Parcelable. Values come from JSON, from a Parcel, or are copied from an
 * android.location.Location. Equality and hashing both use the two boxed coordinates.
 */
package mx.belvalin.servicemanager.services.entity;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * A latitude and longitude, as a status carries it and as a service day gives its place.
 */
public class AssociateLocation implements Parcelable {

    @SerializedName("latitude")
    @Expose
    private Double latitude;
    @SerializedName("longitude")
    @Expose
    private Double longitude;

    /**
     * Android looks this field up by name to rebuild instances from a Parcel.
     */
    public final static Parcelable.Creator<AssociateLocation> CREATOR = new Creator<AssociateLocation>() {

        public AssociateLocation createFromParcel(Parcel in) {
            return new AssociateLocation(in);
        }

        public AssociateLocation[] newArray(int size) {
            return (new AssociateLocation[size]);
        }
    };

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected AssociateLocation(Parcel in) {
        // readValue restores null as well as a number, so a coordinate missing from the JSON
        // survives a round trip through a Parcel.
        this.latitude = ((Double) in.readValue((Double.class.getClassLoader())));
        this.longitude = ((Double) in.readValue((Double.class.getClassLoader())));
    }

    public AssociateLocation(Location location) {
        // The Location's primitive doubles are autoboxed, so this constructor never leaves a
        // coordinate null.
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AssociateLocation that = (AssociateLocation) o;
        // Objects.equals compares the Doubles with Double.equals, so two nulls match while 0.0 and
        // -0.0 do not.
        return Objects.equals(latitude, that.latitude) &&
                Objects.equals(longitude, that.longitude);
    }

    @Override
    public int hashCode() {
        return Objects.hash(latitude, longitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(latitude);
        dest.writeValue(longitude);
    }
}
