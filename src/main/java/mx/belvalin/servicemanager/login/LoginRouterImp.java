/*
 * Navigates from login to the services screen by delegating to the view's goServicesView.
 */
package mx.belvalin.servicemanager.login;

import mx.belvalin.servicemanager.login.interfaces.LoginRouter;
import mx.belvalin.servicemanager.login.interfaces.LoginView;

public class LoginRouterImp implements LoginRouter {
    @Override
    public void goServices(LoginView view) {
        view.goServicesView();
    }
}
