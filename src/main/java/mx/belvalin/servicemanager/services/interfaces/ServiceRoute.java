/*
 * Navigation contract with one step, closing the given service view.
 */
package mx.belvalin.servicemanager.services.interfaces;

public interface ServiceRoute {
    void finish(ServiceView view);
}
