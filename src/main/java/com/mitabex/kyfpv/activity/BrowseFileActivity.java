/*
 * Hosts the file-browsing screen and keeps the display on while it is open. It reads the directory
 * type from the launching intent and hands it, in a bundle, to a BrowseSelectFragment placed in
 * the frame layout. Pressing back while that fragment is showing closes the activity; on any other
 * fragment the default back handling runs.
 */
package com.mitabex.kyfpv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.WindowManager;

import com.mitabex.kyfpv.R;
import com.mitabex.kyfpv.base.BaseActivity;
import com.mitabex.kyfpv.base.BaseFragment;
import com.mitabex.kyfpv.fragment.BrowseSelectFragment;

public class BrowseFileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse_file);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        String dirType = "front_view";
        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra returns null when the extra is absent, so the "front_view" default
            // only holds when there is no intent at all.
            dirType = intent.getStringExtra("key_dir_type");
        }

        // An instance already registered under this tag is reused, and it is given a fresh bundle
        // every time onCreate runs.
        BaseFragment browseSelectFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag("browse_select_fragment");
        if (browseSelectFragment == null) browseSelectFragment = new BrowseSelectFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_dir_type", dirType);
        browseSelectFragment.setBundle(bundle);
        changeFragment(R.id.browse_file_frame_layout, browseSelectFragment, "browse_select_fragment", true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setLanguage();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onDestroy runs on the UI thread, which must keep no stale interrupt flag.
        if (Thread.currentThread().isAlive() && Thread.currentThread() != getMainLooper().getThread()) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.browse_file_frame_layout);
        if (fragment instanceof BrowseSelectFragment) {
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
