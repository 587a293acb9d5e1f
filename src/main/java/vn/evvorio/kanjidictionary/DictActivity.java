/*
 * Loads the kanji data files from assets into the shared Global store, then searches them for the
 * word typed in the search box and lists matching kanji by weight. When the box is empty, a
 * recommendation grid is shown instead. doSearch scores each in-scope kanji by how closely its
 * dictionary fields and a few of its samples match the word, and fills dictResItems.
 * DictResAdapter then renders that list with the matches highlighted. The settings controls change
 * Global's ScopeMode bitmask and GanaMode, save them and rerun the search. Tapping a result or a
 * recommendation stores its kanji index in Global.wordindex and then opens MainActivity.
 */
package vn.evvorio.kanjidictionary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import vn.evvorio.kanjidictionary.adapter.RecommendationAdapter;
import vn.evvorio.kanjidictionary.data.Common;
import vn.evvorio.kanjidictionary.data.KanjiSampleIndex;

public class DictActivity extends AppCompatActivity {

    TextView txtSearchWord;

    DictResAdapter adapter;

    ListView listView;

    GridView gridRecommendation;

    RecommendationAdapter recommendationAdapter;

    /**
     * The adapter is built on this same list object, so doSearch clears and refills it in place
     * and a notifyDataSetChanged call is enough to redraw. Assigning a new list here would leave
     * the adapter showing the old one.
     */
    public ArrayList<DictResItem> dictResItems = new ArrayList<>();

    /**
     * Set by the first back press and cleared by a Handler 2000 ms later, so only a second press
     * inside that window exits.
     */
    private boolean doubleBackToExitPressedOnce = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dict);
        //hide status bar
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //hide action bar
        getSupportActionBar().hide();
        // The five loaders fill Global lists that doSearch and the adapters read, so they run
        // before any search or list setup below.
        LoadKanjiPath();
        LoadKanjiDict();
        LoadKanjiDictExtra();
        LoadKanjiSample();
        LoadKanjiElement();
        // Starts with no results so the recommendation grid, not an empty result list, is what the
        // user first sees.
        dictResItems.clear();
        listView =(ListView)findViewById(R.id.lstSearchResult);
        adapter = new DictResAdapter(this, 0, dictResItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes dictResItems directly because the adapter is backed by that
                // list in its current sorted order.
                Global.share().wordindex = dictResItems.get(position).index;
                Intent myIntent = new Intent(DictActivity.this, MainActivity.class);
                startActivity(myIntent);
            }
        });
        adapter.notifyDataSetChanged();
        //prepare recommendation list
        gridRecommendation = (GridView)findViewById(R.id.gridRecommendation);
        recommendationAdapter = new RecommendationAdapter(this);
        gridRecommendation.setAdapter(recommendationAdapter);
        recommendationAdapter.notifyDataSetChanged();
        gridRecommendation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                int kanjiIndex = Global.share().arrRecommendationKanjiList.get(position).kanjiIndex;
                // An index of -1 marks a recommendation cell with no kanji behind it, so tapping
                // it does nothing.
                if (kanjiIndex != -1) {
                    Global.share().wordindex = kanjiIndex;
                    Intent myIntent = new Intent(DictActivity.this, MainActivity.class);
                    startActivity(myIntent);
                }
            }
        });

        txtSearchWord = (TextView)findViewById(R.id.txtSearchWord);
        txtSearchWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //handle search word is empty string
                if (s.toString().trim().length() == 0)
                {
                    DictActivity.this.findViewById(R.id.txtNotFound).setVisibility(View.GONE);
                    DictActivity.this.findViewById(R.id.layRecommendation).setVisibility(View.VISIBLE);
                    dictResItems.clear();
                    adapter.notifyDataSetChanged();
                    Global.share().InitRecommendation();
                    recommendationAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        txtSearchWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            //Override onEditorAction method
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning startSearch's result consumes the action only when a search ran; an
                // empty box returns false and leaves default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    return startSearch();
                }
                return false;
            }
        });
        findViewById(R.id.dicticon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //toggle settings panel
                if (findViewById(R.id.laySetting).getVisibility() != View.GONE) {
                    findViewById(R.id.laySetting).setVisibility(View.GONE);
                    ((ImageView) DictActivity.this.findViewById(R.id.btnFloatArrow)).setImageResource(R.drawable.ic_keyboard_arrow_down_white_24dp);
                } else {
                    findViewById(R.id.laySetting).setVisibility(View.VISIBLE);
                    ((ImageView) DictActivity.this.findViewById(R.id.btnFloatArrow)).setImageResource(R.drawable.ic_keyboard_arrow_up_white_24dp);
                }
            }
        });
        findViewById(R.id.dictsearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSearch();
            }
        });
        findViewById(R.id.btnTop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged above, which performs the same reset; the
                // explicit steps below repeat it.
                txtSearchWord.setText("");
                DictActivity.this.findViewById(R.id.txtNotFound).setVisibility(View.GONE);
                DictActivity.this.findViewById(R.id.layRecommendation).setVisibility(View.VISIBLE);
                dictResItems.clear();
                adapter.notifyDataSetChanged();
                Global.share().InitRecommendation();
                recommendationAdapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.btnJLPT).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(DictActivity.this, JLPTListActivity.class);
                startActivity(myIntent);
            }
        });
        findViewById(R.id.btnStroke).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(DictActivity.this, StrokeListActivity.class);
                startActivity(myIntent);
            }
        });
        findViewById(R.id.btnRadical).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(DictActivity.this, RadicalListActivity.class);
                startActivity(myIntent);
            }
        });
        findViewById(R.id.btnStar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(DictActivity.this, ItemListActivity.class);
                startActivity(myIntent);
            }
        });
        // setChecked does not invoke click callbacks, so syncing the controls here does not
        // trigger onCheckBoxClicked or a search.
        UpdateSettingControl();

        // Fills Global.arrRecommendationKanjiList, which the grid adapter and its click handler
        // read by position.
        Global.share().InitRecommendation();

        //banner
        AdView mAdView =(AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Each JLPT level owns one bit of ScopeMode: N1 16, N2 8, N3 4, N4 2, N5 1. The new mask is
     * saved and the current word is searched again; with an empty box startSearch only focuses it.
     */
    public void onCheckBoxClicked(View view) {
    // Is the view now checked?
        boolean checked = ((CheckBox) view).isChecked();

        // Check which checkbox was clicked
        int flag = 0;
        switch(view.getId()) {
            case R.id.isScopeN1:
                flag = 16;
                break;
            case R.id.isScopeN2:
                flag = 8;
                break;
            case R.id.isScopeN3:
                flag = 4;
                break;
            case R.id.isScopeN4:
                flag = 2;
                break;
            case R.id.isScopeN5:
                flag = 1;
                break;
        }
        if (flag > 0) {
            if (checked) {
                Global.share().ScopeMode |= flag;
            } else {
                // 31 - flag is the five-bit mask with only that level's bit off. For example,
                // unchecking N2 gives 31 - 8 = 23 (10111), so a ScopeMode of 13 (01101) becomes 5
                // (00101).
                Global.share().ScopeMode &= (31 - flag);
            }
        }
        //save setting
        Global.share().saveScopeModeSetting();
        startSearch();
    }
    /**
     * GanaMode 0 is kana and 1 is romaji. doSearch uses it to choose which reading fields to add
     * to rows whose readings did not match. The mode is saved and the search is rerun even when
     * the button reports unchecked.
     */
    public void onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch(view.getId()) {
            case R.id.isGana:
                if (checked)
                    Global.share().GanaMode = 0;
                break;
            case R.id.isRoma:
                if (checked)
                    Global.share().GanaMode = 1;
                break;
        }
        //save setting
        Global.share().saveGanaModeSetting();
        startSearch();
    }

    /**
     * Trims and lowercases the box text. If nothing is left, it returns false with the results
     * untouched. Otherwise it hides the keyboard, rebuilds the results and shows the not-found
     * label only for zero hits. The recommendation panel is hidden whenever a search ran, even
     * with no results.
     */
    boolean startSearch(){
        String searchword = txtSearchWord.getText().toString().trim().toLowerCase();
        if (searchword.trim().length() == 0) {
            txtSearchWord.requestFocus();
            return false;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(txtSearchWord.getWindowToken(), 0);
        doSearch(searchword);
        adapter.notifyDataSetChanged();
        txtSearchWord.clearFocus();
        if (dictResItems.size() == 0) findViewById(R.id.txtNotFound).setVisibility(View.VISIBLE);
        else findViewById(R.id.txtNotFound).setVisibility(View.GONE);
        findViewById(R.id.layRecommendation).setVisibility(View.GONE);
        return true;
    }

    /**
     * For each kanji in index order, skips it when its level field is empty, not an integer or
     * outside ScopeMode. Each searched field that contains the word adds its best ';'-separated
     * segment score: 1000 for an exact segment, 100 for a prefix, 10 when a space follows the
     * word, and 1 otherwise. For the word "water": "water; stream" scores 1000, "waterfall" 100,
     * "cold water supply" 10 (the character after index 5 + 5 is a space), and "fresh water" 1.
     * Each matching sample adds 100 more. Rows with any score are built, then sorted by weight.
     */
    void doSearch(String searchWord) {
        if (searchWord.trim().length() == 0) return;
        //empty old result
        dictResItems.clear();
        // Field codes to search, in the order matched fields appear on a row. Codes of KDICTSIZE
        // or more address the extra table, offset by KDICTSIZE. Per the adapter's labels, 7/8 are
        // on readings and 9/10 kun readings (the second of each pair in romaji), and 6 becomes the
        // meaning line.
        int order[] = {0,6,9,10,7,8,2,3};

        for (int i = 0; i< Common.KCOUNT; i++) {
            //check scope first
            String level = Global.share().getKanjiDictExtraItem(i, 4);
            if (level.length() == 0) continue;
            int iLevel=0;
            try {
                iLevel = Integer.parseInt(level);
            } catch (Exception ex) {
                continue;
            }
            if (!Global.share().inScope(iLevel)) continue;
            //normal search
            ArrayList<Integer> orderFound = new ArrayList<>();
            int orderFoundWeight=0;
            for (int j = 0; j< order.length; j++ ) {
                String tmp;
                if (order[j] < Common.KDICTSIZE)
                    tmp = Global.share().getKanjiDictItem(i,order[j]);
                else
                    tmp = Global.share().getKanjiDictExtraItem(i,order[j]-Common.KDICTSIZE);
                // Lowercasing the field makes the match case-insensitive, since searchWord is
                // already lowercase.
                tmp = tmp.toLowerCase();
                int weight=0;
                int index = tmp.indexOf(searchWord);
                if (index >= 0) {
                    orderFound.add(order[j]);
                    String sub[] = tmp.split(";");
                    for (int k = 0; k < sub.length; k++) {
                        String subtmp = sub[k].trim();
                        int tmpweight=0;
                        if (subtmp.compareTo(searchWord) == 0) tmpweight = 1000;
                        else {
                            int subindex = subtmp.indexOf(searchWord);
                            if (subindex == 0) tmpweight = 100;
                            else if (subtmp.length()> subindex+searchWord.length() && subtmp.charAt(subindex + searchWord.length())==' ') tmpweight=10;
                            else tmpweight=1;
                        }
                        if (weight<tmpweight) weight = tmpweight;
                    }
                }
                // Fields without the word leave weight at 0, so only matching fields raise the
                // kanji's score.
                orderFoundWeight += weight;
            }
            //search in sample list
            String strSamples = "";
            // data[i] is the first sample row of kanji i and data[i + 1] - 1 its last; for example
            // 40 and 45 give rows 40 to 44. The bound keeps data[i + 1] in range, and -1 marks a
            // kanji without samples. A following -1 gives an end below the start, so no rows are
            // read.
            if (i < KanjiSampleIndex.data.length-1) {
                int st = KanjiSampleIndex.data[i];
                int en = KanjiSampleIndex.data[i + 1] - 1;
                if (st != -1) {
                    //limit the number of samples checked
                    for (int si = st; si <= en; si++) {
                        // Caps the scan at 11 samples per kanji (offsets 0 to 10) to bound the
                        // cost of a search.
                        if (si - st > 10) break;
                        String s0 = Global.share().getKanjiSampleItem(si, 0);
                        String s1 = Global.share().getKanjiSampleItem(si, 1);
                        String s2 = Global.share().getKanjiSampleItem(si, 2);
                        if (s0.trim().length() == 0 && s1.trim().length() == 0) continue;
                        // A sample matches when either of its first two parts equals the word, or
                        // its third part, in any case, starts with the word or has it right after a space.
                        if (s0.compareTo(searchWord) == 0 || s1.compareTo(searchWord) == 0 ||
                                s2.toLowerCase().indexOf(searchWord) == 0 || s2.toLowerCase().indexOf(" " + searchWord) > 0) {
                            // Every matching sample adds 100, but each overwrites strSamples, so
                            // only the last match is shown, formatted as part0［part1］part2.
                            strSamples = s0 + "［" + s1 + "］" + s2;
                            orderFoundWeight += 100;
                        }
                    }
                }
            }
            if (orderFoundWeight > 0 || strSamples.length()>0) {
                //add default on or kun
                if (!(orderFound.contains(7)||orderFound.contains(5))) {
                    if (Global.share().GanaMode == 0) {
                        orderFound.add(7);
                    } else {
                        orderFound.add(8);
                    }
                }
                if (!(orderFound.contains(9)||orderFound.contains(4))) {
                    if (Global.share().GanaMode == 0) {
                        orderFound.add(9);
                    } else {
                        orderFound.add(10);
                    }
                }
                // The meaning field is always included because it fills itm.mean rather than a
                // match line.
                if (!orderFound.contains(6)) orderFound.add(6);
                //append sample
                if (strSamples.length()>0) orderFound.add(99);
                DictResItem itm = new DictResItem();
                String kanji = Global.share().getKanjiDictItem(i, 0);
                itm.index = i;
                itm.kanji = kanji;
                itm.level = "N" + Global.share().getKanjiDictExtraItem(i, 4);
                itm.weight = orderFoundWeight;
                for (int k = 0; k < orderFound.size(); k++) {
                    if (orderFound.get(k) == 99) {
                        itm.matchfield.add(orderFound.get(k));
                        String tmp = strSamples;
                        // Wraps the first occurrence of the word in a red font tag for
                        // Html.fromHtml. The index comes from the lowercased text but the
                        // substrings come from the original, keeping its case: "Water; stream"
                        // becomes "<font color='red'>Water</font>; stream".
                        int index = tmp.toLowerCase().indexOf(searchWord);
                        if (index == 0)
                            tmp = "<font color='red'>" + tmp.substring(0, searchWord.length()) + "</font>" + tmp.substring(searchWord.length());
                        else if (index > 0)
                            tmp = tmp.substring(0, index) + "<font color='red'>" + tmp.substring(index, searchWord.length() + index) + "</font>" + tmp.substring(searchWord.length() + index);
                        itm.matchString.add(tmp);
                    } else {
                        String tmp;
                        if (orderFound.get(k) < Common.KDICTSIZE)
                            tmp = Global.share().getKanjiDictItem(i, orderFound.get(k));
                        else
                            tmp = Global.share().getKanjiDictExtraItem(i, orderFound.get(k) - Common.KDICTSIZE);
                        int index = tmp.toLowerCase().indexOf(searchWord);
                        if (index == 0)
                            tmp = "<font color='red'>" + tmp.substring(0, searchWord.length()) + "</font>" + tmp.substring(searchWord.length());
                        else if (index > 0)
                            tmp = tmp.substring(0, index) + "<font color='red'>" + tmp.substring(index, searchWord.length() + index) + "</font>" + tmp.substring(searchWord.length() + index);
                        // The meaning field becomes the row's main note; every other field becomes
                        // one match line with its code.
                        if (orderFound.get(k) == 6) itm.mean = tmp;
                        else {
                            itm.matchfield.add(orderFound.get(k));
                            itm.matchString.add(tmp);
                        }
                    }
                }
                dictResItems.add(itm);
            }
            // Stops once 101 rows exist, so later kanji are never scored. The result is the first
            // 101 hits by index, sorted, not the best 101 overall.
            if (dictResItems.size()> 100) break;
        }
        // Sorts by weight, highest first; rows with equal weight keep their index order because
        // Collections.sort is stable.
        Collections.sort(dictResItems, new DictResItemComparator());
    }

    /**
     * Adds each line of kanjipath.dat as one entry, without splitting. On a read error a toast is
     * shown and the entries read so far remain.
     */
    void LoadKanjiPath() {
        try {
            BufferedReader bReader =new BufferedReader(new InputStreamReader(getAssets().open("kanjipath.dat")));
            String line = bReader.readLine();
            while (line != null) {
                Global.share().mKanjiPath.add(line);
                line = bReader.readLine();
            }
            bReader.close();
        }
        catch (IOException e)
        {
            Toast toast = Toast.makeText(getApplicationContext(), "Load data 1 error", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Splits each line on '#' and appends every trimmed field to one flat list, line after line.
     * String.split drops trailing empty strings, so a line ending in '#' yields fewer fields.
     */
    void LoadKanjiDict() {
        try {
            BufferedReader bReader =new BufferedReader(new InputStreamReader(getAssets().open("kanjidict.dat")));
            String line = bReader.readLine();
            String items[];
            while (line != null) {
                items = line.split("#");
                for(String item: items)
                {
                    Global.share().mKanjiDict.add(item.trim());
                }
                line = bReader.readLine();
            }
            bReader.close();
        }
        catch (IOException e)
        {
            Toast toast = Toast.makeText(getApplicationContext(), "Load data 2 error", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    void LoadKanjiDictExtra() {
        try {
            BufferedReader bReader =new BufferedReader(new InputStreamReader(getAssets().open("kanjidictextra.dat")));
            String line = bReader.readLine();
            String items[];
            while (line != null) {
                // Appending "1" after a trailing '#' keeps split from dropping that last empty
                // field, so the line keeps its field count. For example "a#b#" becomes "a#b#1" and
                // yields three fields, not two.
                if (line.lastIndexOf('#') == line.length()-1) line += "1";
                items = line.split("#");
                for(String item: items)
                {
                    Global.share().mKanjiDictExtra.add(item.trim());
                }
                line = bReader.readLine();
            }
            bReader.close();
        }
        catch (IOException e)
        {
            Toast toast = Toast.makeText(getApplicationContext(), "Load data 3 error", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Same '#'-split format as the dictionary file, appended to mKanjiSample; the error toast
     * reuses the text of the previous loader.
     */
    void LoadKanjiSample() {
        try {
            BufferedReader bReader =new BufferedReader(new InputStreamReader(getAssets().open("kanjisample.dat")));
            String line = bReader.readLine();
            String items[];
            while (line != null) {
                items = line.split("#");
                for(String item: items)
                {
                    Global.share().mKanjiSample.add(item.trim());
                }
                line = bReader.readLine();
            }
            bReader.close();
        }
        catch (IOException e)
        {
            Toast toast = Toast.makeText(getApplicationContext(), "Load data 3 error", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Same '#'-split format, appended to mKanjiElement.
     */
    void LoadKanjiElement() {
        try {
            BufferedReader bReader =new BufferedReader(new InputStreamReader(getAssets().open("kanjielement.dat")));
            String line = bReader.readLine();
            String items[];
            while (line != null) {
                items = line.split("#");
                for(String item: items)
                {
                    Global.share().mKanjiElement.add(item.trim());
                }
                line = bReader.readLine();
            }
            bReader.close();
        }
        catch (IOException e)
        {
            Toast toast = Toast.makeText(getApplicationContext(), "Load data 4 error", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Mirrors the saved GanaMode and ScopeMode bits onto the controls, using the same
     * bit-per-level mapping as onCheckBoxClicked.
     */
    void UpdateSettingControl() {
        ((RadioButton)findViewById(R.id.isGana)).setChecked(Global.share().GanaMode == 0);
        ((RadioButton)findViewById(R.id.isRoma)).setChecked(Global.share().GanaMode != 0);
        ((CheckBox) findViewById(R.id.isScopeN1)).setChecked((Global.share().ScopeMode & 16)>0);
        ((CheckBox) findViewById(R.id.isScopeN2)).setChecked((Global.share().ScopeMode & 8)>0);
        ((CheckBox) findViewById(R.id.isScopeN3)).setChecked((Global.share().ScopeMode & 4)>0);
        ((CheckBox) findViewById(R.id.isScopeN4)).setChecked((Global.share().ScopeMode & 2)>0);
        ((CheckBox) findViewById(R.id.isScopeN5)).setChecked((Global.share().ScopeMode & 1)>0);
    }

    /**
     * Orders by descending weight. Subtraction cannot overflow here, since a weight is at most
     * eight fields of 1000 plus 11 samples of 100.
     */
    public class DictResItemComparator implements Comparator<DictResItem> {
        @Override
        public int compare(DictResItem t1, DictResItem t2) {
            return t2.weight - t1.weight;
        }
    }

    /**
     * public class for define Dictionary search result display list
     */
    public class DictResItem {
        /**
         * matchfield and matchString are parallel lists: entry k of matchString is the highlighted
         * text of field code k in matchfield.
         */
        public String kanji;
        public String mean;
        public int index;
        public int type;
        public int weight;
        public ArrayList<Integer> matchfield;
        public ArrayList<String> matchString;
        public String level;
        public DictResItem() {
            kanji = "";
            mean = "";
            index = -1;
            type = 0;
            weight = 0;
            matchfield = new ArrayList<Integer>();
            matchString = new ArrayList<String>();
            level = "";
        }

        /**
         * This constructor leaves matchString and level unset, unlike the no-argument one that
         * doSearch uses.
         */
        public DictResItem(String kanji, String note, int index, int type, int weight) {
            this.kanji = kanji;
            this.mean = note;
            this.index = index;
            this.type = type;
            this.weight = weight;
            this.matchfield = new ArrayList<>();
        }

        public void addMatchField(int matchField) {
            matchfield.add(matchField);
        }
    }

    /**
     * The resource id passed up is unused for layout, because getView inflates dictres_item
     * itself.
     */
    public class DictResAdapter extends ArrayAdapter<DictResItem> {

        private LayoutInflater layoutInflater;

        public DictResAdapter(Context c, int id, ArrayList<DictResItem> items) {
            super(c, id, items);
            layoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Maps a field code to its row label; codes outside the listed cases, such as 2 and 3,
         * show "-".
         */
        String getDisplayLabel(int code) {
            String res = "-";
            switch (code) {
                case 4://kunyomi
                    res = "KUN";break;
                case 9://kunyomi
                    res = "KUN";break;
                case 10://kunyomi romaji
                    res = "KUN(R)";break;
                case 7://onyomi
                case 5://onyomi
                    res = "ON";break;
                case 8://onyomi romaji
                    res = "ON(R)";break;
                case 99://example
                    res = "EX";break;
            }
            return res;
        }

        /**
         * Reuses the row view and its cached ViewHolder, then fills up to three detail lines in
         * matchfield order. Entries whose text is exactly "-" and the meaning code 6 are skipped.
         * The second and third lines are hidden when fewer than two or three lines were filled;
         * for example two lines leave lay2 visible and lay3 gone.
         */
        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {

            //check reuse
            if (convertView == null) {

                convertView = layoutInflater.inflate(R.layout.dictres_item, parent, false);
                ViewHolder holder = new ViewHolder();
                holder.txtKanji = (TextView) convertView.findViewById(R.id.txtKanji);
                holder.txtNote = (TextView) convertView.findViewById(R.id.txtNote);
                holder.lay1 = (RelativeLayout) convertView.findViewById(R.id.lay1);
                holder.lay2 = (RelativeLayout) convertView.findViewById(R.id.lay2);
                holder.lay3 = (RelativeLayout) convertView.findViewById(R.id.lay3);
                holder.label1 = (TextView) convertView.findViewById(R.id.label1);
                holder.label2 = (TextView) convertView.findViewById(R.id.label2);
                holder.label3 = (TextView) convertView.findViewById(R.id.label3);
                holder.txtNote1 = (TextView) convertView.findViewById(R.id.txtNote1);
                holder.txtNote2 = (TextView) convertView.findViewById(R.id.txtNote2);
                holder.txtNote3 = (TextView) convertView.findViewById(R.id.txtNote3);
                holder.level = (TextView) convertView.findViewById(R.id.txtJLPTLevel);

                convertView.setTag(holder);
            }
            // Read from the tag on both paths, so a recycled view skips every findViewById call.
            ViewHolder holder = (ViewHolder) convertView.getTag();

            DictResItem item = getItem(pos);

            holder.txtKanji.setText(item.kanji);
            holder.txtNote.setText(Html.fromHtml(item.mean));
            holder.level.setText(item.level);
            int holderid = 0;
            for (int i = 0; i < item.matchfield.size(); i++) {
                if (item.matchString.get(i).compareTo("-")!=0 && item.matchfield.get(i) != 6) {
                    if (holderid==0) {
                        //first
                        holder.label1.setText(getDisplayLabel(item.matchfield.get(i)));
                        holder.txtNote1.setText(Html.fromHtml(item.matchString.get(i)));
                    } else if (holderid == 1) {
                        holder.label2.setText(getDisplayLabel(item.matchfield.get(i)));
                        holder.txtNote2.setText(Html.fromHtml(item.matchString.get(i)));
                    } else if (holderid == 2) {
                        holder.label3.setText(getDisplayLabel(item.matchfield.get(i)));
                        holder.txtNote3.setText(Html.fromHtml(item.matchString.get(i)));
                    } else break;
                    holderid++;
                }
            }
            if (holderid <=1) {
                holder.lay2.setVisibility(View.GONE);
            } else {
                holder.lay2.setVisibility(View.VISIBLE);
            }
            if (holderid <=2) {
                holder.lay3.setVisibility(View.GONE);
            } else {
                holder.lay3.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

    /**
     * Static, so cached holders keep no reference to the activity.
     */
    static  class ViewHolder {
        public RelativeLayout lay1,lay2,lay3;
        public TextView txtKanji,txtNote,label1,label2,label3,txtNote1,txtNote2,txtNote3,level;
    }

    /**
     * The first press only shows a toast and sets the flag; a second press within 2000 ms reaches
     * super.onBackPressed and leaves the activity.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click the back button again to quit!", Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 2000);
    }
}
