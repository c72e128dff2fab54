/*
 * Request callback that reacts to background server requests by type: relogin, app-open logging,
 * log upload and other-account login. Every result and every cancel first clears the application's
 * login-in-progress flag, so a finished or cancelled request never leaves login marked as running.
 * Unmatched request types only clear that flag.
 */
package unnamed;

import com.wellatro.nanshen.HipuApplication;

public class ServerEventHandler implements RequestCallback {
	final HipuApplication app;
	public ServerEventHandler(HipuApplication app) {
		super();
		this.app = app;
	}
	
	@Override
	public void onResult(Task2 request) {
		HipuApplication.setLoginInProgress(app, false);
		
		if(request instanceof ReloginTask){
			ReloginTask login = (ReloginTask) request;
			if(login.getStatus().isSuccess()) {
				int resultCode = login.getResponse().getCode();
				// Code 31 clears the cookie, marks login as pending and starts login again; code 0
				// marks the LOGIN flag in the cache state store.
				if (resultCode == 31) {
					SessionManager.getInstance().setCookie(null);
					HipuApplication.setLoginPending(app, true);
					HipuApplication.triggerLoginAgain(app);
				}
				
				if(resultCode == 0){
					CacheStateStore.markFlag(FeatureKey.LOGIN);
				}
			}
		} else if(request instanceof OpenAppLogAPI){
			OpenAppLogAPI openAppLog = (OpenAppLogAPI) request;
			// The server time from the open-app log becomes the session manager's lastTime,
			// without any status check.
			SessionManager.getInstance().lastTime = openAppLog.getServerTime();
		}
		else if(request instanceof LogUploadRequest){
			LogUploadRequest log = (LogUploadRequest)request;
			// The local log file is deleted only when both transport and response succeed; a
			// failed upload keeps it.
			if( log.getStatus().isSuccess() &&  log.getResponse().isSuccess())
				ReportLogger.deleteLogFile();
		}
		else if(request instanceof OtherAccountLoginTask){
			OtherAccountLoginTask login = (OtherAccountLoginTask)(request);
			if(login.getStatus().isSuccess()) {
				if(login.getResponse().isSuccess()){
					Account2 account = login.getUser();
					if(account!=null)
						SessionManager.getInstance().setAccount(account);
				}else if(app.shouldRetryLogin()){
					HipuApplication.triggerLoginAgain(app);
				}
			}
		}
	}

	@Override
	public void onStart(Task2 request) {
	}

	@Override
	public void onCancel() {
		HipuApplication.setLoginInProgress(app, false);
	}
}
