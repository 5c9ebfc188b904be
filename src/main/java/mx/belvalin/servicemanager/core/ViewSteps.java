package mx.belvalin.servicemanager.core;

/**
 * LoginActivity calls references() before actions(), since the listeners use the stored views.
 */
public interface ViewSteps {
    /**
     * Here comes all view component references
     */
    void references();

    /**
     * Here comes all actions that view needs to working
     */
    void actions();
}
