package jp.cyvonex.racenow.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import jp.cyvonex.racenow.R;
import jp.cyvonex.racenow.entity.GlobalsEntity;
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
        // The application object is cast to GlobalsEntity, so the manifest must declare that class
        // as the application or this cast fails at startup.
        globals = (GlobalsEntity) getApplication();
        if (globals == null) {
            globals.setPosition(0);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setLogo(R.drawable.ic_logo);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // Only on a fresh start; after recreation the fragment manager restores the existing
        // fragment, and adding again would stack a duplicate HomeFragment.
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
     * The position argument is not used; every call installs a new HomeFragment in the container
     * and records it on the back stack under "HOME".
     */
    private void setFragment(int position) {
        // homeフラグメントで、containerのviewを置き換えます。
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, new HomeFragment())
                .addToBackStack("HOME")
                .commit();
    }
}
