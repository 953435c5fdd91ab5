/*
 * Follows one car's lap data through a Socket.IO connection and keeps an on-screen lap list
 * current. doInBackground sets reconnection every 500 ms, registers the event handlers and calls
 * connect, then returns while the socket carries on. On each connect the handler sends an "init"
 * event with the car number. "tm-personal-all" replaces personallist with the full lap history,
 * and "tm-personal" updates or appends one lap. Both publish type "0", so onProgressUpdate copies
 * the whole list into the adapter after every change, while the session, class and team events are
 * received but ignored.
 */
package jp.cyvonex.racenow.helper;

import android.os.AsyncTask;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.util.ArrayList;

import jp.cyvonex.racenow.adapter.LiveListPersonalAdapter;
import jp.cyvonex.racenow.entity.CircuitEntity;
import jp.cyvonex.racenow.entity.PersonalEntity;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalViewHepler extends AsyncTask<String, String, Long> {

  private LiveListPersonalAdapter pAdapter;
  private ArrayList<PersonalEntity> personallist;
  private String carno;
  private PersonalViewHeplerCallback callback;
  private CircuitEntity circuitEntity;
  /**
   * Each instance has its own socket, which its onCancelled disconnects.
   */
  private Socket socket;

  public interface PersonalViewHeplerCallback {
    void postExecute(Long result);
  }


  public PersonalViewHepler(String carno, CircuitEntity circuitEntity, LiveListPersonalAdapter p, PersonalViewHeplerCallback callback) {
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
    // This runs once doInBackground returns, right after connect has been started rather than when
    // data arrives, and it always reports 1L.
    this.callback.postExecute(1L);
  }
  @Override
  protected void onProgressUpdate(String... p) {
    String type = p[0];
    // Every event here publishes "0", so this check passes for each update from this task.
    if(type.equals("0") || type.equals("1") || type.equals("2") || type.equals("3") || type.equals("K")) {
      this.pAdapter.clear();
      try {
        for (PersonalEntity pl : this.personallist) {
          this.pAdapter.add(pl);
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
      IO.Options opts = new IO.Options();
      opts.reconnection = true;
      // Reconnection is on with a 500 ms delay, so a dropped link is retried without restarting
      // the task.
      opts.reconnectionDelay = 500;
      socket = IO.socket("http://" + this.circuitEntity.getIp() + ":" + this.circuitEntity.getPort2() + "/", opts);
      // EVENT_CONNECT fires again after each reconnect, so "init" with the car number is sent on
      // every new connection.
      socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
        @Override
        public void call(Object... args) {
          System.out.println("PERSONAL EVENT_CONNECT....");
          JSONObject jsonObject = new JSONObject();

          try {
            jsonObject.put("carno", carno);
          } catch (Exception e) {
            e.printStackTrace();
          }
          socket.emit("init", jsonObject);
        }
      })
      .on("tm-psnl-session", new Emitter.Listener() {
        @Override
        public void call(Object... args) {
          /* セッションチェンジのイベント */
        }

      })
      .on("tm-psnl-class", new Emitter.Listener() {
        @Override
        public void call(Object... args) {
          /* 使用していない */
        }
      })
      .on("tm-psnl-team", new Emitter.Listener() {
        @Override
        public void call(Object... args) {
          /* 使用していない */
        }
      })
      .on("tm-personal", new Emitter.Listener() {
        @Override
        public void call(Object... args) {
          String[] data = new String[3];
          data[0] = "0";
          try {
            JSONObject json = (JSONObject) args[0];
            // A null payload is dropped without publishing, leaving the list and the screen
            // unchanged.
            if (json == null) {
              return;
            }
            String pit = "";
            // A PIT value of "1" is shown as "P", and any other value becomes an empty string.
            if (json.getString("PIT").equals("1")) {
              pit = "P";
            }
            boolean isLoop = false;
            // An event for a lap already held rewrites that entry, and otherwise the lap is
            // appended at the end: with laps [1, 2], Lap 3 gives [1, 2, 3], while Lap 2 only
            // rewrites its entry.
            for (PersonalEntity p : personallist) {
              if (p.getLaps() == json.getInt("Lap")) {
                p.setSec1time(json.getString("Sec1Time"));
                p.setSec2time(json.getString("Sec2Time"));
                p.setSec3time(json.getString("Sec3Time"));
                p.setSec4time(json.getString("Sec4Time"));
                p.setLaptime(json.getString("LastLap"));
                p.setLaps(json.getInt("Lap"));
                // Tire is always set to an empty string for laps from these events.
                p.setTire("");
                p.setSpeed(json.getString("MaxSpeed"));
                p.setPit(pit);
                isLoop = true;
                break;
              }
            }
            if(!isLoop) {
              PersonalEntity p = new PersonalEntity();
              p.setSec1time(json.getString("Sec1Time"));
              p.setSec2time(json.getString("Sec2Time"));
              p.setSec3time(json.getString("Sec3Time"));
              p.setSec4time(json.getString("Sec4Time"));
              p.setLaptime(json.getString("LastLap"));
              p.setLaps(json.getInt("Lap"));
              p.setTire("");
              p.setSpeed(json.getString("MaxSpeed"));
              p.setPit(pit);
              personallist.add(p);
            }
            publishProgress(data);
          } catch (Exception e) {
            e.printStackTrace();
          }

        }
      })
      .on("tm-personal-all", new Emitter.Listener() {
        @Override
        public void call(Object... args) {
          String[] data = new String[3];
          data[0] = "0";
          try {
            JSONArray json = (JSONArray) args[0];
            if(json == null) {
              return;
            }
            // A full history replaces the list rather than merging into it, so laps not in the new
            // array drop off the screen.
            personallist = new ArrayList<PersonalEntity>();
            for (int z = 0; z < json.length(); z++) {
              JSONObject l = json.getJSONObject(z);
              String pit = "";
              if (l.getString("PIT").equals("1")) {
                pit = "P";
              }
              PersonalEntity p = new PersonalEntity();
              p.setSec1time(l.getString("Sec1Time"));
              p.setSec2time(l.getString("Sec2Time"));
              p.setSec3time(l.getString("Sec3Time"));
              p.setSec4time(l.getString("Sec4Time"));
              p.setLaptime(l.getString("LastLap"));
              p.setLaps(l.getInt("Lap"));
              p.setTire("");
              p.setSpeed(l.getString("MaxSpeed"));
              p.setPit(pit);
              personallist.add(p);
            }


            publishProgress(data);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
      // connect starts the connection in the background and does not wait for it, so the printed
      // state may still be false.
      socket.connect();
      System.out.println(socket.connected());
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  public void onCancelled() {
    super.onCancelled();
    // Disconnecting also stops a connect or reconnect still under way.
    if(this.socket != null) {
      this.socket.disconnect();
    }
  }
}
