/*
 * Decodes a circuit logo bitmap off the UI thread and sets it on the given image view. The circuit
 * id picks the drawable in doInBackground, and onPostExecute hands the bitmap to the view on the
 * UI thread.
 */
package jp.cyvonex.racenow.helper;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import jp.cyvonex.racenow.R;

public class CircuitViewHelper extends AsyncTask<String, Void, Bitmap> {

  private ImageView mView;
  private String circuitid;
  private Resources res;

  public CircuitViewHelper(ImageView mView, String circuitid, Resources res) {
    this.mView = mView;
    this.circuitid = circuitid;
    this.res = res;
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
  }

  @Override
  protected void onPostExecute(Bitmap result) {
    super.onPostExecute(result);
    this.mView.setImageBitmap(result);
  }

  @Override
  protected Bitmap doInBackground(String... params) {
    if(this.circuitid.equals("suzuka")){
      return BitmapFactory.decodeResource(this.res, R.drawable.suzuka_courselogo);
    } else if(this.circuitid.equals("okayama")) {
      return BitmapFactory.decodeResource(this.res, R.drawable.okayama_courselogo);
    } else if(this.circuitid.equals("fsw")) {
      return BitmapFactory.decodeResource(this.res, R.drawable.fsw_courselogo);
    } else if(this.circuitid.equals("autopolis")) {
      return BitmapFactory.decodeResource(this.res, R.drawable.autopolis_courselogo);
    }
    // Any id other than the four matched above falls through to this logo, and the matching is
    // exact and case-sensitive.
    return BitmapFactory.decodeResource(this.res, R.drawable.motegi_courselogo);
  }
}
