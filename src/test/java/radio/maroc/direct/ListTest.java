/*
 * Checks the station list screen end to end: favourites kept across restarts, the category menu's
 * filters and sorting, the records folder with its permission and storage cases, search, and the
 * layout and night-mode switches. Each test launches MainActivity through AppHarness against a
 * list of twelve stations. Tests that expect a native ad advance the clock ten seconds first, and
 * the ad then shows in names() as "Ad".
 */
package radio.maroc.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

public class ListTest extends AppHarness {

    /**
     * A long press opens a dialog whose title tells whether the station will be added or removed;
     * the test checks that title before confirming, then waits for the list to reload.
     */
    void toggleFavourite(String name, String title) {
        item(name).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        answer(dialog);
        waitUntil(() -> view(R.id.prg_loading).getVisibility() != View.VISIBLE);
    }

    @Test
    public void favouritesAreShownAndKeptAcrossStarts() throws Exception {
        launch();
        view(R.id.img_favourite).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("PRESS and HOLD on Radio Station to add or remove it to/from your Favourite.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        toggleFavourite("Casa FM", "Add to Favourite");
        assertEquals("Added Casa FM to Favourite", toast());
        toggleFavourite("Rif Sport", "Add to Favourite");
        // Destroying the activity and clearing the database singleton mimic a process restart, so
        // after the next launch the favourites can only come from storage.
        controller.pause().stop().destroy();

        setStatic(RadioDatabase.class, "instance", null);
        launch();
        view(R.id.img_favourite).performClick();
        waitUntil(() -> "Favourite".equals(title()));
        // The favourites come back in the order they were added.
        assertEquals(Arrays.asList("Casa FM", "Rif Sport"), names());
        assertEquals(View.VISIBLE, view(R.id.img_back).getVisibility());
        toggleFavourite("Casa FM", "Remove from Favourite");
        assertEquals(Arrays.asList("Rif Sport"), names());
        view(R.id.img_back).performClick();
        // Back returns to the full list, whose title carries the station count.
        assertEquals("All (12 stations)", title());
        assertEquals(12, names().size());
        controller.pause().stop().destroy();

        setStatic(RadioDatabase.class, "instance", null);
        launch();
        view(R.id.img_favourite).performClick();
        waitUntil(() -> "Favourite".equals(title()));
        assertEquals(Arrays.asList("Rif Sport"), names());
    }

    @Test
    public void onlyPlainStationsCanBeFavourites() {
        launch();
        ShadowAlertDialog.reset();
        // The long press is consumed, yet no dialog opens, because Radio Player is not a plain
        // station.
        assertTrue(item("Radio Player").performLongClick());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void categoryMenuFiltersAndSorts() {
        launch();
        pick(R.id.img_category, "- Sort A-Z");
        // The sorted list arrives later, so the test waits for the first name to change before
        // comparing the whole order.
        waitUntil(() -> names().get(0).equals("Agadir Waves"));
        assertEquals(Arrays.asList("Agadir Waves", "Casa FM", "Fes Classic", "Marrakech Chaabi", "Medina Jazz", "Oujda Talk",
                "Rabat Quran", "Radio Atlas", "Radio Player", "Rif Sport", "Sahara Live", "Tanger Pop"), names());
        assertEquals("- Sort A-Z", title());
        // "By country" keeps 10 of the 12, leaving out Medina Jazz and Radio Player.
        pick(R.id.img_category, "- By country");
        waitUntil(() -> names().size() == 10);
        assertTrue(!names().contains("Medina Jazz") && !names().contains("Radio Player"));
        pick(R.id.img_category, "N/A");
        waitUntil(() -> names().size() == 2);
        assertEquals(Arrays.asList("Fes Classic", "Tanger Pop"), names());
        // The entry titles are shortened in the menu, so this cut-off text is what gets matched.
        pick(R.id.img_category, "Talk and Culture of the O..");
        waitUntil(() -> names().size() == 1);
        assertEquals(Arrays.asList("Oujda Talk"), names());
        pick(R.id.img_category, "Music");
        waitUntil(() -> names().size() == 3);
        // Music keeps the list's own order rather than sorting it, so Agadir Waves comes last.
        assertEquals(Arrays.asList("Casa FM", "Medina Jazz", "Agadir Waves"), names());
        pick(R.id.img_category, "All (12 stations)");
        waitUntil(() -> names().size() == 12);
    }

    @Test
    public void recordsListsThePURecordFilesAndPlaysThemOffline() throws Exception {
        launch();
        pick(R.id.img_category, "- Records");
        // Without the storage permission, picking Records only asks for it, with request code 102.
        assertEquals(102, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Records are read from the PURecord folder on external storage, and the .mp3 ending is
        // dropped from the shown name.
        File folder = new File(Environment.getExternalStorageDirectory(), "PURecord");
        folder.mkdirs();
        assertTrue(new File(folder, "morning show.mp3").createNewFile());
        pick(R.id.img_category, "- Records");
        waitUntil(() -> names().size() == 1);
        assertEquals("morning show", names().get(0));
        Station record = (Station) adapter().getItems().get(0);
        // Record entries carry type 2.
        assertEquals(2, record.type);

        // While the flag says recording is running, tapping a record only shows this toast.
        AppPrefs.putValue(app, "record_is_running", true);
        tap("morning show");
        assertEquals("Humm...Please finish recording first", toast());
        AppPrefs.putValue(app, "record_is_running", false);
        // With no active network the record still plays, since it is a local file.
        shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        play("morning show");
        assertEquals(R.drawable.ic_pause, backgroundOf(R.id.btn_play_pause));
    }

    @Test
    public void recordsWithoutStorageSayStorageIsNotAvailable() {
        launch();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Permission granted but storage unmounted gives an empty list and the storage toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        pick(R.id.img_category, "- Records");
        waitUntil(() -> names().isEmpty());
        assertEquals("Storage is not available", toast());
    }

    @Test
    public void searchFiltersByNameAndCloseRestoresAll() {
        launch();
        // Ten seconds let the native ad arrive, so the checks below show that search results leave
        // it out.
        idleFor(Duration.ofSeconds(10));
        waitUntil(() -> names().contains("Ad"));
        view(R.id.img_search).performClick();
        assertEquals(View.VISIBLE, view(R.id.layout_search).getVisibility());
        assertEquals(View.GONE, view(R.id.layout_title).getVisibility());
        ((EditText) view(R.id.edt_search)).setText("RADIO ");
        assertEquals(Arrays.asList("Radio Atlas", "Radio Player"), names());
        ((EditText) view(R.id.edt_search)).setText("casa");
        assertEquals(Arrays.asList("Casa FM"), names());
        view(R.id.img_close).performClick();
        assertEquals(View.GONE, view(R.id.layout_search).getVisibility());
        assertEquals("All (12 stations)", title());
        // Closing search restores the twelve stations plus the ad, 13 items.
        assertEquals(13, names().size());
    }

    @Test
    public void layoutAndThemeSwitchesRedrawTheList() {
        launch();
        // Playing first lets the test check that the playing colour wins over night mode.
        play("Casa FM");
        view(R.id.layout_mode).performClick();
        // Each click on layout_mode switches between grid and list, and the icon shows the mode
        // the next click would switch to.
        assertTrue(!(recycler().getLayoutManager() instanceof GridLayoutManager));
        assertEquals(R.drawable.ic_grid, backgroundOf(R.id.img_mode));
        view(R.id.layout_privacy).performClick();
        assertEquals(R.drawable.ic_night, backgroundOf(R.id.img_privacy));
        // The row backgrounds are ColorDrawables built from the colour resources the adapter sets,
        // so their colours compare directly.
        assertEquals(app.getColor(R.color.night_background), ((ColorDrawable) item("Radio Atlas").getBackground()).getColor());
        assertEquals(app.getColor(R.color.playing_background), ((ColorDrawable) item("Casa FM").getBackground()).getColor());
        view(R.id.layout_mode).performClick();
        assertTrue(recycler().getLayoutManager() instanceof GridLayoutManager);
        assertEquals(R.drawable.ic_list, backgroundOf(R.id.img_mode));
        view(R.id.layout_privacy).performClick();
        assertEquals(app.getColor(R.color.day_background), ((ColorDrawable) item("Radio Atlas").getBackground()).getColor());
    }
}
