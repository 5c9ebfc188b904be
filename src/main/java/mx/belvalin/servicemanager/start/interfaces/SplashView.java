/*
 * Calls the splash presenter makes on its screen: go to login, toggle progress, schedule the
 * delayed check.
 */
package mx.belvalin.servicemanager.start.interfaces;

public interface SplashView {
    void goLoginView();

    void showProgress(boolean visibility);

    void delay();
}
