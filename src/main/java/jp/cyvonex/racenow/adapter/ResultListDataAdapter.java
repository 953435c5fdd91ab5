/*
 * Adapts result entities into rows showing laps, gap, diff, best time with its lap, and pit count,
 * choosing one of two row layouts by the session type fixed at construction.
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

public class ResultListDataAdapter extends ArrayAdapter<ResultEntity> {
    private static final int resource_race = R.layout.item_result_race_list;
    private static final int resource_time = R.layout.item_result_time_list;
    private int sessiontype = 0;

    public ResultListDataAdapter(Context context, String session) {
        super(context,0);
        // The session string must be an integer; 0 selects the time layout and any other value the
        // race layout, and a non-numeric string throws NumberFormatException here.
        sessiontype = Integer.parseInt(session);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ResultEntity result = getItem(position);

        int sessionResource = sessiontype == 0 ? resource_time : resource_race;
        // Both layouts must define all five ids looked up below, because each found view is
        // written to without a null check.
        convertView = LayoutInflater.from(getContext()).inflate(sessionResource, parent, false);
        LinearLayout LayoutParent = (LinearLayout) convertView.findViewById(R.id.result_list_container);
        int bgcolor = ContextCompat.getColor(getContext(), R.color.colorListOdd);
        if (position % 2 == 0) {
            bgcolor = ContextCompat.getColor(getContext(), R.color.colorListEven);
        }
        LayoutParent.setBackgroundColor(bgcolor);

        TextView item_laps = (TextView) convertView.findViewById(R.id.result_item_laps);
        TextView item_gap = (TextView) convertView.findViewById(R.id.result_item_gap);
        TextView item_diff = (TextView) convertView.findViewById(R.id.result_item_diff);
        TextView item_besttime = (TextView) convertView.findViewById(R.id.result_item_besttime);
        TextView item_pit = (TextView) convertView.findViewById(R.id.result_item_pitcount);


        // An empty best time leaves the cell blank; otherwise the lap is appended in parentheses,
        // so a best time of 1:23.456 on lap 12 shows as "1:23.456  ( 12 )".
        String besttimestr = result.getBestTime().length() > 0 ? result.getBestTime() + "  ( " + result.getBestLap() + " )" : "";

        item_laps.setText(Integer.toString(result.getLaps()));
        item_gap.setText(result.getGap());
        item_diff.setText(result.getDiff());
        item_besttime.setText(besttimestr);
        item_pit.setText(result.getPit());

        return convertView;
    }
}
