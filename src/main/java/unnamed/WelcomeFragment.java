/*
 * Inflates the welcome screen and caches its logo, top layer and progress bar views. It sets the
 * support caption according to Flags.testMode and keeps the hosting activity as a
 * UserGuideActivity. All fields stay null until onCreateView has run.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.guide.UserGuideActivity;

public class WelcomeFragment extends Fragment {
    private static final String LOG_TAG = WelcomeFragment.class.getSimpleName();

    LoginHandler loginHelper = null;
    View topLayer = null;
    ImageView logoImage = null;
    View rootView = null;

    UserGuideActivity userGuideActivity = null;

    ProgressBar progressBar = null;


    public WelcomeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.guide_welcome_layout, container, false);
        logoImage = (ImageView) rootView.findViewById(R.id.img);

        topLayer = rootView.findViewById(R.id.top_layer);


        TextView techSupport = (TextView) rootView.findViewById(R.id.tech_support);
        // Normal mode shows the product caption; test mode shows the powered-by caption.
        if (!Flags.testMode) {
            techSupport.setText(R.string.wellatro_product);
        } else {
            techSupport.setText(R.string.powered_wellatro_xiaomi);
        }

        // The cast requires the fragment to be hosted by a UserGuideActivity, otherwise it throws
        // ClassCastException.
        userGuideActivity = (UserGuideActivity) getActivity();

        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);


        return rootView;
    }

}
