/*
 * Supplies rows for Global's arrStrokeKanjiList, in which entries of type 1 act as highlighted
 * header cells and the rest as kanji cells. Each getView picks the title, background colour and
 * level visibility by type. It then fills the level from a numeric kanjiIndex through Global's
 * extra dictionary data. It reads the same shared list as JLPTKanjiListAdapter, but uses a layout
 * with a level label and an inner layout that carries the colour.
 */
package vn.evvorio.kanjidictionary.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import vn.evvorio.kanjidictionary.Global;
import vn.evvorio.kanjidictionary.R;

public class StrokeKanjiListAdapter extends BaseAdapter {

    private final Context mContext;

    public StrokeKanjiListAdapter(Context context) {

        mContext = context;
    }

    @Override
    public int getCount() {

        return Global.share().arrStrokeKanjiList.size();
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflation happens only without a recycled view; the tagged ViewHolder keeps both labels
        // and the inner layout for reuse.
        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_strokekanji, parent, false);

            TextView txtKanji = (TextView)convertView.findViewById(R.id.txtKanji);
            TextView txtLevel = (TextView)convertView.findViewById(R.id.txtLevel);
            RelativeLayout layInner = (RelativeLayout)convertView.findViewById(R.id.layInner);

            ViewHolder viewHolder = new ViewHolder(txtKanji, txtLevel, layInner);
            convertView.setTag(viewHolder);
        }

        ViewHolder viewHolder = (ViewHolder)convertView.getTag();

        String title = Global.share().arrStrokeKanjiList.get(position).title;

        // Kanji
        if (Global.share().arrStrokeKanjiList.get(position).type == 1) {
            viewHolder.layInner.setBackgroundColor(Color.YELLOW);
            viewHolder.txtLevel.setVisibility(View.GONE);
            if (title.length() == 2 && title.charAt(0) == '0') {
                title = "" + title.charAt(1);
            }

        } else {
            viewHolder.layInner.setBackgroundColor(Color.WHITE);
            viewHolder.txtLevel.setVisibility(View.VISIBLE);
        }
        viewHolder.txtKanji.setText(title);

        // Level
        int kanjiIndex = -1;
        // A kanjiIndex that fails to parse, whether null, empty or not a number, keeps -1 and
        // blanks the level text; on type 1 rows the label is hidden anyway.
        try {
            kanjiIndex = Integer.parseInt(Global.share().arrStrokeKanjiList.get(position).kanjiIndex);
        } catch (Exception ex) {}

        if (kanjiIndex != -1) {
            viewHolder.txtLevel.setText("N"+Global.share().getKanjiDictExtraItem(kanjiIndex, 4));
        } else {
            viewHolder.txtLevel.setText("");
        }

        return convertView;
    }

    private class ViewHolder {

        private final TextView txtKanji;
        private final TextView txtLevel;
        private final RelativeLayout layInner;

        public ViewHolder(TextView txtKanji, TextView txtLevel, RelativeLayout layInner) {

            this.txtKanji = txtKanji;
            this.txtLevel = txtLevel;
            this.layInner = layInner;
        }
    }
}
