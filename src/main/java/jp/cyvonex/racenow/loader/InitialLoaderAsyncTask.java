/*
 * Runs once per loader start on a background thread and refreshes the local SQLite database in two
 * stages. It fetches a version string and compares it with the one kept in default shared
 * preferences. If they differ, it downloads a replacement database file. It then fetches one JSON
 * object of per-circuit connection settings and writes them into the circuit rows the DAO returns.
 * Each network helper opens its own connection and disconnects in finally, and each return in
 * loadInBackground yields true, so the result carries no success flag.
 */
package jp.cyvonex.racenow.loader;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.preference.PreferenceManager;

import androidx.loader.content.AsyncTaskLoader;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import jp.cyvonex.racenow.dao.CircuitDao;
import jp.cyvonex.racenow.entity.CircuitEntity;
import jp.cyvonex.racenow.helper.DatabaseHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class InitialLoaderAsyncTask extends AsyncTaskLoader<Boolean> {
    private final Context mContext;
    /**
     * The real database file; getDatabaseFile renames the downloaded temporary file onto this
     * path.
     */
    private final File mDatabasePath;

    private static String DB_NAME = "racenow.db";

    public InitialLoaderAsyncTask(Context context) {
        super(context);
        mContext = context;
        mDatabasePath = context.getDatabasePath(DB_NAME);
        String database_path = context.getDatabasePath( DB_NAME ).getAbsolutePath();
        System.out.println(database_path);
    }

    @Override
    public Boolean loadInBackground() {
        // An empty string comes back on a non-200 status, any exception or an empty body, and the
        // whole load then ends, settings stage included.
        String version_data = getVersionData( "http://data.example/data/app/version" );
        if( version_data.length() == 0 ) {
            return true;
        }
        // Download the database again when the server version differs from the stored one; the
        // version is stored only once the whole file has arrived
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        // The default "0.0" makes a first run download the file unless the server also answers
        // "0.0"; the comparison is an exact string match, so "1.2" against "1.20" counts as
        // different.
        if( version_data.equals(sp.getString( "DatabaseVersion", "0.0" ) ) == false ){
            if( getDatabaseFile( "http://data.example/data/app/racenow.db" ) ) {
                // commit writes synchronously; when the download fails nothing is stored, so the
                // next start tries again.
                sp.edit().putString( "DatabaseVersion", version_data ).commit();
            }
        }

        // getServerData never returns null, because it falls back to an empty object; the length
        // check is what catches a failed fetch or parse.
        JSONObject server_data = getServerData("http://203.0.113.10/data/server/server.json?xxx=123");
        if( server_data == null || server_data.length() == 0 ){
            return true;
        }

        // The database is opened only after the possible file replacement above, so this handle
        // sees the new file.
        DatabaseHelper mDatabaseHelper = new DatabaseHelper(getContext());
        SQLiteDatabase database = mDatabaseHelper.openDataBase();
        CircuitDao dao = new CircuitDao(database);
        List<CircuitEntity> item_list = dao.find("", "circuitid asc", "10");
        // With no circuits there is nothing to update, but the handle opened above still has to be
        // closed before returning.
        if (item_list == null || item_list.size() == 0) {
            database.close();
            return true;
        }
        for (CircuitEntity entity : item_list) {
            try {
                // The distance column gets "3000" unless the circuit's _gps value is exactly
                // "OFF"; "ON" or "off" both keep 3000.
                String gps = "3000";
                if( server_data.getString(entity.getCircuitid() + "_gps").equals("OFF") ) {
                    gps = "0";
                }
                // getString throws JSONException for a missing key, and the catch below skips only
                // this circuit, so its row keeps its old values while later circuits still update.
                String server = server_data.getString(entity.getCircuitid() + "_server");
                String port1 = server_data.getString(entity.getCircuitid() + "_port1");
                String port2 = server_data.getString(entity.getCircuitid() + "_port2");
                String radio = server_data.getString(entity.getCircuitid() + "_radio");

                String sql = "";
                sql += "update circuit set ";
                sql += "ip = ?,";
                sql += "port1 = ?,";
                sql += "port2 = ?,";
                sql += "radio = ?,";
                sql += "distance = ?";
                sql += " where circuitid = ?";
                // All six parameters are bound as strings, the circuit id through String.valueOf,
                // so no JSON value is spliced into the SQL text.
                SQLiteStatement statement = database.compileStatement(sql);
                statement.bindString(1, server);
                statement.bindString(2, port1);
                statement.bindString(3, port2);
                statement.bindString(4, radio);
                statement.bindString(5, gps);
                statement.bindString(6, String.valueOf(entity.getCircuitid()));
                // Rows whose circuitid does not match are untouched; if no row matches, zero rows
                // change and no error is raised.
                statement.executeUpdateDelete();
                statement.close();

            } catch(Exception e ) {
                System.out.println(e);
            }

        }

        database.close();

        return true;

    }

    @Override
    protected void onStartLoading() {
        // No result is cached, so every start triggers the full download and update again.
        forceLoad();
    }

    /**
     * Reads the whole body into memory and returns it with newlines removed, or an empty string on
     * a non-200 status or any exception.
     */
    private String getVersionData( String url_str ) {

        StringBuilder str_builder = new StringBuilder();

        HttpURLConnection http_conn = null;
        try {
            URL url = new URL( url_str );
            http_conn = (HttpURLConnection)url.openConnection();
            // Only the connect timeout is set, at one second.
            http_conn.setConnectTimeout( 1000 );
            http_conn.connect();
            int status = http_conn.getResponseCode();
            if ( status == HttpURLConnection.HTTP_OK ) {
                InputStream in = http_conn.getInputStream();
                DataInputStream dataInStream = new DataInputStream( in );
                byte[] b = new byte[ 4096 ];
                int line = 0;
                ByteArrayOutputStream bas = new ByteArrayOutputStream();
                while( ( line = dataInStream.read( b ) ) != -1 ) {
                    if( line > 0 ) {
                        bas.write(b, 0, line);
                    }
                }
                dataInStream.close();
                dataInStream.close();
                in.close();
                // Decodes with the platform default charset.
                String str = new String(bas.toByteArray());
                // Only "\n" is removed, so a body of "1.2\r\n" yields "1.2\r".
                str = str.replace( "\n", "" );
                str_builder.append( str );
                bas.close();

            }
        }
        catch ( Exception e ){
            e.printStackTrace();
        }
        finally {
            if (http_conn != null) {
                http_conn.disconnect();
            }
        }
        return str_builder.toString();
    }

    /**
     * Returns true only when the complete body has been written and renamed onto the database
     * path; on any other outcome the existing file stays in place.
     */
    private boolean getDatabaseFile(String url_str ) {

        // The file is written beside the database and put in its place only when whole
        File tmpPath = new File(mDatabasePath.getPath() + ".tmp");
        boolean done = false;
        OutputStream streamOut = null;
        HttpURLConnection http_conn = null;
        try {
            URL url = new URL( url_str );
            http_conn = (HttpURLConnection)url.openConnection();
            http_conn.setConnectTimeout( 5000 );
            http_conn.connect();

            int status = http_conn.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK ) {
                InputStream in = http_conn.getInputStream();
                DataInputStream dataInStream = new DataInputStream( in );
                byte[] b = new byte[4096];
                int line = 0;
                long size = 0;

                streamOut = new FileOutputStream(tmpPath);
                while( ( line = dataInStream.read( b ) ) != -1 )
                    if(line > 0){
                        streamOut.write(b, 0, line);
                        size += line;
                    }
                streamOut.close();
                dataInStream.close();
                dataInStream.close();
                in.close();
                // getContentLength is -1 when the server sends no length, and any size is then
                // accepted; otherwise a header of 1048576 with 1048000 bytes received leaves done
                // false.
                if( http_conn.getContentLength() < 0 || size == http_conn.getContentLength() ) {
                    // renameTo reports failure as false instead of throwing, and done then stays
                    // false.
                    done = tmpPath.renameTo(mDatabasePath);
                }
            }
        }
        catch ( IOException e ){
            e.printStackTrace();
        }
        finally {
            try {
                if (streamOut != null) {
                    streamOut.close();
                }
            } catch ( IOException e ){
                e.printStackTrace();
            }
            // After a successful rename the temporary file no longer exists, so this delete does
            // nothing; after a failure it removes the partial file.
            tmpPath.delete();
            if (http_conn != null) {
                http_conn.disconnect();
            }
        }
        return done;
    }

    /**
     * Starts from an empty object, so a non-200 status, an I/O error or a body that is not one
     * JSON object all yield an empty result, never null.
     */
    private JSONObject getServerData( String url_str ) {
        JSONObject server_json = new JSONObject();
        HttpURLConnection http_conn = null;
        try {
            URL url = new URL( url_str );
            http_conn = (HttpURLConnection)url.openConnection();
            http_conn.setConnectTimeout( 1000 );
            http_conn.connect();

            int status = http_conn.getResponseCode();
            if ( status == HttpURLConnection.HTTP_OK ){
                InputStream in = http_conn.getInputStream(  );
                DataInputStream dataInStream = new DataInputStream( in );
                byte[] b = new byte[ 4096 ];
                int line = 0;

                ByteArrayOutputStream bas = new ByteArrayOutputStream();
                while( ( line = dataInStream.read( b ) ) != -1 )
                    if(line > 0){
                        bas.write(b, 0, line);
                    }

                dataInStream.close();
                dataInStream.close();
                in.close();

                String json_str = new String(bas.toByteArray());
                // A top-level JSON array throws JSONException here and leaves the empty object in
                // place.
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
     * Same flow as getServerData but with a five-second connect timeout.
     */
    private JSONObject getSponsorData( String url_str ) {
        JSONObject server_json = new JSONObject();
        HttpURLConnection http_conn = null;
        try {
            URL url = new URL( url_str );
            http_conn = (HttpURLConnection)url.openConnection();
            http_conn.setConnectTimeout( 5000 );
            http_conn.connect();

            int status = http_conn.getResponseCode();
            if ( status == HttpURLConnection.HTTP_OK ){
                InputStream in = http_conn.getInputStream(  );
                DataInputStream dataInStream = new DataInputStream( in );
                byte[] b = new byte[ 4096 ];
                int line = 0;

                ByteArrayOutputStream bas = new ByteArrayOutputStream();
                while( ( line = dataInStream.read( b ) ) != -1 )
                    if(line > 0){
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
     * Requests the URL and reads the response to its end; nothing is stored or returned.
     */
    private void getImageFile( String url_str ) {
        HttpURLConnection http_conn = null;
        try {
            URL url = new URL( url_str );
            http_conn = (HttpURLConnection)url.openConnection();
            http_conn.setConnectTimeout( 2000 );

            http_conn.connect();

            int status = http_conn.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK ) {
                InputStream in = http_conn.getInputStream();
                DataInputStream dataInStream = new DataInputStream( in );
                byte[] b = new byte[4096];
                int line = 0;

                // The response body is read and discarded
                while( ( line = dataInStream.read( b ) ) != -1 ){
                }

                dataInStream.close();
                dataInStream.close();
                in.close();
            }
        }
        catch ( IOException e ){
            e.printStackTrace();
        }
        finally {
            if (http_conn != null) {
                http_conn.disconnect();
            }
        }
    }

    /**
     * Returns null on a non-200 status, an I/O error, or a body BitmapFactory cannot decode.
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
     * Scales by 3.5 on both axes with filtering, so 100×40 becomes 350×140, then encodes as PNG,
     * which is lossless and ignores the quality value 100. A null source throws
     * NullPointerException at getWidth.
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
