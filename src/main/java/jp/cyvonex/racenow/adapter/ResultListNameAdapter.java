/*
 * Adapts result entities into rows of position, car number, driver and team, reusing recycled row
 * views and alternating the row background by position.
 */
package jp.cyvonex.racenow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import jp.cyvonex.racenow.R;
import jp.cyvonex.racenow.entity.ResultEntity;

public class ResultListNameAdapter extends ArrayAdapter<ResultEntity> {
    private static final int resource = R.layout.item_result_name_list;

    public ResultListNameAdapter(Context context) {
        super(context,0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if( convertView == null ) {
            // Only a missing convertView is inflated; a recycled row already has this layout
            // because the adapter uses a single one.
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        LinearLayout LayoutParent = (LinearLayout) convertView.findViewById(R.id.result_name_list_container);
        int bgcolor = ContextCompat.getColor(getContext(), R.color.colorListOdd);
        if (position % 2 == 0) {
            bgcolor = ContextCompat.getColor(getContext(), R.color.colorListEven);
        }
        // The color is set on every call, since a recycled row keeps the background of the
        // position it last showed.
        LayoutParent.setBackgroundColor(bgcolor);

        ResultEntity result = getItem(position);

        TextView item_pos = (TextView) convertView.findViewById(R.id.result_name_item_pos);
        TextView item_carno = (TextView) convertView.findViewById(R.id.result_name_item_carno);
        TextView item_driver = (TextView) convertView.findViewById(R.id.result_name_item_driver);
        TextView item_team = (TextView) convertView.findViewById(R.id.result_name_item_team);

        // Position and car number are ints, so they are turned into text first; passing an int to
        // setText would be taken as a string resource id.
        item_pos.setText(Integer.toString(result.getPos()));
        item_carno.setText(Integer.toString(result.getCarNo()));
        item_driver.setText(result.getDriver());
        item_team.setText(result.getTeam());

        return convertView;
    }
}
