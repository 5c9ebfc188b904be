package mx.belvalin.servicemanager.core.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The server's time, as text in the form yyyy-MM-dd'T'HH:mm:ss.SS, in UTC.
 */
public class ServerDate {

    @SerializedName("date")
    @Expose
    private String date;

    public String getDate() {
        return date;
    }
}
