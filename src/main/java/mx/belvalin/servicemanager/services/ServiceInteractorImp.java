/*
 * Performs the service screen's network requests through the Retrofit service from ApiFactory and
 * reports every outcome to the ServiceInteractorOuter stored by setPresenter. Each method enqueues
 * one asynchronous call. Its callback turns the HTTP result into one success or failure call on
 * that presenter, with failures carrying a string resource id for the message. setPresenter must
 * be called before any request, because the callbacks read that field when responses arrive.
 */
package mx.belvalin.servicemanager.services;

import java.util.Date;
import java.util.List;

import mx.belvalin.servicemanager.R;
import mx.belvalin.servicemanager.api.ApiFactory;
import mx.belvalin.servicemanager.core.models.ServerDate;
import mx.belvalin.servicemanager.core.utils.BelvalinUtils;
import mx.belvalin.servicemanager.services.entity.ServiceDay;
import mx.belvalin.servicemanager.services.entity.Status;
import mx.belvalin.servicemanager.services.interfaces.ServiceInteractor;
import mx.belvalin.servicemanager.services.interfaces.ServiceInteractorOuter;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServiceInteractorImp implements ServiceInteractor {

    //region Variables
    private ServiceInteractorOuter presenter;
    //endregion

    //region Implemented Methods
    @Override
    public void serverDate() {
        // Fetches the server's current time, so dates come from the server clock rather than the
        // device clock.
        ApiFactory.getInstance()
                .getServiceManagerFactory()
                .getServerTime()
                .enqueue(new Callback<ServerDate>() {
                    @Override
                    public void onResponse(Call<ServerDate> call, Response<ServerDate> response) {
                        // onFailure covers only transport errors. An error status, which leaves
                        // the body null, or a date that parseStringToDate (UTC) can't read is
                        // reported as a failure too.
                        Date date = response.body() != null ? BelvalinUtils.parseStringToDate(response.body().getDate(), true) : null;
                        if (date != null) {
                            presenter.onServerDateSuccess(date);
                        } else {
                            presenter.onServerDateFailure();
                        }
                    }

                    @Override
                    public void onFailure(Call<ServerDate> call, Throwable t) {
                        presenter.onServerDateFailure();
                    }
                });
    }

    @Override
    public void getAssociateServices(String associateId, String selectedDate) {
        // Loads the associate's service for the given date string; the string's format is whatever
        // the caller passes.
        ApiFactory.getInstance()
                .getServiceManagerFactory()
                .getAssociateServiceDay(associateId, selectedDate)
                .enqueue(new Callback<List<ServiceDay>>() {
                    @Override
                    public void onResponse(Call<List<ServiceDay>> call, Response<List<ServiceDay>> response) {
                        // Only the first ServiceDay in the list is used. An error status is a
                        // failure; an empty list is success with null, meaning no service for
                        // that date.
                        if (!response.isSuccessful()) {
                            presenter.onAssociateServiceDayFailure(R.string.connection_error);
                        } else if (response.body() != null && !response.body().isEmpty()) {
                            presenter.onAssociateServiceDaySuccess(response.body().get(0));
                        } else {
                            presenter.onAssociateServiceDaySuccess(null);
                        }
                    }

                    @Override
                    public void onFailure(Call<List<ServiceDay>> call, Throwable t) {
                        presenter.onAssociateServiceDayFailure(R.string.connection_error);
                    }
                });
    }

    @Override
    public void updateServiceDayStatus(String serviceId, String serviceDayId, String associateId, final Status status) {
        ApiFactory.getInstance()
                .getServiceManagerFactory()
                .addDayStatus(serviceId, serviceDayId, associateId, status)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // An error status means the server did not store the status, so it is
                        // reported as a failure, like a transport failure.
                        if (response.isSuccessful()) {
                            presenter.onUpdateStatusSuccess(status.getStatusType());
                        } else {
                            presenter.onUpdateStatusFailed(R.string.connection_error, status.getStatusType());
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        presenter.onUpdateStatusFailed(R.string.connection_error, status.getStatusType());
                    }
                });
    }

    @Override
    public void getPendingDeals(String associateId) {
        ApiFactory.getInstance()
                .getServiceManagerFactory()
                .getPendingServices(associateId)
                .enqueue(new Callback<List<ServiceDay>>() {
                    @Override
                    public void onResponse(Call<List<ServiceDay>> call, Response<List<ServiceDay>> response) {
                        // Any response other than 200 is reported as a failure, just like a
                        // network error.
                        if (response.code() == 200) {
                            if (response.body() != null && !response.body().isEmpty()) {
                                // As with the service day, only the first pending ServiceDay is
                                // passed on, and a null or empty body becomes success with null.
                                presenter.onPendingDealsSuccess(response.body().get(0));
                            } else {
                                presenter.onPendingDealsSuccess(null);
                            }
                        } else {
                            presenter.onPendingDealsFailed(R.string.error_pending);
                        }
                    }

                    @Override
                    public void onFailure(Call<List<ServiceDay>> call, Throwable t) {
                        presenter.onPendingDealsFailed(R.string.error_pending);
                    }
                });
    }

    @Override
    public void setPresenter(ServiceInteractorOuter presenter) {
        // Stored without other setup; pending callbacks read the field when they fire, so
        // replacing it redirects responses still in flight.
        this.presenter = presenter;
    }
    //endregion


}
