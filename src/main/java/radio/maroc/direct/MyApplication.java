/*
 * Stores the application context in a static field during onCreate, so getContext returns null
 * before then.
 */
package radio.maroc.direct;

import android.app.Application;
import android.content.Context;

public class MyApplication extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }
}
