/*
 * Holds one status record with a numeric status type, a time string, a comment and a list of
 * associate locations. Gson maps it to and from JSON through the serialized names, and it travels
 * between Android components as a Parcelable. The Parcel constructor reads the fields in the same
 * order writeToParcel writes them: status type, time, comment, then locations. Changing one side
 * without the other would misread every later field. equals and hashCode both cover all four
 * fields.
 */
package mx.belvalin.servicemanager.services.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class Status implements Parcelable
{

    @SerializedName("status_type")
    @Expose
    private Integer statusType;
    @SerializedName("time")
    @Expose
    private String time;
    @SerializedName("comment")
    @Expose
    private String comment;
    @SerializedName("location")
    @Expose
    private List<AssociateLocation> location = null;

    /**
     * Android uses this creator to rebuild Status objects and arrays from a Parcel.
     */
    public final static Parcelable.Creator<Status> CREATOR = new Creator<Status>() {

        @SuppressWarnings({
                "unchecked"
        })
        public Status createFromParcel(Parcel in) {
            return new Status(in);
        }

        public Status[] newArray(int size) {
            return new Status[size];
        }
    };

    protected Status(Parcel in) {
        // readValue gives back a boxed Integer or null, matching writeValue, so a missing status
        // type survives the round trip.
        this.statusType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.time = in.readString();
        this.comment = in.readString();
        // Returns null when writeTypedList wrote a null list, so location stays null after
        // unparcelling in that case.
        this.location = in.createTypedArrayList(AssociateLocation.CREATOR);
    }

    public Status() {
    }

    public Integer getStatusType() {
        return statusType;
    }

    public void setStatusType(Integer statusType) {
        this.statusType = statusType;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public List<AssociateLocation> getLocation() {
        return location;
    }

    public void setLocation(List<AssociateLocation> location) {
        this.location = location;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes, so an instance of a subclass never equals a plain Status.
        if (o == null || getClass() != o.getClass()) return false;
        Status status = (Status) o;
        // location is compared with List.equals, which checks element by element in order.
        return Objects.equals(statusType, status.statusType) &&
                Objects.equals(time, status.time) &&
                Objects.equals(comment, status.comment) &&
                Objects.equals(location, status.location);
    }

    @Override
    public int hashCode() {
        return Objects.hash(statusType, time, comment, location);
    }

    @Override
    public String toString() {
        return "Status{" +
                "statusType=" + statusType +
                ", time='" + time + '\'' +
                ", comment='" + comment + '\'' +
                ", location=" + location +
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(statusType);
        dest.writeString(time);
        dest.writeString(comment);
        dest.writeTypedList(location);
    }
}
