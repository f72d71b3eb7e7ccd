/*
 * Completion callback for an API request tied to an operation. Success always unregisters the
 * operation. An error logs the message under OperationObject's tag, and unregisters the operation
 * only when removeOnFail is set; otherwise it stays registered.
 */
package com.garlano.ituner.data.objects;

import android.util.Log;

import com.garlano.ituner.data.api.API.APIRequestFinishedListener;

final class OperationRequestListener implements APIRequestFinishedListener {
	
	final OperationObject operation;
	final boolean removeOnFail;
	
	OperationRequestListener(final OperationObject operation, final boolean removeOnFail) {
		this.operation = operation;
		this.removeOnFail = removeOnFail;
	}
	
	@Override
	public void onError(final String result) {
		if(removeOnFail) {
			OperationObject.unregisterOperation(operation);
		}
		Log.e(OperationObject.getTag(), result);
	}
	
	@Override
	public void onSuccess() {
		OperationObject.unregisterOperation(operation);
	}
	
}
