/*
 * Checks rules kept by Global and the search directly. These cover the sizes of the loaded tables,
 * how search results are weighted and ordered, level scope, limits on the saved star list,
 * recommendations by star level, and history when a new kanji is opened after going back.
 * Preferences set before Global is first used are what it loads, because AppTest clears the
 * singleton before each test.
 */
package vn.evvorio.kanjidictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import vn.evvorio.kanjidictionary.data.Common;
import vn.evvorio.kanjidictionary.data.KanjiElementDict;
import vn.evvorio.kanjidictionary.data.KanjiPathIndex;
import vn.evvorio.kanjidictionary.data.KanjiSampleIndex;
import vn.evvorio.kanjidictionary.model.RecommendationListItem;
import vn.evvorio.kanjidictionary.model.StarItem;

public class RulesTest extends AppTest {

    @Test
    public void loadersGiveEveryRecordItsFullFieldCount() {
        start();
        Global global = Global.share();
        // Each kanji has KDICTSIZE fields in the dictionary and 5 in the extra table.
        assertEquals(Common.KCOUNT * Common.KDICTSIZE, global.mKanjiDict.size());
        assertEquals(Common.KCOUNT * 5, global.mKanjiDictExtra.size());
        // The entry at KCOUNT, one past the last kanji, gives the sample count, and each sample
        // has KSAMPLESIZE fields.
        assertEquals(Common.KSAMPLESIZE * KanjiSampleIndex.data[Common.KCOUNT], global.mKanjiSample.size());
        // The last element and path index entries plus one give the record counts, with 4 fields
        // per element record.
        assertEquals(4 * (Integer.parseInt(KanjiElementDict.data[2 * Common.KCOUNT - 1]) + 1), global.mKanjiElement.size());
        assertEquals(Integer.parseInt(KanjiPathIndex.data[2 * Common.KCOUNT - 1]) + 1, global.mKanjiPath.size());
        for (int i = 0; i < Common.KCOUNT; i++) {
            // Field 0 of record i is its kanji, and findByKanji must map it back to i.
            assertEquals(i, global.findByKanji(global.getKanjiDictItem(i, 0)));
            // Field 1 of each kanji's first element record holds that kanji's own index.
            assertEquals(String.valueOf(i), global.mKanjiElement.get(4 * Integer.parseInt(KanjiElementDict.data[2 * i]) + 1));
        }
        // A record with no level reads as level 1.
        assertEquals("1", global.getKanjiDictExtraItem(Common.KCOUNT - 1, 4));
    }

    @Test
    public void searchKeepsEachFieldsBestSegmentScoreAndRanksByTheSum() {
        DictActivity dict = start();
        search(dict, "WATER");
        List<String> kanji = kanjiOf(dict.dictResItems);
        assertTrue(dict.dictResItems.get(kanji.indexOf("水")).weight >= 1000);
        assertEquals(10, dict.dictResItems.get(kanji.indexOf("冫")).weight % 100);
        assertEquals(1, dict.dictResItems.get(kanji.indexOf("湯")).weight % 10);
        // Results are ordered by weight from high to low, and ties go by dictionary index from low
        // to high.
        for (int i = 1; i < dict.dictResItems.size(); i++) {
            DictActivity.DictResItem before = dict.dictResItems.get(i - 1), after = dict.dictResItems.get(i);
            assertTrue(before.weight > after.weight || before.weight == after.weight && before.index < after.index);
        }

        search(dict, "寺");
        // The matched component is wrapped in a red font tag inside matchString.
        assertTrue(kanji(dict, "時").matchString.contains("日; <font color='red'>寺</font>"));
        search(dict, "wednesday");
        // English meanings of sample words are searched too and reported in matchfield and
        // matchString.
        assertTrue(kanji(dict, "曜").matchfield.contains(99));
        assertTrue(kanji(dict, "曜").matchString.contains("水曜［すいよう］<font color='red'>Wednesday</font>"));
    }

    static DictActivity.DictResItem kanji(DictActivity dict, String kanji) {
        return dict.dictResItems.get(kanjiOf(dict.dictResItems).indexOf(kanji));
    }

    @Test
    public void scopeKeepsOnlyTheChosenLevels() {
        // The bit with value 4 alone keeps only N3, the same bit SearchScreenTest checks on the N3
        // box.
        Global.setPreference("ScopeMode", 4);
        DictActivity dict = start();
        search(dict, "ka");
        assertFalse(dict.dictResItems.isEmpty());
        for (DictActivity.DictResItem item : dict.dictResItems) assertEquals("N3", item.level);
    }

    static List<Integer> stars() {
        List<Integer> values = new ArrayList<>();
        for (StarItem star : Global.share().arrStarredKanji) values.add(star.value);
        return values;
    }

    @Test
    public void starListIsSavedNewestFirstAtMost500AndDropsBadIds() throws Exception {
        // Of these ids, "x" is not a number, -1 is negative and 2309 equals KCOUNT, so only 7 and
        // 12 are kept, in their saved order.
        Global.setPreference("STARREDLIST", "7;x;-1;2309;12;");
        assertEquals(Arrays.asList(7, 12), stars());
        // A new star goes to the front, and unstarring removes it wherever it is.
        Global.share().toggleStarKanji(30);
        assertEquals("30;7;12;", Global.getPreference("STARREDLIST", ""));
        Global.share().toggleStarKanji(7);
        assertEquals("30;12;", Global.getPreference("STARREDLIST", ""));

        // Adding 600 stars on top of 2 keeps only the 500 newest, with 699 first.
        for (int i = 100; i < 700; i++) Global.share().toggleStarKanji(i);
        String[] saved = Global.getPreference("STARREDLIST", "").split(";");
        assertEquals(500, saved.length);
        assertEquals("699", saved[0]);
        // Reloading from preferences gives back the same 500 in the same order.
        freshGlobal();
        assertEquals(500, stars().size());
        assertEquals(Integer.valueOf(699), stars().get(0));
    }

    static void assertRecommendedLevels(String... levels) {
        assertEquals(20, Global.share().arrRecommendationKanjiList.size());
        for (RecommendationListItem item : Global.share().arrRecommendationKanjiList) {
            assertTrue(Arrays.asList(levels).contains(Global.share().getKanjiDictExtraItem(item.kanjiIndex, 4)));
        }
    }

    @Test
    public void recommendationsFollowTheAverageLevelOfTheStars() {
        start();
        // Each later pair of toggles unstars the earlier picks, so only the new star's level
        // guides the recommendations.
        Global.share().toggleStarKanji(300);
        Global.share().toggleStarKanji(100);
        assertRecommendedLevels("4", "3");
        Global.share().toggleStarKanji(100);
        Global.share().toggleStarKanji(300);
        Global.share().toggleStarKanji(700);
        assertRecommendedLevels("3", "2");
        Global.share().toggleStarKanji(700);
        Global.share().toggleStarKanji(1000);
        assertRecommendedLevels("2", "1");
    }

    @Test
    public void goingToAKanjiAfterGoingBackKeepsTheKanjiAhead() {
        MainActivity detail = detail(start(), "時");
        detail.findViewById(R.id.btnComNext).performClick();
        detail.findViewById(R.id.dispComponent).performClick();
        detail.findViewById(R.id.btnGoBack).performClick();
        // Going back to 時 and then opening 寺 keeps 日 ahead in the history. Two Backs from 日 then
        // reach 時 by way of 寺.
        detail.findViewById(R.id.btnComBack).performClick();
        detail.findViewById(R.id.dispComponent).performClick();
        assertEquals("寺", text(detail, R.id.detailKanji));
        assertTrue(shown(detail.findViewById(R.id.btnGoNext)));
        detail.findViewById(R.id.btnGoNext).performClick();
        assertEquals("日", text(detail, R.id.detailKanji));
        detail.findViewById(R.id.btnGoBack).performClick();
        detail.findViewById(R.id.btnGoBack).performClick();
        assertEquals("時", text(detail, R.id.detailKanji));
    }
}
