/*
 * Splash screen that builds its presenter, waits one second, then lets the presenter check stored
 * associate data before the login screen opens and this activity finishes. onCreate sets the
 * layout, builds the presenter and views in references, then calls presenter.onCreate. That call
 * comes back into delay, which posts the token check after 1000 ms.
 */
package mx.belvalin.servicemanager.start;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import mx.belvalin.servicemanager.R;
import mx.belvalin.servicemanager.core.PersistenManager;
import mx.belvalin.servicemanager.core.ViewSteps;
import mx.belvalin.servicemanager.login.LoginActivity;
import mx.belvalin.servicemanager.start.interfaces.SplashPresenter;
import mx.belvalin.servicemanager.start.interfaces.SplashView;

public class SplashActivity extends AppCompatActivity implements SplashView, ViewSteps {

    private ImageView background;
    private ProgressBar progressBar;
    private SplashPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        references();
        actions();
        // Must come after references(), which creates the presenter this call uses.
        presenter.onCreate();
    }

    @Override
    public void references() {
        presenter = new SplashPresenterImp(this,
                new SplashRouterImp(),
                PersistenManager.getInstance(getApplicationContext()));
        background = findViewById(R.id.background_image);
        progressBar = findViewById(R.id.progress);
    }

    @Override
    public void goLoginView() {
        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
        // Finishing removes the splash from the back stack, so pressing Back on login does not
        // return here.
        finish();
    }

    @Override
    public void showProgress(boolean visibility) {
        progressBar.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * This screen has no listeners to attach.
     */
    @Override
    public void actions() {
    }

    @Override
    public void delay() {
        // Posting through a view runs the check on the main thread after the delay, where starting
        // the login activity is allowed.
        background.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.checkTokenExist();
            }
        }, 1000);
    }
}
