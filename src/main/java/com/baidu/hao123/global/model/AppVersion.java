/*
 * Turns an update-check JSON response into an AppVersion whose public fields callers read
 * directly. parse reads the "error" code from the "result" object and, only when that code is
 * zero, copies version, file, desc and force from the top-level "content" object. It then derives
 * forceUpdate from force.
 */
package com.baidu.hao123.global.model;

import com.baidu.hao123.global.util.CustomDialog;
import com.baidu.hao123.global.util.Logger;

import org.json.JSONObject;

/**
 * parse app version json
 */
public final class AppVersion {

    public String version;
    public String file;
    public int force;
    public CustomDialog listener;
    public boolean checkFailed = false;
    public boolean forceUpdate = false;
    public String desc = "";

    /**
     * Returns null if parsing throws, including when "result" or "content" is missing. Any
     * non-zero "error" leaves the version fields at their defaults. checkFailed is never set here.
     */
    public static AppVersion parse(String response) {
        AppVersion version = new AppVersion();
        String TAG = "Model.AppVersion";
        try {
            JSONObject json = new JSONObject(response);
            JSONObject result = json.optJSONObject("result");
            int status = result.optInt("error");
            if (status != 0) {
                version.forceUpdate = false;
            }

            if (status == 0) {
                // content is read from the top-level object, not from inside result, so the two
                // objects are separate siblings in the response.
                JSONObject content = json.optJSONObject("content");
                version.version = content.optString("version");
                version.file = content.optString("file");
                version.desc = content.optString("desc");
                version.force = content.optInt("force");
                // force is read with optInt, so an absent or non-numeric value gives 0 and no
                // forced update. Any other number, such as 1 or -1, sets forceUpdate to true.
                if (version.force == 0) {
                    version.forceUpdate = false;
                } else {
                    version.forceUpdate = true;
                }
            }

        } catch (Exception e) {
            Logger.debug(TAG, "Exception : " + e.getMessage());
            return null;
        }
        return version;
    }


}
