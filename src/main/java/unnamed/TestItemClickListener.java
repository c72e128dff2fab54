/*
 * Maps the tapped title to its target string and acts on it. Two names switch the API base url and
 * toast it, and two set Logger's level. The LoginActivity class name signs out and opens login.
 * Any other name opens that class in the test package by name.
 */
package unnamed;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.wellatro.nanshen.test.MainTestActivity;
import com.wellatro.nanshen.ui.settings.LoginActivity;

/**
 * Runs a row of the test menu: opens a test screen, signs out, or switches the API host.
 */
public class TestItemClickListener implements AdapterView.OnItemClickListener {
	final MainTestActivity activity;

	public TestItemClickListener(MainTestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String target = (String) MainTestActivity.getTargets().get(MainTestActivity.getTitles(activity)[position]);
		if (target.equals("a1") || target.equals("a3")) {
			BaseServerUrls.setBaseUrl("http://" + target + ".newsapp.example/Website/");
			Toast.makeText(activity, BaseServerUrls.getBaseUrl(), Toast.LENGTH_SHORT).show();
		} else if (target.equals("verbose") || target.equals("debug")) {
			// "verbose" gives Log.VERBOSE and "debug" gives Log.DEBUG.
			Logger.level = target.equals("verbose") ? Log.VERBOSE : Log.DEBUG;
			Toast.makeText(activity, "log " + target, Toast.LENGTH_SHORT).show();
		} else if (target.equals(LoginActivity.class.getName())) {
			// The session is cleared before LoginActivity starts.
			SessionManager.getInstance().logout();
			activity.startActivity(new Intent(activity, LoginActivity.class));
		} else {
			activity.startActivity(new Intent().setClassName(activity, "com.wellatro.nanshen.test." + target));
		}
	}
}
