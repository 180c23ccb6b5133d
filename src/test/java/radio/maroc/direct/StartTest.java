/*
 * Checks what the main screen shows right after launch: the station grid, its category menu, the
 * title and the messages for an empty result. withServer swaps the stations.server system property
 * for a single launch, pointing it at an address with no stations to get an empty result, and then
 * puts the old value back. Online and offline are told apart through the shadowed
 * ConnectivityManager.
 */
package radio.maroc.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.Arrays;

public class StartTest extends AppHarness {

    @Test
    public void loadsStationsIntoGridAndCategoryMenu() {
        launch();
        assertEquals("Radio Maroc Direct", title());
        assertEquals(Arrays.asList("Radio Atlas", "Casa FM", "Medina Jazz", "Rif Sport", "Sahara Live", "Fes Classic",
                "Tanger Pop", "Agadir Waves", "Radio Player", "Oujda Talk", "Marrakech Chaabi", "Rabat Quran"), names());
        assertEquals(4, ((GridLayoutManager) recycler().getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, view(R.id.txt_message).getVisibility());
        view(R.id.img_category).performClick();
        // The menu opens with All and the station count, then three fixed entries, then the
        // categories, with long names shortened to 25 characters plus two dots.
        assertEquals(Arrays.asList("All (12 stations)", "- Sort A-Z", "- By country", "- Records", "N/A", "News",
                "Music", "Sport", "Apps", "Talk and Culture of the O..", "Chaabi", "Religion"),
                entries(ShadowPopupMenu.getLatestPopupMenu()));
    }

    @Test
    public void titleShowsTheLastStationPlayed() {
        AppPrefs.putValue(app, "station_name", "Casa FM");
        launch();
        assertEquals("Casa FM", title());
    }

    @Test
    public void emptyResultShowsServerErrorWhenOnline() {
        withServer("http://localhost:8765/nowhere", this::launch);
        assertEquals(app.getString(R.string.server_error), ((TextView) view(R.id.txt_message)).getText().toString());
        assertEquals(0, adapter().getItemCount());
        view(R.id.img_category).performClick();
        // With no stations only the All entry remains, showing zero; the fixed sort and records
        // entries are not added.
        assertEquals(Arrays.asList("All (0 stations)"), entries(ShadowPopupMenu.getLatestPopupMenu()));
    }

    @Test
    public void emptyResultOfflineShowsNoNetworkMessageAndToast() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        withServer("http://localhost:8765/nowhere", this::launch);
        assertEquals(app.getString(R.string.no_network_connection_message), ((TextView) view(R.id.txt_message)).getText().toString());
        // Offline, the empty result puts the no-network text in the message view and also shows a
        // toast, instead of the server error.
        assertEquals(app.getString(R.string.no_network_connection_toast), toast());
        assertTrue(view(R.id.txt_message).getVisibility() == View.VISIBLE);
    }

    static void withServer(String address, Runnable run) {
        String server = System.getProperty("stations.server");
        System.setProperty("stations.server", address);
        // finally restores the property even when the launch throws, so later tests use the usual
        // server.
        try {
            run.run();
        } finally {
            System.setProperty("stations.server", server);
        }
    }
}
