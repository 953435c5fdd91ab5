/*
 * Binds RaceEntity items to grid cells showing a circuit image, the circuit name and a line with
 * the race name and its date range. The image is found by a drawable name built from the circuit
 * id, and cells are reused through a ViewHolder kept in the tag.
 */
package jp.cyvonex.racenow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import jp.cyvonex.racenow.R;
import jp.cyvonex.racenow.entity.RaceEntity;

/**
 * CircuitSelectAdapter
 */
public class CircuitSelectAdapter extends ArrayAdapter<RaceEntity> {

    public CircuitSelectAdapter(Context context, int resource, List<RaceEntity> listRaceEntity) {
        super(context, resource, listRaceEntity);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RaceEntity entity = getItem(position);
        // 再利用可能なViewがなければ与えられた layout ファイルから生成
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.circuit_select_grid_item, parent , false);
            ViewHolder holder = new ViewHolder();
            holder.ivCircuit = (ImageView) convertView.findViewById(R.id.circuit_imageview);
            holder.tvCircuitName = (TextView) convertView.findViewById(R.id.circuit_name);
            holder.tvRaceName = (TextView) convertView.findViewById(R.id.circuit_raceinfo);
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder)convertView.getTag();

        // The drawable is looked up by name: a circuit id of "motegi" resolves to
        // R.drawable.result_motegi, and getIdentifier returns 0 when no drawable has that name.
        int resId = convertView.getResources().getIdentifier("result_" + entity.getCircuitId(), "drawable", getContext().getPackageName());
        holder.tvCircuitName.setText(entity.getCircuitName());
        holder.ivCircuit.setImageResource(resId);
        // The text is the race name, a space, the start date, a hyphen and the end date, joined as
        // the entity returns them.
        holder.tvRaceName.setText(entity.getRaceName() + " " + entity.getFromDate() + "-" + entity.getToDate());


        return convertView;
    }

    private class ViewHolder{
        public ImageView ivCircuit;
        public TextView tvCircuitName;
        public TextView tvRaceName;
    }
}
