/*
 * Sends the username to the login endpoint asynchronously and reports the outcome to the
 * presenter. The presenter must be given through setPresenter before loginAssociate is called.
 */
package mx.belvalin.servicemanager.login;

import mx.belvalin.servicemanager.R;
import mx.belvalin.servicemanager.api.ApiFactory;
import mx.belvalin.servicemanager.login.interfaces.LoginInteractor;
import mx.belvalin.servicemanager.login.interfaces.LoginInteractorOuter;
import mx.belvalin.servicemanager.start.entity.Associate;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginInteractorImp implements LoginInteractor {

    private LoginInteractorOuter presenter;

    @Override
    public void loginAssociate(String username) {
        ApiFactory.getInstance().getServiceManagerFactory()
                .loginAssociate(username)
                .enqueue(new Callback<Associate>() {
                    @Override
                    public void onResponse(Call<Associate> call, Response<Associate> response) {
                        // Only status 200 counts as success; any other HTTP status, including
                        // other 2xx codes, is reported as login_error.
                        if(response.code() == 200){
                            presenter.onLoginSucceed(response.body());
                        }else {
                            presenter.onLoginFail(R.string.login_error);
                        }
                    }

                    @Override
                    public void onFailure(Call<Associate> call, Throwable t) {
                        presenter.onLoginFail(R.string.connection_error);
                    }
                });
    }

    @Override
    public void setPresenter(LoginInteractorOuter presenter) {
        this.presenter = presenter;
    }
}
