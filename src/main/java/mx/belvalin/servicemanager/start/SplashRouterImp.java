/*
 * Routes the splash to login by asking the view to start the login screen, so the presenter never
 * starts activities itself.
 */
package mx.belvalin.servicemanager.start;

import mx.belvalin.servicemanager.start.interfaces.SplashRouter;
import mx.belvalin.servicemanager.start.interfaces.SplashView;

public class SplashRouterImp implements SplashRouter {
    @Override
    public void goLogin(SplashView view) {
        view.goLoginView();
    }
}
