package mx.belvalin.servicemanager.services.interfaces;

import mx.belvalin.servicemanager.services.entity.Status;

/**
 * Calls return nothing; outcomes are reported through the ServiceInteractorOuter passed to
 * setPresenter.
 */
public interface ServiceInteractor {
    void serverDate();

    void getAssociateServices(String date, String associateId);

    void updateServiceDayStatus(String date, String serviceId,
                                String associateId, Status status);

    void getPendingDeals(String associateId);

    void setPresenter(ServiceInteractorOuter outerPresenter);
}
