/*
 * Dispatches ClientVersionAPI with itself as the callback. When the reported latest version string
 * sorts after the built-in one, it shows an update dialog whose button opens the download url. A
 * forced update has no later button, cannot be cancelled, and finishes the activity when
 * dismissed. Otherwise, and whenever no dialog is shown, the listener gets onUpdateDismiss.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.wellatro.nanshen.R;

/** Asks the server for the latest client version and offers the download when it is newer. */
public class UpdateChecker implements RequestCallback {
	// the version every request reports (BaseServerUrls)
	private static final String VERSION = "010902";
	final Activity activity;
	final UpdateListener listener;
	final boolean userInitiated;

	public UpdateChecker(Activity activity, UpdateListener listener, boolean userInitiated) {
		this.activity = activity;
		this.listener = listener;
		this.userInitiated = userInitiated;
	}

	public void checkUpdate() {
		new ClientVersionAPI(this).dispatch();
	}

	@Override
	public void onStart(Task2 task) {
	}

	@Override
	public void onResult(Task2 task) {
		listener.hideUpdateProgress();
		final ClientVersion latest = ((ClientVersionAPI) task).getLatestVersion();
		// Versions are compared character by character, so the order is numeric only while both
		// strings have the same length. An equal string means no update.
		if (latest == null || latest.version == null || latest.version.compareTo(VERSION) <= 0
				|| activity.isFinishing()) {
			// Only a check the user started explains itself: a missing answer shows the
			// communication error, and anything else shows the no-update message.
			if (userInitiated) {
				Toast.makeText(activity, latest == null ? R.string.communication_error
						: R.string.no_update, Toast.LENGTH_SHORT).show();
			}
			listener.onUpdateDismiss();
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setTitle(R.string.update_title).setMessage(latest.description)
				.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(latest.url)));
					}
				});
		// a forced update offers no way around it
		if (!latest.forceUpdate) {
			builder.setNegativeButton(R.string.update_later, null);
		}
		AlertDialog dialog = builder.setCancelable(!latest.forceUpdate).create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				// Pressing the update button also dismisses the dialog, so a forced update
				// finishes the activity right after opening the url.
				if (latest.forceUpdate) {
					activity.finish();
				} else {
					listener.onUpdateDismiss();
				}
			}
		});
		dialog.show();
	}

	@Override
	public void onCancel() {
		// A cancelled check ends like one with nothing to offer, with the progress hidden and
		// onUpdateDismiss called.
		listener.hideUpdateProgress();
		listener.onUpdateDismiss();
	}
}
