/*
 * Keeps a list of excluded folder paths as a single JSON array string in preferences. Each add or
 * remove reads the current array, changes it and rewrites the whole string. The popup's exclude
 * action calls add or remove next to its database update, and getExcludedFolders returns the paths
 * as a plain list.
 */
package com.soltazo.music.popup;

import android.content.Context;

import com.utility.DebugLog;
import com.utility.SharedPreference;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ExcludedFolders {


    public static void addExcludedFolder(Context context, String folder) {
        // A null context or a null folder makes this a no-op.
        if (context == null || folder == null) return;

        final String key = "com.SirmaDevs.music.mp3.playerEXCLUDE_FOLDERS";
        final String defaultValue = "[]";
        final String excludes = SharedPreference.getString(context, key, defaultValue);


        try {
            JSONArray jsonArrayOld = new JSONArray(excludes);
            // There is no duplicate check, so adding the same path twice stores it twice. On a
            // JSONException the stored value stays as it was and the error is only logged.
            jsonArrayOld.put(folder);
            SharedPreference.setString(context,key,jsonArrayOld.toString());
        } catch (JSONException e) {
            DebugLog.loge(e);
        }

    }

    public static void removeExcludedFolder(Context context, String folder) {
        if (context == null || folder == null) return;

        final String key = "com.SirmaDevs.music.mp3.playerEXCLUDE_FOLDERS";
        final String defaultValue = "[]";
        final String excludes = SharedPreference.getString(context, key, defaultValue);


        try {
            JSONArray jsonArrayOld = new JSONArray(excludes);
            JSONArray jsonArrayNew = new JSONArray();
            for (int i = 0; i < jsonArrayOld.length(); i++) {
                // Every entry equal to folder is dropped, so duplicates added earlier are removed
                // together. A path that is absent leaves the contents unchanged, though the string
                // is still rewritten.
                if (!jsonArrayOld.get(i).equals(folder)) {
                    jsonArrayNew.put(jsonArrayOld.get(i));
                }
            }
            SharedPreference.setString(context,key,jsonArrayNew.toString());
        } catch (JSONException e) {
            DebugLog.loge(e);
        }

    }

    public static List<String> getExcludedFolders(Context context) {
        // The list stays empty when the context is null or the stored string fails to parse.
        List<String> lists = new ArrayList<>();

        if (context != null) {
            final String key = "com.SirmaDevs.music.mp3.playerEXCLUDE_FOLDERS";
            final String defaultValue = "[]";
            final String folders = SharedPreference.getString(context,key,defaultValue);

            try {
                JSONArray jsonArrayOld = new JSONArray(folders);
                for (int i = 0; i < jsonArrayOld.length(); i++) {
                    DebugLog.loge("folder: " + jsonArrayOld.getString(i));
                    lists.add(jsonArrayOld.getString(i));

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return lists;
    }
}
