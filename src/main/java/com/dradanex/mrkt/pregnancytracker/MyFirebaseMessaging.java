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

import b.h.b.l;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.FirebaseMessagingService;

import d.d.c.s.e0;
import d.d.c.s.g_2;
import d.d.c.s.i0.a0;
import d.d.c.s.i0.u0;
import d.d.c.s.i0.v0;
import d.d.c.s.i0.x0;
import d.d.c.s.k0.j_2;
import d.d.c.s.k0.m;
import d.d.c.s.k0.r.c_2;
import d.d.c.s.k0.r.e_2;
import d.d.c.s.k0.r.n;
import d.d.c.s.k_2;
import d.d.c.s.n0.u;
import d.d.c.z.t;
import d.d.d.a.s;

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

/**
 * Receives push messages and registration tokens.
 */
public class MyFirebaseMessaging extends FirebaseMessagingService {

    public NotificationManager notificationManager;

    public String title;
    public String body;
    public String clickAction;
    public b.h.b.l notificationBuilder;

    public FirebaseAuth auth;
    public FirebaseFirestore firestore;
    public SharedPreferences prefs;

    // Builds and shows a notification for an incoming message
    @Override
    public void e(t remoteMessage) {

        //Checking if Data Message
        if (remoteMessage.G() == null) {
            // Without a notification payload, the fields come from the data map; any missing key
            // leaves the field null.
            title = (String) remoteMessage.F().get("title");
            body = (String) remoteMessage.F().get("body");
            clickAction = (String) remoteMessage.F().get("click_action");
        } else {
            title = remoteMessage.G().a;
            body = remoteMessage.G().b;
            clickAction = remoteMessage.G().c;
        }

        // mark that there are unread notifications
        prefs.edit().putInt("note_count", 1).apply();

        Intent intent;
        PendingIntent pendingIntent;

        // Kept in a field because BitmapDownloadTask posts this same builder after its download
        // finishes.
        notificationBuilder = new l(this, getString(R.string.default_notification_channel_id));
        notificationBuilder.r.icon = R.drawable.ic_pregatracker;
        notificationBuilder.n = getResources().getColor(R.color.colorPrimary);
        notificationBuilder.e(title);
        notificationBuilder.d(body);
        notificationBuilder.r.vibrate = new long[]{1000, 1000};
        notificationBuilder.g(0xFFFF0000, 3000, 3000);
        notificationBuilder.h(Settings.System.DEFAULT_NOTIFICATION_URI);
        notificationBuilder.c(true);

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // From API 26 a notification needs an existing channel. Creating it again with the same id
        // does not change the importance the user already has.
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
            // ARTICLE and POST notifications are not posted here. BitmapDownloadTask posts them
            // once the image is fetched. An ARTICLE without "id" shows nothing.
            if (clickAction.equals("com.dradanex.mrkt.pregnancytracker.ARTICLE")) {
                String articleID = (String) remoteMessage.F().get("id");
                String imageUrl = (String) remoteMessage.F().get("url");
                if (articleID != null) {
                    intent = new Intent(clickAction);
                    intent.putExtra("id", articleID);
                    // Request code 0 and FLAG_UPDATE_CURRENT mean notifications with the same
                    // action share one PendingIntent. The newest message's extras replace those of
                    // older ones still shown.
                    pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    notificationBuilder.f = pendingIntent;
                    new BitmapDownloadTask(this).execute(imageUrl);
                }
                return;
            } else if (clickAction.equals("com.dradanex.mrkt.pregnancytracker.POST")) {
                String type = (String) remoteMessage.F().get("type");
                String imageUrl = (String) remoteMessage.F().get("url");
                // "wk" must be present and numeric. A missing key throws NullPointerException and
                // a non-numeric value throws NumberFormatException.
                int wk = Integer.parseInt((String) Objects.requireNonNull(remoteMessage.F().get("wk")));
                intent = new Intent(clickAction);
                intent.putExtra("wk", wk);
                intent.putExtra("type", type);
                pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                notificationBuilder.f = pendingIntent;
                new BitmapDownloadTask(this).execute(imageUrl);
                return;
            } else if (clickAction.equals("com.dradanex.mrkt.pregnancytracker.RATING")) {
                Uri marketUri = Uri.parse("market://details?id=" + getPackageName());
                Intent rateIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                pendingIntent = PendingIntent.getActivity(this, 0, rateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            } else if (clickAction.equals("com.dradanex.mrkt.pregnancytracker.PROMOTION")) {
                String pack = (String) remoteMessage.F().get("pack");
                Uri uri = Uri.parse("market://details?id=" + pack);
                final Intent oIntent = new Intent(Intent.ACTION_VIEW, uri);
                pendingIntent = PendingIntent.getActivity(this, 0, oIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            } else return;
        } else {
            intent = new Intent(this, DefaultActivity.class);
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        notificationBuilder.f = pendingIntent;

        // The current time cut to 32 bits serves as the id. Messages in different milliseconds get
        // separate notifications, while a repeat within the same millisecond replaces the earlier
        // one.
        int requestCode = (int) System.currentTimeMillis();
        notificationManager.notify(requestCode, notificationBuilder.a());
    }

    // Stores a new registration token in the signed-in user's device document
    @Override
    public void g(String token) {
        if (auth.f != null) {
            String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            g_2 deviceDoc = firestore.a("profiles").n(auth.f.L())
                    .c("devices").n(deviceId);

            // field "utok" is updated with the token
            Object[] moreFieldsAndValues = new Object[0];
            e0 reader = deviceDoc.b.f;
            ArrayList<Object> fieldsAndValues = new ArrayList<>();
            fieldsAndValues.add("utok");
            fieldsAndValues.add(token);
            Collections.addAll(fieldsAndValues, moreFieldsAndValues);
            for (int i = 0; i < fieldsAndValues.size(); i += 2) {
                Object field = fieldsAndValues.get(i);
                if (!(field instanceof String) && !(field instanceof k_2)) {
                    throw new IllegalArgumentException("Excepted field name at argument position " + (i + 1 + 1)
                            + " but got " + field
                            + " in call to update.  The arguments to update should alternate between field names and values");
                }
            }
            d.d.c.s.n0.a_2.c(fieldsAndValues.size() % 2 == 0,
                    "Expected fieldAndValues to contain an even number of elements");
            u0 accumulator = new u0(x0.Update);
            v0 context = accumulator.a();
            m.a_2 dataBuilder = m.e();
            Iterator<Object> iterator = fieldsAndValues.iterator();
            // Each pass takes two elements, which relies on the even count checked above.
            while (iterator.hasNext()) {
                Object fieldName = iterator.next();
                Object fieldValue = iterator.next();
                boolean isString = fieldName instanceof String;
                d.d.c.s.n0.a_2.c(isString || fieldName instanceof k_2, "Expected argument to be String or FieldPath.");
                j_2 fieldPath = (isString ? k_2.a((String) fieldName) : (k_2) fieldName).a;
                if (fieldValue instanceof d.d.c.s.l.c_2) {
                    context.a(fieldPath);
                    continue;
                }
                s parsedValue = reader.b(fieldValue, context.c(fieldPath));
                if (parsedValue != null) {
                    context.a(fieldPath);
                    dataBuilder.c(fieldPath, parsedValue);
                }
            }
            m data = dataBuilder.b();
            Set<j_2> fieldSet = accumulator.b;
            c_2 mask = new c_2(fieldSet);
            List transforms = Collections.unmodifiableList(accumulator.c);
            a0 client = deviceDoc.b.h;
            d.d.c.s.k0.g_2 key = deviceDoc.a;
            d.d.c.s.k0.r.k_2 precondition = d.d.c.s.k0.r.k_2.a(true);
            ArrayList<e_2> mutations = new ArrayList<>();
            mutations.add(new d.d.c.s.k0.r.j_2(key, data, mask, precondition));
            if (!transforms.isEmpty()) {
                mutations.add(new n(key, transforms));
            }
            client.c(mutations).j(d.d.c.s.n0.m.b, u.c);
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        auth = FirebaseAuth.getInstance();
        firestore = FirebaseFirestore.c();
        // This opens the same preferences file NotificationActivity uses, so both see the same
        // "note_count" value.
        prefs = getSharedPreferences(b.s.j_2.b(this), Context.MODE_PRIVATE);
    }

    /**
     * Downloads the notification image off the main thread, then posts the shared builder as a
     * big-picture notification.
     */
    public class BitmapDownloadTask extends AsyncTask {

        public URL url;

        public BitmapDownloadTask(Context context) {
            super();
        }

        @Override
        public Object doInBackground(Object[] objects) {
            try {
                // A bad URL or I/O error returns null instead of throwing, so onPostExecute still
                // runs.
                url = new URL((String) objects[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                return BitmapFactory.decodeStream(input);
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
            // Any exception while styling or posting is only logged.
            try {
                b.h.b.j_2 pictureStyle = new b.h.b.j_2();
                pictureStyle.b = bitmap;
                notificationBuilder.i(pictureStyle);
                // A fresh time-based id keeps this notification from replacing other shown ones.
                int requestCode = (int) System.currentTimeMillis();
                notificationManager.notify(requestCode, notificationBuilder.a());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
