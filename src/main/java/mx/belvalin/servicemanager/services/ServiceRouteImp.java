/*
 * Navigation for the service screen: finishing hands control to the view's own finishServiceView.
 */
package mx.belvalin.servicemanager.services;

import mx.belvalin.servicemanager.services.interfaces.ServiceRoute;
import mx.belvalin.servicemanager.services.interfaces.ServiceView;

public class ServiceRouteImp implements ServiceRoute {

    @Override
    public void finish(ServiceView view) {
        view.finishServiceView();
    }
}
