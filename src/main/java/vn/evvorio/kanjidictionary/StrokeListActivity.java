/*
 * Lists stroke counts beside a grid of StrokeKanjiList entries for the chosen count, and tapping a
 * kanji in the grid opens MainActivity for it. The grid's rows come from
 * Global.share().arrStrokeKanjiList. initStrokeKanjiList rebuilds that list and the grid click
 * reads it by position. Items of type 1, such as the inserted title, are never opened. A type 0
 * item opens its kanji by setting Global.share().wordindex before starting MainActivity.
 */
package vn.evvorio.kanjidictionary;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import vn.evvorio.kanjidictionary.adapter.StrokeKanjiListAdapter;
import vn.evvorio.kanjidictionary.adapter.StrokeListAdapter;
import vn.evvorio.kanjidictionary.data.StrokeKanjiList;
import vn.evvorio.kanjidictionary.data.StrokeList;
import vn.evvorio.kanjidictionary.model.StrokeKanjiListItem;

public class StrokeListActivity extends AppCompatActivity {

    GridView gridView;
    StrokeKanjiListAdapter strokeKanjiListAdapter;

    /**
     * Position tapped in the stroke list. 0 shows all entries, and any other value indexes
     * StrokeList.data directly.
     */
    int filtermode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stroke_list);

        // hide status bar
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();

        ListView listStrokes = (ListView)findViewById(R.id.listStrokes);
        StrokeListAdapter strokeListAdapter = new StrokeListAdapter(this);
        listStrokes.setAdapter(strokeListAdapter);
        listStrokes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sets the new filter, rebuilds the list, sets the adapter again and selects
                // position 0 so the grid starts at the first item.
                filtermode = position;
                initStrokeKanjiList();
                gridView.setAdapter(strokeKanjiListAdapter);
                gridView.setSelection(0);
            }
        });

        gridView = (GridView)findViewById(R.id.gridStrokeKanji);
        strokeKanjiListAdapter = new StrokeKanjiListAdapter(this);
        gridView.setAdapter(strokeKanjiListAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only type 0 entries open. The title item is inserted with index text 0, which
                // would otherwise open kanji 0.
                if (Global.share().arrStrokeKanjiList.get(position).type == 0) {
                    int kanjiIndex = -1;
                    try {
                        // Index text that does not parse as an integer leaves -1, and nothing
                        // opens.
                        kanjiIndex = Integer.parseInt(Global.share().arrStrokeKanjiList.get(position).kanjiIndex);
                    } catch (Exception e) {
                        // nothing todo
                    }

                    if (kanjiIndex != -1) {
                        // go to detail
                        Global.share().wordindex = kanjiIndex;
                        Intent myIntent = new Intent(StrokeListActivity.this, MainActivity.class);
                        StrokeListActivity.this.startActivity(myIntent);
                    }
                }
            }
        });

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        initStrokeKanjiList();

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * StrokeKanjiList.data is read as triples of display text, stroke key and kanji index string.
     * In the full list an empty key marks a type 1 item.
     */
    private void initStrokeKanjiList(){
        Global.share().arrStrokeKanjiList.clear();

        if (filtermode == 0) {
            for(int i = 0; i < StrokeKanjiList.data.length/3; i ++) {
                if (StrokeKanjiList.data[i*3+1].length()==0) {
                    Global.share().arrStrokeKanjiList.add(new StrokeKanjiListItem(StrokeKanjiList.data[i * 3], 1, StrokeKanjiList.data[i * 3 + 2]));
                } else {
                    Global.share().arrStrokeKanjiList.add(new StrokeKanjiListItem(StrokeKanjiList.data[i*3], 0, StrokeKanjiList.data[i*3+2]));
                }
            }
            ((TextView)findViewById(R.id.txtTitle)).setText("Stroke: ALL ");
        } else {
            String stroke = StrokeList.data[filtermode];
            // The filtered list begins with one type 1 item holding the stroke text. Every entry
            // whose key equals that text follows as type 0, and entries with empty keys are left
            // out.
            Global.share().arrStrokeKanjiList.add(new StrokeKanjiListItem(stroke, 1, "0")); // Insert Title

            for(int i = 0; i < StrokeKanjiList.data.length/3; i ++) {
                if (StrokeKanjiList.data[i*3+1].compareTo(stroke) == 0) {
                    Global.share().arrStrokeKanjiList.add(new StrokeKanjiListItem(StrokeKanjiList.data[i * 3], 0, StrokeKanjiList.data[i * 3 + 2]));
                }
            }
            ((TextView)findViewById(R.id.txtTitle)).setText("Stroke: " + stroke);
        }

        // Tells the grid that the shared list it shows has changed.
        strokeKanjiListAdapter.notifyDataSetChanged();
    }
}
