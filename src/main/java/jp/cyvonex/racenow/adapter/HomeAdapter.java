/*
 * Binds CircuitEntity items to rows inflated from item_home that show only an image chosen by
 * circuit id. Each of the six known ids maps to the drawable with the same name. Every bound id is
 * also printed to standard output.
 */
package jp.cyvonex.racenow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

import jp.cyvonex.racenow.R;
import jp.cyvonex.racenow.entity.CircuitEntity;

/**
 * ホーム画面アダプタ
 */
public class HomeAdapter extends ArrayAdapter<CircuitEntity> {

    public HomeAdapter(Context context, int resource, List<CircuitEntity> circuits) {
        // The resource is handed to ArrayAdapter, but getView always inflates item_home itself.
        super(context, resource, circuits);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Get the data item for this position
        final CircuitEntity entity = getItem(position);

        // 再利用可能なViewがなければ与えられた layout ファイルから生成
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_home, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.ivHomeImage = (ImageView) convertView.findViewById(R.id.ivHomeImage);
            convertView.setTag(holder);
        }

        final ViewHolder holder = (ViewHolder) convertView.getTag();

        // Ids are matched exactly; an id outside these six sets no image, so a recycled row keeps
        // the image it showed before.
        if (entity.getCircuitid().equals("suzuka")) {
            holder.ivHomeImage.setImageResource(R.drawable.suzuka);
        } else if (entity.getCircuitid().equals("suzuka_south")) {
            holder.ivHomeImage.setImageResource(R.drawable.suzuka_south);
        } else if (entity.getCircuitid().equals("suzuka_west")) {
            holder.ivHomeImage.setImageResource(R.drawable.suzuka_west);
        } else if (entity.getCircuitid().equals("suzuka_east")) {
            holder.ivHomeImage.setImageResource(R.drawable.suzuka_east);
        } else if (entity.getCircuitid().equals("motegi")) {
            holder.ivHomeImage.setImageResource(R.drawable.motegi);
        } else if (entity.getCircuitid().equals("motegi_north")) {
            holder.ivHomeImage.setImageResource(R.drawable.motegi_north);
        }
        // This runs on every bind, so scrolling prints one line for each row that is shown again.
        System.out.println("CIRCUIT = " + entity.getCircuitid());

        return convertView;
    }

    private class ViewHolder {
        public ImageView ivHomeImage;
    }

}
