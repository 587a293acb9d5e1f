/*
 * Fills a list from Global's arrStrokeKanjiList, drawing each entry's title in a single TextView.
 * Entries whose type is 1 are drawn as highlighted header cells and all others as plain kanji
 * cells. The shared list is read on each call rather than copied.
 */
package vn.evvorio.kanjidictionary.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import vn.evvorio.kanjidictionary.Global;
import vn.evvorio.kanjidictionary.R;

public class JLPTKanjiListAdapter extends BaseAdapter {

    private final Context mContext;

    public JLPTKanjiListAdapter(Context context) {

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

        // A new row is inflated only when no view is recycled; its ViewHolder is kept as the tag
        // so reused views skip the lookups.
        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_jlpt, parent, false);

            TextView txtKanji = (TextView)convertView.findViewById(R.id.txtKanji);

            ViewHolder viewHolder = new ViewHolder(txtKanji);
            convertView.setTag(viewHolder);
        }

        ViewHolder viewHolder = (ViewHolder)convertView.getTag();

        String title = Global.share().arrStrokeKanjiList.get(position).title;

        // Kanji
        if (Global.share().arrStrokeKanjiList.get(position).type == 1) {
            viewHolder.txtKanji.setBackgroundColor(Color.YELLOW);
            viewHolder.txtKanji.setTextSize(20.f);
            if (title.length() == 2 && title.charAt(0) == '0') {
                title = "" + title.charAt(1);
            }

        } else {
            viewHolder.txtKanji.setBackgroundColor(Color.WHITE);
            viewHolder.txtKanji.setTextSize(25.f);
        }
        viewHolder.txtKanji.setText(title);

        return convertView;
    }

    private class ViewHolder {

        private final TextView txtKanji;

        public ViewHolder(TextView txtKanji) {

            this.txtKanji = txtKanji;
        }
    }
}
