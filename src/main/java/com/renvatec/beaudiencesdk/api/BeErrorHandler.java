/*
 * Turns Retrofit HTTP failures into a BeApiException carrying the response status code; network,
 * conversion and other failures are returned unchanged.
 */
package com.renvatec.beaudiencesdk.api;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

public class BeErrorHandler implements ErrorHandler{
	@Override
	public Throwable handleError(RetrofitError cause) {
		
				
		if(cause.getKind() == RetrofitError.Kind.HTTP){
			return new BeApiException("Error during request. " + cause.getResponse().getStatus(), cause.getResponse().getStatus());
		}else return cause;
	}

}
