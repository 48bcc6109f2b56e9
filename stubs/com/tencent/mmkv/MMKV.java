// Stand-in for com.tencent.mmkv.MMKV (Tencent MMKV, key-value store backed by a native library that
// does not load on the JVM). Same package, class and member names as the library, with only the
// members the app calls. Values live in a properties file per store under <filesDir>/mmkv, written
// on every change, so they survive restarts; backup/restore copy that folder.
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

public class MMKV {
    private static final String DEFAULT_ID = "mmkv.default";
    private static String rootDir;
    private static MMKV defaultInstance;

    private final File file;
    private final Properties values = new Properties();

    private MMKV(File file) {
        this.file = file;
        load();
    }

    /** Sets the root folder to <filesDir>/mmkv and returns it, like the library. */
    public static synchronized String initialize(Context context) {
        File dir = new File(context.getFilesDir(), "mmkv");
        dir.mkdirs();
        rootDir = dir.getAbsolutePath();
        defaultInstance = null;
        return rootDir;
    }

    public static synchronized MMKV defaultMMKV() {
        if (rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        if (defaultInstance == null) {
            defaultInstance = new MMKV(new File(rootDir, DEFAULT_ID));
        }
        return defaultInstance;
    }

    /** Copies every store file of the root folder into dstDir; returns how many were copied. */
    public static synchronized int backupAllToDirectory(String dstDir) {
        return copyFiles(new File(rootDir), new File(dstDir));
    }

    /** Copies the store files in srcDir over the root folder and reloads them; returns the count. */
    public static synchronized int restoreAllFromDirectory(String srcDir) {
        int count = copyFiles(new File(srcDir), new File(rootDir));
        if (defaultInstance != null) {
            defaultInstance.load();
        }
        return count;
    }

    private static int copyFiles(File from, File to) {
        File[] files = from.listFiles();
        if (files == null) {
            return 0;
        }
        to.mkdirs();
        int count = 0;
        for (File f : files) {
            if (!f.isFile()) continue;
            try {
                Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                count++;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return count;
    }

    private synchronized void load() {
        values.clear();
        if (!file.exists()) return;
        try (InputStream in = new FileInputStream(file)) {
            values.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private synchronized boolean put(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.setProperty(key, value);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean encode(String key, int value) {
        return put(key, Integer.toString(value));
    }

    public boolean encode(String key, boolean value) {
        return put(key, Boolean.toString(value));
    }

    public boolean encode(String key, float value) {
        return put(key, Float.toString(value));
    }

    public boolean encode(String key, String value) {
        return put(key, value);
    }

    public synchronized int decodeInt(String key, int defaultValue) {
        String v = values.getProperty(key);
        try {
            return v == null ? defaultValue : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public synchronized boolean decodeBool(String key, boolean defaultValue) {
        String v = values.getProperty(key);
        return v == null ? defaultValue : Boolean.parseBoolean(v);
    }

    public synchronized float decodeFloat(String key, float defaultValue) {
        String v = values.getProperty(key);
        try {
            return v == null ? defaultValue : Float.parseFloat(v);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public synchronized String decodeString(String key, String defaultValue) {
        return values.getProperty(key, defaultValue);
    }
}
