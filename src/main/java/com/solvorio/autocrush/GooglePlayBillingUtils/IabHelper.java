/*
 * Talks to the bound billing service in stages: startSetup binds and reports whether in-app
 * billing works, and only after that may the other calls use mService. queryInventoryAsync and
 * consumeAsync make their remote calls on a new thread and post the answer to the main looper.
 * launchPurchaseFlow leaves its operation open until the activity passes the result to
 * handleActivityResult. All of them share one busy flag, set by flagStartAsync and cleared by
 * flagEndAsync, so a second operation throws IabAsyncInProgressException instead of running
 * alongside the first; disposeWhenFinished waits on the same flag before unbinding.
 */
package com.solvorio.autocrush.GooglePlayBillingUtils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * In-app billing (API 3) through Google Play's billing service: set-up, inventory, purchase and
 * consumption. One asynchronous operation runs at a time; listeners are answered on the main
 * thread.
 */
public class IabHelper {

    /**
     * Codes 0 and 3 come from the billing service's own response set. The negative codes below are
     * produced only by this helper to report local failures, and IabResult treats every code but 0
     * as failure.
     */
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    static final int IABHELPER_BAD_RESPONSE = -1002;
    static final int IABHELPER_VERIFICATION_FAILED = -1003;
    static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    static final int IABHELPER_USER_CANCELLED = -1005;
    static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

    private static final String TAG = "IabHelper";
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    private final Context mContext;
    private final String mSignatureBase64;
    /**
     * Bound to the main looper, so listener calls posted from worker threads run on the main
     * thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog = false;

    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;
    /**
     * The busy flag and the name of its operation, which goes into the exception message. These
     * fields and mDisposeAfterAsync are touched only in synchronized methods, so the worker
     * threads and the main thread see the same state.
     */
    private boolean mAsyncInProgress = false;
    private String mAsyncOperation = "";
    private boolean mDisposeAfterAsync = false;

    /**
     * Request code and listener of the purchase flow that awaits its activity result. They are
     * stored only after the buy intent has started, and both handleActivityResult and dispose
     * clear the listener.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        // Keeps the application context, so the service binding does not hold on to the caller,
        // which may be a short-lived activity.
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * Binds to Play's billing service and checks that it supports in-app billing (API 3).
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Restricting the intent to the Play Store package means only that app's service can be
        // bound.
        serviceIntent.setPackage("com.android.vending");
        // When no service answers the intent, the listener is answered at once with code 3 and
        // nothing is bound. mServiceConn then stays null, so dispose has nothing to unbind.
        if (mContext.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
            return;
        }
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                logDebug("Billing service connected.");
                mService = IInAppBillingService.Stub.asInterface(service);
                IabResult result;
                try {
                    // Any non-zero answer is passed on unchanged as the failure's response, so the
                    // caller can see the service's own reason.
                    int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    result = response == BILLING_RESPONSE_RESULT_OK
                            ? new IabResult(response, "Setup successful.")
                            : new IabResult(response, "In-app billing v3 is not supported.");
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
                }
                // Android delivers connection callbacks on the main thread, so the setup listener
                // runs there too.
                listener.onIabSetupFinished(result);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                logDebug("Billing service disconnected.");
                mService = null;
            }
        };
        // The setup listener is answered later, from onServiceConnected. Setup never takes the
        // busy flag.
        mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Reads the owned in-app purchases off the main thread; the inventory keeps those whose
     * signature verifies.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        // The flag is taken on the calling thread, so a second call throws before any worker
        // thread starts.
        flagStartAsync("refresh inventory");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inventory = new Inventory();
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                try {
                    // A null token asks for the first page. Each page's continuation token then
                    // fetches the next page, until the service returns none.
                    String continueToken = null;
                    do {
                        Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
                        int response = getResponseCode(owned);
                        // A failing page ends the loop with a failure result. Purchases from
                        // earlier pages stay in the inventory, which is still handed to the
                        // listener.
                        if (response != BILLING_RESPONSE_RESULT_OK) {
                            result = new IabResult(response, "Error refreshing inventory.");
                            break;
                        }
                        ArrayList<String> purchaseDataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                        ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                        // The two lists are parallel: the purchase data at index i is checked
                        // against the signature at index i.
                        for (int i = 0; i < purchaseDataList.size(); i++) {
                            if (verifyPurchase(mSignatureBase64, purchaseDataList.get(i), signatureList.get(i))) {
                                // A purchase whose JSON cannot be parsed throws, ending the whole
                                // refresh with IABHELPER_BAD_RESPONSE.
                                inventory.addPurchase(new Purchase(purchaseDataList.get(i)));
                            } else {
                                logDebug("Purchase signature verification failed: " + purchaseDataList.get(i));
                            }
                        }
                        continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
                    } while (continueToken != null);
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
                }
                // The flag is cleared before the post, so the listener may start the next
                // operation, such as consumeAsync, without getting IabAsyncInProgressException.
                flagEndAsync();
                final IabResult finalResult = result;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(finalResult, inventory);
                    }
                });
            }
        }).start();
    }

    /**
     * Asks the billing service, off the main thread, to consume the purchase's token.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        flagStartAsync("consume");
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult result;
                try {
                    int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
                    result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                            ? "Successful consume of sku " + purchase.getSku()
                            : "Error consuming sku " + purchase.getSku());
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming.");
                }
                // Cleared before posting for the same reason as in queryInventoryAsync, and on the
                // RemoteException path as well.
                flagEndAsync();
                final IabResult finalResult = result;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeFinished(purchase, finalResult);
                    }
                });
            }
        }).start();
    }

    /**
     * Starts Play's buy intent for the sku; its result comes back through handleActivityResult.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        // Checked before the flag is taken, so a missing service answers the listener without
        // leaving the helper busy.
        if (mService == null) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service is not set up."), null);
            return;
        }
        flagStartAsync("launchPurchaseFlow");
        IabResult failure;
        try {
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = getResponseCode(buyIntentBundle);
            if (response == BILLING_RESPONSE_RESULT_OK) {
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                // The flow's result comes back to act's onActivityResult with requestCode, and it
                // has to be handed to handleActivityResult from there.
                act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                // Stored only once the intent has started. The busy flag stays set until
                // handleActivityResult clears it.
                mRequestCode = requestCode;
                mPurchaseListener = listener;
                return;
            }
            failure = new IabResult(response, "Unable to buy item");
        } catch (IntentSender.SendIntentException e) {
            failure = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
        } catch (RemoteException e) {
            failure = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
        }
        // Every failure path reaches this point: it clears the flag and answers the listener with
        // a null purchase, so the caller can try again.
        flagEndAsync();
        listener.onIabPurchaseFinished(failure, null);
    }

    /**
     * Returns false for another request code or when no purchase flow waits; otherwise ends the
     * purchase flow and answers its listener.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // A result for another request code, or one arriving when no flow waits, returns false so
        // the caller handles it itself.
        if (requestCode != mRequestCode || listener == null) {
            return false;
        }
        // Cleared before the listener runs. A repeated result for the same code then returns
        // false, and the listener may start another operation.
        mPurchaseListener = null;
        flagEndAsync();

        // A missing data intent counts as a bad response. Extras without RESPONSE_CODE count as 0,
        // because that is how getResponseCode reads them.
        int response = data == null ? IABHELPER_BAD_RESPONSE : getResponseCode(data.getExtras());
        Purchase purchase = null;
        IabResult result;
        // The activity result code is checked first, so a cancel is reported as
        // IABHELPER_USER_CANCELLED whatever response the bundle held.
        if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        } else if (resultCode != Activity.RESULT_OK) {
            result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
        } else if (response != BILLING_RESPONSE_RESULT_OK) {
            result = new IabResult(response, "Problem purchasing item.");
        } else {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            // Even a successful result needs both the purchase JSON and its signature. If either
            // is missing, the result is a bad response and no purchase is returned.
            if (purchaseData == null || dataSignature == null) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "IAB returned null purchaseData or dataSignature");
            } else if (!verifyPurchase(mSignatureBase64, purchaseData, dataSignature)) {
                result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
            } else {
                try {
                    purchase = new Purchase(purchaseData);
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                }
            }
        }
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    /**
     * Unbinds from the billing service now, or when the running operation ends.
     */
    public synchronized void disposeWhenFinished() {
        // Synchronized with flagEndAsync, so a request made while an operation is ending is either
        // applied now or picked up when the flag clears.
        if (mAsyncInProgress) {
            mDisposeAfterAsync = true;
        } else {
            dispose();
        }
    }

    /**
     * Not synchronized itself; it is called only from the synchronized disposeWhenFinished and
     * flagEndAsync.
     */
    private void dispose() {
        if (mServiceConn != null) {
            mContext.unbindService(mServiceConn);
            mServiceConn = null;
        }
        mService = null;
        // Dropping the listener makes any later activity result for the flow return false.
        mPurchaseListener = null;
    }

    private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        // Only one operation may run at a time. The message names both operations, e.g. consume
        // while refresh inventory is running.
        if (mAsyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
        mAsyncInProgress = true;
    }

    private synchronized void flagEndAsync() {
        mAsyncOperation = "";
        mAsyncInProgress = false;
        if (mDisposeAfterAsync) {
            mDisposeAfterAsync = false;
            dispose();
        }
    }

    private static int getResponseCode(Bundle bundle) {
        // A null bundle or a missing key counts as 0. The value is read as a Number, so both
        // Integer and Long codes work; e.g. a Long 1 gives 1.
        Object o = bundle == null ? null : bundle.get("RESPONSE_CODE");
        return o == null ? BILLING_RESPONSE_RESULT_OK : ((Number) o).intValue();
    }

    /**
     * SHA1withRSA over the purchase JSON with the base64 X.509 public key; a key that cannot be
     * read fails the check.
     */
    static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        try {
            // The key is decoded and parsed on every call. Bad base64 throws
            // IllegalArgumentException, which the catch turns into false.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(signedData.getBytes());
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.e(TAG, "Signature check failed: " + e);
            return false;
        }
    }

    private void logDebug(String msg) {
        if (mDebugLog) {
            Log.d(TAG, msg);
        }
    }
}
