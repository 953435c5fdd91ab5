/*
 * Lists videos, one row per YoutubeEntity, showing a thumbnail decoded from stored bytes, the
 * title and a date. Each row's child views are looked up once and kept in a ViewHolder stored as
 * the view's tag, so recycled rows skip the findViewById calls.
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
import jp.cyvonex.racenow.entity.YoutubeEntity;

/**
 * Movie用のアダプター
 *
 */
public class MovieAdapter extends ArrayAdapter<YoutubeEntity> {
    /**
     * The resource id and the list go to ArrayAdapter, which then holds the items. getView
     * inflates R.layout.item_movie itself whatever resource is passed.
     */
    public MovieAdapter(Context context, int resource, List<YoutubeEntity> ins) {
        super(context, resource, ins);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final YoutubeEntity item = this.getItem(position);

        final ViewHolder viewHolder;
        if (null == convertView) {
            LayoutInflater inflater = (LayoutInflater) this.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.item_movie, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.ivMovieImage = (ImageView) convertView
                    .findViewById(R.id.ivMovieImage);
            viewHolder.tvMovieDescr = (TextView) convertView
                    .findViewById(R.id.tvMovieDescr);
            viewHolder.tvMovieDate = (TextView) convertView
                    .findViewById(R.id.tvMovieDate);

            convertView.setTag(viewHolder);

        } else {
            // Viewは今までのを再利用する
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // byte[]をBitmapに変換
        Bitmap bitmap = BitmapFactory.decodeByteArray(item.getThumbnail(),
                0, item.getThumbnail().length);
        // The bitmap is decoded from the whole thumbnail array on every call. decodeByteArray
        // yields null for bytes it cannot decode, which leaves the image empty here.
        // getThumbnail() must not return null, because its length is read.
        viewHolder.ivMovieImage.setImageBitmap(bitmap);
        viewHolder.tvMovieDescr.setText(item.getTitle());
        viewHolder.tvMovieDate.setText(item.getVdate());

        return convertView;
    }

    /**
     * Holds the three child views found when the row was inflated; getView reads it back through
     * getTag on reuse.
     */
    private class ViewHolder {
        public ImageView ivMovieImage;
        public TextView tvMovieDescr;
        public TextView tvMovieDate;
    }
}
