/*
 * Holds the integer codes 1 to 4 for a service's status; the private constructor blocks instances.
 */
package mx.belvalin.servicemanager.core.models;

public final class StatusService {

    // Status from each service
    public final static int ON_THE_WAY = 1;
    public final static int CHECK_IN = 2;
    public final static int CHECK_OUT = 3;
    public final static int ALERT = 4;

    private StatusService(){}
}
