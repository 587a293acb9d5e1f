/*
 * Lists entries from the static RadicalList.data array. The array is read as consecutive pairs,
 * and only the first element of each pair is shown, in the item_stroke row layout.
 */
package vn.evvorio.kanjidictionary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import vn.evvorio.kanjidictionary.R;
import vn.evvorio.kanjidictionary.data.RadicalList;

public class RadicalListAdapter extends BaseAdapter {

    private final Context mContext;

    public RadicalListAdapter(Context context) {

        mContext = context;
    }

    @Override
    public int getCount() {

        // Integer division gives one row per pair; an odd trailing element gets no row, so an
        // array of length 7 yields 3 rows.
        return RadicalList.data.length/2;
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

        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_stroke, parent, false);

            TextView txtStroke = (TextView)convertView.findViewById(R.id.txtStroke);

            ViewHolder viewHolder = new ViewHolder(txtStroke);
            convertView.setTag(viewHolder);
        }

        ViewHolder viewHolder = (ViewHolder)convertView.getTag();

        // Row n shows element 2n, so rows 0, 1 and 2 show elements 0, 2 and 4; the second element
        // of each pair is never displayed here.
        viewHolder.txtStroke.setText(RadicalList.data[position*2]);

        return convertView;
    }

    private class ViewHolder {

        private final TextView txtStroke;

        public ViewHolder(TextView txtStroke) {

            this.txtStroke = txtStroke;
        }
    }
}
