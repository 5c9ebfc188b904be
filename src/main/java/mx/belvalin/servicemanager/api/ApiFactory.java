package mx.belvalin.servicemanager.api;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiFactory {

    private final static ApiFactory factory = new ApiFactory();

    private ApiFactory(){}

    public static ApiFactory getInstance(){
        return factory;
    }

    // To get the  Service Manager API
    public ServiceManagerApi getServiceManagerFactory() {
        // Each call builds a new OkHttpClient and Retrofit instance. NONE level logs nothing, as
        // URLs, headers and bodies carry usernames and associate data.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        // The connect timeout is 15 seconds. OkHttp retries failed connections on its own.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .connectTimeout(15, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();

        // Retrofit requires the base URL to end in "/" because endpoint paths resolve relative to
        // it. The system property servicemanager.api.url points a run at another server.
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .baseUrl(System.getProperty("servicemanager.api.url", "https://gateway.example/dev/"))
                .build();
        return retrofit.create(ServiceManagerApi.class);
    }

}
