/*
 * Shows one sample word, with its reading and meaning, in a compound layout that toggles to a row
 * of up to ten single-kanji tiles. setContent stores the word, splits its kanji characters into
 * the tiles and refreshes the text. A tap on the sample row, the kanji row or the help area flips
 * between the two rows. A tap on a tile holding one character asks the hosting MainActivity to
 * open that kanji's detail; the context must be a MainActivity, because the constructor casts it.
 */
package vn.evvorio.kanjidictionary.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import vn.evvorio.kanjidictionary.MainActivity;
import vn.evvorio.kanjidictionary.R;

public class comSampleItem extends LinearLayout {
    RelativeLayout conHelp;
    LinearLayout conSample;
    LinearLayout conKanji;
    TextView tvSample;
    TextView tvMean;

    /**
     * Tile containers and their text views are paired by position; both arrays must hold MAX
     * entries, because analyseKanji indexes them up to MAX - 1.
     */
    int[] conIDs = {
            R.id.conK1,
            R.id.conK2,
            R.id.conK3,
            R.id.conK4,
            R.id.conK5,
            R.id.conK6,
            R.id.conK7,
            R.id.conK8,
            R.id.conK9,
            R.id.conK10,
    };
    int[] tvIDs = {
            R.id.tvK1,
            R.id.tvK2,
            R.id.tvK3,
            R.id.tvK4,
            R.id.tvK5,
            R.id.tvK6,
            R.id.tvK7,
            R.id.tvK8,
            R.id.tvK9,
            R.id.tvK10
    };

    ImageView ivHelp;

    /**
     * Sample values shown until setContent is called.
     */
    String strId = "1";
    String strKanji = "感覚";
    String strKana = "かんかく";
    String strMean = "feeling";

    int MAX = 10;
    ArrayList<String> kanjis = new ArrayList<>();

    /**
     * 0 shows the sample row, 1 the kanji row.
     */
    int iViewMode = 0;
    MainActivity parent;

    public comSampleItem(Context context){
        this(context, null);
    }

    public comSampleItem(final Context context, AttributeSet attrs){
        super(context, attrs);

        // Throws ClassCastException if the view is created with any other context.
        parent = (MainActivity)context;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(R.layout.comsampleitem, this, true);

        conHelp= (RelativeLayout) convertView.findViewById(R.id.playLayout);
        conSample = (LinearLayout) convertView.findViewById(R.id.rowSample);
        conKanji = (LinearLayout) convertView.findViewById(R.id.rowKanji);

        tvSample = (TextView) convertView.findViewById(R.id.kanjisample);
        tvMean = (TextView) convertView.findViewById(R.id.kanjimean);

        ivHelp = (ImageView) convertView.findViewById(R.id.ivHelp);

        // Tiles are not filled here, so until setContent they keep the visibility set in the
        // layout.
        updateText();

        conKanji.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleView();
            }
        });

        conSample.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleView();
            }
        });

        conHelp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleView();
            }
        });

        for(int i=0; i<tvIDs.length; i++){
            findViewById(tvIDs[i]).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unused tiles can hold empty text; only a single character opens a detail
                    // page.
                    String kanji = ((TextView)view).getText().toString().trim();

                    if (kanji.length() == 1) {
                        parent.goToKanjiDetail(kanji);
                    }
                }
            });
        }
    }

    void updateText(){
        // For example, 感覚 with かんかく shows as 感覚  [かんかく].
        tvSample.setText(strKanji + "  [" + strKana + "]");
        tvMean.setText(strMean);

        updateView();
    }

    void updateView(){
        if (iViewMode == 0){
            conSample.setVisibility(View.VISIBLE);
            conKanji.setVisibility(View.GONE);

            // The help icon offers the switch to the kanji row; the undo icon switches back.
            ivHelp.setImageResource(R.drawable.ic_help_outline_black_24dp);
        }
        else{
            conSample.setVisibility(View.GONE);
            conKanji.setVisibility(View.VISIBLE);

            ivHelp.setImageResource(R.drawable.ic_undo_black_24dp);
        }
    }

    void toggleView(){
        // Flips between 0 and 1.
        iViewMode = 1-iViewMode;
        updateView();
    }

    public void setContent(String strId, String strKanji, String strKana, String strMean) {
        this.strId = strId;
        this.strKanji = strKanji;
        this.strKana = strKana;
        this.strMean = strMean;

        // Only strKanji is analysed, so kana in the reading never become tiles.
        analyseKanji(this.strKanji);
        updateText();
    }

    void analyseKanji(String s){
        kanjis.clear();

        for(int i=0; i<s.length(); i++){
            // Keeps characters at or above U+4E00, the start of the CJK unified ideographs block;
            // kana sit below it, so 感覚 gives two tiles and the other eight are hidden.
            if (s.charAt(i) >= 0x4E00){
                kanjis.add(""+s.charAt(i));
            }
        }

        // Any kanji beyond MAX are not shown.
        for(int i=0; i<MAX; i++){
            if (i<kanjis.size()){
                findViewById(conIDs[i]).setVisibility(View.VISIBLE);
                ((TextView)findViewById(tvIDs[i])).setText(kanjis.get(i));
            }
            else{
                findViewById(conIDs[i]).setVisibility(View.GONE);
            }
        }
    }
}
