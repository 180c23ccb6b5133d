/*
 * Checks single rules of the app in isolation: file-name trimming, native ad placement in the
 * station list, sleep-timer bounds and display, grid item spacing, the silent toggle, item-click
 * filtering, favourite storage, and the edge cases of the count-down and record services. Private
 * MainActivity members are reached by reflection, so ad placement can be checked on a plain list
 * without loading real ads. Services are built directly with Robolectric and driven by idling the
 * main looper, so their timers run in virtual time. The timer checks reopen the clock dialog
 * through the activity's view and read the latest dialog shadow.
 */
package radio.maroc.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaRecorder;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class RulesTest extends AppHarness {

    @Test
    public void stripMp3ExtensionCutsAtTheFirstMp3() {
        // The activity is built but not created, which is enough for stripMp3Extension. The method
        // cuts at the first ".mp3" and then trims, so "a.mp3.bak" gives "a", " my show .mp3" gives
        // "my show", and a name without .mp3 only loses its outer spaces.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        assertEquals("news", main.stripMp3Extension("news.mp3"));
        assertEquals("a", main.stripMp3Extension("a.mp3.bak"));
        assertEquals("my show", main.stripMp3Extension(" my show .mp3"));
        assertEquals("plain.wav", main.stripMp3Extension(" plain.wav "));
    }

    /** Runs insertNativeAds on a list of stations with the given number of loaded ads. */
    static List<Integer> adsPlaced(ArrayList<Object> list, int ads) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        Field loaded = MainActivity.class.getDeclaredField("nativeAds");
        loaded.setAccessible(true);
        for (int i = 0; i < ads; i++) {
            ((List<Object>) loaded.get(main)).add(new UnifiedNativeAd());
        }
        // The method is looked up by its exact parameter types, so a changed signature fails here
        // with NoSuchMethodException.
        Method insert = MainActivity.class.getDeclaredMethod("insertNativeAds", ArrayList.class, boolean.class);
        insert.setAccessible(true);
        insert.invoke(main, list, false);
        List<Integer> at = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof UnifiedNativeAd) {
                at.add(i);
            }
        }
        return at;
    }

    static ArrayList<Object> stations(int count) {
        ArrayList<Object> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(new Station());
        }
        return list;
    }

    @Test
    public void nativeAdsStartAtOneOrFiveThenStep21And23AndAreNotPlacedTwice() throws Exception {
        // Three stations take a single ad at index 1. Longer lists start at 5 and alternate steps
        // of 21 and 23: 5, 26 (+21), 49 (+23), 70 (+21), 93 (+23). Sixty stations plus three ads
        // make 63 entries, too few to reach 70, so only three of the five loaded ads are placed.
        assertEquals(List.of(1), adsPlaced(stations(3), 5));
        assertEquals(List.of(5, 26, 49), adsPlaced(stations(60), 5));
        assertEquals(List.of(5, 26, 49, 70, 93), adsPlaced(stations(100), 5));
        assertEquals(List.of(), adsPlaced(stations(30), 0));
        // Running a second time over a list that already holds ads adds none, whether the list is
        // short (4 stations, ad at 1) or longer (12 stations, ad at 5).
        ArrayList<Object> once = stations(4);
        adsPlaced(once, 2);
        assertEquals(List.of(1), adsPlaced(once, 2));
        ArrayList<Object> longer = stations(12);
        adsPlaced(longer, 2);
        assertEquals(List.of(5), adsPlaced(longer, 2));
    }

    /**
     * Earlier toasts are cleared first, so the returned text belongs to this OK press only.
     */
    String okWith(Dialog dialog, String minutes) {
        ShadowToast.reset();
        ((EditText) dialog.findViewById(R.id.edt_edit)).setText(minutes);
        dialog.findViewById(R.id.btn_ok).performClick();
        return toast();
    }

    @Test
    public void sleepTimerTakesTenToThreeHundredMinutes() {
        launch();
        view(R.id.img_clock).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Both ends are inclusive: 9 and 301 fail, 10 and 300 pass, and text that is not a number
        // gets the same message.
        assertEquals("Oh, enter minutes from 10 to 300", okWith(dialog, "9"));
        assertEquals("Oh, enter minutes from 10 to 300", okWith(dialog, "301"));
        assertEquals("Oh, enter minutes from 10 to 300", okWith(dialog, "ten"));
        assertEquals("Sleep timer is ON for 10 minutes", okWith(dialog, "10"));
        assertEquals("Sleep timer is ON for 300 minutes", okWith(dialog, "300"));
    }

    /**
     * Stores the remaining minutes, then reopens the clock dialog, which reads them into its time
     * label.
     */
    String remainingShown(int minutes) {
        AppPrefs.putValue(app, "countdown_remaining", minutes);
        view(R.id.img_clock).performClick();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_time)).getText().toString();
    }

    @Test
    public void remainingTimeReadsHoursAndMinutes() {
        launch();
        MainActivity.setSleepTimerActive(true);
        // The stored minutes are shown as two-digit hours and minutes: 65 gives 01:05' and 150
        // gives 02:30'.
        assertEquals("00:05'", remainingShown(5));
        assertEquals("00:45'", remainingShown(45));
        assertEquals("01:05'", remainingShown(65));
        assertEquals("02:30'", remainingShown(150));
        // The broadcast carries a long rather than the int minutes stored above. The expected
        // 00:02' fits 125000 read as milliseconds, which is 2 minutes 5 seconds with the seconds
        // dropped.
        app.sendBroadcast(new Intent("radio.maroc.direct.countdown_br").putExtra("countdown_remaining", 125000L));
        // The receiver runs only once the main looper is idled, and it updates the dialog that is
        // still on screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("00:02'", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_time)).getText().toString());
    }

    @Test
    public void gridSpacingSharesTheGapsAcrossColumnsAndAds() {
        launch();
        idleFor(Duration.ofSeconds(10));
        // The ad row shows up later than the stations, so the test waits for it before reading any
        // offsets.
        waitUntil(() -> names().contains("Ad"));
        RecyclerView grid = recycler();
        // Four columns share a gap of 20: column c gets left 20 - 5c and right 5(c + 1), so
        // indices 0 to 3 give 20/5, 15/10, 10/15 and 5/20, and index 4 starts again at 20/5. Index
        // 5, where the first ad lands in a twelve-station list, gets a right offset of 20 instead
        // of 10.
        int[][] expected = {{20, 5}, {15, 10}, {10, 15}, {5, 20}, {20, 5}, {15, 20}};
        for (int position = 0; position < expected.length; position++) {
            View child = item(names().get(position));
            Rect offsets = new Rect();
            // Offsets are asked of the first decoration directly, so no layout pass is needed; the
            // count check below shows that only one decoration is ever added.
            grid.getItemDecorationAt(0).getItemOffsets(offsets, child, grid, new RecyclerView.State());
            assertEquals("left of " + position, expected[position][0], offsets.left);
            assertEquals("right of " + position, expected[position][1], offsets.right);
            assertEquals(20, offsets.bottom);
            assertEquals(0, offsets.top);
        }
        assertEquals(1, grid.getItemDecorationCount());
    }

    @Test
    public void toggleChangesSilentlyAndKeepsItsListener() {
        CustomToggleButton toggle = new CustomToggleButton(app);
        int[] calls = {0};
        toggle.setOnCheckedChangeListener((CompoundButton button, boolean checked) -> calls[0]++);
        // setChecked with false as its second argument changes the state without calling the
        // listener. The next two changes each call it, which proves the silent change kept the
        // listener.
        toggle.setChecked(true, false);
        assertTrue(toggle.isChecked());
        assertEquals(0, calls[0]);
        toggle.setChecked(false, true);
        toggle.setChecked(true);
        assertEquals(2, calls[0]);
    }

    @Test
    public void itemClicksWithoutAPositionAreDropped() {
        launch();
        View child = item("Radio Atlas");
        int[] clicks = {0};
        RecyclerItemClickSupport.from(recycler()).setOnItemClickListener((recyclerView, position, v) -> clicks[0]++);
        child.performClick();
        assertEquals(1, clicks[0]);
        // After notifyDataSetChanged the held child has no adapter position until the next layout,
        // so a click on it must not reach the listener.
        adapter().notifyDataSetChanged();
        child.performClick();
        assertEquals(1, clicks[0]);
    }

    @Test
    public void favouritesKeepOneRowPerAddressAndQuoteIt() {
        RadioDatabase db = RadioDatabase.getInstance(app);
        db.open();
        // The address contains an apostrophe, so the insert and every lookup must handle it as a
        // quoted value.
        String address = "http://localhost:8765/it's.mp3";
        db.addFavourite(address);
        db.addFavourite(address);
        // Adding the same address twice keeps one row, and lookups match the address exactly, so
        // the spelling without the apostrophe is not found.
        assertEquals(1, db.count("favourite", null, null));
        assertTrue(db.isFavourite(address));
        assertFalse(db.isFavourite("http://localhost:8765/its.mp3"));
        assertEquals(0, db.updateFavourite(address, 1));
        db.removeFavourite(address);
        assertFalse(db.isFavourite(address));
        db.close();
    }

    @Test
    public void countDownWithoutAnIntentFinishesAtOnce() {
        MainActivity.setSleepTimerActive(true);
        // A start with a null intent ends the timer at once: the static flag clears and
        // NotificationService is told to stop its foreground.
        Robolectric.buildService(CountDownService.class, null).create().startCommand(0, 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(MainActivity.sleepTimerActive);
        assertEquals("radio.maroc.direct.action.stopforeground", nextStarted(NotificationService.class).getAction());
    }

    Intent record(String name) {
        return new Intent(app, RecordService.class).putExtra("record_file_name", name).putExtra("record_countdown_minutes", 60);
    }

    @Test
    public void recordServiceNeedsStorageAndStopsAtItsLimit() {
        // External storage is not mounted yet in this test, so the service refuses with a toast
        // and creates no recorder.
        RecordService without = Robolectric.buildService(RecordService.class, record("a")).create().startCommand(0, 1).get();
        assertNull(without.recorder);
        assertEquals("Storage is not available", ShadowToast.getTextOfLatestToast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppPrefs.putValue(app, "record_is_running", true);
        RecordService service = Robolectric.buildService(RecordService.class, record("b")).create().startCommand(0, 1).get();
        assertTrue(new java.io.File(Environment.getExternalStorageDirectory(), "PURecord").isDirectory());
        MediaRecorder first = service.recorder;
        // A second start while a recording is running releases the first MediaRecorder before
        // making a new one.
        service.onStartCommand(record("c"), 0, 2);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(first).getState());
        // The limit comes from the 60 minutes in the intent. At 59 minutes the recorder still
        // exists; one more minute stops it, clears record_is_running and broadcasts
        // record_countdown_finished.
        idleFor(Duration.ofMinutes(59));
        assertTrue(service.recorder != null);
        idleFor(Duration.ofMinutes(1));
        assertNull(service.recorder);
        assertFalse(AppPrefs.getBoolean(app, "record_is_running"));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertTrue(sent.get(sent.size() - 1).getBooleanExtra("record_countdown_finished", false));
    }
}
