/*
 * Stand-in for the Play Store's in-app billing service interface (billing API 3): the calls the
 * app makes. Stub.asInterface gives back the local object bound, such as StandInStore.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

public interface IInAppBillingService {

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
            throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                        String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken)
            throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {

        /** The bound service itself; null for null; a binder of another process is not supported. */
        public static IInAppBillingService asInterface(IBinder binder) {
            if (binder == null || binder instanceof IInAppBillingService) {
                return (IInAppBillingService) binder;
            }
            // Generated AIDL code wraps a binder of another process in a proxy; this stub throws
            // instead.
            throw new IllegalArgumentException("not a local billing service: " + binder);
        }
    }
}
