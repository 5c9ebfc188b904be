package mx.belvalin.servicemanager.login.interfaces;

import android.support.annotation.StringRes;

/**
 * VIEW
 * Esta interfaz tiene todos aquellos métodos que va a realizar o a mostrar nuestra pantalla
 * de "Login". Un método por función y en nombre muy claro para una sana implementación
 *
 */
public interface LoginView {

    void showProgress(boolean status);

    /**
     * showButton toggles visibility between VISIBLE and GONE. enableButton only toggles whether
     * the button responds to taps.
     */
    void showButton(boolean status);

    void enableButton(boolean status);

    void enableEditText(boolean status);

    void showMessageError(@StringRes int message);

    void goServicesView();

    void cleanTextInput();

}
