/*
 * Checks how Station prepares its category for display: getCategory trims it and maps null, blank
 * or any spelling of n/a to N/A, and getShortCategory also shortens long names.
 */
package radio.maroc.direct;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StationTest {

    static Station in(String category) {
        Station station = new Station();
        station.category = category;
        return station;
    }

    @Test
    public void blankNullAndEverySpellingOfNaGiveNa() {
        for (String category : new String[] {null, "", "   ", "n/a", " N / a ", "N/A"}) {
            assertEquals("N/A", in(category).getCategory());
            assertEquals("N/A", in(category).getShortCategory());
        }
        assertEquals("News", in("  News ").getCategory());
    }

    @Test
    public void shortCategoryCutsPast26Characters() {
        assertEquals("abcdefghijklmnopqrstuvwxyz", in("abcdefghijklmnopqrstuvwxyz").getShortCategory());
        // Twenty-six characters stay whole. From 27 on, the first 25 are kept, trailing spaces in
        // that cut are trimmed and ".." is appended, so the 28-character name with a double space
        // keeps only 23 letters.
        assertEquals("abcdefghijklmnopqrstuvwxy..", in("abcdefghijklmnopqrstuvwxyz1").getShortCategory());
        assertEquals("Talk and Culture of the O..", in("Talk and Culture of the Oriental Region").getShortCategory());
        assertEquals("abcdefghijklmnopqrstuvw..", in("abcdefghijklmnopqrstuvw  xyz").getShortCategory());
        assertEquals("Talk and Culture of the Oriental Region", in("Talk and Culture of the Oriental Region").getCategory());
    }
}
