/*
 * Provides static time helpers: an Italian duration phrase built from seconds, a
 * millisecond-to-minute conversion, and the current date as a string key.
 */
package cat.app.lordofriddles.utils;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class TimeUtils
{

	///************** FUNZIONI SUL TEMPO *******************/////

	public static String SecondtoTimeMsg(long seconds)
	{
		int days = (int) TimeUnit.SECONDS.toDays(seconds);
		long hours = TimeUnit.SECONDS.toHours(seconds) - (days * 24);
		// Each unit is its total minus the part the next larger unit already covers; e.g. 90061 s
		// gives 1 day, 1 hour, 1 minute and 1 second.
		long minute = TimeUnit.SECONDS.toMinutes(seconds) - (TimeUnit.SECONDS.toHours(seconds) * 60);
		long second = TimeUnit.SECONDS.toSeconds(seconds) - (TimeUnit.SECONDS.toMinutes(seconds) * 60);

		String msg = "";
		if (days != 0)
		{
			if (days == 1)
			{
				msg += "un giorno, ";
			}
			else
			{
				msg += String.valueOf(days) + " giorni, ";
			}
		}
		if (hours != 0)
		{
			if (hours == 1)
			{

				msg += "un ora, ";
			}
			else
			{
				msg += String.valueOf(hours) + " ore, ";
			}
		}
		if (minute != 0)
		{
			if (minute == 1)
			{
				msg += "un minuto, ";
			}
			else
			{
				msg += String.valueOf(minute) + " minuti, ";
			}
		}
		if (second != 0)
		{
			if (second == 1)
			{
				msg += "un secondo";
			}
			else
			{
				msg += String.valueOf(second) + " secondi";
			}
		}

		// toglie il ", " finale
		if (!msg.isEmpty() && msg.charAt(msg.length() - 1) == ' ')
		{
			// Only a trailing separator ends in a space, so this drops the final comma and space;
			// e.g. 3600 s builds "un ora, " and returns "un ora". Zero seconds return an empty
			// string.
			msg = msg.substring(0, msg.length() - 2);
		}

		return msg;
	}

	public static long getMinutesFromMillis(long timeInMillis)
	{
		long minutes = TimeUnit.MILLISECONDS.toMinutes(timeInMillis);

		return minutes;
	}

	// ottiene la data come stringa
	public static String getDateAsString()
	{
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

		// The month is shifted from Calendar's zero-based value, and the parts are joined by
		// underscores without padding in the device's default time zone. Callers compare these
		// strings for equality to detect a new day.
		String date = String.valueOf(day) + "_" + String.valueOf(month + 1) + "_" + String.valueOf(year);
		return date;
	}

}
