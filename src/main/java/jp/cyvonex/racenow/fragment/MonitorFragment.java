/*
 * Shows live timing for one circuit: a course image above a two-part list (a name column and a
 * scrollable data column), a sponsor banner, and an optional live radio stream. Arguments from
 * newInstance are read in onCreate, view listeners are wired in onActivityCreated, and onStart
 * loads the sponsor from the database and, when gpsFlag is set, wires the radio and settings and
 * calls dispChange. dispChange builds fresh adapters and starts a MonitorViewHelper task that
 * fills them and reports back through setClassList, setLiveList and postExecute. Filter state
 * (filterType, listArray, columnType) changes only through the settings dialogs and
 * onActivityResult, and takes effect through dispChange.
 */
package jp.cyvonex.racenow.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.nodemedia.NodePlayer;
import cn.nodemedia.NodePlayerDelegate;
import cn.nodemedia.NodePlayerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import jp.cyvonex.racenow.R;
import jp.cyvonex.racenow.adapter.LiveListDataAdapter;
import jp.cyvonex.racenow.adapter.LiveListNameAdapter;
import jp.cyvonex.racenow.adapter.LiveListPersonalAdapter;
import jp.cyvonex.racenow.dao.SponsorDao;
import jp.cyvonex.racenow.entity.CircuitEntity;
import jp.cyvonex.racenow.entity.LiveEntity;
import jp.cyvonex.racenow.entity.SponsorEntity;
import jp.cyvonex.racenow.helper.DatabaseHelper;
import jp.cyvonex.racenow.helper.MonitorViewHelper;
import jp.cyvonex.racenow.helper.PersonalViewHepler;
import jp.cyvonex.racenow.helper.SettingRankHelper;
import jp.cyvonex.racenow.live.LiveObservableScrollView;

/**
 * Receives four callback interfaces: the monitor task's data callbacks, the personal view and rank
 * setting callbacks, and the stream player's event delegate.
 */
public class MonitorFragment extends Fragment implements MonitorViewHelper.AsyncSocketIOCallback,
        PersonalViewHepler.PersonalViewHeplerCallback, SettingRankHelper.SettingRankCallback, NodePlayerDelegate {

    // Fullscreenにするためのフラグ
    private boolean isFullSceen = false;
    // Radio再生中フラグ
    private boolean isRadioOn = false;
    // コース画像の高さ
    private int courseImageHeight = 699;
    /**
     * Assigned only in onStart when gpsFlag is true, so it stays null otherwise; onStop checks it
     * for null before use.
     */
    private ImageButton radiobutton;

    private PersonalViewHepler pTask;
    /**
     * Comma-separated class names reported by the task through setClassList; settingClassDisp puts
     * "ALL" in front of them to build its choices.
     */
    private String classList;
    private HorizontalScrollView hScroll;

    private LiveListDataAdapter adapter;
    /**
     * These two adapters are the ones the running task writes rows into; dispChange replaces both
     * before each new task starts.
     */
    private LiveListDataAdapter dAdapter;
    private LiveListNameAdapter nAdapter;
    private LiveListPersonalAdapter pAdapter;

    /**
     * The one task currently feeding the lists; it is cancelled before dispChange replaces it and
     * in onStop, and postExecute recreates it on a -1 result.
     */
    private MonitorViewHelper mTask;

    /**
     * One of "CLASS", "CARNO" or "RANK", as set by execFilter; it tells the task how to read
     * listArray.
     */
    String filterType = "";
    /**
     * Column set passed to both adapters: "1" and "2" are the small and medium choices in
     * settingColumnDisp, and "0" shows all columns.
     */
    String columnType = "0";
    /**
     * Filter value for filterType: "ALL" or one class name for CLASS, a comma list of 3-character
     * car numbers for CARNO, or "from,to" for RANK.
     */
    StringBuilder listArray = new StringBuilder();

    private ArrayAdapter<String> mAdapter;
    /**
     * Last list reported by the task; it stays null until the first report, and the car-number and
     * rank dialogs size themselves from it.
     */
    private ArrayList<LiveEntity> livelist;
    private MediaPlayer mMediaPlayer;

    /**
     * Time of the last single tap on the name list, used with tapFlag to tell a double tap from a
     * single tap.
     */
    private long mLastClickTime;
    private boolean tapFlag = false;

    /**
     * Replaced in onCreate by the circuit passed in the arguments.
     */
    private CircuitEntity circuit = new CircuitEntity();

    private String path;
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Size and ready flags used only by playVideo through doCleanUp, which resets them before each
     * play.
     */
    private boolean mIsVideoSizeKnown = false;
    private boolean mIsVideoReadyToBePlayed = false;

    /**
     * [static メソッド] newInstance
     *
     * @param circuit circuit
     * @param gps     渡すオブジェクト
     * @return フラグメントのインスタンス
     */
    public static MonitorFragment newInstance(CircuitEntity circuit, boolean gps) {
        // The filter starts as class "ALL". columntype is not put in the bundle, so onCreate falls
        // back to "0", which means all columns.
        MonitorFragment fragment = new MonitorFragment();
        Bundle arg = new Bundle();
        arg.putSerializable("circuit", circuit);
        arg.putBoolean("gpsflag", gps);
        arg.putString("filtertype", "CLASS");
        arg.putString("listarray", "ALL");
        fragment.setArguments(arg);
        return fragment;
    }

    /**
     * Only inflates the layout; every later view lookup goes through getActivity().findViewById,
     * so it needs this view to be attached to the activity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Expects the bundle from newInstance; getArguments is used without a null check.
        Bundle arg = getArguments();
        circuit = (CircuitEntity) arg.getSerializable("circuit");

        // RadioのURLを取得する
        String radioUrl = circuit.getRadio();

        if (radioUrl != null && radioUrl.length() > 0) {
            // A player exists only when the circuit has a radio URL; otherwise np stays null,
            // which onStop and onDestroy check before using it.
            np = new NodePlayer(getActivity());

            NodePlayerView nodePlayerView = (NodePlayerView) getActivity().findViewById(R.id.live_player_view);
            nodePlayerView.setRenderType(NodePlayerView.RenderType.SURFACEVIEW);
            nodePlayerView.setUIViewContentMode(NodePlayerView.UIViewContentMode.ScaleAspectFit);
            np.setPlayerView(nodePlayerView);
            np.setNodePlayerDelegate(this);
            // The buffer settings are passed to the player before the URL is set; playback does
            // not begin until the radio button calls start.
            np.setBufferTime(1000);
            np.setMaxBufferTime(3000);
            np.setInputUrl(radioUrl);
        }

        // Each string argument falls back to its default when it is missing or empty, so a bundle
        // without columntype yields "0".
        gpsFlag = arg.getBoolean("gpsflag");
        filterType = arg.getString("filtertype");
        if (filterType == null || filterType.length() == 0) {
            filterType = "CLASS";
        }
        columnType = arg.getString("columntype");
        if (columnType == null || columnType.length() == 0) {
            columnType = "0";
        }
        // A missing or empty listarray becomes "ALL", so the first task always gets a usable
        // filter value.
        String arr = arg.getString("listarray");
        listArray = new StringBuilder();
        if (arr == null || arr.length() == 0) {
            listArray.append("ALL");
        } else {
            listArray.append(arg.getString("listarray"));
        }
        // Keeps this instance across activity recreation such as rotation, so the filter state and
        // the player survive it.
        setRetainInstance(true);
    }

    /**
     * When false, onStart returns right after the sponsor banner, so no radio button, settings
     * menu or list task is set up.
     */
    boolean gpsFlag;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The course image is capped at the display width, so a wide bitmap scales down and does
        // not push the layout sideways.
        hScroll = (HorizontalScrollView) getActivity().findViewById(R.id.horizontalScrollView);
        final ImageButton screenbutton = (ImageButton) getActivity().findViewById(R.id.screenButton);
        final ImageView courseimage = (ImageView) getActivity().findViewById(R.id.courseImage);
        courseimage.setImageBitmap(getCircuitImage(circuit.getCircuitid()));
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        courseimage.setMaxWidth(point.x);

        // Posted so the scroll happens after layout; the horizontal list then starts at its left
        // edge.
        hScroll.post(new Runnable() {
            @Override
            public void run() {
                hScroll.scrollTo(0, 0);
            }
        });
        // Runs once after the first layout, when the course image height is known, and positions
        // the list from that height.
        courseimage.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The measured height replaces the initial 699 and is reused by the
                        // fullscreen toggle for the standard-screen margin.
                        courseImageHeight = courseimage.getHeight();
                        Configuration conf = getResources().getConfiguration();
                        RelativeLayout layout = (RelativeLayout) getActivity().findViewById(R.id.live_list_layout);

                        // In landscape the list fills from the top and the fullscreen button is
                        // hidden. In portrait the list starts below the image: an image 699 px
                        // tall gives a top margin of 699.
                        if (conf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                    RelativeLayout.LayoutParams.MATCH_PARENT);
                            params.setMargins(0, 0, 0, 0);
                            layout.setLayoutParams(params);
                            layout.requestLayout();
                            screenbutton.setVisibility(View.GONE);
                        } else if (conf.orientation == Configuration.ORIENTATION_PORTRAIT) {
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                    RelativeLayout.LayoutParams.MATCH_PARENT);
                            params.setMargins(0, courseImageHeight, 0, 0);
                            layout.setLayoutParams(params);
                            layout.requestLayout();
                            screenbutton.setEnabled(true);
                            screenbutton.setVisibility(View.VISIBLE);
                        }
                        // Removing the listener keeps this to one run; otherwise each layout pass
                        // would reset the params and request layout again.
                        courseimage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

        // Moves the column header opposite to the horizontal scroll: with l = 120 the header sits
        // at x = -120, so titles stay above their columns.
        LiveObservableScrollView scroll = (LiveObservableScrollView) getActivity().findViewById(R.id.live_list_scroll);
        scroll.setOnScrollViewListener(new LiveObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldL, int oldT) {
                LinearLayout header = (LinearLayout) getActivity().findViewById(R.id.live_title_layout);
                header.setX(-1 * l);
            }
        });

        ((ListView) getActivity().findViewById(R.id.livedataview)).setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When the data list comes to rest, the name list jumps to the same first row, and
                // the data list is snapped to that row as well. During scrolling, its onScroll
                // keeps the name list following continuously.
                if (scrollState == SCROLL_STATE_IDLE) {
                    int first = view.getFirstVisiblePosition();

                    ListView nameview = (ListView) getActivity().findViewById(R.id.livenameview);
                    nameview.setSelection(first);
                    view.setSelection(first);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                ((ListView) getActivity().findViewById(R.id.livenameview)).setSelection(firstVisibleItem);
            }
        });
        ((ListView) getActivity().findViewById(R.id.livenameview)).setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The name list drives the data list only once it stops, because its onScroll
                // below is empty.
                if (scrollState == SCROLL_STATE_IDLE) {
                    int first = view.getFirstVisiblePosition();
                    ListView dataview = (ListView) getActivity().findViewById(R.id.livedataview);
                    dataview.setSelection(first);
                    view.setSelection(first);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

        // 全画面表示の切替
        screenbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between standard view, with a top margin equal to the course image
                // height and the list below the image, and fullscreen, with zero margin so the
                // list covers the image. The button icon shows the mode a tap will switch to.
                RelativeLayout layout = (RelativeLayout) getActivity().findViewById(R.id.live_list_layout);
                ImageButton button = (ImageButton) getActivity().findViewById(R.id.screenButton);

                if (isFullSceen) {
                    isFullSceen = false;
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    params.setMargins(0, courseImageHeight, 0, 0);
                    layout.setLayoutParams(params);
                    layout.requestLayout();
                    button.setImageResource(R.drawable.fullscreen);
                } else {
                    isFullSceen = true;
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    params.setMargins(0, 0, 0, 0);
                    layout.setLayoutParams(params);
                    layout.requestLayout();
                    button.setImageResource(R.drawable.standerdscreen);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // The database is opened only for the sponsor lookup and closed right after it; the entity
        // is used after the close.
        DatabaseHelper helper = new DatabaseHelper(getContext());
        SQLiteDatabase db = helper.openDataBase();

        // スポンサー情報の取得
        SponsorDao dao = new SponsorDao(db);
        SponsorEntity sponsorEntity = dao.findByCircuit(circuit.getCircuitid());

        db.close();

        boolean existSponsor = false;

        // The banner shows only when disp_flag is "1", today lies within disp_from..disp_to
        // inclusive, and image_url is not empty. Comparing yyyyMMdd strings as longs keeps
        // calendar order, and both ends count as inside the range.
        if (sponsorEntity.getDisp_flag().equals("1")) {
            CharSequence cq = DateFormat.format("yyyyMMdd", Calendar.getInstance());
            long now = Long.parseLong(cq.toString());
            long from = Long.parseLong(sponsorEntity.getDisp_from());
            long to = Long.parseLong(sponsorEntity.getDisp_to());
            if (now >= from && now <= to) {
                if (sponsorEntity.getImage_url().length() > 0) {
                    existSponsor = true;
                }
            }
        }

        if (existSponsor) {
            // The bitmap comes from the stored image bytes, not from image_url, which only decides
            // whether a banner exists.
            byte[] photo = sponsorEntity.getImage();
            Bitmap bitmap = BitmapFactory.decodeByteArray(photo, 0, photo.length);
            ImageView sponsor = (ImageView) getActivity().findViewById(R.id.sponsorImage);
            sponsor.setImageBitmap(bitmap);
            sponsor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    // A tap replaces the container with a web view of the sponsor link and adds it
                    // to the back stack, so Back returns here.
                    transaction.replace(R.id.container, WebFragment.newInstance(sponsorEntity.getLink_url()));
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            });
        } else {
            ((ImageView) getActivity().findViewById(R.id.sponsorImage)).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.dummy));
        }

        // From here on, setup needs gpsFlag. Without it, the list is never filled.
        if (!gpsFlag) {
            return;
        }

        // The toggle relies on np, which exists only when the radio URL is non-empty. The
        // visibility check below hides and disables the button in the other case.
        radiobutton = (ImageButton) getActivity().findViewById(R.id.radioButton);
        radiobutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRadioOn) {
                    np.stop();
                    radiobutton.setImageResource(R.drawable.radio_off);
                    isRadioOn = false;
                } else {
                    np.start();
                    radiobutton.setImageResource(R.drawable.radio_on);
                    isRadioOn = true;
                }
            }
        });

        if (circuit.getRadio() == null || circuit.getRadio().length() == 0) {
            radiobutton.setEnabled(false);
            radiobutton.setVisibility(View.INVISIBLE);
        } else {
            radiobutton.setEnabled(true);
            radiobutton.setVisibility(View.VISIBLE);
        }

        // Starts the first task with the filter and columns read in onCreate.
        dispChange();

        // 設定ボタン押下
        ImageButton setting = (ImageButton) getActivity().findViewById(R.id.settingButton);
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Item 0 opens the column choice and item 1 opens the filter choice; "閉じる" only
                // dismisses the dialog.
                String[] items = new String[]{"表示項目設定", "絞り込み設定"};
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CustomTheme2);
                builder.setTitle("設定").
                        setPositiveButton("閉じる", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).
                        setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0)
                                    settingColumnDisp();
                                else if (which == 1)
                                    settingFilterDisp();
                            }
                        }).show();
            }
        });
    }

    /**
     * [プライベート] settingColumnDisp 項目表示指定表示
     */
    private void settingColumnDisp() {
        // Maps the choices to columnType values: index 0 gives "1", index 1 gives "2", and index 2
        // gives "0". The list is then rebuilt while the current filter is kept.
        String[] items = new String[]{"表示項目　小", "表示項目　中", "表示項目　全て"};
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CustomTheme2);
        builder.setTitle("表示項目指定").
                setPositiveButton("閉じる", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).
                setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            columnType = "1";
                            dispChange();
                        } else if (which == 1) {
                            columnType = "2";
                            dispChange();
                        } else if (which == 2) {
                            columnType = "0";
                            dispChange();
                        }
                    }
                }).show();
    }

    /**
     * [プライベート] settingFilterDisp 絞込み指定表示
     */
    private void settingFilterDisp() {
        // Index 0 opens the class filter, index 1 the car-number filter and index 2 the rank
        // filter.
        String[] items = new String[]{"クラスで絞り込み", "車番で絞り込み", "順位で絞り込み"};
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CustomTheme2);
        builder.setTitle("絞り込み指定").
                setPositiveButton("閉じる", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).
                setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            settingClassDisp();
                        } else if (which == 1) {
                            settingDriverDisp();
                        } else if (which == 2) {
                            settingrankDisp();
                        }
                    }
                }).show();
    }

    /**
     * [プライベート] settingClassDisp クラス絞込み表示
     */
    private void settingClassDisp() {
        // With classList "GT500,GT300" the choices are ["ALL","GT500","GT300"]; with no class
        // list, only "ALL" is offered.
        String listString = "ALL";
        if (classList != null && classList.length() != 0) listString = "ALL," + classList;
        final String[] items = listString.split(",");
        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(getActivity(), R.style.CustomTheme2)
                .setTitle("クラスで絞り込み")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listArray = new StringBuilder();
                        listArray.append(items[which]);

                        dialog.cancel();

                        Bundle arg = new Bundle();
                        arg.putString("filtertype", "CLASS");
                        arg.putString("listarray", listArray.toString());
                        arg.putSerializable("circuit", circuit);
                        arg.putBoolean("gpsflag", gpsFlag);
                        arg.putString("columntype", columnType);

                        // The picked entry, "ALL" or one class name, becomes the whole filter
                        // value.
                        execFilter("CLASS", listArray.toString());
                    }
                })
                .setPositiveButton("閉じる", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        alertDialog.show();
    }

    /**
     * [プライベート] settingDriverDisp 車番絞込み表示
     */
    private void settingDriverDisp() {
        // With no live list yet, the dialog is built with zero items.
        int size = 0;
        if (livelist != null && livelist.size() > 0)
            size = livelist.size();
        final String[] items = new String[size];
        final boolean[] checkedItems = new boolean[size];
        // The current filter is split so that matching cars start checked; both sides are trimmed
        // because the stored values carry padding.
        final String[] tmpList = listArray.toString().split(",");
        // LiveEntity.method is static, so choosing car-number order also holds for any later sort
        // of LiveEntity until it is changed. The list is sorted in place.
        LiveEntity.method = LiveEntity.SortMethod.SORT_CARNO;
        if (livelist != null && livelist.size() > 0) {
            Collections.sort(livelist);
            int idx = 0;
            for (LiveEntity entity : livelist) {
                boolean selectFlag = false;
                // The car number is left-padded to width 3, so that substring(0,3) in the confirm
                // handler recovers exactly that field. For example, "7" becomes "  7".
                items[idx] = String.format("%3s", entity.getCarno()) + "  " + entity.getDriver();
                for (String tmpstr : tmpList) {
                    if (tmpstr.trim().equals(entity.getCarno().trim())) {
                        selectFlag = true;
                        break;
                    }
                }
                checkedItems[idx++] = selectFlag;
            }
        }
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity(), R.style.CustomTheme2);
        builder.setTitle("車番で絞り込み")
                .setMultiChoiceItems(items, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which, boolean isChecked) {
                        // Check changes are collected in checkedItems and read only when "確定" is
                        // pressed.
                        checkedItems[which] = isChecked;
                    }
                })
                .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Builds the filter from the first 3 characters of each checked row: rows
                        // "  7  A" and " 12  B" give "  7, 12". With nothing checked, the filter
                        // value is an empty string under CARNO.
                        listArray = new StringBuilder();
                        int idx =0;
                        for(String val : items) {
                            if(checkedItems[idx++]) {
                                if(listArray.length() > 0) {
                                    listArray.append(",");
                                }
                                listArray.append(val.substring(0,3));
                                System.out.println(String.format("%s - select",val));
                            } else {
                                System.out.println(String.format("%s - not select",val));
                            }
                        }
                        dialog.cancel();
                        execFilter("CARNO", listArray.toString());
                    }
                })
                .setNeutralButton("全車表示", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // "全車表示" drops the car selection and returns to class "ALL".
                        dialog.cancel();
                        listArray = new StringBuilder();
                        execFilter("CLASS", "ALL");
                    }
                })
                .setNegativeButton("閉じる", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.show();
    }

    /**
     * [プライベート] settingrankDisp 順位指定表示
     */
    private void settingrankDisp() {
        // The range limit is the live list size, or 10 before any list arrives. The current range
        // is passed only when a rank filter is active, so the dialog opens with it filled in.
        int size = 10;
        if (livelist != null)
            size = livelist.size();
        Bundle arg = new Bundle();
        arg.putInt("ranksize", size);
        arg.putString("rankArray", filterType.equals("RANK") ? listArray.toString() : "");
        SettingRankFragment settingRankFragment = new SettingRankFragment();
        //Bundleをセット
        settingRankFragment.setArguments(arg);
        //フラグメントマネージャを取得
        FragmentManager fragmentManager = getChildFragmentManager();
        settingRankFragment.show(fragmentManager, "settingRankDialog");
    }

    /**
     * [プライベート] onActivityResult フィルタ設定のコールバック
     *
     * @param requestCode 　リクエストコード
     * @param resultCode 　処理結果状態
     * @param data 　処理結果データ
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 200 carries a rank range "from,to". It is ignored, keeping the current filter,
        // unless it has exactly two parts, is not "0,0", and has from no greater than to. Request
        // 201 clears the filter.
        if (requestCode == 200) {
            // For "3,8", from is 3 and to is 8, and the rank filter becomes "3,8". For "8,3" or
            // "0,0" the method returns before logging and before the super call.
            String rankFilter = data.getStringExtra("rank");
            String[] swork = rankFilter.split(",");
            if (swork.length != 2) return;
            int from = Integer.parseInt(swork[0]);
            int to = Integer.parseInt(swork[1]);
            if (from == 0 && to == 0) return;
            if (from > to) return;
            // execFilter resets listArray to the same value again, so this assignment adds nothing
            // to the outcome.
            listArray = new StringBuilder();
            listArray.append(rankFilter);
            execFilter("RANK", rankFilter);
        } else if (requestCode == 201) {
            execFilter("CLASS", "ALL");
        }
        System.out.println("RESULT RANK ARRAY = " + listArray.toString());
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * [プライベート] execFilter フィルター実行
     *
     * @param type 絞込み種別
     * @param filter 絞込み情報
     */
    private void execFilter(String type, String filter) {
        // Every filter change goes through here: it sets type and value together and then rebuilds
        // the list.
        filterType = type;
        listArray = new StringBuilder();
        listArray.append(filter);
        dispChange();
    }

    /**
     * [プライベート] dispChange 表示処理
     */
    private void dispChange() {

        // onCancelled is called directly as well as cancel(false), which does not interrupt a
        // background thread that is already running. This way the old task stops feeding the
        // adapters before new ones are created.
        if (mTask != null) {
            mTask.onCancelled();
            mTask.cancel(false);
        }

        // 可変リスト部
        ListView ldata = (ListView) getActivity().findViewById(R.id.livedataview);
        // Fresh adapters empty both lists. The data columns depend on columnType and the circuit's
        // sector and speed settings.
        ldata.setAdapter(dAdapter = new LiveListDataAdapter(getContext(), columnType, circuit.getSector(), circuit.getSpeed()));
        ListView lname = (ListView) getActivity().findViewById(R.id.livenameview);
        lname.setAdapter(nAdapter = new LiveListNameAdapter(getContext(), columnType));

        // The new task gets both adapters and this fragment as its callback; the "" argument is
        // only the execute parameter.
        mTask = new MonitorViewHelper(getContext(), getActivity(), circuit, columnType, filterType, listArray.toString(), nAdapter, dAdapter, this);
        mTask.execute("");

        // A first tap records its time and schedules the personal view after the double-tap
        // timeout plus 300 ms. A second tap within the timeout plus 50 ms sets tapFlag, selects
        // the car, and so cancels that view. With the usual 300 ms timeout, a tap within 350 ms
        // counts as a double, and a single tap opens the view after 600 ms.
        lname.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                System.out.println("STS " + System.currentTimeMillis());
                tapFlag = false;
                ListView lv = (ListView) parent;
                LiveEntity entity = (LiveEntity) lv.getItemAtPosition(position);
                final String carno = entity.getCarno();
                final String driver = entity.getDriver();
                final String team = entity.getTeam();

                long clickTime = System.currentTimeMillis();
                // tapFlag was cleared just above, so only this branch can keep the delayed
                // runnable from opening the personal view.
                if (clickTime - mLastClickTime <= ViewConfiguration.getDoubleTapTimeout() + 50) {
                    tapFlag = true;
                    mTask.carSelect(carno);
                } else {
                    // The time is updated only on single taps, so a third tap within 350 ms of the
                    // first also counts as a double tap.
                    mLastClickTime = clickTime;
                    // The Handler is created on the UI thread, so personalDisp runs there when the
                    // delay ends.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!tapFlag) personalDisp(carno, driver, team);
                        }
                    }, ViewConfiguration.getDoubleTapTimeout() + 300);
                }
                System.out.println("END " + System.currentTimeMillis());
            }
        });
    }

    // ----------------------------------------------------------------
    // Lifecycleメソッドとコールバックメソッド
    // ----------------------------------------------------------------
    @Override
    public void onStop() {
        super.onStop();
        if (mTask != null) {
            mTask.onCancelled();
            mTask.cancel(false);
        }

        // Radio再生中であれば停止
        if (np != null) {
            // Stopping the radio here also resets the icon and the flag, so the next tap after
            // returning starts playback again.
            if (radiobutton != null) {
                radiobutton.setImageResource(R.drawable.radio_off);
            }
            isRadioOn = false;
            np.stop();
        }

        // スポンサーイメージ破棄
        ((ImageView) getActivity().findViewById(R.id.sponsorImage)).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.dummy));
    }

    @Override
    public void onDestroy() {
        // Stops and releases the player, which then cannot be used again.
        super.onDestroy();
        if (np != null) {
            np.stop();
            np.release();
        }
    }

    @Override
    public void setClassList(String list) {
        // Stored only for the class filter dialog.
        classList = list;
    }

    @Override
    public void setLiveList(ArrayList<LiveEntity> list) {
        // Keeps the reference the task passes, and the car-number dialog sorts that list in place.
        livelist = list;
    }

    @Override
    public void postExecute(Long val) {
        // A result of -1 starts a new task with the current settings; any other value ends updates
        // until dispChange runs again.
        if (val == -1) {
            mTask = new MonitorViewHelper(getContext(), getActivity(), circuit, columnType, filterType, listArray.toString(), nAdapter, dAdapter, this);
            mTask.execute("");
        }
    }

    /**
     * [プライベート] personalDisp  パーソナル表示
     */
    private void personalDisp(String carno,String driver, String team) {

        // Opens the personal view as a dialog for the tapped car, with request code 100 and the
        // parent fragment as its target.
        Bundle arg = new Bundle();
        arg.putSerializable("carno", carno);
        arg.putSerializable("driver", driver);
        arg.putSerializable("team", team);
        arg.putSerializable("circuit", circuit);

        PersonalFragment per = new PersonalFragment();
        per.setTargetFragment(getParentFragment(), 100);
        per.setArguments(arg);
        per.show(getChildFragmentManager(), "personalDialog");
    }

    /**
     * [プライベート] playVideo 動画再生
     */
    private void playVideo() {
        // The previous player is released and the size flags are reset first. Any error is logged
        // and not rethrown, which leaves mMediaPlayer set or null depending on where it failed.
        releaseMediaPlayer();
        doCleanUp();
        try {
            path = circuit.getRadio();

            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepare();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mediaplayer) {
                    mMediaPlayer.start();
                    radiobutton.setImageResource(R.drawable.radio_on);
                    isRadioOn = true;
                }
            });
        } catch (Exception e) {
            Log.e("MediaPlay", "error: " + e.getMessage(), e);
        }
    }

    /**
     * [プライベート] stopVideo 動画停止
     */
    private void stopVideo() {
        // mMediaPlayer must be non-null here; this method does not check it.
        mMediaPlayer.stop();
    }

    /**
     * [プライベート] releaseMediaPlayer 再生終了
     */
    private void releaseMediaPlayer() {
        // Setting the field to null lets this method run any number of times and marks that no
        // player is held.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * [プライベート] doCleanUp クリーンアップ
     */
    private void doCleanUp() {
        // Resets the video size and ready state before a new source is played.
        mVideoWidth = 0;
        mVideoHeight = 0;
        mIsVideoReadyToBePlayed = false;
        mIsVideoSizeKnown = false;
    }

    /**
     * [プライベート] getCircuitImage コース画像取得
     *
     * @param _cicuit サーキットID
     * @return サーキットのイメージデータ
     */
    private Bitmap getCircuitImage(String _cicuit) {
        // Maps the known circuit ids to their course drawables, and any other id to the dummy
        // image. The id must be non-null because equals is called on it.
        if (_cicuit.equals("suzuka"))
            return BitmapFactory.decodeResource(getResources(), R.drawable.suzuka_course);
        else if (_cicuit.equals("suzuka_south"))
            return BitmapFactory.decodeResource(getResources(), R.drawable.suzuka_south_course);
        else if (_cicuit.equals("suzuka_east"))
            return BitmapFactory.decodeResource(getResources(), R.drawable.suzuka_east_course);
        else if (_cicuit.equals("suzuka_west"))
            return BitmapFactory.decodeResource(getResources(), R.drawable.suzuka_west_course);
        else if (_cicuit.equals("motegi"))
            return BitmapFactory.decodeResource(getResources(), R.drawable.motegi_course);
        else if (_cicuit.equals("motegi_north"))
            return BitmapFactory.decodeResource(getResources(), R.drawable.motegi_north_course);

        return BitmapFactory.decodeResource(getResources(), R.drawable.dummy);
    }

    /* ライブストリームイベントのコールバック */
    NodePlayer np;
    @Override
    public void onEventCallback(NodePlayer nodePlayer, int event, String msg) {
        // Events are logged, and only the three codes below stop playback and reset the radio
        // state; every other code returns right after the log.
        Log.i("NodeMedia.NodePlayer", "onEventCallback:" + event + " msg:" + msg);
        // 特定のイベントで再生を停止する
        switch (event) {
            // The player is stopped when one of these event codes is reported, and the radio button
            // shows it is off. Other events are only logged.
            case 1002:
                np.stop();
                break;
            case 1003:
                np.stop();
                break;
            case 1005:
                np.stop();
                break;
            default:
                return;
        }
        // With the flag cleared, the next tap on the radio button calls start again.
        isRadioOn = false;
        // Posted through the button so the icon change runs on the UI thread's queue.
        radiobutton.post(new Runnable() {
            @Override
            public void run() {
                radiobutton.setImageResource(R.drawable.radio_off);
            }
        });
    }
}
