/*
 * Drives the launched app through station taps and checks what playback leaves behind: the window
 * title, the saved station preferences, the play/pause button's background, toasts and the
 * foreground notification. Each test starts with launch(), then taps a grid entry by its name with
 * play() or tap() and asserts on the resulting state. Robolectric records started services without
 * creating them, so the notification check replays the captured intent into a Robolectric-built
 * NotificationService. Telephony and connectivity are changed through Robolectric shadows to reach
 * the phone-call and offline branches.
 */
package radio.maroc.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class PlayTest extends AppHarness {

    @Test
    public void tapPlaysTheStationAndPostsTheNowPlayingNotification() {
        launch();
        play("Radio Atlas");
        assertEquals("Radio Atlas", title());
        // A tap stores the station's name, stream address and logo address under these preference
        // keys; station_name is also what the title shows at the next launch.
        assertEquals("Radio Atlas", AppPrefs.getString(app, "station_name"));
        assertEquals("http://localhost:8765/streams/atlas.mp3", AppPrefs.getString(app, "station_url"));
        assertEquals("http://localhost:8765/logos/atlas.png", AppPrefs.getString(app, "station_logo"));
        assertEquals(R.drawable.ic_pause, backgroundOf(R.id.btn_play_pause));

        Intent start = nextStarted(NotificationService.class);
        assertEquals("radio.maroc.direct.action.startforeground", start.getAction());
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class, start).create().startCommand(0, 1);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        // Applying the RemoteViews against the app context inflates a real view tree, so the
        // station name can be read from an ordinary TextView.
        View shown = notification.contentView.apply(app, null);
        assertEquals("Radio Atlas", ((TextView) shown.findViewById(R.id.txt_name_noti)).getText().toString());
        // the logo arrives through Picasso, whose results wait 200 ms for a batch, into the same RemoteViews
        waitUntil(() -> {
            idleFor(Duration.ofMillis(250));
            // The notification is inflated again on every round, because each apply() builds a
            // separate view tree that does not see later changes to the RemoteViews.
            return ((ImageView) notification.contentView.apply(app, null).findViewById(R.id.img_logo_noti)).getDrawable() != null;
        });
    }

    @Test
    public void hlsStationPlays() {
        launch();
        play("Sahara Live");
        assertEquals(R.drawable.ic_pause, backgroundOf(R.id.btn_play_pause));
    }

    @Test
    public void missingStreamSaysTheStationIsOffline() {
        launch();
        play("Casa FM");
        // Agadir Waves is tapped after Casa FM, so the check also covers switching stations;
        // exactly one toast shows that the first station's listener no longer reports anything.
        play("Agadir Waves");
        assertEquals("Humm...This station is offline now. Will be back soon.", toast());
        assertEquals("the earlier tap's listener is gone", 1, ShadowToast.shownToastCount());
        assertEquals(R.drawable.ic_play, backgroundOf(R.id.btn_play_pause));
    }

    @Test
    public void offlineTapAsksForNetwork() {
        launch();
        // With no active network the tap is refused before any station preference is written,
        // which the null station_url below confirms.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap("Radio Atlas");
        assertEquals(app.getString(R.string.no_network_connection_message), toast());
        assertNull(AppPrefs.getString(app, "station_url"));
    }

    @Test
    public void playPauseButtonTogglesOnlyAReadyPlayer() {
        launch();
        // With no station loaded the button must do nothing; after play() the first click pauses
        // and the second resumes.
        view(R.id.btn_play_pause).performClick();
        assertEquals(R.drawable.ic_play, backgroundOf(R.id.btn_play_pause));
        play("Casa FM");
        view(R.id.btn_play_pause).performClick();
        assertEquals(R.drawable.ic_play, backgroundOf(R.id.btn_play_pause));
        view(R.id.btn_play_pause).performClick();
        assertEquals(R.drawable.ic_pause, backgroundOf(R.id.btn_play_pause));
    }

    @Test
    public void appEntryOpensItsStorePage() {
        launch();
        tap("Radio Player");
        assertEquals("market://details?id=radio.player.app", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void appEntryFallsBackToTheWebStore() {
        launch();
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://play.google.com/store/apps/details?id=radio.player.app"));
        resolves(web);
        tap("Radio Player");
        assertEquals(web.getDataString(), shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void incomingCallPausesAndItsEndResumesOnlyWhatTheCallPaused() {
        launch();
        play("Rif Sport");
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // RINGING pauses the stream, and IDLE resumes it because it was the call that paused it.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(R.drawable.ic_play, backgroundOf(R.id.btn_play_pause));
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(R.drawable.ic_pause, backgroundOf(R.id.btn_play_pause));

        // Here the user pauses first, so the following call has nothing to pause and its end must
        // leave the player stopped.
        view(R.id.btn_play_pause).performClick();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(R.drawable.ic_play, backgroundOf(R.id.btn_play_pause));
    }
}
