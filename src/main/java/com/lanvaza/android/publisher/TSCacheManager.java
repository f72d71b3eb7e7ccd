/*
 * Stores byte arrays as files under the app cache directory, in a "tpsnse" root with one subfolder
 * per caller-chosen name, and looks them up again by name. Size is not measured on disk: a static
 * counter sums the bytes written by cacheData since the process started or the cache was last
 * cleared. When a write would push that counter past 10 MB, the entire cache is deleted first. The
 * folder helpers create missing directories on each call, so callers need no setup step.
 */
package com.lanvaza.android.publisher;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class TSCacheManager {
	
	/**
	 * Files left from earlier runs are not in this count, since it starts at 0 with each process.
	 */
	private static long mTotalSize = 0;
	/**
	 * 10 * 1024 * 1024 = 10,485,760 bytes.
	 */
	private static final long MAX_SIZE = 10*1024*1024;
	
	private TSCacheManager() {
		mTotalSize = 0;
	} 
	
	/**
	 * Resets the shared counter to 0, not just this folder's share; a missing folder makes
	 * listFiles return null, and the resulting exception is swallowed.
	 */
	static void clearCacheSubFolder(Context context, String cacheSubFolder) {	
		try {
			File path = getCacheSubFolder(context, cacheSubFolder);
			File[] files = path.listFiles();
			for (File file: files) {
				file.delete();
			}
			mTotalSize = 0; 
			
		} catch (Exception e) {
			//ignore
		}		
	}
	
	/**
	 * Deletes one level of subfolders with their files, then the root, and resets the counter.
	 */
	static void clearEntireCache(Context context) {
		
		try {
			File[] subfolders = TSCacheManager.getTSCacheRootDir(context).listFiles();
			
			for (File folder: subfolders) {
				if (folder != null) {
					File[] files = folder.listFiles();
					for (File file: files) {
						file.delete();
					}
					folder.delete();
				}
			}
			
			File rootDir = getTSCacheRootDir(context);
			if (rootDir != null) {
				rootDir.delete();
			}
			
			mTotalSize = 0;
		} catch (Exception e) {
			//ignore
		}
			
	}
	
	private static long getDirSize(File rootDir) {
		/* Returns the size added to the cache since the application started,
		 * instead of walking the directory.
		 */
		return mTotalSize;
	}
	
	static void cacheData(Context context, byte[] fileData, String fileName, String cacheSubFolder)  throws IOException {
		try {
			long dirSize = getDirSize(getTSCacheRootDir(context));
			// With 9 MB counted and a 2 MB file, 11 MB exceeds the limit, so everything is wiped,
			// the counter drops to 0 and ends at 2 MB after the write.
			if (dirSize + fileData.length > MAX_SIZE) {
				clearEntireCache(context);
			} 
			File file = new File(getCacheSubFolder(context, cacheSubFolder), fileName);
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(fileData);
			} finally {
				// Closing in finally releases the file even if write throws; the counter grows
				// only after a successful write.
				fos.flush();
				fos.close();
			}		
			mTotalSize += fileData.length;
		} catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
			// The caller reports the preload as failed.
			throw e;
		}		
	}
	
	static File retrieveData(Context context, String fileName, String cacheSubFolder) {	
		try {
			File file = new File(getCacheSubFolder(context, cacheSubFolder), fileName);
			// A missing file gives null, so callers must check before use.
			if (file.exists() == false) {
				TSUtils.printDebugLog("preloaded :" + fileName + " does not exist");
				file = null;
			}
			return file;
		} catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
			return null;
		}		
	}
	
	static boolean checkFileExist(Context context, String cachedFileName, String cacheSubDir) {
		boolean returned = false;
		
		try {
			if (cachedFileName == null || cachedFileName.length() == 0) {
				return false;
			}
			File dir = TSCacheManager.getCacheSubFolder(context, cacheSubDir);
			File file = new File(dir, cachedFileName);
			returned = file.exists();
		} catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
		}
		return returned;
	}
	
	
	private static File getCacheSubFolder(Context context, String cacheSubFolder) {
		File returned = null;
		try {			
			// The result is cacheDir/tpsnse/<cacheSubFolder>; any exception while building or
			// creating it yields null.
			returned = new File(context.getCacheDir() + File.separator + "tpsnse" + File.separator + cacheSubFolder);
			if (returned.exists() == false) {
				returned.mkdirs();
			}
		} catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
			return null;
		}
		return returned;
	}
	
	private static File getTSCacheRootDir(Context context){
		File returned = null;
		try {			
			returned = new File(context.getCacheDir() + File.separator + "tpsnse");
			if (returned.exists() == false) {
				returned.mkdirs();
			}
		} catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
			return null;
		}
		return returned;
	}
}
