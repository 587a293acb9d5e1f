/*
 * Lists radicals beside a grid of RadicalKanjiList entries, filtered by the chosen radical, and
 * tapping a grid entry opens MainActivity for that kanji. The grid's rows come from
 * Global.share().arrRadicalKanjiList. initRadicalKanjiList rebuilds that list and the grid click
 * reads it by position, so both depend on the same order. A kanji is opened by setting
 * Global.share().wordindex before starting MainActivity, which reads that field when it is
 * created.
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

import vn.evvorio.kanjidictionary.adapter.RadicalKanjiListAdapter;
import vn.evvorio.kanjidictionary.adapter.RadicalListAdapter;
import vn.evvorio.kanjidictionary.data.RadicalKanjiList;
import vn.evvorio.kanjidictionary.data.RadicalList;
import vn.evvorio.kanjidictionary.model.StrokeKanjiListItem;

public class RadicalListActivity extends AppCompatActivity {

    GridView gridView;
    RadicalKanjiListAdapter radicalKanjiListAdapter;

    /**
     * Position tapped in the radical list. 0 shows every entry, and any other value selects a pair
     * in RadicalList.data.
     */
    int filtermode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radical_list);

        // hide status bar
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();

        ListView listRadicals = (ListView)findViewById(R.id.listRadicals);
        RadicalListAdapter radicalListAdapter = new RadicalListAdapter(this);
        listRadicals.setAdapter(radicalListAdapter);
        listRadicals.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rebuilds the shared list for the new radical, then sets the adapter again and
                // selects position 0 so the grid shows the new list from the top.
                filtermode = position;
                initRadicalKanjiList();
                gridView.setAdapter(radicalKanjiListAdapter);
                gridView.setSelection(0);
            }
        });

        gridView = (GridView)findViewById(R.id.gridStrokeKanji);
        radicalKanjiListAdapter = new RadicalKanjiListAdapter(this);
        gridView.setAdapter(radicalKanjiListAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Index text that does not parse as an integer leaves -1, and the tap does
                // nothing.
                int kanjiIndex = -1;
                try {
                    kanjiIndex = Integer.parseInt(Global.share().arrRadicalKanjiList.get(position).kanjiIndex);
                } catch (Exception e) {
                    // nothing todo
                }

                // wordindex must be set before startActivity, because MainActivity reads it in
                // onCreate.
                if (kanjiIndex != -1) {
                    // go to detail
                    Global.share().wordindex = kanjiIndex;
                    Intent myIntent = new Intent(RadicalListActivity.this, MainActivity.class);
                    RadicalListActivity.this.startActivity(myIntent);
                }
            }
        });

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        initRadicalKanjiList();

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * RadicalKanjiList.data is read as triples of display text, radical key and kanji index
     * string. An empty key gives an item of type 1, and any other key gives type 0.
     */
    private void initRadicalKanjiList(){
        Global.share().arrRadicalKanjiList.clear();

        if (filtermode == 0) {
            for(int i = 0; i < RadicalKanjiList.data.length/3; i ++) {
                if (RadicalKanjiList.data[i*3+1].length()==0) {
                    Global.share().arrRadicalKanjiList.add(new StrokeKanjiListItem(RadicalKanjiList.data[i * 3], 1, RadicalKanjiList.data[i * 3 + 2]));
                } else {
                    Global.share().arrRadicalKanjiList.add(new StrokeKanjiListItem(RadicalKanjiList.data[i*3], 0, RadicalKanjiList.data[i*3+2]));
                }
            }

            ((TextView)findViewById(R.id.txtTitle)).setText("Radical: ALL ");
        } else {
            // RadicalList.data is read as pairs of radical and meaning, so position 3 reads
            // entries 6 and 7.
            String radical = RadicalList.data[filtermode*2];
            String radical_mean = RadicalList.data[filtermode*2+1];

            for(int i = 0; i < RadicalKanjiList.data.length/3; i ++) {
                // The filtered list keeps any entry whose own text is the radical and whose key is
                // empty, as type 1, plus every entry whose key equals the radical, as type 0.
                if (RadicalKanjiList.data[i*3+1].length()==0 && RadicalKanjiList.data[i*3].compareTo(radical) == 0) {
                    Global.share().arrRadicalKanjiList.add(new StrokeKanjiListItem(RadicalKanjiList.data[i * 3], 1, RadicalKanjiList.data[i * 3 + 2]));
                } else if (RadicalKanjiList.data[i * 3 + 1].compareTo(radical) == 0) {
                    Global.share().arrRadicalKanjiList.add(new StrokeKanjiListItem(RadicalKanjiList.data[i*3], 0, RadicalKanjiList.data[i * 3 + 2]));
                }
            }

            ((TextView)findViewById(R.id.txtTitle)).setText("Radical: " + radical + " (" + radical_mean + ")");
        }

        // Tells the grid that the shared list it shows has changed.
        radicalKanjiListAdapter.notifyDataSetChanged();
    }
}
