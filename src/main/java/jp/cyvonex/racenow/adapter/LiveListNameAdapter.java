/*
 * Builds the name column of the live table: position, car number, driver, team and class text plus
 * a status icon for each LiveEntity, on a row striped by position. One layout is inflated per new
 * view and refilled whenever the view is recycled. A passing flag starts a 200 ms background fade,
 * built the same way as in LiveListDataAdapter.
 */
package jp.cyvonex.racenow.adapter;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import jp.cyvonex.racenow.R;
import jp.cyvonex.racenow.entity.LiveEntity;

public class LiveListNameAdapter extends ArrayAdapter<LiveEntity> {

    private static final int resource = R.layout.item_live_name_list;
    /**
     * Column type code; "1" hides the class column.
     */
    private String columnType;

    public LiveListNameAdapter(Context context, String columnType) {
        super(context, 0);

        this.columnType = columnType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only one layout is used, so any recycled view is refilled without checking its tag.
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            convertView = layoutInflater.inflate(resource, parent, false);
        }

        LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.live_name_list_container);
        int cell_color = ContextCompat.getColor(getContext(), R.color.colorListOdd);
        // Even positions, starting at 0, get colorListEven; cell_color is also the end value of
        // the flash.
        if (position % 2 == 0) {
            cell_color = ContextCompat.getColor(getContext(), R.color.colorListEven);
        }
        layout.setBackgroundColor(cell_color);

        // 1行分のデータ取得
        LiveEntity item = getItem(position);

        TextView item_pos = (TextView) convertView.findViewById(R.id.list_name_item_pos);
        TextView item_carno = (TextView) convertView.findViewById(R.id.list_name_item_carno);
        TextView item_driver = (TextView) convertView.findViewById(R.id.list_name_item_driver);
        TextView item_team = (TextView) convertView.findViewById(R.id.list_name_item_team);
        ImageView item_status = (ImageView) convertView.findViewById(R.id.list_name_item_status);
        TextView item_class = (TextView) convertView.findViewById(R.id.list_name_item_class);

        // タイプ１はClass隠す
        if (columnType.equals("1")) {
            // Nothing sets the class view back to VISIBLE. Because columnType cannot change after
            // construction, every row of one adapter gets the same choice.
            item_class.setVisibility(View.GONE);
        }

        item_pos.setText(item.getPos());
        item_carno.setText(item.getCarno());
        item_driver.setText(item.getDriver());
        item_team.setText(item.getTeam());
        item_class.setText(item.getRaceClass());

        // Pit status "P" takes priority over the position flag. Otherwise "2" shows up, "3" down,
        // "9" checker, and any other value the dummy image, so each call replaces the icon a
        // recycled row still shows.
        if (item.getStatus().equals("P")) {
            item_status.setImageResource(R.drawable.pit);
        } else {
            if(item.getPosFlag().equals("2")) {
                item_status.setImageResource(R.drawable.up);
            } else if(item.getPosFlag().equals("3")){
                item_status.setImageResource(R.drawable.down);
            } else if(item.getPosFlag().equals("9")){
                item_status.setImageResource(R.drawable.checker);
            } else {
                item_status.setImageResource(R.drawable.dummy);
            }
        }

        // 通過時にカラーフラッシュ
        int flashColor = 0;
        // The fade starts from colorSec1Flash when the passing sector is "L", otherwise from 0
        // (transparent). It runs to cell_color over 200 ms, animated on convertView's
        // backgroundColor.
        if (item.getPassing().equals("1")) {
            if (item.getPassingSector().equals("L")) {
                flashColor = ContextCompat.getColor(getContext(), R.color.colorSec1Flash);
            }

            ObjectAnimator fadeoutAnimator = ObjectAnimator.ofObject(
                    convertView,
                    "backgroundColor",
                    new ArgbEvaluator(),
                    flashColor,
                    cell_color
            );
            fadeoutAnimator.setDuration(200);
            if (fadeoutAnimator != null) {
                fadeoutAnimator.start();
            }
        }

        return convertView;
    }

}
