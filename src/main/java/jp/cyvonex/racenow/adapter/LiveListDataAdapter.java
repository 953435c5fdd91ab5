/*
 * Builds one row of the live timing table for a ListView. For each item it picks a time layout
 * (mode "B") or a race layout and fills the gap, diff, sector, lap, speed, best time and pit
 * columns from a LiveEntity. The three display settings given to the constructor decide which
 * columns are visible: column type first, then sector count, then speed. Raw time strings in
 * seconds go through strToStr, which parses them and passes them to decToStr for h:mm:ss.fff style
 * text. After the values are set, text colors mark personal or overall bests, a passing-sector
 * code greys out later columns, and a passing flag starts a short background flash.
 */
package jp.cyvonex.racenow.adapter;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.text.DecimalFormat;

import jp.cyvonex.racenow.R;
import jp.cyvonex.racenow.entity.LiveEntity;

public class LiveListDataAdapter extends ArrayAdapter<LiveEntity> {

    /**
     * Layout used for any item whose mode is not "B"; resource_time below is used for "B".
     */
    private static final int resource_race = R.layout.item_live_race_list;
    private static final int resource_time = R.layout.item_live_time_list;
    /**
     * Mode of the layout of the view at hand. Each view keeps its own in its tag, so a recycled
     * view is rebuilt only when the item's mode differs from the layout it has.
     */
    private String mode = "B";

    /**
     * Display settings fixed at construction and read on every getView call. They are only
     * compared with string codes such as "1"–"4" and "0", so none of them may be null.
     */
    private String columnType;    // レースタイプ
    private String sector;        // 表示セクタ数
    private String speed;         // 表示スピードMODe

    /**
     * Passes 0 as the layout id to ArrayAdapter because getView always inflates resource_time or
     * resource_race itself.
     */
    public LiveListDataAdapter(Context context, String columnType, String sector, String speed) {
        super(context, 0);

        this.columnType = columnType;
        this.sector = sector;
        this.speed = speed;
    }

    /**
     * Reuses convertView only when its tag matches the item's mode. It then resets visibility,
     * text and color on every call, since a recycled row still carries the previous item's state.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 1行分のデータ取得
        LiveEntity item = getItem(position);

        // 1行分のレイアウト作成
        if (convertView == null) {
            // A fresh row: mode "B" inflates the time layout, and any other mode inflates the race
            // layout tagged "R".
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            if (item.getMode().equals("B")) {
                convertView = layoutInflater.inflate(resource_time, parent, false);
                mode = "B";
            } else {
                convertView = layoutInflater.inflate(resource_race, parent, false);
                mode = "R";
            }
        } else {
            // モードが変わった場合のみ作り直す
            mode = (String) convertView.getTag();
            // Example: a recycled view tagged "B" that is handed a mode "R" item is replaced by a
            // newly inflated race layout; when the modes match, the old view is kept and only
            // refilled.
            if (!item.getMode().equals(mode)) {
                LayoutInflater layoutInflater = LayoutInflater.from(getContext());
                if (item.getMode().equals("B")) {
                    convertView = layoutInflater.inflate(resource_time, parent, false);
                    mode = "B";
                } else {
                    convertView = layoutInflater.inflate(resource_race, parent, false);
                    mode = "R";
                }
            }
        }
        // The tag is set on every path so the next recycle of this view can compare its mode.
        convertView.setTag(mode);

        // 背景色設定
        LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.live_list_container);
        // Position 0 is even, so the stripes start with colorListEven; cell_color is also kept as
        // the end value of the flash animation.
        int cell_color = ContextCompat.getColor(getContext(), R.color.colorListOdd);
        if (position % 2 == 0) {
            cell_color = ContextCompat.getColor(getContext(), R.color.colorListEven);
        }
        layout.setBackgroundColor(cell_color);

        // コントロール
        TextView item_laps = (TextView) convertView.findViewById(R.id.list_item_laps);
        TextView item_gap = (TextView) convertView.findViewById(R.id.list_item_gap);
        TextView item_diff = (TextView) convertView.findViewById(R.id.list_item_diff);

        TextView item_sec1 = (TextView) convertView.findViewById(R.id.list_item_sec1);
        TextView item_sec2 = (TextView) convertView.findViewById(R.id.list_item_sec2);
        TextView item_sec3 = (TextView) convertView.findViewById(R.id.list_item_sec3);
        TextView item_sec4 = (TextView) convertView.findViewById(R.id.list_item_sec4);

        TextView item_laptime = (TextView) convertView.findViewById(R.id.list_item_laptime);
        TextView item_speed = (TextView) convertView.findViewById(R.id.list_item_speed);
        TextView item_besttime = (TextView) convertView.findViewById(R.id.list_item_besttime);
        TextView item_pit = (TextView) convertView.findViewById(R.id.list_item_pitcount);

        // タイプ別レイアウト
        // Typeが１のときはBestLapTime(レースモードではLaps)のみ
        if (columnType.equals("1")) {
            // Column type "1" shows a single column: best time for mode "B", laps otherwise. Type
            // "2" below also shows gap, diff and pit. Any other type leaves these views unchanged
            // here.
            item_gap.setVisibility(View.GONE);
            item_diff.setVisibility(View.GONE);
            item_sec1.setVisibility(View.GONE);
            item_sec2.setVisibility(View.GONE);
            item_sec3.setVisibility(View.GONE);
            item_sec4.setVisibility(View.GONE);
            item_laptime.setVisibility(View.GONE);
            item_speed.setVisibility(View.GONE);
            item_pit.setVisibility(View.GONE);
            if (item.getMode().equals("B")) {
                item_besttime.setVisibility(View.VISIBLE);
                item_laps.setVisibility(View.GONE);
            } else {
                item_besttime.setVisibility(View.GONE);
                item_laps.setVisibility(View.VISIBLE);
            }
        } else if (columnType.equals("2")) {
            item_gap.setVisibility(View.VISIBLE);
            item_diff.setVisibility(View.VISIBLE);
            item_sec1.setVisibility(View.GONE);
            item_sec2.setVisibility(View.GONE);
            item_sec3.setVisibility(View.GONE);
            item_sec4.setVisibility(View.GONE);
            item_laptime.setVisibility(View.GONE);
            item_speed.setVisibility(View.GONE);
            item_pit.setVisibility(View.VISIBLE);
            if (item.getMode().equals("B")) {
                item_besttime.setVisibility(View.VISIBLE);
                item_laps.setVisibility(View.GONE);
            } else {
                item_besttime.setVisibility(View.GONE);
                item_laps.setVisibility(View.VISIBLE);
            }
        }

        // セクターカラムの表示非表示 (小・中はタイプ別レイアウトのまま)
        if (columnType.equals("1") || columnType.equals("2")) {
        } else if (sector.equals("1")) {
            // セクタは全て非表示
            item_sec1.setVisibility(View.GONE);
            item_sec2.setVisibility(View.GONE);
            item_sec3.setVisibility(View.GONE);
            item_sec4.setVisibility(View.GONE);
        } else if (sector.equals("2")) {
            // The sector setting is the number of sector columns shown. "2" shows sec1 and sec2,
            // "3" adds sec3, "4" shows all four, and "1" hides them all. Any other value leaves
            // them as they were, and column types "1" and "2" skip this step entirely.
            item_sec1.setVisibility(View.VISIBLE);
            item_sec2.setVisibility(View.VISIBLE);
            item_sec3.setVisibility(View.GONE);
            item_sec4.setVisibility(View.GONE);
        } else if (sector.equals("3")) {
            item_sec1.setVisibility(View.VISIBLE);
            item_sec2.setVisibility(View.VISIBLE);
            item_sec3.setVisibility(View.VISIBLE);
            item_sec4.setVisibility(View.GONE);
        } else if (sector.equals("4")) {
            item_sec1.setVisibility(View.VISIBLE);
            item_sec2.setVisibility(View.VISIBLE);
            item_sec3.setVisibility(View.VISIBLE);
            item_sec4.setVisibility(View.VISIBLE);
        }

        // スピードの表示非表示
        if (speed.equals("0") || columnType.equals("1") || columnType.equals("2")) {
            // Speed is hidden when the speed setting is "0" or the column type is "1" or "2",
            // which confirms the type step; otherwise it is shown.
            item_speed.setVisibility(View.GONE);
        } else {
            item_speed.setVisibility(View.VISIBLE);
        }

        /*** 値を設定 ***/
        // レースモードの場合はgap/diff/pit
        item_laps.setText(item.getLaps());
        // Laps, gap, diff and pit go to their views unformatted. The time fields and speed below
        // go through strToStr, which needs a non-null string that is either empty or parses as a
        // double.
        item_gap.setText(item.getGap());
        item_diff.setText(item.getDiff());
        // セクタ表示はすべて秒に変換
        item_sec1.setText(strToStr(item.getSec1(),3));
        item_sec2.setText(strToStr(item.getSec2(),3));
        item_sec3.setText(strToStr(item.getSec3(),3));
        item_sec4.setText(strToStr(item.getSec4(),3));
        item_laptime.setText(strToStr(item.getLaptime(),3));
        item_speed.setText(strToStr(item.getSpeed(),2));
        item_besttime.setText(strToStr(item.getBesttime(),3));
        item_pit.setText(item.getPit());

        /*** 時間のカラーリング ***/
        // 最終ラップタイム
        int last_time_color = ContextCompat.getColor(getContext(), R.color.colorTimeDefault);
        // Color codes: "1" selects the personal-best color, "2" the overall-best color, and
        // anything else, including an empty string, keeps colorTimeDefault. The same mapping
        // repeats for best time, each sector and speed. Every view gets a color on each call, so a
        // recycled row drops the previous item's highlight.
        if(item.getLastTimeColor().length() > 0) {
            if (item.getLastTimeColor().equals("1")) {
                last_time_color = ContextCompat.getColor(getContext(), R.color.colorTimePersonalBest);
            } else if (item.getLastTimeColor().equals("2")) {
                last_time_color = ContextCompat.getColor(getContext(), R.color.colorTimeTotalBest);
            }
        }
        item_laptime.setTextColor(last_time_color);
        // ベストタイム
        int best_time_color = ContextCompat.getColor(getContext(), R.color.colorTimeDefault);
        if(item.getBestTimeColor().length() > 0) {
            if (item.getBestTimeColor().equals("1")) {
                best_time_color = ContextCompat.getColor(getContext(), R.color.colorTimePersonalBest);
            } else if (item.getBestTimeColor().equals("2")) {
                best_time_color = ContextCompat.getColor(getContext(), R.color.colorTimeTotalBest);
            }
        }
        item_besttime.setTextColor(best_time_color);
        // セクタ１
        int sec1_time_color = ContextCompat.getColor(getContext(), R.color.colorTimeDefault);
        if(item.getSec1TimeColor().equals("1")) {
            sec1_time_color = ContextCompat.getColor(getContext(), R.color.colorTimePersonalBest);
        } else if(item.getSec1TimeColor().equals("2")){
            sec1_time_color = ContextCompat.getColor(getContext(), R.color.colorTimeTotalBest);
        }
        item_sec1.setTextColor(sec1_time_color);
        // セクター２
        int sec2_time_color = ContextCompat.getColor(getContext(), R.color.colorTimeDefault);
        if(item.getSec2TimeColor().equals("1")) {
            sec2_time_color = ContextCompat.getColor(getContext(), R.color.colorTimePersonalBest);
        } else if(item.getSec2TimeColor().equals("2")){
            sec2_time_color = ContextCompat.getColor(getContext(), R.color.colorTimeTotalBest);
        }
        item_sec2.setTextColor(sec2_time_color);
        // セクター３
        int sec3_time_color = ContextCompat.getColor(getContext(), R.color.colorTimeDefault);
        if(item.getSec3TimeColor().equals("1")) {
            sec3_time_color = ContextCompat.getColor(getContext(), R.color.colorTimePersonalBest);
        } else if(item.getSec3TimeColor().equals("2")){
            sec3_time_color = ContextCompat.getColor(getContext(), R.color.colorTimeTotalBest);
        }
        item_sec3.setTextColor(sec3_time_color);
        // セクター４
        int sec4_time_color = ContextCompat.getColor(getContext(), R.color.colorTimeDefault);
        if(item.getSec4TimeColor().equals("1")) {
            sec4_time_color = ContextCompat.getColor(getContext(), R.color.colorTimePersonalBest);
        } else if(item.getSec4TimeColor().equals("2")){
            sec4_time_color = ContextCompat.getColor(getContext(), R.color.colorTimeTotalBest);
        }
        item_sec4.setTextColor(sec4_time_color);
        // スピード
        int speed_time_color = ContextCompat.getColor(getContext(), R.color.colorTimeDefault);
        if(item.getSpeedColor().equals("1")) {
            speed_time_color = ContextCompat.getColor(getContext(), R.color.colorTimePersonalBest);
        } else if(item.getSpeedColor().equals("2")){
            speed_time_color = ContextCompat.getColor(getContext(), R.color.colorTimeTotalBest);
        }
        item_speed.setTextColor(speed_time_color);

        /*** セクタータイムの色設定 ***/
        // Sector1タイム通過後
        if (item.getPassingSector().equals("1")) {
            // Sec2, 3, 4
            item_sec2.setTextColor(ContextCompat.getColor(getContext(), R.color.sector_disable));
            // These overrides run after the best-time colors so they take effect. At passing
            // sector "1", sectors 2–4, speed and lap time are all drawn in sector_disable.
            item_sec3.setTextColor(ContextCompat.getColor(getContext(), R.color.sector_disable));
            item_sec4.setTextColor(ContextCompat.getColor(getContext(), R.color.sector_disable));

            // Speed
            item_speed.setTextColor(ContextCompat.getColor(getContext(), R.color.sector_disable));
            // LAPタイム
            item_laptime.setTextColor(ContextCompat.getColor(getContext(), R.color.sector_disable));
        }
        // Sector2タイム通過後
        if (item.getPassingSector().equals("2")) {
            // At "2" sector 2 keeps its color, and only sectors 3–4, speed and lap time are
            // greyed.
            item_sec3.setTextColor(ContextCompat.getColor(getContext(), R.color.sector_disable));
            item_sec4.setTextColor(ContextCompat.getColor(getContext(), R.color.sector_disable));
            // Speed
            item_speed.setTextColor(ContextCompat.getColor(getContext(), R.color.sector_disable));
            // LAPタイム
            item_laptime.setTextColor(ContextCompat.getColor(getContext(), R.color.sector_disable));
        }
        // Sector3タイム通過後
        if (item.getPassingSector().equals("3") || item.getPassingSector().equals("S")) {
            // At "3" or "S" speed keeps its color and only sector 4 and lap time are greyed. Any
            // other code, such as "L", leaves all the best-time colors in place.
            item_sec4.setTextColor(ContextCompat.getColor(getContext(), R.color.sector_disable));
            // LAPタイム
            item_laptime.setTextColor(ContextCompat.getColor(getContext(), R.color.sector_disable));
        }

        // セクタータイム更新時のカラーフラッシュ
        int flashColor = 0;
        // Passing "1" fades the row background from flashColor to cell_color over 200 ms.
        // flashColor is colorSec1Flash only when the passing sector is "L"; otherwise it stays 0,
        // which as an ARGB int is fully transparent, so the fade starts from clear.
        if (item.getPassing().equals("1")) {
            if (item.getPassingSector().equals("L")) {
                flashColor = ContextCompat.getColor(getContext(), R.color.colorSec1Flash);
            }

            // The animator drives convertView's own backgroundColor setter, while the stripe color
            // was set on the inner container. ArgbEvaluator blends each color channel between the
            // two ints.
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

    /**
     * Converts a seconds string for display. An empty string stays empty; anything else is parsed
     * as a double and formatted by decToStr, so non-numeric text makes Double.parseDouble throw
     * NumberFormatException.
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
     * Formats a value in seconds: col 2 means speed with two decimals, and any other col means a
     * time with three decimals.
     */
    private String decToStr(double dval, int col) {
        double a, b, c;
        double d = dval;
        String ret = "";

        // A value of zero prints as an empty cell, so a 0 time or speed shows blank.
        if (dval == 0) {
            return "";
        }

        // ３桁の場合(スピード)
        if(col==2) {
            // Example: 215.4 with col 2 gives "215.40"; String.format uses the default locale, so
            // the decimal separator follows it.
            ret = String.format("%.2f", dval);
            return ret;
        }

        // a：時間、b：分、c：秒
        a = 0;
        b = 0;
        c = 0;
        // Splits the value into hours a, minutes b and seconds c. For example, 3725.5 gives a = 1
        // and leaves d = 125.5, then b = 2 and c = 5.5.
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

        // With hours present, minutes are padded to two digits and seconds to the 00.000 pattern,
        // so 3725.5 becomes "1:02:05.500".
        if (a > 0) {
            DecimalFormat f_s = new DecimalFormat(t3);
            f_hm = new DecimalFormat("00");
            ret = String.format("%.0f", a) + ":" + f_hm.format(b) + ":" + f_s.format(c);
        } else if (b > 0) {
            DecimalFormat f_s = new DecimalFormat(t3);
            ret = String.format("%.0f", b) + ":" + f_s.format(c);
        } else {
            // Under a minute the seconds are not zero-padded, so 5.5 becomes "5.500".
            if(col==2) {
                ret = String.format("%.2f", c);
            } else {
                ret = String.format("%.3f", c);
            }
        }
        return ret;
    }
}
