/*
 * Checks MainActivity's rate menu actions, its billing answers, its banner, interstitial count and
 * native ads, the poor-network toast and the snackbars after refused permissions. Intents the app
 * starts are read back from the application shadow. Billing owns nothing unless a test names a
 * product before launch. Under these tests the banner and the native ads show the text "Ad".
 */
package radio.maroc.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.facebook.network.connectionclass.ConnectionClassManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

public class MenuAdsTest extends AppHarness {

    @Test
    public void menuRatesContactsAndShares() {
        launch();
        view(R.id.layout_rate).performClick();
        assertEquals(Arrays.asList("Remove Ads", "Donate Us", "Rate & Review", "Contact Us", "Share"),
                entries(ShadowPopupMenu.getLatestPopupMenu()));
        pick(R.id.layout_rate, "Rate & Review");
        // Rating opens the store page through a market: address.
        assertEquals("market://details?id=radio.maroc.direct", shadowOf(app).getNextStartedActivity().getDataString());
        pick(R.id.layout_rate, "Contact Us");
        // With no app for mailto:, Contact Us only shows a toast; once resolves() registers one,
        // it sends a SENDTO intent with the feedback subject.
        assertEquals("No Email on Device", toast());
        resolves(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
        pick(R.id.layout_rate, "Contact Us");
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals("[FEEDBACK] - Radio Maroc Direct", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        pick(R.id.layout_rate, "Share");
        // Share starts a chooser, so the shared text sits in the intent wrapped inside it as
        // EXTRA_INTENT.
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=radio.maroc.direct", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void billingAnswersUnpaidAndAPurchaseOfRemoveAdsStripsTheAds() {
        launch();
        pick(R.id.layout_rate, "Remove Ads");
        // With nothing owned, both paid entries end in the same failure toast.
        assertEquals("Billing failed :(", toast());
        ShadowToast.reset();
        pick(R.id.layout_rate, "Donate Us");
        assertEquals("Billing failed :(", toast());

        idleFor(Duration.ofSeconds(10));
        waitUntil(() -> names().contains("Ad"));
        // Calling the purchase callback directly hides the banner, stores is_ads_disable and then
        // drops the native ad, leaving the 12 stations.
        activity.onProductPurchased("radio.maroc.direct.remove_ads", null);
        assertEquals(View.GONE, view(R.id.ads_banner).getVisibility());
        assertTrue(AppPrefs.getBoolean(app, "is_ads_disable"));
        waitUntil(() -> !names().contains("Ad"));
        assertEquals(12, names().size());
    }

    @Test
    public void ownedRemoveAdsDisablesAdsAtBillingStart() {
        // Owning remove_ads before launch disables ads as billing starts: no banner, no Remove Ads
        // entry and no native ad even after ten seconds.
        BillingProcessor.setOwnedForTests("radio.maroc.direct.remove_ads");
        launch();
        assertTrue(AppPrefs.getBoolean(app, "is_ads_disable"));
        assertEquals(View.GONE, view(R.id.ads_banner).getVisibility());
        view(R.id.layout_rate).performClick();
        assertFalse(entries(ShadowPopupMenu.getLatestPopupMenu()).contains("Remove Ads"));
        idleFor(Duration.ofSeconds(10));
        assertFalse(names().contains("Ad"));
    }

    @Test
    public void adsShowBannerInterstitialAndNativeAdsThreeColumnsWide() {
        launch();
        assertEquals(View.VISIBLE, view(R.id.ads_banner).getVisibility());
        assertEquals("Ad", ((TextView) view(R.id.ads_banner)).getText().toString());
        // Each tap counts up; from 2 the next tap resets the count to 0, and the tap after that
        // makes it 1.
        AppPrefs.putValue(app, "number_click", 2);
        tap("Rif Sport");
        assertEquals(0, AppPrefs.getInt(app, "number_click"));
        tap("Rif Sport");
        assertEquals(1, AppPrefs.getInt(app, "number_click"));

        idleFor(Duration.ofSeconds(10));
        waitUntil(() -> names().contains("Ad"));
        // The native ad goes in at position 5; the span lookup gives it all three grid columns,
        // while stations take one each.
        assertEquals(5, names().indexOf("Ad"));
        assertEquals(13, names().size());
        GridLayoutManager grid = (GridLayoutManager) recycler().getLayoutManager();
        assertEquals(3, grid.getSpanSizeLookup().getSpanSize(5));
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(6));
    }

    @Test
    public void poorNetworkReadingGivesAToastAtEightAndSixteenSeconds() {
        // Five samples of 12,500 bytes in 1,000 ms, 100 kbit/s each, make the bandwidth reading
        // poor before launch; the toast then comes at 8 s and again at 16 s.
        for (int i = 0; i < 5; i++) {
            ConnectionClassManager.getInstance().addBandwidth(12500, 1000);
        }
        launch();
        ShadowToast.reset();
        idleFor(Duration.ofSeconds(8));
        assertEquals("Poor network connection", toast());
        ShadowToast.reset();
        idleFor(Duration.ofSeconds(8));
        assertEquals("Poor network connection", toast());
    }

    /** The text and action of the newest snackbar. */
    String snackbar() {
        // Waits a second for the snackbar to show, then reads the newest child of the content
        // view.
        idleFor(Duration.ofSeconds(1));
        ViewGroup content = view(android.R.id.content);
        action = content.getChildAt(content.getChildCount() - 1).findViewById(android.support.design.R.id.snackbar_action);
        return ((TextView) ((View) action.getParent()).findViewById(android.support.design.R.id.snackbar_text)).getText() + " / " + action.getText();
    }

    /**
     * Set by each snackbar() call, so a test can press the action of the snackbar it just read.
     */
    TextView action;

    void refuse(int requestCode, String... permissions) {
        // Every permission is answered as denied.
        int[] results = new int[permissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(requestCode, permissions, results);
    }

    @Test
    public void refusedPermissionsShowSnackbarsWithTheirActions() {
        launch();
        // Launch itself asks for the phone permission, with code 101.
        ShadowActivity.PermissionsRequest phone = shadowOf(activity).getLastRequestedPermission();
        assertEquals(101, phone.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE), Arrays.asList(phone.requestedPermissions));
        String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        refuse(100, storage, Manifest.permission.RECORD_AUDIO);
        // While no rationale is due, refusals point to the app's settings page through a SETTING
        // action.
        assertEquals("Go to Settings and grant Permissions to use this feature / SETTING", snackbar());
        action.performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:radio.maroc.direct", settings.getDataString());
        refuse(102, storage);
        assertEquals("Go to Settings and grant Storage Permission to use this feature / SETTING", snackbar());

        // Once a rationale is due, the same refusals ask again with an ENABLE action instead.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(storage, true);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        refuse(100, storage, Manifest.permission.RECORD_AUDIO);
        assertEquals("Grant Storage & Microphone Permissions for recording / ENABLE", snackbar());
        refuse(102, storage);
        assertEquals("Please grant Storage Permission to show records / ENABLE", snackbar());
        refuse(phone.requestCode, phone.requestedPermissions);
        assertEquals("Need Phone Permission to pause music on incoming calls / ENABLE", snackbar());
        action.performClick();
        // ENABLE repeats the phone request with its code 101.
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
    }
}
