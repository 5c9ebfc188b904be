/*
 * Declares the Retrofit calls the app makes: logging an associate in by username, reading the
 * server's time, reading an associate's service days for one date or those still pending, and
 * posting a status to a service day. Each method returns an unstarted Call that the caller either
 * executes or enqueues.
 */
package mx.belvalin.servicemanager.api;

import java.util.List;

import mx.belvalin.servicemanager.core.models.ServerDate;
import mx.belvalin.servicemanager.services.entity.ServiceDay;
import mx.belvalin.servicemanager.services.entity.Status;
import mx.belvalin.servicemanager.start.entity.Associate;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Service Manager API. Paths are relative to the base URL that ApiFactory gives.
 */
public interface ServiceManagerApi {

    @GET("associates/login/{username}")
    Call<Associate> loginAssociate(@Path("username") String username);

    @GET("time")
    Call<ServerDate> getServerTime();

    /**
     * Callers pass the date in the form BelvalinUtils.parseDateToString gives, which is also the
     * form of a day's date field.
     */
    @GET("associates/{associateId}/days")
    Call<List<ServiceDay>> getAssociateServiceDay(@Path("associateId") String associateId, @Query("date") String date);

    /**
     * The three ids go in the path and only the status travels as the JSON body. The answer is
     * taken as a raw body.
     */
    @POST("services/{serviceId}/days/{serviceDayId}/associates/{associateId}/status")
    Call<ResponseBody> addDayStatus(@Path("serviceId") String serviceId, @Path("serviceDayId") String serviceDayId,
                                    @Path("associateId") String associateId, @Body Status status);

    @GET("associates/{associateId}/pending")
    Call<List<ServiceDay>> getPendingServices(@Path("associateId") String associateId);
}
