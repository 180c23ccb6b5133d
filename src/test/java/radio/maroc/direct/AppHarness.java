/*
 * Serves as the base of the Robolectric UI tests: each test starts with static singletons reset,
 * launches MainActivity through an ActivityController and waits until the station list is shown.
 * The helpers then find rows by station name, tap them, answer dialogs, pick popup menu entries
 * and read toasts, backgrounds and started intents through Robolectric shadows. Most helpers run
 * the main looper after acting, because clicks and loads post their results to it. waitUntil also
 * sleeps in real time, which gives work running off the main thread a chance to post its result.
 */
package radio.maroc.direct;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.facebook.network.connectionclass.ConnectionClassManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts MainActivity as Android would, against the local station-list server, and drives its
 * views. Static state outlives a test in Robolectric's sandbox, so each test starts it afresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    ActivityController<MainActivity> controller;
    MainActivity activity;
    Application app;

    /**
     * Clears the database singleton and the sleep-timer flag, calls setOwnedForTests with no
     * products and resets the bandwidth readings, so nothing an earlier test left behind carries
     * over. A test that wants owned products sets them after this runs.
     */
    @Before
    public void freshProcess() throws Exception {
        app = RuntimeEnvironment.getApplication();
        setStatic(RadioDatabase.class, "instance", null);
        MainActivity.setSleepTimerActive(false);
        BillingProcessor.setOwnedForTests();
        ConnectionClassManager.getInstance().reset();
    }

    @After
    public void stopPlayer() {
        // Releases the player through MainActivity's static call, so playback started in one test
        // can't continue into the next.
        MainActivity.releasePlayer();
    }

    /**
     * Reflection reaches private static fields; setting RadioDatabase.instance to null makes the
     * next launch open the database afresh, as a restarted process would.
     */
    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    MainActivity launch() {
        // setup() drives create, start and resume and makes the window visible; the wait then
        // lasts until an adapter is set and the loading spinner is no longer visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitUntil(() -> adapter() != null && view(R.id.prg_loading).getVisibility() != View.VISIBLE);
        return activity;
    }

    /** Runs the main looper, without moving the clock, until the condition holds. */
    static void waitUntil(BooleanSupplier condition) {
        // 400 rounds of 20 ms give about eight seconds of real time before the test fails. idle()
        // runs only tasks already due, so delayed tasks stay queued until idleFor moves the clock.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    RecyclerView recycler() {
        return view(R.id.recycler_view);
    }

    StationAdapter adapter() {
        return (StationAdapter) recycler().getAdapter();
    }

    List<String> names() {
        List<String> names = new ArrayList<>();
        for (Object item : adapter().getItems()) {
            names.add(item instanceof Station ? ((Station) item).name : "Ad");
        }
        return names;
    }

    String title() {
        return ((TextView) view(R.id.txt_title)).getText().toString();
    }

    /** The item's view, once the list has laid it out. */
    View item(String name) {
        // Positions come from names(), where every ad reads "Ad", and the first row with the name
        // is taken.
        int position = names().indexOf(name);
        recycler().scrollToPosition(position);
        // The row is laid out only after the scroll is processed on the looper, hence the wait for
        // its holder.
        waitUntil(() -> recycler().findViewHolderForAdapterPosition(position) != null);
        return recycler().findViewHolderForAdapterPosition(position).itemView;
    }

    void tap(String name) {
        item(name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays the station and waits for the player's answer: the pause icon, or a toast. */
    void play(String name) {
        ShadowToast.reset();
        tap(name);
        // Either condition ends the wait, so a failed play returns as well and the caller checks
        // which one happened.
        waitUntil(() -> backgroundOf(R.id.btn_play_pause) == R.drawable.ic_pause || ShadowToast.getLatestToast() != null);
    }

    /** Presses the dialog's positive button; its click reaches the listener through the looper. */
    static void answer(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Makes an app of this machine answer the intent. */
    void resolves(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "other.app";
        info.activityInfo.name = "Other";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /** The next intent that started the service, skipping those of other services. */
    Intent nextStarted(Class<?> service) {
        // Reading a started-service intent removes it from the shadow's queue, so the skipped ones
        // are gone for later calls.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(service.getName())) {
                return intent;
            }
        }
        throw new AssertionError(service.getSimpleName() + " not started");
    }

    int backgroundOf(int id) {
        // Gives the resource id the background drawable was inflated from, so the result compares
        // directly with R.drawable ids.
        return shadowOf(view(id).getBackground()).getCreatedFromResId();
    }

    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull("no toast", toast);
        // The app's toasts carry a custom view, so the text is read from its txt_message.
        return ((TextView) toast.getView().findViewById(R.id.txt_message)).getText().toString();
    }

    /** Opens the popup menu of the view and picks the entry. */
    void pick(int id, String entry) {
        view(id).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem item = popup.getMenu().getItem(i);
            if (item.getTitle().toString().equals(entry)) {
                // Invokes the popup's click listener directly with the matching item, rather than
                // clicking a view.
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
                return;
            }
        }
        fail("no menu entry " + entry);
    }

    /**
     * Returns the titles in menu order, for checking which entries the popup offers.
     */
    static List<String> entries(PopupMenu popup) {
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            entries.add(popup.getMenu().getItem(i).getTitle().toString());
        }
        return entries;
    }
}
