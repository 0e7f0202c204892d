/*
 * Runs the home screen: it shows the player's credit, user ID and a greeting that depends on the
 * saved level, and routes the buttons to play, levels, leaderboard, settings and the side drawer.
 * Each resume reloads the remote config when online, and its arrival triggers the once-per-day
 * credit bonus and an optional banner. Confirming either dialog goes through onDialogConfirm,
 * which sends users without a Facebook token to sign in and otherwise opens a share whose success
 * adds credits. onlineConfig and callbackManager are shared across these steps and are set only by
 * onResume and Share respectively.
 */
package cat.app.lordofriddles.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cat.app.lordofriddles.Database;
import cat.app.lordofriddles.R;
import cat.app.lordofriddles.dialogs.GenericDialog;
import cat.app.lordofriddles.listeners.ConfigListener;
import cat.app.lordofriddles.listeners.DialogListener;
import cat.app.lordofriddles.utils.BonusManager;
import cat.app.lordofriddles.utils.Constants;
import cat.app.lordofriddles.utils.FontsManager;
import cat.app.lordofriddles.utils.NetworkUtils;
import cat.app.lordofriddles.utils.OnlineConfig;
import cat.app.lordofriddles.utils.TimeUtils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener, DialogListener,ConfigListener {

    private static final String CLASS_TAG = "MainActivity";


    /**
     * Set in onResume once the level reaches Constants.TOTAL_LEVELS, and it makes the play button
     * open the store page instead of the game. Nothing here sets it back to false.
     */
    boolean completed = false;

    /**
     * Created anew by each Share call and used by onActivityResult to deliver the share result; it
     * is null until the first share.
     */
    CallbackManager callbackManager;

    GameData gameData;
    TextView tvWelcome;
    TextView btPlay;
    TextView btLevel;
    TextView tvCoins;
    TextView tvUid;


    /**
     * Assigned only in onResume and only when the device is online, so it stays null until a
     * resume finds a connection. checkForBonus, Share and the banner button all read it.
     */
    OnlineConfig onlineConfig;

    LinearLayout layMsg;
    /**
     * Banner text view (R.id.tvBanner). onResume declares a local tvMsg for R.id.tvMsg, the
     * welcome message, which shadows this field there.
     */
    TextView tvMsg;
    Button btMsg;

    Handler handler = new Handler();

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private String[] mDrawerTitles;

    /**
     * Games listed after the drawer header; index i fills drawer row i+1.
     */
    String[] games_names = {"il Diario degli Enigmi"};
    int[] games_icons = {R.drawable.diariodeglienigmi};

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Log.d(CLASS_TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);

        gameData = new GameData(this);

        // The sign-in prompt appears on every creation while no Facebook token exists. Its confirm
        // is handled by onDialogConfirm, the same as the bonus dialog.
        if (AccessToken.getCurrentAccessToken() == null) {
            GenericDialog dialog = new GenericDialog(this);
            dialog.setTitle("Diventa social");
            String text = "Accedi con Facebook ed ottieni subito 5 crediti bonus, più altri bonus ogni giorno.\n";
            dialog.setText(text);
            dialog.setButtonText("Accedi");
            dialog.setDialogListener(this);
            dialog.show();
        }

        FontsManager fontsManager = FontsManager.getInstance();

        layMsg = (LinearLayout) findViewById(R.id.layMsg);
        layMsg.setVisibility(View.GONE);
        tvMsg = (TextView) findViewById(R.id.tvBanner);
        btMsg = (Button) findViewById(R.id.btMsg);

        tvWelcome = (TextView) findViewById(R.id.tvWelcome);
        btPlay = (TextView) findViewById(R.id.btPlay);
        btLevel = (TextView) findViewById(R.id.btLevels);
        TextView btLeaderboard = (TextView) findViewById(R.id.btLeaderboard);

        tvCoins = (TextView) findViewById(R.id.tvCoins);
        tvUid = (TextView)findViewById(R.id.tvUid);

        tvWelcome.setTypeface(fontsManager.getTextTypeface());
        tvCoins.setTypeface(fontsManager.getButtonTypeface());

        btPlay.setTypeface(fontsManager.getButtonTypeface());
        btLeaderboard.setTypeface(fontsManager.getButtonTypeface());

        findViewById(R.id.btMenu).setOnClickListener(this);
        tvUid.setOnClickListener(this);
        btLevel.setOnClickListener(this);
        btPlay.setOnClickListener(this);
        btLeaderboard.setOnClickListener(this);
        findViewById(R.id.btSettings).setOnClickListener(this);

        // Each runnable posts itself again, so both animations loop until onDestroy removes them.
        handler.post(animateMsg);
        handler.post(animateBtn);


        // The database is opened only for debugRiddles and is closed again at once.
        Database db = new Database(this);
        db.open();
        db.debugRiddles();
        db.close();

        // The drawer's row count comes from this array's two entries: row 0 is the header and row
        // 1 is the single entry in games_names.
        mDrawerTitles = new String[]{"Test 1","Test 2"};
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);

        mDrawerList.setAdapter(new MySimpleArrayAdapter(this, mDrawerTitles));
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
    }

    //Bonus

    private void checkForBonus(){
        Log.d(CLASS_TAG,"checkForBonus");
        String today = TimeUtils.getDateAsString();
        // getLastAccess is compared with today's date string, so the credit is given at most once
        // per date. The first config received on a new day adds 1 credit and stores the date, and
        // later ones that same day do nothing.
        if ( !gameData.getLastAccess().equals(today)){
            gameData.setLastAccess(today);
            gameData.addCredit(1);
            tvCoins.setText(String.valueOf(gameData.getCredit()));

            GenericDialog dialog = new GenericDialog(this);

            String text = "Hai guadagnato un credito per esserti collegato anche oggi.\n";
            Answers.getInstance().logCustom(new CustomEvent("Daily bonus"));

            String title;
            // The amounts promised here, 4 or 2, are the ones Share's onSuccess adds under the
            // same DailyRiddleEnabled check.
            if ( onlineConfig.DailyRiddleEnabled()) {
                title = "Enigma del Giorno";
                text += "Condividi l'Enigma del Giorno per ottenere altri 4 crediti bonus.";
            } else {
                title = "Bonus giornaliero";
                text += "Condividi il Signore degli Enigmi per ottenere altri 2 crediti bonus.";
            }

            dialog.setTitle(title);
            dialog.setText(text);
            dialog.setButtonText("Condividi");
            // Pressing the button lands in onDialogConfirm, which shares when a Facebook token
            // exists and opens sign-in otherwise.
            dialog.setDialogListener(this);
            dialog.show();
        }
    }

    Runnable animateMsg = new Runnable() {
        @Override
        public void run() {
            // A 1000 ms pulse reposted every 1000 ms keeps the logo pulsing without a gap.
            YoYo.with(Techniques.Pulse).duration(1000).playOn(findViewById(R.id.imgLogo));
            handler.postDelayed(this, 1000);
        }
    };

    Runnable animateBtn = new Runnable() {
        @Override
        public void run() {
            // A 1000 ms bounce every 3000 ms leaves the play button still for about two seconds
            // between bounces.
            YoYo.with(Techniques.Bounce).duration(1000).playOn(findViewById(R.id.btPlay));
            handler.postDelayed(this, 3000);
        }
    };

    @Override
    protected void onResume() {
        Log.d(CLASS_TAG, "onResume");
        super.onResume();
        FontsManager fontsManager = FontsManager.getInstance();
        // Credit and ID are refreshed on each resume, so values changed while another activity was
        // in front are shown on return.
        tvCoins.setText(String.valueOf(gameData.getCredit()));
        String uid = gameData.getUserId();
        if ( uid!= null){
            tvUid.setText("ID UTENTE: " + uid);
        }else{
            tvUid.setText("");
        }

        TextView tvMsg = (TextView) findViewById(R.id.tvMsg);
        tvMsg.setTypeface(fontsManager.getTextTypeface());

        int level = gameData.getLevel();
        // Level 1 means nothing is solved yet, and a level at or past Constants.TOTAL_LEVELS means
        // all riddles are done; any value in between is a game in progress.
        if (level == 1) {
            tvMsg.setText("Che la sfida abbia inizio");
            btPlay.setText("Inizia");
            tvWelcome.setText("Benvenuto");

        } else if ( level >= Constants.TOTAL_LEVELS){
            tvWelcome.setText("Complimenti");
            tvMsg.setTextSize(22);
            tvMsg.setText("Hai risolto tutti i miei enigmi per adesso, controlla se ci sono aggiornamenti.");
            btPlay.setText("Controlla");
            completed = true;
        } else {
            tvWelcome.setText("Bentornato");
            tvMsg.setText("Che la sfida continui.");
            btPlay.setText("Continua");
        }
        // The banner is hidden on each resume and shown again only if a freshly loaded config has
        // a message, so an offline resume leaves it hidden.
        layMsg.setVisibility(View.GONE);

        // A new OnlineConfig is created on each online resume. Its listener reports back to
        // onConfigReceived, which reads onlineConfig and needs it set.
        if ( NetworkUtils.isOnline(this)) {
            onlineConfig = new OnlineConfig();
            final OnlineConfig config = onlineConfig;
            onlineConfig.setConfigListener(new ConfigListener() {
                @Override
                public void onConfigReceived() {
                    // A load from an earlier resume reports the config it has read.
                    onlineConfig = config;
                    MainActivity.this.onConfigReceived();
                }
            });
            onlineConfig.loadConfig();
        }
    }

    @Override
    protected void onDestroy() {
        // Both runnables repost themselves, and removing them here is what ends the loops.
        handler.removeCallbacks(animateMsg);
        handler.removeCallbacks(animateBtn);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The banner button's listener is attached only in onConfigReceived, so by the time the
        // button is clicked, onlineConfig has been set and its action URL is opened.
        if (v.getId() == R.id.btMsg){
            Answers.getInstance().logCustom(new CustomEvent("Banner clicked"));
            Log.d("OPEN URL",onlineConfig.getAction());
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(onlineConfig.getAction())));
        }else if (v.getId() == R.id.btMenu){
            Answers.getInstance().logCustom(new CustomEvent("App list opened"));
            if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
                mDrawerLayout.closeDrawer(mDrawerList);
            } else {
                mDrawerLayout.openDrawer(mDrawerList);
            }
        }else  if ( v.getId() == R.id.tvUid){
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Testo copiato negli appunti", gameData.getUserId());
            Toast.makeText(this,"ID utente copiato negli appunti",Toast.LENGTH_SHORT).show();
            clipboard.setPrimaryClip(clip);

        }else if (v.getId() == R.id.btPlay) {
            Intent intent;
            // Once every level is solved, the play button opens the app's store page, which
            // matches the "Controlla" label set in onResume.
            if ( completed){
                intent =  new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=cat.app.lordofriddles"));
            }  else
                 intent = new Intent(this, GameActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.btLeaderboard) {
            if (NetworkUtils.isOnline(this)) {
                Intent intent = new Intent(this, LeadSelectionActivity.class);
                startActivity(intent);
            } else {
                Toast.makeText(this, "Collegati ad internet per poter vedere la classifica", Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.btLevels) {
            // At level 1 there are no solved levels and LevelsActivity would show an empty list,
            // so a dialog with its button disabled is shown instead.
            if ( gameData.getLevel() == 1) {
                GenericDialog dialog = new GenericDialog(this);
                dialog.setTitle("Ops");
                dialog.setText("Non hai ancora risolto nessun indovinello.");
                dialog.enableButton(false);
                dialog.show();
            } else {
                Intent intent = new Intent(this, LevelsActivity.class);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.btSettings) {
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(CLASS_TAG,"onConnectionFailed");
        Log.d("ERROR", connectionResult.getErrorMessage());
    }


    @Override
    public void onDialogConfirm(int id) {

        // The id is not checked: both the sign-in prompt from onCreate and the bonus dialog arrive
        // here, and the current token alone decides between sign-in and sharing.
        if (AccessToken.getCurrentAccessToken() == null) {
            startActivity(new Intent(this, SigninActivity.class));
        } else {
            Share();
        }

    }

    private void Share(){


        ShareLinkContent.Builder builder = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=cat.app.lordofriddles&referrer=utm_source%3Ddailyriddle%26utm_campaign%3DDaily%2520Riddle"));

        // The image URL is built from today's date string, the same one checkForBonus stores, so
        // each day shares a different picture.
        if (onlineConfig.DailyRiddleEnabled()){
            String imgurl = "http://riddles-host.example/riddles/" + TimeUtils.getDateAsString() + ".jpg";
            Log.d("SHARING",imgurl);
            builder.setImageUrl(Uri.parse(imgurl));
        }

        ShareLinkContent content = builder.build();

        // Each share creates a new CallbackManager, which replaces the one that onActivityResult
        // forwards to, so only the latest share's callback receives the result.
        callbackManager = CallbackManager.Factory.create();
        ShareDialog shareDialog = new ShareDialog(this);

        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Toast.makeText(MainActivity.this, "onSucces", Toast.LENGTH_SHORT).show();
                // The reward repeats the DailyRiddleEnabled check made when the dialog was
                // offered. If a later resume loaded a different config in between, the amount
                // follows the newer one.
                if (onlineConfig.DailyRiddleEnabled()) {
                    Answers.getInstance().logCustom(new CustomEvent("Reward daily riddle shared"));
                    gameData.addCredit(4);
                } else {
                    Answers.getInstance().logCustom(new CustomEvent("Reward daily sharing"));
                    gameData.addCredit(2);
                }
                BonusManager bm = new BonusManager(MainActivity.this);
                bm.DailyRiddleShared();

                // The stored credit is read back after adding, so the counter shows the total
                // including this reward.
                tvCoins.setText(String.valueOf(gameData.getCredit()));
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }
        });

        ShareDialog.show(this, content);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Facebook's share result arrives through this method. Without a share made earlier,
        // callbackManager is still null and there is nothing to pass it to.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigReceived() {

        // The daily bonus is checked only after a config arrives, since its dialog text and reward
        // depend on DailyRiddleEnabled; when offline, no bonus is given on that resume.
        checkForBonus();

        // The click listener is attached here rather than in onCreate, so the banner button can
        // act only after a config with a message has loaded.
        if (onlineConfig.haveMsg()) {
            layMsg.setVisibility(View.VISIBLE);
            tvMsg.setText(onlineConfig.getMsg());
            btMsg.setText(onlineConfig.getButton());
            btMsg.setOnClickListener(this);
        }
    }

    //Drawer

    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            selectItem(position);
        }
    }

    /**
     * Left empty, so calls such as the one in selectItem change nothing on screen.
     */
    @Override
    public void setTitle(CharSequence title) {
    }


    public class MySimpleArrayAdapter extends ArrayAdapter<String> {
        private final Context context;
        private final String[] values;

        public MySimpleArrayAdapter(Context context, String[] values) {
            // The -1 layout id is never inflated because getView below builds every row itself.
            // The base class supplies the item count, which is two here.
            super(context, -1, values);
            this.context = context;
            this.values = values;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView;

            // Row 0 uses the header layout. Other rows show games_names and games_icons at
            // position-1, so these arrays need one entry fewer than the values array.
            if ( position == 0)
                rowView = inflater.inflate(R.layout.drawer_list_item_header, parent, false);
            else {
                rowView = inflater.inflate(R.layout.drawer_list_item, parent, false);

                TextView tvGame = (TextView) rowView.findViewById(R.id.tvGame);
                tvGame.setText(games_names[position-1]);

                ImageView imgGame = (ImageView) rowView.findViewById(R.id.imgGame);
                imgGame.setBackgroundResource(games_icons[position-1]);

            }

            return rowView;
        }
    }

    private void selectItem(int position) {
        // Only row 1, the single game, opens a store page; tapping the header just marks it
        // checked and closes the drawer.
        if ( position == 1){
            Answers.getInstance().logCustom(new CustomEvent("Click on Diario degli Enigmi"));
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=cat.app.diariodeglienigmi"));
            startActivity(intent);
        }

        mDrawerList.setItemChecked(position, true);
        setTitle(mDrawerTitles[position]);
        mDrawerLayout.closeDrawer(mDrawerList);
    }
}
