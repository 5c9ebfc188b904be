package mx.belvalin.servicemanager;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import apistub.ServiceManagerServer;
import mx.belvalin.servicemanager.api.ApiFactory;
import mx.belvalin.servicemanager.core.LocationImp;
import mx.belvalin.servicemanager.core.PersistenManager;
import mx.belvalin.servicemanager.core.utils.BelvalinUtils;
import mx.belvalin.servicemanager.services.ServiceActivity;
import mx.belvalin.servicemanager.services.entity.Status;
import mx.belvalin.servicemanager.start.entity.Associate;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against the API stand-in, started in-process on a free port with the service days
 * that each test gives. Associates 1 (maria) and 2 (jorge) always exist.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    protected static final double LATITUDE = 19.4326;
    protected static final double LONGITUDE = -99.1332;
    protected static final String TODAY = BelvalinUtils.parseDateToString(new Date());

    protected final Application app = RuntimeEnvironment.getApplication();
    protected ServiceManagerServer server;
    private HttpServer failing;

    @Before
    public void resetSingletons() {
        // The singletons outlive a test in Robolectric's sandbox; each test gets its own.
        for (Class<?> singleton : new Class<?>[]{PersistenManager.class, LocationImp.class}) {
            try {
                java.lang.reflect.Field instance = singleton.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
        if (failing != null) failing.stop(0);
    }

    /**
     * Stops the stand-in and answers every call on its port with the given status and body.
     */
    protected void answerEveryCall(int status, String body) throws IOException {
        int port = server.getPort();
        server.stop();
        if (failing != null) failing.stop(0);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        failing = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        failing.start();
    }

    /**
     * A service day at the service's place, with statuses of the given types, a minute apart.
     */
    protected static String day(String id, String associateId, String date, int... statusTypes) {
        StringBuilder statuses = new StringBuilder();
        for (int i = 0; i < statusTypes.length; i++) {
            statuses.append(i == 0 ? "" : ",").append("{\"status_type\":").append(statusTypes[i])
                    .append(",\"time\":\"").append(date).append("T08:0").append(i).append(":00.00\",\"location\":[")
                    .append(place()).append("]}");
        }
        return "{\"id\":\"" + id + "\",\"service_id\":\"S" + id + "\",\"associate_id\":\"" + associateId
                + "\",\"date\":\"" + date + "\",\"start_hour\":\"" + date + "T09:15:00.00\",\"end_hour\":\""
                + date + "T23:59:59.00\",\"location\":" + place() + ",\"status\":[" + statuses + "]}";
    }

    private static String place() {
        return "{\"latitude\":" + LATITUDE + ",\"longitude\":" + LONGITUDE + "}";
    }

    protected void serve(String... days) throws Exception {
        String data = "{\"associates\":[{\"id\":\"1\",\"excel_id\":\"EX-1\",\"username\":\"maria\"},"
                + "{\"id\":\"2\",\"excel_id\":\"EX-2\",\"username\":\"jorge\"}],\"service_days\":["
                + String.join(",", days) + "]}";
        server = new ServiceManagerServer(0, new JsonParser().parse(data).getAsJsonObject());
        System.setProperty("servicemanager.api.url", "http://127.0.0.1:" + server.getPort() + "/");
    }

    protected PersistenManager persistence() {
        return PersistenManager.getInstance(app);
    }

    protected void saveAssociate(String id) {
        persistence().saveAssociate(new Gson().fromJson("{\"id\":\"" + id + "\",\"excel_id\":\"EX-" + id + "\"}", Associate.class));
    }

    /**
     * The device's last fix, northwards of the service's place by the given metres.
     */
    protected void setLocationMetresAway(double metres) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(LATITUDE + metres / 111_195);
        location.setLongitude(LONGITUDE);
        location.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /**
     * Runs the main looper, where Retrofit and the location tasks deliver, until the condition
     * holds. The looper's clock moves on with real time, so that frames, and with them the
     * options menu, come as they would on a device.
     */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /**
     * Opens the services screen for the associate, grants the location permission that it asks
     * for, and waits until it has loaded. The grant comes a second later, as a person's would, so
     * that the options menu exists when the answers arrive.
     */
    protected ServiceActivity openServices(String associateId) throws InterruptedException {
        saveAssociate(associateId);
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ServiceActivity activity = Robolectric.buildActivity(ServiceActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(99, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        idleUntil(() -> !visible(activity, R.id.container_progress));
        return activity;
    }

    protected static boolean visible(android.app.Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    protected static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String latestDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /**
     * The statuses of the associate's day on that date, as the API answers them now.
     */
    protected static List<Status> statusesOf(String associateId, String date) {
        try {
            return ApiFactory.getInstance().getServiceManagerFactory()
                    .getAssociateServiceDay(associateId, date).execute().body().get(0).getStatus();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
