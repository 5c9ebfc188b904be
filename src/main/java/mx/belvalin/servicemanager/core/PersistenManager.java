/*
 * Stores the logged-in associate and the ids and end hour of the service day being tracked, all in
 * one private SharedPreferences file behind a process-wide singleton. The associate is kept as
 * Gson JSON and rebuilt on each read, while the other values are plain strings and a boolean.
 * Writes use apply, so a get right after a save already sees the new value. BroadcastLocator reads
 * the ids, the associate and the end hour on each alarm, and it records through
 * saveIsRunningService whether tracking is still on.
 */
package mx.belvalin.servicemanager.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import mx.belvalin.servicemanager.start.entity.Associate;

/**
 * Keeps the logged-in associate and the service being tracked in SharedPreferences.
 */
public final class PersistenManager {

    private static final String PREFERENCES = "service_manager";
    private static final String ASSOCIATE = "associate";
    private static final String SERVICE_DAY_ID = "service_day_id";
    private static final String SERVICE_ID = "service_id";
    private static final String SERVICE_DAY_HOUR = "service_day_hour";
    private static final String RUNNING_SERVICE = "running_service";

    /**
     * Built once from the application context, so holding it keeps no activity alive. Tests clear
     * this field by reflection to start fresh.
     */
    private static PersistenManager instance;

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    private PersistenManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static synchronized PersistenManager getInstance(Context context) {
        if (instance == null) {
            instance = new PersistenManager(context);
        }
        return instance;
    }

    //region Associate
    public void saveAssociate(Associate associate) {
        preferences.edit().putString(ASSOCIATE, gson.toJson(associate)).apply();
    }

    /**
     * Null when no associate is stored.
     */
    public Associate getAssociate() {
        // Gson returns null for a null JSON string, which gives the null case described above.
        return gson.fromJson(preferences.getString(ASSOCIATE, null), Associate.class);
    }

    public void removeAssociate() {
        preferences.edit().remove(ASSOCIATE).apply();
    }

    public String getAssociateExcelId() {
        Associate associate = getAssociate();
        // Also null when the stored associate has no excel id.
        return associate != null ? associate.getExcelId() : null;
    }
    //endregion

    //region Service being tracked
    public void saveServiceDayId(String serviceDayId) {
        preferences.edit().putString(SERVICE_DAY_ID, serviceDayId).apply();
    }

    public String getServiceDayId() {
        // Null until saved or after removal, so callers get no default id.
        return preferences.getString(SERVICE_DAY_ID, null);
    }

    public void removeServiceDayId() {
        preferences.edit().remove(SERVICE_DAY_ID).apply();
    }

    public void saveServiceId(String serviceId) {
        preferences.edit().putString(SERVICE_ID, serviceId).apply();
    }

    public String getServiceId() {
        return preferences.getString(SERVICE_ID, null);
    }

    public void removeServiceId() {
        preferences.edit().remove(SERVICE_ID).apply();
    }

    /**
     * The end hour of the service day, in the form that BelvalinUtils.parseStringToDate reads.
     */
    public void saveServiceDayHour(String endHour) {
        preferences.edit().putString(SERVICE_DAY_HOUR, endHour).apply();
    }

    public String getServiceDayHour() {
        // Null when nothing is stored; parseStringToDate then yields null, and BroadcastLocator
        // treats that as tracking having ended.
        return preferences.getString(SERVICE_DAY_HOUR, null);
    }

    public void removeServiceDayHour() {
        preferences.edit().remove(SERVICE_DAY_HOUR).apply();
    }

    /**
     * Read back by isRunningServiceLocator.
     */
    public void saveIsRunningService(boolean running) {
        preferences.edit().putBoolean(RUNNING_SERVICE, running).apply();
    }

    public boolean isRunningServiceLocator() {
        // False until the first save, so a fresh install reads as not tracking.
        return preferences.getBoolean(RUNNING_SERVICE, false);
    }
    //endregion
}
