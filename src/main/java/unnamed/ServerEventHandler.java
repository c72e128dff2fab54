package unnamed;

import com.wellatro.nanshen.HipuApplication;

public class ServerEventHandler implements RequestCallback {
	final HipuApplication app;
	public ServerEventHandler(HipuApplication app) {
		super();
		this.app = app;
	}
	
	@Override
	public void onResponse(NetworkRequest request) {
		// Cleared for every response type, not only login, so any finished request ends the
		// in-progress state.
		HipuApplication.setLoginInProgress(app, false);
		
		if(request instanceof LoginCheckRequest){
			LoginCheckRequest login = (LoginCheckRequest) request;
			if(login.getNetworkResult().isOk()) {
				int resultCode = login.getApiResult().getCode();
				// Code 31 drops the cookie, marks a login as pending and starts a new login.
				if (resultCode == 31) {
					SessionManager.getInstance().setCookie(null);
					HipuApplication.setLoginPending(app, true);
					HipuApplication.triggerLoginAgain(app);
				}
				
				// Only code 0 records the login feature state; other codes leave it untouched.
				if(resultCode == 0){
					CacheStateStore.record(FeatureKey.LOGIN);
				}
			}
		} else if(request instanceof OpenAppLogAPI){
			OpenAppLogAPI openAppLog = (OpenAppLogAPI) request;
			SessionManager.getInstance().lastTime = openAppLog.getServerTime();
		}
		else if(request instanceof LogUploadRequest){
			LogUploadRequest log = (LogUploadRequest)request;
			// The log file is deleted only when both the network and the API report success, so
			// failed uploads keep it for a later try.
			if( log.getNetworkResult().isOk() &&  log.getApiResult().isSuccess())
				ReportLogger.deleteLogFile();
		}
		else if(request instanceof LoginResult){
			LoginResult login = (LoginResult)(request);
			if(login.getNetworkResult().isOk()) {
				if(login.getApiResult().isSuccess()){
					UserAccount account = login.getAccount();
					if(account!=null)
						SessionManager.getInstance().setAccount(account);
				}else if(app.shouldRetryLogin()){
					HipuApplication.triggerLoginAgain(app);
				}
			}
		}
	}

	@Override
	public void onRequestStart(NetworkRequest request) {
	}

	@Override
	public void onCancel() {
		HipuApplication.setLoginInProgress(app, false);
	}
}
