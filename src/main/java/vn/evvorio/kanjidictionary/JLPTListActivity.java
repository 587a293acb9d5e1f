/*
 * Shows the kanji of one JLPT level in a grid, with five buttons that switch between N5 and N1.
 * Each switch refills the shared list in Global from a LevelKanjiList array, refreshes the grid
 * and highlights the chosen button. Tapping a kanji row stores its index in Global.wordindex and
 * opens MainActivity. A banner ad loads at the end of onCreate.
 */
package vn.evvorio.kanjidictionary;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import vn.evvorio.kanjidictionary.adapter.JLPTKanjiListAdapter;
import vn.evvorio.kanjidictionary.data.LevelKanjiList;
import vn.evvorio.kanjidictionary.model.StrokeKanjiListItem;

public class JLPTListActivity extends AppCompatActivity {

    GridView gridView;
    JLPTKanjiListAdapter jlptKanjiListAdapter;
    /**
     * 0..4 stands for N5..N1 and matches the order of the ids and titles arrays below.
     */
    int filtermode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_list);

        // Hide the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();

        gridView = (GridView) findViewById(R.id.gridStrokeKanji);
        jlptKanjiListAdapter = new JLPTKanjiListAdapter(this);
        gridView.setAdapter(jlptKanjiListAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Only type 0 rows are kanji; type 1 separator rows ignore taps. Grid positions
                // are assumed to match the shared list.
                if (Global.share().arrStrokeKanjiList.get(position).type == 0) {
                    int kanjiIndex = -1;
                    try {
                        // A kanji index that is not a number leaves -1, and the tap then does
                        // nothing.
                        kanjiIndex = Integer.parseInt(Global.share().arrStrokeKanjiList.get(position).kanjiIndex);
                    } catch (Exception e) {

                    }
                    if (kanjiIndex != -1) {
                        // MainActivity is not passed the choice in the intent; the shared
                        // wordindex carries it.
                        Global.share().wordindex = kanjiIndex;
                        Intent myIntent = new Intent(JLPTListActivity.this,
                                MainActivity.class);
                        startActivity(myIntent);
                    }
                }
            }
        });
        // First fill uses filtermode 0, so the screen opens on N5.
        initStrokeKanjiList();

        findViewById(R.id.btnN1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filtermode = 4;
                initStrokeKanjiList();
            }
        });

        findViewById(R.id.btnN2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filtermode = 3;
                initStrokeKanjiList();
            }
        });

        findViewById(R.id.btnN3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filtermode = 2;
                initStrokeKanjiList();
            }
        });

        findViewById(R.id.btnN4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filtermode = 1;
                initStrokeKanjiList();
            }
        });

        findViewById(R.id.btnN5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filtermode = 0;
                initStrokeKanjiList();
            }
        });

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private void initStrokeKanjiList() {
        // The shared list is emptied first so that levels do not pile up when the user switches.
        Global.share().arrStrokeKanjiList.clear();
        if (filtermode == 0)
            addToList(LevelKanjiList.dataN5);
        else
            if (filtermode == 1)
                addToList(LevelKanjiList.dataN4);
            else
                if(filtermode==2)
                    addToList(LevelKanjiList.dataN3);
                else
                    if(filtermode==3)
                        addToList(LevelKanjiList.dataN2);
                    else
                        addToList(LevelKanjiList.dataN1);

        jlptKanjiListAdapter.notifyDataSetChanged();
        // The adapter is set again and the selection is moved to 0, so the grid scrolls back to
        // the top for the new level.
        gridView.setAdapter(jlptKanjiListAdapter);
        gridView.setSelection(0);

        // Each button's position in ids matches its filtermode value, so only the active level is
        // highlighted.
        for(int i=0;i<5;i++){
            updateIcon(ids[i], i);
        }
    }
    private void addToList(String data[]){
        // The data is read in groups of three: label, a field that marks separators when empty,
        // and the kanji index as text. Leftover elements beyond a multiple of three are ignored.
        for(int i=0;i<data.length/3;i++){
            if(data[i*3+1].length()==0){
                // Separator row
                Global.share().arrStrokeKanjiList.add(new StrokeKanjiListItem(data[i*3],1,"0"));
            }else{
                // Kanji row: type 0, and the index string is parsed later in the click handler.
                Global.share().arrStrokeKanjiList.add(new StrokeKanjiListItem(data[i * 3], 0, data[i * 3 + 2]));
            }
        }
    }
    int ids[]={R.id.btnN5,R.id.btnN4,R.id.btnN3,R.id.btnN2,R.id.btnN1};
    String titles[]={"N5","N4","N3","N2","N1"};
    /**
     * Highlights the button for the active level and sets the title, for example "JLPT N3" when
     * index is 2. Other buttons get the normal background.
     */
    private void updateIcon(int id,int index){
        if(index==filtermode)
        {
            findViewById(id).setBackgroundResource(R.drawable.jlpt_roundbutton_highlight);
            ((TextView)findViewById(R.id.txtTitle)).setText("JLPT "+titles[index]);
        }
        else {
            findViewById(id).setBackgroundResource(R.drawable.jlpt_roundbutton);
        }
    }
}
