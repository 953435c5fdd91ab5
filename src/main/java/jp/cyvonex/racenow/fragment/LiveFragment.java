/*
 * Shows a race's live timing screen: a course map above a car-name list and a data list that
 * scroll together, plus a sponsor banner, an optional radio stream and dialogs for choosing
 * columns and filters. Arguments from newInstance set the circuit, GPS mode and starting filter in
 * onCreate. onActivityCreated wires up the layout and scroll syncing. onStart loads the sponsor
 * and, only in GPS mode, the radio button, the settings button and the live data. dispChange
 * builds fresh adapters and starts a LiveViewHelper with the current columnType, filterType and
 * listArray; the dialogs change those fields and call it again through execFilter. LiveViewHelper
 * reports back through setClassList, setLiveList and postExecute, and later filter dialogs read
 * what it reported.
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
import jp.cyvonex.racenow.helper.LiveViewHelper;
import jp.cyvonex.racenow.helper.PersonalLiveHepler;
import jp.cyvonex.racenow.helper.SettingRankHelper;
import jp.cyvonex.racenow.live.LiveObservableScrollView;

/**
 * Acts as the callback target for the live-data task, the personal and rank helpers and the
 * NodePlayer radio, so those objects report straight into this fragment's fields.
 */
public class LiveFragment extends Fragment implements LiveViewHelper.AsyncWebSocketCallback, PersonalLiveHepler.PersonalLiveHeplerCallback, SettingRankHelper.SettingRankCallback, NodePlayerDelegate {

	/**
	 * True while the course image is covered and the list fills the screen; only the screen button
	 * toggles it.
	 */
	private boolean isFullSceen = false;
	private boolean isRadioOn = false;
	/**
	 * Top margin in pixels that keeps the list below the course image; 699 is used only until the
	 * layout listener measures the real image height.
	 */
	private int courseImageHeight = 699;
	/**
	 * Shared between a tap on the name list and its delayed single-tap runnable: a double tap sets
	 * it, so the pending runnable skips the personal dialog.
	 */
	private boolean tapFlag = false;
	private ImageButton radiobutton;
	private HorizontalScrollView hScroll;

	//ライブ表示用タスク
	private LiveViewHelper mTask; 
	/**
	 * Latest car list from LiveViewHelper via setLiveList; it is null until the first report, and
	 * the car and rank dialogs check for that.
	 */
	private ArrayList<LiveEntity> livelist;
	private PersonalLiveHepler pTask;

	//メディア再生
	private MediaPlayer mMediaPlayer;
	private String path;
	private int mVideoWidth;
	private int mVideoHeight;
	private boolean mIsVideoSizeKnown = false;
	private boolean mIsVideoReadyToBePlayed = false;
	//サークット
	private CircuitEntity circuit = new CircuitEntity();
	//GPSモード
	boolean gpsFlag;
	
	//クラスリスト
	private String classList;
	//フィルタリストアレー
	StringBuilder listArray = new StringBuilder();
	
	private ArrayAdapter<String> mAdapter;
	/**
	 * Time of the last tap counted as a single tap; a double tap leaves it unchanged, so a third
	 * quick tap is still measured from the first.
	 */
	private long mLastClickTime;
	//フィルタタイプ
	String filterType = "";
	/**
	 * Column set passed to both adapters: "0" means all columns, "1" small and "2" medium, as
	 * chosen in settingColumnDisp.
	 */
	String columnType= "0";
	
	//表示用アダプタ
	private LiveListDataAdapter adapter; //ライブデータアダプタ
	private LiveListPersonalAdapter pAdapter; //個人載アダプタ
	private LiveListNameAdapter nAdapter;
	private LiveListDataAdapter dAdapter;
	/**
	 * Radio player, created in onCreate only when the circuit has a radio URL; otherwise it stays
	 * null, and onStop and onDestroy check for that.
	 */
	NodePlayer np;

	/**
	 * インスタンス生成
	 * @param circuit(CircuitEntity)
	 * @param gpsFlag(boolean)
	 * @return fragment(LiveFragment)
	 */
	public static LiveFragment newInstance(CircuitEntity circuit, boolean gpsFlag) {
		LiveFragment fragment = new LiveFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("circuit",circuit);
		bundle.putBoolean("gpsflag",gpsFlag);
		//フィルター設定
		bundle.putString("filtertype", "CLASS");
		// Starts with all classes shown; columntype is not put here, so onCreate falls back to
		// "0".
		bundle.putString("listarray", "ALL");
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * onCreateView
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_live, container, false);
	}

	/**
	 * onCreate
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		circuit =  (CircuitEntity)bundle.getSerializable("circuit");

		// ラジオ用プレーヤー
		String radioUrl = circuit.getRadio();
		// A player is built only for a non-empty radio URL; here the URL is only set as input, and
		// playback begins when the radio button calls start.
		if (radioUrl != null && radioUrl.length() > 0) {
			np = new NodePlayer(getActivity());
			NodePlayerView nodePlayerView = (NodePlayerView) getActivity().findViewById(R.id.live_player_view);
			nodePlayerView.setRenderType(NodePlayerView.RenderType.SURFACEVIEW);
			nodePlayerView.setUIViewContentMode(NodePlayerView.UIViewContentMode.ScaleAspectFit);
			np.setPlayerView(nodePlayerView);
			np.setNodePlayerDelegate(this);
			np.setBufferTime(1000);
			np.setMaxBufferTime(3000);

			np.setInputUrl(radioUrl);
		}


		gpsFlag = bundle.getBoolean("gpsflag");
		
		
		filterType = bundle.getString("filtertype");
		// Arguments with a missing or empty value fall back to the class filter, all columns and
		// "ALL".
		if(filterType == null || filterType.length() == 0) filterType = "CLASS";
		columnType = bundle.getString("columntype");
		if(columnType == null || columnType.length() == 0) columnType = "0";
		
		String arr = bundle.getString("listarray");
		listArray = new StringBuilder();
		if(arr == null || arr.length() == 0) {
			listArray.append("ALL");
		}else {
			listArray.append(bundle.getString("listarray"));
		}
		
		
		//画面回転で再生成しない
		setRetainInstance(true);
		
	}

	/**
	 * onActivityCreated
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		
		hScroll = (HorizontalScrollView)getActivity().findViewById(R.id.horizontalScrollView);
		ImageButton screenbutton = (ImageButton)getActivity().findViewById(R.id.screenButton);
		
		ImageView imageView = (ImageView)getActivity().findViewById(R.id.courseImage);
		// An unknown circuit id gets the dummy image; see getCircuitImage.
		Bitmap bitmap = getCircuitImage(circuit.getCircuitid());
		imageView.setImageBitmap(bitmap); //画像をセット

		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();

		//端末の横幅と縦幅がpointクラスのxとyに保存される
		display.getSize(size);
		//Viewの横幅にpointクラスのxの値をセットする
		imageView.setMaxWidth(size.x);

		// Posted to the view's queue, so the scroll back to the left edge runs after the current
		// setup instead of during it.
		hScroll.post(new Runnable() {
		public void run() {
				hScroll.scrollTo(0, 0);
				}
		});

		final ImageView cImg = imageView;

		// The image height is only known after layout, so it is read in a one-shot global layout
		// listener and used as the list's top margin.
		cImg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
			@Override
			public void onGlobalLayout() {

				//ImageViewの高さを取得
				courseImageHeight = cImg.getHeight();
				
				Configuration config = getResources().getConfiguration();
				RelativeLayout rl = (RelativeLayout)getActivity().findViewById(R.id.live_list_layout);
				// In landscape the list starts at the top and the screen button is hidden; in
				// portrait the list is pushed down by the image height and the button is shown.
				if(config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					params.setMargins(0,0,0,0);
					rl.setLayoutParams(params);
					rl.requestLayout();
					screenbutton.setVisibility(View.GONE);
				}else if(config.orientation == Configuration.ORIENTATION_PORTRAIT) {
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					params.setMargins(0,courseImageHeight,0,0);
					rl.setLayoutParams(params);
					rl.requestLayout();
					screenbutton.setEnabled(true);
					screenbutton.setVisibility(View.VISIBLE);
				}
				// Removed after the first call, so later layout passes don't undo the margin
				// chosen with the screen button.
				cImg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});
		
		//データ部との同期
		LiveObservableScrollView scrollView = (LiveObservableScrollView)getActivity().findViewById(R.id.live_list_scroll);
		// Horizontal scrolling of the data area moves the column titles the opposite way so
		// headings stay over their columns; scrolling 120 px right sets the title x to -120.
		scrollView.setOnScrollViewListener(new LiveObservableScrollView.ScrollViewListener(){
			@Override
			public void onScrollChanged(int left, int top, int oldleft, int oldtop) {
				LinearLayout titleLayout = (LinearLayout)getActivity().findViewById(R.id.live_title_layout);
				titleLayout.setX(left * -1);
			}
		});
		
		ListView listView = (ListView)getActivity().findViewById(R.id.livedataview);
		// While the data list scrolls, it drives the name list row by row; when it comes to rest,
		// both lists are set to the same top row so they line up exactly.
		listView.setOnScrollListener(new ListView.OnScrollListener() {

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
		        // リスト上部に表示されるアイテムのポジションを取得
		        // 同期させたい方のリストの表示位置を変更する
		        ListView nameview = (ListView) getActivity().findViewById(R.id.livenameview);
		        nameview.setSelection(firstVisibleItem);
			}
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
			        // リスト上部に表示されるアイテムのポジションを取得
			        int top_position = view.getFirstVisiblePosition();
			        ListView listView = (ListView) getActivity().findViewById(R.id.livenameview);
			        // 同期させたい方のリストの表示位置を変更する
			        listView.setSelection(top_position);
			        ((ListView) view).setSelection(top_position);
				}
			}
		});

		listView = (ListView)getActivity().findViewById(R.id.livenameview);
		// The name list syncs the data list only once scrolling stops; its onScroll is empty.
		listView.setOnScrollListener(new ListView.OnScrollListener() {

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					// リスト上部に表示されるアイテムのポジションを取得
					int top_position = view.getFirstVisiblePosition();
					ListView posListView = (ListView) getActivity().findViewById(R.id.livedataview);
					// 同期させたい方のリストの表示位置を変更する
					posListView.setSelection(top_position);
					((ListView) view).setSelection(top_position);
				}
			}
		});

		//スクリーンボタン操作
		screenbutton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {

				RelativeLayout liveView = (RelativeLayout)getActivity().findViewById(R.id.live_list_layout);
				ImageButton screenbutton = (ImageButton)getActivity().findViewById(R.id.screenButton);

				// Full screen uses a top margin of 0 so the list covers the course image; leaving
				// it restores the courseImageHeight margin so the list sits below the image again.
				if(isFullSceen) {
					//コース図表示
					isFullSceen = false;
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					params.setMargins(0,courseImageHeight,0,0); // left - top - right - bottom
					liveView.setLayoutParams(params);
					liveView.requestLayout();
					//ボタンをフルスクリーンへ変更
					screenbutton.setImageResource(R.drawable.fullscreen);
				}else {
					//コース図非表示
					isFullSceen = true;
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					params.setMargins(0,0,0,0); // left - top - right - bottom
					liveView.setLayoutParams(params);
					liveView.requestLayout();
					//ボタンを縮小画面へ変更
					screenbutton.setImageResource(R.drawable.standerdscreen);
				}
			}
		});
	}



	@Override
	public void onStart() {
		super.onStart();

		boolean dispFlag = false;
		// The database is closed as soon as the sponsor row is read; after that only the returned
		// entity is used.
		SQLiteDatabase db = new DatabaseHelper(getContext()).openDataBase();

		SponsorDao sdao = new SponsorDao(db);

		SponsorEntity sponsorEntity = sdao.findByCircuit(circuit.getCircuitid());
		db.close();

		// The banner is shown only if disp_flag is "1", today lies within disp_from to disp_to
		// with both ends included, and an image URL is set; otherwise the dummy image is shown.
		if (sponsorEntity.getDisp_flag().equals("1")) {

			dispFlag = true;
			Calendar cal = Calendar.getInstance();
			// Today as a yyyyMMdd number, so numeric order matches date order and it compares
			// directly with the stored from and to values.
			long sysdate = Long.parseLong(android.text.format.DateFormat.format("yyyyMMdd", cal).toString());
			long dispStartDate = Long.parseLong(sponsorEntity.getDisp_from());
			long dispEndDate = Long.parseLong(sponsorEntity.getDisp_to());
			//期間チェック
			if (sysdate < dispStartDate || sysdate > dispEndDate) {
				dispFlag = false;
			}
			else if(sponsorEntity.getImage_url().length()==0) {
				dispFlag = false;
			}
		} else {

			dispFlag = false;
		}



		if (dispFlag) {
			byte[] image = sponsorEntity.getImage();
			// The banner is decoded from the image bytes stored with the sponsor row, not fetched
			// from its URL.
			Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
			ImageView img = (ImageView) getActivity().findViewById(R.id.sponsorImage);
			img.setImageBitmap(bitmap);

			img.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// Tapping the banner replaces this screen with WebFragment on the sponsor
					// link; the back stack entry lets Back return here.
					FragmentTransaction transaction = getActivity().getSupportFragmentManager()
							.beginTransaction();
					transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					transaction.replace(R.id.container, WebFragment.newInstance(sponsorEntity.getLink_url()));
					transaction.addToBackStack(null);
					transaction.commit();
				}

			});

		} else {
			ImageView img = (ImageView) getActivity().findViewById(R.id.sponsorImage);
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dummy);
			img.setImageBitmap(bitmap);
		}

		//radioオン/オフ
		if (gpsFlag == false) return;

		// Everything below runs only in GPS mode; without it, onStart sets up no radio button, no
		// settings button and no live data task.
		radiobutton = (ImageButton)getActivity().findViewById(R.id.radioButton);
		//radio ON/OFF Button
		radiobutton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				//メディアを再生・停止
				if(isRadioOn) {
					np.stop();
					radiobutton.setImageResource(R.drawable.radio_off);
					isRadioOn = false;
				}else {
					np.start();
					radiobutton.setImageResource(R.drawable.radio_on);
					isRadioOn = true;
				}
			}
		});

		// The button stays hidden when the circuit has no radio URL, which is also the only case
		// where np is null.
		if(circuit.getRadio() == null || circuit.getRadio().length() == 0) {
			radiobutton.setEnabled(false);
			radiobutton.setVisibility(View.INVISIBLE);
		}else {
			radiobutton.setEnabled(true);
			radiobutton.setVisibility(View.VISIBLE);
		}

		// Starts the live data with the current column and filter settings.
		dispChange();

		ImageButton ibutton = (ImageButton)getActivity().findViewById(R.id.settingButton);
		ibutton.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {

				String[] menu_list = { "表示項目設定", "絞り込み設定" };
				new AlertDialog.Builder(getActivity(),R.style.CustomTheme2)
				.setTitle("設定")
				.setPositiveButton("閉じる", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.setItems(menu_list, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog,int which) {

						// Menu item 0 opens the column choice and item 1 opens the filter choice.
						if(which == 0) {
							settingColumnDisp();
						}else if(which == 1) {
							settingFilterDisp();
						}
					}
				}
				).show();

			}
		});
	}

	private void settingColumnDisp() {
		String[] menu_list = {"表示項目　小","表示項目　中","表示項目　全て"};

		new AlertDialog.Builder(getActivity(),R.style.CustomTheme2)
		.setTitle("表示項目指定")
		.setPositiveButton("閉じる", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		})
		.setItems(menu_list, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog,int which) {

				// Mind the order: small maps to "1", medium to "2" and all to "0"; each choice
				// rebuilds both lists through dispChange.
				if(which == 0) {
					columnType = "1";
					dispChange();
				}else if(which == 1) {
					columnType = "2";
					dispChange();
				}else if(which == 2) {
					columnType = "0";
					dispChange();
				}
			}
		}
		).show();
	}
	private void settingFilterDisp() {
		String[] menu_list = {"クラスで絞り込み","車番で絞り込み","順位で絞り込み"};
		new AlertDialog.Builder(getActivity(),R.style.CustomTheme2)
		.setTitle("絞り込み指定")
		.setPositiveButton("閉じる", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		})
		.setItems(menu_list, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog,int which) {

				// Each filter kind has its own dialog; the rank choice opens a
				// SettingRankFragment.
				if(which == 0) {
					settingClassDisp();
				}else if(which == 1) {
					settingDriverDisp();
				}else if(which == 2) {
					settingrankDisp();
				}
			}
		}
		).show();
	}
	/**
	 * クラス選択ダイアログ表示
	 */
	private void settingClassDisp() {

		String classList_f ;
		// classList is the comma-separated list reported by LiveViewHelper with "ALL" put first,
		// so "A,B" gives the items ALL, A and B; before any report, ALL appears alone.
		if(classList == null || classList.length() == 0) {
			classList_f = "ALL";
		}else {
			classList_f = "ALL," + classList;
		}

		final String items[] = classList_f.split(",");
		new AlertDialog.Builder(getActivity(),R.style.CustomTheme2).setTitle("クラスで絞り込み")
		.setItems(items, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog,int which) {
				// The chosen item becomes the whole filter; execFilter then stores it again
				// together with the CLASS type.
				listArray = new StringBuilder();
				listArray.append(items[which]);
				dialog.cancel();

			    execFilter("CLASS",listArray.toString());
			}
		}).setPositiveButton("閉じる", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();

	}
	/**
	 * 車番選択ダイアログ表示
	 */
	private void settingDriverDisp() {

		// リスト項目
		int listSize = 0;
		// Before the first car list arrives, the dialog has no items.
		if(livelist != null && livelist.size() > 0) listSize = livelist.size();

		final String[] items = new String[listSize];
		// チェック状態
		final boolean[] checkedItems = new boolean[listSize];
		// Cars already in the current filter are pre-checked; the filter string is read as a comma
		// list whatever filterType is.
		final String[] rankArray = listArray.toString().split(",");

		// Sets LiveEntity's static sort mode before sorting; Collections.sort reorders livelist
		// itself, and the items follow that order.
		LiveEntity.method = LiveEntity.SortMethod.SORT_CARNO;
		
		if(livelist != null && livelist.size() > 0) {
			Collections.sort(livelist);
		
			int p = 0;
			for(LiveEntity l : livelist) {
				// Car numbers are right-aligned to three characters, so "7" becomes "  7" followed
				// by two spaces and the driver; the confirm handler cuts the first three
				// characters back out, and the trims here match "  7" to "7".
				items[p] = (String.format("%3s",l.getCarno())+"  "+l.getDriver());
				boolean chk = false;
				for( String s : rankArray ) {
					if(s.trim().equals(l.getCarno().trim())) {
						chk = true;
						break;
					}
				}
	
				checkedItems[p] = chk;
				p++;
			}
		}
		new AlertDialog.Builder(getActivity(),R.style.CustomTheme2).setTitle("車番で絞り込み")
		.setMultiChoiceItems(items, checkedItems, new DialogInterface.OnMultiChoiceClickListener(){
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				// Records each check change in the same array the confirm handler reads.
				checkedItems[which] = isChecked;
			}
		})
		// OKボタン
		.setPositiveButton("確定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// Builds the filter as a comma list of the padded car numbers, for example "  7,
				// 12"; if no car is checked, the filter is empty.
				listArray = new StringBuilder();
				for (int i = 0; i < items.length; i++) {
					if (checkedItems[i]) {
						if(listArray.length() > 0) listArray.append(",");
						listArray.append(items[i].substring(0, 3));
						System.out.println(String.format("%s - select", items[i]));
					} else {
						System.out.println(String.format("%s - not select", items[i]));
					}
				}
				dialog.cancel();
				//車番で絞り込み
				execFilter("CARNO",listArray.toString());

			}})
			// 中立ボタン    
			.setNeutralButton("全車表示",new DialogInterface.OnClickListener() {
				// Shows all cars again by switching back to the class filter "ALL".
				public void onClick(DialogInterface dialog, int which) {
					//全車表示
					dialog.cancel();
					listArray = new StringBuilder();
					execFilter("CLASS","ALL");
					
				}
			})
			// NOボタン
			.setNegativeButton("閉じる", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			}).show();
	}


	private void settingrankDisp() {
		// 10 is the size used while no car list has arrived yet.
		int sizeParam = 10;
		if(livelist != null) sizeParam = livelist.size();

		Bundle args = new Bundle();
		args.putInt("ranksize", sizeParam);
		// The current rank range is passed on only when the rank filter is active, so the dialog
		// otherwise opens without a preset.
		args.putString("rankArray", filterType.equals("RANK") ? listArray.toString() : "");

		SettingRankFragment dialog = new SettingRankFragment();
		dialog.setArguments(args);

		dialog.show(getChildFragmentManager(), "settingRankDialog");
	}

	/**
	 * ダイアログからの戻りの処理
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		//フィルター実行
		if (requestCode == 200) {
			//順位による絞り込み
			String rankFilter = data.getStringExtra("rank");

			//結果ゼロを回避
			String[] ranks = rankFilter.split(",");
			// The result must be exactly "start,end", for example "3,8". Any other shape keeps
			// the current filter and does not re-filter.
			if (ranks.length != 2) return;

			// Example: "3,8" gives sp 3 and ep 8, passes both checks and filters to ranks 3
			// through 8; "0,0" and "8,3" are ignored, and a non-numeric part throws
			// NumberFormatException here.
			int sp = Integer.parseInt(ranks[0]);
			int ep = Integer.parseInt(ranks[1]);

			if (sp == 0 && ep == 0) return;
			if (sp > ep) return;

			listArray = new StringBuilder();
			listArray.append(rankFilter);
			execFilter("RANK", rankFilter);
		} else if(requestCode == 201) {
			//全体表示
			execFilter("CLASS", "ALL");
		}
		System.out.println("RESULT RANK ARRAY = " + listArray.toString());
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * フィルタ実行メソッド
	 * @param type
	 * @param filter
	 */
	private void execFilter(String type, String filter) {
		// The type and value replace the current filter, then the lists are rebuilt.
		filterType = type;
		listArray = new StringBuilder();
		listArray.append(filter);
		dispChange();
	}
	/**
	 * LIVEデータ表示
	 */
	private void dispChange() {
		//処理中のwebsocketをキャンセル
		if(mTask != null) {
			// The running task is cancelled first, so it stops before new adapters are attached.
			mTask.onCancelled();
			mTask.cancel(false);
		}
	
		ListView lv = (ListView)getActivity().findViewById(R.id.livedataview);
		// New adapters are made each time, so rows from the previous filter or column set are
		// dropped; the data adapter also gets the circuit's sector and speed values.
		dAdapter = new LiveListDataAdapter(getContext(), columnType, circuit.getSector(), circuit.getSpeed());
        
        lv.setAdapter(dAdapter);
        lv = (ListView)getActivity().findViewById(R.id.livenameview);
        
		nAdapter = new LiveListNameAdapter(getContext(), columnType);
		lv.setAdapter(nAdapter);
		// The task gets both adapters and this fragment as its callback, and fills the adapters
		// using the current column set, filter type and filter value.
		mTask = new LiveViewHelper(getContext(), getActivity(), circuit, columnType, filterType, listArray.toString(), nAdapter, dAdapter, this);
		mTask.execute("");
		
		
		
		//個人表示
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				System.out.println("STS " + System.currentTimeMillis());

				ListView listView = (ListView)parent;
				tapFlag = false;
				final LiveEntity liveord = (LiveEntity)listView.getItemAtPosition(position);
				String carno = liveord.getCarno();
				String driver = liveord.getDriver();
				String team = liveord.getTeam();

				long time = System.currentTimeMillis();
				long timeD = time - mLastClickTime;
				//ダブルクリック時の処理
				if (timeD <= (50+ViewConfiguration.getDoubleTapTimeout())) {

					tapFlag = true;
					//ダブルタップ
					mTask.carSelect(carno);
					return;
				}
				mLastClickTime = time;
				final String carno_f = carno;
				final String driver_f = driver;
				final String team_f = team;

				//ダブルタップの検出を待つための処理

				Handler mainThreadHandler = new Handler();
				// The single-tap action waits 300 ms beyond the double-tap timeout (600 ms with a
				// 300 ms timeout); if a double tap sets tapFlag in the meantime, this runnable
				// does nothing.
				mainThreadHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (tapFlag == false) {
							//シングルタップ
							personalDisp(carno_f, driver_f, team_f);

						}
					}
				}, 300 + ViewConfiguration.getDoubleTapTimeout());

				System.out.println("END " + System.currentTimeMillis());

			}
		});
		}

	@Override
	public void onStop() {
		super.onStop();

		// Stopping the screen cancels the live task, stops the radio, shows its off icon and puts
		// back the dummy banner; onStart loads the banner again and, in GPS mode, restarts the
		// task.
		if(mTask != null) {
			mTask.onCancelled();
			mTask.cancel(false);
		}
		//media player stop
		if (np != null) {
			if (radiobutton != null) {
				radiobutton.setImageResource(R.drawable.radio_off);
			}
			isRadioOn = false;
			np.stop();
		}

		ImageView img = (ImageView)getActivity().findViewById(R.id.sponsorImage);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dummy);
		img.setImageBitmap(bitmap);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The player is released only here; onStop just stops it, so the radio can be started
		// again after the screen returns.
		if (np != null) {
			np.stop();
			np.release();
		}

	}



	/**
	 * コールバック(クラスリスト)
	 */
	public void setClassList(String classList) {
		// Comma-separated class list that settingClassDisp later splits into dialog items.
		this.classList = classList;	
	}

	/**
	 * コールバック(ライブリスト)
	 */
	public void setLiveList(ArrayList<LiveEntity> liveList) {
		// Kept as given; settingDriverDisp sorts this same list in place.
		this.livelist = liveList;
	}
	
	/**
	 * コールバック(エラー用)
	 */
	public void postExecute(Long result) {
		// A result of -1 starts a new task with the same adapters and settings; any other result
		// leaves the lists as they are.
		if(result == -1) {
			mTask = new LiveViewHelper(getContext(), getActivity(), circuit, columnType, filterType, listArray.toString(), nAdapter, dAdapter, this);
			mTask.execute("");
		}
	
	}

	/**
	 * 個人データ表示
	 */
	private void personalDisp(final String carno, final String driver, final String team) {

		// Car, driver, team and circuit go to LivePersonalFragment, which is shown as a child
		// dialog with the parent fragment as its target and request code 100.
		Bundle args = new Bundle();
		args.putSerializable("carno", carno);
		args.putSerializable("driver", driver);
		args.putSerializable("team", team);
		args.putSerializable("circuit", circuit);

		LivePersonalFragment dialog = new LivePersonalFragment();
		dialog.setTargetFragment(getParentFragment(),100);
		dialog.setArguments(args);

		dialog.show(getChildFragmentManager(), "personalDialog");
		
	}

	/**
	 * ラジオ開始
	 */
	private void playVideo() {
		releaseMediaPlayer();
		doCleanUp();
		try {
			//ブロードキャスト再生
			path = circuit.getRadio();
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setDataSource(path);
			mMediaPlayer.prepare();
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){

				@Override
				public void onPrepared(MediaPlayer mp) {
					mMediaPlayer.start();
					radiobutton.setImageResource(R.drawable.radio_on);
					isRadioOn = true;
				}
			}
			);

		} catch (Exception e) {
			Log.e("MediaPlay", "error: " + e.getMessage(), e);
		}
	}
	/**
	 * ラジオ停止
	 */
	private void stopVideo() {
		mMediaPlayer.stop();
	}

	/**
	 * ラジオリリース
	 */
	private void releaseMediaPlayer() {

		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	private void doCleanUp() {
		mVideoWidth = 0;
		mVideoHeight = 0;
		mIsVideoReadyToBePlayed = false;
		mIsVideoSizeKnown = false;
	}
	/**
	 * コース画像選択
	 * @param circuit
	 * @return
	 */
	private Bitmap getCircuitImage(String circuit) {
		Bitmap bimage = null;
		// Known circuit ids map to their course drawables; any other id gets the dummy image.
		if(circuit.equals("suzuka")) {
			bimage = BitmapFactory.decodeResource(getResources(), R.drawable.suzuka_course);
		}else if(circuit.equals("suzuka_south")) {
			bimage = BitmapFactory.decodeResource(getResources(), R.drawable.suzuka_south_course);
		}else if(circuit.equals("suzuka_east")) {
			bimage = BitmapFactory.decodeResource(getResources(), R.drawable.suzuka_east_course);
		}else if(circuit.equals("suzuka_west")) {
			bimage = BitmapFactory.decodeResource(getResources(), R.drawable.suzuka_west_course);
		}else if(circuit.equals("motegi")) {
			bimage = BitmapFactory.decodeResource(getResources(), R.drawable.motegi_course);
		}else if(circuit.equals("motegi_north")) {
			bimage = BitmapFactory.decodeResource(getResources(), R.drawable.motegi_north_course);
		}else { 
			bimage = BitmapFactory.decodeResource(getResources(), R.drawable.dummy);
		}
		
		return bimage;
	}

	@Override
	public void onEventCallback(NodePlayer nodePlayer, int event, String msg) {
		Log.i("NodeMedia.NodePlayer", "onEventCallback:" + event + " msg:" + msg);
		// For these player event codes, playback is stopped, and the radio button shows it is off.
		switch (event) {
			case 1002:
			case 1003:
			case 1005:
				np.stop();
				isRadioOn = false;
				// The icon change is posted to the button's view queue, so it runs on the UI
				// thread.
				radiobutton.post(new Runnable() {
					public void run() {
						radiobutton.setImageResource(R.drawable.radio_off);
					}
				});
				break;
		}
	}
}
