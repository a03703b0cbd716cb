/*
 * Shows the comment tab as a static layout with no logic.
 */
package evtetro.dcloud.io.jdbaicode2.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import evtetro.dcloud.io.jdbaicode2.R;

/**
 * 底部"点评"页
 */
public class CommentFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_comment, container, false);
    }
}
