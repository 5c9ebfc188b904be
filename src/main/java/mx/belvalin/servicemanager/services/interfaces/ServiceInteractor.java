/*
 * Declares the service-screen data calls: server date, an associate's services for a date, pending
 * deals and service-day status updates. They return nothing; ServiceInteractorOuter holds the
 * matching success and failure callbacks.
 */
package mx.belvalin.servicemanager.services.interfaces;

import mx.belvalin.servicemanager.services.entity.Status;

public interface ServiceInteractor {
    void serverDate();

    void getAssociateServices(String associateId, String selectedDate);

    void updateServiceDayStatus(String serviceId, String serviceDayId,
                                String associateId, Status status);

    void getPendingDeals(String associateId);

    void setPresenter(ServiceInteractorOuter outerPresenter);
}
