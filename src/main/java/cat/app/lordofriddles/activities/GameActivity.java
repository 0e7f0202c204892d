/*
 * Runs one riddle level: the player taps letters in one grid to fill the answer grid, and a full
 * answer is checked against the Level, scored, recorded and followed by a result dialog that leads
 * to the next level. The Level object holds the letters and attempts, and GameData holds lasting
 * progress (level number, score, credits, used helps); click handlers, dialogs and ad callbacks
 * all read and write both. A per-second timer in time feeds the score and is reset for each new
 * level. Paid helps spend credits, which come from in-app billing and rewarded videos, and a
 * finished Unity video sets a flag that shows a free tip on the next resume. Replays of a chosen
 * level (a nonzero "selected" extra) skip every progress update.
 */
package cat.app.lordofriddles.activities;

import android.app.Dialog;
import android.app.FragmentManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cat.app.lordofriddles.AnswerAdapter;
import cat.app.lordofriddles.Database;
import cat.app.lordofriddles.LettersAdapter;
import cat.app.lordofriddles.R;
import cat.app.lordofriddles.dialogs.BuyDialog;
import cat.app.lordofriddles.dialogs.CompletedDialog;
import cat.app.lordofriddles.dialogs.FreeDialog;
import cat.app.lordofriddles.dialogs.GenericDialog;
import cat.app.lordofriddles.dialogs.ResultDialog;
import cat.app.lordofriddles.listeners.DialogListener;
import cat.app.lordofriddles.listeners.OnNextLevelListener;
import cat.app.lordofriddles.models.Level;
import cat.app.lordofriddles.utils.BonusManager;
import cat.app.lordofriddles.utils.Constants;
import cat.app.lordofriddles.utils.FontsManager;
import cat.app.lordofriddles.utils.SoundManager;
import cat.app.lordofriddles.utils.TimeUtils;

import com.android.vending.billing.IInAppBillingService;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.LevelEndEvent;
import com.crashlytics.android.answers.LevelStartEvent;
import com.crashlytics.android.answers.ShareEvent;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAds.FinishState;
import com.unity3d.ads.UnityAds.UnityAdsError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class GameActivity extends FragmentActivity implements
		OnClickListener, OnItemClickListener, OnNextLevelListener, IUnityAdsListener, DialogListener, AdColonyAdAvailabilityListener{
	
	final static String CLASS_TAG = "GameActivity";    
	final static boolean DEBUG = false;
	final static boolean TESTING_MODE = false;

	/**
	 * Answer-grid widths in dp for answers of 4 to 8 letters, indexed by length minus 4; setRiddle
	 * picks 260 for a 6-letter answer.
	 */
	private static final int[] LETTERS_SPACING = { 180, 220, 260, 300, 340 };

	boolean free = false;
    /**
     * Set when the invite button starts the app-invite flow, so that onActivityResult hands the
     * matching result to this activity's callbackManager instead of the FreeDialog's. It is
     * cleared once used.
     */
    boolean onInvite = false;
    /**
     * Raised by onUnityAdsFinish and consumed in onResume, which posts showTip after the ad screen
     * has closed.
     */
    boolean showtip= false;
	Level level;
	GameData gameData;
	Database db;

	/**
	 * Seconds spent on the current level. It is restored from the saved level in loadCurrentLevel,
	 * advanced by updateTimer, zeroed in showNextLevel, and read by computeScore and the result
	 * dialog.
	 */
	long time = 0;
	TextView tvRiddle, tvLevel, tvTime, tvScore;

	Button btHelpTip;
	Button btHelpRemove;
	Button btHelpShow;
	Button btFreeTip;
	
	/**
	 * Ids of help buttons still available. The timer animates one of them at random, disableButton
	 * removes entries, and loadNextLevel rebuilds all three.
	 */
	ArrayList<Integer> bthelps;

	/**
	 * Confirmation texts indexed by the help mode passed to HelpDialog; the X placeholder is
	 * replaced with the price.
	 */
	String[] HELP_MSG = {
			"Vuoi ricevere un suggerimento sulla soluzione dell’enigma per X crediti ?",
			"Vuoi rimuovere alcune lettere che non appartengono alla soluzione per X crediti ?",
			"Vuoi svelare una lettera della soluzione dell'enigma per X crediti ?" };

	AnswerAdapter answerAdapter;
	FreeDialog freeDialog;
	BuyDialog buyDialog;
	GridView gridAnswer;
	LettersAdapter lettersAdapter;

	SoundManager soundManager;
	CallbackManager callbackManager;

	String inserted;
	/**
	 * Level number passed by the caller. 0 means continue the saved progress; any other value
	 * replays that level without touching score, credits or progress.
	 */
	int selected = 0;
	boolean sound = true;
	LinearLayout llayGame;

	InterstitialAd mInterstitialAd;

	/**
	 * Billing binder. It stays null until mServiceConn connects and becomes null again after a
	 * disconnect; it is handed to BuyDialog and used to consume purchases.
	 */
	IInAppBillingService mService;
	Handler timerHandler = new Handler();
	/**
	 * Ticks once per second by reposting itself; only the removeCallbacks call in onDestroy stops
	 * it.
	 */
	Runnable updateTimer = new Runnable() {
		public void run() {
			time++;
			String msg = TimeUtils.SecondtoTimeMsg(time);
			tvTime.setText(msg);
			timerHandler.postDelayed(updateTimer, 1000);

			// Every tenth second, one still-available help button swings to draw attention. The
			// size check keeps nextInt from receiving 0, which throws, once every help is used.
			if ((time % 10 == 0) && bthelps.size() != 0) {
				Random rand = new Random();
				int r = rand.nextInt(bthelps.size());
				YoYo.with(Techniques.Swing).duration(700)
						.playOn(findViewById(bthelps.get(r)));
			}
		}
	};
	/**
	 * Shows the free tip after a rewarded video. It marks the tip used first, so later taps on the
	 * free-tip button replay it without another video.
	 */
	Runnable showTip = new Runnable() {
		public void run() {
			gameData.setFreeTipUsed(true);
			String tip = level.helpShowFreeTip();
			TipDialog(tip);
		}
	};

	/**
	 * Wires the screen and loads the level. The billing bind and ad SDK setup come first, and the
	 * help-id list must exist before disableButton runs, since disableButton removes from it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);    
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);

		selected = getIntent().getIntExtra("selected", 0);

		// The sound preference is read once here; every sound call below checks this flag.
		sound = getSharedPreferences("ilsignoredeglienigmi", MODE_PRIVATE)
				.getBoolean("sound_enabled", true);

		
		Intent serviceIntent = new Intent(
				"com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		// The connection result arrives later in mServiceConn, so mService can still be null while
		// the screen is first shown.
		bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
		
		UnityAds.initialize(this, "UNITY_GAME_ID", this);
		UnityAds.setDebugMode(true);

				
		AdColony.configure(this, "version:3.9.6,store:google", "ADCOLONY_APP_ID", "ADCOLONY_ZONE_ID");
		
		// Registers the reward listener that grants video credits.
		setupAdColony();

		inserted = "";
		bthelps = new ArrayList<Integer>();
		bthelps.add(0, R.id.btHelpTip);
		bthelps.add(1, R.id.btHelpRemove);
		bthelps.add(2, R.id.btHelpShow);

		soundManager = SoundManager.getInstance();

		btHelpTip = (Button) findViewById(R.id.btHelpTip);
		btHelpRemove = (Button) findViewById(R.id.btHelpRemove);
		btHelpShow = (Button) findViewById(R.id.btHelpShow);
		btFreeTip = (Button) findViewById(R.id.btFreeTip);

		Button btShareFacebook = (Button) findViewById(R.id.btShareFb);
		Button btShareWhatsapp = (Button) findViewById(R.id.btShareWhatsapp);
		Button btShareMessenger = (Button) findViewById(R.id.btShareMessenger);
		Button btHelpFb = (Button) findViewById(R.id.btHelpFb);

		Button btInvite = (Button) findViewById(R.id.btInvite);

		btShareFacebook.setOnClickListener(this);
		btShareWhatsapp.setOnClickListener(this);
		btShareMessenger.setOnClickListener(this);
		btFreeTip.setOnClickListener(this);
		btHelpFb.setOnClickListener(this);
		btInvite.setOnClickListener(this);

		ImageButton btBack = (ImageButton) findViewById(R.id.btBack);

		btHelpTip.setOnClickListener(this);
		btHelpRemove.setOnClickListener(this);
		btHelpShow.setOnClickListener(this);

		btBack.setOnClickListener(this);

		// GameData must exist before either load method, because loadCurrentLevel reads the stored
		// level number from it.
		gameData = new GameData(this);
		if (selected != 0) {
			level = loadSelectedLevel(selected);
		} else {
			level = loadCurrentLevel();

			// A failed restore ends the activity before the database, views and timer are set up,
			// which is why onDestroy checks db for null.
			if (level == null) {
				Toast.makeText(
						GameActivity.this,
						"Ops! Sembra esserci un problema, per risolverlo vai nelle impostazioni e seleziona 'FIX LIVELLO'",
						Toast.LENGTH_LONG).show();
				finish();
				return;
			}

			// Help buttons already used on this saved level start greyed and out of the animation
			// list; replays skip this step.
			if (gameData.isHelpTipUsed()) {
				disableButton(R.id.btHelpTip);
			}
			if (gameData.isHelpShowUsed()) {
				disableButton(R.id.btHelpShow);
			}
			if (gameData.isHelpRemoveUsed()) {
				disableButton(R.id.btHelpRemove);
			}
		}

		db = new Database(this);
		db.open();

		tvRiddle = (TextView) findViewById(R.id.tvRiddle);
		tvLevel = (TextView) findViewById(R.id.tvLevel);
		tvScore = (TextView) findViewById(R.id.tvScore);
		tvTime = (TextView) findViewById(R.id.tvTime);

		GridView gridLetters = (GridView) findViewById(R.id.gridLetters);
		gridAnswer = (GridView) findViewById(R.id.gridAnswer);

		// Both adapters must exist before setRiddle, which pushes letters into them.
		lettersAdapter = new LettersAdapter(this, level.getSelectedLetters());
		gridLetters.setAdapter(lettersAdapter);

		answerAdapter = new AnswerAdapter(this, level.getAnswerLength());
		answerAdapter.setLetters(level.getInsertedLetters());
		gridAnswer.setAdapter(answerAdapter);

		gridLetters.setOnItemClickListener(this);
		gridAnswer.setOnItemClickListener(this);

		FontsManager fontsManager = FontsManager.getInstance();
		tvRiddle.setTypeface(fontsManager.getTextTypeface());
		tvLevel.setTypeface(fontsManager.getTextTypeface());
		tvScore.setTypeface(fontsManager.getTextTypeface());
		tvTime.setTypeface(fontsManager.getTextTypeface());

		// Besides the texts, setRiddle sizes the answer grid by the answer length.
		setRiddle(level);

		// start the elapsed time counter
		timerHandler.postDelayed(updateTimer, 1000);
		llayGame = (LinearLayout) findViewById(R.id.llayGame);

		// Loads the first interstitial so that showAds can later find one already loaded.
		prepareAds();
	}
 
	/**
	 * Resumes AdColony and, if a Unity video has just finished, shows the free tip half a second
	 * later.
	 */
	@Override
	public void onResume() {
		Log.d("GameActivity", "onResume");
		super.onResume();
		
		AdColony.resume(this);
		soundManager = SoundManager.getInstance();
		
		if(showtip){
		    new Handler().postDelayed(showTip, 500);
		    showtip = false;  
		}
		
	}

	/**
	 * Greys a help button and drops it from bthelps. Passing new Integer forces remove(Object), so
	 * the id is not taken as a list index.
	 */
	private void disableButton(int id) {
		findViewById(id).setBackgroundResource(R.drawable.bt_help_disabled);
		bthelps.remove(new Integer(id));
	}

	/**
	 * Restores only the normal background; bthelps is rebuilt separately in loadNextLevel.
	 */
	private void enableButton(int id) {
		findViewById(id).setBackgroundResource(R.drawable.bt_help);
	}

	/**
	 * Handles taps on both grids, told apart by the parent's id.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		char[] letters;
		Log.d("GameActivity", "onItemClick");
		int idd = parent.getId();

		if (idd == R.id.gridLetters) {
			// selectLetter returns the updated pool, or null when the tap changes nothing; in that
			// case there is no sound and no refresh.
			letters = level.selectLetter(position);
			if (letters != null) {

				if (sound) {
					soundManager.Touch();
				}

				lettersAdapter.setLetters(letters);
				answerAdapter.setLetters(level.getInsertedLetters());

				// check if finished
				int insertedchar = String.valueOf(level.getInsertedLetters()).replace(
						"-", "").length();
				// Empty cells are dashes, so stripping them counts the placed letters. For a
				// 5-letter answer shown as CA-T-, only 3 letters are placed and nothing is
				// checked; the check runs once all 5 are filled.
				if (insertedchar == level.getAnswerLength()) {
					if(level.isSolved()) {
						onRightAnswer();
					} else {
						onWrongAnswer(); 
					}
				}

			}
		} else if (idd == R.id.gridAnswer) {
			if (sound) {
				soundManager.Touch();
			}
 
			// Tapping a filled answer cell sends its letter back; removeLetter returns the answer
			// row, and the pool is reread from the level.
			letters = level.removeLetter(position);
			lettersAdapter.setLetters(level.getSelectedLetters());
			answerAdapter.setLetters(letters);
		}

	}

	/**
	 * Dispatches every button tap on the game screen by view id.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
		case R.id.btBack:
			finish();
			break;
		case R.id.btConfirm:

			if (level.isSolved()) { 
				onRightAnswer();
			} else {
				onWrongAnswer();  
			}

			break;
		case R.id.btHelpTip:
			// A tip already bought is shown again at no cost.
			if (gameData.isHelpTipUsed()) {
				TipDialog(level.helpShowTip());
			} else {
				int price = Constants.HELP_TIP_COST;
				if (gameData.getCredit() >= price) {
					HelpDialog(Constants.HELP_TIP, price);
				} else {
					needCreditDialog();
				}
			}
			break;
		case R.id.btHelpRemove:
			// Once used on this level, this help ignores taps until resetHelps clears it after a
			// solve.
			if (!gameData.isHelpRemoveUsed()) {
				// The cost grows with the multiplier from gameData; a multiplier of 2 doubles the
				// base cost.
				int price = gameData.helpRemoveMultiplier() * Constants.HELP_REMOVELETTERS_COST;
				if (gameData.getCredit() >= price) {
					HelpDialog(Constants.HELP_REMOVE, price);
				} else {
					needCreditDialog();
				}
			}
			break;
		case R.id.btHelpShow:
			if (!gameData.isHelpShowUsed()) {
				int price = gameData.helpShowMultiplier() * Constants.HELP_SHOWLETTER_COST;
				if (gameData.getCredit() >= price) {
					HelpDialog(Constants.HELP_SHOW, price);
				} else {
					needCreditDialog();
				}
			}
			break;
		// Each share opens the target app with a screenshot and logs the channel to Answers.
		case R.id.btShareFb:
			Share("com.facebook.katana");
			Answers.getInstance().logShare(new ShareEvent()
				    .putMethod("Facebook"));
			break;
		case R.id.btShareWhatsapp:
			Share("com.whatsapp");
			Answers.getInstance().logShare(new ShareEvent()
				    .putMethod("Whatsapp"));
			break;
		case R.id.btShareMessenger:
			Share("com.facebook.orca");
			Answers.getInstance().logShare(new ShareEvent()
				    .putMethod("Messenger"));
			break;
		// Opens a dialog whose confirm calls back onDialogConfirm, which opens the fan page.
		case R.id.btHelpFb:
			GenericDialog genericDialog = new GenericDialog(this);
			genericDialog.setTitle("Serve aiuto?");
			String text = "Se non riesci a trovare la risposta corretta chiedi sulla pagina\n"
					+ "del Signore degli Enigmi,\n"
					+ "lui sarà felice di aiutarti,\n"
					+ "ma non dimenticarti di lasciare un Mi Piace prima.\n";
			genericDialog.setText(text);
			genericDialog.setButtonText("Chiedi");
			genericDialog.setDialogListener(this);
			 
			genericDialog.show();
			break;
		case R.id.btFreeTip:
			// Until a video has been watched, the free tip first offers a rewarded ad.
			if (gameData.isHelpFreeUsed()) {
				TipDialog(level.helpShowFreeTip());
			} else {
				FreeTipDialog();
			}
			break;
		case R.id.btInvite:
			// Set before Invite so the invite dialog's result reaches this activity's
			// callbackManager.
			onInvite = true;
			Invite();
			break;

		}

	}

	/**
	 * Scores the solved level and shows the result dialog. Only normal play banks score and
	 * credits, advances progress and records the solve.
	 */
	public void onRightAnswer() {
		// Keeps the solved level, because loadNextLevel replaces the level field before the record
		// and the dialog use it.
		Level solved = level;
		// Scored here, before showNextLevel resets the timer.
		int score = computeScore(level);

		if (selected == 0) {
			gameData.setScore(gameData.getScore() + score);

			gameData.addCredit(Constants.CREDITS_FOR_LEVEL);
			// Clears the used-help flags so the next level starts with all helps available.
			gameData.resetHelps();
			
			level = loadNextLevel();
			// Stores the solved level's number, seconds and wrong attempts in the local database.
			db.addSolved(solved.getNumber(), time, solved.getAttempt());

			Answers.getInstance()
				.logLevelEnd(
					      new LevelEndEvent()
					          .putLevelName("Level " + String.valueOf(solved.getNumber()))
					          .putScore(score)
					          .putCustomAttribute("Seconds", String.valueOf(time))
					          .putCustomAttribute("Errors", String.valueOf(solved.getAttempt())
					    ));
			
			Bundle params = new Bundle();
			// loadNextLevel has already advanced gameData, so the value posted is the new level
			// number.
			params.putInt("score", gameData.getLevel());
			// Posts to the Graph API scores endpoint with the current Facebook token; the reply is
			// only logged.
			new GraphRequest(
			    AccessToken.getCurrentAccessToken(),
			    "/me/scores",
			    params,
			    HttpMethod.POST,
			    new GraphRequest.Callback() {
			        public void onCompleted(GraphResponse response) {
			        	Log.d("RESPONSE", response.toString());
			        }
			}).executeAsync();

		}

		// On a replay the level field is unchanged, and the dialog is told that this is a
		// selection.
		NextDialog(score, solved.getAnswer(), selected != 0);

		if (sound) {
			soundManager.RightAnswer();
		}

	}

	/**
	 * Each wrong answer later costs 5 points through the attempt count. The answer row is then
	 * emptied and the letter pool restored.
	 */
	public void onWrongAnswer() {
		if (sound) {
			soundManager.WrongAnswer();
		}
		
		
		YoYo.with(Techniques.Wobble).duration(1000).playOn(findViewById(R.id.tvRiddle));
		YoYo.with(Techniques.Flash).duration(1000).playOn(findViewById(R.id.gridAnswer)); 

		level.incrementAttempt();
		char[] letters = level.resetLetters();		
		lettersAdapter.setLetters(letters);
		answerAdapter.setLetters(level.resetInserted()); 

	}

	/**
	 * Asks the player to confirm a paid help. type indexes HELP_MSG, so the help constants must be
	 * 0 to 2, in the order of those messages.
	 */
	public void HelpDialog(int type, int price) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.setContentView(R.layout.dialog_help);

		dialog.setCanceledOnTouchOutside(true);

		TextView tvMsg = (TextView) dialog.findViewById(R.id.tvMsg);
		TextView tvCoins = (TextView) dialog.findViewById(R.id.tvCredits);

		// Copied to a final local so the listener can capture it; the listener's own type string
		// labels the analytics event.
		final int mode = type;

		String msg = HELP_MSG[mode].replace("X", String.valueOf(price));

		tvMsg.setText(msg);
		tvMsg.setTypeface(FontsManager.getInstance().getTextTypeface());

		// Shows the current credit balance next to the offer.
		tvCoins.setText(String.valueOf(gameData.getCredit()));
		dialog.show();

		Button btYes = (Button) dialog.findViewById(R.id.btYes);
		Button btNo = (Button) dialog.findViewById(R.id.btNo);

		OnClickListener onClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				int id = v.getId();
				String type = "unknown";
				switch (id) {
				case R.id.btNo:
					dialog.dismiss();
					break;

				case R.id.btYes:

					// Each help is applied to the level first, and both grids are then refreshed
					// from it.
					if (mode == Constants.HELP_TIP) {
						String tip = level.helpShowTip();
						TipDialog(tip);

						// The button is greyed only if gameData now reports this help as used.
						if (gameData.isHelpTipUsed()) {
							disableButton(R.id.btHelpTip);
						}
						type = "tip";

					} else if (mode == Constants.HELP_REMOVE) {

						lettersAdapter.setLetters(level.helpRemoveLetters());
						answerAdapter.setLetters(level.getInsertedLetters());

						if (gameData.isHelpRemoveUsed()) {
							disableButton(R.id.btHelpRemove);

						}
						type = "remove";

					} else if (mode == Constants.HELP_SHOW) {

						char[] letters = level.helpShowLetter();
						answerAdapter.setLetters(letters);

						lettersAdapter.setLetters(level.getSelectedLetters());

						if (gameData.isHelpShowUsed()) {
							disableButton(R.id.btHelpShow);

						}
						type = "show";

					}

					// Credit is spent only on confirm, after the help has run; the price was
					// checked against the balance before the dialog opened.
					gameData.spendCredit(price);

					dialog.dismiss();
					Answers.getInstance().logCustom(new CustomEvent("Help used")
							.putCustomAttribute("Type", type));
					break;
				}

			}
		};
		btYes.setOnClickListener(onClickListener);
		btNo.setOnClickListener(onClickListener);

	}

	/**
	 * Offers a rewarded Unity video. The tip itself appears later through onUnityAdsFinish and
	 * onResume, not here.
	 */
	public void FreeTipDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.setContentView(R.layout.dialog_generic);
		dialog.setCanceledOnTouchOutside(true);

		TextView tvTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
		TextView tvMsg = (TextView) dialog.findViewById(R.id.tvDialogText);

		tvTitle.setText("Aiuto gratuito!");

		String msg = "Guarda un breve video pubblicitario ed ottieni un piccolo suggerimento per l'enigma.";
		tvMsg.setText(msg);
		tvMsg.setTypeface(FontsManager.getInstance().getTextTypeface());

		dialog.show();

		Button btYes = (Button) dialog.findViewById(R.id.btDialogConfirm);
		Button btNo = (Button) dialog.findViewById(R.id.btDialogDismiss);

		OnClickListener onClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				int id = v.getId();
				switch (id) {
				case R.id.btDialogDismiss:
					dialog.dismiss();
					break;
				case R.id.btDialogConfirm:
					// Leaving for the ad pauses this activity, so the tip flag set when the ad
					// finishes is picked up on return.
					UnityAds.show(GameActivity.this);
					dialog.dismiss();
					break;
				}

			}
		};
		btYes.setOnClickListener(onClickListener);
		btNo.setOnClickListener(onClickListener);

	}

	/**
	 * Shows the result fragment with the score, the answer and the formatted time; this activity
	 * receives its showNextLevel, completed and back callbacks.
	 */
	public void NextDialog(int score, String answer, boolean selected) {

		FragmentManager fm = getFragmentManager();
		ResultDialog resultDialog = new ResultDialog();
		resultDialog.isSelection(selected);
		resultDialog.setResult(score, answer,
				TimeUtils.SecondtoTimeMsg(time));
		resultDialog.setOnNextLevelListener(this, this);
		resultDialog.show(fm, "tag");
	}
 
	/**
	 * Offers two ways to get credits: buying through BuyDialog or, when any bonus is available,
	 * the FreeDialog.
	 */
	public void needCreditDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_nocredit);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);

		TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
		TextView tvMsg = (TextView) dialog.findViewById(R.id.tvMsg);

		Button btOk = (Button) dialog.findViewById(R.id.btOk);
		Button btClose = (Button) dialog.findViewById(R.id.btClose);
		Button btBonus = (Button) dialog.findViewById(R.id.btBonus);

		FontsManager fontsManager = FontsManager.getInstance();
		tvTitle.setTypeface(fontsManager.getButtonTypeface());
		tvMsg.setTypeface(fontsManager.getButtonTypeface());
		btOk.setTypeface(fontsManager.getButtonTypeface());
		btBonus.setTypeface(fontsManager.getButtonTypeface());

		BonusManager bonusManager = new BonusManager(this);
		// The bonus option is hidden when BonusManager reports none.
		if (bonusManager.availableBonusCount() == 0) {
			btBonus.setVisibility(View.GONE);
		}

		dialog.show();

		OnClickListener onClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				int id = v.getId();
				switch (id) {
				case R.id.btOk:
					buyDialog = new BuyDialog(GameActivity.this, GameActivity.this);
					// Passes the binder that is current at tap time; BuyDialog's amount is read
					// back in onActivityResult.
					buyDialog.setServiceConnection(mService);
					buyDialog.loadPackages();
					buyDialog.show();
					dialog.dismiss();
					break;

				case R.id.btBonus:
					freeDialog = new FreeDialog(GameActivity.this, GameActivity.this);
					freeDialog.show();
					dialog.dismiss();

					break;
				case R.id.btClose:
					dialog.dismiss();

					break;
				}

			}
		};
		btOk.setOnClickListener(onClickListener);
		btClose.setOnClickListener(onClickListener);
		btBonus.setOnClickListener(onClickListener);

	}

	/**
	 * Offers a Unity video. Confirm plays it only if an ad is ready and closes the dialog either
	 * way.
	 */
	public void videoDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_vido);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		// This later call wins, so a tap outside does not close the dialog.
		dialog.setCanceledOnTouchOutside(false);

		TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
		TextView tvMsg = (TextView) dialog.findViewById(R.id.tvMsg);

		Button btOk = (Button) dialog.findViewById(R.id.btOk);
		Button btClose = (Button) dialog.findViewById(R.id.btClose);

		FontsManager fontsManager = FontsManager.getInstance();
		tvTitle.setTypeface(fontsManager.getButtonTypeface());
		tvMsg.setTypeface(fontsManager.getButtonTypeface());
		btOk.setTypeface(fontsManager.getButtonTypeface());

		dialog.show();

		OnClickListener onClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				int id = v.getId();
				switch (id) {
				case R.id.btOk:

					if (UnityAds.isReady()) {
						UnityAds.show(GameActivity.this);
						
					}
					dialog.dismiss();
					break;

				case R.id.btClose:
					dialog.dismiss();
					break;
				}

			}
		};
		btOk.setOnClickListener(onClickListener);
		btClose.setOnClickListener(onClickListener);

	}

	/**
	 * Reuses the video layout with its texts replaced by a message that no sponsored video is
	 * available. Its confirm opens the fan page in a browser and leaves the dialog open.
	 */
	public void novideoDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_vido);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		// This later call wins, so a tap outside does not close the dialog.
		dialog.setCanceledOnTouchOutside(false);

		TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
		TextView tvMsg = (TextView) dialog.findViewById(R.id.tvMsg);

		Button btOk = (Button) dialog.findViewById(R.id.btOk);
		Button btClose = (Button) dialog.findViewById(R.id.btClose);

		FontsManager fontsManager = FontsManager.getInstance();
		tvTitle.setTypeface(fontsManager.getButtonTypeface());
		tvMsg.setTypeface(fontsManager.getButtonTypeface());
		btOk.setTypeface(fontsManager.getButtonTypeface());

		dialog.show();

		tvTitle.setText("Ops");
		tvMsg.setText("Sembrano non esserci video sponsorizzati al momento, ma non disperare, se hai bisogno di aiuto chiedi sulla nostra pagina ufficiale.");

		OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int id = v.getId();
				switch (id) {
				case R.id.btOk:

					Intent i = new Intent(Intent.ACTION_VIEW,
							Uri.parse("https://fanpage.example/riddlegame"));
					startActivity(i);

					break;

				case R.id.btClose:
					dialog.dismiss();
					break;
				}

			}
		};
		btOk.setOnClickListener(onClickListener);
		btClose.setOnClickListener(onClickListener);

	}

	/**
	 * Shows a tip text with a single close button.
	 */
	public void TipDialog(String tip) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_tip);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);

		TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
		TextView tvMsg = (TextView) dialog.findViewById(R.id.tvMsg);

		Button btClose = (Button) dialog.findViewById(R.id.btClose);

		FontsManager fontsManager = FontsManager.getInstance();
		tvTitle.setTypeface(fontsManager.getButtonTypeface());
		tvMsg.setTypeface(fontsManager.getButtonTypeface());

		tvTitle.setText("Suggerimento");
		tvMsg.setText(tip);

		OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int id = v.getId();
				switch (id) {
				case R.id.btClose:
					dialog.dismiss();
					break;
				}

			}
		};
		btClose.setOnClickListener(onClickListener);
		// If the dialog cannot be shown, the error goes to Crashlytics and the tip appears as a
		// toast, so the text still reaches the player.
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
			
			Crashlytics.getInstance().core.logException(e);
			
			Toast.makeText(GameActivity.this, tip, Toast.LENGTH_LONG).show();

		}

	}

	public Level loadFirstLevel() {
		Level level = new Level(this, 81, false);

		Answers.getInstance().logLevelStart(
				new LevelStartEvent()
						.putLevelName("Level " + String.valueOf(1)));
		return level;
	}

	/**
	 * Builds the chosen level with the third argument true, where the progress loads pass false.
	 */
	public Level loadSelectedLevel(int selected) {
		Level level = new Level(this, selected, true);
	

		Answers.getInstance().logLevelStart(
				new LevelStartEvent().putLevelName("Level "
						+ String.valueOf(selected)));
		return level;
	}

	/**
	 * Rebuilds the stored level with its saved state and elapsed seconds, so the timer continues
	 * from there. Any exception is reported and turned into null, which onCreate treats as fatal.
	 */
	public Level loadCurrentLevel() {
		Level level;
		try {
			level = new Level(this, gameData.getLevel(), false);

			level.retrieveLastLevel();
			time = level.getElapsedTime();
			
			Answers.getInstance().logLevelStart(
					new LevelStartEvent().putLevelName("Level "
							+ String.valueOf(gameData.getLevel())));

		} catch (Exception e) {
			e.printStackTrace();
			
			Crashlytics.getInstance().core.logException(e);
			
			return null;
		}

		return level;
	}

	/**
	 * Advances and stores the level number, prepares and saves the new Level, then restores all
	 * three help buttons. bthelps is rebuilt because disableButton removed entries from it.
	 */
	public Level loadNextLevel() {
		int next = gameData.getLevel() + 1;

		gameData.setLevel(next);

		Level level = new Level(this, next, false);
		level.prepare();
		level.saveLevel();

		bthelps = new ArrayList<Integer>();
		bthelps.add(0, R.id.btHelpTip);
		bthelps.add(1, R.id.btHelpRemove);
		bthelps.add(2, R.id.btHelpShow);

		enableButton(R.id.btHelpTip);
		enableButton(R.id.btHelpRemove);
		enableButton(R.id.btHelpShow);

		Answers.getInstance().logLevelStart(
				new LevelStartEvent().putLevelName("Level "
						+ String.valueOf(next)));

		
		return level;
	}

	/**
	 * Fills the header, riddle and both grids for a level, and sizes the answer grid by the answer
	 * length.
	 */
	public void setRiddle(Level level) {

		tvScore.setText(String.valueOf(gameData.getScore()) + " P");
		tvLevel.setText("Livello " + String.valueOf(level.getNumber()));

		tvRiddle.setText(level.getRiddle());

		lettersAdapter.setLetters(level.getSelectedLetters());

		// The free-tip button's visibility is updated only in normal play.
		if(selected == 0){
			if(gameData.isHelpFreeUsed()){
				btFreeTip.setVisibility(View.GONE);
			} else {
				btFreeTip.setVisibility(View.VISIBLE);
			}
		}
		
		int columns = level.getAnswerLength();
		gridAnswer.setNumColumns(columns);

		// Above 8 letters the grid fills its parent. From 4 to 8 letters it takes a fixed width
		// from LETTERS_SPACING; for example, 6 letters use index 2, which is 260 dp converted to
		// pixels for the current display.
		if (columns > 8) {
			gridAnswer.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		} else {
			int pixels = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, LETTERS_SPACING[columns - 4],
					getResources().getDisplayMetrics());

			gridAnswer.setLayoutParams(new LinearLayout.LayoutParams(pixels,
					LayoutParams.MATCH_PARENT));
		}

		answerAdapter.setLetters(level.getInsertedLetters());

		gridAnswer.setOnItemClickListener(this);

		inserted = "";
	}

	/**
	 * Called by the result dialog. Past the final level it shows the completion dialog; otherwise
	 * it resets the timer and shows the level that onRightAnswer already loaded.
	 */
	@Override
	public void showNextLevel() {
		if (level.getNumber() >= Constants.TOTAL_LEVELS) {

			CompletedDialog resultDialog = new CompletedDialog();
			resultDialog.setResult(gameData.getScore());
			resultDialog.setOnNextLevelListener(this, this);
			FragmentManager fm = getFragmentManager();
			resultDialog.show(fm, "tag");

			
			Answers.getInstance().logCustom(new CustomEvent("Completed")
			.putCustomAttribute("Total levels", String.valueOf(Constants.TOTAL_LEVELS)));
			
		} else {
			time = 0;
			level.start();

			setRiddle(level);
									
			// Non-premium players see an interstitial on every third level, such as 3, 6 and 9.
			if (level.getNumber() % 3 == 0 && !gameData.isPremium()) {
				showAds();
			}

		}
	}

	/**
	 * Both completion and back close the game screen.
	 */
	@Override
	public void completed() {

		finish();
	}

	@Override
	public void back() {
		finish();
	}

	/**
	 * Starts at 100 and subtracts one point per 10 whole minutes and 5 per wrong attempt: 20
	 * minutes and 3 attempts give 100 - 2 - 15 = 83.
	 */
	public int computeScore(Level level) {
		long minutes = TimeUtils.getMinutesFromMillis(time * 1000);
		int attempt = level.getAttempt();
		// The cast applies to minutes before the division, so this is integer division.
		int score = 100 - (int) minutes / 10 - attempt * 5;

		// Zero or a negative result becomes 5, while a result from 1 to 4 is kept as it is.
		if (score <= 0) {
			score = 5;
		}
		return score;
	}

	/**
	 * Captures the activity's root content view and lays the over drawable, scaled to the same
	 * size, on top of it.
	 */
	private Bitmap TakeScreen() {
		View toppest = ((ViewGroup) getWindow().getDecorView().findViewById(
				android.R.id.content)).getChildAt(0);
		toppest.setDrawingCacheEnabled(true);

		Bitmap bmp = toppest.getDrawingCache();
		Bitmap over = BitmapFactory.decodeResource(getResources(),
				R.drawable.over);
		over = Bitmap.createScaledBitmap(over, bmp.getWidth(), bmp.getHeight(),
				true);
		Bitmap share = combineImages(bmp, over);

		// Disabled only after combineImages has drawn the pixels, since disabling releases the
		// cached bitmap.
		toppest.setDrawingCacheEnabled(false);
		return share;
	} 

	/**
	 * Draws c and then s from the top-left corner onto a new ARGB bitmap sized like the wider of
	 * the two, so s covers c where they overlap.
	 */
	public Bitmap combineImages(Bitmap c, Bitmap s) {
		Bitmap cs = null;

		int width, height = 0;

		if (c.getWidth() > s.getWidth()) {
			width = c.getWidth();
			height = c.getHeight();
		} else {
			width = s.getWidth();
			height = s.getHeight();
		}

		cs = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		Canvas comboImage = new Canvas(cs);

		comboImage.drawBitmap(c, 0f, 0f, null);
		comboImage.drawBitmap(s, 0f, 0f, null);

		return cs;
	}

	/**
	 * Shares a screenshot to one target app. It checks the package, writes a JPEG to external
	 * storage and sends it with a text through ACTION_SEND.
	 */
	private void Share(String via) {

		try {
			// A missing app and any error from the check end with the same toast.
			if (!isPackageExisted(via)) {
				Toast.makeText(this, "A quante pare non hai installato questa app", Toast.LENGTH_SHORT).show();
				return;    
			}
		} catch (Exception e) {
			Toast.makeText(this, "A quante pare non hai installato questa app", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("image/jpeg");

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		Bitmap bmp = TakeScreen();

		// Full-quality JPEG; the same file is overwritten on every share.
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		File f = new File(Environment.getExternalStorageDirectory()
				+ File.separator + "tmp_file.jpg");
		try {
			f.createNewFile();
			FileOutputStream fo = new FileOutputStream(f);
			fo.write(bytes.toByteArray());
			fo.close();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, "Impossibile preparare l'immagine da condividere", Toast.LENGTH_SHORT).show();
			return;
		}

		String shareBody = "Aiutami a risolvere questo enigma de Il Signore degli Enigmi: http://share.example/game ";
		
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				"questo è il titolo");
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
		sharingIntent.putExtra(
				android.content.Intent.EXTRA_STREAM,
				Uri.parse("file:///sdcard/tmp_file.jpg"));
		// setPackage limits the intent to the chosen app.
		sharingIntent.setPackage(via);

		startActivity(sharingIntent);

	}

	/**
	 * getPackageInfo throws NameNotFoundException for an absent package; the exception is logged
	 * and turned into false.
	 */
	public boolean isPackageExisted(String targetPackage) {
		PackageManager packageManager = getPackageManager();
		try {
			packageManager.getPackageInfo(targetPackage,
					PackageManager.GET_META_DATA);
			return true;
		} catch (NameNotFoundException e) {
			
			Crashlytics.getInstance().core.logException(e);
			
			return false;
		}
	}

	/**
	 * Confirm from the help GenericDialog; the id is ignored and the fan page is opened.
	 */
	@Override
	public void onDialogConfirm(int id) {
	
		
			Intent i = new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://fanpage.example/riddlegame"));
			startActivity(i);
		
	}

	/**
	 * Keeps mService in step with the billing binder for BuyDialog and purchase consumption.
	 */
	ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
			Log.d("GameActivity", "SERVICE DISCONNECTED");
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = IInAppBillingService.Stub.asInterface(service);
			Log.d("GameActivity", "SERVICE CONNECTED");
		}
	};

	/**
	 * Stops the timer, closes the database when onCreate got that far, and unbinds billing, which
	 * onCreate binds before any early exit.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		timerHandler.removeCallbacks(updateTimer);
		if (db != null) {
			db.close();
		}
		unbindService(mServiceConn);
	}

	/**
	 * Routes results by request code: billing purchases, then two codes forwarded to Facebook
	 * callback managers. The outer catch reports anything thrown here, such as from a null intent
	 * or dialog, to Crashlytics.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("GameActivity", "onActivityResult (requestCode: "
				+ String.valueOf(requestCode) + ")");

		try {

			// The purchase result; buyDialog is closed afterwards whatever the result code.
			if (requestCode == 1001) {

				String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");

				if (resultCode == RESULT_OK) {
					try {
						JSONObject jo = new JSONObject(purchaseData);

						Log.d("RESPONSE", jo.optString("productId"));

						// The premium product sets the premium flag, which stops interstitials,
						// and adds 50 credits; it is not consumed.
						if (jo.getString("productId").equals("premium")) {

							gameData.setPremium(true);
							gameData.addCredit(50);

						} else {

							// Other products are credit packs. The amount comes from the pack
							// picked in BuyDialog, and the purchase is then consumed with billing
							// API version 3 so the pack can be bought again.
							int credits = buyDialog.amount;
							gameData.addCredit(credits);
							String token = jo.getString("purchaseToken");

							int response = mService.consumePurchase(3,
									getPackageName(), token);

							Log.d("CONSUMING", String.valueOf(response));
							
							Answers.getInstance().logCustom(new CustomEvent("Buy credits")
							.putCustomAttribute("pack", String.valueOf(credits)));
						}

					} catch (JSONException e) {
						Toast.makeText(
								this,
								"Errore durante l'acquisto",
								Toast.LENGTH_SHORT).show();
						e.printStackTrace();
						Crashlytics.getInstance().core.logException(e);

					} catch (RemoteException e) {
						e.printStackTrace();
						Crashlytics.getInstance().core.logException(e);
						
					}
				}
				buyDialog.dismiss();
			} else if (requestCode == 64207) {
				freeDialog.callbackManager.onActivityResult(requestCode,
						resultCode, data);

			} else if (requestCode == 64213) {

				// onInvite decides which callbackManager gets this result; clearing it sends the
				// next such result to the FreeDialog.
				if (onInvite) {
					onInvite = false;
					callbackManager.onActivityResult(requestCode,
							resultCode, data);
				} else {
					freeDialog.callbackManager.onActivityResult(requestCode,
							resultCode, data);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.getInstance().core.logException(e);
		}
	}

	/**
	 * Creates the interstitial and reloads it after each close.
	 */
	public void prepareAds() {

		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.banner_ad_unit_id));

		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
			}
		});

		requestNewInterstitial();
	}

	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(
				"SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();

		mInterstitialAd.loadAd(adRequest);
	}

	/**
	 * Shows only an ad that is already loaded, and requests another either way.
	 */
	public void showAds() {
		// Show the ad if it's ready, then request a new one.
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();			
			Answers.getInstance().logCustom(new CustomEvent("Interstitial ads shown"));
		}
		requestNewInterstitial();

	}

	/**
	 * Grants video credits when AdColony reports a successful rewarded view.
	 */
	public void setupAdColony() {

		  AdColonyV4VCListener listener = new AdColonyV4VCListener() {
		     public void onAdColonyV4VCReward(AdColonyV4VCReward reward) {
		        if (reward.success()) {
		           // Give the user their reward. 
		        	gameData.addCredit(Constants.CREDITS_FOR_VIDEO);
		        }
		     }
		  };
		  AdColony.addV4VCListener(listener);		
	}
	
	/**
	 * Availability changes are only logged.
	 */
	@Override 
	public void onAdColonyAdAvailabilityChange(boolean b, String s)
	{
		Log.d("ADCOLONY AVAILABLE: " + String.valueOf(b), s);
	}

	
	/**
	 * Starts the app-invite dialog with a fresh callbackManager, which onActivityResult feeds. The
	 * preview image URL carries the current date string, and nothing is shown when the dialog
	 * cannot show.
	 */
	private void Invite() {
		String appLinkUrl, previewImageUrl;

		appLinkUrl = "https://applink.example/invite";
		previewImageUrl = "http://images.example/riddles/"+TimeUtils.getDateAsString()+".jpg";

		callbackManager = CallbackManager.Factory.create();
		AppInviteDialog inviteDialog = new AppInviteDialog(this);
		inviteDialog.registerCallback(callbackManager,
		        new FacebookCallback<AppInviteDialog.Result>() {
		            @Override
		            public void onSuccess(AppInviteDialog.Result result) {
		                Log.d("FACEBOOK INVITE", "onSuccess");
		                
		                // Successful invites are logged as unrewarded.
		                Answers.getInstance().logCustom(new CustomEvent("Invite friends")
    					.putCustomAttribute("reward", "no"));
			} 

			    @Override
			    public void onCancel() {
			        Log.d("FACEBOOK INVITE", "onCancel");
			    }

			    @Override
			    public void onError(FacebookException error) {
			        Log.d("FACEBOOK INVITE", "onError");
			        
			        error.printStackTrace();
			    }
			});

			if (AppInviteDialog.canShow()) {
			    AppInviteContent content = new AppInviteContent.Builder()
			            .setApplinkUrl(appLinkUrl)
			            .setPreviewImageUrl(previewImageUrl)
			            .build();
			    inviteDialog.show(content);
			}
		   
	}

	@Override
	public void onUnityAdsReady(String placementId) {
		Log.d("onUnityAdsReady", placementId);
		
		 // when a placement becomes ready, this is called, and can be used to activate a video button if you don't want to poll
	}  
    
	@Override
	public void onUnityAdsStart(String placementId) {
		 // when viewing a video ad has started, this callback is called. Could be used to pause a game or app. 
		 
		Log.d("onUnityAdsStart", placementId);
	}  
    
	/**
	 * Sets showtip for every finish state, so the free tip follows on the next resume.
	 */
	@Override
	public void onUnityAdsFinish(String placementId, FinishState finishState) {
		Log.d("onUnityAdsFinish", "OK");

		// the free tip is shown once the activity resumes
         showtip = true;
         Answers.getInstance().logCustom(new CustomEvent("Video ads shown"));
	} 
	 
	/**
	 * Errors lead to the no-video dialog; exceptions from building it are reported, not thrown.
	 */
	@Override
	public void onUnityAdsError(UnityAdsError error, String message) { 
		 // when UnityAds has encountered an error, this callback is called, with the error type and error message 
		 
		Log.d("onUnityAdsError", message);
		
		try{
			novideoDialog();
		} catch (Exception e){
			Crashlytics.getInstance().core.logException(e);
			e.printStackTrace();
		}
	}

	
}
