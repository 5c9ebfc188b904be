package mx.belvalin.servicemanager.login.interfaces;

import android.support.annotation.StringRes;

import mx.belvalin.servicemanager.start.entity.Associate;

/**
 * Callbacks from the interactor back to the presenter with the login result.
 */
public interface LoginInteractorOuter {

    void onLoginSucceed(Associate associate);
    /**
     * message is a string resource id, not literal text.
     */
    void onLoginFail(@StringRes int message);
}
