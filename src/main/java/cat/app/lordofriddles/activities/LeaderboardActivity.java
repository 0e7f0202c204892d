/*
 * Shows friends' scores for this app in a list, fetched from the Facebook Graph "/{app id}/scores"
 * endpoint. onCreate starts the asynchronous request and then creates the leaders list and the
 * adapter. The request callback parses each entry into a Leader, hides the loading layout and
 * notifies the adapter so the rows appear. The invite button opens a Facebook app invite dialog,
 * and onActivityResult forwards results to the callback manager that dialog is registered with.
 * Each row shows the position, the first word of the name, the score used as a level, a profile
 * picture and a rank title chosen by level/10.
 */
package cat.app.lordofriddles.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cat.app.lordofriddles.R;
import cat.app.lordofriddles.models.Leader;
import cat.app.lordofriddles.utils.Constants;
import cat.app.lordofriddles.utils.FontsManager;
import cat.app.lordofriddles.utils.TimeUtils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaderboardActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String CLASS_TAG = "LeaderboardActivity";

    /**
     * Filled only by the Graph callback and read by the adapter at every getCount and getItem
     * call, in the order the response lists the users.
     */
    ArrayList<Leader> leaders;
    LeaderAdapter leaderAdapter;
    FontsManager fontsManager;

    /**
     * Visible until the request callback hides it, which happens whether parsing succeeds or
     * fails.
     */
    LinearLayout layLoading;

    CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Log.d(CLASS_TAG, "onCreate");

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_leaderboard);

        overridePendingTransition(R.anim.fadein, R.anim.fadeout);

        // Typefaces come from the shared instance that IntroActivity initialises with init.
        fontsManager = FontsManager.getInstance();

        TextView tvTitle = (TextView)findViewById(R.id.tvTitle);
        tvTitle.setTypeface(fontsManager.getTextTypeface());

        findViewById(R.id.btInvite).setOnClickListener(this);

        ImageView btBack = (ImageView)findViewById(R.id.btBack);
        btBack.setOnClickListener(this);

        TextView tvLeadTitle = (TextView)findViewById(R.id.tvLeadTitle);
        TextView tvLeadSubtitle = (TextView)findViewById(R.id.tvLeadSubtitle);
        tvLeadTitle.setTypeface(fontsManager.getTextTypeface());
        tvLeadSubtitle.setTypeface(fontsManager.getButtonTypeface());

        // get "Loading" layout
        layLoading = (LinearLayout)findViewById(R.id.layLoading);

        // log to fabric
        Answers.getInstance().logCustom(new CustomEvent("Leaderboard viewed")
                .putCustomAttribute("type", "friends"));

        // scores of this app
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/" + getResources().getString(R.string.facebook_app_id) + "/scores",
                null,
                HttpMethod.GET,
                new GraphRequest.Callback() {

                    @Override
                    public void onCompleted(GraphResponse response) {

                        Log.d("RESPONSE", response.toString());

                        try {

                            // get the full response and data list; a failed request has no JSON
                            // object and leaves the list empty
                            JSONObject json = response.getJSONObject();
                            JSONArray datalist = json == null ? new JSONArray() : json.getJSONArray("data");

                            // Each entry needs a "user" object with "name" and "id" and an int
                            // "score". A missing field throws JSONException, which ends the loop
                            // while keeping the leaders already added.
                            for(int i = 0; i < datalist.length(); i++){


                                // get single user data
                                JSONObject userdata = datalist.getJSONObject(i);

                                // get user info
                                JSONObject userinfo = userdata.getJSONObject("user");

                                // get user score
                                int score = userdata.getInt("score");
                                // get user name
                                String name = userinfo.getString("name");
                                //get user id
                                String id = userinfo.getString("id");

                                Leader leader = new Leader(id, name, score);
                                leaders.add(leader);
                            }

                        } catch (JSONException e) {
                            // After a parse failure, execution still falls through to hide the
                            // loading layout and refresh the list.
                            e.printStackTrace();
                        }

                        // remove loading layout
                        layLoading.setVisibility(View.GONE);


                        // add data to listview
                        leaderAdapter.notifyDataSetChanged();
                    }
                }
        );
        // The callback uses leaders and leaderAdapter, which are only assigned below, so it
        // depends on being delivered after onCreate has finished.
        request.executeAsync();

        // list of leaders
        leaders = new ArrayList<>();

        // setup list
        ListView listLeader = (ListView)findViewById(R.id.listLeader);
        // The adapter reads the leaders field on each call, so a notifyDataSetChanged after adding
        // items is enough to show them.
        leaderAdapter = new LeaderAdapter();
        listLeader.setAdapter(leaderAdapter);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.btBack:

                finish();

                break;

            case R.id.btInvite:

                Invite();

                break;
        }
    }

    private void Invite(){

        String appLinkUrl = "https://applink.example/invite";

        // The preview image name is the current date string, so invites sent on different dates
        // point to different images.
        String imgurl = "http://media.example/riddles/"+TimeUtils.getDateAsString() +".jpg";

        // Created here, so callbackManager stays null until the first invite.
        callbackManager = CallbackManager.Factory.create();

        // The callback is registered before the canShow check; if the dialog cannot be shown,
        // nothing appears and none of these callbacks run.
        AppInviteDialog inviteDialog = new AppInviteDialog(this);
        inviteDialog.registerCallback(callbackManager, new FacebookCallback<AppInviteDialog.Result>() {
            @Override
            public void onSuccess(AppInviteDialog.Result result) {

                Log.d("FACEBOOK INVITE", "onSuccess");

                // log to fabric
                Answers.getInstance().logCustom(new CustomEvent("Invite friends")
                        .putCustomAttribute("reward", "no"));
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

        if(AppInviteDialog.canShow()){

            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(appLinkUrl)
                    .setPreviewImageUrl(imgurl)
                    .build();
            inviteDialog.show(content);


        }
    }

    /*
    communicate with facebook
     */
    // This is called when an activity returns
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(CLASS_TAG, "onActivityResult (requestCode: "+String.valueOf(requestCode)+")");
        // Passes results on to the Facebook SDK so the invite callbacks run; before any invite
        // there is no callback manager to pass them to.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public class LeaderAdapter extends BaseAdapter{

        private static final String CLASS_TAG = "leaderAdapter";

        @Override
        public int getCount() { return leaders.size(); }

        @Override
        public Leader getItem(int position) { return leaders.get(position); }

        /**
         * Every row reports id 0.
         */
        @Override
        public long getItemId(int i) { return 0; }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {

            // A new row is inflated on every call; the recycled view passed in is not reused.
            view = LayoutInflater.from(LeaderboardActivity.this).inflate(R.layout.item_leader, null);

            // construct view design

            // name of user
            TextView tvName = (TextView) view.findViewById(R.id.tvName);
            // level of user
            TextView tvLevel = (TextView) view.findViewById(R.id.tvLevel);
            // position on leaderboard
            TextView tvPosition = (TextView) view.findViewById(R.id.tvPosition);
            // level title text
            TextView tvLevelLabel = (TextView) view.findViewById(R.id.tvLevelLabel);
            // ranking text
            TextView tvScore = (TextView) view.findViewById(R.id.tvScore);
            // imagview
            ImageView imgUser = (ImageView)view.findViewById(R.id.imgUser);

            // set FONTS to TextViews
            tvName.setTypeface(fontsManager.getButtonTypeface());
            tvLevel.setTypeface(fontsManager.getButtonTypeface());
            tvLevelLabel.setTypeface(fontsManager.getButtonTypeface());

            // get the level from global score system
            // avoid to see level 0 writter instead of 1
            int level = getItem(position).getScore();
            // The Graph score is shown as the level, and 0 is displayed as 1.
            if(level == 0) level = 1;

            // write the position on leader list
            tvPosition.setText(String.valueOf(position+1));
            // Two-digit positions use smaller text; index 9 is shown as "10" at 16sp.
            if(position+1 >= 10){

                tvPosition.setTextSize(16f);
            }

            // write the user name on list
            tvName.setText(getItem(position).getName().split(" ")[0]);

            // write the level on list
            tvLevel.setText(String.valueOf(level));

            // load user image
            String imgurl = "https://graph.facebook.com/"+getItem(position).getId()+"/picture?type=large";
            // Picasso loads the picture asynchronously from the user id into this row's image.
            Picasso.with(LeaderboardActivity.this).load(imgurl).into(imgUser);

            // add ranking to user
            int rankPosition = level/10;
            // The rank index is level/10 clamped to the last entry: level 37 gives 3, and with a
            // five-entry array level 75 gives 7, clamped to 4.
            rankPosition = rankPosition >= Constants.RANKING.length ? Constants.RANKING.length-1 : rankPosition;
            tvScore.setText(Constants.RANKING[rankPosition]);

            return view;
        }
    }
}
