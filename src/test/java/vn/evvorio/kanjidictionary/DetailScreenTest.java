/*
 * Opens the kanji detail screen (MainActivity) from a real search and checks its fields, sample
 * rows, component stepping, history, star toggle and stroke animation. The animation is checked by
 * rendering the DrawingPad into a bitmap and counting pixels of the stroke colour. Waiting uses
 * real time through runFor until the pad's pathindex returns to -1. Each test starts from a fresh
 * Global built by AppTest, so stars and history do not leak between tests.
 */
package vn.evvorio.kanjidictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import vn.evvorio.kanjidictionary.control.DrawingPad;
import vn.evvorio.kanjidictionary.data.Common;

/**
 * Native graphics make pad.draw paint real pixels, which strokePixels depends on to count
 * anything.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailScreenTest extends AppTest {

    /** How many pixels of the pad, left of x or from x on, the stroke colour covers. */
    static int[] strokePixels(DrawingPad pad, float split) {
        // The bitmap has the pad's laid-out size, so the pad must already be measured; the setup
        // in next() does that.
        Bitmap bitmap = Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), Bitmap.Config.ARGB_8888);
        pad.draw(new Canvas(bitmap));
        int[] count = new int[2];
        for (int x = 0; x < bitmap.getWidth(); x++)
            for (int y = 0; y < bitmap.getHeight(); y++)
                if (bitmap.getPixel(x, y) == 0xFFFF4500) count[x < split * bitmap.getWidth() ? 0 : 1]++;
        return count;
    }

    static void waitForAnimation(DrawingPad pad) throws InterruptedException {
        // Polls at most 100 times at 100 ms each, about 10 seconds of real time, and fails if
        // pathindex never reaches -1.
        for (int i = 0; i < 100 && pad.pathindex != -1; i++) runFor(100);
        assertEquals(-1, pad.pathindex);
    }

    @Test
    public void detailShowsTheKanjiWithSamplesAndAnimatesItsStrokes() throws Exception {
        MainActivity detail = detail(start(), "水");
        assertEquals("水", text(detail, R.id.detailKanji));
        assertEquals("water", text(detail, R.id.detailMean));
        assertEquals("4", text(detail, R.id.stroke));
        assertEquals("水", text(detail, R.id.radical));
        assertEquals("-", text(detail, R.id.component));
        assertEquals("みず; みず-", text(detail, R.id.kunyomi));
        assertEquals("スイ", text(detail, R.id.onyomi));
        assertEquals("N5", text(detail, R.id.txtJLPTLevel));
        LinearLayout samples = detail.findViewById(R.id.conSamples);
        // Expects at least two and at most eleven rows, and each row's sample text must contain
        // the kanji.
        assertTrue(samples.getChildCount() > 1 && samples.getChildCount() <= 11);
        for (int i = 0; i < samples.getChildCount(); i++) {
            assertTrue(((TextView) samples.getChildAt(i).findViewById(R.id.kanjisample)).getText().toString().contains("水"));
        }

        // Nothing in the stroke colour is drawn right after opening. After the animation ends,
        // more than 100 pixels are.
        assertEquals(0, strokePixels(detail.mDrawingPad, 1)[0]);
        waitForAnimation(detail.mDrawingPad);
        assertTrue(strokePixels(detail.mDrawingPad, 1)[0] > 100);
    }

    @Test
    public void sampleRowShowsItsKanjiAndEachOpensThatKanji() {
        MainActivity detail = detail(start(), "水");
        // Takes the child at index 1, whose sample is 雨水.
        LinearLayout sample = (LinearLayout) ((LinearLayout) detail.findViewById(R.id.conSamples)).getChildAt(1);
        assertEquals("雨水  [あまみず]", ((TextView) sample.findViewById(R.id.kanjisample)).getText().toString());
        // A sample row starts with its text shown and its per-kanji cells hidden, and one click
        // swaps them. The sample 雨水 has two characters, and the third cell stays hidden.
        assertFalse(shown(sample.findViewById(R.id.rowKanji)));
        sample.findViewById(R.id.rowSample).performClick();
        assertTrue(shown(sample.findViewById(R.id.rowKanji)));
        assertFalse(shown(sample.findViewById(R.id.rowSample)));
        assertFalse(shown(sample.findViewById(R.id.conK3)));
        TextView first = sample.findViewById(R.id.tvK1);
        assertEquals("雨", first.getText().toString());
        // Clicking a kanji cell reloads the same detail activity with that kanji, rather than
        // starting another screen.
        first.performClick();
        assertEquals("雨", text(detail, R.id.detailKanji));
    }

    @Test
    public void componentButtonsStepThroughThePartsAndDrawTheirStrokes() throws Exception {
        MainActivity detail = detail(start(), "時");
        assertEquals("日; 寺", text(detail, R.id.component));
        // Stepping from the whole kanji goes 日, then 寺, then wraps back to 時; stepping back from 時
        // gives 寺.
        detail.findViewById(R.id.btnComNext).performClick();
        assertEquals("日", text(detail, R.id.dispComponent));
        assertEquals("day; sun; Japan; counter for days", text(detail, R.id.dispComponentMean));
        waitForAnimation(detail.mDrawingPad);
        // With split 0.4, 日 must draw more than 50 pixels in the left 40% of the pad and none to
        // the right.
        int[] pixels = strokePixels(detail.mDrawingPad, 0.4f);
        assertTrue(pixels[0] > 50);
        assertEquals(0, pixels[1]);

        detail.findViewById(R.id.btnComNext).performClick();
        assertEquals("寺", text(detail, R.id.dispComponent));
        detail.findViewById(R.id.btnComNext).performClick();
        assertEquals("時", text(detail, R.id.dispComponent));
        detail.findViewById(R.id.btnComBack).performClick();
        assertEquals("寺", text(detail, R.id.dispComponent));
        // Clicking the shown component makes it the detail kanji, and clicking the radical field
        // then opens 寸.
        detail.findViewById(R.id.dispComponent).performClick();
        assertEquals("寺", text(detail, R.id.detailKanji));
        detail.findViewById(R.id.radical).performClick();
        assertEquals("寸", text(detail, R.id.detailKanji));
    }

    @Test
    public void elementTimerStepsToTheNextPartAfterTheAnimation() throws Exception {
        MainActivity detail = detail(start(), "休");
        // Polls up to 500 times at 20 ms each, about 10 seconds, for the element timer to leave
        // the whole kanji on its own.
        for (int i = 0; i < 500 && text(detail, R.id.dispComponent).equals("休"); i++) runFor(20);
        assertEquals("个(人)", text(detail, R.id.dispComponent));
        assertEquals(1, detail.mDrawingPad.elementindex);

        // The star list covers the screen and is closed again; the timer goes on from there.
        detail.findViewById(R.id.btnStarList).performClick();
        next(detail, ItemListActivity.class).finish();
        // Drives the detail through the lifecycle it goes through behind the star list. The timer
        // must still step from element 1 to 2 afterwards.
        lifecycle(detail).pause().stop().restart().start().resume();
        for (int i = 0; i < 500 && detail.mDrawingPad.elementindex == 1; i++) runFor(20);
        assertEquals(2, detail.mDrawingPad.elementindex);
    }

    @Test
    public void meaningWithNoSpaceInItsFirst60CharactersIsCutAt60() {
        DictActivity dict = start();
        // Each string is 80 characters with no space: 10 times 8 and 8 times 10. The full meaning
        // shows them whole, while the component line is cut to 60 characters plus "...".
        String wordMean = "time,hour,".repeat(8);
        String partMean = "day,sun,".repeat(10);
        // Field 6 of each KDICTSIZE-field record is the meaning the detail shows, so it is
        // overwritten before opening the detail.
        Global.share().mKanjiDict.set(Common.KDICTSIZE * Global.share().findByKanji("時") + 6, wordMean);
        Global.share().mKanjiDict.set(Common.KDICTSIZE * Global.share().findByKanji("日") + 6, partMean);
        MainActivity detail = detail(dict, "時");
        assertEquals(wordMean, text(detail, R.id.detailMean));
        assertEquals(wordMean.substring(0, 60) + "...", text(detail, R.id.dispComponentMean));
        detail.findViewById(R.id.btnComNext).performClick();
        assertEquals(partMean.substring(0, 60) + "...", text(detail, R.id.dispComponentMean));
    }

    @Test
    public void historyMovesBetweenVisitedKanji() {
        MainActivity detail = detail(start(), "時");
        // With one visited kanji both history buttons are hidden. After moving to 日 only Back
        // shows; after going back only Next shows.
        assertFalse(shown(detail.findViewById(R.id.btnGoBack)));
        assertFalse(shown(detail.findViewById(R.id.btnGoNext)));
        detail.findViewById(R.id.btnComNext).performClick();
        detail.findViewById(R.id.dispComponent).performClick();
        assertEquals("日", text(detail, R.id.detailKanji));
        assertTrue(shown(detail.findViewById(R.id.btnGoBack)));
        assertFalse(shown(detail.findViewById(R.id.btnGoNext)));

        detail.findViewById(R.id.btnGoBack).performClick();
        assertEquals("時", text(detail, R.id.detailKanji));
        assertFalse(shown(detail.findViewById(R.id.btnGoBack)));
        assertTrue(shown(detail.findViewById(R.id.btnGoNext)));

        detail.findViewById(R.id.btnGoNext).performClick();
        assertEquals("日", text(detail, R.id.detailKanji));
        assertFalse(shown(detail.findViewById(R.id.btnGoNext)));

        detail.findViewById(R.id.btnCatIcon).performClick();
        // The cat icon finishes the detail activity.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void starTogglesItsIconAndIsKeptAfterARestart() throws Exception {
        MainActivity detail = detail(start(), "水");
        ImageButton star = detail.findViewById(R.id.btnPlay);
        assertEquals(R.drawable.unknown, shadowOf(star.getDrawable()).getCreatedFromResId());
        star.performClick();
        assertEquals(R.drawable.known, shadowOf(star.getDrawable()).getCreatedFromResId());
        int water = Global.share().findByKanji("水");
        // STARREDLIST stores each starred index followed by ';'.
        assertEquals(water + ";", Global.getPreference("STARREDLIST", ""));

        // Resetting Global while keeping preferences makes it reload the stars, which proves the
        // star was saved.
        freshGlobal();
        detail = detail(start(), "水");
        star = detail.findViewById(R.id.btnPlay);
        assertEquals(R.drawable.known, shadowOf(star.getDrawable()).getCreatedFromResId());
        star.performClick();
        assertEquals(R.drawable.unknown, shadowOf(star.getDrawable()).getCreatedFromResId());
        // The default "-" separates a stored empty string from a missing key.
        assertEquals("", Global.getPreference("STARREDLIST", "-"));
    }
}
