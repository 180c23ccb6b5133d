/*
 * Reads and writes the app's settings as typed values in one private SharedPreferences file named
 * radio_prefs, and adds two network helpers: a connectivity check and a fetch of a URL's body as
 * text. Every reader and writer reaches the file through prefs(), so a value put under a key is
 * read back by the getter of the same type. Keys never written read as null, false or 0. fetchText
 * blocks until the whole body is read or the attempt fails.
 */
package radio.maroc.direct;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The app's settings in one SharedPreferences file, plus the network helpers the screens use.
 */
public class AppPrefs {

    /**
     * Looked up on every call rather than kept, so any Context of the app reaches the same file.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("radio_prefs", Context.MODE_PRIVATE);
    }

    public static void putValue(Context context, String key, int value) {
        // apply() updates memory at once and writes to disk in the background, so a getter called
        // right after already sees the new value.
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void putValue(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void putValue(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * Null when the key was never written.
     */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static int getInt(Context context, String key) {
        // A missing key also gives 0, so a stored 0 and no entry read the same.
        return prefs(context).getInt(key, 0);
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as offline.
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * The body of the address as UTF-8 text, or null when it cannot be fetched.
     */
    public static String fetchText(String address) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            // Fifteen seconds each for connecting and for every read; a timeout lands in the catch
            // and yields null.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any status other than 200 returns null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            // The bytes are collected whole before decoding, so a multi-byte UTF-8 character split
            // across two reads still decodes correctly.
            return body.toString("UTF-8");
        } catch (Exception e) {
            // Bad addresses, I/O errors and timeouts all end here as the same null, so callers
            // can't tell them apart.
            return null;
        } finally {
            // Runs on every path, including the early return for a non-200 status.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
