// Small stand-in for the BottomBar library, written for this app: only the members the app calls. Not the library itself.
package com.roughike.bottombar;

import android.support.annotation.IdRes;

public interface OnTabSelectListener {
    void onTabSelected(@IdRes int tabId);
}
