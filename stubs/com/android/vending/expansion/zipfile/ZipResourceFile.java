/*
 * Stand-in for the APK-expansion zip library (not on any registry). It reads the expansion zips
 * with java.util.zip; an entry is handed out as a descriptor of its unpacked copy in the app's
 * cache folder.
 */
package com.android.vending.expansion.zipfile;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {

    private final Context mContext;
    private final List<ZipFile> mZips = new ArrayList<>();

    ZipResourceFile(Context context) {
        mContext = context;
    }

    void addPatchFile(File file) throws IOException {
        mZips.add(new ZipFile(file));
    }

    /**
     * The entry's contents, or null when no expansion file holds it.
     */
    public AssetFileDescriptor getAssetFileDescriptor(String assetPath) {
        for (ZipFile zip : mZips) {
            ZipEntry entry = zip.getEntry(assetPath);
            if (entry == null) {
                continue;
            }
            try {
                File copy = new File(mContext.getCacheDir(), "expansion/" + assetPath);
                if (!copy.isFile() || copy.length() != entry.getSize()) {
                    copy.getParentFile().mkdirs();
                    try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(copy)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                }
                return new AssetFileDescriptor(ParcelFileDescriptor.open(copy, ParcelFileDescriptor.MODE_READ_ONLY),
                        0, copy.length());
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }
}
