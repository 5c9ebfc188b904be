/*
 * Splash presenter contract: onCreate starts the delay, and checkTokenExist runs when it ends.
 */
package mx.belvalin.servicemanager.start.interfaces;

public interface SplashPresenter {
    void onCreate();

    void checkTokenExist();
}
