/*
 * Lists rank strings, marking the one at selectPos with a selected icon and every other row with
 * an unselected icon.
 */
package jp.cyvonex.racenow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import jp.cyvonex.racenow.R;

public class SettingRankAdapter extends ArrayAdapter<String> {
    private static final int resource = R.layout.item_setting_rank;
    /**
     * Position of the marked row, set directly by callers; -1 matches no position, so no row is
     * marked. A new value shows only when getView runs again.
     */
    public int selectPos = -1;

    public SettingRankAdapter(Context context) {
        super(context,0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final String item = getItem(position);

        if( convertView == null ) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }

        TextView rank = (TextView) convertView.findViewById(R.id.setting_item_rank);
        ImageView select = (ImageView) convertView.findViewById(R.id.setting_item_select);

        rank.setText(item);

        // Both branches set the image, so a recycled row never keeps the mark of the row it showed
        // before.
        if(position == selectPos) {
            System.out.println( "SEELCT " + position );
            select.setImageResource(R.drawable.rank_select);
        } else {
            System.out.println( "NOT SEELCT "+ position );
            select.setImageResource(R.drawable.rank_noselect);
        }

        return convertView;
    }
}
