/*
 * Broadcast receiver that refreshes the application's network state on each connectivity change.
 * It records connected status and type, then compares the new type with app.lastNetworkType to
 * decide between an image-setting prompt and a max item count update. It refreshes the session key
 * and finally stores the new type as lastNetworkType, which the next call compares against.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.wellatro.nanshen.HipuApplication;

public class NetworkChangeReceiver extends BroadcastReceiver{
	
	final HipuApplication app;
	
    public NetworkChangeReceiver(HipuApplication app) {
		super();
		this.app = app;
	}

	@Override
    public void onReceive(Context context, Intent intent) {
        boolean networkConnected = NetworkUtils.isConnected();
        app.setNetworkConnected(networkConnected);
        final int networkType = NetworkUtils.getNetworkType();
        app.setNetworkType(networkType);
        // Read before lastNetworkType is overwritten at the end; moving that assignment earlier
        // would make the previous and new types always equal.
        final int previousType = app.lastNetworkType;
        
        // 1 and 9 are the Wi-Fi and Ethernet connection types
        if(previousType == 1 || previousType == 9){
        	// Only a move from Wi-Fi or Ethernet to some other type triggers the image-setting
        	// prompt, and only when loadingImageMode is 1.
        	if((networkType != 1 && networkType != 9)){
        		if(app.loadingImageMode==1){
        			// For example, previous type 1 and new type 0 with loadingImageMode 1 reach
        			// here and broadcast show_image_setting to the top UI.
        			Intent toIntent = new Intent("com.wellatro.nanshen.show_in_top_ui");
        			toIntent.putExtra("action_type", "show_image_setting");
        			app.getApplicationContext().sendBroadcast(toIntent);
        		}
        		 
        	}
        }else{
        	// When the previous type was neither Wi-Fi nor Ethernet, the TelephonyManager network
        	// type sets the max item count, whatever the new type is.
        	TelephonyManager manager = (TelephonyManager) HipuApplication.getInstance().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null){
            	HipuApplication.setMaxItemCount(app, manager.getNetworkType());
            }
        }
        
        // serviceProvider is only set here, for type 1; other types keep the earlier value.
        if(networkType == 1){
        	app.serviceProvider = "WIFI";
        }
        
        app.sessionKey = NetworkUtils.getSessionKey(HipuApplication.getInstance().getApplicationContext());
        
        app.lastNetworkType = networkType;
    }
}
