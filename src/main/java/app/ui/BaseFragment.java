/*
 * Fragment base that, in onCreate, builds a vertical, full-width content layout with the host
 * activity as its context, and adds it to a container at most once.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    public static String ARG_FRAME = "argFrame";

    public static String ARG_WEIGHT = "argWeight";
    protected LinearLayout contentLayout;
    protected Activity hostActivity;
    private boolean attached = false;

    /**
     * The attached flag turns later calls into no-ops, even with another container; contentLayout
     * exists only after onCreate.
     */
    public void attachTo(ViewGroup container) {
        if (attached) {
            return;
        }

        attached = true;
        container.addView(contentLayout);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hostActivity = getActivity();

        if (getArguments() != null) {
            getArguments().getBoolean(ARG_FRAME);
            getArguments().getInt(ARG_WEIGHT);
        }

        contentLayout = new LinearLayout(hostActivity);
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentLayout.setOrientation(LinearLayout.VERTICAL);
    }
}
