package mx.belvalin.servicemanager.login.interfaces;

/**
 * INTERACTOR
 * El Interactor es una clase que tiene todas las actividades en concreto que necesita "Login"
 * para funcionar, como cosas con API services. Se puede construir desde aquí cosas en base al
 * evento que el Presenter desde su clase "Presentador" le mande llamar. La conexión API, websocket
 * todo eso va aquí. Es como el proveedor de un servicio.
 *
 */
public interface LoginInteractor {

    /**
     * Asynchronous. The result arrives through the presenter given to setPresenter, not as a
     * return value.
     */
    void loginAssociate(String username);

    void setPresenter(LoginInteractorOuter presenter);
}
