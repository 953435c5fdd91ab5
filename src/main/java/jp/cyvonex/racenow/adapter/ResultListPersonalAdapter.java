/*
 * Adapts one participant's lap records into rows showing lap number, lap time, four sector times,
 * speed and pit marker. Each value comes as a string; strToStr passes already formatted times
 * through and sends plain numbers to decToStr, which formats times in hours, minutes and seconds
 * with three decimals and speed with two.
 */
package jp.cyvonex.racenow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

import jp.cyvonex.racenow.R;
import jp.cyvonex.racenow.entity.PersonalEntity;

public class ResultListPersonalAdapter extends ArrayAdapter<PersonalEntity> {
    private static final int resource = R.layout.item_result_personal_list;

    public ResultListPersonalAdapter(Context context, int resource, List<PersonalEntity> objects) {
        // The resource given here goes to ArrayAdapter, but getView inflates the class's own
        // layout constant.
        super(context,resource,objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PersonalEntity personal = getItem(position);

        if( convertView == null ) {
            // Recycled rows are reused; every field below is rewritten on each call, so no value
            // from a previous lap remains.
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }

        TextView item_laps = (TextView) convertView.findViewById(R.id.personal_item_laps);
        TextView item_laptime = (TextView) convertView.findViewById(R.id.personal_item_laptime);
        TextView item_sec1 = (TextView) convertView.findViewById(R.id.personal_item_sec1);
        TextView item_sec2 = (TextView) convertView.findViewById(R.id.personal_item_sec2);
        TextView item_sec3 = (TextView) convertView.findViewById(R.id.personal_item_sec3);
        TextView item_sec4 = (TextView) convertView.findViewById(R.id.personal_item_sec4);
        TextView item_speed = (TextView) convertView.findViewById(R.id.personal_item_speed);
        TextView item_pit = (TextView) convertView.findViewById(R.id.personal_item_pit);


        item_laps.setText(Integer.toString(personal.getLaps()));   item_laptime.setText(strToStr( personal.getLaptime() , 3 ));
        item_sec1.setText(strToStr( personal.getSec1time() , 3 ));
        item_sec2.setText( strToStr( personal.getSec2time() , 3 ));
        item_sec3.setText( strToStr( personal.getSec3time() , 3 ));
        item_sec4.setText( strToStr( personal.getSec4time() , 3 ));
        // Speed uses digit 2, which prints the number with two decimals and no minute split, so
        // 123.4 shows as 123.40.
        item_speed.setText( strToStr( personal.getSpeed() , 2 ));
        item_pit.setText(personal.getPit());

        return convertView;
    }

    private String strToStr( String value , int digit ) {
        // An empty string gives an empty cell. A value containing an apostrophe or colon is
        // treated as already formatted and returned unchanged; any other value must parse as a
        // double.
        if (value.length() == 0) return "";
        if( value.indexOf("'") < 0 && value.indexOf(":") < 0 ) {
            return decToStr(Double.parseDouble(value), digit );
        } else {
            return value;
        }
    }

    private String decToStr( double dValue , int digit ) {
        String default_format = "00.000";
        String min_sec_format = "%.3f";
        if( digit == 2 ) {
            default_format = "00.00";
            min_sec_format = "%.2f";
        }
        // Zero prints as blank for both times and speed.
        if( dValue == 0.0 ) {
            return "";
        } else if( digit == 2 ) {
            return String.format( "%.2f", dValue );
        } else {
            // Hours and minutes are carried only once the value reaches 3600 or 60 seconds: 59.999
            // prints as 59.999, 60.0 as 1:00.000, and 3600.0 as 1:00:00.000.
            double dHour = 0.0;
            if (dValue >= 3600.0) {
                dHour = Math.floor(dValue / 3600.0);
                dValue = dValue - (dHour * 3600.0);
            }

            double dMin = 0.0;
            if (dValue >= 60.0) {
                dMin = Math.floor(dValue / 60.0);
                dValue = dValue - (dMin * 60.0);
            }

            if (dHour > 0.0) {
                DecimalFormat df = new DecimalFormat(default_format);
                DecimalFormat min = new DecimalFormat("00");
                return String.format( "%.0f", dHour ) + ":" + min.format(dMin) + ":" + df.format(dValue);
            }
            if (dMin > 0.0) {
                DecimalFormat df = new DecimalFormat(default_format);
                return String.format( "%.0f", dMin ) + ":" + df.format(dValue);
            }
            return String.format( min_sec_format , dValue );
        }
    }
}
