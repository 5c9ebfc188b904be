package mx.belvalin.servicemanager.login.interfaces;

/**
 * Router se encarga de la navegación desde la pantalla de "Login" hacia otras pantallas.
 */
public interface LoginRouter {

    /**
     * Takes the view because starting the next screen needs it.
     */
    void goServices(LoginView view);
}
