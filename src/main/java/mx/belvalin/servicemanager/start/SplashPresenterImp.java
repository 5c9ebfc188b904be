/*
 * Decides what the splash does once its delay ends. It shows progress and clears the stored
 * associate when an associate id exists but the service locator is not running. Then it routes to
 * login.
 */
package mx.belvalin.servicemanager.start;

import mx.belvalin.servicemanager.core.PersistenManager;
import mx.belvalin.servicemanager.start.interfaces.SplashPresenter;
import mx.belvalin.servicemanager.start.interfaces.SplashRouter;
import mx.belvalin.servicemanager.start.interfaces.SplashView;

public class SplashPresenterImp implements SplashPresenter {
    private PersistenManager persistenManager;
    private SplashView view;
    private SplashRouter router;

    public SplashPresenterImp(SplashView view,
                              SplashRouter router,
                              PersistenManager persistenManager){
        this.view = view;
        this.router = router;
        this.persistenManager = persistenManager;
    }

    @Override
    public void onCreate() {
        view.delay();
    }

    @Override
    public void checkTokenExist() {
        view.showProgress(true);
        // Both null and empty ids count as no associate, so nothing is removed in either case.
        if(persistenManager.getAssociateExcelId() != null && !persistenManager.getAssociateExcelId().isEmpty()){
            // For example, id present and locator stopped calls removeAssociate; id present and
            // locator running keeps the data.
            if(!persistenManager.isRunningServiceLocator())persistenManager.removeAssociate();
        }
        // Reached on every path, so login opens whether or not data was cleared.
        router.goLogin(view);
    }

}
