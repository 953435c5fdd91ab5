/*
 * Streams live timing over a WebSocket and draws it: a standings list, a best-times panel,
 * session, flag, weather and ticker views, and car markers animated along sector paths over a
 * course image. onPreExecute binds the views and loads the sector path points from the local
 * database. doInBackground then opens the socket, whose listener runs on the socket's reading
 * thread, parses each JSON message by its "type" into livelist or sessionEntity, re-sorts and
 * filters through sortAndDiff, and hands a small string array to onProgressUpdate on the UI thread
 * through publishProgress. livelist, dispLivelist, bestEntity and sessionEntity are shared by both
 * threads; sortAndDiff, isTop and onProgressUpdate synchronize on the helper. Per-car messages
 * walk livelist, so they depend on an earlier "0" message having built it, and results, class
 * lists and the live list go out through AsyncWebSocketCallback.
 */
package jp.cyvonex.racenow.helper;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.neovisionaries.ws.client.OpeningHandshakeException;
import com.neovisionaries.ws.client.StatusLine;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

import jp.cyvonex.racenow.R;
import jp.cyvonex.racenow.adapter.LiveListDataAdapter;
import jp.cyvonex.racenow.adapter.LiveListNameAdapter;
import jp.cyvonex.racenow.dao.SectorDao;
import jp.cyvonex.racenow.entity.BestEntity;
import jp.cyvonex.racenow.entity.CircuitEntity;
import jp.cyvonex.racenow.entity.LiveEntity;
import jp.cyvonex.racenow.entity.SectorEntity;
import jp.cyvonex.racenow.entity.SectorLapEntity;
import jp.cyvonex.racenow.entity.SessionEntity;
import jp.cyvonex.racenow.live.PathAnimation;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Progress values are the four-slot arrays built per message in the listener, and the Long result
 * is 1 when the socket is open after connecting, otherwise null; the String params are not read.
 */
public class LiveViewHelper extends AsyncTask<String, String, Long> implements Animation.AnimationListener {
    private Context context;
    private Activity activity;
    private CircuitEntity circuitEntity;
    private LiveListNameAdapter nAdapter;
    private LiveListDataAdapter dAdapter;

    private SessionEntity sessionEntity;
    private BestEntity bestEntity;

    private WebSocket ws;
    /**
     * Connection timeout is 1000 ms; ws.recreate() in the "R" branch builds the new socket with
     * the same settings.
     */
    private WebSocketFactory factory = new WebSocketFactory()
            .setConnectionTimeout(1000);

    /**
     * Full field list, replaced by each "0" message and then updated in place by per-car messages
     * on the socket thread; its order changes only when sortAndDiff sorts it.
     */
    private ArrayList<LiveEntity> livelist;
    /**
     * Filtered subset of livelist in display order, rebuilt from scratch by every sortAndDiff call
     * and copied into both list adapters by onProgressUpdate.
     */
    private ArrayList<LiveEntity> dispLivelist;

    /**
     * Four lists of path points: index 0 holds sectorno 1 through index 3 for sectorno 4, filled
     * once in onPreExecute; carMove picks one by its ordinal.
     */
    private ArrayList<ArrayList<SectorEntity>> sectorList = new ArrayList<ArrayList<SectorEntity>>();
    /**
     * Per car number, the last time in seconds seen for each sector; onProgressUpdate reads the
     * next sector's time from here as the marker's animation duration before storing the new one.
     */
    private HashMap<String, SectorLapEntity> sectorLap = new HashMap<String, SectorLapEntity>();

    /**
     * Session mode last applied to the list headers by setSchedule; starting at "0" makes the
     * first "S" message with another RACE_TYPE switch the headers.
     */
    private String mode = "0";
    /**
     * "1" hides every optional column title and "2" keeps gap, diff and pit; any other value shows
     * the full set, then trims sectors and speed per circuit.
     */
    private String columnType = "0";

    private TextView sec1no;
    private TextView sec1driver;
    private TextView sec1time;

    private TextView sec2no;
    private TextView sec2driver;
    private TextView sec2time;

    private TextView sec3no;
    private TextView sec3driver;
    private TextView sec3time;

    private TextView sec4no;
    private TextView sec4driver;
    private TextView sec4time;

    private TextView fastestno;
    private TextView fastestdriver;
    private TextView fastesttime;

    private TextView speedno;
    private TextView speeddriver;
    private TextView speedkm;

    private TextView laps;
    private TextView sessionname;
    private TextView condition;

    private ImageView flag;
    private ImageView weather;

    private TextView telop;
    private TextView telop2;

    private TextView laps0;
    private TextView laps1;

    private TextView best0;
    private TextView best1;

    private TextView title_cls;
    private TextView title_gap;
    private TextView title_diff;
    private TextView title_sec1;
    private TextView title_sec2;
    private TextView title_sec3;
    private TextView title_sec4;
    private TextView title_laptime;
    private TextView title_speed;
    private TextView title_pit;

    // Callback
    private AsyncWebSocketCallback callback = null;

    /**
     * Course markers keyed by car number; each tag is 0 or 1 for carSelect's toggle. carHidden
     * leaves entries here, carRemoveAll clears them all.
     */
    private final HashMap<String, TextView> cars = new HashMap<String, TextView>();
    private Timer mTimer = null;
    private Timer tTimer = null;
    private Handler mHandler;
    private Handler tHandler;
    private long startTime;
    private long topStartTime;

    private  String nextTargetTime = "";
    /**
     * Last CLASS_LIST value sent to the callback, so setClassList fires only when the server's
     * list changes.
     */
    private String classList = "";
    /**
     * Filter argument read according to filterType: padded car numbers for "CARNO", a class name
     * or "ALL" for "CLASS", and "from,to" for "RANK".
     */
    private String listArray = "";
    private String filterType = "";

    /**
     * Only stores its arguments; view lookups and the database read wait for onPreExecute, which
     * runs on the UI thread. sessionEntity starts as a new, empty entity.
     */
    public LiveViewHelper(Context context
            , Activity activity
            , CircuitEntity circuitEntity
            , String columnType
            , String filterType
            , String listArray
            , LiveListNameAdapter nAdapter
            , LiveListDataAdapter dAdapter
            , AsyncWebSocketCallback callback) {
        this.context = context;
        this.activity = activity;
        this.nAdapter = nAdapter;
        this.dAdapter = dAdapter;

        this.callback = callback;

        this.sessionEntity = new SessionEntity();

        // サーキット情報
        this.circuitEntity = circuitEntity;
        this.filterType = filterType;
        this.listArray = listArray;
        this.columnType = columnType;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // onPreExecute runs on the UI thread before doInBackground, so every view below is bound
        // before the first message can reach onProgressUpdate.
        this.fastestno = (TextView) activity.findViewById(R.id.fastestno);
        this.fastestdriver = (TextView) activity.findViewById(R.id.fastestdriver);
        this.fastesttime = (TextView) activity.findViewById(R.id.fastesttime);

        this.sec1no = (TextView) activity.findViewById(R.id.sec1no);
        this.sec1driver = (TextView) activity.findViewById(R.id.sec1driver);
        this.sec1time = (TextView) activity.findViewById(R.id.sec1time);

        this.sec2no = (TextView) activity.findViewById(R.id.sec2no);
        this.sec2driver = (TextView) activity.findViewById(R.id.sec2driver);
        this.sec2time = (TextView) activity.findViewById(R.id.sec2time);

        this.sec3no = (TextView) activity.findViewById(R.id.sec3no);
        this.sec3driver = (TextView) activity.findViewById(R.id.sec3driver);
        this.sec3time = (TextView) activity.findViewById(R.id.sec3time);

        this.sec4no = (TextView) activity.findViewById(R.id.sec4no);
        this.sec4driver = (TextView) activity.findViewById(R.id.sec4driver);
        this.sec4time = (TextView) activity.findViewById(R.id.sec4time);

        this.speedno = (TextView) activity.findViewById(R.id.speedno);
        this.speeddriver = (TextView) activity.findViewById(R.id.speeddriver);
        this.speedkm = (TextView) activity.findViewById(R.id.speedkm);

        this.laps = (TextView) activity.findViewById(R.id.lapinfo);
        this.sessionname = (TextView) activity.findViewById(R.id.sessioninfo);
        this.condition = (TextView) activity.findViewById(R.id.condition);

        this.flag = (ImageView) activity.findViewById(R.id.flagImage);
        this.weather = (ImageView) activity.findViewById(R.id.weather);

        this.telop = (TextView) activity.findViewById(R.id.telop);
        this.telop2 = (TextView) activity.findViewById(R.id.telop2);

        this.laps0 = (TextView) activity.findViewById(R.id.list_title_laps0);
        this.laps1 = (TextView) activity.findViewById(R.id.list_title_laps1);
        this.best0 = (TextView) activity.findViewById(R.id.list_title_besttime0);
        this.best1 = (TextView) activity.findViewById(R.id.list_title_besttime1);

        this.title_cls = (TextView) activity.findViewById(R.id.list_title_cls);
        this.title_gap = (TextView) activity.findViewById(R.id.list_title_gap);
        this.title_diff = (TextView) activity.findViewById(R.id.list_title_diff);
        this.title_sec1 = (TextView) activity.findViewById(R.id.list_title_sec1);
        this.title_sec2 = (TextView) activity.findViewById(R.id.list_title_sec2);
        this.title_sec3 = (TextView) activity.findViewById(R.id.list_title_sec3);
        this.title_sec4 = (TextView) activity.findViewById(R.id.list_title_sec4);
        this.title_laptime = (TextView) activity.findViewById(R.id.list_title_laptime);
        this.title_speed = (TextView) activity.findViewById(R.id.list_title_speed);
        this.title_pit = (TextView) activity.findViewById(R.id.list_title_pitcount);

        // セクター取得
        SQLiteDatabase db = new DatabaseHelper(context).openDataBase();
        SectorDao sectorDao = new SectorDao(db);

        // Each query loads the path points of one sector for this circuit, and add order makes the
        // list index equal sectorno minus one, which carMove's ordinal relies on. The database is
        // closed once all four lists are in memory.
        sectorList.add(sectorDao.find("circuitid = '" + circuitEntity.getCircuitid() + "' and sectorno = 1"));
        sectorList.add(sectorDao.find("circuitid = '" + circuitEntity.getCircuitid() + "' and sectorno = 2"));
        sectorList.add(sectorDao.find("circuitid = '" + circuitEntity.getCircuitid() + "' and sectorno = 3"));
        sectorList.add(sectorDao.find("circuitid = '" + circuitEntity.getCircuitid() + "' and sectorno = 4"));
        db.close();

        // セクター数
        if (circuitEntity.getSector().equals("3")) {
            // For a three-sector circuit the sector-4 best row and its column title are hidden;
            // these lookups return the same views bound above.
            TextView sec4title = (TextView) activity.findViewById(R.id.sec4title);
            sec4no = (TextView) activity.findViewById(R.id.sec4no);
            sec4driver = (TextView) activity.findViewById(R.id.sec4driver);
            sec4time = (TextView) activity.findViewById(R.id.sec4time);

            sec4title.setVisibility(View.GONE);
            sec4no.setVisibility(View.GONE);
            sec4driver.setVisibility(View.GONE);
            sec4time.setVisibility(View.GONE);
            title_sec4.setVisibility(View.GONE);
        }

        // Runs after the sector-4 hiding; for the full layout its own sector rules hide title_sec4
        // again when the circuit has three sectors.
        setDispColumn();
    }

    /**
     * doInBackground returns as soon as the socket is connected, so this reports 1 while messages
     * keep arriving through the listener. A failed connection has already reported its negative
     * code, so nothing is reported here then.
     */
    @Override
    protected void onPostExecute(Long result) {
        super.onPostExecute(result);
        if (result != null) {
            callback.postExecute(result);
        }
    }

    /**
     * フラグと残り周回の表示
     */
    private void setHeartBeat() {
        // Laps text comes from the last "F" message's togo value. In race mode "R", "1" reads
        // FINAL LAP, "0" reads FINISH and e.g. "5" reads "5 LAPS TO GO"; other modes show the raw
        // value.
        if (sessionEntity.getMode() != null) {
            if (sessionEntity.getMode().equals("R")) {
                if (sessionEntity.getLaps().equals("1")) {
                    laps.setText("FINAL LAP");
                } else if (sessionEntity.getLaps().equals("0")) {
                    laps.setText("FINISH");
                } else {
                    laps.setText(sessionEntity.getLaps() + " LAPS TO GO");
                }
            } else {
                laps.setText(sessionEntity.getLaps());
            }
        }

        // Flag checks run after the laps text, so an empty flag blanks it and "F" forces FINISH
        // whatever the count; a flag value not listed here leaves the previous image in place.
        if (sessionEntity.getFlag().length() == 0) {
            flag.setImageResource(R.drawable.flag_);
            laps.setText("");
        } else if (sessionEntity.getFlag().equals("G")) {
            flag.setImageResource(R.drawable.flag_green);
        } else if (sessionEntity.getFlag().equals("R")) {
            flag.setImageResource(R.drawable.flag_red);
        } else if (sessionEntity.getFlag().equals("Y")) {
            flag.setImageResource(R.drawable.flag_yellow);
        } else if (sessionEntity.getFlag().equals("F")) {
            flag.setImageResource(R.drawable.flag_finish);
            laps.setText("FINISH");
        }
    }

    /**
     * セッション名と一覧タイトルの切替
     */
    private void setSchedule() {
        // Headers are switched only when the mode differs from the last one applied; the session
        // name is updated on every "S" message.
        if (!sessionEntity.getMode().equals(mode)) {
            // Mode "B" shows the laps0/best0 pair and mode other than "B" the laps1/best1 pair; in
            // both, the laps or best column beside it appears only for column type "0".
            if (sessionEntity.getMode().equals("B")) {
                laps1.setVisibility(View.GONE);
                best1.setVisibility(View.GONE);
                best0.setVisibility(View.VISIBLE);
                if (columnType.equals("0")) {
                    laps0.setVisibility(View.VISIBLE);
                } else {
                    laps0.setVisibility(View.GONE);
                }
            } else {
                laps0.setVisibility(View.GONE);
                best0.setVisibility(View.GONE);
                laps1.setVisibility(View.VISIBLE);
                if (columnType.equals("0")) {
                    best1.setVisibility(View.VISIBLE);
                } else {
                    best1.setVisibility(View.GONE);
                }
            }
            mode = sessionEntity.getMode();
        }
        sessionname.setText(sessionEntity.getSessionName());
    }

    /**
     * 表示列の切替
     */
    private void setDispColumn() {
        // The three column types set every title explicitly, so calling this again after a type
        // change leaves no stale visibility.
        if (columnType.equals("1")) {
            title_cls.setVisibility(View.GONE);
            title_gap.setVisibility(View.GONE);
            title_diff.setVisibility(View.GONE);
            title_sec1.setVisibility(View.GONE);
            title_sec2.setVisibility(View.GONE);
            title_sec3.setVisibility(View.GONE);
            title_sec4.setVisibility(View.GONE);
            title_laptime.setVisibility(View.GONE);
            title_speed.setVisibility(View.GONE);
            title_pit.setVisibility(View.GONE);
        } else if (columnType.equals("2")) {
            title_cls.setVisibility(View.GONE);
            title_gap.setVisibility(View.VISIBLE);
            title_diff.setVisibility(View.VISIBLE);
            title_sec1.setVisibility(View.GONE);
            title_sec2.setVisibility(View.GONE);
            title_sec3.setVisibility(View.GONE);
            title_sec4.setVisibility(View.GONE);
            title_laptime.setVisibility(View.GONE);
            title_speed.setVisibility(View.GONE);
            title_pit.setVisibility(View.VISIBLE);
        } else {
            title_cls.setVisibility(View.VISIBLE);
            title_gap.setVisibility(View.VISIBLE);
            title_diff.setVisibility(View.VISIBLE);
            title_sec1.setVisibility(View.VISIBLE);
            title_sec2.setVisibility(View.VISIBLE);
            title_sec3.setVisibility(View.VISIBLE);
            title_sec4.setVisibility(View.VISIBLE);
            title_laptime.setVisibility(View.VISIBLE);
            title_speed.setVisibility(View.VISIBLE);
            title_pit.setVisibility(View.VISIBLE);
        }
        // 小・中ではセクターとスピードを出さない
        if (columnType.equals("1") || columnType.equals("2")) return;

        // セクター数
        if (circuitEntity.getSector().equals("1")) {
            // Full layout only: the circuit's sector count decides how many sector titles show; a
            // count outside 1 to 4 keeps all four visible as set above.
            title_sec1.setVisibility(View.GONE);
            title_sec2.setVisibility(View.GONE);
            title_sec3.setVisibility(View.GONE);
            title_sec4.setVisibility(View.GONE);
        } else if (circuitEntity.getSector().equals("2")) {
            title_sec1.setVisibility(View.VISIBLE);
            title_sec2.setVisibility(View.VISIBLE);
            title_sec3.setVisibility(View.GONE);
            title_sec4.setVisibility(View.GONE);
        } else if (circuitEntity.getSector().equals("3")) {
            title_sec1.setVisibility(View.VISIBLE);
            title_sec2.setVisibility(View.VISIBLE);
            title_sec3.setVisibility(View.VISIBLE);
            title_sec4.setVisibility(View.GONE);
        } else if (circuitEntity.getSector().equals("4")) {
            title_sec1.setVisibility(View.VISIBLE);
            title_sec2.setVisibility(View.VISIBLE);
            title_sec3.setVisibility(View.VISIBLE);
            title_sec4.setVisibility(View.VISIBLE);
        }

        // Speed title follows the circuit's speed setting: "0" hides it, any other value shows it.
        if (circuitEntity.getSpeed().equals("0")) {
            title_speed.setVisibility(View.GONE);
        } else {
            title_speed.setVisibility(View.VISIBLE);
        }
    }

    /**
     * ベストタイムの表示
     */
    private void setBest() {
        // Reads the bestEntity built by the latest sortAndDiff, which only looks at cars that
        // passed the filter, so the panel shows the bests of the displayed cars. Times use three
        // decimals through decToStr; the speed goes through decToKm.
        fastestno.setText(bestEntity.getBestNo());
        fastestdriver.setText(bestEntity.getBestDriver());
        fastesttime.setText(decToStr(bestEntity.getBestTime(), 3));

        sec1no.setText(bestEntity.getSec1BestNo());
        sec1driver.setText(bestEntity.getSec1BestDriver());
        sec1time.setText(decToStr(bestEntity.getSec1BestTime(), 3));

        sec2no.setText(bestEntity.getSec2BestNo());
        sec2driver.setText(bestEntity.getSec2BestDriver());
        sec2time.setText(decToStr(bestEntity.getSec2BestTime(), 3));

        sec3no.setText(bestEntity.getSec3BestNo());
        sec3driver.setText(bestEntity.getSec3BestDriver());
        sec3time.setText(decToStr(bestEntity.getSec3BestTime(), 3));

        sec4no.setText(bestEntity.getSec4BestNo());
        sec4driver.setText(bestEntity.getSec4BestDriver());
        sec4time.setText(decToStr(bestEntity.getSec4BestTime(), 3));

        speedno.setText(bestEntity.getSpeedBestNo());
        speeddriver.setText(bestEntity.getSpeedBestDriver());
        speedkm.setText(decToKm(bestEntity.getSpeedBest()));
    }

    /**
     * 天候と路面状況の表示
     */
    private void setCondition() {
        // Weather text picks the icon; an empty value shows the dummy image and an unknown one
        // leaves the previous icon.
        condition.setText(sessionEntity.getCondition());

        if (sessionEntity.getWeather().length() == 0) {
            weather.setImageResource(R.drawable.dummy);
        } else if (sessionEntity.getWeather().equals("Fine")) {
            weather.setImageResource(R.drawable.fine);
        } else if (sessionEntity.getWeather().equals("Fine-Cloud")) {
            weather.setImageResource(R.drawable.fine_cloud);
        } else if (sessionEntity.getWeather().equals("Cloud")) {
            weather.setImageResource(R.drawable.cloud);
        } else if (sessionEntity.getWeather().equals("Cloud-Rain")) {
            weather.setImageResource(R.drawable.cloud_rain);
        } else if (sessionEntity.getWeather().equals("Rain")) {
            weather.setImageResource(R.drawable.rain);
        }
    }

    /**
     * Called from the socket listener, so the callback runs on the socket's reading thread, not
     * the UI thread.
     */
    protected void setClassList(String classList) {
        callback.setClassList(classList);
    }

    /**
     * Also called on the socket thread, and before sortAndDiff runs, so the list handed over is
     * the one that sortAndDiff sorts in place right after.
     */
    protected void setLiveList(ArrayList<LiveEntity> livelist) {
        callback.setLiveList(livelist);
    }

    private void setTelop() {
        // Messages longer than 30 characters are cut to their first 30.
        String message = sessionEntity.getTelop().toString();
        if (message.length() > 30) {
            String text = message.substring(0, 30);
            telop.setText(text);
        } else {
            telop.setText(message);
        }
    }

    private void setTelop2() {
        // Same 30-character cut as setTelop, for the second ticker view.
        String message = sessionEntity.getTelop2().toString();
        if (message.length() > 30) {
            String text = message.substring(0, 30);
            telop2.setText(text);
        } else {
            telop2.setText(message);
        }
    }

    /**
     * 背景処理
     */
    @Override
    protected Long doInBackground(String... params) {

        try {
            // Socket address is the circuit's IP and port1 with the path /get; createSocket only
            // builds it, the connect happens in wsOpen.
            ws = factory.createSocket("ws://" + circuitEntity.getIp()
                    + ":"
                    + circuitEntity.getPort1()
                    + "/get");

            // Listener callbacks run on the socket's reading thread; every text message that
            // parses ends with one publishProgress, which carries its type to onProgressUpdate.
            ws.addListener(new WebSocketAdapter() {
                @Override
                public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
                    super.onConnected(websocket, headers);
                }

                @Override
                public void onTextMessage(WebSocket websocket, String message) throws Exception {

                    // Once the task is cancelled, the next message closes the socket instead of
                    // being handled.
                    if (isCancelled()) {
                        wsClose();
                        return;
                    }

                    if (message == null) {
                        return;
                    }

                    // A message that is not JSON, or lacks a key read below, throws out of this
                    // method, so nothing is published for it.
                    JSONObject jsonMessage = new JSONObject(message);

                    String messageType = jsonMessage.getString("type");
                    // Slot 0 holds the type, slot 1 the car number, slot 2 the time of the segment
                    // just completed and slot 3 the race class; slots not filled stay null.
                    String values[] = new String[4];
                    values[0] = messageType;

                    // Language suffix for the DRIVER_, TEAM_ and DESCR_ keys: "J" only when the
                    // default locale equals Locale.JAPAN, "E" otherwise.
                    String lang = "E";
                    if (Locale.JAPAN.equals(Locale.getDefault())) {
                        lang = "J";
                    }

                    // The server asks for a reconnect with type "R". A WebSocket connects only
                    // once, so a new one with the same settings and listener is opened, and the
                    // current one is dropped after that: dropping it first would interrupt this
                    // thread, which runs the connect.
                    if (messageType.equals("R")) {

                        WebSocket current = ws;
                        ws = ws.recreate();
                        wsOpen();
                        current.disconnect();

                    } else if (messageType.equals("1") || messageType.equals("2") || messageType.equals("3") || messageType.equals("L") || messageType.equals("U")) {

                        // Types "1", "2" and "3" follow a sector passing, "L" a lap and "U" a data
                        // update; all carry a full car record.
                        values[1] = jsonMessage.getString("CARNO");
                        values[3] = jsonMessage.getString("RACE_CLASS");

                        // For "L", slot 2 gets the last sector's time by the circuit's sector
                        // count, so a one-sector circuit uses LAST_TIME; an unlisted count leaves
                        // it null.
                        if (messageType.equals("L")) {
                            if (circuitEntity.getSector().equals("1")) {
                                values[2] = jsonMessage.getString("LAST_TIME");
                            } else if (circuitEntity.getSector().equals("2")) {
                                values[2] = jsonMessage.getString("SEC2_TIME");
                            } else if (circuitEntity.getSector().equals("3")) {
                                values[2] = jsonMessage.getString("SEC3_TIME");
                            } else if (circuitEntity.getSector().equals("4")) {
                                values[2] = jsonMessage.getString("SEC4_TIME");
                            }
                        } else if (messageType.equals("1")) {
                            values[2] = jsonMessage.getString("SEC1_TIME");
                        } else if (messageType.equals("2")) {
                            values[2] = jsonMessage.getString("SEC2_TIME");
                        } else if (messageType.equals("3")) {
                            values[2] = jsonMessage.getString("SEC3_TIME");
                        }

                        // The matching car gets every field refreshed and passing set to the
                        // message type; every other car gets "0", so only one car at a time is
                        // marked as just passed.
                        for (LiveEntity entity : livelist) {
                            if (entity.getCarno().equals(jsonMessage.getString("CARNO"))) {
                                System.out.println(jsonMessage);
                                entity.setMode(sessionEntity.getMode());
                                entity.setCarno(jsonMessage.getString("CARNO"));
                                entity.setDriver(jsonMessage.getString("DRIVER_" + lang));
                                entity.setTeam(jsonMessage.getString("TEAM_" + lang));
                                entity.setBesttime(jsonMessage.getString("BEST_TIME"));
                                entity.setSec1(jsonMessage.getString("SEC1_TIME"));
                                entity.setSec2(jsonMessage.getString("SEC2_TIME"));
                                entity.setSec3(jsonMessage.getString("SEC3_TIME"));
                                entity.setSec4(jsonMessage.getString("SEC4_TIME"));
                                entity.setLaptime(jsonMessage.getString("LAST_TIME"));
                                entity.setSpeed(jsonMessage.getString("SPEED"));
                                entity.setLaps(jsonMessage.getString("LAPS"));
                                entity.setTotaltime(jsonMessage.getString("TOTAL_TIME"));
                                entity.setStatus(jsonMessage.getString("STATUS"));
                                entity.setPassing(messageType);
                                entity.setPosFlag("");
                                entity.setPit(jsonMessage.getString("PIT"));
                                entity.setLastTimeColor(jsonMessage.getString("LAST_FLAG"));
                                entity.setBestTimeColor("0");
                                entity.setSec1TimeColor(jsonMessage.getString("SEC1_FLAG"));
                                entity.setSec2TimeColor(jsonMessage.getString("SEC2_FLAG"));
                                entity.setSec3TimeColor(jsonMessage.getString("SEC3_FLAG"));
                                entity.setSec4TimeColor(jsonMessage.getString("SEC4_FLAG"));
                                entity.setSpeedColor(jsonMessage.getString("SPEED_FLAG"));
                                entity.setBestLaps(jsonMessage.getString("BEST_LAPS"));
                                entity.setSec1BestTime(jsonMessage.getString("SEC1_BEST_TIME"));
                                entity.setSec1BestLaps(jsonMessage.getString("SEC1_BEST_LAPS"));
                                entity.setSec2BestTime(jsonMessage.getString("SEC2_BEST_TIME"));
                                entity.setSec2BestLaps(jsonMessage.getString("SEC2_BEST_LAPS"));
                                entity.setSec3BestTime(jsonMessage.getString("SEC3_BEST_TIME"));
                                entity.setSec3BestLaps(jsonMessage.getString("SEC3_BEST_LAPS"));
                                entity.setSec4BestTime(jsonMessage.getString("SEC4_BEST_TIME"));
                                entity.setSec4BestLaps(jsonMessage.getString("SEC4_BEST_LAPS"));
                                entity.setSpeedBest(jsonMessage.getString("SPEED_BEST"));
                                entity.setSpeedBestLaps(jsonMessage.getString("SPEED_BEST_LAPS"));
                                entity.setTire(jsonMessage.getString("TIRE"));
                                entity.setRunflag(jsonMessage.getString("RUN_FLAG"));
                                entity.setStartpos(jsonMessage.getString("START_POS"));
                                entity.setRaceClass(jsonMessage.getString("RACE_CLASS"));
                                entity.setPassingSector(jsonMessage.getString("PASSING_SECTOR"));
                                entity.setPassingTotal(jsonMessage.getString("PASSING_TOTAL"));
                            } else {
                                entity.setPassing("0");
                            }
                        }
                        // "U" skips sortAndDiff, so order, positions, gaps and bests stay as they
                        // were; the updated values still show because dispLivelist holds the same
                        // entity objects.
                        if (!messageType.equals("U")) {
                            sortAndDiff(messageType);
                        }

                    } else if (messageType.equals("I")) {

                        // Sets the car's status to "P" and copies PIT; onProgressUpdate then takes
                        // its marker off the course.
                        values[1] = jsonMessage.getString("CARNO");

                        for (LiveEntity entity : livelist) {
                            if (entity.getCarno().equals(jsonMessage.getString("CARNO"))) {
                                entity.setStatus("P");
                                entity.setPit(jsonMessage.getString("PIT"));
                                break;
                            }
                        }

                    } else if (messageType.equals("O")) {

                        // Clears the car's status; onProgressUpdate then restarts its marker from
                        // sector 1.
                        values[1] = jsonMessage.getString("CARNO");

                        for (LiveEntity entity : livelist) {
                            if (entity.getCarno().equals(jsonMessage.getString("CARNO"))) {
                                entity.setStatus("");
                                break;
                            }
                        }

                    } else if (messageType.equals("D")) {

                    } else if (messageType.equals("S")) {

                        // セッション情報取得

                        sessionEntity.setSessionName(jsonMessage.getString("DESCR_" + lang));
                        // RACE_TYPE becomes the session mode that sorting, gaps and headers branch
                        // on; "B" and "R" are the modes handled with their own logic.
                        sessionEntity.setMode(jsonMessage.getString("RACE_TYPE"));
                        sessionEntity.setFastestNo(jsonMessage.getString("LAP_BEST_NO"));
                        sessionEntity.setFastestDriver(jsonMessage.getString("LAP_BEST_DRIVER_" + lang));
                        sessionEntity.setFastestTime(jsonMessage.getString("LAP_BEST_TIME"));
                        sessionEntity.setFastestSec1(jsonMessage.getString("LAP_BEST_S1"));
                        sessionEntity.setFastestSec2(jsonMessage.getString("LAP_BEST_S2"));
                        sessionEntity.setFastestSec3(jsonMessage.getString("LAP_BEST_S3"));
                        sessionEntity.setFastestSec4(jsonMessage.getString("LAP_BEST_S4"));
                        sessionEntity.setSec1No(jsonMessage.getString("S1_BEST_NO"));
                        sessionEntity.setSec1Driver(jsonMessage.getString("S1_BEST_DRIVER_" + lang));
                        sessionEntity.setSec1Time(jsonMessage.getString("S1_BEST_TIME"));
                        sessionEntity.setSec2No(jsonMessage.getString("S2_BEST_NO"));
                        sessionEntity.setSec2Driver(jsonMessage.getString("S2_BEST_DRIVER_" + lang));
                        sessionEntity.setSec2Time(jsonMessage.getString("S2_BEST_TIME"));
                        sessionEntity.setSec3No(jsonMessage.getString("S3_BEST_NO"));
                        sessionEntity.setSec3Driver(jsonMessage.getString("S3_BEST_DRIVER_" + lang));
                        sessionEntity.setSec3Time(jsonMessage.getString("S3_BEST_TIME"));
                        sessionEntity.setSec4No(jsonMessage.getString("S4_BEST_NO"));
                        sessionEntity.setSec4Driver(jsonMessage.getString("S4_BEST_DRIVER_" + lang));
                        sessionEntity.setSec4Time(jsonMessage.getString("S4_BEST_TIME"));
                        sessionEntity.setSpeedNo(jsonMessage.getString("SPD_BEST_NO"));
                        sessionEntity.setSpeedDriver(jsonMessage.getString("SPD_BEST_DRIVER_" + lang));
                        sessionEntity.setSpeedKm(jsonMessage.getString("SPD_BEST_KM"));

                        // Class list is forwarded only when it differs from the one last sent.
                        if (!classList.equals(jsonMessage.getString("CLASS_LIST"))) {
                            classList = jsonMessage.getString("CLASS_LIST");
                            setClassList(classList);
                        }

                    } else if (messageType.equals("W")) {

                        // Stored only; onProgressUpdate applies it through setCondition on the UI
                        // thread.
                        sessionEntity.setWeather(jsonMessage.getString("weather"));
                        sessionEntity.setCondition(jsonMessage.getString("condition"));

                    } else if (messageType.equals("T")) {

                        // Stored only; setTelop applies it on the UI thread.
                        sessionEntity.setTelop(jsonMessage.getString("msg"));

                    } else if (messageType.equals("T2")) {

                        sessionEntity.setTelop2(jsonMessage.getString("msg"));

                    } else if (messageType.equals("F")) {

                        // togo is the laps value that setHeartBeat turns into the laps text.
                        sessionEntity.setFlag(jsonMessage.getString("flag"));
                        sessionEntity.setLaps(jsonMessage.getString("togo"));

                    } else if (messageType.equals("0")) {

                        // Each "0" message replaces the whole list, dropping earlier entities and
                        // their values; passing starts empty for every car.
                        livelist = new ArrayList<LiveEntity>();

                        JSONArray records = jsonMessage.getJSONArray("rows");

                        for (int i = 0; i < records.length(); i++) {
                            JSONObject jsonRecord = records.getJSONObject(i);

                            LiveEntity entity = new LiveEntity();
                            entity.setMode(sessionEntity.getMode());
                            entity.setCarno(jsonRecord.getString("CARNO"));
                            entity.setDriver(jsonRecord.getString("DRIVER_" + lang));
                            entity.setTeam(jsonRecord.getString("TEAM_" + lang));
                            entity.setBesttime(jsonRecord.getString("BEST_TIME"));
                            entity.setSec1(jsonRecord.getString("SEC1_TIME"));
                            entity.setSec2(jsonRecord.getString("SEC2_TIME"));
                            entity.setSec3(jsonRecord.getString("SEC3_TIME"));
                            entity.setSec4(jsonRecord.getString("SEC4_TIME"));
                            entity.setLaptime(jsonRecord.getString("LAST_TIME"));
                            entity.setSpeed(jsonRecord.getString("SPEED"));
                            entity.setLaps(jsonRecord.getString("LAPS"));
                            entity.setTotaltime(jsonRecord.getString("TOTAL_TIME"));
                            entity.setStatus(jsonRecord.getString("STATUS"));
                            entity.setPassing("");
                            entity.setPosFlag("");
                            entity.setPit(jsonRecord.getString("PIT"));
                            entity.setLastTimeColor(jsonRecord.getString("LAST_FLAG"));
                            entity.setBestTimeColor("0");
                            entity.setSec1TimeColor(jsonRecord.getString("SEC1_FLAG"));
                            entity.setSec2TimeColor(jsonRecord.getString("SEC2_FLAG"));
                            entity.setSec3TimeColor(jsonRecord.getString("SEC3_FLAG"));
                            entity.setSec4TimeColor(jsonRecord.getString("SEC4_FLAG"));
                            entity.setSpeedColor(jsonRecord.getString("SPEED_FLAG"));
                            entity.setBestLaps(jsonRecord.getString("BEST_LAPS"));
                            entity.setSec1BestTime(jsonRecord.getString("SEC1_BEST_TIME"));
                            entity.setSec1BestLaps(jsonRecord.getString("SEC1_BEST_LAPS"));
                            entity.setSec2BestTime(jsonRecord.getString("SEC2_BEST_TIME"));
                            entity.setSec2BestLaps(jsonRecord.getString("SEC2_BEST_LAPS"));
                            entity.setSec3BestTime(jsonRecord.getString("SEC3_BEST_TIME"));
                            entity.setSec3BestLaps(jsonRecord.getString("SEC3_BEST_LAPS"));
                            entity.setSec4BestTime(jsonRecord.getString("SEC4_BEST_TIME"));
                            entity.setSec4BestLaps(jsonRecord.getString("SEC4_BEST_LAPS"));
                            entity.setSpeedBest(jsonRecord.getString("SPEED_BEST"));
                            entity.setSpeedBestLaps(jsonRecord.getString("SPEED_BEST_LAPS"));
                            entity.setTire(jsonRecord.getString("TIRE"));
                            entity.setRunflag(jsonRecord.getString("RUN_FLAG"));
                            entity.setStartpos(jsonRecord.getString("START_POS"));
                            entity.setRaceClass(jsonRecord.getString("RACE_CLASS"));
                            entity.setPassingSector(jsonRecord.getString("PASSING_SECTOR"));
                            entity.setPassingTotal(jsonRecord.getString("PASSING_TOTAL"));
                            livelist.add(entity);
                        }

                        // ライブリスト表示
                        setLiveList(livelist);
                        // "0" always sorts, by best time in mode "B" and by race order otherwise,
                        // before the first display.
                        sortAndDiff(messageType);
                    }
                    // Published for every type, "R" and "D" included; onProgressUpdate has no
                    // branch for those two and does nothing with them.
                    publishProgress(values);
                }
            });

            // Blocks this background thread until the handshake succeeds or fails, so
            // doInBackground ends only after the connect.
            wsOpen();

        } catch (Exception e) {
            System.out.println(e.getStackTrace());
            // -3 covers failures while building the socket or adding the listener.
            callback.postExecute(-3L);
        }

        // 1 when the socket is open after the connect, else null, which onPostExecute does not
        // report.
        return ws != null && ws.isOpen() ? 1L : null;
    }


    /**
     * Sorts a shallow copy with SORT_REAL so livelist keeps its order; the loop breaks after the
     * first entry, so only the first car can be top. In mode "B" the result is always false.
     */
    private synchronized boolean isTop(String carno) {
        boolean iTop = false;

        ArrayList<LiveEntity> elist = (ArrayList<LiveEntity>) livelist.clone();
        if (!sessionEntity.getMode().equals("B")) {
            LiveEntity.method = LiveEntity.SortMethod.SORT_REAL;

            Collections.sort(elist);
            for (LiveEntity entity : elist) {
                if (carno.equals(entity.getCarno())) {
                    iTop = true;
                }
                break;
            }
        }
        return iTop;
    }

    /**
     * ソートと差分の更新
     */
    private synchronized void sortAndDiff(String messageType) {

        // Gap bases come from the first displayed car; the diff bases are moved on to each
        // displayed car with laps, so diff is measured against the car shown before it.
        String baseGap = "";
        String baseDiff = "";

        double basetime = 0;
        double basetimeDiff = 0;
        int baselaps = 0;
        int baselapsDiff = 0;

        // Counts displayed cars only, so the first car that passes the filter sets the gap base.
        int index = 1;
        bestEntity = new BestEntity();
        dispLivelist = new ArrayList<LiveEntity>();

        try {

            // Only lap and full-list messages re-sort; sector messages keep the current order but
            // still refresh positions, gaps and bests.
            if (messageType.equals("L") || messageType.equals("0")) {

                if (sessionEntity.getMode().equals("B")) {
                    LiveEntity.method = LiveEntity.SortMethod.SORT_TIME;
                } else {
                    LiveEntity.method = LiveEntity.SortMethod.SORT_RACE;
                }

                Collections.sort(livelist);
            }

            // Positions are given over the full list before filtering, so a displayed car keeps
            // its overall rank.
            int counter = 0;
            for (LiveEntity entity : livelist) {
                counter++;
                entity.setPos(Integer.toString(counter));

                boolean skip = false;
                // 車番
                if (filterType.equals("CARNO")) {
                    // Car numbers are left-padded to width 3 and searched in listArray, so "7" is
                    // looked up as "  7".
                    String carno = String.format("%3s", entity.getCarno());
                    if (listArray.indexOf(carno) < 0) {
                        skip = true;
                    }
                }
                // クラス
                else if (filterType.equals("CLASS")) {
                    // "ALL" keeps every class; any other value keeps only cars whose RACE_CLASS
                    // equals it exactly.
                    if (!listArray.equals("ALL") && !entity.getRaceClass().equals(listArray)) {
                        skip = true;
                    }
                }
                // 順位表示
                else if (filterType.equals("RANK")) {
                    if (entity.getPos().length() == 0) {
                        continue;
                    }

                    // "from,to" keeps cars whose position is from+1 to to+1, both included; e.g.
                    // "0,9" keeps positions 1 through 10.
                    String args[] = listArray.split(",");
                    if (args.length != 2) {
                        skip = true;
                    }
                    if (Integer.parseInt(entity.getPos()) < Integer.parseInt(args[0]) + 1 || Integer.parseInt(entity.getPos()) > Integer.parseInt(args[1]) + 1) {
                        skip = true;
                    }
                }

                if (skip) {
                    continue;
                }

                // Empty and "0.000" times are ignored; a smaller parsed time replaces the held
                // best and records that car's laps, driver and number.
                if (entity.getBesttime() != null && entity.getBesttime().length() > 0 && !entity.getBesttime().equals("0.000")) {
                    if (bestEntity.getBestTime() > Double.parseDouble(entity.getBesttime())) {
                        bestEntity.setBestTime(Double.parseDouble(entity.getBesttime()));
                        bestEntity.setBestLaps(Integer.parseInt(entity.getBestLaps()));
                        bestEntity.setBestDriver(entity.getDriver());
                        bestEntity.setBestNo(entity.getCarno());
                    }
                }
                if (entity.getSec1BestTime() != null && entity.getSec1BestTime().length() > 0 && !entity.getSec1BestTime().equals("0.000")) {
                    if (bestEntity.getSec1BestTime() > Double.parseDouble(entity.getSec1BestTime())) {
                        bestEntity.setSec1BestTime(Double.parseDouble(entity.getSec1BestTime()));
                        bestEntity.setSec1BestLaps(Integer.parseInt(entity.getSec1BestLaps()));
                        bestEntity.setSec1BestDriver(entity.getDriver());
                        bestEntity.setSec1BestNo(entity.getCarno());
                    }
                }
                if (entity.getSec2BestTime() != null && entity.getSec2BestTime().length() > 0 && !entity.getSec2BestTime().equals("0.000")) {
                    if (bestEntity.getSec2BestTime() > Double.parseDouble(entity.getSec2BestTime())) {
                        bestEntity.setSec2BestTime(Double.parseDouble(entity.getSec2BestTime()));
                        bestEntity.setSec2BestLaps(Integer.parseInt(entity.getSec2BestLaps()));
                        bestEntity.setSec2BestDriver(entity.getDriver());
                        bestEntity.setSec2BestNo(entity.getCarno());
                    }
                }
                if (entity.getSec3BestTime() != null && entity.getSec3BestTime().length() > 0 && !entity.getSec3BestTime().equals("0.000")) {
                    if (bestEntity.getSec3BestTime() > Double.parseDouble(entity.getSec3BestTime())) {
                        bestEntity.setSec3BestTime(Double.parseDouble(entity.getSec3BestTime()));
                        bestEntity.setSec3BestLaps(Integer.parseInt(entity.getSec3BestLaps()));
                        bestEntity.setSec3BestDriver(entity.getDriver());
                        bestEntity.setSec3BestNo(entity.getCarno());
                    }
                }
                if (entity.getSec4BestTime() != null && entity.getSec4BestTime().length() > 0 && !entity.getSec4BestTime().equals("0.000")) {
                    if (bestEntity.getSec4BestTime() > Double.parseDouble(entity.getSec4BestTime())) {
                        bestEntity.setSec4BestTime(Double.parseDouble(entity.getSec4BestTime()));
                        bestEntity.setSec4BestLaps(Integer.parseInt(entity.getSec4BestLaps()));
                        bestEntity.setSec4BestDriver(entity.getDriver());
                        bestEntity.setSec4BestNo(entity.getCarno());
                    }
                }
                // Speed keeps the largest value instead of the smallest, and ignores empty and
                // "0.00".
                if (entity.getSpeedBest() != null && entity.getSpeedBest().length() > 0 && !entity.getSpeedBest().equals("0.00")) {
                    if (bestEntity.getSpeedBest() < Double.parseDouble(entity.getSpeedBest())) {
                        bestEntity.setSpeedBest(Double.parseDouble(entity.getSpeedBest()));
                        bestEntity.setSpeedBestLaps(Integer.parseInt(entity.getSpeedBestLaps()));
                        bestEntity.setSpeedBestDriver(entity.getDriver());
                        bestEntity.setSpeedBestNo(entity.getCarno());
                    }
                }

                // Example in mode "R": leader 10 laps at 900.000 s, next car 10 laps at 905.123
                // gives gap and diff "5.123"; a third car on 9 laps gives "1 LAP" for both.
                if (entity.getLaps().length() > 0) {
                    if (index == 1) {
                        baseGap = "-";
                        baseDiff = "-";

                        if (sessionEntity.getMode().equals("B")) {
                            basetime = strToDec(entity.getBesttime());
                            basetimeDiff = strToDec(entity.getBesttime());
                        } else if (sessionEntity.getMode().equals("R")) {
                            baselaps = Integer.parseInt(entity.getLaps());
                            basetime = strToDec(entity.getTotaltime());
                            basetimeDiff = strToDec(entity.getTotaltime());
                            baselapsDiff = Integer.parseInt(entity.getLaps());
                        }

                    } else {
                        if (sessionEntity.getMode().equals("B")) {
                            // In mode "B" a car without a usable best time gets no gap or diff,
                            // yet becomes the base for the next car's diff.
                            if (strToDec(entity.getBesttime()) == 10000000000.0 || strToDec(entity.getBesttime()) == 0.0) {
                                baseGap = "";
                                baseDiff = "";
                            } else {
                                baseGap = decToStr(strToDec(entity.getBesttime()) - basetime, 3);
                                baseDiff = decToStr(strToDec(entity.getBesttime()) - basetimeDiff, 3);
                            }
                            basetimeDiff = strToDec(entity.getBesttime());
                        } else if (sessionEntity.getMode().equals("R")) {
                            // Being behind on laps wins over time: the gap is shown as a lap count
                            // and the time is not compared.
                            if (baselaps > Integer.parseInt(entity.getLaps())) {
                                baseGap = Integer.toString(baselaps - Integer.parseInt(entity.getLaps())) + " LAP";
                            } else {
                                baseGap = decToStr(strToDec(entity.getTotaltime()) - basetime, 3);
                            }
                            if (baselapsDiff > Integer.parseInt(entity.getLaps())) {
                                baseDiff = Integer.toString(baselapsDiff - Integer.parseInt(entity.getLaps())) + " LAP";
                            } else {
                                baseDiff = decToStr(strToDec(entity.getTotaltime()) - basetimeDiff, 3);
                            }

                            basetimeDiff = strToDec(entity.getTotaltime());
                            baselapsDiff = Integer.parseInt(entity.getLaps());
                        }
                        // A difference that formats as "0.000" is shown blank.
                        if (baseGap.equals("0.000")) {
                            baseGap = "";
                        }
                        if (baseDiff.equals("0.000")) {
                            baseDiff = "";
                        }
                    }
                } else {
                    // A car without laps shows no gap or diff, not those of the car before it.
                    baseGap = "";
                    baseDiff = "";
                }
                // Modes other than "B" and "R" keep gap and diff at "-" for the first car and
                // blank for the rest.
                entity.setGap(baseGap);
                entity.setDiff(baseDiff);

                dispLivelist.add(entity);

                index++;
            }
            System.out.println("COUNT = " + dispLivelist.size());

        } catch (Exception e) {
            // Any failure stops the loop; dispLivelist keeps the cars added so far and bestEntity
            // what it has gathered.
            System.out.println(e.getStackTrace());
            Log.e("ContentValues", e.getMessage(), e);
        }
    }

    /**
     * An open connection of ws is dropped before connecting. Errors are only reported through the
     * callback.
     */
    private void wsOpen() {
        // Clears any open connection first, so a repeated call never leaves two connections up.
        wsClose();

        try {
            ws.connect();
        } catch (OpeningHandshakeException e) {

            // ステータスライン
            StatusLine sl = e.getStatusLine();
            // A refused handshake is only printed with its status line and headers; caught first,
            // it gets no callback code.
            System.out.println("=== ステータス・ライン ===");
            System.out.format("HTTP バージョン    = %s\n", sl.getHttpVersion());
            System.out.format("ステータス・コード = %d\n", sl.getStatusCode());
            System.out.format("理由               = %s\n", sl.getReasonPhrase());

            // HTTP ヘッダー
            Map<String, List<String>> headers = e.getHeaders();
            System.out.println("=== HTTP ヘッダー ===");
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                // ヘッダー名
                String name = entry.getKey();

                // ヘッダー値
                List<String> values = entry.getValue();

                if (values == null || values.size() == 0) {
                    // ヘッダー名のみ出力。
                    System.out.println(name);
                    continue;
                }

                for (String value : values) {
                    System.out.format("%s: %s\n", name, value);
                }
            }
        } catch (WebSocketException e) {
            System.out.format(" WebSocketExeption %s\n", e.getMessage());
            // -1 for other socket errors during connect.
            callback.postExecute(-1L);
        } catch (Exception e) {
            System.out.format("Eception %s\n", e.getMessage());
            // -2 for any other failure while connecting.
            callback.postExecute(-2L);
        }
    }

    private void wsClose() {
        // Disconnects only an open socket; calling it with none open does nothing.
        if (ws != null && ws.isOpen()) {
            ws.disconnect();
        }
    }

    @Override
    public void onCancelled() {
        // Closes the socket when the task is cancelled; the listener also checks isCancelled on
        // each message.
        super.onCancelled();
        wsClose();
    }

    /**
     * postExecute gets 1 for an open connection or -1, -2, -3 for failures; setClassList and
     * setLiveList are called from the socket thread.
     */
    public interface AsyncWebSocketCallback {
        void postExecute(Long result);
        void setClassList(String classList);
        void setLiveList(ArrayList<LiveEntity> livelist);
    }

    /**
     * Entityの値をViewに反映
     */
    @Override
    protected synchronized void onProgressUpdate(String... values) {

        // moveTime is in ms; 30000 is used when no earlier time for the next sector is stored.
        boolean iFind = false;
        long moveTime = 30000;
        int sectorno = 0;

        if (values[0].equals("F")) {
            setHeartBeat();

            // Markers are removed for an empty flag and for any flag other than "G" and "F".
            if ((sessionEntity.getFlag().length() == 0) || (!sessionEntity.getFlag().equals("G") && !sessionEntity.getFlag().equals("F"))) {
                carRemoveAll();
            }

        } else if (values[0].equals("S")) {
            setSchedule();

        } else if (values[0].equals("W")) {
            setCondition();

        } else if (values[0].equals("T")) {
            setTelop();

        } else if (values[0].equals("T2")) {
            setTelop2();

        } else if (values[0].equals("1") || values[0].equals("2") || values[0].equals("3") || values[0].equals("L")) {

            String carNo = values[1];
            // First passing of a car creates its sector-time record.
            SectorLapEntity eSector = sectorLap.get(carNo);
            if (eSector == null) {
                eSector = new SectorLapEntity();
                sectorLap.put(carNo, eSector);
            }

            // After a lap the marker runs sector 1 for the car's last stored sector-1 time; e.g.
            // 42.5 s stored gives 42500 ms.
            if (values[0].equals("L")) {
                if (eSector.getSec1() == null || eSector.getSec1() == 0.0) {
                    moveTime = 30000;
                } else {
                    moveTime = (long) (eSector.getSec1() * 1000);
                }

                // Stores the time of the circuit's last sector, with 30 s when empty (60 s on a
                // one-sector circuit), for the next lap's animation.
                if (circuitEntity.getSector().equals("4")) {
                    if (values[2].length() == 0) {
                        eSector.setSec4(30.0);
                    } else {
                        eSector.setSec4(Double.parseDouble(values[2]));
                    }
                } else if (circuitEntity.getSector().equals("3")) {
                    if (values[2].length() == 0) {
                        eSector.setSec3(30.0);
                    } else {
                        eSector.setSec3(Double.parseDouble(values[2]));
                    }
                } else if (circuitEntity.getSector().equals("2")) {
                    if (values[2].length() == 0) {
                        eSector.setSec2(30.0);
                    } else {
                        eSector.setSec2(Double.parseDouble(values[2]));
                    }
                } else if (circuitEntity.getSector().equals("1")) {
                    // セクター1の時だけ60秒設定
                    if (values[2].length() == 0) {
                        eSector.setSec1(60.0);
                    } else {
                        eSector.setSec1(Double.parseDouble(values[2]));
                    }
                }
                sectorno = 0;
            } else if (values[0].equals("1")) {
                // After sector 1 the marker runs sector 2 (ordinal 1) for the stored sector-2
                // time, and the new sector-1 time is kept; types "2" and "3" follow the same
                // shift.
                if (eSector.getSec2() != null && eSector.getSec2() != 0.0) {
                    moveTime = (long) (eSector.getSec2() * 1000);
                }
                if (values[2].length() == 0) {
                    eSector.setSec1(30.0);
                } else {
                    eSector.setSec1(Double.parseDouble(values[2]));
                }
                sectorno = 1;
            } else if (values[0].equals("2")) {
                if (eSector.getSec3() != null && eSector.getSec3() != 0.0) {
                    moveTime = (long) (eSector.getSec3() * 1000);
                }
                if (values[2].length() == 0) {
                    eSector.setSec2(30.0);
                } else {
                    eSector.setSec2(Double.parseDouble(values[2]));
                }
                sectorno = 2;
            } else if (values[0].equals("3")) {
                if (eSector.getSec4() != null && eSector.getSec4() != 0.0) {
                    moveTime = (long) (eSector.getSec4() * 1000);
                }
                if (values[2].length() == 0) {
                    eSector.setSec3(30.0);
                } else {
                    eSector.setSec3(Double.parseDouble(values[2]));
                }
                sectorno = 3;
            }


            // Both adapters are refilled from dispLivelist, so the name and data columns keep the
            // same rows in the same order.
            LiveListDataAdapter adapter = dAdapter;
            LiveListNameAdapter nameadapter = nAdapter;
            nameadapter.clear();
            adapter.clear();

            try {
                for (LiveEntity entity : dispLivelist) {
                    nameadapter.add(entity);
                    adapter.add(entity);

                    if (entity.getCarno().equals(carNo)) {
                        iFind = true;
                    }
                }
                // A car left out by the filter loses its marker instead of moving.
                if (iFind) {
                    setBest();
                    carMove(carNo, sectorno, moveTime);
                } else {
                    // 表示対象でなければ削除
                    carHidden(carNo);
                }

            } catch (Exception e) {
                System.out.println(e.getStackTrace());
            }

        } else if (values[0].equals("0") || values[0].equals("U")) {
            // Full-list and update messages refresh the lists and best panel without moving any
            // marker.
            LiveListDataAdapter adapter = dAdapter;
            LiveListNameAdapter nameadapter = nAdapter;
            nameadapter.clear();
            adapter.clear();

            try {
                for (LiveEntity entity : dispLivelist) {
                    nameadapter.add(entity);
                    adapter.add(entity);
                }
                setBest();
            } catch (Exception e) {
                System.out.println(e.getStackTrace());
            }

        } else if (values[0].equals("I")) {
            String carNo = values[1];
            carHidden(carNo);

        } else if (values[0].equals("O")) {
            String carNo = values[1];
            // A car that comes back restarts from sector 1 with the 30000 ms default, if it is
            // displayed.
            for (LiveEntity entity : dispLivelist) {
                if (entity.getCarno().equals(carNo)) {
                    iFind = true;
                    break;
                }
            }
            if (iFind) {
                carMove(carNo, 0, 30000);
            }
        }
        super.onProgressUpdate(values);
    }

    public void carRemoveAll() {
        // Markers are removed from the layout and the map, so the next carMove creates them anew.
        RelativeLayout  layout = (RelativeLayout) activity.findViewById(R.id.carlocation_content);
        if(layout == null) {
            return;
        }

        for (HashMap.Entry<String, TextView> car : cars.entrySet()) {
            layout.removeView(car.getValue());
        }
        cars.clear();
    }

    /**
     * Takes the marker off the layout and cancels its animation. The marker stays in cars, and
     * carMove puts it back on the layout.
     */
    private void carHidden(String carNo) {
        if(cars.get(carNo) == null) {
            return;
        }

        // 非表示
        try {
            // サーキット上の車を削除
            RelativeLayout layout = (RelativeLayout) activity.findViewById(R.id.carlocation_content);
            layout.removeView(cars.get(carNo));

            // With no running animation getAnimation returns null, and the exception that follows
            // is swallowed after the marker is already removed.
            Animation moveAnimation = cars.get(carNo).getAnimation();
            moveAnimation.setInterpolator(new LinearInterpolator());
            moveAnimation.setFillAfter(false);
            moveAnimation.setRepeatCount(0);
            moveAnimation.cancel();
        } catch(Exception e) {
        }
    }

    /**
     * Animates one marker along the path of sector ordinal+1 for moveTime ms, creating the marker
     * the first time.
     */
    private void carMove(String carNo, int ordinal,long moveTime) {

        Log.d("carMove", "Start....[" + carNo + "][" + ordinal + "][" + moveTime + "]");

        // TOPチェック
        boolean iTop = isTop(carNo);

        // 車の作成
        TextView target = cars.get(carNo);
        // First move of a car creates its marker; a marker taken off by carHidden is added back to
        // the layout here.
        if(target == null) {
            RelativeLayout  layout = (RelativeLayout) activity.findViewById(R.id.carlocation_content);
            float density = activity.getResources().getDisplayMetrics().density;

            // 車
            target = new TextView(context);
            // Marker side is 20 dp rounded to pixels; e.g. density 2.0 gives 40 px.
            int size = (int) (density * 20 + 0.5f);
            // View id is the car number parsed as an int, so car numbers must be numeric.
            target.setId(Integer.parseInt(carNo));
            target.setWidth(size);
            target.setHeight(size);
            target.setTextSize(12);
            target.setGravity(Gravity.CENTER);
            target.setTextColor(ContextCompat.getColor(context, R.color.colorTimeDefault));
            target.setText(carNo);
            // Tag 0 marks a marker as not selected for carSelect.
            target.setTag(0);
            layout.addView(target);

            cars.put(carNo, target);
        } else if (target.getParent() == null) {
            ((RelativeLayout) activity.findViewById(R.id.carlocation_content)).addView(target);
        }

        // TOP可視化
        if (iTop) {
            target.setBackgroundResource(R.drawable.car_top);
        } else {
            target.setBackgroundResource(R.drawable.car);
        }

        // 非表示の処理
        if (cars.get(carNo).getVisibility() == View.GONE || cars.get(carNo).getVisibility() == View.INVISIBLE) {
            cars.get(carNo).setVisibility(View.VISIBLE);
        }

        // サーキット情報取得
        ImageView view = (ImageView) activity.findViewById(R.id.courseImage);
        // Drawable bounds give the image size; mag is the fit factor of image into view.
        Rect imageRect = view.getDrawable().getBounds();

        float vw = view.getWidth();
        float vh = view.getHeight();
        float iw = imageRect.width();
        float ih = imageRect.height();

        // Example: a 1440×810 image in a 720×540 view gives mag 0.5, magx and magy 0.5, then 0.475
        // after the 0.95 factor, so point (100, 200) maps to (47.5, 95).
        float mag = Math.min(vw / iw, vh / ih);

        // 車位置情報作成（縦横共通の倍率）
        float magx = iw * mag / 1440;
        float magy = ih * mag / 810;

        // In landscape the height factor is used for both axes; path points then take magx for x
        // and y alike.
        if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            magx = magy;
        }

        // 画像とImageViewの比率調整
        magx = magx * 0.95f;

        // PATH作成
        Path path = new Path();
        // Point type "0" starts the path, "1" adds a line and "2" a cubic curve with two control
        // points; other types are skipped.
        for (SectorEntity entity : sectorList.get(ordinal)) {
            if (entity.getPtype().equals("0")) {
                path.moveTo(Float.parseFloat(entity.getX()) * magx, Float.parseFloat(entity.getY()) * magx);
            } else if (entity.getPtype().equals("1")) {
                path.lineTo(Float.parseFloat(entity.getX()) * magx, Float.parseFloat(entity.getY()) * magx);
            } else if (entity.getPtype().equals("2")) {
                path.cubicTo(
                        Float.parseFloat(entity.getP1x()) * magx, Float.parseFloat(entity.getP1y()) * magx,
                        Float.parseFloat(entity.getP2x()) * magx, Float.parseFloat(entity.getP2y()) * magx,
                        Float.parseFloat(entity.getX()) * magx, Float.parseFloat(entity.getY()) * magx);
            }
        }

        // Runs linearly once over moveTime and keeps the marker at the path end until the next
        // animation replaces it.
        Animation moveAnimation = new PathAnimation(path);
        moveAnimation.setInterpolator(new LinearInterpolator());
        moveAnimation.setFillAfter(true);
        moveAnimation.setRepeatCount(0);
        moveAnimation.setDuration(moveTime);
        cars.get(carNo).startAnimation(moveAnimation);
    }

    private String strToStr(String strDec, int decimal) {
        // Empty input gives an empty string; otherwise the value is parsed and formatted by
        // decToStr.
        if (strDec.length() == 0) {
            return "";
        }
        return decToStr(Double.parseDouble(strDec), decimal);
    }

    private String decToKm(double speed) {
        // Two decimals, e.g. 231.456 prints "231.46"; 99999999.0 and 0.0 print empty.
        if (speed == 99999999.0 || speed == 0.0) {
            return "";
        } else {
            return String.format("%.2f", speed);
        }
    }

    private String decToStr(double decSec, int decimal) {
        double hour = 0;
        double min = 0;
        double sec = 0;

        // Example: 3725.5 splits into 1 h, 2 min, 5.5 s and prints "1:02:05.500"; 83.456 prints
        // "1:23.456"; 45.1 prints "45.100". 99999999.0 and 0.0 print empty.
        if (decSec == 99999999.0 || decSec == 0.0) {
            return "";
        }

        if (decSec >= 60 * 60) {
            hour = Math.floor(decSec / 60 / 60);
        }
        decSec = decSec - (hour * 60 * 60);

        if (decSec >= 60) {
            min = Math.floor(decSec / 60);
        }
        decSec = decSec - (min * 60);

        sec = decSec;

        // decimal 2 prints two fraction digits; any other value prints three.
        String msstring = "00.000";
        if (decimal == 2) {
            msstring = "00.00";
        }

        String timestr = "";
        if (hour > 0) {
            DecimalFormat df2 = new DecimalFormat(msstring);
            DecimalFormat df3 = new DecimalFormat("00");
            timestr = String.format("%.0f", hour) + ":" + df3.format(min) + ":" + df2.format(sec);
        } else if (min > 0) {
            DecimalFormat df2 = new DecimalFormat(msstring);
            timestr = String.format("%.0f", min) + ":" + df2.format(sec);
        } else {
            if (decimal == 2) {
                timestr = String.format("%.2f", sec);
            } else {
                timestr = String.format("%.3f", sec);
            }
        }
        return timestr;
    }

    /**
     * Inverse of decToStr: "1:23.456" gives 83.456 and "1:02:05.5" gives 3725.5; null, empty or
     * more than three parts give 0.
     */
    private double strToDec(String timestr) {

        double dectime = 0;

        if (timestr == null) {
            return dectime;
        }

        if (timestr.length() == 0) {
            return dectime;
        }

        String list[] = timestr.split(":");
        if (list.length == 3) {
            dectime += Double.parseDouble(list[0]) * 60 * 60;
            dectime += Double.parseDouble(list[1]) * 60;
            dectime += Double.parseDouble(list[2]);
        } else if (list.length == 2) {
            dectime += Double.parseDouble(list[0]) * 60;
            dectime += Double.parseDouble(list[1]);
        } else if (list.length == 1) {
            dectime += Double.parseDouble(list[0]);
        }

        return dectime;
    }

    /**
     * Toggles the marker between the selected background (tag 1) and its normal or top background
     * (tag 0), then raises it above the other markers.
     */
    public void carSelect(String carNo) {
        if (cars == null || cars.size() == 0) {
            return;
        }

        if (cars.get(carNo) == null) {
            return;
        }

        if (cars.get(carNo).getText().length() == 0) {
            return;
        }

        if ((Integer) cars.get(carNo).getTag() == 0) {
            cars.get(carNo).setBackgroundResource(R.drawable.car_select);
            cars.get(carNo).setTag(1);
        } else {
            // TOP可視化
            if (isTop(carNo)) {
                cars.get(carNo).setBackgroundResource(R.drawable.car_top);
            } else {
                cars.get(carNo).setBackgroundResource(R.drawable.car);
            }
            cars.get(carNo).setTag(0);
        }

        cars.get(carNo).bringToFront();

        // Changes the current animation's settings without restarting it; the marker must have one
        // running.
        Animation baseanimation = cars.get(carNo).getAnimation();
        baseanimation.setInterpolator(new LinearInterpolator());
        baseanimation.setFillAfter(true);
        baseanimation.setRepeatCount(0);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Listener callbacks only print to standard output.
        System.out.println("ANIMATION Start");
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        System.out.println("ANIMATION Repeat");
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        System.out.println("ANIMATION END");
    }

    /**
     * "1" gives the personal-best color and "2" the total-best color; null or any other value
     * gives the default time color.
     */
    private int getSecColor(String color) {

        int value = ContextCompat.getColor(context, R.color.colorTimeDefault);

        if (color == null) {
            return value;
        }

        if (color.equals("1")) {
            value = ContextCompat.getColor(context, R.color.colorTimePersonalBest);
        } else if (color.equals("2")) {
            value = ContextCompat.getColor(context, R.color.colorTimeTotalBest);
        }

        return value;
    }
}
