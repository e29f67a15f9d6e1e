package ctrip.android.view.h5.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.view.h5.R;

/**
 * The H5 container screen: shows an H5Fragment for the page in its intent ("load url", "url
 * title", "page name", "show_loading", "hide nav bar flag", ...); back goes through the page.
 */
public class H5Container extends CtripBaseActivity {
    public H5Fragment h5Fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.h5_container_content);
        setContentView(content);
        if (savedInstanceState == null) {
            h5Fragment = new H5Fragment(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.h5_container_content, h5Fragment).commitNow();
        } else {
            h5Fragment = (H5Fragment) getSupportFragmentManager().findFragmentById(R.id.h5_container_content);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && h5Fragment != null && h5Fragment.onKeyBack()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
