/*
 * Supplies rows for Global's arrRadicalKanjiList. Each row shows the entry's title and, when the
 * entry carries a numeric kanjiIndex, a level looked up through Global's extra dictionary data and
 * prefixed with N. Entries of type 1 get a yellow background on the inner layout and all others
 * white. All values are read from the shared list on every getView call.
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

public class RadicalKanjiListAdapter extends BaseAdapter {

    private final Context mContext;

    public RadicalKanjiListAdapter(Context context) {

        mContext = context;
    }

    @Override
    public int getCount() {

        return Global.share().arrRadicalKanjiList.size();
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

        // Rows are inflated only when nothing is recycled; the tagged ViewHolder holds the two
        // labels and the inner layout for reuse.
        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_radical, parent, false);

            TextView txtKanji = (TextView)convertView.findViewById(R.id.txtKanji);
            TextView txtLevel = (TextView)convertView.findViewById(R.id.txtLevel);
            RelativeLayout layInner = (RelativeLayout)convertView.findViewById(R.id.layInner);

            ViewHolder viewHolder = new ViewHolder(txtKanji, txtLevel, layInner);
            convertView.setTag(viewHolder);
        }

        ViewHolder viewHolder = (ViewHolder)convertView.getTag();

        // Kanji
        viewHolder.txtKanji.setText(Global.share().arrRadicalKanjiList.get(position).title);

        // Both colours are set explicitly, since a recycled row keeps the background of the row it
        // last showed.
        if (Global.share().arrRadicalKanjiList.get(position).type == 1) {
            viewHolder.layInner.setBackgroundColor(Color.YELLOW);
        } else {
            viewHolder.layInner.setBackgroundColor(Color.WHITE);
        }

        // Level
        int kanjiIndex = -1;
        // Any parse failure, such as a null, empty or non-numeric kanjiIndex, is swallowed and
        // leaves -1. The level text is then cleared instead of keeping a recycled row's old value;
        // a kanjiIndex of "-1" is handled the same way.
        try {
            kanjiIndex = Integer.parseInt(Global.share().arrRadicalKanjiList.get(position).kanjiIndex);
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
