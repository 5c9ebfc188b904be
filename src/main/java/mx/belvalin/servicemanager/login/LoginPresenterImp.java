/*
 * Checks the username, switches the login screen into its waiting state and hands the request to
 * the interactor. The interactor's result returns here through onLoginSucceed or onLoginFail.
 * Success saves the associate and navigates; failure restores the screen and shows an error.
 */
package mx.belvalin.servicemanager.login;

import android.support.annotation.StringRes;

import mx.belvalin.servicemanager.core.PersistenManager;
import mx.belvalin.servicemanager.login.interfaces.LoginInteractor;
import mx.belvalin.servicemanager.login.interfaces.LoginPresenter;
import mx.belvalin.servicemanager.login.interfaces.LoginRouter;
import mx.belvalin.servicemanager.login.interfaces.LoginView;
import mx.belvalin.servicemanager.start.entity.Associate;

public class LoginPresenterImp implements LoginPresenter {

    private LoginView view;
    private LoginInteractor interactor;
    private LoginRouter router;
    private PersistenManager persistenManager;

    public LoginPresenterImp(LoginView view, LoginInteractor interactor, LoginRouter router, PersistenManager persistenManager) {
        this.view = view;
        this.interactor = interactor;
        this.interactor.setPresenter(this);
        this.router = router;
        this.persistenManager = persistenManager;
    }

    @Override
    public void loginProcess(String username) {
        // Validate if the username is correctly
        boolean isBadUsername = username == null || username.isEmpty() ||
                username.length() < 3 ||
                username.length() > 6;

        // A username outside 3 to 6 characters is dropped without feedback: "ab" (2) and "abcdefg"
        // (7) are ignored, while "abc" and "abcdef" are sent.
        if(!isBadUsername){
            // To update the ui interface
            view.showButton(false);
            view.enableButton(false);
            view.showProgress(true);
            view.enableEditText(false);

            // Call to service
            interactor.loginAssociate(username);
        }

    }

    @Override
    public void validateUsername(String username) {
        // Validate if the username is correctly
        boolean isBadUsername = username == null || username.isEmpty() ||
                username.length() < 3 ||
                username.length() > 6;
        // The button is enabled exactly when loginProcess would accept the same text.
        view.enableButton(!isBadUsername);
    }

    @Override
    public void onLoginSucceed(Associate associate) {
        view.showProgress(false);
        // The associate is stored before the router asks the view to open the services screen.
        persistenManager.saveAssociate(associate);
        router.goServices(view);
    }

    @Override
    public void onLoginFail(@StringRes int message) {
        view.showProgress(false);
        view.showButton(true);
        // The button is left disabled because cleanTextInput empties the field, and an empty
        // username fails validation anyway.
        view.enableButton(false);
        view.enableEditText(true);
        view.cleanTextInput();
        view.showMessageError(message);
    }
}
