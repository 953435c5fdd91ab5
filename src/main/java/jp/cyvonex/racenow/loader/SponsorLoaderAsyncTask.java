/*
 * Runs once per loader start on a background thread and refreshes the stored sponsor for each
 * circuit the DAO returns. It downloads one sponsor JSON object and reads each circuit's fields
 * from keys built on the circuit id. When an image URL is given, it downloads the image and stores
 * it as scaled PNG bytes. The circuit's sponsor row is then deleted and reinserted. A failure on
 * one circuit is logged and skipped, and each return yields true.
 */
package jp.cyvonex.racenow.loader;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.loader.content.AsyncTaskLoader;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import jp.cyvonex.racenow.dao.CircuitDao;
import jp.cyvonex.racenow.dao.SponsorDao;
import jp.cyvonex.racenow.entity.CircuitEntity;
import jp.cyvonex.racenow.entity.SponsorEntity;
import jp.cyvonex.racenow.helper.DatabaseHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class SponsorLoaderAsyncTask extends AsyncTaskLoader<Boolean> {

    private final Context mContext;
    private final File mDatabasePath;

    private static String DB_NAME = "racenow.db";

    public SponsorLoaderAsyncTask(Context context) {
        super(context);
        mContext = context;
        mDatabasePath = context.getDatabasePath(DB_NAME);

    }

    @Override
    public Boolean loadInBackground() {
        DatabaseHelper mDatabaseHelper = new DatabaseHelper(getContext());
        SQLiteDatabase database = mDatabaseHelper.openDataBase();
        CircuitDao dao = new CircuitDao(database);
        List<CircuitEntity> item_list = dao.find("", "circuitid asc", "10");
        // With no circuits, the sponsor JSON is never requested.
        if (item_list == null || item_list.size() == 0) {
            database.close();
            return true;
        }

        // Fetched once for all circuits; a failed fetch gives an empty object, never null.
        JSONObject sponsor_data = getSponsorData( "http://data.example/data/server/sponsor.json" );
        SponsorDao sponsorDao = new SponsorDao(database);
        for (CircuitEntity entity : item_list) {

            try {
                // An empty object skips every circuit before the delete, so stored sponsors stay
                // as they were.
                if( sponsor_data == null || sponsor_data.length() <= 0 ) {
                    continue;
                }

                // For circuit id 3 the keys read are "3", "3_sponsor_image", "3_sponsor_from",
                // "3_sponsor_to" and "3_sponsor_url". A missing key throws before the delete, so
                // the old row is kept.
                String image_url = sponsor_data.getString(entity.getCircuitid() + "_sponsor_image");

                SponsorEntity sponsorEntity = new SponsorEntity();
                sponsorEntity.setCircuitid(entity.getCircuitid());
                // The display flag sits under the bare circuit id key.
                sponsorEntity.setDisp_flag(sponsor_data.getString(entity.getCircuitid()));
                sponsorEntity.setDisp_from(sponsor_data.getString(entity.getCircuitid() + "_sponsor_from"));
                sponsorEntity.setDisp_to(sponsor_data.getString(entity.getCircuitid() + "_sponsor_to"));
                sponsorEntity.setLink_url(sponsor_data.getString(entity.getCircuitid() + "_sponsor_url"));
                sponsorEntity.setImage_url(image_url);
                // An empty image URL leaves the image unset, and the entity is still stored.
                if( image_url.length() > 0 ) {
                    // If getImageData returns null, getBitmapAsByteArray throws
                    // NullPointerException. The catch below then skips this circuit before its
                    // existing sponsor is deleted.
                    sponsorEntity.setImage(getBitmapAsByteArray(getImageData(sponsor_data.getString(entity.getCircuitid() + "_sponsor_image"))));
                }

                // Replace the stored sponsor of this circuit
                sponsorDao.delete(entity.getCircuitid());
                sponsorDao.insert(sponsorEntity);

            } catch( Exception e ) {
                System.out.println(e);
            }
        }

        database.close();

        return true;

    }

    @Override
    protected void onStartLoading() {
        // Nothing is cached, so every start re-downloads the JSON and all images.
        forceLoad();
    }

    /**
     * Returns an empty object on a non-200 status, an I/O error or a body that is not one JSON
     * object.
     */
    private JSONObject getSponsorData( String url_str ) {
        JSONObject server_json = new JSONObject();
        HttpURLConnection http_conn = null;
        try {
            URL url = new URL(url_str);
            http_conn = (HttpURLConnection) url.openConnection();
            http_conn.setConnectTimeout(5000);
            http_conn.connect();

            int status = http_conn.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK) {
                InputStream in = http_conn.getInputStream();
                DataInputStream dataInStream = new DataInputStream(in);
                byte[] b = new byte[4096];
                int line = 0;

                ByteArrayOutputStream bas = new ByteArrayOutputStream();
                while ((line = dataInStream.read(b)) != -1)
                    if (line > 0) {
                        bas.write(b, 0, line);
                    }
                dataInStream.close();
                dataInStream.close();
                in.close();

                String json_str = new String(bas.toByteArray());
                server_json = new JSONObject(json_str);
            }
        }
        catch ( IOException e ){
            e.printStackTrace();
        }
        catch( JSONException e ) {
            e.printStackTrace();
        }
        finally {
            if ( http_conn != null ){
                http_conn.disconnect();
            }
        }
        return server_json;
    }

    /**
     * Returns null on a non-200 status, an I/O error or undecodable data, and loadInBackground
     * relies on the exception this causes later.
     */
    private Bitmap getImageData( String url_str ) {
        Bitmap imgbmp = null;
        HttpURLConnection http_conn = null;
        try {
            URL url = new URL( url_str );
            http_conn = (HttpURLConnection)url.openConnection();
            http_conn.setConnectTimeout( 8000 );

            http_conn.connect();
            int status = http_conn.getResponseCode();
            if ( status == HttpURLConnection.HTTP_OK ){
                InputStream in = http_conn.getInputStream();
                imgbmp = BitmapFactory.decodeStream(in);
                in.close();
            }
        }
        catch ( IOException ed ){
            ed.printStackTrace();
        }
        finally{
            if (http_conn != null) {
                http_conn.disconnect();
            }
        }
        return imgbmp;
    }

    /**
     * 3.5× scaling, so 200×80 becomes 700×280, then lossless PNG; the stored bytes are larger than
     * the downloaded image's pixel size suggests.
     */
    public static byte[] getBitmapAsByteArray(Bitmap source){

        Matrix matrix = new Matrix();
        matrix.postScale(3.5f, 3.5f);
        source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        return outputStream.toByteArray();
    }
}
