/*
 * Binds ActivateEntity items to grid cells inflated from item_activate_grid, showing each entity's
 * description text and an icon chosen by its id. Cells are reused through a ViewHolder kept in the
 * view's tag.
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
import jp.cyvonex.racenow.entity.ActivateEntity;

/**
 * アクティベートアダプタ
 */
public class ActivateAdapter extends ArrayAdapter<ActivateEntity> {

    public ActivateAdapter(Context context, int resource, List<ActivateEntity> listActivate) {
        super(context, resource, listActivate);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ActivateEntity activateEntity = getItem(position);

        // 再利用可能なViewがなければ与えられた layout ファイルから生成
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_activate_grid, parent , false);
            ViewHolder holder = new ViewHolder();
            holder.ivActivate = (ImageView) convertView.findViewById(R.id.activate_image);
            holder.tvActivate = (TextView) convertView.findViewById(R.id.activate_text);
            // The holder is stored in the tag, so a recycled cell reaches its views without
            // calling findViewById again.
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder)convertView.getTag();
        holder.tvActivate.setText(activateEntity.getActivateDescr());
        // Ids are compared exactly and case-sensitively; only "GPS" and "BEACON" set an image, so
        // any other id leaves the ImageView with what the recycled cell last showed, or the layout
        // default.
        if (activateEntity.getActivateId().equals("GPS")) {
            holder.ivActivate.setImageResource(R.drawable.gps);
        } else if (activateEntity.getActivateId().equals("BEACON")) {
            holder.ivActivate.setImageResource(R.drawable.bluetooth);
        }
        return convertView;
    }

    private class ViewHolder{
        public ImageView ivActivate;
        public TextView tvActivate;
    }
}
