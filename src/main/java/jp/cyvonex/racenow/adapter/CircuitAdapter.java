/*
 * Builds the rows of a circuit ListView from CircuitEntity items. Each row shows length, corner
 * count, address and phone, alternates its background colour by position, loads the circuit image
 * through CircuitViewHelper, and shows Twitter, Facebook and website buttons only when the entity
 * has a matching value. Taps on these buttons are forwarded to the ListView's own item-click
 * listener with the button as the view, so one listener handles row and button taps. Row views are
 * reused through a ViewHolder kept in the tag.
 */
package jp.cyvonex.racenow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;

import jp.cyvonex.racenow.R;
import jp.cyvonex.racenow.entity.CircuitEntity;
import jp.cyvonex.racenow.helper.CircuitViewHelper;

/**
 * サーキットアダプタ
 */
public class CircuitAdapter extends ArrayAdapter<CircuitEntity> {

    public CircuitAdapter(Context context, List<CircuitEntity> circuits) {
        // Resource 0 is passed because getView inflates item_circuit itself and never uses
        // ArrayAdapter's default layout.
        super(context, 0, circuits);
    }

    /**
     * Starts with no items; rows appear once items are added through ArrayAdapter's add or addAll.
     */
    public CircuitAdapter(Context context) {
        super(context, 0);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Get the data item for this position
        final CircuitEntity entity = getItem(position);

        // 再利用可能なViewがなければ与えられた layout ファイルから生成
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_circuit, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.ivCircuitImage = (ImageView) convertView.findViewById(R.id.ivCircuitImage);
            holder.tvCircuitLength = (TextView) convertView.findViewById(R.id.tvCircuitLength);
            holder.tvCircuitCorner = (TextView) convertView.findViewById(R.id.tvCircuitCorner);
            holder.tvCircuitAddress = (TextView) convertView.findViewById(R.id.tvCircuitAddress);
            holder.tvCircuitTel = (TextView) convertView.findViewById(R.id.tvCircuitTel);
            holder.tvCircuitRecord = (TextView) convertView.findViewById(R.id.tvCircuitRecord);
            holder.ibCircuitTwitter = (ImageButton) convertView.findViewById(R.id.ibCircuitTwitter);
            holder.ibCircuitFacebook = (ImageButton) convertView.findViewById(R.id.ibCircuitFacebook);
            holder.ibCircuitWww = (ImageButton) convertView.findViewById(R.id.ibCircuitWww);
            convertView.setTag(holder);
        }
        final ViewHolder holder = (ViewHolder) convertView.getTag();

        // The container is looked up on every call rather than kept in the holder.
        LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.circuit_list_container);

        // 表示分け
        int colorEven = ContextCompat.getColor(getContext(), R.color.colorListEven);
        int colorOdd = ContextCompat.getColor(getContext(), R.color.colorListOdd);

        // Positions 0, 2 and 4 get the even colour, and 1 and 3 get the odd one; the colour is set
        // on every call because a recycled row may have been used at a position of the other
        // parity.
        if (position % 2 == 0) {
            layout.setBackgroundColor(colorEven);
        } else {
            layout.setBackgroundColor(colorOdd);
        }

        holder.tvCircuitLength.setText(entity.getCircuitlength());
        holder.tvCircuitCorner.setText(entity.getCorner());
        holder.tvCircuitAddress.setText(entity.getAddress());
        holder.tvCircuitTel.setText(entity.getTel());
        // A new CircuitViewHelper is created and executed on every getView call, including when a
        // recycled row is bound to a different circuit.
        new CircuitViewHelper(holder.ivCircuitImage, entity.getCircuitid(), getContext().getResources()).execute();

        // ツイッター
        if (entity.getTwitter() == null || entity.getTwitter().length() == 0) {
            // A button is hidden without a link and shown again with one, so a recycled row
            // follows the entity it now shows.
            holder.ibCircuitTwitter.setVisibility(View.GONE);
        } else {
            holder.ibCircuitTwitter.setVisibility(View.VISIBLE);
        }
        // Each button kind gets its own fixed Integer tag, set only while the tag is empty, so a
        // listener can tell the buttons apart through v.getTag() when the button is passed as the
        // view.
        if (holder.ibCircuitTwitter.getTag() == null) {
            holder.ibCircuitTwitter.setTag(Integer.valueOf(777));
        }

        // フェイスブック
        if (entity.getFacebook().length() == 0) {
            holder.ibCircuitFacebook.setVisibility(View.GONE);
        } else {
            holder.ibCircuitFacebook.setVisibility(View.VISIBLE);
        }
        if (holder.ibCircuitFacebook.getTag() == null) {
            holder.ibCircuitFacebook.setTag(Integer.valueOf(888));
        }

        // ホームページ
        if (entity.getUrl().length() == 0) {
            holder.ibCircuitWww.setVisibility(View.GONE);
        } else {
            holder.ibCircuitWww.setVisibility(View.VISIBLE);
        }
        if (holder.ibCircuitWww.getTag() == null) {
            holder.ibCircuitWww.setTag(Integer.valueOf(999));
        }

        // The parent is cast to ListView, so this adapter is only usable on a ListView.
        final ListView list = (ListView) parent;
        holder.ibCircuitTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is set again on every bind, so the captured position always matches
                // the row's current item; ArrayAdapter's getItemId returns the position itself.
                list.getOnItemClickListener().onItemClick((AdapterView<?>) parent, v, position, getItemId(position));
            }
        });
        holder.ibCircuitFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list.getOnItemClickListener().onItemClick((AdapterView<?>) parent, v, position, getItemId(position));
            }
        });
        holder.ibCircuitWww.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list.getOnItemClickListener().onItemClick((AdapterView<?>) parent, v, position, getItemId(position));
            }
        });
        return convertView;
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated.
     */
    private class ViewHolder {
        public ImageView ivCircuitImage;
        public TextView tvCircuitLength;
        public TextView tvCircuitCorner;
        public TextView tvCircuitAddress;
        public TextView tvCircuitTel;
        public TextView tvCircuitRecord;
        public ImageButton ibCircuitTwitter;
        public ImageButton ibCircuitFacebook;
        public ImageButton ibCircuitWww;
    }

}
