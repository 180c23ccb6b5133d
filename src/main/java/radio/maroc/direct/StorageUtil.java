package radio.maroc.direct;

import android.os.Environment;

/**
 * Tells whether the external storage, where records are kept, can be used.
 */
public class StorageUtil {

    public static boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
