/*
 * Each broadcast reads the signed-in user's profile from the Firestore "users" collection and
 * counts the whole days since the profile's stored start time. If that count is between 1 and 279,
 * it posts one ongoing notification titled with the day, which opens DailyTipsActivity with the
 * day as an extra. goAsync keeps the receiver alive across the asynchronous read, and the
 * completion listener releases it once the read has settled. Without a signed-in user the
 * broadcast ends at once and nothing is posted.
 */
package com.dradanex.mrkt.pregnancytracker;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import app.pregnancy.ui.DateCalculator;
import app.model.UserProfile;

import java.util.concurrent.TimeUnit;

public class DailyNotificationReceiver extends BroadcastReceiver {

    /**
     * Overwritten at the start of every onReceive, so no state carries over from one broadcast to
     * the next.
     */
    public FirebaseFirestore firestore;
    public FirebaseAuth auth;
    public DateCalculator dateCalculator;

    @Override
    public void onReceive(final Context context, Intent intent) {

        firestore = FirebaseFirestore.getInstance();
        auth = FirebaseAuth.getInstance();
        dateCalculator = new DateCalculator();



        // With no signed-in user there is no profile to read, so the receiver returns without
        // calling goAsync and without posting anything.
        if (auth.getCurrentUser() != null) {

            // The profile document is keyed by the Firebase Auth uid of the current user.
            DocumentReference reference =   firestore.collection("users").document(auth.getCurrentUser().getUid());
            // Keeps the broadcast alive until the read below has completed.
            final PendingResult pendingResult = goAsync();

            // Both listeners run on the main thread; a failed read skips the success listener, so
            // no notification is posted and only the completion listener runs.
            reference.get().addOnSuccessListener(TaskExecutors.MAIN_THREAD, new OnSuccessListener<DocumentSnapshot>() {
                @Override
                public void onSuccess(DocumentSnapshot documentSnapshot) {
                    // A missing document, or one that maps to null, also ends without a
                    // notification.
                    if (documentSnapshot.exists()) {
                        UserProfile user =  documentSnapshot.toObject(UserProfile.class);

                        if (user != null) {
                            // umd is used as epoch milliseconds, since it is subtracted from
                            // System.currentTimeMillis().
                            long umd = user.getUmd();
                            // Whole days elapsed since the stored start date
                            int currentDay = (int) TimeUnit.DAYS.convert(System.currentTimeMillis() - umd, TimeUnit.MILLISECONDS);

                            // convert truncates toward zero, so 36 hours after umd gives day 1 and
                            // anything under 24 hours gives day 0, which is excluded; a future umd
                            // gives a negative count, and day 280 (40 weeks) and later are dropped
                            // too.
                            if (currentDay > 0 && currentDay < 280) {

                                Intent tipIntent = new Intent(context, DailyTipsActivity.class);
                                tipIntent.putExtra("day", currentDay);
                                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                                // The stack is built from the activity's declared parent chain, so
                                // pressing Back from the tip leads to a parent activity rather
                                // than out of the app.
                                stackBuilder.addNextIntentWithParentStack(tipIntent);

                                // Request code 0 with FLAG_UPDATE_CURRENT reuses one
                                // PendingIntent. The one notification below always shows the
                                // newest day, so its extra matches the day shown.
                                PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
                                        PendingIntent.FLAG_UPDATE_CURRENT);

                                // The channel id must match the channel created below on Android O
                                // and later; setOngoing keeps the user from swiping the
                                // notification away.
                                NotificationCompat.Builder mBuilder =
                                        new NotificationCompat.Builder(context, context.getString(R.string.default_notification_channel_id))
                                                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                                                .setContentTitle("Day " + currentDay)
                                                .setOngoing(true)
                                                .setContentText("Explore daily tip from pregnancy tracker")
                                                .setSmallIcon(R.drawable.ic_pregatracker)
                                                .setColor(context.getResources().getColor(R.color.colorPrimary))
                                                .setContentIntent(resultPendingIntent);

                                NotificationManager mNotificationManager =
                                        (NotificationManager) context
                                                .getSystemService(Context.NOTIFICATION_SERVICE);
                                // Channels exist only from API 26; re-creating a channel with an
                                // existing id keeps its importance as the user set it, so doing
                                // this on every broadcast changes nothing after the first time.
                                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    int importance = NotificationManager.IMPORTANCE_HIGH;
                                    NotificationChannel mChannel =
                                            new NotificationChannel(
                                                    context.getString(R.string.default_notification_channel_id), context.getString(R.string.notification_channel_name), importance);
                                    mChannel.enableLights(true);
                                    mChannel.setLightColor(Color.RED);
                                    mChannel.setShowBadge(true);
                                    mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                                    mNotificationManager.createNotificationChannel(mChannel);
                                }
                                // One fixed id, so each day's ongoing notification replaces the
                                // previous day's instead of piling up.
                                int mNotificationId = 1;

                                mNotificationManager.notify(mNotificationId, mBuilder.build());

                            }
                        }
                    }
                }
            }).addOnCompleteListener(TaskExecutors.MAIN_THREAD, new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public void onComplete(Task<DocumentSnapshot> task) {
                    // Runs after success or failure alike; without finish() the system treats the
                    // broadcast as still running until it times out.
                    pendingResult.finish();
                }
            });




        }
    }
}
