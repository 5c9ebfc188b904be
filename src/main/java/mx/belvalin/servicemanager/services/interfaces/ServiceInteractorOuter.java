/*
 * Callbacks through which an interactor reports results. Failures carry a string resource id for
 * the message, except onServerDateFailure, which carries nothing.
 */
package mx.belvalin.servicemanager.services.interfaces;

import android.support.annotation.StringRes;

import java.util.Date;

import mx.belvalin.servicemanager.services.entity.ServiceDay;

public interface ServiceInteractorOuter {
    void onAssociateServiceDaySuccess(ServiceDay serviceDay);

    void onAssociateServiceDayFailure(@StringRes int messageId);

    void onServerDateSuccess(Date serverDate);

    void onServerDateFailure();

    void onUpdateStatusSuccess(int statusType);

    /**
     * The status type is passed back on both outcomes, so the receiver knows which status change
     * ended.
     */
    void onUpdateStatusFailed(@StringRes int messageId, int statusType);

    void onPendingDealsSuccess(ServiceDay serviceDay);

    void onPendingDealsFailed(@StringRes int messageId);

}
