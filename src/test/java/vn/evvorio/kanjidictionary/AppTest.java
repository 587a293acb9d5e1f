package vn.evvorio.kanjidictionary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Starts the app as a user does, from a fresh Global, and stops the detail screens' timers after. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private final Map<Activity, ActivityController<?>> started = new LinkedHashMap<>();

    @Before
    public void freshGlobal() throws Exception {
        Field instance = Global.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void stopTimers() {
        for (Activity activity : started.keySet()) {
            if (!(activity instanceof MainActivity)) continue;
            ((MainActivity) activity).stopElementTimer();
            ((MainActivity) activity).mDrawingPad.stoptimertask();
        }
    }

    DictActivity start() {
        return Robolectric.buildActivity(DictActivity.class).setup().get();
    }

    /** Types the word and presses the keyboard's search action. */
    static void search(DictActivity dict, String word) {
        TextView box = dict.findViewById(R.id.txtSearchWord);
        box.setText(word);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    static List<String> kanjiOf(List<DictActivity.DictResItem> results) {
        List<String> kanji = new ArrayList<>();
        for (DictActivity.DictResItem item : results) kanji.add(item.kanji);
        return kanji;
    }

    /** The activity that `from` started last, started in turn. */
    <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        T activity = controller.get();
        started.put(activity, controller);
        return activity;
    }

    /** Moves a screen that next() started through its lifecycle. */
    @SuppressWarnings("unchecked")
    <T extends Activity> ActivityController<T> lifecycle(T activity) {
        return (ActivityController<T>) started.get(activity);
    }

    /** Searches the kanji and taps its result row, as a user opens a detail. */
    MainActivity detail(DictActivity dict, String kanji) {
        search(dict, kanji);
        ListView list = dict.findViewById(R.id.lstSearchResult);
        shadowOf(list).performItemClick(kanjiOf(dict.dictResItems).indexOf(kanji));
        return next(dict, MainActivity.class);
    }

    /** Lets the timers run for real time, handling what they post on the main thread. */
    static void runFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
