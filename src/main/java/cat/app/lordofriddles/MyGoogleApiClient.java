/*
 * Keeps one process-wide Google API client with Drive file access: init builds the client,
 * auto-managed by the given activity's lifecycle, and registers this object as the instance
 * getInstance returns. Before any init, getInstance returns null, and connect or getClient on an
 * object never passed through init has no client to use.
 */
package cat.app.lordofriddles;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;

public class MyGoogleApiClient {

    GoogleApiClient mGoogleApiClient;
    Context context;
    private static MyGoogleApiClient mInstance=null;

    public static MyGoogleApiClient getInstance(){
        return mInstance;
    }

    public void init(AppCompatActivity activity, Context context, GoogleApiClient.OnConnectionFailedListener failedListener, GoogleApiClient.ConnectionCallbacks callbacks){
        this.context=context;
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(callbacks)
                .enableAutoManage(activity, failedListener)
                .addApi(Drive.API)
                .addScope(Drive.SCOPE_FILE)
                .build();
        mInstance=this;
    }

    public GoogleApiClient getClient(){
        return mGoogleApiClient;
    }

    public void connect(){
        mGoogleApiClient.connect();
    }
}
