/*
 * Supplies one list row per entry of Global's arrStarredKanji. Each entry's value is treated as a
 * dictionary index, and the row shows the kanji text and its level, prefixed with N, both looked
 * up through Global for that index. The adapter keeps no data of its own, so every call reads the
 * shared list as it stands.
 */
package vn.evvorio.kanjidictionary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import vn.evvorio.kanjidictionary.Global;
import vn.evvorio.kanjidictionary.R;

public class ItemListAdapter extends BaseAdapter {

    private final Context mContext;

    public ItemListAdapter(Context context) {

        mContext = context;
    }

    @Override
    public int getCount() {

        return Global.share().arrStarredKanji.size();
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

        // Inflation happens only when no recycled view is offered; the ViewHolder kept as the tag
        // spares reused rows the findViewById lookups.
        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_kanji, parent, false);

            TextView txtKanji = (TextView)convertView.findViewById(R.id.txtKanji);
            TextView txtLevel = (TextView)convertView.findViewById(R.id.txtLevel);

            ViewHolder viewHolder = new ViewHolder(txtKanji, txtLevel);
            convertView.setTag(viewHolder);
        }

        ViewHolder viewHolder = (ViewHolder)convertView.getTag();

        // Index 0 is the fallback when position lies outside the starred list, such as after the
        // list shrank since the count was read, so the row shows dictionary entry 0 instead of
        // throwing.
        int w_index = 0;
        if (position >= 0 && position < Global.share().arrStarredKanji.size()) {
            w_index = Global.share().arrStarredKanji.get(position).value;
        }

        // Kanji
        String kanji = Global.share().getKanjiDictItem(w_index, 0);
        viewHolder.txtKanji.setText(kanji);

        // Level
        String level = Global.share().getKanjiDictExtraItem(w_index, 4); // JLPT
        viewHolder.txtLevel.setText("N"+level);

        return convertView;
    }

    private class ViewHolder {

        private final TextView txtKanji;
        private final TextView txtLevel;

        public ViewHolder(TextView txtKanji, TextView txtLevel) {

            this.txtKanji = txtKanji;
            this.txtLevel = txtLevel;
        }
    }
}
