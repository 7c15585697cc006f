/*
 * Reads and writes string and int values in one private SharedPreferences file named by MY_PREF,
 * using the public static fields as key names. Every method fetches the preferences again from the
 * Context it is given and keeps them, and the editor, in static fields shared by all callers.
 * Writes use commit, so a value is stored before the call returns. del removes the backing XML
 * file and then clears the in-memory copy as well.
 */
package com.example.app.bitcoinsfreeplay.epcoin.apihelper;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

public class SharedHelper {


    public static   String MY_PREF = "MY_PREF";
    public static  String status = "STATUS";
    /**
     * The coin value is stored under the key "PASS", not under its field name.
     */
    public static  String coins = "PASS";
    public static  String Coin_price = "coin_price";
    public static  String miningTime = "miningTime";
    public static String minningCoin = "minningCoin";
    public static String myRefral = "myRefral";
    public static String id = "id";
    public static String Name = "Name";
    public static String phone = "phone";
    public static String email = "email";
    public static String ding_id = "ding_id";
    public static String boost_30 = "boost_30";
    public static String boost_20 = "boost_20";
    public static String lastday = "taken";
    public static String fb_link = "fb_link";
    public static String telegram_link = "telegram_link";
    public static String twitter_link = "twitter";
    public static String is_applovin= "is_applovin";
    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor editor;

    public static void putKey(Context context, String key, String value) {
        sharedPreferences = context.getSharedPreferences(MY_PREF, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }


    public static String getKey(Context context, String key) {
        sharedPreferences = context.getSharedPreferences(MY_PREF, Context.MODE_PRIVATE);
        // An absent key yields the string "no", never null.
        return sharedPreferences.getString(key, "no");
    }


    public static void del(Context context) {
        // Builds the file path from the directory above getFilesDir, where Android keeps the
        // shared_prefs folder.
        String path = context.getFilesDir().getParent() + "/shared_prefs/" + MY_PREF + ".xml";

        // Deleting the file alone would leave the cached SharedPreferences holding the old values;
        // the clear and apply below empty that copy too.
        new File(path).delete();

        sharedPreferences = context.getSharedPreferences(MY_PREF, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Checks for any preferences file by name, using dataDir rather than the getFilesDir parent
     * that del uses.
     */
    public static boolean preferenceFileExist(Context context, String file_name) {
        return new File(context.getApplicationInfo().dataDir + "/shared_prefs/"
                + file_name + ".xml").exists();
    }

    public static void putdate(Context context, String key, int value) {
        sharedPreferences = context.getSharedPreferences(MY_PREF, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }


    public static int getdate(Context context, String key) {
        sharedPreferences = context.getSharedPreferences(MY_PREF, Context.MODE_PRIVATE);
        // A missing int key reads as 0.
        return sharedPreferences.getInt(key, 0);
    }


}
