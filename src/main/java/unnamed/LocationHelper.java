package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * The device location from Android's LocationManager (network, else GPS). The caller holds the
 * location permission. One location request at a time; stopLocation ends it.
 */
public class LocationHelper {
    private static LocationHelper instance;

    private final Context context;
    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private android.location.LocationListener current;

    public interface LocationListener {
        void onLocated(double latitude, double longitude);

        void onAddressReceived(String address);

        void onFailed();
    }

    private LocationHelper(Context context) {
        this.context = context.getApplicationContext();
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized LocationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LocationHelper(context);
        }
        return instance;
    }

    /**
     * once: stop after the first location. Each location goes to onLocated, then its address (if
     * the Geocoder finds one) to onAddressReceived, both on the main thread.
     */
    @SuppressLint("MissingPermission")
    public void startLocation(final LocationListener listener, final boolean once) {
        stopLocation();
        String provider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        current = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (once) {
                    stopLocation();
                }
                listener.onLocated(location.getLatitude(), location.getLongitude());
                // The Geocoder may ask the network: not on the main thread.
                new Thread(() -> {
                    String address = findAddress(location);
                    if (address != null) {
                        mainHandler.post(() -> listener.onAddressReceived(address));
                    }
                }).start();
            }
        };
        try {
            locationManager.requestLocationUpdates(provider, 2000L, 0f, current, Looper.getMainLooper());
        } catch (RuntimeException e) {
            current = null;
            listener.onFailed();
        }
    }

    public void stopLocation() {
        if (current != null) {
            locationManager.removeUpdates(current);
            current = null;
        }
    }

    private String findAddress(Location location) {
        try {
            List<Address> list = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return list == null || list.isEmpty() ? null : list.get(0).getAddressLine(0);
        } catch (Exception e) {
            return null;
        }
    }
}
