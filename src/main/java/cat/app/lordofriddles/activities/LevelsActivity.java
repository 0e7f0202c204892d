/*
 * Lists the levels already passed and lets the player reopen one. The row count comes from
 * GameData's level minus one. Each row's title is read from the riddle database, which is opened
 * in onCreate and closed in onDestroy. Tapping a row starts GameActivity with the chosen level
 * number in the "selected" extra.
 */
package cat.app.lordofriddles.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cat.app.lordofriddles.Database;
import cat.app.lordofriddles.R;
import cat.app.lordofriddles.models.Riddle;
import cat.app.lordofriddles.utils.FontsManager;

public class LevelsActivity extends FragmentActivity implements AdapterView.OnItemClickListener,View.OnClickListener {

    Database db;
    int levels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_levels);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);

        ListView listLevels = (ListView)findViewById(R.id.listLevels);
        listLevels.setOnItemClickListener(this);

        LevelsAdapter levelsAdapter = new LevelsAdapter();
        listLevels.setAdapter(levelsAdapter);

        FontsManager fontsManager = FontsManager.getInstance();

        TextView tvTitle = (TextView)findViewById(R.id.tvTitle);
        tvTitle.setTypeface(fontsManager.getTextTypeface());

        ImageButton btBack = (ImageButton) findViewById(R.id.btBack);
        btBack.setOnClickListener(this);

        // If getLevel() returns 4, levels is 3, so rows for levels 1 to 3 are shown; a return of 1
        // gives an empty list.
        levels = new GameData(this).getLevel()-1;

        db = new Database(this);
        db.open();

    }

    @Override
    protected void onDestroy() {
        db.close();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this,GameActivity.class);
        // Rows are zero-based and level numbers are one-based, so tapping the first row sends
        // selected=1.
        intent.putExtra("selected",position+1);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if ( v.getId() == R.id.btBack){
            finish();
        }
    }

    public class LevelsAdapter extends BaseAdapter {

        private static final String CLASS_TAG = "leaderAdapter";

        @Override
        public int getCount() {
            return levels;
        }

        @Override
        public Riddle getItem(int position) {
            // Passes the position straight to db.getRiddle; getView already adds one, so row 0
            // reads riddle 1.
            return db.getRiddle(position);
        }

        @Override
        public long getItemId(int position) {
            // All rows report id 0; onItemClick works from the position, not the id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = LayoutInflater.from(LevelsActivity.this).inflate(
                    R.layout.item_level, null);

            TextView tvLevel = (TextView) view.findViewById(R.id.tvLevel);
            tvLevel.setText("Livello " + String.valueOf(position+1));

            TextView tvRiddle = (TextView) view.findViewById(R.id.tvLevelName);
            // getItem receives position+1, so row 2 shows the title of riddle 3, the same level
            // that its label and a tap on it refer to.
            tvRiddle.setText(getItem(position+1).getTitle());


            return view;
        }



    }

}
