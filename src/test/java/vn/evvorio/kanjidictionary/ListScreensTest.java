/*
 * Covers the grid screens that list kanji: starred, JLPT, by stroke count and by radical. cell
 * builds a fresh row view from the grid's adapter to read its text. tap clicks a row and, for the
 * kanji grid only, follows to the detail it started. The side lists of strokes and radicals only
 * refilter the grid on the same screen.
 */
package vn.evvorio.kanjidictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;

import vn.evvorio.kanjidictionary.data.RadicalList;

public class ListScreensTest extends AppTest {

    static String cell(Activity screen, int position, int id) {
        GridView grid = screen.findViewById(R.id.gridStrokeKanji);
        // getView with a null convertView inflates a new row, so reading does not depend on what
        // is on screen.
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(id)).getText().toString();
    }

    static int count(Activity screen) {
        return ((GridView) screen.findViewById(R.id.gridStrokeKanji)).getAdapter().getCount();
    }

    /** Taps the row at position, and returns the detail it opens. */
    MainActivity tap(Activity screen, int listId, int position) {
        shadowOf((AdapterView<?>) screen.findViewById(listId)).performItemClick(position);
        // Only a grid tap starts MainActivity, so next() is called only where an activity was
        // started.
        return listId == R.id.gridStrokeKanji ? next(screen, MainActivity.class) : null;
    }

    @Test
    public void starredListShowsTheStarsNewestFirstAndDropsAnUnstarredOne() {
        DictActivity dict = start();
        // 水 is starred first and 火 second, so the list must show 火 at position 0.
        detail(dict, "水").findViewById(R.id.btnPlay).performClick();
        MainActivity fire = detail(dict, "火");
        fire.findViewById(R.id.btnPlay).performClick();
        fire.findViewById(R.id.btnStarList).performClick();
        ItemListActivity list = next(fire, ItemListActivity.class);
        assertEquals(2, count(list));
        assertEquals("火", cell(list, 0, R.id.txtKanji));
        assertEquals("N5", cell(list, 0, R.id.txtLevel));
        assertEquals("水", cell(list, 1, R.id.txtKanji));

        MainActivity opened = tap(list, R.id.gridStrokeKanji, 0);
        assertEquals("火", text(opened, R.id.detailKanji));
        // The list is paused while the opened detail unstars 火. Resuming it runs onResume's
        // refresh, so the count drops to 1.
        lifecycle(list).pause();
        opened.findViewById(R.id.btnPlay).performClick();
        lifecycle(list).resume();
        assertEquals(1, count(list));
        assertEquals("水", cell(list, 0, R.id.txtKanji));

        // The search screen's star button opens the same list, with the same single star.
        dict.findViewById(R.id.btnStar).performClick();
        assertEquals(1, count(next(dict, ItemListActivity.class)));
    }

    @Test
    public void jlptButtonsFillTheGridWithThatLevelUnderStrokeHeaders() throws Exception {
        DictActivity dict = start();
        dict.findViewById(R.id.btnJLPT).performClick();
        JLPTListActivity jlpt = next(dict, JLPTListActivity.class);
        assertEquals("JLPT N5", text(jlpt, R.id.txtTitle));
        assertEquals(R.drawable.jlpt_roundbutton_highlight, shadowOf(jlpt.findViewById(R.id.btnN5).getBackground()).getCreatedFromResId());
        int kanji = 0;
        // Counts only rows of type 0, the kanji, which leaves out the stroke headers; N5 has 80.
        // Row 0 is the header "1", and row 1 is the first kanji.
        for (int i = 0; i < count(jlpt); i++) if (Global.share().arrStrokeKanjiList.get(i).type == 0) kanji++;
        assertEquals(80, kanji);
        assertEquals("1", cell(jlpt, 0, R.id.txtKanji));
        assertEquals("一", cell(jlpt, 1, R.id.txtKanji));

        int[] buttons = {R.id.btnN4, R.id.btnN3, R.id.btnN2, R.id.btnN1};
        for (int b = 0; b < 4; b++) {
            jlpt.findViewById(buttons[b]).performClick();
            // b runs 0 to 3, so the title goes N4, N3, N2, N1.
            assertEquals("JLPT N" + (4 - b), text(jlpt, R.id.txtTitle));
            assertTrue(count(jlpt) > 80);
            assertEquals(1, Global.share().arrStrokeKanjiList.get(0).type);
            assertEquals(R.drawable.jlpt_roundbutton_highlight, shadowOf(jlpt.findViewById(buttons[b]).getBackground()).getCreatedFromResId());
            // Picking another level removes the highlight from N5.
            assertEquals(R.drawable.jlpt_roundbutton, shadowOf(jlpt.findViewById(R.id.btnN5).getBackground()).getCreatedFromResId());
        }
        // Position 1 is the first kanji under the first N1 header, and its detail shows level N1.
        assertEquals("N1", text(tap(jlpt, R.id.gridStrokeKanji, 1), R.id.txtJLPTLevel));
    }

    @Test
    public void strokeListShowsAllOrOneStrokeCountAndOpensAKanji() throws Exception {
        DictActivity dict = start();
        dict.findViewById(R.id.btnStroke).performClick();
        StrokeListActivity strokes = next(dict, StrokeListActivity.class);
        // The trailing space in the title is part of the asserted text.
        assertEquals("Stroke: ALL ", text(strokes, R.id.txtTitle));
        assertEquals(Global.share().arrStrokeKanjiList.size(), count(strokes));
        // Row 0 of the stroke list is "ALL", so row 1 is "01".
        tap(strokes, R.id.listStrokes, 1);
        assertEquals("Stroke: 01", text(strokes, R.id.txtTitle));
        assertEquals("1", cell(strokes, 0, R.id.txtKanji));
        assertEquals("乙", cell(strokes, 2, R.id.txtKanji));
        MainActivity detail = tap(strokes, R.id.gridStrokeKanji, 2);
        assertEquals("乙", text(detail, R.id.detailKanji));
        assertTrue(text(detail, R.id.detailMean).startsWith("the latter"));
        DetailScreenTest.waitForAnimation(detail.mDrawingPad);
    }

    @Test
    public void radicalListShowsAllOrOneRadicalAndOpensAKanji() throws Exception {
        DictActivity dict = start();
        dict.findViewById(R.id.btnRadical).performClick();
        RadicalListActivity radicals = next(dict, RadicalListActivity.class);
        assertEquals("Radical: ALL ", text(radicals, R.id.txtTitle));
        tap(radicals, R.id.listRadicals, 1);
        assertEquals("Radical: 一 (one)", text(radicals, R.id.txtTitle));
        // RadicalList.data is read in pairs, so halving the character's index gives the list row
        // the test taps.
        tap(radicals, R.id.listRadicals, Arrays.asList(RadicalList.data).indexOf("囗") / 2);
        assertEquals("Radical: 囗 (enclosure)", text(radicals, R.id.txtTitle));
        assertEquals("囗", cell(radicals, 0, R.id.txtKanji));
        assertEquals("国", cell(radicals, 1, R.id.txtKanji));
        MainActivity detail = tap(radicals, R.id.gridStrokeKanji, 0);
        assertEquals("囗", text(detail, R.id.detailKanji));
        assertEquals("box; box or enclosure radical (no. 31)", text(detail, R.id.detailMean));
        DetailScreenTest.waitForAnimation(detail.mDrawingPad);
    }
}
