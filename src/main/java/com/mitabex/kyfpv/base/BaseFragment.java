/*
 * A page reads its values from bundle when it builds its view.
 */
package com.mitabex.kyfpv.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Base of the browse pages. The host hands the values in through setBundle, also to a fragment
 * that the manager restored, where setArguments is no longer allowed.
 */
public class BaseFragment extends Fragment {

    /**
     * Starts empty rather than null, so a page shown without setBundle reads null values instead
     * of failing.
     */
    protected Bundle bundle = new Bundle();

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }
}
