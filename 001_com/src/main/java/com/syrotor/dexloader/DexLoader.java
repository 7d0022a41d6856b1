package com.syrotor.dexloader;

import android.content.Context;

import dalvik.system.DexClassLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.NoSuchElementException;
import java.util.Scanner;

/**
 * Loader of AppRight Dex
 *
 */
public final class DexLoader {

    /**
     * Set once under the lock and never reset. After it is set, loadDexClass reads it without
     * taking the lock; volatile, so that read sees the whole loader.
     */
    private static volatile ClassLoader loader;

    private static final Object lock = new Object();

    /**
     * Loads Class from AppRight.zip
     *
     * @param context
     *         Application Context
     * @param className
     *         Full name of the class to load
     * @return Class found
     * @throws IOException
     *         if it fails to extract lib from apk
     * @throws ClassNotFoundException
     *         if it fails to load class from lib
     */
    public static Class loadDexClass(Context context, String className) throws IOException, ClassNotFoundException {
        // check if dex was loaded successfully
        if (loader == null) {
            // load dex
            synchronized (lock) {
                // The second check inside the lock stops two threads that passed the outer check
                // from both extracting the file and building a loader.
                if (loader == null) {
                    // The dex is copied out of the assets into a private directory because
                    // DexClassLoader loads from a file path, not from a stream.
                    final File dexPath = new File(context.getDir("dex", Context.MODE_PRIVATE), "AppRight.zip");
                    // if there is no library there or if the current version is outdated
                    if (!dexPath.exists() || !readVersion(context, "AppRight.zip").equals("2.2.6.9")) {
                        // copy dex
                        copyAssetToFile(context, dexPath);
                        // update version
                        final File version = getVersionFile(context, "AppRight.zip");
                        // delete the old version
                        if (version.exists())
                            version.delete();
                        // write version
                        try {
                            // The marker is written only after copyAssetToFile returns. A failed
                            // copy throws first, so no marker is written and the next call copies
                            // again. A failed marker write is swallowed, so the next process
                            // copies again.
                            final FileWriter versionWriter = new FileWriter(version);
                            try {
                                versionWriter.write("2.2.6.9");
                            } finally {
                                versionWriter.close();
                            }
                        } catch (final IOException ignored) {}
                    }
                    // set proper DexClassLoader
                    final File dexOutput = context.getDir("outdex", Context.MODE_PRIVATE);
                    // Optimized output goes to a separate private directory. No native library
                    // path is given.
                    loader = new DexClassLoader(dexPath.getAbsolutePath(), dexOutput.getAbsolutePath(), null, new DexParentClassLoader());
                }
            }
        }
        // get class
        return loader.loadClass(className);
    }

    /**
     * Copy Asset "AppRight.z_" to file
     *
     * @throws IOException
     */
    private static void copyAssetToFile(Context context, File targetFile) throws IOException {
        // The asset name ("AppRight.z_") differs from the target name. FileOutputStream truncates
        // an existing target, so an outdated copy is overwritten in full.
        // Both streams are closed whether or not the copy fails.
        final InputStream in = new BufferedInputStream(context.getAssets().open("AppRight.z_"));
        try {
            final OutputStream out = new BufferedOutputStream(new FileOutputStream(targetFile));
            try {
                final byte[] buf = new byte[8192];
                int len;
                // read returns -1 at end of stream, and the loop also stops on 0. The file is
                // copied in chunks of at most 8192 bytes.
                while ((len = in.read(buf, 0, buf.length)) > 0)
                    out.write(buf, 0, len);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Get the version file reference of a dex in filesystem
     *
     * @param context
     *            the current Context object
     * @return the version file
     */
    private static File getVersionFile(final Context context, final String dexName) {
        // There is one marker per dex name, e.g. "dex_version_AppRight.zip" in the files
        // directory.
        return new File(context.getFilesDir(), "dex_version_" + dexName);
    }

    /**
     * Reads the current version of a dex in the filesystem
     *
     * @param context
     *            the current Context object
     * @return the version of the dex file in the filesystem. If file does
     *         not exists, empty string is returned.
     */
    private static String readVersion(final Context context, final String dexName) {
        final File version = getVersionFile(context, dexName);

        // An empty string never equals the expected version, so a missing, empty or unreadable
        // marker forces a fresh copy.
        String versionStr = "";
        if (version.exists()) {
            try {
                final Scanner versionScanner = new Scanner(version);
                try {
                    // Only the first line is compared, and it is not trimmed.
                    versionStr = versionScanner.nextLine();
                } finally {
                    versionScanner.close();
                }
            } catch (final IOException ignored) {} catch (final NoSuchElementException ignored) {
                // file is empty
            }
        }
        return versionStr;
    }

}
