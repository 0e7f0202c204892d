/*
 * Fetches a remote text file of KEY:=value lines on a background AsyncTask and exposes the parsed
 * flags and message through getters. loadConfig starts the task, and onPostExecute then runs on
 * the main thread and calls the listener. After that call the getters hold the new values. Any
 * failure stops reading silently, leaving the fields as set so far, which are false or null by
 * default.
 */
package cat.app.lordofriddles.utils;

import android.os.AsyncTask;
import android.util.Log;

import cat.app.lordofriddles.listeners.ConfigListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

public class OnlineConfig
{
	boolean daily_riddle;
	boolean havemsg;
	String msg;
	String button;
	String action;

	ConfigListener configListener;

	public OnlineConfig()
	{
	}

	// Carica la configurazione online
	public void loadConfig()
	{
		new OnlineConfig.MyTask().execute();
	}


	public void setConfigListener(ConfigListener listener)
	{
		this.configListener=listener;
	}

	public boolean DailyRiddleEnabled()
	{
		return daily_riddle;
	}

	public boolean haveMsg()
	{
		return havemsg;
	}

	public String getMsg()
	{
		return msg;
	}

	public String getButton()
	{
		return button;
	}

	public String getAction()
	{
		return action;
	}

	private class MyTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... params)
		{
			URL url;
			BufferedReader in = null;
			try
			{
				url = new URL(Constants.CONFIG_FILE_URL);

				in = new BufferedReader(new InputStreamReader(url.openStream()));

				String config;
				while ((config = in.readLine()) != null)
				{
					Log.d("CONFIG", config);

					// Keys are matched by substring: a line containing DAILY_RIDDLE turns the flag
					// on if it also contains ON anywhere, e.g. DAILY_RIDDLE:=ON.
					if (config.contains("DAILY_RIDDLE"))
					{
						if (config.contains("ON"))
						{
							daily_riddle = true;
						}
						else
						{
							daily_riddle=false;
						}
					}
					else if (config.contains("MSG"))
					{
						// The value is the text after the first :=, trimmed; the value NO means
						// there is no message.
						String value = config.split(":=")[1].trim();
						if (value.equals("NO"))
						{
							havemsg = false;
						}
						else
						{
							havemsg = true;
							msg = value;
						}
					}
					else if (config.contains("BUTTON") && havemsg)
					{
						// BUTTON and ACTION lines are kept only after an earlier MSG line has set
						// havemsg, so they must follow MSG in the file.
						button = config.split(":=")[1].trim();
					}
					else if (config.contains("ACTION") && havemsg)
					{
						action = config.split(":=")[1].trim();
					}

				}

			} catch (MalformedURLException e)
			{

			} catch (IOException e)
			{

			}  catch (Exception e)
			{
				e.printStackTrace();
			} finally
			{
				if (in != null)
				{
					try
					{
						in.close();
					} catch (IOException e)
					{
					}
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			// The listener has to be set with setConfigListener before the task finishes.
			configListener.onConfigReceived();

			super.onPostExecute(result);
		}
	}

}
