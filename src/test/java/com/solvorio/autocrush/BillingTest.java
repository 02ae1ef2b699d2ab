/*
 * Tests the Google Play billing path against StandInBillingService. installBillingService makes
 * the package manager resolve Play's bind intent and hands billingService back as the bound
 * binder. AppActivity's setup then starts GooglePlayBillingHelper, and tests wait on the helper's
 * log lines because it answers asynchronously. Purchase outcomes are read from the logged callback
 * codes: -2 after a cancel, and -3 when no helper is set up or a signature does not verify. The
 * last test drives IabHelper directly with a freshly generated key pair.
 */
package com.solvorio.autocrush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import com.android.vending.billing.StandInBillingService;
import com.solvorio.autocrush.GooglePlayBillingUtils.IabHelper;
import com.solvorio.autocrush.GooglePlayBillingUtils.IabResult;
import com.solvorio.autocrush.GooglePlayBillingUtils.Inventory;
import com.solvorio.autocrush.GooglePlayBillingUtils.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    private static final String SKU = "com.solvorio.autocrush.1";
    private static final String TAG = "googleplaybilling";

    private Application app;
    /**
     * Built anew for every test, so purchases added with addOwnedPurchase never carry over to
     * another test.
     */
    private StandInBillingService billingService;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        billingService = new StandInBillingService(app);
    }

    /** Makes Play's billing service resolve and bind to the stand-in, as the host would. */
    private void installBillingService() {
        // The helper's bind intent must match this action and package. With no resolve info
        // nothing is bound, which is the case setUpFailsWhenNoBillingServiceResolves relies on.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "InAppBillingService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        // Binding to this component returns billingService itself, so the Stub's asInterface finds
        // it as a local interface.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "InAppBillingService"), billingService);
    }

    /**
     * Polls up to 500 times, idling the main looper and sleeping 10 ms each time (about 5 s), then
     * requires the exact count. A repeated line fails as surely as a missing one: asking for 2
     * fails if three matching lines were already logged when the loop stops.
     */
    private static void waitForLog(String message, int count) throws InterruptedException {
        for (int i = 0; i < 500 && logCount(message) < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(message, count, logCount(message));
    }

    private static int logCount(String message) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(TAG)) {
            if (item.msg.equals(message)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Makes a fresh 1024-bit RSA key on every call and returns its Base64 public key and the
     * Base64 SHA1withRSA signature of the JSON. A signature from one call verifies only against
     * the key from that same call, which is how the tests build foreign signatures.
     */
    private static String[] sign(String json) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(keys.getPrivate());
        signature.update(json.getBytes());
        return new String[]{Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()),
                Base64.getEncoder().encodeToString(signature.sign())};
    }

    private static Intent purchaseResult(String json, String signature) {
        return new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", json).putExtra("INAPP_DATA_SIGNATURE", signature);
    }

    /**
     * Waiting for the first inventory query to finish means setup is complete before a test
     * purchases or broadcasts.
     */
    private ActivityController<AppActivity> startAppActivity() throws InterruptedException {
        installBillingService();
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        waitForLog("Query inventory finished.", 1);
        return controller;
    }

    @Test
    public void cancelledPurchaseReportsMinusTwo() throws Exception {
        ActivityController<AppActivity> controller = startAppActivity();
        assertTrue(GooglePlayBillingHelper.getInstance().isInit());

        GooglePlayBillingHelper.getInstance().purchase(SKU);
        // The helper launches the buy intent with request code 10001, which the test must reuse
        // when it feeds back the result.
        assertEquals(10001, shadowOf(controller.get()).getLastIntentSenderRequest().requestCode);

        // A cancelled result with no data is reported as -2.
        shadowOf(controller.get()).callOnActivityResult(10001, Activity.RESULT_CANCELED, null);
        waitForLog("onGooglePlayBillingCallback: -2", 1);
        controller.destroy();
    }

    @Test
    public void setUpRegistersForUpdatesAndDestroyUndoesIt() throws Exception {
        ActivityController<AppActivity> controller = startAppActivity();
        Intent updated = new Intent("com.android.vending.billing.PURCHASES_UPDATED");
        assertTrue(shadowOf(app).hasReceiverForIntent(updated));

        app.sendBroadcast(updated);
        // The PURCHASES_UPDATED broadcast triggers a second inventory query, so the finished line
        // now appears twice.
        waitForLog("Query inventory finished.", 2);

        controller.destroy();
        assertFalse(shadowOf(app).hasReceiverForIntent(updated));
        // Destroying the activity also unregisters the receiver and leaves the singleton
        // uninitialised.
        assertFalse(GooglePlayBillingHelper.getInstance().isInit());
    }

    @Test
    public void purchaseFailsWithoutHelperOrWithForeignSignature() throws Exception {
        // Before any AppActivity has set up billing, the helper reports -3.
        GooglePlayBillingHelper.getInstance().purchase(SKU);
        waitForLog("onGooglePlayBillingCallback: -3", 1);

        ActivityController<AppActivity> controller = startAppActivity();
        GooglePlayBillingHelper.getInstance().purchase(SKU);
        String json = "{\"productId\":\"" + SKU + "\",\"purchaseToken\":\"t1\"}";
        // sign(json) uses a throwaway key, not the app's configured public key, so verification
        // fails. The purchase reports a second -3 and never 0.
        shadowOf(controller.get()).callOnActivityResult(10001, Activity.RESULT_OK, purchaseResult(json, sign(json)[1]));
        waitForLog("onGooglePlayBillingCallback: -3", 2);
        assertEquals(0, logCount("onGooglePlayBillingCallback: 0"));
        controller.destroy();
    }

    @Test
    public void setUpFailsWhenNoBillingServiceResolves() throws Exception {
        // No billing service is installed here, so setup still logs its finished line but leaves
        // the helper uninitialised.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        waitForLog("Setup finished.", 1);
        assertFalse(GooglePlayBillingHelper.getInstance().isInit());
        GooglePlayBillingHelper.getInstance().purchase(SKU);
        waitForLog("onGooglePlayBillingCallback: -3", 1);
        controller.destroy();
    }

    @Test
    public void helperAcceptsOnlyPurchasesSignedWithItsKey() throws Exception {
        String ownJson = "{\"productId\":\"" + SKU + "\",\"purchaseToken\":\"t1\"}";
        String[] own = sign(ownJson);
        String foreignJson = "{\"productId\":\"com.solvorio.autocrush.2\",\"purchaseToken\":\"t2\"}";
        // Both purchases are owned in billingService, but only the first is signed by the key the
        // helper is given.
        billingService.addOwnedPurchase(ownJson, own[1]);
        billingService.addOwnedPurchase(foreignJson, sign(foreignJson)[1]);
        installBillingService();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final IabHelper helper = new IabHelper(activity, own[0]);
        final List<Object> answers = new ArrayList<>();

        helper.startSetup(result -> answers.add(result));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((IabResult) answers.get(0)).isSuccess());

        // The inventory arrives asynchronously, so the test polls as waitForLog does. answers
        // index 0 holds the setup result and index 1 the inventory.
        helper.queryInventoryAsync((result, inventory) -> answers.add(inventory));
        for (int i = 0; i < 500 && answers.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Inventory inventory = (Inventory) answers.get(1);
        assertEquals("t1", inventory.getPurchase(SKU).getToken());
        // The purchase with a foreign signature is left out of the inventory rather than failing
        // the whole query.
        assertNull(inventory.getPurchase("com.solvorio.autocrush.2"));

        helper.launchPurchaseFlow(activity, SKU, 7, (result, purchase) -> answers.add(purchase), "");
        // A request code other than the 7 passed to launchPurchaseFlow is not handled and adds no
        // answer.
        assertFalse(helper.handleActivityResult(8, Activity.RESULT_OK, null));
        // With the matching code and a signature from the helper's own key, the result is handled
        // and the purchase reaches the listener at index 2.
        assertTrue(helper.handleActivityResult(7, Activity.RESULT_OK, purchaseResult(ownJson, own[1])));
        assertEquals(SKU, ((Purchase) answers.get(2)).getSku());
        helper.disposeWhenFinished();
    }
}
