/*
 * Stand-in for the APK-expansion zip library (not on any registry): opens the app's main and patch
 * expansion files from its obb folder.
 */
package com.android.vending.expansion.zipfile;

import android.content.Context;

import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class APKExpansionSupport {

    /**
     * The zip of the given main and patch versions (0 for none), or null when neither file is
     * there; the patch's entries are looked up first.
     */
    public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion)
            throws IOException {
        List<File> files = new ArrayList<>();
        if (patchVersion > 0) {
            files.add(new File(Helpers.generateSaveFileName(ctx, Helpers.getExpansionAPKFileName(ctx, false, patchVersion))));
        }
        if (mainVersion > 0) {
            files.add(new File(Helpers.generateSaveFileName(ctx, Helpers.getExpansionAPKFileName(ctx, true, mainVersion))));
        }
        ZipResourceFile zip = null;
        for (File file : files) {
            if (file.isFile()) {
                if (zip == null) {
                    zip = new ZipResourceFile(ctx);
                }
                zip.addPatchFile(file);
            }
        }
        return zip;
    }
}
