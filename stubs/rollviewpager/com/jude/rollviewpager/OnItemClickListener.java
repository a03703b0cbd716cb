// Small stand-in for the RollViewPager library, written for this app: only the members the app calls. Not the library itself.
package com.jude.rollviewpager;

public interface OnItemClickListener {
    void onItemClick(int position);
}
