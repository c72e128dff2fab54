/*
 * Handler that runs HipuService work on the given looper, choosing an action by message code:
 * server query, cache clearing, showing a pushed message, ensuring a guest account, or scheduling
 * auto-sync and stopping the service. Unknown codes fall through the switch and are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.HipuService;

public final class ServiceHandler extends Handler
{	
	final HipuService service;
	
	public ServiceHandler(HipuService service, Looper looper)
	{
		super(looper);
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch(msg.what)
		{
		case 1001:
			HipuService.queryFromServer(service);
			break;
			
		case 1003:
			HipuService.clearCaches(service);
			break;
		
		case 1002:
			// The caller must put a PushMessage or null in obj; any other type throws
			// ClassCastException.
			PushMessage pushNews = (PushMessage) msg.obj;
			Logger.debug(HipuService.getTag(), "** receive push message");
			if (pushNews != null) {
				Logger.debug(HipuService.getTag(), "** push message not null");
				// The resource type is forced to news before the notification is shown,
				// overwriting any value the sender set.
				pushNews.resourceType = "news";
				HipuService.showPushNotification(service, pushNews);
				ActionReporter.logActionEvent(service, "recvPushDoc", "push_service");
			} else {
				Logger.debug(HipuService.getTag(), "**  push message date = null");
				service.stopSelf();
			}	
			break;
			
		case 1004:
			// arg1 equal to 1 passes true; any other value, including the default 0, passes false.
			HipuService.ensureGuestAccount(service, msg.arg1 == 1 ? true : false);
			break;
		case 1005:
			// Auto-sync is scheduled before the service stops itself.
			HipuApplication.getInstance().scheduleAutoSync();
			service.stopSelf();
			break;
		}			
	}
}
