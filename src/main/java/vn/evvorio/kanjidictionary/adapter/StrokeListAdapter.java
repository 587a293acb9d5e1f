/*
 * Lists every string in the static StrokeList.data array, one row each, in array order, using the
 * item_stroke layout shared with RadicalListAdapter. Each value is shown as text after a single
 * leading zero is trimmed.
 */
package vn.evvorio.kanjidictionary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import vn.evvorio.kanjidictionary.R;
import vn.evvorio.kanjidictionary.data.StrokeList;

public class StrokeListAdapter extends BaseAdapter {

    private final Context mContext;

    public StrokeListAdapter(Context context) {

        mContext = context;
    }

    @Override
    public int getCount() {

        return StrokeList.data.length;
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

        // Inflation happens only without a recycled view; the tagged ViewHolder lets reused rows
        // skip findViewById.
        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_stroke, parent, false);

            TextView txtStroke = (TextView)convertView.findViewById(R.id.txtStroke);

            ViewHolder viewHolder = new ViewHolder(txtStroke);
            convertView.setTag(viewHolder);
        }

        ViewHolder viewHolder = (ViewHolder)convertView.getTag();

        String stroke = StrokeList.data[position];
        // A two-character value with a leading zero loses it, so "04" displays as "4";
        // one-character values and values such as "10" pass through unchanged.
        if (stroke.length() == 2 && stroke.charAt(0) == '0') {
            stroke = "" + stroke.charAt(1);
        }

        viewHolder.txtStroke.setText(stroke);

        return convertView;
    }

    private class ViewHolder {

        private final TextView txtStroke;

        public ViewHolder(TextView txtStroke) {

            this.txtStroke = txtStroke;
        }
    }
}
