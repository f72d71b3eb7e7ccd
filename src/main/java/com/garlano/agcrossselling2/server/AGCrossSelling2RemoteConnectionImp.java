package com.garlano.agcrossselling2.server;

import com.garlano.agcrossselling2.AGCrossSelling2;
import com.garlano.agcrossselling2.utils.AGCrossSelling2Logger;
import com.garlano.agcrossselling2.utils.JSONUtils;
import com.garlano.agcrossselling2.utils.RemoteConnUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.lang.ref.WeakReference;

/**
 * Runs each GET on a new thread and posts the parsed result, or the failure, back onto the AGCS2 queue.
 */
public class AGCrossSelling2RemoteConnectionImp implements AGCrossSelling2RemoteConnection
{
	private WeakReference<AGCrossSelling2RemoteConnectionDelegate> delegate;

	@Override
	public void sendGetRequestToUrlWithDelegate(final String urlToSend, AGCrossSelling2RemoteConnectionDelegate delegate)
	{
		AGCrossSelling2Logger.log("Sending request to url " + urlToSend);

		// The weak reference does not keep the delegate alive; if it has been collected, results
		// are dropped. Each call replaces the delegate, so a later caller also receives responses
		// to earlier requests.
		this.delegate = new WeakReference<>(delegate);

		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String respStr = JSONUtils.getStringFromHttpResponse(RemoteConnUtils.executeGetRequestAndGetResponse(urlToSend));

					AGCrossSelling2Logger.log("Received response " + respStr);

					final JsonElement responseJson = new JsonParser().parse(respStr);

					// Enqueue the handler on the AGCS2 queue
					AGCrossSelling2.postSafeRunnableInAGCS2Queue(new Runnable() {
                        @Override
                        public void run() {
                            receivedServerResponse(responseJson);
                        }
                    });

				}
                catch (Exception e)
                {
                    // Any failure here, including a parse error, is reported as unreachable, on
                    // the AGCS2 queue like a response, as the delegate's queue is only touched there.
                    e.printStackTrace();

					AGCrossSelling2.postSafeRunnableInAGCS2Queue(new Runnable() {
                        @Override
                        public void run() {
                            unableToReachServer();
                        }
                    });
                }
			}
		});

		t.start();
	}

	private void receivedServerResponse(JsonElement responseJSON) {
		// A null response fires neither callback.
		if (this.delegate.get() != null && responseJSON != null)
		{
			this.delegate.get().receivedResponseFromTheServer(responseJSON);
		}
	}

	private void unableToReachServer()
	{
		if (this.delegate.get() != null)
		{
			this.delegate.get().unableToReachToServer();
		}
	}
}
