/*
 * Reads and writes the app's settings in the private SharedPreferences file named by NAME; the
 * overloads without a Context reach it through AppEnter.getInstance(), the object methods through
 * the Context given. Strings, booleans and ints are stored directly, while objects are written
 * with ObjectOutputStream and kept as one Base64 string that findObject turns back into an object.
 */
package com.blockchain.bbs.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.blockchain.bbs.app.AppEnter;
import com.blockchain.bbs.utils.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The app's saved settings, all in one SharedPreferences file. Objects are stored as Java
 * serialization in Base64.
 */
public class PreferencesHelper {

    private static final String TAG = "PreferencesHelper";
    private static final String NAME = "bbs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        return prefs(AppEnter.getInstance());
    }

    /**
     * Each find reads the key as the stated type; a key stored as a different type makes
     * SharedPreferences throw ClassCastException.
     */
    public static String find(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static boolean find(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static int find(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    /**
     * A null value removes the key.
     */
    public static void save(String key, String value) {
        // apply updates the in-memory values at once and writes the file in the background, so a
        // following find already sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    public static void save(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void save(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    /**
     * All removals go through one editor and one apply; passing no keys changes nothing.
     */
    public static void remove(String... keys) {
        SharedPreferences.Editor editor = prefs().edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    /**
     * Saves a Serializable object (null removes the key).
     */
    public static void saveObject(Context context, String key, Object object) {
        if (object == null) {
            prefs(context).edit().remove(key).apply();
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // An object that is not Serializable throws NotSerializableException, an IOException,
            // so it is logged and the previous value under key stays.
            out.writeObject(object);
            out.close();
            // NO_WRAP keeps the text on one line and must match the flag findObject decodes with.
            prefs(context).edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (IOException e) {
            LogUtil.e(TAG, "saveObject " + key, e);
        }
    }

    /**
     * The object saved under key, or null.
     */
    public static Object findObject(Context context, String key) {
        String text = prefs(context).getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            // Broken text fails in Base64.decode with IllegalArgumentException or in readObject
            // with IOException, and a class that cannot be found gives ClassNotFoundException;
            // each is logged and read as null, the same as an absent key.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            LogUtil.e(TAG, "findObject " + key, e);
            return null;
        }
    }
}
