/*
 * Runs a sleep timer as a started service. Each start command reads a minute count from the
 * intent, cancels any running timer and counts down again in one-minute ticks. Each tick stores
 * the whole minutes left in app preferences and broadcasts the milliseconds left. On finish it
 * clears MainActivity's sleep-timer flag, sends NotificationService its stop action and broadcasts
 * a finished flag. onDestroy cancels a pending timer.
 */
package radio.maroc.direct;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;

public class CountDownService extends Service {

    /**
     * One intent is reused for every tick and for the finish broadcast, so each send sets both
     * extras again to replace the values from the earlier send.
     */
    Intent broadcastIntent = new Intent("radio.maroc.direct.countdown_br");
    int countdownMinutes;

    CountDownTimer timer = null;

    @Override
    public IBinder onBind(Intent arg0)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        Log.i("BroadcastService", "Starting timer...");
    }

    @Override
    public void onDestroy()
    {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        Log.i("BroadcastService", "Timer cancelled");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        try {

            // A null intent gives zero minutes, and a zero-length CountDownTimer calls onFinish
            // straight from start().
            if (intent == null)
                countdownMinutes = 0;
            else
                countdownMinutes = intent.getIntExtra("countdown_minutes", 0);

            // The old timer is cancelled first, so a new start replaces the countdown instead of
            // running two side by side.
            if (timer != null) {
                timer.cancel();
            }

            // Minutes become milliseconds in int arithmetic, which stays in range up to 35,791
            // minutes. For example, 30 minutes gives 1,800,000 ms with a tick every 60,000 ms.
            timer = new CountDownTimer(countdownMinutes * 60 * 1000, 60000) {

                @Override
                public void onTick(long millisUntilFinished) {

                    try {
                        Log.i("BroadcastService", "Countdown seconds remaining: " + millisUntilFinished / 1000);
                        broadcastIntent.putExtra("countdown_remaining", millisUntilFinished);
                        broadcastIntent.putExtra("countdown_finished", false);

                        // Whole minutes are truncated. For example, 1,799,000 ms gives 1799 s,
                        // which stores 29.
                        AppPrefs.putValue(MyApplication.getContext(), "countdown_remaining", (int) (millisUntilFinished / 1000 / 60));

                        sendBroadcast(broadcastIntent);

                    } catch (Exception e) {

                    }

                }

                @Override
                public void onFinish() {

                    try {

                        Log.i("BroadcastService", "Timer finished");
                        MainActivity.setSleepTimerActive(false);

                        AppPrefs.putValue(MyApplication.getContext(), "countdown_remaining", 0);

                        // The stop action makes NotificationService stop or release the player,
                        // end recording and leave the foreground.
                        Intent closeForeground = new Intent(CountDownService.this, NotificationService.class);
                        closeForeground.setAction("radio.maroc.direct.action.stopforeground");
                        startService(closeForeground);

                        broadcastIntent.putExtra("countdown_finished", true);
                        broadcastIntent.putExtra("countdown_remaining", 0);
                        sendBroadcast(broadcastIntent);

                    } catch (Exception e) {

                    }

                }
            };
            timer.start();

        } catch (Exception e) {

        }

        return super.onStartCommand(intent, flags, startId);
    }
}
