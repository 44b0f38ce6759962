package com.cybenex.notifications.usecases;

import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.usecase.AbstractUseCase;
import com.cybenex.notifications.listeners.NotificationDismissListener;

/**
 * Any result that is true at the transport level counts as a successful delete; the response body
 * is not parsed.
 */
public class NotificationDeleteUseCase extends AbstractUseCase<NotificationDismissListener> {

	/**
	 * This network call is to delete notifications.
	 * @param mURL String type, the url which has to be called for deleting notifications.
	 * @param strPost String type, the request body to post.
	 * @return void. We will return the callbacks either in success or fail.
	 */
	public void deleteNotification(String mURL,String strPost){
		// This initial Result only supplies the failure object if executePost throws.
		Result result=new Result();
		this.getListener().onStartDeleteNotification();
		try{
			result= HttpURLConnectionManager.executePost(mURL, strPost);
			if(result.isTrue()){
				this.getListener().onFinishSuccessfullDeleteNotification(result);
			}else{
				this.getListener().onFinishInvalidDeleteNotification(result);
			}
		}catch(Exception ex){
			ex.printStackTrace();
			result.setStatus(false);
			result.setMessage(ex.getMessage());
			this.getListener().onFinishInvalidDeleteNotification(result);
		}
	}
}
