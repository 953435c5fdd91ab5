/*
 * Renders each result as a list row holding a horizontal strip of lap-time cells, one per lap
 * record of that result, with the best lap in its own color. Rows alternate background color by
 * position. Lap times arrive as strings of seconds; strToStr parses them and decToStr formats them
 * as hours, minutes and seconds with three decimals.
 */
package jp.cyvonex.racenow.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.text.DecimalFormat;
import java.util.List;

import jp.cyvonex.racenow.R;
import jp.cyvonex.racenow.entity.PersonalEntity;
import jp.cyvonex.racenow.entity.ResultEntity;
import jp.cyvonex.racenow.entity.ResultWithPersonalEntity;

public class ResultListChartAdapter extends ArrayAdapter<ResultWithPersonalEntity> {
    private static final int resource_chart = R.layout.item_result_chart_list;

    public ResultListChartAdapter(Context context) {
        super(context,0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ResultWithPersonalEntity result_personal = getItem(position);

        // A fresh row is inflated on every call instead of reusing convertView, because the loop
        // below appends cells with addView; a recycled row would still hold the previous item's
        // cells and grow each time it was reused.
        convertView = LayoutInflater.from(getContext()).inflate(resource_chart, parent, false);
        LinearLayout LayoutParent = (LinearLayout) convertView.findViewById(R.id.result_list_container);
        int bgcolor = ContextCompat.getColor(getContext(), R.color.colorListOdd);
        if (position % 2 == 0) {
            bgcolor = ContextCompat.getColor(getContext(), R.color.colorListEven);
        }
        LayoutParent.setBackgroundColor(bgcolor);

        ResultEntity result = result_personal.getResult();
        List<PersonalEntity> personals = result_personal.getPersonals();
        for( PersonalEntity personal : personals ) {
            TextView textView = new TextView(getContext());

            float density = convertView.getResources().getDisplayMetrics().density;
            // Converts 60 by 42 density-independent pixels to pixels, adding 0.5 to round to
            // nearest: at density 1.5, 60 becomes 90.5 and truncates to 90.
            textView.setWidth((int) (density * 60.0f + 0.5f));
            textView.setHeight((int) (density * 42.0f + 0.5f));
            textView.setTextSize(12.0f);
            textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTimeDefault));
            textView.setText(strToStr(personal.getLaptime(),3));
            // The result's best lap number is stored as a string and parsed on each pass; the lap
            // whose number matches it is recolored, and a non-numeric value throws
            // NumberFormatException.
            if( personal.getLaps() == Integer.parseInt( result.getBestLap() ) ){
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTimeTotalBest));
            }
            LayoutParent.addView(textView);
        }

        return convertView;
    }

    /**
     * Null or empty input gives an empty cell, and so does a zero time; anything else must parse
     * as a double number of seconds.
     */
    private String strToStr( String value , int digit ) {
        if( value == null ) return "";
        if( value.length() == 0 ) return "";

        return decToStr( Double.parseDouble(value ) , digit );
    }

    private String decToStr( double dValue , int digit ) {
        String default_format = "00.000";
        String min_sec_format = "%.3f";
        if( digit == 2 ) {
            default_format = "00.00";
            min_sec_format = "%.2f";
        }

        if( dValue == 0.0 ) {
            return "";
        } else if( digit == 2 ) {
            return String.format( "%.2f", dValue );
        } else {
            // For 3725.5 seconds this splits into 1 hour, 2 minutes and 5.5 seconds and prints
            // 1:02:05.500; 75.25 prints 1:15.250 and 42.1 prints 42.100.
            double dHour = 0.0;
            // The >= comparison carries exactly 3600 seconds into hours and exactly 60 into
            // minutes.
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
