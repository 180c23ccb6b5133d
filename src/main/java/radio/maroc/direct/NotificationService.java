/*
 * Handles two actions sent to a started service. startforeground builds a custom notification and
 * puts the service in the foreground. stopforeground stops or releases the player, marks recording
 * stopped, stops RecordService, leaves the foreground and stops itself. The notification's close
 * button sends the stop action back to this service, and so does CountDownService when its timer
 * ends.
 */
package radio.maroc.direct;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.squareup.picasso.Picasso;

public class NotificationService extends Service {

    Notification notification;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction().equals("radio.maroc.direct.action.startforeground")) {
            showNotification();
        } else if (intent != null && intent.getAction().equals("radio.maroc.direct.action.stopforeground")) {

            // When MainActivity is resumed, only the player is stopped; otherwise the player is
            // released.
            if (MainActivity.isActivityResumed()) {
                MainActivity.stopPlayer();
            } else {
                MainActivity.releasePlayer();
            }

            // The recording flag is cleared here. RecordService's own onDestroy clears it as well.
            AppPrefs.putValue(NotificationService.this, "record_is_running", false);
            stopService(new Intent(this, RecordService.class));

            // Passing true also removes the notification.
            stopForeground(true);
            stopSelf();
        }

        return START_STICKY;
    }

    private void showNotification() {

        RemoteViews simpleContentView = new RemoteViews(getPackageName(), R.layout.view_notification);

        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setAction("radio.maroc.direct.action.main");
        // Tapping the notification opens MainActivity in a new task, clearing any existing task.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        Intent closeIntent = new Intent(this, NotificationService.class);
        closeIntent.setAction("radio.maroc.direct.action.stopforeground");
        // The close button delivers the stop action to this service's onStartCommand.
        PendingIntent pendingCloseIntent = PendingIntent.getService(this, 0, closeIntent, 0);

        simpleContentView.setOnClickPendingIntent(R.id.btn_close_noti, pendingCloseIntent);

        simpleContentView.setTextViewText(R.id.txt_name_noti, AppPrefs.getString(MyApplication.getContext(), "station_name"));

        NotificationManager notificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);

        Notification.Builder nBuilder = null;

        // From Android O, a notification needs a channel. The channel's sound is set to null, so
        // the notification plays no sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "notification_channel_187";// The id of the channel.
            CharSequence name = "Example Radio";// The user-visible name of the channel.
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mChannel.setDescription("World Radio FM AM, Music and News");
            mChannel.setSound(null, null);
            notificationManager.createNotificationChannel(mChannel);

            nBuilder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            nBuilder = new Notification.Builder(this);
        }

        // The builder sets only the small icon. The custom layout, the ongoing flag (which keeps
        // the notification from being swiped away) and the tap intent are set on the built
        // notification.
        notification = nBuilder.setSmallIcon(R.drawable.ic_radio).build();
        notification.contentView = simpleContentView;
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.contentIntent = pendingIntent;

        final String iconurl = AppPrefs.getString(MyApplication.getContext(), "station_logo");
        // The logo is loaded only when the stored URL is non-null, non-empty and not the text
        // "null". Picasso fills the RemoteViews asynchronously and re-posts notification 101, so
        // the same notification is updated.
        if (iconurl != null && !iconurl.equals("") && !iconurl.equals("null")) {
            Picasso.with(this).load(iconurl).resize(96, 96).centerCrop().onlyScaleDown().into(simpleContentView, R.id.img_logo_noti, 101, notification);
        } else {
            simpleContentView.setImageViewResource(R.id.img_logo_noti, R.mipmap.ic_launcher);
        }

        // The id 101 matches the one given to Picasso above.
        startForeground(101, notification);

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
