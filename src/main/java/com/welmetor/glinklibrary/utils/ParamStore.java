/*
 * Reads and writes one JSON object of parameters that is kept in two places: a flag file under the
 * external storage directory, accessed through FlagStorage, and the "GLink_params" entry of the
 * "com_share" SharedPreferences. getParam prefers the file copy and falls back to preferences when
 * the file holds nothing. saveParams writes the new text to whichever copies differ from it, so
 * both end up holding the same text. Neither method throws: failures are logged, and getParam then
 * returns an empty string.
 */
package com.welmetor.glinklibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

import org.json.JSONObject;

public class ParamStore {
    /**
     * GlinkParams存储路径
     */
    public static String storageDir = Environment.getExternalStorageDirectory()
            + File.separator + "GLinkDir";
    /**
     * key in the flag file
     */
    public static String paramsKey = "GLinkParams";

    /**
     * flag file name
     */
    public static String paramsFileName = "GLinkParams.txt";

    /**
     * Returns the string stored under flag in the saved JSON, or an empty string when nothing is
     * saved, the key is missing or parsing fails; for example, with {"a":"1"} saved, flag "a"
     * gives "1" and flag "b" gives "".
     */
    public static String getParam(Context context,String flag) {
        String value = "";
        try {
            String keyStr = FlagStorage.getInstance().getFlag(
                    storageDir, paramsFileName, paramsKey);
            // Preferences are read only when the file copy is empty, so a file value always wins
            // over a differing preferences value.
            if (TextUtils.isEmpty(keyStr)) {
                SharedPreferences com_share = context.getSharedPreferences(
                        "com_share", Context.MODE_PRIVATE);
                String params = com_share.getString("GLink_params", "");
                if (!TextUtils.isEmpty(params)) {
                    JSONObject jsonObject = new JSONObject(params);
                    try {
                        value = jsonObject.optString(flag);
                    } catch (Exception e1) {
                        ADLog.log_E("jsonObject.optString erro1:"+e1.toString());
                        e1.printStackTrace();
                    }
                }
            } else {
                JSONObject jsonObject = new JSONObject(keyStr);
                try {
                    value = jsonObject.optString(flag);
                } catch (Exception e1) {
                    ADLog.log_E("jsonObject.optString erro2:"+e1.toString());
                    e1.printStackTrace();
                }
            }
        } catch (Exception e) {
            ADLog.log_E("getKey erro:"+e.toString());
        }

        ADLog.log_D("getValue :"+value);

        return value;
    }

    /**
     * The new JSON text is compared with the stored text by plain string equality, so the same
     * content with a different key order or spacing counts as a change and is rewritten.
     */
    public static void saveParams(Context context,JSONObject params){
        try {
            String paramsStore = FlagStorage.getInstance().getFlag(
                    storageDir, paramsFileName, paramsKey);
            if (TextUtils.isEmpty(paramsStore)){
                SharedPreferences com_share = context
                        .getSharedPreferences("com_share", Context.MODE_PRIVATE);
                String ADParams = com_share.getString("GLink_params", "");
                if (TextUtils.isEmpty(ADParams)){//都没有值，直接保存
                    FlagStorage.getInstance().saveFlag(storageDir,
                            paramsFileName, paramsKey, params.toString());
                    SharedPreferences.Editor editor = com_share.edit();
                    editor.putString("GLink_params", params.toString());
                    editor.commit();
                }else{
                    // Preferences already hold this text, so only the file copy is filled in;
                    // returning here skips an identical preferences write.
                    if (ADParams.equals(params.toString())) {
                        //两个参数相同，只写入外存
                        FlagStorage.getInstance().saveFlag(storageDir,
                                paramsFileName, paramsKey, params.toString());
                        return;
                    }
                    FlagStorage.getInstance().saveFlag(storageDir,
                            paramsFileName, paramsKey, params.toString());//保存到外存中
                    SharedPreferences.Editor editor = com_share.edit();
                    editor.putString("GLink_params", params.toString());
                    editor.commit();
                }

            }else{//外存有保存
                // When the file already holds identical text, preferences are neither checked nor
                // updated.
                if (paramsStore.equals(params.toString()))
                    return;
                FlagStorage.getInstance().saveFlag(storageDir,
                        paramsFileName, paramsKey, params.toString());
                SharedPreferences com_share = context
                        .getSharedPreferences("com_share", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = com_share.edit();
                editor.putString("GLink_params", params.toString());
                editor.commit();
            }
        }catch (Exception e){
            ADLog.log_E("save params erro"+e.toString());
            e.printStackTrace();
        }
    }
}
