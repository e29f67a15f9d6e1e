package ctrip.android.view.h5.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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

    /** The page's file field gets the file its chooser picked, or nothing when it was left. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == H5Fragment.FILE_CHOOSER_RESULT_CODE && h5Fragment != null && h5Fragment.uploadMessageAboveL != null) {
            h5Fragment.uploadMessageAboveL.onReceiveValue(resultCode == Activity.RESULT_OK && data != null && data.getData() != null
                    ? new Uri[]{data.getData()} : null);
            h5Fragment.uploadMessageAboveL = null;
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
