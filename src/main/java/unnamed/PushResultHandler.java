/*
 * Request callback the service uses for push work. A PushNewsRequest result either shows a
 * notification and logs a receive event, or stops the service when the request failed or the
 * message lacks a resource id or alert. A ContentAPI result stores the first returned document's
 * metadata and content in the news database, then stops the service whatever the outcome. Other
 * request types are ignored.
 */
package unnamed;

import android.text.TextUtils;

import com.wellatro.nanshen.HipuService;

import java.util.LinkedList;

public class PushResultHandler implements RequestCallback {
	final HipuService service;
	public PushResultHandler(HipuService service) {
		super();
		this.service = service;
	}

	@Override
	public void onCancel() {
		
	}

	@Override
	public void onStart(Task2 request) {
		// Do nothing		
	}
	
	@Override
	public void onResult(Task2 request) {
		if(request instanceof PushNewsRequest) {
			PushNewsRequest pushNewsRequestWrapper = (PushNewsRequest) request;
			PushMessage pushNews = null;
			// Both the transport status and the response body must report success before the push
			// message is read.
			if (pushNewsRequestWrapper.getStatus().isSuccess() && pushNewsRequestWrapper.getResponse().isSuccess()) {
				pushNews = pushNewsRequestWrapper.getPushNews();
				if (pushNews != null) {
				    Logger.info(HipuService.getTag(),"title:"+pushNews.alert+" rid:"+pushNews.resourceId+" rtype:"+pushNews.resourceType);
				    // A notification needs both a resource id and alert text; this branch does not
				    // call stopSelf.
				    if(!TextUtils.isEmpty(pushNews.resourceId) && !TextUtils.isEmpty(pushNews.alert)){					
				    	HipuService.showPushNotification(service, pushNews);
                        ActionReporter.logSimpleEvent(service, "recvPushDoc");
					}else{
						service.stopSelf();
					}
								
				} else {
					service.stopSelf();
				}						
			} else {
				service.stopSelf();
			}
		}else if (request instanceof ContentAPI) {
			ContentAPI contentRequest = (ContentAPI) request;
			if(contentRequest.getStatus().isSuccess() && contentRequest.getResponse().isSuccess()){
				LinkedList<NewsItem> documents = contentRequest.getDocuments();
				if(documents!=null && documents.size()>0){					
					// Only the first document is stored; a null or empty list, or a null first
					// item, skips storage.
					NewsItem item = documents.get(0);
					if(item!=null){
						NewsDatabase.insertDocMeta(item);
						NewsDatabase.saveDocContent(item.docId, item.content);
					}
				}
			}
			// Runs on success and failure alike, so the content fetch always ends the service.
			service.stopSelf();
		}
	}
}
