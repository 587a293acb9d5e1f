/*
 * Shows the starred kanji in a full-screen grid whose rows come from ItemListAdapter. Tapping a
 * cell stores that star's value in Global.share().wordindex and then starts MainActivity. The
 * detail screen gets its kanji only through that shared field. onResume refreshes the adapter so
 * the grid reflects stars changed on other screens. The back button and a banner ad complete the
 * screen.
 */
package vn.evvorio.kanjidictionary;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import vn.evvorio.kanjidictionary.adapter.ItemListAdapter;

/**
 * Grid of the starred kanji, newest first, as Global.share().arrStarredKanji holds them.
 */
public class ItemListActivity extends AppCompatActivity {

    /**
     * Kept as a field so onResume can refresh it; onCreate always runs before onResume, so it is
     * set by then.
     */
    ItemListAdapter itemListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_list);

        // hide status bar
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();

        GridView gridView = (GridView) findViewById(R.id.gridStrokeKanji);
        itemListAdapter = new ItemListAdapter(this);
        gridView.setAdapter(itemListAdapter);
        // Position indexes arrStarredKanji directly, so the adapter must list rows in that same
        // order.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // go to detail
                Global.share().wordindex = Global.share().arrStarredKanji.get(position).value;
                // The Intent carries no extras; the kanji to show travels only through the global
                // field set on the line above.
                Intent myIntent = new Intent(ItemListActivity.this, MainActivity.class);
                startActivity(myIntent);
            }
        });

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A kanji may have been unstarred in the detail opened from here.
        itemListAdapter.notifyDataSetChanged();
    }
}
