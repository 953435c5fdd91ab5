/*
 * Streams live lap data for one car over a WebSocket and keeps an on-screen lap list current.
 * doInBackground connects to the circuit's ip and port2 with the car number as path and a
 * one-second timeout, then returns once connect finishes. Later messages arrive on the socket's
 * threads: type "0" replaces personallist, and types "1", "2", "3" and "K" update or add one lap.
 * Each parsed message publishes its type, and onProgressUpdate copies personallist into the
 * adapter on the UI thread, so the list is written by the listener and read there.
 */
package jp.cyvonex.racenow.helper;

import android.os.AsyncTask;

import com.neovisionaries.ws.client.OpeningHandshakeException;
import com.neovisionaries.ws.client.StatusLine;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.cyvonex.racenow.adapter.LiveListPersonalAdapter;
import jp.cyvonex.racenow.entity.CircuitEntity;
import jp.cyvonex.racenow.entity.PersonalEntity;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalLiveHepler extends AsyncTask<String, String, Long> {

  private WebSocketFactory factory;
  private LiveListPersonalAdapter pAdapter;
  private ArrayList<PersonalEntity> personallist;
  private String carno;
  /**
   * Receives 1L from onPostExecute, or -1L, -2L or -3L directly from doInBackground when setting
   * up or connecting fails.
   */
  private PersonalLiveHeplerCallback callback;
  private CircuitEntity circuitEntity;
  private WebSocket ws;

  public interface PersonalLiveHeplerCallback {
    void postExecute(Long result);
  }


  public PersonalLiveHepler(String carno, CircuitEntity circuitEntity, LiveListPersonalAdapter p, PersonalLiveHeplerCallback callback) {
    this.factory = new WebSocketFactory().setConnectionTimeout(1000);
    this.carno = carno;
    this.pAdapter = p;
    this.callback = callback;
    this.circuitEntity = circuitEntity;
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
  }

  @Override
  protected void onPostExecute(Long result) {
    super.onPostExecute(result);
    this.callback.postExecute(1L);
  }
  @Override
  protected void onProgressUpdate(String... p) {
    String type = p[0];
    // Only the list-changing types refresh the adapter; an "R" message or any other type is
    // published but leaves the screen as it is.
    if(type.equals("0") || type.equals("1") || type.equals("2") || type.equals("3") || type.equals("K")) {
      // The adapter is rebuilt from scratch each time, so it shows personallist in its current
      // order.
      pAdapter.clear();
      try {
        for (PersonalEntity pl : this.personallist) {
          pAdapter.add(pl);
        }
      } catch (Exception e) {
        System.out.println(e.getStackTrace());
      }
    }
    super.onProgressUpdate(p);
  }

  @Override
  protected Long doInBackground(String... params) {

    try {
      this.ws = this.factory.createSocket("ws://" + this.circuitEntity.getIp() + ":" + this.circuitEntity.getPort2() + "/" + this.carno);
      ws.addListener(new WebSocketAdapter() {
        @Override
        public void onConnected(WebSocket websocket, Map<String, List<String>> headers)
            throws Exception {
          super.onConnected(websocket, headers);
        }
        @Override
        public void onTextMessage(WebSocket websocket, String message) throws Exception {
          // A cancelled task stops handling messages and closes the socket when the next message
          // arrives, besides the disconnect in onCancelled.
          if(isCancelled()) {
            if(ws.isOpen()) {
              ws.disconnect();
            }
            return;
          }
          String[] data = new String[3];
          JSONObject jsonMessage = new JSONObject(message);
          data[0] = jsonMessage.getString("type");
          if(data[0].equals("R")) {

          } else if(data[0].equals("0")) {
            // A type "0" message is a full snapshot: a new list is built from its rows array in
            // the order sent and replaces the old one.
            personallist = new ArrayList<PersonalEntity>();
            JSONArray js = jsonMessage.getJSONArray("rows");
            for (int z = 0; z < js.length(); z++) {
              JSONObject json = js.getJSONObject(z);
              PersonalEntity p = new PersonalEntity();
              p.setSec1time(json.getString("SEC1_TIME"));
              p.setSec2time(json.getString("SEC2_TIME"));
              p.setSec3time(json.getString("SEC3_TIME"));
              p.setSec4time(json.getString("SEC4_TIME"));
              p.setLaptime(json.getString("LAP_TIME"));
              p.setLaps(json.getInt("LAPS"));
              p.setTire(json.getString("TIRE"));
              p.setSpeed(json.getString("SPEED"));
              p.setPit(json.getString("PIT"));
              personallist.add(p);
            }
          } else if(data[0].equals("1") || data[0].equals("2") || data[0].equals("3") || data[0].equals("K")) {
            /* 同じ周回があれば更新し、無ければ先頭に追加する */
            boolean isLoop = false;
            // Lap numbers key the list, so a message for a lap already held overwrites that entry
            // in place instead of adding a second one.
            for (PersonalEntity p : personallist) {
              if (p.getLaps() == jsonMessage.getInt("LAPS")) {
                p.setSec1time(jsonMessage.getString("SEC1_TIME"));
                p.setSec2time(jsonMessage.getString("SEC2_TIME"));
                p.setSec3time(jsonMessage.getString("SEC3_TIME"));
                p.setSec4time(jsonMessage.getString("SEC4_TIME"));
                p.setLaptime(jsonMessage.getString("LAP_TIME"));
                p.setLaps(jsonMessage.getInt("LAPS"));
                p.setTire(jsonMessage.getString("TIRE"));
                p.setSpeed(jsonMessage.getString("SPEED"));
                p.setPit(jsonMessage.getString("PIT"));
                isLoop = true;
                break;
              }
            }
            if (!isLoop) {
              PersonalEntity p = new PersonalEntity();
              p.setSec1time(jsonMessage.getString("SEC1_TIME"));
              p.setSec2time(jsonMessage.getString("SEC2_TIME"));
              p.setSec3time(jsonMessage.getString("SEC3_TIME"));
              p.setSec4time(jsonMessage.getString("SEC4_TIME"));
              p.setLaptime(jsonMessage.getString("LAP_TIME"));
              p.setLaps(jsonMessage.getInt("LAPS"));
              p.setTire(jsonMessage.getString("TIRE"));
              p.setSpeed(jsonMessage.getString("SPEED"));
              p.setPit(jsonMessage.getString("PIT"));
              // A new lap goes to the front: with laps [5, 4, 3], LAPS 6 gives [6, 5, 4, 3], while
              // LAPS 5 only rewrites the existing entry.
              personallist.add(0, p);
            }
          }
          publishProgress(data);
        }
      });
      try {
        // connect blocks until the handshake succeeds or fails; after it returns, doInBackground
        // ends while the listener keeps running on the socket's threads.
        ws.connect();
      } catch (OpeningHandshakeException e) {
        // ステータスラインとHTTPヘッダーを取得します。
        StatusLine sl = e.getStatusLine();
        System.out.println("=== ステータス・ライン ===");
        System.out.format("HTTP バージョン    = %s\n",  sl.getHttpVersion());
        System.out.format("ステータス・コード = %d\n",  sl.getStatusCode());
        System.out.format("理由               = %s\n",  sl.getReasonPhrase());

        Map<String, List<String>> headers = e.getHeaders();
        System.out.println("=== HTTP ヘッダー ===");

        // ヘッダー名をキーとして持つマップ
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
          // ヘッダー名
          String name = entry.getKey();

          // ヘッダー名をキーとして持つマップの値 ( == 文字列のリスト)
          List<String> values = entry.getValue();
          if (values == null || values.size() == 0) {
            System.out.println(name);
            continue;
          }
          for (String value : values) {
            /* ヘッダーと値の表示 */
            System.out.format("%s: %s\n", name, value);
          }
        }
      } catch (WebSocketException e) {
        System.out.format(" WebSocketExeption %s\n", e.getMessage());
        // Other WebSocket failures, such as not reaching the server within the one-second limit,
        // report -1L, and any other exception from connect reports -2L.
        this.callback.postExecute(-1L);
      } catch (Exception e) {
        System.out.format("Eception %s\n", e.getMessage());
        this.callback.postExecute(-2L);
      }
    } catch (Exception e) {
      // -3L covers failures before connecting, such as in createSocket or while building the URL
      // from circuitEntity.
      this.callback.postExecute(-3L);
    }
    return null;
  }

  @Override
  public void onCancelled() {
    super.onCancelled();
    // The socket is null if createSocket failed and may already be closed, hence both checks.
    if(this.ws != null && this.ws.isOpen()) {
      this.ws.disconnect();
    }
  }
}
