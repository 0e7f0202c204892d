/*
 * Shows the in-app credit packs sold through Play billing and starts their purchase. The owner
 * must pass a billing service to setServiceConnection before calling loadPackages or letting a row
 * be tapped, since both use it. loadPackages asks the service for five product ids, turns each
 * returned JSON entry into a CreditPack, and refreshes PackAdapter, which reads the creditPacks
 * field on every call. A tap stores the pack's credit count in amount and launches the purchase
 * flow on the given activity with request code 1001. If that launch fails, a matching owned
 * purchase is consumed so the pack can be bought again.
 */
package cat.app.lordofriddles.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cat.app.lordofriddles.R;
import cat.app.lordofriddles.models.CreditPack;
import cat.app.lordofriddles.utils.FontsManager;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener{

    Context context;
    Activity activity;
    static final String CLASS_TAG = "BuyDialog";
    /**
     * Set only through setServiceConnection; dereferenced without a check in loadPackages and
     * onItemClick.
     */
    IInAppBillingService mService;
    /**
     * Replaced as a whole on each successful load; the adapter reads this field directly, so the
     * new list shows after notifyDataSetChanged.
     */
    ArrayList<CreditPack> creditPacks;
    PackAdapter packAdapter;
    FontsManager fontsManager;
    boolean free = false;
    /**
     * Credit count of the last tapped pack, set before the purchase flow starts.
     */
    public int amount;

    /**
     * Row icon chosen by list position: row 0 gets ic_coin_1, rows 1 to 3 get ic_coin_2, row 4
     * gets ic_coin_3.
     */
    static int images[] = {
            R.drawable.ic_coin_1,
            R.drawable.ic_coin_2,
            R.drawable.ic_coin_2,
            R.drawable.ic_coin_2,
            R.drawable.ic_coin_3
    };

    static int coins[] = {
          10, 100, 250, 500
    };

    static double prices[] = {
            0, 0.89, 1.49, 2.19
    };

    /**
     * activity launches the purchase flow; c supplies the views, the toasts and the package name
     * sent to billing.
     */
    public BuyDialog(Activity activity, Context c) {
        super(c);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_getcredit);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.context = c;
        this.activity = activity;
        fontsManager = FontsManager.getInstance();
        Button btClose = (Button) findViewById(R.id.btClose);
        btClose.setOnClickListener(this);

        Button btFree = (Button) findViewById(R.id.btFreeCredits);
        btFree.setOnClickListener(this);

        creditPacks = new ArrayList<>();
        packAdapter = new PackAdapter(c);
        ListView listPack = (ListView) findViewById(R.id.listPack);
        listPack.setOnItemClickListener(this);
        listPack.setAdapter(packAdapter);
    }

    public void setServiceConnection(IInAppBillingService s){
        mService = s;
    }

    public void loadPackages(){
        Log.d(CLASS_TAG, "loadPackages");
        // Only the ids the store returns show up, in the order of DETAILS_LIST.
        ArrayList<String> skuList = new ArrayList<> ();
        skuList.add("creditspack_1");
        skuList.add("creditspack_2");
        skuList.add("creditspack_3");
        skuList.add("creditspack_4");
        skuList.add("creditspack_5");
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

        try {
            // Billing API version 3, querying one-time "inapp" products.
            Bundle skuDetails = mService.getSkuDetails(3, context.getPackageName(), "inapp", querySkus);
            int response = skuDetails.getInt("RESPONSE_CODE");
            // 0 is the billing OK code; any other code leaves the current list untouched.
            if (response == 0) {
                creditPacks = new ArrayList<>();
                ArrayList<String> responseList
                        = skuDetails.getStringArrayList("DETAILS_LIST");

                for (String thisResponse : responseList) {
                    JSONObject object = new JSONObject(thisResponse);
                    String id = object.getString("productId");
                    String price = object.getString("price");
                    // The product description becomes the pack's name and is later parsed as its
                    // credit count. For example, description "250" shows as "250 crediti" and sets
                    // amount to 250 when tapped.
                    String amount = object.getString("description");
                    Log.d(CLASS_TAG, object.toString());

                    CreditPack creditPack = new CreditPack(id, amount, price);
                    creditPacks.add(creditPack);
                }
                packAdapter.notifyDataSetChanged();
            }
        }
        catch (RemoteException e){
            e.printStackTrace();
        }
        catch (JSONException e){
            e.printStackTrace();
        }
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
        try {
            // Integer.valueOf throws for a name that is not a plain integer; the outer catch then
            // shows the generic error toast.
            amount = Integer.valueOf(creditPacks.get(position).getName());
            // Asks for a buy intent for the tapped pack's product id; the last argument is a fixed
            // payload string.
            Bundle buyIntentBundle = mService.getBuyIntent(3, context.getPackageName(), creditPacks.get(position).getId(), "inapp", "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            try {
                // Request code 1001 with no extra fill-in intent and zero flags; the outcome is
                // delivered to the activity's onActivityResult.
                activity.startIntentSenderForResult(pendingIntent.getIntentSender(),
                        1001, new Intent(), 0, 0, 0);
            }
            catch (Exception e){
                // Consume the pack if it is still owned, so it can be bought again
                Bundle ownedItems = mService.getPurchases(3, context.getPackageName(), "inapp", null);
                int response = ownedItems.getInt("RESPONSE_CODE");
                ArrayList<String> purchaseDataList =
                        ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

                // Only the first owned purchase whose productId matches the tapped pack is
                // consumed.
                for (String purchaseData : purchaseDataList) {
                    JSONObject o = null;
                    try {
                        o = new JSONObject(purchaseData);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    if (o.optString("productId").equals(creditPacks.get(position).getId())){
                        String token =
                                o.optString("token", o.optString("purchaseToken"));
                        mService.consumePurchase(3, context.getPackageName(), token);
                        break;
                    }
                }
                // Shown whether or not anything was consumed, so the user retries the purchase.
                Toast.makeText(context, "Errore durante l'acquisto, riprova", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
        catch (Exception e){
            Toast.makeText(context, "Errore imprevisto, riprova pi\u00f9 tardi", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Inner class, so it reads BuyDialog's creditPacks and fontsManager directly.
     */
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
            // A new row is inflated on every call; convertView is not reused.
            View itemView = inflater.inflate(R.layout.item_creditpack, null);
            TextView tvCredits = (TextView) itemView.findViewById(R.id.tvCredits);
            ImageView imgCredits = (ImageView) itemView.findViewById(R.id.imgCredits);
            TextView btCredits = (TextView) itemView.findViewById(R.id.btCredits);
            tvCredits.setTypeface(fontsManager.getButtonTypeface());
            btCredits.setTypeface(fontsManager.getButtonTypeface());
            imgCredits.setBackgroundResource(BuyDialog.images[position]);
            tvCredits.setText(creditPacks.get(position).getName() + " crediti");
            // The price string comes from the store already formatted and is shown unchanged.
            btCredits.setText(creditPacks.get(position).getPrice());

            return itemView;
        }
    }
}
