package mx.belvalin.servicemanager.login.interfaces;

/**
 * El Presenter es una clase que ayuda a enviar y recibir datos hacia al MODEL, sin embargo, él no
 * es el encargado de realizar los procesos, eso es trabajo del INTERCATOR, esta clase se conecta
 * con el Interactor y se comunica con la vista, es como un gestionador de ordenes.
 *
 */
public interface LoginPresenter extends LoginInteractorOuter{

    /**
     * The activity passes trimmed input here. validateUsername only updates the button and never
     * starts a login.
     */
    void loginProcess(String username);
    void validateUsername(String username);
}
