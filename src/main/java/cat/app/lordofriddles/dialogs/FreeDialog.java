/*
 * Lists the free ways to earn credits and pays each one out. loadPackages, run by the constructor,
 * adds a CreditPack for each bonus BonusManager reports as unused: inviting friends, liking the
 * page, rating the app and sharing the daily riddle. Each pack holds the label as its name and the
 * reward "5" as its price. A tap dispatches on the pack id. Like and rate open a URL and pay five
 * credits at once, while invite and share open Facebook dialogs whose success callbacks pay five
 * credits and record the bonus in BonusManager.
 */
package cat.app.lordofriddles.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cat.app.lordofriddles.R;
import cat.app.lordofriddles.activities.GameData;
import cat.app.lordofriddles.models.CreditPack;
import cat.app.lordofriddles.utils.BonusManager;
import cat.app.lordofriddles.utils.FontsManager;
import cat.app.lordofriddles.utils.TimeUtils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;

public class FreeDialog extends Dialog implements View.OnClickListener , AdapterView.OnItemClickListener{

    Context context;
    Activity activity;
    static final String CLASS_TAG = "BuyDialog";
    ArrayList<CreditPack> creditPacks;
    PackAdapter packAdapter;
    FontsManager fontsManager;
    /**
     * Source of which bonuses are already used, and where each use is recorded.
     */
    BonusManager bonusManager;
    /**
     * The Facebook callbacks below fire only if activity results are passed to this manager's
     * onActivityResult. Invite and Share each replace it with a new one.
     */
    public CallbackManager callbackManager;
    /**
     * Used by the invite callback; taps on other bonuses build their own GameData instead.
     */
    GameData gameData;

    public FreeDialog(Context c, Activity activity) {
        super(c);
        creditPacks = new ArrayList<>();
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Same layout as BuyDialog; rows are drawn by this class's own adapter.
        this.setContentView(R.layout.dialog_getcredit);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.context = c;
        this.activity = activity;
        fontsManager = FontsManager.getInstance();
        bonusManager = new BonusManager(c);
        gameData = new GameData(c);

        Button btClose = (Button) findViewById(R.id.btClose);
        btClose.setOnClickListener(this);

        Button btFree = (Button) findViewById(R.id.btFreeCredits);
        btFree.setOnClickListener(this);

        packAdapter = new PackAdapter(c);
        ListView listPack = (ListView) findViewById(R.id.listPack);
        listPack.setOnItemClickListener(this);
        listPack.setAdapter(packAdapter);

        // Called after the adapter exists, because loadPackages ends with notifyDataSetChanged.
        loadPackages();
    }

    public void loadPackages(){
        // Insertion order fixes row positions: invite, like, rate, share, skipping any already
        // used.
        creditPacks = new ArrayList<>();
        CreditPack creditPack;
        // The invite and share bonuses use BonusManager's daily checks; like and rate are checked
        // by id through isBonusUsed.
        if (!bonusManager.isDailyInviteUsed()){
            creditPack = new CreditPack("invite_friends", "Invita almeno 5 amici", "5");
            creditPacks.add(creditPack);
        }
        if (!bonusManager.isBonusUsed("like_lord")) {
            creditPack = new CreditPack("like_lord", "Mi piace alla pagina del Signore degli Enigmi", "5");
            creditPacks.add(creditPack);
        }
        if (!bonusManager.isBonusUsed("rate_lord")) {
            creditPack = new CreditPack("rate_lord", "Vota il Signore degli Enigmi", "5");
            creditPacks.add(creditPack);
        }
        if (!bonusManager.isDailyRiddleShared()){
            creditPack = new CreditPack("share_daily", "Condividi l'enigma del giorno", "5");
            creditPacks.add(creditPack);
        }

        packAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btClose){
            this.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d(CLASS_TAG, "Click on " + String.valueOf(position));
        String sid = creditPacks.get(position).getId();
        // This local instance, not the field, is the one handed to Share.
        GameData gameData = new GameData(context);
        if (sid.equals("invite_friends")){
            Invite();
        }
        else if (sid.equals("like_lord")) {
            // Credits are paid and the bonus marked as soon as the page is opened; nothing
            // confirms the like.
            LikeonPage("https://www.facebook.com/ExampleRiddlesPage");
            gameData.addCredit(5);
            bonusManager.useBonus(sid);
            // Dismissing only hides the dialog; the used entry leaves the list the next time
            // loadPackages runs.
            this.dismiss();
        }
        else if (sid.equals("like_bitbrain")) {
            LikeonPage("https://www.facebook.com/ExampleRiddlesPage");
            gameData.addCredit(5);
            bonusManager.useBonus(sid);
            this.dismiss();
        }
        else if (sid.equals("rate_lord")) {
            LikeonPage("https://play.google.com/store/apps/details?id=cat.app.lordofriddles");
            gameData.addCredit(5);
            bonusManager.useBonus(sid);
            this.dismiss();
        }
        else if (sid.equals("share_daily")){
            // Payment for sharing happens only in Share's success callback.
            Share(sid, gameData);
        }
        // Logged for every tap, including invites or shares that are later cancelled.
        Answers.getInstance().logCustom(new CustomEvent("Bonus used").putCustomAttribute("Type", sid));
    }

    public class PackAdapter extends BaseAdapter {

        Context context;
        private static final String CLASS_TAG = "PackAdapter";

        public PackAdapter(Context c){
            context = c;
        }

        @Override
        public int getCount() {
            return creditPacks.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Bonus rows use their own layout, showing the label and the reward on the button; a
            // new row is inflated each time.
            View itemView = inflater.inflate(R.layout.item_creditbonus, null);
            TextView tvCredits = (TextView) itemView.findViewById(R.id.tvCredits);
            TextView btCredits = (TextView) itemView.findViewById(R.id.btCredits);
            btCredits.setTypeface(fontsManager.getButtonTypeface());
            tvCredits.setText(creditPacks.get(position).getName());
            btCredits.setText(creditPacks.get(position).getPrice());

            return itemView;
        }
    }

    /**
     * If no app can handle the URL, startActivity throws ActivityNotFoundException, and the
     * caller's credit lines are not reached.
     */
    public void LikeonPage(String page){
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(page));
        context.startActivity(i);
    }

    private void Invite(){
        String appLinkUrl = "https://fb.me/APP_LINK_ID";
        // The preview image path ends in today's date from TimeUtils plus ".jpg", the same path
        // Share uses.
        String imgurl = "http://riddles.example/riddles/" +
                TimeUtils.getDateAsString() + ".jpg";

        callbackManager = CallbackManager.Factory.create();

        AppInviteDialog inviteDialog = new AppInviteDialog(activity);
        inviteDialog.registerCallback(callbackManager, new FacebookCallback<AppInviteDialog.Result>() {
            @Override
            public void onSuccess(AppInviteDialog.Result result) {
                Log.d("FACEBOOK INVITE", "onSuccess");
                Answers.getInstance().logCustom(new CustomEvent("Invite friends").putCustomAttribute("reward", "yes"));
                gameData.addCredit(5);
                bonusManager.DailyInviteUsed();
                dismiss();
            }

            @Override
            public void onCancel() {
                Log.d("FACEBOOK INVITE", "onCancel");
            }

            @Override
            public void onError(FacebookException e) {
                Log.d("FACEBOOK INVITE", "onError");
                e.printStackTrace();
            }
        });

        // When the invite dialog cannot be shown, nothing opens and no credits are paid.
        if(AppInviteDialog.canShow()) {
            AppInviteContent content  = new AppInviteContent.Builder()
                    .setApplinkUrl(appLinkUrl)
                    .setPreviewImageUrl(imgurl)
                    .build();
            inviteDialog.show(content);
        }
    }

    private void Share(final String sid, final GameData gameData){
        // Link content pointing to the app's store page, with campaign referrer parameters.
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=cat.app.lordofriddles&referrer=utm_source%3Ddailyriddle%26utm_campaign%3DDaily%2520Riddle"));

        String imgurl = "http://riddles.example/riddles/" +
                TimeUtils.getDateAsString() + ".jpg";
        Log.d("SHARING", imgurl);

        builder.setImageUrl(Uri.parse(imgurl));

        ShareLinkContent content = builder.build();

        callbackManager = CallbackManager.Factory.create();

        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager,
                new FacebookCallback<Sharer.Result>() {
                    // Shows a toast, pays five credits, marks today's riddle as shared and closes
                    // the dialog.
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        Log.d("FACEBOOK SHARE", "onSuccess");
                        Toast.makeText(context, "onSucces", Toast.LENGTH_SHORT).show();
                        Answers.getInstance().logCustom(new CustomEvent("Reward daily riddle shared"));
                        gameData.addCredit(5);
                        bonusManager.DailyRiddleShared();
                        dismiss();
                    }

                    // Cancel and error pay nothing; the share entry stays in the list.
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException e) {
                    }
                });

        ShareDialog.show(activity, content);
    }
}
