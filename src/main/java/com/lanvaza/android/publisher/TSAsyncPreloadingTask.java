/*
 * Downloads one resource in the background into a cache subfolder through TSCacheManager, then
 * tells an optional listener which URL was handled. The task is run with two string parameters,
 * the resource URL and the cache subfolder name. If a file with the name derived from the URL
 * already exists there, it counts as success and nothing is fetched. The result decides nothing
 * further, because onPostExecute calls the listener in every case.
 */
package com.lanvaza.android.publisher;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Async task to download a resource into the cache.
 */

class TSAsyncPreloadingTask extends AsyncTask<String, Void, Boolean> {

	String mFileUrl;
	Context mContext;

	public TSAsyncPreloadingTask(Context context,
			LanvaZaAdsAsyncPreloadingTaskListener listener) {
		super();
		this.mContext = context;
		this.mListener = listener;
	}

	@Override
	protected Boolean doInBackground(String... params) {

		// params[0] must be the URL and params[1] the subfolder; with fewer parameters the index
		// error is caught below and the task returns false.
		boolean returned = false;
		InputStream inputstream = null;
		try {
			mFileUrl = params[0];
			String cacheSubFolder = params[1];
			
			String cachedFileName = TSUtils.getFileNameFromUrl(mFileUrl);
			// Without a usable file name there is nothing to store or look up, so the task fails
			// before any network access.
			if (cachedFileName == null || cachedFileName.length() == 0) {
				return returned;
			}
			//if file exists then do not download again
			if (TSCacheManager.checkFileExist(mContext, cachedFileName, cacheSubFolder)) {
				TSUtils.printDebugLog("File already exists. skip caching.");
				return true;
			}

			TSUtils.printDebugLog("Starting to preload resource.");
			URL url = new URL(mFileUrl);

			// The whole resource is buffered in memory and then written in one call, so a failed
			// download leaves no partial file in the cache.
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			inputstream = url.openStream();
			byte[] buffer = new byte[4096];
			int readCount = 0;
			// read returns -1 at end of stream, which ends the loop.
			while ((readCount = inputstream.read(buffer)) > 0) {
				os.write(buffer, 0, readCount);
			}
			byte[] resourceData = os.toByteArray();
			// Store the file to file system here
			TSCacheManager.cacheData(mContext,resourceData, cachedFileName,cacheSubFolder);
			TSUtils.printDebugLog("Succesfully saved resource to cache folder.");
			returned = true;
		} catch (MalformedURLException mue) {
			// ignore malformed url exception
			returned = false;
		} catch (IOException ioe) {
			// ignore ioexception
			returned = false;
		} catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
			returned = false;
		} finally {
			if (inputstream != null) {
				try {
					inputstream.close();
				} catch (IOException e) {
					// ignore
				} catch (Exception e) {
					TSUtils.printDebugLog("Exception : " + e.toString());
					returned = false;
				}
			}
		}
		return returned;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// The listener gets only the URL, not the Boolean result, so it cannot tell a failed
		// download from a cached one; mFileUrl stays null if params was empty.
		if (mListener != null) {
			mListener.onFinish(mFileUrl);
		}
	}

	/**
	 * Callback interface for TSAsyncPreloadingTask.
	 */
	interface LanvaZaAdsAsyncPreloadingTaskListener {

		/**
		 * Called when preloading is finished, with the url of the preloaded file.
		 */
		void onFinish(String fileUrl);
	}

	LanvaZaAdsAsyncPreloadingTaskListener mListener;
}
