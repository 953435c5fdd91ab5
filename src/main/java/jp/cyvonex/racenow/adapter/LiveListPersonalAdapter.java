/*
 * Shows one driver's lap history, one row per PersonalEntity with lap number, lap time, four
 * sector times, speed and pit count. Rows are inflated from a single layout and refilled when
 * reused. Times and speed go through a strToStr and decToStr pair that matches the one in
 * LiveListDataAdapter. A value in seconds is shown as h:mm:ss.fff, m:ss.fff or s.fff, and speed is
 * shown with two decimals.
 */
package jp.cyvonex.racenow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;

import jp.cyvonex.racenow.R;
import jp.cyvonex.racenow.entity.PersonalEntity;

public class LiveListPersonalAdapter extends ArrayAdapter<PersonalEntity> {

    private static final int resource = R.layout.item_live_personal_list;

    /**
     * Layout id 0 is given to ArrayAdapter because getView inflates its own layout.
     */
    public LiveListPersonalAdapter(Context context) {
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PersonalEntity item = getItem(position);

        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            convertView = layoutInflater.inflate(resource, parent, false);
        }

        TextView laps = (TextView) convertView.findViewById(R.id.personal_item_laps);
        TextView laptime = (TextView) convertView.findViewById(R.id.personal_item_laptime);
        TextView sec1time = (TextView) convertView.findViewById(R.id.personal_item_sec1);
        TextView sec2time = (TextView) convertView.findViewById(R.id.personal_item_sec2);
        TextView sec3time = (TextView) convertView.findViewById(R.id.personal_item_sec3);
        TextView sec4time = (TextView) convertView.findViewById(R.id.personal_item_sec4);
        TextView speed = (TextView) convertView.findViewById(R.id.personal_item_speed);
        TextView pitcount = (TextView) convertView.findViewById(R.id.personal_item_pit);

        // Laps is an int and is converted here, and pit goes through unchanged. Every time string
        // must be empty or numeric for strToStr.
        laps.setText(Integer.toString(item.getLaps()));
        laptime.setText(strToStr(item.getLaptime(),3));
        sec1time.setText(strToStr(item.getSec1time(),3));
        sec2time.setText(strToStr(item.getSec2time(),3));
        sec3time.setText(strToStr(item.getSec3time(),3));
        sec4time.setText(strToStr(item.getSec4time(),3));
        speed.setText(strToStr(item.getSpeed(),2));
        pitcount.setText(item.getPit());

        return convertView;
    }

    /**
     * Empty input gives an empty cell; any other string is parsed as a double, so non-numeric text
     * throws NumberFormatException.
     */
    private String strToStr(String vr, int col) {
        String vs = vr;
        if (vs.length() == 0) {
            return "";
        }

        double vn = Double.parseDouble(vs);

        String ret = decToStr(vn,col);
        return ret;
    }

    /**
     * Zero prints as empty, and col 2 gives two decimals (185.4 becomes "185.40"). Any other col
     * splits the value into hours, minutes and seconds: 3661.2 gives "1:01:01.200", 75.25 gives
     * "1:15.250", and 9.8 gives "9.800".
     */
    private String decToStr(double dval, int col) {
        double a, b, c;
        double d = dval;
        String ret = "";

        if (dval == 0) {
            return "";
        }

        // ３桁の場合(スピード)
        if(col==2) {
            ret = String.format("%.2f", dval);
            return ret;
        }

        // a：時間、b：分、c：秒
        a = 0;
        b = 0;
        c = 0;
        if (d >= 3600) {
            a = Math.floor(d / 3600);
        }
        d = d - a * 3600;
        if (d >= 60) {
            b = Math.floor(d / 60);
        }
        c = d - b * 60;

        String t3 = "00.000";
        if(col==2) {
            t3 = "00.00";
        }
        DecimalFormat f_hm;

        if (a > 0) {
            DecimalFormat f_s = new DecimalFormat(t3);
            f_hm = new DecimalFormat("00");
            ret = String.format("%.0f", a) + ":" + f_hm.format(b) + ":" + f_s.format(c);
        } else if (b > 0) {
            DecimalFormat f_s = new DecimalFormat(t3);
            ret = String.format("%.0f", b) + ":" + f_s.format(c);
        } else {
            if(col==2) {
                ret = String.format("%.2f", c);
            } else {
                ret = String.format("%.3f", c);
            }
        }
        return ret;
    }
}
