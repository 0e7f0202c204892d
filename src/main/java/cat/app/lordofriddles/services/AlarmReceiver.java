/*
 * Posts at most one daily reminder notification when an alarm broadcast arrives. onReceive
 * compares the last-notification date stored in GameData with today's TimeUtils date string. If
 * they differ, the player is below TOTAL_LEVELS and has not opened the game today, it builds
 * either a hint for the current level or a random message from getPushMsg. It posts that
 * notification and records today as the last notification date. Tapping the notification opens
 * IntroActivity.
 */
package cat.app.lordofriddles.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import cat.app.lordofriddles.R;
import cat.app.lordofriddles.activities.GameData;
import cat.app.lordofriddles.activities.IntroActivity;
import cat.app.lordofriddles.models.Level;
import cat.app.lordofriddles.models.Push;
import cat.app.lordofriddles.utils.Constants;
import cat.app.lordofriddles.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Random;

public class AlarmReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        GameData gameData = new GameData(context);
        String today = TimeUtils.getDateAsString();

        // Dates are day-granular strings from getDateAsString, so later alarms on the same day do
        // nothing once a notification was posted. The date is saved only after posting, so a day
        // on which the player already played does not block a later alarm.
        if (gameData.getLastNotification().equals(today))
        {
            // notifica gia' inviata oggi
        }
        else
        {
            long when = System.currentTimeMillis();
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent notificationIntent = new Intent(context, IntroActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses the same pending intent across alarms
            // instead of creating a new one each time.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // se ha giocato oggi o finito i livelli (maxlevel=400) non notifico
            if (gameData.getLevel()<Constants.TOTAL_LEVELS && !gameData.getLastAccess().equals(today))
            {
                Push push;
                Level level = new Level(context, gameData.getLevel(), false);
                // The hint path is taken only when the tip help has not been used and the current
                // level has been started; otherwise a generic message is drawn.
                if (!gameData.isHelpTipUsed() && level.started())
                {
                    // helpShowTip saves the level: load its progress first, as the game does.
                    level.retrieveLastLevel();
                    push = new Push("Serve un aiuto ?", level.helpShowTip());
                }
                else
                {
                    push = getPushMsg();
                }

                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(context)
                                .setSmallIcon(R.drawable.ic_launcher)
                                .setContentTitle(push.getTitle())
                                .setContentText(push.getText())
                                .setSound(defaultSoundUri)
                                .setAutoCancel(true)
                                .setWhen(when)
                                .setContentIntent(contentIntent)
                                .setVibrate(new long[] { 700 });

                // The fixed id 1000 makes each new reminder replace any earlier one still shown
                // rather than stacking them.
                mNotificationManager.notify(1000, mBuilder.build());
                gameData.setLastNotification(today);
            }
            else
            {
                // no notifiche
            }

        }
    }


    // Sceglie a caso un messaggio per la notifica
    public Push getPushMsg()
    {
        ArrayList<Push> pushes = new ArrayList<Push>();
        pushes.add(new Push("E' molto difficile ma ne vale la pena", "Vieni a risolvere qualche enigma"));
        pushes.add(new Push("Vieni a giocare", "E' ora di allenare il cervello :D"));
        pushes.add(new Push("Vieni a giocare", "Non hai ancora risolto tutti i miei enigmi ?"));
        pushes.add(new Push("Risolvi il mio enigma", "Dedica qualche minuto alla tua mente :)"));
        pushes.add(new Push("E' difficile, ma puoi indovinare.", "Non mollare!!"));

        // Picks one of the five messages with equal chance; e.g. nextInt(5) returning 2 selects
        // the third entry.
        return pushes.get(new Random().nextInt(pushes.size()));
    }
}
