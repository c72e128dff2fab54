/*
 * Builds and shows a dialog that lists image loading modes. Choosing a row closes the dialog and
 * stores the row's position as the mode.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.widgets.ImageLoadSelectListView;

/**
 * Asks for the image loading mode, e.g. when the network turns from Wi-Fi to mobile data.
 */
public class ImageSettings {
	public static void show(Activity activity) {
		ImageLoadSelectListView list = new ImageLoadSelectListView(activity);
		// The dialog is built before the listener so that the click handler can close it; Cancel
		// has no listener and only dismisses.
		final AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle(R.string.image_setting_title)
				.setView(list)
				.setNeutralButton(R.string.cancel, null)
				.create();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();
				HipuApplication.getInstance().loadingImageMode = position;
				// The position goes both to the running app and to the preference key, so the
				// choice survives a restart.
				PrefsStore.putInt("loading_image", position);
			}
		});
		dialog.show();
	}
}
