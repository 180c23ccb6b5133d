/*
 * Walks the sleep timer and recording features through the launched activity and the services it
 * starts. The clock dialog starts CountDownService with the chosen minutes; the test replays that
 * intent into a Robolectric-built service and advances virtual time to watch the stored remaining
 * minutes, the open dialog and the stop of the foreground notification. Recording goes through the
 * record button, a permission request, a name dialog and a reminder alert, after which
 * RecordService is built from the started intent so its MediaRecorder can be inspected. The last
 * tests cover the volume bar and the notification's close action.
 */
package radio.maroc.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

public class TimerRecordTest extends AppHarness {

    Dialog openTimer() {
        view(R.id.img_clock).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void sleepTimerCountsDownAndStopsPlayback() {
        launch();
        Dialog dialog = openTimer();
        // The 30-minute radio button picks the duration without any typing.
        dialog.findViewById(R.id.rab30).performClick();
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("Sleep timer is ON for 30 minutes", toast());
        assertEquals(R.drawable.ic_clock_yellow, backgroundOf(R.id.img_clock));
        Intent start = nextStarted(CountDownService.class);
        assertEquals(30, start.getIntExtra("countdown_minutes", 0));

        // The dialog is opened before the service runs, so its label is the one the per-minute
        // updates change.
        TextView time = openTimer().findViewById(R.id.txt_time);
        ServiceController<CountDownService> service = Robolectric.buildService(CountDownService.class, start).create().startCommand(0, 1);
        // One virtual minute later the service has counted down once: the open dialog shows 00:29'
        // and the preference holds 29.
        idleFor(Duration.ofMinutes(1));
        assertEquals("00:29'", time.getText().toString());
        assertEquals(29, AppPrefs.getInt(app, "countdown_remaining"));
        // Thirty more minutes go past the end, so by now the service has sent stopforeground to
        // NotificationService and cleared the timer state.
        idleFor(Duration.ofMinutes(30));
        assertEquals("radio.maroc.direct.action.stopforeground", nextStarted(NotificationService.class).getAction());
        assertEquals(R.drawable.ic_clock, backgroundOf(R.id.img_clock));
        assertFalse(MainActivity.sleepTimerActive);
        service.destroy();
    }

    @Test
    public void typedMinutesAreCheckedAndTurningOffStopsTheService() {
        launch();
        Dialog dialog = openTimer();
        ((EditText) dialog.findViewById(R.id.edt_edit)).setText("5");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("Oh, enter minutes from 10 to 300", toast());
        ((EditText) dialog.findViewById(R.id.edt_edit)).setText("45");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("Sleep timer is ON for 45 minutes", toast());

        dialog = openTimer();
        assertEquals("00:45'", ((TextView) dialog.findViewById(R.id.txt_time)).getText().toString());
        // Switching the toggle off and confirming stops CountDownService and resets the clock
        // icon.
        dialog.findViewById(R.id.tog_timer).performClick();
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("Sleep timer is OFF", toast());
        assertEquals(CountDownService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(R.drawable.ic_clock, backgroundOf(R.id.img_clock));
    }

    /**
     * Taps the record button, types into the first child of the name dialog's custom view and
     * confirms.
     */
    void askRecordName(String name) {
        view(R.id.layout_record).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Enter record name", shadowOf(dialog).getTitle().toString());
        ((EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setText(name);
        answer(dialog);
    }

    @Test
    public void recordingNeedsPlaybackAndANameThenRecordsTheMicrophone() {
        launch();
        view(R.id.layout_record).performClick();
        assertEquals("Play a radio to start recording", toast());
        play("Casa FM");
        view(R.id.layout_record).performClick();
        // Before permissions are granted, the tap only requests them with request code 100; the
        // name is asked for after the grant.
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // An empty name is refused, with the dialog's own title as the toast.
        askRecordName("");
        assertEquals("Enter record name", toast());
        askRecordName("show");
        assertEquals(R.drawable.ic_record_red, backgroundOf(R.id.img_record));
        assertTrue(AppPrefs.getBoolean(app, "record_is_running"));
        // After a successful start a Remember alert appears, and answering it sets
        // flag_record_alert_dialog.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Remember", shadowOf(alert).getTitle().toString());
        answer(alert);
        assertTrue(AppPrefs.getBoolean(app, "flag_record_alert_dialog"));

        Intent start = nextStarted(RecordService.class);
        assertEquals(60, start.getIntExtra("record_countdown_minutes", 0));
        // Storage is mounted before the service is built, because RecordService gives up without
        // it, as RulesTest shows.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RecordService service = Robolectric.buildService(RecordService.class, start).create().startCommand(0, 1).get();
        // The file goes into PURecord on external storage, is named after the typed name plus
        // .mp3, and is recorded from the microphone.
        assertTrue(shadowOf(service.recorder).getOutputPath().endsWith("/PURecord/show.mp3"));
        assertEquals(MediaRecorder.AudioSource.MIC, shadowOf(service.recorder).getAudioSource());

        // A second tap while recording stops it: a toast, the white icon again, and RecordService
        // stopped.
        view(R.id.layout_record).performClick();
        assertEquals("Stop recording", toast());
        assertEquals(R.drawable.ic_record_white, backgroundOf(R.id.img_record));
        assertEquals(RecordService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void pauseWhileRecordingAsksToStopAndTheFinishBroadcastResetsTheButton() {
        launch();
        play("Casa FM");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        askRecordName("late");
        // Pausing while recording asks first; confirming pauses playback and stops the recording
        // together.
        view(R.id.btn_play_pause).performClick();
        AlertDialog stop = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You are recording. Do you want to stop it ?", shadowOf(stop).getMessage().toString());
        answer(stop);
        assertEquals(R.drawable.ic_play, backgroundOf(R.id.btn_play_pause));
        assertEquals(R.drawable.ic_record_white, backgroundOf(R.id.img_record));
        assertFalse(AppPrefs.getBoolean(app, "record_is_running"));

        view(R.id.btn_play_pause).performClick();
        askRecordName("again");
        // The finish broadcast resets the record button and shows the maximum-time toast; the wait
        // gives the receiver time to run on the looper.
        app.sendBroadcast(new Intent("radio.maroc.direct.record_countdown_br").putExtra("record_countdown_finished", true));
        waitUntil(() -> backgroundOf(R.id.img_record) == R.drawable.ic_record_white);
        assertEquals("Maximum time, recording finished", toast());
    }

    @Test
    public void volumeBarSetsTheMusicVolume() {
        launch();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        SeekBar bar = view(R.id.sb_volume);
        // The bar's range is the music stream's own maximum, so each progress step is one volume
        // step.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), bar.getMax());
        bar.setProgress(3);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void notificationCloseStopsPlaybackAndRecordingAndLeavesTheForeground() throws Exception {
        launch();
        play("Casa FM");
        // A recording is marked as running without starting RecordService, so the close action
        // must still clear the flag and ask for a stop.
        AppPrefs.putValue(app, "record_is_running", true);
        Intent close = new Intent(app, NotificationService.class).setAction("radio.maroc.direct.action.stopforeground");
        NotificationService service = Robolectric.buildService(NotificationService.class, close).create().startCommand(0, 1).get();
        assertEquals(R.drawable.ic_play, backgroundOf(R.id.btn_play_pause));
        assertFalse(AppPrefs.getBoolean(app, "record_is_running"));
        assertEquals(RecordService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // After handling close, the service leaves the foreground and stops itself.
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // While the activity is alive, close only pauses and the static player stays; once the
        // activity is destroyed, the same close action releases it and clears the static field.
        assertTrue(getStatic(MainActivity.class, "player") != null);

        controller.pause().stop().destroy();
        Robolectric.buildService(NotificationService.class, close).create().startCommand(0, 1);
        assertNull(getStatic(MainActivity.class, "player"));
    }
}
