/*
 * Gson maps the login answer's id and excel_id into this read-only pair and drops any other JSON
 * field, such as a username.
 */
package mx.belvalin.servicemanager.start.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The associate that the login call returns.
 */
public class Associate {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("excel_id")
    @Expose
    private String excelId;

    public String getId() {
        return id;
    }

    public String getExcelId() {
        return excelId;
    }
}
