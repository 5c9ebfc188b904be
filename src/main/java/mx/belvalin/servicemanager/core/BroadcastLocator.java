package mx.belvalin.servicemanager.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.tasks.OnSuccessListener;

import java.util.Date;

import mx.belvalin.servicemanager.api.ApiFactory;
import mx.belvalin.servicemanager.core.models.StatusService;
import mx.belvalin.servicemanager.services.ServicePresenterImp;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static mx.belvalin.servicemanager.core.utils.BelvalinUtils.parseStringToDate;

/**
 * Fired by the alarm that ServiceActivity.startLocationService sets while the associate is on the
 * way. Each broadcast sends an on-the-way checkpoint with the current location for the saved
 * service day, until the day's end hour has passed.
 */
public class BroadcastLocator extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final PersistenManager persistenManager = PersistenManager.getInstance(context);
        Date endHour = parseStringToDate(persistenManager.getServiceDayHour(), false);
        if (endHour == null || endHour.before(new Date())) {
            persistenManager.saveIsRunningService(false);
            return;
        }
        persistenManager.saveIsRunningService(true);
        LocationImp.getInstance(context).getLocation(new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                if (location != null) {
                    ApiFactory.getInstance().getServiceManagerFactory()
                            .addDayStatus(persistenManager.getServiceId(), persistenManager.getServiceDayId(),
                                    persistenManager.getAssociate().getId(),
                                    ServicePresenterImp.createStatus(StatusService.ON_THE_WAY, location, null))
                            .enqueue(new Callback<ResponseBody>() {
                                // A lost checkpoint is not retried: the next alarm sends a new one.
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {}

                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {}
                            });
                }
            }
        });
    }
}
