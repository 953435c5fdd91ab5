/*
 * Connects to the circuit's socket.io timing server and turns its events into session, best-time
 * and standings state on the live-monitor screen, including car markers that move along each
 * sector of the course map. onPreExecute must run first: it binds the views, loads the sector
 * paths from SQLite and sets the column headers that later events fill. doInBackground registers
 * one listener per server event. Each listener parses its JSON on the socket client's thread into
 * shared fields (sessionEntity, bestEntity, livelist, dispLivelist), then publishes a tag that
 * onProgressUpdate dispatches on the UI thread. Marker state lives in cars and sectorLap, and
 * onCancelled disconnects the socket.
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

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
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
 * doInBackground returns right after calling socket.connect(), so onPostExecute and the callback's
 * postExecute run once setup is done, while the registered listeners go on calling publishProgress
 * for every later event.
 */
public class MonitorViewHelper extends AsyncTask<String, String, Long> implements Animation.AnimationListener {
    private Context context;
    private Activity activity;
    private Socket socket;
    /**
     * Maps each car number to its marker view on the course layout. carHidden detaches a marker
     * but leaves it here, carMove re-attaches or creates it, and carRemoveAll is the only method
     * that empties the map.
     */
    private final HashMap<String, TextView> cars = new HashMap<>();

    private SessionEntity sessionEntity;
    private CircuitEntity circuitEntity;
    /**
     * Path rows per sector, filled in order by onPreExecute so index 0 holds sector number 1 and
     * index 3 holds sector 4. carMove draws index 0 after a lap or pit-out, index 1 after sector 1
     * is passed, and so on.
     */
    private ArrayList<ArrayList<SectorEntity>> sectorList = new ArrayList<>();
    /**
     * Last known sector times in seconds per car number. A passing stores the time of the sector
     * just completed and reads the stored time of the next sector to set how long the marker takes
     * on it.
     */
    private HashMap<String, SectorLapEntity> sectorLap = new HashMap<>();
    private Handler mHandler;
    private Timer mTimer = null;
    private Timer tTimer = null;
    private Handler tHandler;
    /**
     * Session mode last applied to the list headers. It starts as "0", which neither "B" nor "R"
     * equals, so the first session event always sets the headers.
     */
    private String mode = "0";
    /**
     * "0" shows all columns, while "1" and "2" are the compact layouts set in setDispColumn;
     * setSchedule also reads it to keep or drop the secondary laps/best header.
     */
    private String columnType = "0";
    private long startTime;
    private long topStartTime;
    private AsyncSocketIOCallback callback = null;
    private String nextTargetTime = "";
    /**
     * Comma-joined class names from the last tm-class event, read with the language suffix in
     * lang.
     */
    private String classList = "";

    /**
     * Every car row from the latest standings. sortAndFilter sorts it by sort key in place, and
     * passing events replace single rows in it.
     */
    private ArrayList<LiveEntity> livelist;
    private final LiveListNameAdapter nAdapter;
    private final LiveListDataAdapter dAdapter;
    /**
     * Sorted subset of livelist that passes the filter. It feeds both adapters and decides which
     * cars may have a moving marker.
     */
    private ArrayList<LiveEntity> dispLivelist;

    private String listArray = "";
    /**
     * "CARNO", "CLASS" or "RANK" selects how sortAndFilter reads listArray; any other value keeps
     * every car.
     */
    private String filterType = "";
    /**
     * Suffix appended to language-specific JSON keys, as in "DriverName" + lang and "Name" + lang;
     * it is "J" or "E".
     */
    private String lang = "J";
    private String passingType = "0";

    private BestEntity bestEntity;

    private TextView fastestno, fastestdriver, fastesttime;
    private TextView sec1no, sec1driver, sec1time;
    private TextView sec2no, sec2driver, sec2time;
    private TextView sec3no, sec3driver, sec3time;
    private TextView sec4no, sec4driver, sec4time;
    private TextView speedno, speeddriver, speedkm;

    private TextView laps, condition, sessionname;
    private ImageView flag, weather;
    private TextView telop, telop2;
    private TextView best0, best1, laps0, laps1;

    private TextView title_cls, title_gap, title_diff;
    private TextView title_sec1, title_sec2, title_sec3, title_sec4;
    private TextView title_laptime, title_speed, title_pit;

    /**
     * Only stores its arguments; view lookups and database reads wait for onPreExecute. The
     * language test compares against Locale.JAPAN, which is Japanese with country Japan, so every
     * other default locale, Japanese without a country included, uses the "E" keys.
     */
    public MonitorViewHelper(Context ctx, Activity activity, CircuitEntity circuit, String columnType,
                             String filterType, String listArray,
                             LiveListNameAdapter nAdapter, LiveListDataAdapter dAdapter,
        AsyncSocketIOCallback callback) {
        this.context = ctx;
        this.activity = activity;
        this.nAdapter = nAdapter;
        this.dAdapter = dAdapter;
        this.callback = callback;
        this.sessionEntity = new SessionEntity();
        this.circuitEntity = circuit;

        this.filterType = filterType;
        this.listArray = listArray;
        this.columnType = columnType;
        if (! Locale.JAPAN.equals(Locale.getDefault())) {
            this.lang = "E";
        }
        System.out.println("MonitorViewHelper Start....");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A new monitor has no socket yet; each monitor's onCancelled disconnects its own.
        if (socket != null) {
            socket.disconnect();
        }

        // Every view used by the update methods is looked up here; AsyncTask runs onPreExecute on
        // the UI thread before doInBackground, so the fields are set before any socket event can
        // publish progress.
        fastestno = (TextView) activity.findViewById(R.id.fastestno);
        fastestdriver = (TextView) activity.findViewById(R.id.fastestdriver);
        fastesttime = (TextView) activity.findViewById(R.id.fastesttime);
        sec1no = (TextView) activity.findViewById(R.id.sec1no);
        sec1driver = (TextView) activity.findViewById(R.id.sec1driver);
        sec1time = (TextView) activity.findViewById(R.id.sec1time);
        sec2no = (TextView) activity.findViewById(R.id.sec2no);
        sec2driver = (TextView) activity.findViewById(R.id.sec2driver);
        sec2time = (TextView) activity.findViewById(R.id.sec2time);
        sec3no = (TextView) activity.findViewById(R.id.sec3no);
        sec3driver = (TextView) activity.findViewById(R.id.sec3driver);
        sec3time = (TextView) activity.findViewById(R.id.sec3time);
        sec4no = (TextView) activity.findViewById(R.id.sec4no);
        sec4driver = (TextView) activity.findViewById(R.id.sec4driver);
        sec4time = (TextView) activity.findViewById(R.id.sec4time);
        speedno = (TextView) activity.findViewById(R.id.speedno);
        speeddriver = (TextView) activity.findViewById(R.id.speeddriver);
        speedkm = (TextView) activity.findViewById(R.id.speedkm);

        laps = (TextView) activity.findViewById(R.id.lapinfo);
        sessionname = (TextView) activity.findViewById(R.id.sessioninfo);
        condition = (TextView) activity.findViewById(R.id.condition);

        flag = (ImageView) activity.findViewById(R.id.flagImage);
        weather = (ImageView) activity.findViewById(R.id.weather);
        telop = (TextView) activity.findViewById(R.id.telop);
        telop2 = (TextView) activity.findViewById(R.id.telop2);
        laps0 = (TextView) activity.findViewById(R.id.list_title_laps0);
        laps1 = (TextView) activity.findViewById(R.id.list_title_laps1);
        best0 = (TextView) activity.findViewById(R.id.list_title_besttime0);
        best1 = (TextView) activity.findViewById(R.id.list_title_besttime1);

        title_cls = (TextView) activity.findViewById(R.id.list_title_cls);
        title_gap = (TextView) activity.findViewById(R.id.list_title_gap);
        title_diff = (TextView) activity.findViewById(R.id.list_title_diff);
        title_sec1 = (TextView) activity.findViewById(R.id.list_title_sec1);
        title_sec2 = (TextView) activity.findViewById(R.id.list_title_sec2);
        title_sec3 = (TextView) activity.findViewById(R.id.list_title_sec3);
        title_sec4 = (TextView) activity.findViewById(R.id.list_title_sec4);
        title_laptime = (TextView) activity.findViewById(R.id.list_title_laptime);
        title_speed = (TextView) activity.findViewById(R.id.list_title_speed);
        title_pit = (TextView) activity.findViewById(R.id.list_title_pitcount);

        // Each of the four find calls adds one entry in sector order, so a sector number n lives
        // at index n − 1 whatever the circuit's sector count. The database is closed as soon as
        // the rows are read.
        DatabaseHelper helper = new DatabaseHelper(context);
        final SQLiteDatabase db = helper.openDataBase();
        SectorDao sectorDao = new SectorDao(db);
        sectorList.add(sectorDao.find("circuitid = '" + circuitEntity.getCircuitid() + "' and sectorno = 1"));
        sectorList.add(sectorDao.find("circuitid = '" + circuitEntity.getCircuitid() + "' and sectorno = 2"));
        sectorList.add(sectorDao.find("circuitid = '" + circuitEntity.getCircuitid() + "' and sectorno = 3"));
        sectorList.add(sectorDao.find("circuitid = '" + circuitEntity.getCircuitid() + "' and sectorno = 4"));
        db.close();

        // A three-sector circuit hides the whole sector-4 best row and its list header.
        // setDispColumn runs afterwards and, for column type "0", also keeps the sector-4 header
        // hidden for a sector value of "3".
        if (circuitEntity.getSector().equals("3")) {
            TextView dummy = (TextView) activity.findViewById(R.id.sec4title);
            TextView dummy0 = (TextView) activity.findViewById(R.id.sec4no);
            TextView dummy1 = (TextView) activity.findViewById(R.id.sec4driver);
            TextView dummy2 = (TextView) activity.findViewById(R.id.sec4time);
            dummy.setVisibility(View.GONE);
            dummy0.setVisibility(View.GONE);
            dummy1.setVisibility(View.GONE);
            dummy2.setVisibility(View.GONE);
            TextView dum = (TextView) activity.findViewById(R.id.list_title_sec4);
            dum.setVisibility(View.GONE);
        }

        setDispColumn();
    }

    /**
     * Runs on the UI thread once doInBackground has returned, which is right after the socket
     * starts connecting, so postExecute(1L) marks the end of setup rather than the end of the
     * session.
     */
    @Override
    protected void onPostExecute(Long aLong) {
        super.onPostExecute(aLong);
        callback.postExecute(1L);
    }

    /**
     * In race mode laps holds the remaining laps from tm-now: "1" shows FINAL LAP, "0" shows
     * FINISH and "5" shows "5 LAPS TO GO". In mode "B" it holds the elapsed time and is shown
     * unchanged. Nothing is written until a session event has set the mode.
     */
    private void setHeartBeat() {
        try {
            if (this.sessionEntity.getMode() != null) {
                if (this.sessionEntity.getMode().equals("R")) {
                    if (this.sessionEntity.getLaps().equals("1")) {
                        laps.setText("FINAL LAP");
                    } else if (this.sessionEntity.getLaps().equals("0")) {
                        laps.setText("FINISH");
                    } else {
                        laps.setText(this.sessionEntity.getLaps() + " LAPS TO GO");
                    }
                } else {
                    laps.setText(this.sessionEntity.getLaps());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * An empty flag resets the flag icon and clears the lap text, and "Finish" also overwrites the
     * lap text with FINISH. Values other than the four names leave the icon unchanged.
     */
    private void setSignal() {
        try {
            if (this.sessionEntity.getFlag().length() == 0) {
                flag.setImageResource(R.drawable.flag_);
                laps.setText("");
            } else {
                if (this.sessionEntity.getFlag().equals("Green")) {
                    flag.setImageResource(R.drawable.flag_green);
                } else if (this.sessionEntity.getFlag().equals("Red")) {
                    flag.setImageResource(R.drawable.flag_red);
                } else if (this.sessionEntity.getFlag().equals("Yellow")) {
                    flag.setImageResource(R.drawable.flag_yellow);
                } else if (this.sessionEntity.getFlag().equals("Finish")) {
                    flag.setImageResource(R.drawable.flag_finish);
                    laps.setText("FINISH");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Header visibility changes only when the mode differs from the one last applied, so repeated
     * session events of the same mode just refresh the session name. Mode "B" uses best0 and
     * laps0, any other mode uses laps1 and best1, and the secondary header stays visible only for
     * column type "0".
     */
    private void setSchedule() {
        try {
            if (! this.sessionEntity.getMode().equals(this.mode)) {
                if (this.sessionEntity.getMode().equals("B")) {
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
                this.mode = this.sessionEntity.getMode();
            }
            this.sessionname.setText(this.sessionEntity.getSessionName());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Column type "1" hides all data headers and "2" keeps gap, diff and pit. With all columns, the
     * circuit's sector count and speed setting decide the sector and speed headers.
     */
    private void setDispColumn() {
        if (this.columnType.equals("1")) {
            this.title_cls.setVisibility(View.GONE);
            this.title_gap.setVisibility(View.GONE);
            this.title_diff.setVisibility(View.GONE);
            this.title_diff.setVisibility(View.GONE);
            this.title_sec1.setVisibility(View.GONE);
            this.title_sec2.setVisibility(View.GONE);
            this.title_sec3.setVisibility(View.GONE);
            this.title_sec4.setVisibility(View.GONE);
            this.title_laptime.setVisibility(View.GONE);
            this.title_speed.setVisibility(View.GONE);
            this.title_pit.setVisibility(View.GONE);
        } else if (this.columnType.equals("2")) {
            this.title_cls.setVisibility(View.GONE);
            this.title_gap.setVisibility(View.VISIBLE);
            this.title_diff.setVisibility(View.VISIBLE);
            this.title_sec1.setVisibility(View.GONE);
            this.title_sec2.setVisibility(View.GONE);
            this.title_sec3.setVisibility(View.GONE);
            this.title_sec4.setVisibility(View.GONE);
            this.title_laptime.setVisibility(View.GONE);
            this.title_speed.setVisibility(View.GONE);
            this.title_pit.setVisibility(View.VISIBLE);
        } else {
            this.title_cls.setVisibility(View.VISIBLE);
            this.title_gap.setVisibility(View.VISIBLE);
            this.title_diff.setVisibility(View.VISIBLE);
            this.title_sec1.setVisibility(View.VISIBLE);
            this.title_sec2.setVisibility(View.VISIBLE);
            this.title_sec3.setVisibility(View.VISIBLE);
            this.title_sec4.setVisibility(View.VISIBLE);
            this.title_laptime.setVisibility(View.VISIBLE);
            this.title_speed.setVisibility(View.VISIBLE);
            this.title_pit.setVisibility(View.VISIBLE);
        }
        // The compact types stop here, so the circuit's sector and speed settings only narrow the
        // full layout. A two-sector circuit, for example, shows the sec1 and sec2 headers, and a
        // sector value outside "1" to "4" leaves all four headers visible.
        if (this.columnType.equals("1") || this.columnType.equals("2")) return;

        if (this.circuitEntity.getSector().equals("1")) {
            this.title_sec1.setVisibility(View.GONE);
            this.title_sec2.setVisibility(View.GONE);
            this.title_sec3.setVisibility(View.GONE);
            this.title_sec4.setVisibility(View.GONE);
        } else if (this.circuitEntity.getSector().equals("2")) {
            this.title_sec1.setVisibility(View.VISIBLE);
            this.title_sec2.setVisibility(View.VISIBLE);
            this.title_sec3.setVisibility(View.GONE);
            this.title_sec4.setVisibility(View.GONE);
        } else if (this.circuitEntity.getSector().equals("3")) {
            this.title_sec1.setVisibility(View.VISIBLE);
            this.title_sec2.setVisibility(View.VISIBLE);
            this.title_sec3.setVisibility(View.VISIBLE);
            this.title_sec4.setVisibility(View.GONE);
        } else if (this.circuitEntity.getSector().equals("4")) {
            this.title_sec1.setVisibility(View.VISIBLE);
            this.title_sec2.setVisibility(View.VISIBLE);
            this.title_sec3.setVisibility(View.VISIBLE);
            this.title_sec4.setVisibility(View.VISIBLE);
        }

        // A speed setting of "0" hides the speed header; any other value shows it.
        if (this.circuitEntity.getSpeed().equals("0")) {
            this.title_speed.setVisibility(View.GONE);
        } else {
            this.title_speed.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the fastest-lap, sector-best and top-speed rows from the last tm-best-info data. Times
     * go through decToStr with three decimals, so 83.456 shows "1:23.456", and times and speed
     * both show blank for their sentinel values and for 0.
     */
    private void setBest() {
        try {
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
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Maps the five weather names to icons, and an empty value to the blank icon; any other value
     * leaves the previous icon in place.
     */
    private void setCondition() {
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
     * Both forward straight to the callback. They are called from the socket listener's thread,
     * not through onProgressUpdate, so the callback runs on that thread.
     */
    protected void setClassList(String list) {
        callback.setClassList(list);
    }
    /**
     * The list handed over is the monitor's own livelist, which later passing events go on
     * changing row by row.
     */
    protected void setLiveList(ArrayList<LiveEntity> list) {
        callback.setLiveList(list);
    }

    /**
     * Each message line is cut to its first 30 characters, so a 45-character text shows characters
     * 0 to 29. The two lines sit in separate try blocks, so a failure on the first still lets the
     * second update.
     */
    private void setTelop() {
        try {
            String telopString = sessionEntity.getTelop().toString();
            if (telopString.length() > 30) {
                String text = telopString.substring(0, 30);
                telop.setText(text);
            } else {
                telop.setText(telopString);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            String telop2String = sessionEntity.getTelop2().toString();
            if (telop2String.length() > 30) {
                String text = telop2String.substring(0, 30);
                telop2.setText(text);
            } else {
                telop2.setText(telop2String);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Dispatches on the tag in values[0]; for passing tags values[1] is the car number and
     * values[2] the completed sector or lap time in seconds as text. A null tag, which
     * setPassingData returns when the car is not in livelist, is ignored. The method is
     * synchronized like isTop and sortAndFilter, so a standings event on the socket thread cannot
     * rebuild dispLivelist while this method walks it.
     */
    @Override
    protected synchronized void onProgressUpdate(String... values) {
        String type = values[0];
        if (type == null) return;

        if (type.equals("Now")) {
            setHeartBeat();
        } else if (type.equals("Session")) {
            setSchedule();
            // A new session removes every marker, so cars reappear only with their next passing.
            carRemoveAll();
        } else if (type.equals("W")) {
            setCondition();
        } else if (type.equals("Message")) {
            setTelop();
        } else if (type.equals("Signal")) {
            setSignal();
            // A cleared flag also empties the course map.
            if (sessionEntity.getFlag().length() == 0) {
                carRemoveAll();
            }
        } else if (type.equals("1") || type.equals("2") || type.equals("3")
                || type.equals("S") || type.equals("L")){
            // insert or update
            String carno = values[1];
            String passTime = values[2];
            // The per-car time record is created on the first passing seen for that car and then
            // kept for the rest of the monitor's life.
            SectorLapEntity sec = sectorLap.get(carno);
            if (sec == null) {
                sec = new SectorLapEntity();
                sectorLap.put(carno, sec);
            }

            // Animation length in milliseconds for the sector the car enters next: 30 s unless a
            // time for that sector is stored. The stored value is read before the new time is
            // written, so on a one-sector circuit a lap reads the previous lap's sec1.
            long lastRotationTime = 30 * 1000;
            int sector = 0;
            // A lap closes the circuit's last sector, so its time goes into the slot that matches
            // the sector count, and the next animation takes sec1 because the car starts sector 1
            // again on path index 0. An empty time stores 30 s, or 60 s on a one-sector circuit.
            if (type.equals("L")) {
                // LAPS
                if (sec.getSec1() != null && sec.getSec1() != 0) {
                    lastRotationTime = (long) (sec.getSec1() * 1000);
                }

                if (circuitEntity.getSector().equals("4")) {
                    if (passTime.length() ==0) {
                        sec.setSec4(30.0);
                    } else {
                        sec.setSec4(Double.parseDouble(passTime));
                    }
                } else if (circuitEntity.getSector().equals("3")) {
                    if (passTime.length() ==0) {
                        sec.setSec3(30.0);
                    } else {
                        sec.setSec3(Double.parseDouble(passTime));
                    }
                } else if (circuitEntity.getSector().equals("2")) {
                    if (passTime.length() ==0) {
                        sec.setSec2(30.0);
                    } else {
                        sec.setSec2(Double.parseDouble(passTime));
                    }
                } else if (circuitEntity.getSector().equals("1")) {
                    if (passTime.length() ==0) {
                        sec.setSec1(60.0);
                    } else {
                        sec.setSec1(Double.parseDouble(passTime));
                    }
                }
            } else if (type.equals("1")) {
                // SEC1
                sector = 1;
                // After sector 1 the car runs sector 2: with sec2 stored as 41.2 the marker takes
                // 41200 ms along sectorList index 1, and a passTime of "32.15" replaces sec1.
                if (sec.getSec2() != null && sec.getSec2() != 0) {
                    lastRotationTime = (long) (sec.getSec2() * 1000);
                }
                if (passTime.length() ==0) {
                    sec.setSec1(30.0);
                } else {
                    sec.setSec1(Double.parseDouble(passTime));
                }
            } else if (type.equals("2")) {
                // SEC2
                sector = 2;
                // Sector 2 leads into sector 3, so sec3 sets the duration, the new time goes into
                // sec2 and the marker follows sectorList index 2.
                if (sec.getSec3() != null && sec.getSec3() != 0) {
                    lastRotationTime = (long) (sec.getSec3() * 1000);
                }
                if (passTime.length() ==0) {
                    sec.setSec2(30.0);
                } else {
                    sec.setSec2(Double.parseDouble(passTime));
                }
            } else if (type.equals("3")) {
                // SEC3
                sector = 3;
                // Sector 3 leads into sector 4, so sec4 sets the duration. On a three-sector
                // circuit sec4 is never written, so the 30 s default applies.
                if (sec.getSec4() != null && sec.getSec4() != 0) {
                    lastRotationTime = (long) (sec.getSec4() * 1000);
                }
                if (passTime.length() ==0) {
                    sec.setSec3(30.0);
                } else {
                    sec.setSec3(Double.parseDouble(passTime));
                }
            }

            // Both adapters are rebuilt from dispLivelist on every passing, so they always mirror
            // its current order and entries.
            LiveListDataAdapter adapter = this.dAdapter;
            LiveListNameAdapter nadapter = this.nAdapter;
            nadapter.clear();
            adapter.clear();
            try {
                boolean doMove = false;
                // doMove ends true only when the passing car is in the displayed list and not in
                // the pit; a car dropped by the filter or sitting in the pit has its marker
                // detached instead.
                for (LiveEntity data : dispLivelist) {
                    nadapter.add(data);
                    adapter.add(data);
                    if (data.getCarno().equals(carno)) {
                        if (data.getStatus().equals("P")) {
                            // Car is in pit: hide the icon instead of moving it.
                            doMove = false;
                            continue;
                        }
                        doMove = true;
                    }
                }
                if (doMove) {
                    // Speed-trap passings ("S") refresh the list but leave the marker where it is;
                    // no sector time was stored for them above.
                    if (! type.equals("S")) {
                        carMove(carno, sector, lastRotationTime);
                    }
                } else {
                    carHidden(carno);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (type.equals("0") || type.equals("U")) {
            LiveListDataAdapter adapter = this.dAdapter;
            LiveListNameAdapter nadapter = this.nAdapter;
            nadapter.clear();
            adapter.clear();
            try {
                for (LiveEntity data : dispLivelist) {
                    nadapter.add(data);
                    adapter.add(data);

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (type.equals("PitIn")) {
            String carno = values[1];
            carHidden(carno);
        } else if (type.equals("PitOut")) {
            // A car leaving the pit restarts on the first sector path with the default 30 s, but
            // only if it is in the displayed list.
            String carno = values[1];
            boolean inList = false;
            for (LiveEntity data : dispLivelist) {
                if (data.getCarno().equals(carno)) {
                    inList = true;
                    break;
                }
            }
            if (inList) {
                carMove(carno, 0, 30 * 1000);
            }
        } else if (type.equals("Best")) {
            setBest();
        }

        super.onProgressUpdate(values);
    }

    @Override
    protected Long doInBackground(String... params) {
        try {
            // Socket接続
            IO.Options options = new IO.Options();
            options.reconnection = true;
            options.reconnectionDelay = 500;
            socket = IO.socket("http://" + circuitEntity.getIp() + ":" + circuitEntity.getPort1() + "/", options);

            // 接続完了
            socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // Each time the connect event fires, an "init" event with an empty JSON object
                    // is emitted.
                    System.out.println("MONITOR EVENT_CONNECT....");
                    // 初期化イベント発行
                    JSONObject jsonObject = new JSONObject();
                    socket.emit("init", jsonObject);
                }
            }).on("tm-init", new Emitter.Listener() {  // 初期表示データ
                @Override
                public void call(Object... args) {
                    try {
                        // Initial standings go through the same parsing as tm-standing, so the tag
                        // from setStandings decides what onProgressUpdate does.
                        JSONArray jsonArray = (JSONArray) args[0];
                        String[] output = setStandings(jsonArray);

                        // プログレス呼び出し
                        publishProgress(output);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }).on("tm-now", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    try {
                        // The tag array is built before parsing, and setNow catches its own
                        // exceptions, so "Now" is published even when the payload lacks the
                        // expected field.
                        String[] output = {"Now", "", "", ""};
                        JSONObject jsonObject = (JSONObject) args[0];
                        setNow(jsonObject);

                        // プログレス呼び出し
                        publishProgress(output);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }).on("tm-message", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    try {
                        String[] output = {"Message", "", "", ""};
                        JSONObject jsonObject = (JSONObject) args[0];
                        setMessage(jsonObject);

                        // プログレス呼び出し
                        publishProgress(output);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }).on("tm-signal", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    try {
                        String[] output = {"Signal", "", "", ""};
                        JSONObject jsonObject = (JSONObject) args[0];
                        setSignal(jsonObject);

                        // プログレス呼び出し
                        publishProgress(output);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }).on("tm-class", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    try {
                        // Joins the class names with commas and keeps the separator for empty
                        // names: "GT500", "" and "GT300" give "GT500,,GT300".
                        StringBuilder list = new StringBuilder();
                        JSONArray jsonArray = (JSONArray) args[0];
                        for (int i=0; i<jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if (list.length() > 0) {
                                list.append(",");
                            }
                            if (jsonObject.getString("Name" + lang).length() > 0) {
                                list.append(jsonObject.getString("Name" + lang));
                            }
                        }
                        // classList is written on the socket thread and passed to the callback
                        // directly, without a progress update.
                        classList = list.toString();

                        // 設定
                        setClassList(classList);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }).on("tm-passing", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    try {
                        JSONObject jsonObject = (JSONObject) args[0];
                        // setPassingData returns a three-element array whose first slot is null
                        // when the car is not known, which onProgressUpdate ignores.
                        String[] output = setPassingData(jsonObject);

                        // プログレス呼び出し
                        publishProgress(output);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }).on("tm-standing", new Emitter.Listener() { // 順位表データ
                @Override
                public void call(Object... args) {
                    try {
                        JSONArray jsonArray = (JSONArray) args[0];
                        String[] output = setStandings(jsonArray);

                        // プログレス呼び出し
                        publishProgress(output);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }).on("tm-session", new Emitter.Listener() { // セッション情報イベント
                @Override
                public void call(Object... args) {
                    try {
                        String[] output = {"Session", "", "", ""};
                        JSONObject jsonObject = (JSONObject) args[0];
                        setSessionInfo(jsonObject);

                        // プログレス呼び出し
                        publishProgress(output);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }).on("tm-best-info", new Emitter.Listener() { // ベストデータ
                @Override
                public void call(Object... args) {
                    try {
                        String[] output = {"Best", "", "", ""};
                        JSONObject jsonObject = (JSONObject) args[0];
                        setBestInfo(jsonObject);

                        // プログレス呼び出し
                        publishProgress(output);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            // The method returns right after this call, leaving the listeners registered on the
            // socket until onCancelled disconnects it.
            socket.connect();
            System.out.println(socket.connected());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Replaces livelist with a fresh list built from the payload, skipping rows whose SortKey is
     * "999", then hands it to the callback and rebuilds dispLivelist. The tag is "0" unless some
     * row has a lap passing with PASSING_FLAG "1"; then it is "L" with that car and its
     * last-sector time, and if several rows match, the last one wins. output[3] is never set.
     */
    private String[] setStandings(JSONArray array) {
        String[] output = new String[4];
        livelist = new ArrayList<>();
        try {
            output[0] = "0";

            for (int i=0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                if (jsonObject.getString("SortKey").equals("999")) {
                    continue;
                }

                LiveEntity data = getLiveEntity(jsonObject);
                if (data.getPassingSector().equals("L") && data.getPassing().equals("1")) {
                    // passing START
                    System.out.println("STA LAP -> " + data.getCarno() + ":" + jsonObject.getString("STATUS"));
                    output[0] = "L";
                    output[1] = data.getCarno();
                    // The lap time slot depends on the circuit's sector count, so a three-sector
                    // circuit reports Sec3Time; any other count leaves output[2] null.
                    if (circuitEntity.getSector().equals("1")) {
                        output[2] = data.getSec1();
                    } else if (circuitEntity.getSector().equals("2")) {
                        output[2] = data.getSec2();
                    } else if (circuitEntity.getSector().equals("3")) {
                        output[2] = data.getSec3();
                    } else if (circuitEntity.getSector().equals("4")) {
                        output[2] = data.getSec4();
                    }
                }
                livelist.add(data);
            }

            setLiveList(livelist);
            sortAndFilter();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return output;
    }

    /**
     * Merges one car's passing into livelist: the passing car's row is replaced and every other
     * row gets passing "0", so only the latest car stays flagged. STATUS "OUT" yields a PitOut
     * tag; otherwise the tag is the passing sector ("L", "1" to "3", "S" or "") with its time. If
     * livelist is still null or the car is absent, every slot stays null.
     */
    private String[] setPassingData(JSONObject jsonObject) {
        String[] output = new String[3];
        try {
            LiveEntity data = getLiveEntity(jsonObject);
            for (int i=0; i < livelist.size(); i++) {
                LiveEntity entry = livelist.get(i);
                if (entry.getCarno().equals(data.getCarno())) {
                    // In the pit-out branch only this entity's status is cleared and livelist
                    // keeps its earlier row, while dispListUpdate below still copies this entity
                    // into dispLivelist.
                    if (jsonObject.getString("STATUS").equals("OUT")) {
                        // passing PIT OUT
                        output[0] = "PitOut";
                        output[1] = data.getCarno().toString();
                        data.setStatus("");
                    } else {
                        // passing SEC, LAP, TOP
                        output[0] = data.getPassingSector().toString();
                        output[1] = data.getCarno().toString();
                        if (data.getPassingSector().equals("L")) {
                            // passing LAPS
                            System.out.println("PAS LAP -> " + data.getCarno() + ":" + jsonObject.getString("STATUS"));
                            // Here any sector count other than "1" to "3" reads Sec4Time, unlike
                            // setStandings, which needs exactly "4".
                            if (circuitEntity.getSector().equals("1")) {
                                output[2] = data.getSec1();
                            } else if (circuitEntity.getSector().equals("2")) {
                                output[2] = data.getSec2();
                            } else if (circuitEntity.getSector().equals("3")) {
                                output[2] = data.getSec3();
                            } else {
                                output[2] = data.getSec4();
                            }
                        } else if (data.getPassingSector().equals("1")) {
                            // passing SEC1
                            output[2] = data.getSec1().toString();
                        } else if (data.getPassingSector().equals("2")) {
                            // passing SEC2
                            output[2] = data.getSec2().toString();
                        } else if (data.getPassingSector().equals("3")) {
                            // passing SEC3
                            output[2] = data.getSec3().toString();
                        }
                        System.out.println("SET PASSING : " + output[0] + ":" + output[1] + ":" + output[2]);
                        livelist.set(i, data);
                    }
                } else {
                    entry.setPassing("0");
                    livelist.set(i, entry);
                }
            }
            // Runs on the socket thread. The display list is patched in place rather than sorted
            // again, so order and filtering change only with the next standings event.
            setLiveList(livelist);
            dispListUpdate(data);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return output;
    }

    /**
     * Swaps in the new entity for the passing car and clears the passing flag on every other
     * displayed row. A car absent from dispLivelist, because the filter dropped it, is not added.
     */
    private void dispListUpdate(LiveEntity data) {
        for (int i=0; i < dispLivelist.size(); i++) {
            LiveEntity entry = dispLivelist.get(i);
            if (entry.getCarno().equals(data.getCarno())) {
                dispLivelist.set(i, data);
                System.out.println("DISP UPDATE : " + data.getCarno() + ":" + data.getPassingSector());
            } else {
                entry.setPassing("0");
                dispLivelist.set(i, entry);
            }
        }
    }

    /**
     * Maps one server row onto a LiveEntity. "LastLap" and "PitLap" both give passing sector "L",
     * "Sec1Time" to "Sec3Time" give "1" to "3", "MaxSpeed" gives "S" and anything else "", while
     * STATUS "IN" marks the car "P". The server's Delay fills gap and its Gap fills diff. A
     * missing key throws inside the try, so the entity comes back with only the fields set before
     * it.
     */
    private LiveEntity getLiveEntity(JSONObject jsonObject) {
        LiveEntity data = new LiveEntity();
        try {
            String passing = "";
            String status = "";
            if (jsonObject.getString("PASSING_TYPE").equals("LastLap") ||
                jsonObject.getString("PASSING_TYPE").equals("PitLap")
            ) {
                passing = "L";
            } else if (jsonObject.getString("PASSING_TYPE").equals("Sec1Time")) {
                passing = "1";
            } else if (jsonObject.getString("PASSING_TYPE").equals("Sec2Time")) {
                passing = "2";
            } else if (jsonObject.getString("PASSING_TYPE").equals("Sec3Time")) {
                passing = "3";
            } else if (jsonObject.getString("PASSING_TYPE").equals("MaxSpeed")) {
                passing = "S";
            }

            if (jsonObject.getString("STATUS").equals("IN")) {
                status = "P";
            } else {
                status = "";
            }

            // The mode is copied from the current session, so rows parsed before any session event
            // carry the mode of the SessionEntity made in the constructor.
            data.setMode(this.sessionEntity.getMode());
            data.setSortKey(jsonObject.getString("SortKey"));
            data.setPos(jsonObject.getString("Pos"));
            data.setCarno(jsonObject.getString("TeamNo"));
            data.setDriver(jsonObject.getString("DriverName" + lang));
            data.setTeam(jsonObject.getString("TeamMachine"));
            data.setBesttime(jsonObject.getString("BestTime"));
            data.setGap(jsonObject.getString("Delay"));
            data.setDiff(jsonObject.getString("Gap"));
            data.setSec1(jsonObject.getString("Sec1Time"));
            data.setSec2(jsonObject.getString("Sec2Time"));
            data.setSec3(jsonObject.getString("Sec3Time"));
            data.setSec4(jsonObject.getString("Sec4Time"));
            data.setLaptime(jsonObject.getString("LastLap"));
            data.setSpeed(jsonObject.getString("MaxSpeed"));
            data.setLaps(jsonObject.getString("Lap"));
            data.setTotaltime(jsonObject.getString("TotalTime"));
            data.setStatus(status);
            data.setPassing(jsonObject.getString("PASSING_FLAG"));
            data.setPosFlag("");
            data.setPit(jsonObject.getString("PIT"));
            data.setLastTimeColor(jsonObject.getString("LastLap_FLAG"));
            data.setBestTimeColor("0");
            data.setSec1TimeColor(jsonObject.getString("Sec1Time_FLAG"));
            data.setSec2TimeColor(jsonObject.getString("Sec2Time_FLAG"));
            data.setSec3TimeColor(jsonObject.getString("Sec3Time_FLAG"));
            data.setSec4TimeColor(jsonObject.getString("Sec4Time_FLAG"));
            data.setSpeedColor(jsonObject.getString("MaxSpeed_FLAG"));
            data.setBestLaps(jsonObject.getString("BestLap"));
            data.setSec1BestTime(jsonObject.getString("BestSec1Time"));
            data.setSec1BestLaps(jsonObject.getString("BestSec1Lap"));
            data.setSec2BestTime(jsonObject.getString("BestSec2Time"));
            data.setSec2BestLaps(jsonObject.getString("BestSec2Lap"));
            data.setSec3BestTime(jsonObject.getString("BestSec3Time"));
            data.setSec3BestLaps(jsonObject.getString("BestSec3Lap"));
            data.setSec4BestTime(jsonObject.getString("BestSec4Time"));
            data.setSec4BestLaps(jsonObject.getString("BestSec4Lap"));
            data.setSpeedBest(jsonObject.getString("BestMaxSpeed"));
            data.setSpeedBestLaps(jsonObject.getString("BestMaxSpeedLap"));
            data.setTire(jsonObject.getString("TeamTire"));
            data.setRunflag(jsonObject.getString("RunFlg"));
            data.setStartpos(jsonObject.getString("StartPos"));
            data.setRaceClass(jsonObject.getString("ClassName"));
            data.setPassingSector(passing);
            data.setPassingTotal(jsonObject.getString("PASSING_TIME"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }

    /**
     * Starts a fresh SessionEntity, so flag, laps and message text from earlier events are not
     * carried into the new session. RoundType "T" maps to mode "B" and anything else to "R". The
     * name is always read from NameJ, whatever lang is.
     */
    private void setSessionInfo(JSONObject jsonObject) {
        sessionEntity = new SessionEntity();
        try {
            String mode = "R";
            if (jsonObject.getString("RoundType").equals("T")) {
                mode = "B";
            }

            sessionEntity.setSessionName(jsonObject.getString("NameJ"));
            sessionEntity.setMode(mode);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Times arrive as strings and are parsed to doubles, and lap numbers are read as ints.
     * bestEntity is replaced before parsing starts, so a missing or non-numeric field leaves it
     * filled only up to that field.
     */
    private void setBestInfo(JSONObject jsonObject) {
        try {
            bestEntity = new BestEntity();
            bestEntity.setBestTime(Double.parseDouble(jsonObject.getString("fasttime_tmp")));
            bestEntity.setBestLaps(jsonObject.getInt("fastlap"));
            bestEntity.setBestDriver(jsonObject.getString("fastname"));
            bestEntity.setBestNo(jsonObject.getString("fastno"));
            bestEntity.setSec1BestTime(Double.parseDouble(jsonObject.getString("sec1_best_time")));
            bestEntity.setSec1BestLaps(jsonObject.getInt("sec1_best_lap"));
            bestEntity.setSec1BestDriver(jsonObject.getString("sec1_best_name"));
            bestEntity.setSec1BestNo(jsonObject.getString("sec1_best_no"));
            bestEntity.setSec2BestTime(Double.parseDouble(jsonObject.getString("sec2_best_time")));
            bestEntity.setSec2BestLaps(jsonObject.getInt("sec2_best_lap"));
            bestEntity.setSec2BestDriver(jsonObject.getString("sec2_best_name"));
            bestEntity.setSec2BestNo(jsonObject.getString("sec2_best_no"));
            bestEntity.setSec3BestTime(Double.parseDouble(jsonObject.getString("sec3_best_time")));
            bestEntity.setSec3BestLaps(jsonObject.getInt("sec3_best_lap"));
            bestEntity.setSec3BestDriver(jsonObject.getString("sec3_best_name"));
            bestEntity.setSec3BestNo(jsonObject.getString("sec3_best_no"));
            bestEntity.setSec4BestTime(Double.parseDouble(jsonObject.getString("sec4_best_time")));
            bestEntity.setSec4BestLaps(jsonObject.getInt("sec4_best_lap"));
            bestEntity.setSec4BestDriver(jsonObject.getString("sec4_best_name"));
            bestEntity.setSec4BestNo(jsonObject.getString("sec4_best_no"));
            bestEntity.setSpeedBest(Double.parseDouble(jsonObject.getString("speed_best_time")));
            bestEntity.setSpeedBestLaps(jsonObject.getInt("speed_best_lap"));
            bestEntity.setSpeedBestDriver(jsonObject.getString("speed_best_name"));
            bestEntity.setSpeedBestNo(jsonObject.getString("speed_best_no"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Both lines are cleared first, so a message whose Scope is not "A" blanks its line. If msg1
     * or msg2 is missing, the exception comes before either text is set and both stay empty.
     */
    private void setMessage(JSONObject jsonObject) {
        sessionEntity.setTelop("");
        sessionEntity.setTelop2("");
        try {
            JSONObject msg1 = jsonObject.getJSONObject("msg1");
            JSONObject msg2 = jsonObject.getJSONObject("msg2");
            if (msg1.getString("Scope").equals("A")) {
                sessionEntity.setTelop(msg1.getString("Text"));
            }
            if (msg2.getString("Scope").equals("A")) {
                sessionEntity.setTelop2(msg2.getString("Text"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setSignal(JSONObject jsonObject) {
        try {
            sessionEntity.setFlag(jsonObject.getString("flag"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Updates arriving before a session event has set the mode are dropped. Mode "B" stores
     * elapsedTime and race mode stores remainingLaps, both into laps for setHeartBeat.
     */
    private void setNow(JSONObject jsonObject) {
        try {
              if (this.sessionEntity.getMode() == null) return;
              if (this.sessionEntity.getMode().equals("B")) {
                  this.sessionEntity.setLaps(jsonObject.getString("elapsedTime"));
              } else {
                  this.sessionEntity.setLaps(jsonObject.getString("remainingLaps"));
              }
        } catch (Exception ex) {
          System.out.println(this.sessionEntity);
          System.out.println(jsonObject);
            ex.printStackTrace();
        }
    }

    /**
     * Finds the leader on a shallow clone sorted with SORT_REAL, leaving livelist in the sort-key
     * order that sortAndFilter relies on. The comparator choice lives in the static
     * LiveEntity.method, so it is set right before each sort. In mode "B" no car counts as the
     * leader.
     */
    private synchronized boolean isTop(String target) {
        ArrayList<LiveEntity> top = (ArrayList<LiveEntity>) livelist.clone();
        String result = "";

        if (! this.sessionEntity.getMode().equals("B")) {
            LiveEntity.method = LiveEntity.SortMethod.SORT_REAL;
            Collections.sort(top);
            for (LiveEntity li : top) {
                result = li.getCarno();
                break;
            }
            if (target.equals(result)) return true;
        }
        return false;
    }

    /**
     * Sorts livelist in place by sort key and copies the cars that pass the filter into a new
     * dispLivelist. If an exception stops the loop, dispLivelist keeps only the cars added so far.
     */
    private synchronized void sortAndFilter() {
        dispLivelist = new ArrayList<>();
        try {
            LiveEntity.method = LiveEntity.SortMethod.SORT_KEY;
            Collections.sort(livelist);

            for (LiveEntity li : livelist) {
                boolean isExclude = false;
                if (filterType.equals("CARNO")) {
                    // Car numbers are left-padded to width 3 before matching. For example, "7"
                    // becomes "  7" and is searched for in listArray.
                    String carno = String.format("%3s", li.getCarno());
                    if (listArray.indexOf(carno) < 0) {
                        isExclude = true;
                    }
                } else if (filterType.equals("CLASS")) {
                    // CLASS keeps every car for "ALL"; otherwise only cars whose class name equals
                    // listArray exactly stay.
                    if (! listArray.equals("ALL") && ! li.getRaceClass().equals(listArray)) {
                        isExclude = true;
                    }
                } else if (filterType.equals("RANK")) {
                    // Cars without a position are skipped under the RANK filter before the range
                    // is read.
                    if (li.getPos().length() == 0) continue;
                    String[] range = listArray.split(",");

                    if (range.length != 2) {
                        isExclude = true;
                    }

                    // listArray "a,b" keeps positions a+1 through b+1. With "0,9", position 1
                    // stays (1 < 1 and 1 > 10 are both false), position 10 stays and position 11
                    // is dropped.
                    if (Integer.parseInt(li.getPos()) < Integer.parseInt(range[0]) + 1
                            || Integer.parseInt(li.getPos()) > Integer.parseInt(range[1]) + 1) {
                        isExclude = true;
                    }
                }

                if (isExclude) continue;
                dispLivelist.add(li);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("ContentValues", ex.getMessage(), ex);
        }
    }

    /**
     * Disconnecting the socket is the only teardown here; markers and adapters keep their last
     * state.
     */
    @Override
    public void onCancelled() {
        Log.d("doInBackground", "キャンセルされました。");
        super.onCancelled();
        if (socket != null) {
            socket.disconnect();
        }
    }

    /**
     * When the course layout is not found, the method returns before clearing cars, so the map
     * keeps its markers.
     */
    public void carRemoveAll() {
        RelativeLayout lay = (RelativeLayout) activity.findViewById(R.id.carlocation_content);
        if (lay == null) return;

        for (Map.Entry<String, TextView> entry : cars.entrySet()) {
            lay.removeView(entry.getValue());
        }

        cars.clear();
    }

    private void carHidden(String carno) {
        if (cars.get(carno) == null) return;
        try {
            final RelativeLayout lay = (RelativeLayout) activity.findViewById(R.id.carlocation_content);
            // Removes the marker from the layout but keeps it in the cars map; carMove puts it back.
            lay.removeView(cars.get(carno));

            // After detaching, the marker's running animation is reset and cancelled; if no
            // animation was ever started, getAnimation returns null and the resulting exception is
            // caught.
            Animation ani = cars.get(carno).getAnimation();
            ani.setInterpolator(new LinearInterpolator());
            ani.setFillAfter(false);
            ani.setRepeatCount(0);
            ani.cancel();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the car's marker and animates it along the path at sectorList index sector for time
     * milliseconds. The leader check runs first so the background can mark the top car.
     */
    private void carMove(String carno, int sector, long time) {
        boolean isTop = isTop(carno);
        TextView image = cars.get(carno);

        // A marker is created on first use as a 20 dp square: with density 2.0 that is (int)(40 +
        // 0.5) = 40 px. Its view id is the car number parsed as an int, so carno must be numeric
        // here, and tag 0 means not selected for carSelect. A marker detached by carHidden has no
        // parent and is added back.
        if (image == null) {
            final RelativeLayout lay = (RelativeLayout) activity.findViewById(R.id.carlocation_content);
            float dp = activity.getResources().getDisplayMetrics().density;

            image = new TextView(context);
            int pixel = (int)(20.0f * dp + 0.5f);
            image.setId(Integer.parseInt(carno));
            image.setWidth(pixel);
            image.setHeight(pixel);
            image.setTextSize(12.0f);
            image.setGravity(Gravity.CENTER);
            image.setTextColor(ContextCompat.getColor(context, R.color.colorTimeDefault));

            image.setText(carno);
            image.setTag(0);

            lay.addView(image);
            cars.put(carno, image);
        } else if (image.getParent() == null) {
            ((RelativeLayout) activity.findViewById(R.id.carlocation_content)).addView(image);
        }

        if (isTop) {
            image.setBackgroundResource(R.drawable.car_top);
        } else {
            image.setBackgroundResource(R.drawable.car);
        }

        if (cars.get(carno).getVisibility() == View.GONE
                || cars.get(carno).getVisibility() == View.INVISIBLE) {
            cars.get(carno).setVisibility(View.VISIBLE);
        }

        final ImageView courseImage = (ImageView) activity.findViewById(R.id.courseImage);
        Rect bounds = courseImage.getDrawable().getBounds();
        float scale = 0f;
        final float NORMAL_SCALE = 0.95f;
        float navigationDrawRatio = NORMAL_SCALE;

        // scale is the factor that fits the whole drawable inside the view, the smaller of the
        // width and height ratios.
        scale = Math.min(courseImage.getWidth() / (float)bounds.width(), courseImage.getHeight() / (float)bounds.height());

        // course coordinates are based on a 1440 x 810 image
        float courseWidth = 1440.0f;
        float courseHeight = 810.0f;

        // Portrait scales by width and landscape by height, and NORMAL_SCALE shrinks the result by
        // a further 5%. For a 1440 × 810 drawable in a 1080 × 800 view: scale = min(0.75, 0.988) =
        // 0.75, the portrait baseScale is 1440 × 0.75 / 1440 = 0.75, and conversionScale is
        // 0.7125, so point (720, 405) lands at about (513, 288.6).
        float baseScale = bounds.width() * scale / courseWidth;

        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            baseScale = bounds.height() * scale / courseHeight;
        }

        float conversionScale = baseScale * navigationDrawRatio;

        Path path = new Path();

        // Rows are replayed in the order the DAO returned them: ptype "0" moves the pen, "1" draws
        // a line and "2" draws a cubic curve through control points p1 and p2 to x,y. Other ptype
        // values add nothing to the path.
        for (SectorEntity data : sectorList.get(sector)) {
            if (data.getPtype().equals("0")) {
                path.moveTo(Float.parseFloat(data.getX()) * conversionScale, Float.parseFloat(data.getY()) * conversionScale);
            } else if (data.getPtype().equals("1")) {
                path.lineTo(Float.parseFloat(data.getX()) * conversionScale, Float.parseFloat(data.getY()) * conversionScale);
            } else if (data.getPtype().equals("2")) {
                path.cubicTo(Float.parseFloat(data.getP1x()) * conversionScale, Float.parseFloat(data.getP1y()) * conversionScale,
                        Float.parseFloat(data.getP2x()) * conversionScale, Float.parseFloat(data.getP2y()) * conversionScale,
                        Float.parseFloat(data.getX()) * conversionScale, Float.parseFloat(data.getY()) * conversionScale);
            }
        }

        // fillAfter keeps the marker at the path end once the duration is over, so it waits at the
        // sector line until the next passing starts a new animation on it.
        PathAnimation ani = new PathAnimation(path);
        ani.setInterpolator(new LinearInterpolator());
        ani.setFillAfter(true);
        ani.setRepeatCount(0);
        ani.setDuration(time);
        cars.get(carno).startAnimation(ani);
    }

    /**
     * Parses a seconds string and formats it like decToStr; an empty string gives an empty result.
     */
    private String strToStr(String str, int type){
        if (str.length() == 0) return "";
        double sec = Double.parseDouble(str);
        return decToStr(sec, type);
    }

    /**
     * Shows blank for 9.9999999E07 and 0, otherwise two decimals in the default locale's format,
     * so 287.456 gives "287.46".
     */
    private String decToKm(double dec) {
        if (dec == 9.9999999E07 || dec == 0) return "";
        return String.format("%.2f", dec);
    }

    /**
     * type 2 uses two decimals instead of three, so 83.456 gives "1:23.46". Times under a minute
     * print plain seconds, 45.2 giving "45.200", and seconds after a minute are zero-padded, 63.5
     * giving "1:03.500".
     */
    private String decToStr(double dec, int type){
        // 99999.0 and 0 are shown as blank. 83.456 gives "1:23.456", 3725.5 gives "1:02:05.500",
        // and exactly 60 gives "1:00.000".
        if (dec == 99999.0 || dec == 0) return "";
        double left = 0;
        double mid = 0;
        double right = dec;
        String suffix = "00.000";

        if (type == 2) {
            suffix = "00.00";
        }

        if (dec >= 3600) {
            left = Math.floor(dec / 3600);
            right = dec - left * 3600;
        }

        if (right >= 60) {
            mid = Math.floor(right / 60);
            right = right - mid * 60;
        }

        String result = "";
        // The hour form pads the minutes with df2 and the seconds with suffix; the minute form
        // prints the minutes unpadded.
        if (left > 0) {
            DecimalFormat df1 = new DecimalFormat(suffix);
            DecimalFormat df2 = new DecimalFormat("00");
            result = String.format("%.0f", left) + ":" + df2.format(mid) + ":" + df1.format(right);
        } else if (mid > 0) {
            DecimalFormat df1 = new DecimalFormat(suffix);
            result = String.format("%.0f", mid) + ":" + df1.format(right);
        } else {
            if (type == 2) {
                result = String.format("%.2f", right);
            } else {
                result = String.format("%.3f", right);
            }
        }

        return result;
    }

    /**
     * Reads the layout decToStr writes: "1:02:05.5" is 3600 + 120 + 5.5 = 3725.5, "1:23.456" is
     * 83.456 and "45.2" is 45.2. null, empty input or more than three fields give 0.
     */
    private double strToDec(String time){
        double dectime = 0;
        if (time == null || time.length() == 0) return dectime;

        String[] times = time.split(":");
        if (times.length == 3) {
            dectime += Double.parseDouble(times[0]) * 3600;
            dectime += Double.parseDouble(times[1]) * 60;
            dectime += Double.parseDouble(times[2]);
        } else if (times.length == 2) {
            dectime += Double.parseDouble(times[0]) * 60;
            dectime += Double.parseDouble(times[1]);
        } else if (times.length == 1) {
            dectime += Double.parseDouble(times[0]);
        }
        return dectime;
    }

    /**
     * Toggles the selected look of a marker: tag 0 switches to the selected background and tag 1
     * restores the leader or normal background. The marker is brought to the front in both cases
     * so it draws over overlapping markers. Unknown car numbers and markers with blank text are
     * ignored.
     */
    public void carSelect(String carno) {
        if (cars == null || cars.size() == 0) return;
        if (cars.get(carno) == null) return;
        if (cars.get(carno).getText().length() == 0) return;

        if ((int)cars.get(carno).getTag() == 0) {
            cars.get(carno).setBackgroundResource(R.drawable.car_select);
            cars.get(carno).setTag(1);

        } else {
            boolean isTop = isTop(carno);

            if (isTop) {
                cars.get(carno).setBackgroundResource(R.drawable.car_top);
            } else {
                cars.get(carno).setBackgroundResource(R.drawable.car);
            }
            cars.get(carno).setTag(0);
        }

        cars.get(carno).bringToFront();
        // Adjusts the running animation in place; fillAfter stays true so the marker keeps its
        // place at the path end.
        Animation ani = cars.get(carno).getAnimation();
        ani.setInterpolator(new LinearInterpolator());
        ani.setFillAfter(true);
        ani.setRepeatCount(0);
    }

    /**
     * The three animation callbacks only print a log line.
     */
    @Override
    public void onAnimationStart(Animation animation) {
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
     * Maps a timing flag to a text colour: "1" gives personal best, "2" overall best, and null or
     * any other value the default colour.
     */
    private int getSecColor(String type) {
        int color = ContextCompat.getColor(context, R.color.colorTimeDefault);

        if (type == null) return color;
        if (type.equals("1")) {
            color = ContextCompat.getColor(context, R.color.colorTimePersonalBest);
        } else if (type.equals("2")) {
            color = ContextCompat.getColor(context, R.color.colorTimeTotalBest);
        }
        return color;
    }

    /**
     * Receives results from the monitor. setClassList and setLiveList are called on the socket
     * listener's thread as events are parsed, so any view work in them needs posting to the UI
     * thread; postExecute runs on the UI thread from onPostExecute.
     */
    public interface AsyncSocketIOCallback {
        //軽い処理はここに記述
        void postExecute(Long result);
        void setClassList(String list);
        void setLiveList(ArrayList<LiveEntity> list);
    }
}
