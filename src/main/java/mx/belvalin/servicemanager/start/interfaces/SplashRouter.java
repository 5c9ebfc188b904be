/*
 * Single navigation step from the splash, taking the view that performs it.
 */
package mx.belvalin.servicemanager.start.interfaces;

public interface SplashRouter {
    void goLogin(SplashView view);
}
