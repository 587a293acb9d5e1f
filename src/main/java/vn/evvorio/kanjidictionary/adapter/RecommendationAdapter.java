/*
 * Shows the title of each entry in Global's arrRecommendationKanjiList as one row. The shared list
 * is read on every call rather than copied, so the rows follow that list once the list view is
 * refreshed.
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

public class RecommendationAdapter extends BaseAdapter {

    private final Context mContext;

    public RecommendationAdapter(Context context) {

        mContext = context;
    }

    @Override
    public int getCount() {

        return Global.share().arrRecommendationKanjiList.size();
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

        // Views are inflated only when the list view has none to recycle; the ViewHolder saved as
        // the tag lets reused views skip findViewById.
        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recommendation, parent, false);

            TextView txtKanji = (TextView)convertView.findViewById(R.id.txtKanji);

            ViewHolder viewHolder = new ViewHolder(txtKanji);
            convertView.setTag(viewHolder);
        }

        ViewHolder viewHolder = (ViewHolder)convertView.getTag();

        // The title is shown exactly as stored, without the leading-zero trimming that the stroke
        // adapters apply.
        String title = Global.share().arrRecommendationKanjiList.get(position).title;

        // Kanji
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
