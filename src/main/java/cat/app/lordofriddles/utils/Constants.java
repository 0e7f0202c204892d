/*
 * Holds app-wide settings as static constants: ad and leaderboard identifiers, credit amounts, the
 * level count, remote links, and the ids and costs of the help options.
 */
package cat.app.lordofriddles.utils;

public class Constants
{

	// -------------------- SETTINGS ----------------------- //
	public static final String ADCOLONY_APPID = "YOUR_ADCOLONY_APP_ID";
	public static final String ADCOLONY_ZONEID = "YOUR_ADCOLONY_ZONE_ID";
	public static final String ADCOLONY_OPTIONS = "version:3.9.6,store:google";

	public static final boolean LEVELS_UPDATED = true;
	public static final String LEADERBOARD_ID =  "YOUR_LEADERBOARD_ID";

	public static final int CREDITS_FOR_LEVEL = 1;
	public static final int CREDITS_FOR_VIDEO = 5;

	/**
	 * AlarmReceiver still sends daily reminders while the stored level is below this value and
	 * stops once it is reached.
	 */
	public static final int TOTAL_LEVELS = 400;


	// LINK TO DAILY RIDDLE
	public static final String DAILY_RIDDLE_LINK = "http://riddles.example/riddles/";
	/**
	 * OnlineConfig reads the file at this address line by line as KEY:=value entries.
	 */
	public static final String CONFIG_FILE_URL = "http://config.example/CONFIG";

	// ----------------------------------------------------- //
	public static final String STORE_LINK = "https://play.google.com/store/apps/details?id=cat.app.lordofriddles";
	public static final String STORE_LINK_DIARIO = "https://play.google.com/store/apps/details?id=cat.app.diariodeglienigmi";
	public static final String BONUS_LINK = "https://play.google.com/store/apps/details?id=cat.app.lordofriddles&referrer=utm_source%3Ddailyriddle%26utm_campaign%3DDaily%2520Riddle";

	public static final String FACEBOOK_PAGE = "https://www.facebook.com/ExamplePage";
	public static final String FACEBOOK_PAGE_BITBRAIN = "https://www.facebook.com/ExamplePage";

	// -------------------- INFO AIUTO ---------------------- //

	public static final int HELP_TIP = 0;
	public static final int HELP_TIP_COST = 5;

	public static final int HELP_REMOVE = 1;
	public static final int HELP_REMOVELETTERS_COST = 2;

	public static final int HELP_SHOW = 2;
	public static final int HELP_SHOWLETTER_COST = 2;

	// -----------------------------------------------------//

	//ranking disponibili
	public static final String[] RANKING = {"Principiante","Tipo sveglio", "Mente", "Cervellone" , "Risolutore" };


}
