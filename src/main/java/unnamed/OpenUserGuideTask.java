package unnamed;

import android.content.Intent;

import com.wellatro.nanshen.ui.guide.UserGuideActivity;
import com.wellatro.nanshen.ui.guide.UserGuideSlideActivity;
import com.wellatro.nanshen.ui.guide.WelcomeActivity;

/**
 * Posted from the welcome screen: it opens the user guide and finishes the welcome activity so
 * Back does not return there.
 */
public class OpenUserGuideTask implements Runnable {

    final WelcomeActivity activity;

    public OpenUserGuideTask(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The intro slides come first until they have been shown; their start opens the guide
        Intent intent = new Intent(activity, PrefsStore.getBoolean("guide_slide_showed")
                ? UserGuideActivity.class : UserGuideSlideActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
