/*
 * Turns each incoming Firebase message into a system notification and keeps the signed-in user's
 * device token in Firestore. onMessageReceived reads title, body and click action from the
 * notification payload, or from the data map for data-only messages. It then sets an unread flag
 * in preferences and builds one notification whose tap target depends on the click action. Article
 * and post messages give the builder to BitmapDownloadTask, which posts it later with a downloaded
 * picture; rating, promotion and action-less messages are posted at once, and any other action
 * posts nothing. onCreate sets up auth, firestore and prefs, which the callbacks use.
 */
package com.dradanex.mrkt.pregnancytracker;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class MyFirebaseMessaging extends FirebaseMessagingService {

    /**
     * These fields are reused across messages: each onMessageReceived call overwrites title, body,
     * clickAction and notificationBuilder, so they hold only the latest message's values.
     */
    public NotificationManager notificationManager;

    public String title;
    public String body;
    public String clickAction;
    public NotificationCompat.Builder notificationBuilder;

    public FirebaseAuth auth;
    public FirebaseFirestore firestore;
    public SharedPreferences prefs;

    // Builds and shows a notification for an incoming message
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        //Checking if Data Message
        if (remoteMessage.getNotification() == null) {
            title = remoteMessage.getData().get("title");
            body = remoteMessage.getData().get("body");
            clickAction = remoteMessage.getData().get("click_action");
        } else {
            title = remoteMessage.getNotification().getTitle();
            body = remoteMessage.getNotification().getBody();
            clickAction = remoteMessage.getNotification().getClickAction();
        }

        // mark that there are unread notifications
        prefs.edit().putInt("note_count", 1).apply();

        Intent intent;
        PendingIntent pendingIntent;

        // Kept in a field; each BitmapDownloadTask takes the builder of its own message when it is
        // created and posts it after its download finishes.
        notificationBuilder = new NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id));
        notificationBuilder.setSmallIcon(R.drawable.ic_pregatracker);
        notificationBuilder.setColor(getResources().getColor(R.color.colorPrimary));
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(body);
        // The pattern waits 1000 ms and then vibrates for 1000 ms, and the light blinks 3000 ms on
        // and 3000 ms off; on Android O and later the channel's settings govern instead.
        notificationBuilder.setVibrate(new long[]{1000, 1000});
        notificationBuilder.setLights(Color.RED, 3000, 3000);
        notificationBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        notificationBuilder.setAutoCancel(true);

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Channels exist only from Android O on; creating one again with the same id on each
        // message leaves the importance of an existing channel as it was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(getString(R.string.default_notification_channel_id),
                    getString(R.string.notification_channel_name),
                    NotificationManager.IMPORTANCE_HIGH);

            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setShowBadge(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        if (clickAction != null) {
            if (clickAction.equals("com.dradanex.mrkt.pregnancytracker.ARTICLE")) {
                String articleID = remoteMessage.getData().get("id");
                String imageUrl = remoteMessage.getData().get("url");
                // Without an "id" nothing is posted for an article message, because the method
                // returns after this block either way.
                if (articleID != null) {
                    intent = new Intent(clickAction);
                    intent.putExtra("id", articleID);
                    // The request code follows the target, so a newer message for another article
                    // does not change what an older notification still shown opens.
                    pendingIntent = PendingIntent.getActivity(this, articleID.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    notificationBuilder.setContentIntent(pendingIntent);
                    // The task copies notificationBuilder when it is built, so it posts this
                    // message even if another message arrives during the download.
                    new BitmapDownloadTask(this).execute(imageUrl);
                }
                return;
            } else if (clickAction.equals("com.dradanex.mrkt.pregnancytracker.POST")) {
                String type = remoteMessage.getData().get("type");
                String imageUrl = remoteMessage.getData().get("url");
                // "wk" is required: a missing value throws NullPointerException and a non-numeric
                // one throws NumberFormatException, both before anything is posted.
                int wk = Integer.parseInt(Objects.requireNonNull(remoteMessage.getData().get("wk")));
                intent = new Intent(clickAction);
                intent.putExtra("wk", wk);
                intent.putExtra("type", type);
                // The request code comes from week and type, so pairs with different hashes keep
                // separate pending intents, while a repeat of the same pair replaces the older
                // one's extras.
                pendingIntent = PendingIntent.getActivity(this, Objects.hash(wk, type), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                notificationBuilder.setContentIntent(pendingIntent);
                new BitmapDownloadTask(this).execute(imageUrl);
                return;
            } else if (clickAction.equals("com.dradanex.mrkt.pregnancytracker.RATING")) {
                Uri marketUri = Uri.parse("market://details?id=" + getPackageName());
                Intent rateIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                pendingIntent = PendingIntent.getActivity(this, 0, rateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            } else if (clickAction.equals("com.dradanex.mrkt.pregnancytracker.PROMOTION")) {
                String pack = remoteMessage.getData().get("pack");
                Uri uri = Uri.parse("market://details?id=" + pack);
                final Intent promotionIntent = new Intent(Intent.ACTION_VIEW, uri);
                pendingIntent = PendingIntent.getActivity(this, 0, promotionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            } else return;
        } else {
            intent = new Intent(this, DefaultActivity.class);
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        notificationBuilder.setContentIntent(pendingIntent);

        // The cast keeps only the low 32 bits of the clock, so the id can be negative; posts in
        // different milliseconds get different ids, so each message adds a notification instead of
        // replacing the last one.
        int notificationId = (int) System.currentTimeMillis();
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    // Stores a new registration token in the signed-in user's device document
    @Override
    public void onNewToken(String token) {
        if (auth.getCurrentUser() != null) {
            // The device document is keyed by ANDROID_ID, so each device of a user keeps its own
            // token; update only changes an existing document and does not create one, and nothing
            // is stored while no user is signed in.
            String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            DocumentReference deviceDoc = firestore.collection("profiles").document(auth.getCurrentUser().getUid())
                    .collection("devices").document(deviceId);

            // field "utok" is updated with the token
            deviceDoc.update("utok", token);
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        auth = FirebaseAuth.getInstance();
        firestore = FirebaseFirestore.getInstance();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
    }

    /**
     * Downloads the notification image off the main thread, then posts its message's builder as a
     * big-picture notification.
     */
    public class BitmapDownloadTask extends AsyncTask {

        public URL url;
        // The builder of the message that started this task, kept before a later message replaces
        // the field.
        public final NotificationCompat.Builder builder = notificationBuilder;

        public BitmapDownloadTask(Context context) {
            super();
        }

        @Override
        public Object doInBackground(Object[] objects) {
            try {
                url = new URL((String) objects[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                try {
                    return BitmapFactory.decodeStream(input);
                } finally {
                    // Stream and connection are released even when decoding throws.
                    input.close();
                    connection.disconnect();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            Bitmap bitmap = (Bitmap) result;
            try {
                NotificationCompat.BigPictureStyle pictureStyle = new NotificationCompat.BigPictureStyle();
                pictureStyle.bigPicture(bitmap);
                builder.setStyle(pictureStyle);
                int notificationId = (int) System.currentTimeMillis();
                notificationManager.notify(notificationId, builder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
