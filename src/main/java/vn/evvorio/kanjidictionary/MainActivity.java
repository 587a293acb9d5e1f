/*
 * Shows the kanji whose position is in Global.share().wordindex: its dictionary fields, up to
 * eleven sample rows, a star toggle, and a DrawingPad that animates the kanji one component at a
 * time. Tapping the shown component or the radical, and goToKanjiDetail, all follow the same
 * steps: set wordindex, record it in the back/forward history list, refresh the history buttons,
 * then call initData(true). initData(true) reinitialises the pad and restarts the component timer.
 * That java.util.Timer ticks once a second and posts a check to the main thread through the
 * Handler, which moves to the next component whenever the pad's pathindex is -1. onStop cancels
 * the timer and onStart starts it again.
 */
package vn.evvorio.kanjidictionary;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import vn.evvorio.kanjidictionary.control.DrawingPad;
import vn.evvorio.kanjidictionary.control.comSampleItem;
import vn.evvorio.kanjidictionary.data.Common;
import vn.evvorio.kanjidictionary.data.KanjiSampleIndex;
import vn.evvorio.kanjidictionary.myfont.fontTextView;

public class MainActivity extends AppCompatActivity {

    /**
     * Stroke animation view. Its elementindex, elementCount, elmentindex_st and pathindex fields
     * are read here to step through components, and it is reinitialised with the current wordindex
     * on every change.
     */
    DrawingPad mDrawingPad;
    ImageButton btn_play;

    /**
     * At most one timer is kept: startElementTime cancels any earlier one before creating a new
     * one, and stopElementTimer sets this back to null.
     */
    private Timer mTimer;
    TimerTask mTimerTask;

    /**
     * Text of the component currently shown in dispComponent. Tapping that view opens this kanji
     * only when the text is a single character.
     */
    String curDisComponent = "";

    /**
     * Visited word indexes in visit order, with history_now pointing at the entry on screen. The
     * first entry is added in onCreate after the first initData.
     */
    ArrayList<Integer> history = new ArrayList<Integer>();
    int history_now = 0;

    /**
     * Created with the activity on the main thread, so Runnables posted to it from the Timer's
     * background thread run on the UI thread, where views and the pad can be changed.
     */
    final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // hide status bar
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();

        mDrawingPad = (DrawingPad) findViewById(R.id.drawingpad);
        btn_play = (ImageButton)findViewById(R.id.btnPlay);
        btn_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the star flag for the shown kanji, then redraws the button so its icon
                // matches the new state.
                Global.share().toggleStarKanji(Global.share().wordindex);
                updatePlayIcon();
            }
        });

        findViewById(R.id.btnComBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeElement(false);
            }
        });
        findViewById(R.id.btnComNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeElement(true);
            }
        });

        findViewById(R.id.btnStarList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(MainActivity.this, ItemListActivity.class);
                MainActivity.this.startActivity(myIntent);
            }
        });

        findViewById(R.id.btnCatIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves this screen as if Back were pressed.
                MainActivity.this.onBackPressed();
            }
        });

        findViewById(R.id.dispComponent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only single-character text is looked up, so a tap on longer or empty text does
                // nothing.
                if (curDisComponent.length() == 1) {
                    // go to the index of this kanji
                    int newindex = Global.share().findByKanji(curDisComponent);
                    // A negative result (not found) or the kanji already on screen leaves the
                    // history and the screen unchanged.
                    if (newindex >= 0 && Global.share().wordindex != newindex) {
                        // go to the index
                        Global.share().wordindex = newindex;
                        // The new entry goes right after the current one, and any later entries
                        // are kept behind it. Example: history [A, B, C] at position 0, opening D
                        // gives [A, D, B, C] at position 1. The else branch appends when
                        // history_now is past the end.
                        if (history_now < history.size()) {
                            history_now = history_now + 1;
                            history.add(history_now, Global.share().wordindex);
                        } else {
                            history.add(Global.share().wordindex);
                            history_now = history.size() - 1;
                        }
                        updateHistoryIcon();
                        initData(true);
                    }
                }
            }
        });

        findViewById(R.id.radical).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The radical text that initData put on screen is the lookup key, with the same
                // rules as the component tap.
                String kanji_radical = ((TextView)findViewById(R.id.radical)).getText().toString();
                if (kanji_radical.length() == 1) {
                    // go to the index of this kanji
                    int newindex = Global.share().findByKanji(kanji_radical);
                    if (newindex >= 0 && Global.share().wordindex != newindex) {
                        // go to the index
                        Global.share().wordindex = newindex;
                        if (history_now < history.size()) {
                            history_now = history_now + 1;
                            history.add(history_now, Global.share().wordindex);
                        } else {
                            history.add(Global.share().wordindex);
                            history_now = history.size() - 1;
                        }
                        updateHistoryIcon();
                        initData(true);
                    }
                }
            }
        });

        findViewById(R.id.btnGoBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back works from any position above 0 and shows the entry before the current one
                // without changing the list.
                if (history_now > 0 && history.size() > history_now) {
                    // go back
                    Global.share().wordindex = history.get(history_now - 1);
                    history_now = history_now - 1;
                    updateHistoryIcon();
                    initData(true);
                }
            }
        });

        findViewById(R.id.btnGoNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forward works only while an entry exists after the current position.
                if (history_now >= 0 && history_now < history.size() - 1) {
                    // go next
                    Global.share().wordindex = history.get(history_now + 1);
                    history_now = history_now + 1;
                    updateHistoryIcon();
                    initData(true);
                }
            }
        });

        // Fills the screen and starts the pad and the component timer before the first history
        // entry is recorded, so the list starts with the wordindex that was set when this screen
        // opened.
        initData(true);

        // History starts with one entry at position 0, so both history buttons start hidden.
        history.add( Global.share().wordindex );
        history_now = 0;
        updateHistoryIcon();

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Runs the same navigation steps as the component and radical taps, for callers outside this
     * class. Text of any length other than one is ignored.
     */
    public void goToKanjiDetail(String kanji) {
        if (kanji.length() == 1) {
            // go to the index of this kanji
            int newindex = Global.share().findByKanji(kanji);
            if (newindex >= 0 && Global.share().wordindex != newindex) {
                // go to the index
                Global.share().wordindex = newindex;
                if (history_now < history.size()) {
                    history_now = history_now + 1;
                    history.add(history_now, Global.share().wordindex);
                } else {
                    history.add(Global.share().wordindex);
                    history_now = history.size() - 1;
                }
                updateHistoryIcon();
                initData(true);
            }
        }
    }

    /**
     * cancel stops future runs and purge removes the cancelled tasks from the timer's queue. The
     * method does nothing when no timer exists.
     */
    public void stopElementTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

    /**
     * Each tick runs off the main thread, so it only posts work to the handler. The posted check
     * calls changeElement(true) only while the pad's pathindex is -1.
     */
    void startElementTime(){
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mDrawingPad.pathindex == -1) {
                            changeElement(true);
                        }
                    }
                });
            }
        };

        // The new task is built first, then any running timer is stopped, so calling this twice,
        // as onCreate and onStart do, still leaves a single timer.
        stopElementTimer();

        mTimer = new Timer();
        // First tick after 100 ms, then one every 1000 ms until the timer is cancelled.
        mTimer.schedule(mTimerTask, 100, 1000);
    }

    /**
     * Steps the component index forward or back with wrap-around until it reaches a component that
     * maps to at least one valid kanji, then shows that component and restarts the pad at it.
     * Example: with elementCount 3, moving forward from 2 goes to 0, and moving back from 0 goes
     * to 2.
     */
    void changeElement(boolean next) {
        int curElementIndex = mDrawingPad.elementindex;
        boolean valid = false;
        do {
            // cal element index
            if ( next ) {
                if (curElementIndex < mDrawingPad.elementCount - 1 ) {
                    curElementIndex ++;
                } else {
                    curElementIndex = 0;
                }
            } else {
                if ( curElementIndex > 0) {
                    curElementIndex --;
                } else {
                    curElementIndex = mDrawingPad.elementCount - 1;
                }
            }

            // Display
            String ekanji = "";
            String okanji = "";
            String ekanji_mean = "";
            String okanji_mean = "";
            // mKanjiElement holds four strings per component, counted from the pad's
            // elmentindex_st, and the strings at offsets 1 and 2 each hold a kanji index. Example:
            // elmentindex_st 10 and component 2 read positions 49 and 50.
            int e_index = (mDrawingPad.elmentindex_st + curElementIndex)*4+1;
            if (e_index >= 0 && e_index < Global.share().mKanjiElement.size()) {
                String tmp = Global.share().mKanjiElement.get(e_index);
                // The text -1 means no kanji. Any other value must parse as an integer from 0 to
                // Common.KCOUNT - 1, or this side stays empty.
                if (tmp.compareTo("-1")!=0) {
                    int ekanji_index = Integer.parseInt(tmp);
                    if (ekanji_index >= 0 && ekanji_index < Common.KCOUNT) {
                        ekanji = Global.share().getKanjiDictItem(ekanji_index, 0);
                        ekanji_mean = Global.share().getKanjiDictItem(ekanji_index, 6);
                    }
                }
            }
            int o_index = (mDrawingPad.elmentindex_st + curElementIndex)*4+2;
            if (o_index >= 0 && o_index < Global.share().mKanjiElement.size()) {
                String tmp = Global.share().mKanjiElement.get(o_index);
                if (tmp.compareTo("-1")!=0) {
                    int okanji_index = Integer.parseInt(tmp);
                    if (okanji_index >= 0 && okanji_index < Common.KCOUNT) {
                        okanji = Global.share().getKanjiDictItem(okanji_index, 0);
                        okanji_mean = Global.share().getKanjiDictItem(okanji_index, 6);
                    }
                }
            }

            // A component with neither kanji stays invalid, so the loop moves on to the next one.
            if (ekanji.length() > 0 || okanji.length() > 0) {
                valid = true;

                // string
                String kan = "";
                // With both kanji present the label reads e(o): the offset-1 kanji, followed by
                // the offset-2 kanji in brackets.
                if (ekanji.length() > 0 && okanji.length() > 0) {
                    kan = ekanji + "(" + okanji + ")";
                } else {
                    if (ekanji.length() > 0) {
                        kan = ekanji;
                    } else if (okanji.length() > 0) {
                        kan = okanji;
                    } else {
                        valid = false;
                    }
                }
                // The offset-1 kanji is used for the tap target and the meaning. The offset-2
                // kanji is used only when the first is empty.
                if (ekanji.length() > 0) {
                    curDisComponent = ekanji;
                } else {
                    curDisComponent = okanji;
                }

                String mean = "";
                if (ekanji.length() > 0) {
                    mean = ekanji_mean;
                } else {
                    mean = okanji_mean;
                }

                // A meaning longer than 60 characters is cut at the last space at or before index
                // 60, or at 60 when there is none. Example: with spaces at 55 and 62, the first 55
                // characters are kept and "..." is added.
                if (mean.length() > 60) {
                    int lastindex = mean.lastIndexOf(' ', 60);
                    mean = mean.substring(0, lastindex < 0 ? 60 : lastindex)+"...";
                }

                ((fontTextView)findViewById(R.id.dispComponent)).setText(kan);
                ((TextView)findViewById(R.id.dispComponentMean)).setText(mean);
            }
        } while(!valid);

        // refresh draw
        mDrawingPad.initData( Global.share().wordindex );
        // The pad is first reinitialised for the current kanji, then moved to the chosen
        // component, then its animation is started, the same order initData uses with component 0.
        mDrawingPad.setElementindex(curElementIndex);
        mDrawingPad.startTimer();
    }

    /**
     * Fills every detail view for the current wordindex. With redraw true it also restarts the pad
     * at component 0 and restarts the component timer. onStart passes false, which refreshes only
     * the texts, the samples and the star icon.
     */
    void initData(boolean redraw){
        if (redraw) {
            mDrawingPad.initData(Global.share().wordindex);
            mDrawingPad.setElementindex(0);
            mDrawingPad.startTimer();

            startElementTime();
        }

        String strKANJI = "";
        String strSTROKE = "";
        String strRADICAL = "";
        String strCOMPONENT = "";
        String strHIRA = "";
        String strKATA = "";
        String strMean = "";
        String strLEVEL = "";

        strKANJI = Global.share().getKanjiDictItem(Global.share().wordindex, 0);
        strSTROKE = Global.share().getKanjiDictItem(Global.share().wordindex, 1);
        strRADICAL = Global.share().getKanjiDictItem(Global.share().wordindex, 2);
        strCOMPONENT = Global.share().getKanjiDictItem(Global.share().wordindex, 3);

        // The reading source depends on GanaMode: 0 uses dictionary columns 4 and 5, and any other
        // value uses extra columns 3 and 1.
        if (Global.share().GanaMode == 0) {
            strHIRA = Global.share().getKanjiDictItem(Global.share().wordindex, 4);
            strKATA = Global.share().getKanjiDictItem(Global.share().wordindex, 5);
        } else {
            strHIRA = Global.share().getKanjiDictExtraItem(Global.share().wordindex, 3);
            strKATA = Global.share().getKanjiDictExtraItem(Global.share().wordindex, 1);
        }

        strMean = Global.share().getKanjiDictItem(Global.share().wordindex, 6);

        // detailMean gets the full meaning. Only the component label gets the shortened text, cut
        // by the same 60-character rule as in changeElement.
        String mean = strMean;
        if (mean.length() > 60) {
            int lastindex = mean.lastIndexOf(' ', 60);
            mean = mean.substring(0, lastindex < 0 ? 60 : lastindex)+"...";
        }

        // The level text is N followed by extra column 4, so a value of 3 shows N3.
        strLEVEL = "N"+Global.share().getKanjiDictExtraItem(Global.share().wordindex, 4);

        ((ScrollView) findViewById(R.id.scrollMean)).scrollTo(0,0);
        ((TextView) findViewById(R.id.detailKanji)).setText(strKANJI);
        ((TextView) findViewById(R.id.detailMean)).setText(strMean);
        ((TextView) findViewById(R.id.stroke)).setText(strSTROKE);
        ((TextView) findViewById(R.id.radical)).setText(strRADICAL);
        ((TextView) findViewById(R.id.component)).setText(strCOMPONENT);
        ((TextView) findViewById(R.id.kunyomi)).setText(strHIRA);
        ((TextView) findViewById(R.id.onyomi)).setText(strKATA);
        ((fontTextView)findViewById(R.id.dispComponent)).setText(strKANJI);
        ((TextView)findViewById(R.id.dispComponentMean)).setText(mean);
        ((TextView)findViewById(R.id.txtJLPTLevel)).setText(strLEVEL);

        // KanjiSampleIndex.data holds each kanji's first sample row, and its rows end one before
        // the next kanji's first row. Example: starts of 20 and 24 give rows 20 to 23. The last
        // kanji has no next start, so st becomes -1 and no sample rows are built.
        int st = KanjiSampleIndex.data[Global.share().wordindex];
        int en = -1;
        if (Global.share().wordindex+1 < KanjiSampleIndex.data.length) {
            en = KanjiSampleIndex.data[Global.share().wordindex + 1] - 1;
        } else {
            st = -1;
        }
        if (st != -1) {
            LinearLayout.LayoutParams lp;
            lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            comSampleItem m;
            LinearLayout con = (LinearLayout)findViewById(R.id.conSamples);
            // Rows from the previous kanji are removed before the new ones are added.
            con.removeAllViews();
            // The condition (i - st) <= 10 caps the list at eleven rows, offsets 0 through 10.
            for(int i = st; i <= en && (i-st) <= 10; i++) {
                String s0 = Global.share().getKanjiSampleItem(i, 0);
                String s1 = Global.share().getKanjiSampleItem(i, 1);
                String s2 = Global.share().getKanjiSampleItem(i, 2);

                // Rows whose first two fields are both blank are skipped. Numbering still uses i -
                // st + 1, so a skipped row leaves a gap in the numbers.
                if (s0.trim().length() == 0 && s1.trim().length() == 0) continue;

                m = new comSampleItem(this);
                m.setContent("" + (i-st+1), s0, s1, s2);

                con.addView(m, lp);
            }
        }

        updatePlayIcon();
    }

    /**
     * The icon shows the star state stored in Global for the current kanji.
     */
    void updatePlayIcon() {
        if (Global.share().getStarKanji(Global.share().wordindex)) {
            btn_play.setImageResource(R.drawable.known);
        } else {
            btn_play.setImageResource(R.drawable.unknown);
        }
    }

    /**
     * Back is hidden at the first entry. Next is shown only while entries remain after
     * history_now.
     */
    void updateHistoryIcon(){
        if (history_now == 0) {
            findViewById(R.id.btnGoBack).setVisibility(View.GONE);
        } else {
            findViewById(R.id.btnGoBack).setVisibility(View.VISIBLE);
        }
        if (history_now < history.size()-1) {
            findViewById(R.id.btnGoNext).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.btnGoNext).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Refreshes the texts and the star icon after another screen, such as the star list, has
        // been on top, and restarts the component timer that onStop stopped.
        initData(false);
        startElementTime();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stops the component timer so no ticks run while the screen is not visible. onStart
        // restarts it.
        stopElementTimer();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button acts like Back.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
