/*
 * Records microphone audio to a file under PURecord on external storage for the number of minutes
 * given in the start intent. Each start cancels the previous timer, releases any running recorder,
 * builds a timer and starts a new recording. The timer is started only after the recording starts.
 * When the timer finishes, it clears the record_is_running preference, broadcasts a finished flag
 * and releases the recorder. onDestroy clears the same preference, cancels the timer and releases
 * the recorder.
 */
package radio.maroc.direct;

import android.app.Service;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.IBinder;
import android.widget.Toast;

import java.io.File;

public class RecordService extends Service {

    /**
     * Only record_countdown_finished is ever put on this intent.
     */
    Intent broadcastIntent = new Intent("radio.maroc.direct.record_countdown_br");
    int countdownMinutes;
    MediaRecorder recorder;
    String fileName;

    CountDownTimer timer = null;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {

        // Clearing the flag here keeps the preference right however the service is stopped,
        // including by NotificationService.
        AppPrefs.putValue(this, "record_is_running", false);

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        releaseRecorder();

        super.onDestroy();
    }

    /**
     * Stops and releases the recorder. stop throws when almost no audio was captured; the recorder
     * is released all the same.
     */
    private void releaseRecorder() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
            }
            // Setting recorder to null makes a second call a no-op. For example, onFinish releases
            // the recorder and onDestroy later calls this again.
            recorder.release();
            recorder = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {

            // A null intent records for zero minutes into a file named Unknown.
            if (intent == null) {

                countdownMinutes = 0;
                fileName = "Unknown";

            } else {

                countdownMinutes = intent.getIntExtra("record_countdown_minutes", 0);
                // A missing extra leaves null, and string concatenation then names the file
                // null.mp3.
                fileName = intent.getStringExtra("record_file_name");

            }

            if (timer != null) {
                timer.cancel();
            }

            // A recording that is still running is stopped and released before the next one.
            releaseRecorder();

            // Only the duration matters because onTick does nothing. For example, 15 minutes gives
            // 900,000 ms. With zero minutes, start() calls onFinish at once, releasing the
            // recorder right after it began.
            timer = new CountDownTimer(countdownMinutes * 60 * 1000, 60000) {

                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {

                    try {

                        AppPrefs.putValue(RecordService.this, "record_is_running", false);

                        broadcastIntent.putExtra("record_countdown_finished", true);
                        sendBroadcast(broadcastIntent);

                        releaseRecorder();

                    } catch (Exception e) {

                    }

                }
            };

            // When storage is unavailable, nothing is recorded and the timer is not started, but
            // the service is not stopped.
            if (StorageUtil.isStorageAvailable()) {
                recorder = new MediaRecorder();
                recorder.reset();

                // MediaRecorder needs this order: source, then format, then encoder, then output
                // file, then prepare and start. Any other order throws IllegalStateException.
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);

                // mkdir creates only the PURecord folder under the storage root and leaves an
                // existing folder as is.
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/PURecord/");
                file.mkdir();
                recorder.setOutputFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/PURecord/" + fileName + ".mp3");
                recorder.prepare();
                recorder.start();

                // Starting the timer after start() makes the countdown cover recorded time.
                timer.start();
            } else {
                Toast.makeText(this, "Storage is not available", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            // prepare or start failed: the recorder is released and the service stops.
            releaseRecorder();
            Toast.makeText(this, "Recording failed", Toast.LENGTH_SHORT).show();
            stopSelf();
        }

        return super.onStartCommand(intent, flags, startId);
    }

}
