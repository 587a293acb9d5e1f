/*
 * Drives the search screen (DictActivity). It covers recommendations on start, result rows and
 * their red match, clearing, the settings panel, scope checkboxes and their ScopeMode bits,
 * reading mode, double-back to quit, and each screen's banner. row and red read a result row's
 * view built fresh from the adapter. red also requires exactly one red span in that text.
 */
package vn.evvorio.kanjidictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import vn.evvorio.kanjidictionary.model.RecommendationListItem;

public class SearchScreenTest extends AppTest {

    /** The text of a result row's view, and what is shown in red in it. */
    static String row(DictActivity dict, int position, int id) {
        // getView with a null convertView inflates a new row, independent of the list's scroll
        // state.
        ListView list = dict.findViewById(R.id.lstSearchResult);
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    static String red(DictActivity dict, int position, int id) {
        ListView list = dict.findViewById(R.id.lstSearchResult);
        CharSequence text = ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText();
        // The text must be a Spanned; a plain String would make this cast throw.
        Spanned spanned = (Spanned) text;
        ForegroundColorSpan[] spans = spanned.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        // ORing in 0xFF000000 forces full alpha, so a red span at any alpha compares equal to
        // Color.RED.
        assertEquals(Color.RED, spans[0].getForegroundColor() | 0xFF000000);
        return text.subSequence(spanned.getSpanStart(spans[0]), spanned.getSpanEnd(spans[0])).toString();
    }

    @Test
    public void startShowsLowLevelRecommendationsAndTheSavedSettings() {
        // ScopeMode is a bit mask: 1 checks N5 and 4 checks N3, as the checked array below
        // expects. GanaMode 1 selects the romaji button.
        Global.setPreference("ScopeMode", 1 | 4);
        Global.setPreference("GanaMode", 1);
        DictActivity dict = start();

        GridView grid = dict.findViewById(R.id.gridRecommendation);
        assertEquals(20, grid.getAdapter().getCount());
        for (RecommendationListItem item : Global.share().arrRecommendationKanjiList) {
            String level = Global.share().getKanjiDictExtraItem(item.kanjiIndex, 4);
            // Even with N3 in scope, recommendations on start come from levels 5 and 4 only.
            assertTrue(level, level.equals("5") || level.equals("4"));
        }
        String first = Global.share().arrRecommendationKanjiList.get(0).title;
        assertEquals(first, ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.txtKanji)).getText().toString());
        assertTrue(((RadioButton) dict.findViewById(R.id.isRoma)).isChecked());
        assertFalse(((RadioButton) dict.findViewById(R.id.isGana)).isChecked());
        int[] scope = {R.id.isScopeN5, R.id.isScopeN4, R.id.isScopeN3, R.id.isScopeN2, R.id.isScopeN1};
        boolean[] checked = {true, false, true, false, false};
        for (int i = 0; i < 5; i++) assertEquals(checked[i], ((CheckBox) dict.findViewById(scope[i])).isChecked());

        shadowOf(grid).performItemClick(0);
        assertEquals(first, text(next(dict, MainActivity.class), R.id.detailKanji));
    }

    @Test
    public void searchFindsByMeaningReadingsAndKanjiWithTheMatchInRed() {
        DictActivity dict = start();
        search(dict, "water");
        assertEquals("水", dict.dictResItems.get(0).kanji);
        assertEquals("water", red(dict, 0, R.id.txtNote));
        // Readings are shown in the order ON, KUN, EX, each with its label.
        assertEquals("ON", row(dict, 0, R.id.label1));
        assertEquals("スイ", row(dict, 0, R.id.txtNote1));
        assertEquals("KUN", row(dict, 0, R.id.label2));
        assertEquals("EX", row(dict, 0, R.id.label3));
        assertFalse(shown(dict.findViewById(R.id.layRecommendation)));

        search(dict, "mizu");
        assertEquals("水", dict.dictResItems.get(0).kanji);
        // A romaji query labels the matched reading KUN(R) and highlights its romaji form.
        assertEquals("KUN(R)", row(dict, 0, R.id.label1));
        assertEquals("mizu", red(dict, 0, R.id.txtNote1));

        search(dict, "みず");
        assertEquals("水", dict.dictResItems.get(0).kanji);
        assertEquals("KUN", row(dict, 0, R.id.label1));
        assertEquals("みず", red(dict, 0, R.id.txtNote1));

        search(dict, "水");
        assertEquals("水", dict.dictResItems.get(0).kanji);
        assertFalse(shown(dict.findViewById(R.id.txtNotFound)));

        search(dict, "qzqz");
        assertEquals(0, dict.dictResItems.size());
        assertTrue(shown(dict.findViewById(R.id.txtNotFound)));

        TextView box = dict.findViewById(R.id.txtSearchWord);
        // A single space counts as no query: clicking the search area focuses the box, hides "not
        // found" and shows the recommendations again.
        box.setText(" ");
        dict.findViewById(R.id.btnJLPT).requestFocus();
        assertFalse(box.hasFocus());
        dict.findViewById(R.id.dictsearch).performClick();
        assertTrue(box.hasFocus());
        assertFalse(shown(dict.findViewById(R.id.txtNotFound)));
        assertTrue(shown(dict.findViewById(R.id.layRecommendation)));
    }

    @Test
    public void clearEmptiesTheResultsAndDrawsRecommendationsAgain() {
        DictActivity dict = start();
        search(dict, "qzqz");
        // The recommendations are emptied by hand, so the 20 after clearing show they were
        // rebuilt.
        Global.share().arrRecommendationKanjiList.clear();
        dict.findViewById(R.id.btnTop).performClick();
        assertEquals("", text(dict, R.id.txtSearchWord));
        assertEquals(0, ((ListView) dict.findViewById(R.id.lstSearchResult)).getAdapter().getCount());
        assertFalse(shown(dict.findViewById(R.id.txtNotFound)));
        assertTrue(shown(dict.findViewById(R.id.layRecommendation)));
        assertEquals(20, ((GridView) dict.findViewById(R.id.gridRecommendation)).getAdapter().getCount());

        search(dict, "fire");
        Global.share().arrRecommendationKanjiList.clear();
        ((TextView) dict.findViewById(R.id.txtSearchWord)).setText("");
        assertEquals(0, dict.dictResItems.size());
        assertTrue(shown(dict.findViewById(R.id.layRecommendation)));
        assertEquals(20, Global.share().arrRecommendationKanjiList.size());
    }

    @Test
    public void settingsIconShowsAndHidesThePanel() {
        DictActivity dict = start();
        ImageView arrow = dict.findViewById(R.id.btnFloatArrow);
        assertFalse(shown(dict.findViewById(R.id.laySetting)));
        dict.findViewById(R.id.dicticon).performClick();
        assertTrue(shown(dict.findViewById(R.id.laySetting)));
        assertEquals(R.drawable.ic_keyboard_arrow_up_white_24dp, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        dict.findViewById(R.id.dicticon).performClick();
        assertFalse(shown(dict.findViewById(R.id.laySetting)));
        assertEquals(R.drawable.ic_keyboard_arrow_down_white_24dp, shadowOf(arrow.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void scopeCheckBoxesSaveTheLevelsAndSearchAgainWithinThem() {
        DictActivity dict = start();
        int[] boxes = {R.id.isScopeN1, R.id.isScopeN2, R.id.isScopeN3, R.id.isScopeN4, R.id.isScopeN5};
        // Indexes of one kanji per level, N1 first, that each level's search must find.
        int[] firstOfLevel = {980, 613, 246, 80, 0};
        for (int level = 1; level <= 5; level++) {
            String kanji = Global.share().getKanjiDictItem(firstOfLevel[level - 1], 0);
            search(dict, kanji);
            assertTrue(kanjiOf(dict.dictResItems).contains(kanji));
            dict.findViewById(boxes[level - 1]).performClick();
            // Unchecking level L clears bit (5 - L): for L = 1, 32 >> 1 is 16 and the mode is 15.
            // For L = 5, 32 >> 5 is 1 and the mode is 30.
            assertEquals(31 - (32 >> level), Global.getPreference("ScopeMode", 0));
            assertFalse(kanjiOf(dict.dictResItems).contains(kanji));
            dict.findViewById(boxes[level - 1]).performClick();
            assertEquals(31, Global.getPreference("ScopeMode", 0));
            assertTrue(kanjiOf(dict.dictResItems).contains(kanji));
        }
    }

    @Test
    public void readingModeIsSavedAndTheSearchShowsRomaji() {
        DictActivity dict = start();
        search(dict, "water");
        // Switching to romaji redraws the current results with (R) labels, and a detail opened
        // afterwards also shows romaji.
        dict.findViewById(R.id.isRoma).performClick();
        assertEquals(1, Global.getPreference("GanaMode", 0));
        assertEquals("ON(R)", row(dict, 0, R.id.label1));
        assertEquals("sui", row(dict, 0, R.id.txtNote1));
        assertEquals("KUN(R)", row(dict, 0, R.id.label2));
        assertEquals("mizu", row(dict, 0, R.id.txtNote2));
        MainActivity detail = detail(dict, "水");
        assertEquals("mizu", text(detail, R.id.kunyomi));
        assertEquals("sui", text(detail, R.id.onyomi));
        ((TextView) dict.findViewById(R.id.txtSearchWord)).setText("water");
        dict.findViewById(R.id.isGana).performClick();
        assertEquals(0, Global.getPreference("GanaMode", 1));
        assertEquals("スイ", row(dict, 0, R.id.txtNote1));
    }

    @Test
    public void backTwiceWithinTwoSecondsQuits() {
        DictActivity dict = start();
        // The first back only shows a toast. After 2.1 s the window has passed, so the next back
        // counts as a first again. A third back within 1 s finishes the activity.
        dict.onBackPressed();
        assertEquals("Please click the back button again to quit!", ShadowToast.getTextOfLatestToast());
        assertFalse(dict.isFinishing());
        ShadowLooper.idleMainLooper(2100, java.util.concurrent.TimeUnit.MILLISECONDS);
        dict.onBackPressed();
        assertFalse(dict.isFinishing());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        dict.onBackPressed();
        assertTrue(dict.isFinishing());
    }

    @Test
    public void everyScreenHandsItsRequestToItsBanner() {
        DictActivity dict = start();
        Class<?>[] screens = {JLPTListActivity.class, StrokeListActivity.class, RadicalListActivity.class, ItemListActivity.class};
        // Checks that the search screen, a detail and each list screen have a ColorDrawable
        // background on their adView after setup.
        assertTrue(dict.findViewById(R.id.adView).getBackground() instanceof ColorDrawable);
        assertTrue(detail(dict, "水").findViewById(R.id.adView).getBackground() instanceof ColorDrawable);
        for (Class<?> screen : screens) {
            // Each list screen is built on its own with no intent, so it must set up without
            // extras.
            View adView = Robolectric.buildActivity(screen.asSubclass(android.app.Activity.class)).setup().get().findViewById(R.id.adView);
            assertTrue(screen.getSimpleName(), adView.getBackground() instanceof ColorDrawable);
        }
    }
}
