/*
 * Handles the outcome of creating a guest account: it clears the service's creatingGuestAccount
 * flag and broadcasts a create_account intent whose success extra reports the result.
 */
package unnamed;

import android.content.Intent;

import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.HipuService;

public class GuestAccountCallback implements BindCallback {
	final HipuService service;
	public GuestAccountCallback(HipuService service) {
		super();
		this.service = service;
	}

	@Override
	public void onAuthResult(int code) {
		// The flag is reset on every result code, before the branch runs and before the broadcast
		// is sent.
		service.creatingGuestAccount = false;
		Intent intent = new Intent("com.wellatro.create_account");
		// Code 0 is success and also schedules auto-sync; -4 resets the stored guest id before
		// reporting failure; any other code only reports failure.
		if (code == 0) {
			Logger.debug(HipuService.getTag(), "create guest account success");
			intent.putExtra("success", true);
			HipuApplication.getInstance().scheduleAutoSync();
		} else if(code == -4) {
			GuestIdManager.resetGuestId();
			intent.putExtra("success", false);
			Logger.debug(HipuService.getTag(), "create guest account exist, clear it");
		} else {			
			intent.putExtra("success", false);
			Logger.debug(HipuService.getTag(), "create guest account failed");
		}
		service.sendBroadcast(intent);
	}	
}
