/*
 * Lists news items, one row per NewsEntity, showing a thumbnail decoded from stored bytes, the
 * title, author and date. Child views are found once per inflated row and cached in a ViewHolder
 * set as the view's tag, so getView only rebinds data on recycled rows.
 */
package jp.cyvonex.racenow.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import jp.cyvonex.racenow.R;
import jp.cyvonex.racenow.entity.NewsEntity;

/**
 * News用のアダプター
 *
 */
public class NewsAdapter extends ArrayAdapter<NewsEntity> {

    /**
     * ArrayAdapter keeps the list and the resource id, but getView always inflates
     * R.layout.item_news.
     */
    public NewsAdapter(Context context, int resource, List<NewsEntity> ins) {
        super(context, resource, ins);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final NewsEntity item = this.getItem(position);

        final ViewHolder viewHolder;
        if (null == convertView) {
            LayoutInflater inflater = (LayoutInflater) this.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_news, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.ivNewsImage = (ImageView) convertView
                    .findViewById(R.id.ivNewsImage);
            viewHolder.tvNewsDescr = (TextView) convertView
                    .findViewById(R.id.tvNewsDescr);
            viewHolder.tvNewsAuther = (TextView) convertView
                    .findViewById(R.id.tvNewsAuther);
            viewHolder.tvNewsDate = (TextView) convertView
                    .findViewById(R.id.tvNewsDate);

            convertView.setTag(viewHolder);
        } else {
            // Viewは今までのを再利用する
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // byte[]をBitmapに変換
        Bitmap bitmap = BitmapFactory.decodeByteArray(item.getThumbnail(),0,item.getThumbnail().length);
        // The thumbnail is decoded again on every bind. Bytes that cannot be decoded give a null
        // bitmap and an empty image, and getThumbnail() must be non-null because its length is
        // read.
        viewHolder.ivNewsImage.setImageBitmap(bitmap);
        viewHolder.tvNewsDescr.setText(item.getTitle());
        viewHolder.tvNewsAuther.setText(item.getAuthor());
        viewHolder.tvNewsDate.setText(item.getNewsDate());

        return convertView;
    }

    /**
     * 内部View保持クラス
     *
     */
    private class ViewHolder {
        /**
         * Filled once in getView when the row is inflated; a recycled row's tag must be this
         * holder for the cast in getView to succeed.
         */
        public ImageView ivNewsImage;
        public TextView tvNewsDescr;
        public TextView tvNewsAuther;
        public TextView tvNewsDate;
    }
}
