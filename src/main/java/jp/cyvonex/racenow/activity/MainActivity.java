/*
 * Sets up the main screen: a toolbar showing a logo and a drawer-arrow navigation icon, and a left
 * drawer listing six menu entries. Tapping the toolbar icon opens the drawer. Choosing an entry
 * stores its index in the application object (GlobalsEntity), replaces the content container
 * through setFragment and closes the drawer. On a fresh start the container is filled using the
 * stored index, while on recreation the fragment manager's restored fragments are kept.
 */
package jp.cyvonex.racenow.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

import jp.cyvonex.racenow.R;
import jp.cyvonex.racenow.adapter.DrawerAdapter;
import jp.cyvonex.racenow.entity.GlobalsEntity;
import jp.cyvonex.racenow.model.NaviDrawerItem;
import jp.cyvonex.racenow.fragment.HomeFragment;

/**
 * メインアクティビティ
 */
public class MainActivity extends AppCompatActivity {

    /**
     * GLOBALS
     */
    private GlobalsEntity globals;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The Application object is cast to GlobalsEntity, so the manifest must declare that class
        // as the application; it carries the selected menu index between this activity and the
        // code that reads it.
        globals = (GlobalsEntity) getApplication();
        if (globals == null) {
            globals.setPosition(0);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setLogo(R.drawable.ic_logo);
        // An empty title leaves only the logo visible in the toolbar.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // 左メニュー
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        final ListView drawerList = findViewById(R.id.left_drawer);
        // The order of these entries defines the position reported to onItemClick and saved with
        // setPosition, so 0 is LIVE and 5 is MOVIE; reordering them changes what every stored
        // index means.
        ArrayList<NaviDrawerItem> items = new ArrayList<NaviDrawerItem>();
        items.add(new NaviDrawerItem("LIVE", R.drawable.menu_live));
        items.add(new NaviDrawerItem("MONITOR", R.drawable.menu_monitor));
        items.add(new NaviDrawerItem("RESULT", R.drawable.menu_result));
        items.add(new NaviDrawerItem("CIRCUIT", R.drawable.menu_circuit));
        items.add(new NaviDrawerItem("NEWS", R.drawable.menu_news));
        items.add(new NaviDrawerItem("MOVIE", R.drawable.menu_movie));
        drawerList.setAdapter(new DrawerAdapter(this, items));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The index is stored before setFragment runs, so it is already in GlobalsEntity
                // when the new HomeFragment is created and attached.
                globals.setPosition(position);
                setFragment(position);
                drawer.closeDrawer(drawerList);
            }
        });
        toolbar.setNavigationIcon(new DrawerArrowDrawable(this));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(drawerList);
            }
        });

        // After a configuration change the FragmentManager restores the container's fragment
        // itself, so replacing it here again would add a second transaction on top of the restored
        // one.
        if (savedInstanceState == null) {
            setFragment(globals.getPosition());
        }

	}

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onUserLeaveHint () {
        System.out.println("Good bye!");
    }

    /**
     * Every call installs a new HomeFragment in the container, which shows the list for the
     * position kept in GlobalsEntity, and records it on the back stack under "HOME" when it
     * replaces a screen; the first one is not recorded, so Back there leaves the app.
     */
    private void setFragment(int position) {
        // homeフラグメントで、containerのviewを置き換えます。
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, new HomeFragment());
        // For example, after onCreate and then two drawer choices, the back stack holds two "HOME"
        // entries, and pressing Back twice returns to the fragment created in onCreate.
        if (getSupportFragmentManager().findFragmentById(R.id.container) != null) {
            transaction.addToBackStack("HOME");
        }
        transaction.commit();
    }
}
