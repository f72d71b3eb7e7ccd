/*
 * Reads and writes whole UTF-8 text files by name, such as the saved attributes matrix. The
 * private files directory is reached through the context held by AGCrossSelling2ContextManager at
 * the moment of each call, so a context must be set first.
 */
package com.garlano.agcrossselling2.utils;

import android.content.Context;

import com.garlano.agcrossselling2.context.AGCrossSelling2ContextManager;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Text files in the app's private files directory, found through the current context.
 */
public class FileUtils {

    private static Context context() {
        return AGCrossSelling2ContextManager.getSingletonObject().getCurrentContext();
    }

    /**
     * The file's content, or null when it does not exist or cannot be read.
     */
    public static String loadStringFromFileWithName(String name) {
        try (InputStream in = context().openFileInput(name)) {
            return readFully(in);
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            AGCrossSelling2Logger.logException(e);
            return null;
        }
    }

    public static void saveStringToFileWithName(String content, String name) {
        // MODE_PRIVATE replaces any earlier content of the file.
        try (OutputStream out = context().openFileOutput(name, Context.MODE_PRIVATE)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            AGCrossSelling2Logger.logException(e);
        }
    }

    public static void deleteFileWithName(String name) {
        context().deleteFile(name);
    }

    static String readFully(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        // Decoding once after all chunks are joined keeps a multi-byte character split across two
        // 4096-byte reads intact.
        return bytes.toString("UTF-8");
    }
}
