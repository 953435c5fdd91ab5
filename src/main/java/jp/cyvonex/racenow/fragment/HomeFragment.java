/*
 * Builds the home screen from the menu position stored on the application object. Positions 0 and
 * 1 fill the grid with circuits, 2 fills it with races, and 3 to 5 fill the list with circuits,
 * news and videos, all read once from the local database. A tap replaces the content of
 * R.id.container with the next screen and adds a back-stack entry. For circuit tiles, isNear first
 * works out a location flag. Afterwards a loader refreshes sponsor data, and its result is
 * ignored.
 */
package jp.cyvonex.racenow.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.List;

import jp.cyvonex.racenow.R;
import jp.cyvonex.racenow.adapter.CircuitAdapter;
import jp.cyvonex.racenow.adapter.CircuitSelectAdapter;
import jp.cyvonex.racenow.adapter.HomeAdapter;
import jp.cyvonex.racenow.adapter.MovieAdapter;
import jp.cyvonex.racenow.adapter.NewsAdapter;
import jp.cyvonex.racenow.dao.CircuitDao;
import jp.cyvonex.racenow.dao.NewsDao;
import jp.cyvonex.racenow.dao.RaceDao;
import jp.cyvonex.racenow.dao.YoutubeDao;
import jp.cyvonex.racenow.entity.CircuitEntity;
import jp.cyvonex.racenow.entity.GlobalsEntity;
import jp.cyvonex.racenow.entity.NewsEntity;
import jp.cyvonex.racenow.entity.RaceEntity;
import jp.cyvonex.racenow.entity.YoutubeEntity;
import jp.cyvonex.racenow.helper.DatabaseHelper;
import jp.cyvonex.racenow.loader.SponsorLoaderAsyncTask;

/**
 * ホーム画面: 左メニューで選んだ項目(LIVE, MONITOR, RESULT, CIRCUIT, NEWS, MOVIE)の一覧
 */
public class HomeFragment extends Fragment implements LoaderManager.LoaderCallbacks<Boolean> {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The position comes from GlobalsEntity, the application object, so the menu must set it
		// before this view is built. A value above 5 sets no adapter and shows the empty list.
		int position = ((GlobalsEntity) getActivity().getApplication()).getPosition();
		GridView grid = (GridView) view.findViewById(R.id.home_grid);
		ListView list = (ListView) view.findViewById(R.id.home_list);

		// One connection serves every branch; each findAll runs before db.close below, so the
		// lists used by the click listeners are loaded while the database is still open.
		SQLiteDatabase db = new DatabaseHelper(getActivity()).openDataBase();
		if (position == 0 || position == 1) {
			// Positions 0 and 1 share the circuit grid and differ only in the screen that a tap
			// opens.
			final boolean live = position == 0;
			final List<CircuitEntity> circuits = new CircuitDao(db).findAll();
			grid.setAdapter(new HomeAdapter(getActivity(), 0, circuits));
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int i, long id) {
					CircuitEntity circuit = circuits.get(i);
					// isNear runs on each tap rather than once, so a permission granted later or a
					// new fix is taken into account on the next tap.
					boolean gpsFlag = isNear(circuit);
					open(live ? LiveFragment.newInstance(circuit, gpsFlag) : MonitorFragment.newInstance(circuit, gpsFlag));
				}
			});
		} else if (position == 2) {
			final List<RaceEntity> races = new RaceDao(db).findAll();
			grid.setAdapter(new CircuitSelectAdapter(getActivity(), 0, races));
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int i, long id) {
					Bundle args = new Bundle();
					// ResultListFragment receives only the tapped race's id, under "raceid".
					args.putInt("raceid", races.get(i).getRaceId());
					ResultListFragment fragment = new ResultListFragment();
					fragment.setArguments(args);
					open(fragment);
				}
			});
		} else if (position == 3) {
			final List<CircuitEntity> circuits = new CircuitDao(db).findAll();
			list.setAdapter(new CircuitAdapter(getActivity(), circuits));
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int i, long id) {
					// 押されたボタンのタグ: 777 Twitter, 888 Facebook, 999 web
					CircuitEntity circuit = circuits.get(i);
					// The tag is compared as an Integer. A click whose view has no tag, or a tag
					// that is none of the three, opens nothing.
					Object tag = v.getTag();
					if (Integer.valueOf(777).equals(tag)) {
						open(WebFragment.newInstance(circuit.getTwitter()));
					} else if (Integer.valueOf(888).equals(tag)) {
						open(WebFragment.newInstance(circuit.getFacebook()));
					} else if (Integer.valueOf(999).equals(tag)) {
						open(WebFragment.newInstance(circuit.getUrl()));
					}
				}
			});
		} else if (position == 4) {
			final List<NewsEntity> news = new NewsDao(db).findAll();
			list.setAdapter(new NewsAdapter(getActivity(), 0, news));
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int i, long id) {
					open(WebFragment.newInstance(news.get(i).getLink()));
				}
			});
		} else if (position == 5) {
			final List<YoutubeEntity> movies = new YoutubeDao(db).findAll();
			list.setAdapter(new MovieAdapter(getActivity(), 0, movies));
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int i, long id) {
					open(WebFragment.newInstance("https://www.youtube.com/watch?v=" + movies.get(i).getVid()));
				}
			});
		}
		db.close();
		// Both conditions test position <= 2 the opposite way, so exactly one of grid and list is
		// visible: the grid for 0 to 2, the list for the rest.
		grid.setVisibility(position <= 2 ? View.VISIBLE : View.GONE);
		list.setVisibility(position <= 2 ? View.GONE : View.VISIBLE);

		// スポンサー情報の更新
		LoaderManager.getInstance(this).initLoader(1, null, this);
	}

	/**
	 * サーキットの近くにいるか (distance "0" はチェックなし)
	 */
	private boolean isNear(CircuitEntity circuit) {
		// Distance "0" answers true before any permission or location work.
		if (circuit.getDistance().equals("0")) {
			return true;
		}
		if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			// A missing permission is requested with code 1 and this tap gets false; the answer is
			// not awaited, so the user has to tap again after granting it.
			requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
			return false;
		}
		LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
		// Only enabled providers are asked, and the first one that has a last known fix decides;
		// later providers are skipped even if their fix is newer.
		for (String provider : lm.getProviders(true)) {
			Location location = lm.getLastKnownLocation(provider);
			if (location != null) {
				float[] meters = new float[1];
				Location.distanceBetween(Double.parseDouble(circuit.getLat()), Double.parseDouble(circuit.getLon()),
						location.getLatitude(), location.getLongitude(), meters);
				// Compared in meters and inclusive: a fix exactly at the radius still counts as
				// near.
				return meters[0] <= Float.parseFloat(circuit.getDistance());
			}
		}
		// If no enabled provider has a cached fix, the result is false; no fresh fix is requested.
		return false;
	}

	private void open(Fragment fragment) {
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.replace(R.id.container, fragment);
		// The back-stack entry lets Back return to this home screen after replace has swapped out
		// the container's content.
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@NonNull
	@Override
	public Loader<Boolean> onCreateLoader(int id, Bundle args) {
		// A new sponsor loader is created for id 1; onLoadFinished leaves its Boolean unused.
		return new SponsorLoaderAsyncTask(getActivity());
	}

	@Override
	public void onLoadFinished(@NonNull Loader<Boolean> loader, Boolean data) {
	}

	@Override
	public void onLoaderReset(@NonNull Loader<Boolean> loader) {
	}
}
