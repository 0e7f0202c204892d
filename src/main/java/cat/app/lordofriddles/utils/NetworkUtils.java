/*
 * Reports whether the device is online: a missing connectivity service or no active network gives
 * false, otherwise the active network's connected state decides.
 */
package cat.app.lordofriddles.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

// Controlla lo stato della connessione
public class NetworkUtils
{
	public static boolean isOnline(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null)
		{
			return false;
		}
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnected();
	}
}
