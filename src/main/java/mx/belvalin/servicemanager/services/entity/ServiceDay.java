/*
 * Gson maps one JSON service day onto these fields, and the getters are read-only. SerializedName
 * binds the snake_case JSON names. Any field absent from the JSON stays null, including the status
 * list, which otherwise keeps the order the server sent.
 */
package mx.belvalin.servicemanager.services.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One service day as the API returns it. The date is yyyy-MM-dd and the hours are
 * yyyy-MM-dd'T'HH:mm:ss.SS.
 */
public class ServiceDay {

    @SerializedName("id")
    @Expose
    private String id;
    /**
     * The parent service's id. addDayStatus takes it in its path next to this day's id.
     */
    @SerializedName("service_id")
    @Expose
    private String serviceId;
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("start_hour")
    @Expose
    private String startHour;
    @SerializedName("end_hour")
    @Expose
    private String endHour;
    @SerializedName("location")
    @Expose
    private AssociateLocation location;
    /**
     * Tests read the last element as the most recently posted status.
     */
    @SerializedName("status")
    @Expose
    private List<Status> status = null;

    public String getId() {
        return id;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getDate() {
        return date;
    }

    public String getStartHour() {
        return startHour;
    }

    public String getEndHour() {
        return endHour;
    }

    public AssociateLocation getLocation() {
        return location;
    }

    public List<Status> getStatus() {
        return status;
    }
}
