/*
 * Wraps an in-app billing helper as one shared object that sells items and consumes the consumable
 * ones. init builds the helper and three listeners, then starts asynchronous setup; only when
 * setup succeeds is a purchases-updated receiver registered, mIsInit set and the owned inventory
 * queried, which consumes owned consumables. purchase launches the flow, whose listener reports a
 * result code to Utils and then consumes the item unless it is the ad-removal one. destroy
 * unregisters the receiver and drops the helper, and the listeners return early once the helper is
 * null.
 */
package com.solvorio.autocrush;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.solvorio.autocrush.GooglePlayBillingUtils.IabBroadcastReceiver;
import com.solvorio.autocrush.GooglePlayBillingUtils.IabHelper;
import com.solvorio.autocrush.GooglePlayBillingUtils.IabResult;
import com.solvorio.autocrush.GooglePlayBillingUtils.Inventory;
import com.solvorio.autocrush.GooglePlayBillingUtils.Purchase;

public class GooglePlayBillingHelper implements IabBroadcastReceiver.IabBroadcastListener
{
    /**
     * Lazily created by getInstance and not reset by destroy, so the same object is reused by a
     * later init.
     */
    private static GooglePlayBillingHelper instance = null;
    private Activity mActivity = null;
    private Context context = null;
    /**
     * Becomes true only after setup succeeded and the receiver was registered, and false again in
     * destroy.
     */
    private boolean mIsInit = false;

    private IabHelper mHelper = null;
    private IabBroadcastReceiver mBroadcastReceiver = null;

    /**
     * Request code passed with every purchase flow launched by purchase.
     */
    static final int RC_REQUEST = 10001; // arbitrary request code for the purchase
    /**
     * The listener fields are created in init, so they stay null until init has run.
     */
    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = null;
    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = null;
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = null;

    private GooglePlayBillingHelper() {}

    /**
     * Creates the single instance on the first call and returns that same one afterwards; there is
     * no locking.
     */
    public static GooglePlayBillingHelper getInstance() {
        if (instance == null) {
            instance = new GooglePlayBillingHelper();
        }
        return instance;
    }

    /**
     * Returns the flag boxed as a Boolean; it is false while setup is pending or after setup
     * failed.
     */
    public Boolean isInit() {
        return mIsInit;
    }

    /**
     * Must run before purchase, receivedBroadcast or handleActivityResult, which use mHelper and
     * the listeners built here; the activity is also kept as the context for registering the
     * receiver.
     */
    public void init(Activity activity)
    {
        mActivity = activity;
        context = activity;

        // Create the helper, passing it our context and the public key to verify signatures with
        mHelper = new IabHelper(context, Utils.getGooglePlayBillingPublicKey());

        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(true);

        // Listener that's called when we finish querying the items and subscriptions we own
        mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
            // On success, each SKU listed below that the inventory shows as owned is sent for
            // consumption; the ad-removal SKU is not listed, so it stays owned.
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                Log.i("googleplaybilling", "Query inventory finished.");

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;

                // Is it a failure?
                if (result.isFailure()) {
                    // Query failures are only logged; no callback reaches Utils from an inventory
                    // query.
                    complain("Failed to query inventory: " + result);
                    return;
                }

                Log.i("googleplaybilling", "Query inventory was successful.");


                consumeIfOwned(inventory, "com.solvorio.autocrush.0" );
                consumeIfOwned(inventory, "com.solvorio.autocrush.1" );
                consumeIfOwned(inventory, "com.solvorio.autocrush.2" );
                consumeIfOwned(inventory, "com.solvorio.autocrush.3" );
                consumeIfOwned(inventory, "com.solvorio.autocrush.4" );
                consumeIfOwned(inventory, "com.solvorio.autocrush.5" );
                consumeIfOwned(inventory, "com.solvorio.autocrush.donate" );
            }
        };

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Log.i("googleplaybilling", "Start Setup");
        // The listener runs later, so init returns before mIsInit can be true.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.i("googleplaybilling", "Setup finished.");

                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    complain("Problem setting up in-app billing: " + result);
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;

                // Dynamically register for broadcast messages about updated purchases.
                mBroadcastReceiver = new IabBroadcastReceiver(GooglePlayBillingHelper.this);
                // The receiver is registered only after setup succeeds, so a purchases-updated
                // broadcast leads to receivedBroadcast and a fresh inventory query.
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                context.registerReceiver(mBroadcastReceiver, broadcastFilter);

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                Log.i("googleplaybilling", "Setup successful. Querying inventory.");
                // Set before the query starts, so isInit is true even if the query below fails to
                // launch.
                mIsInit = true;
                try {
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    complain("Error querying inventory. Another async operation in progress.");
                }
            }
        });

        mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {

            @Override
            public void onConsumeFinished(Purchase p, IabResult result) {
                Log.i("googleplaybilling", "Consumption finished. Purchase: " + p + ", result: " + result);

                // if we were disposed of in the meantime, quit.
                if (mHelper == null) return;

                // The outcome is only logged; the caller was already told through Utils before
                // consumption began.
                if (result.isSuccess()) {
                    Log.i("googleplaybilling", "Consumption successful. Provisioning.");
                }
                else {
                    complain("Error while consuming: " + result);
                }
                Log.i("googleplaybilling", "End consumption flow.");
            }
        };

        // Reports to Utils with 0 on success, -2 when the response is -1005, and -3 for every
        // other failure or when the helper is gone.
        mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                Log.i("googleplaybilling", "Purchase finished: " + result + ", purchase: " + purchase);

                // if we were disposed of in the meantime, quit.
                if (mHelper == null){
                    Utils.onGooglePlayBillingCallback(-3);
                    return;
                }

                if (result.isFailure()) {
                    complain("Error purchasing: " + result);
                    int response = result.getResponse();
                    if (response == -1005){
                        Utils.onGooglePlayBillingCallback(-2);
                    }else {
                        Utils.onGooglePlayBillingCallback(-3);
                    }
                    return;
                }

                Log.i("googleplaybilling", "Purchase successful.");

                // Success is reported before consumption starts, so a later consume error does not
                // change the reported result.
                Utils.onGooglePlayBillingCallback(0);

                // everything except the ad removal is consumable
                if(!purchase.getSku().equals("com.solvorio.autocrush.no_advertise")){
                    // Consuming right away lets the same SKU be bought again; if another async
                    // operation blocks it, only a log line results, and the next inventory query
                    // retries for SKUs on that query's list.
                    Log.i("googleplaybilling", "Starting consumption : "+purchase.getSku());
                    try {
                        mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        complain("Error consuming. Another async operation in progress.");
                    }
                }
            }
        };
    }

    /**
     * The inventory's result for the SKU goes to the overload below, which does nothing when it is
     * null.
     */
    private void consumeIfOwned(Inventory inventory, String sku){
        Purchase p = inventory.getPurchase(sku);
        consumeIfOwned(p);
    }

    private void consumeIfOwned(Purchase p){
        if (p != null) {
            Log.i("googleplaybilling", "We have gas. Consuming it.");
            try {
                // If another async operation is still running this throws, and the item stays
                // owned until a later query.
                mHelper.consumeAsync(p, mConsumeFinishedListener);
            } catch (IabHelper.IabAsyncInProgressException e) {
                complain("Error consuming gas. Another async operation in progress.");
            }
        }
    }

    /**
     * Called through the receiver registered during setup; mHelper is used without a check, which
     * holds because destroy unregisters the receiver before dropping the helper.
     */
    @Override
    public void receivedBroadcast() {
        // Received a broadcast notification that the inventory of items has changed
        Log.i("googleplaybilling", "Received broadcast notification. Querying inventory.");
        try {
            mHelper.queryInventoryAsync(mGotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            complain("Error querying inventory. Another async operation in progress.");
        }
    }

    /**
     * Reports -3 at once when there is no helper or another async operation blocks the flow;
     * otherwise the result arrives later through mPurchaseFinishedListener.
     */
    public void purchase(String sku) {
        String payload = "";
        Log.i("googleplaybilling", "GooglePlayBillingHelper.purchase : "+sku);
        if (mHelper == null){
            Utils.onGooglePlayBillingCallback(-3);
        }else {
            try {
                mHelper.launchPurchaseFlow(mActivity, sku,RC_REQUEST, mPurchaseFinishedListener, payload);
            }
            catch (IabHelper.IabAsyncInProgressException e) {
                Utils.onGooglePlayBillingCallback(-3);
                complain("Error launching purchase flow. Another async operation in progress.");
            }
        }
    }

    /**
     * Returns what the helper returns for the forwarded activity result; needs init to have run
     * and destroy not to have been called since, as mHelper is not null-checked.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("googleplaybilling", "handleActivityResult ");
        return mHelper.handleActivityResult(requestCode, resultCode, data);
    }

    private void complain(String message) {
        Log.i("googleplaybilling", "**** Error: " + message);
    }

    private void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(context);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.i("googleplaybilling", "Showing alert dialog: " + message);
        bld.create().show();
    }

    /**
     * Unregisters the receiver first, then hands the helper to disposeWhenFinished and nulls it,
     * which makes pending listeners return early; a second call does nothing more because both
     * steps are guarded.
     */
    public void destroy() {
        if (mBroadcastReceiver != null) {
            context.unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }

        Log.i("googleplaybilling", "Destroying helper.");
        if (mHelper != null) {
            mHelper.disposeWhenFinished();
            mHelper = null;
        }

        // Cleared so a later init starts from the not-ready state.
        mIsInit = false;
    }
}
