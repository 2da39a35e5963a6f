/*
 * Keeps one encrypted text record per file. saveFlag writes "fk:content", AES-encrypted and
 * Base64-encoded, in place of whatever the file held, and readFileContent decrypts a file's
 * content back with the same key. getFile creates folders and files on demand, and one lazily
 * created instance is shared.
 */
package com.welmetor.glinklibrary.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class FlagStorage {
    public static volatile FlagStorage instance;

    /**
     * For example, fk "a" with content "b" stores the encryption of "a:b". The file is emptied
     * first, because the stream below opens in append mode.
     */
    public void saveFlag(String folder, String fileName, String fk, String content) {
        try {
            String flagBuilder = fk +
                    ":" +
                    content;
            clearFile(folder, fileName);
            FileOutputStream outputStream = new FileOutputStream(getFile(folder, fileName), true);
            // readFileContent and XmlConfigLoader decrypt with the same literal, so they must all
            // stay equal.
            SecretKeySpec securekey = new SecretKeySpec("AES_KEY_16_CHARS".getBytes(), "AES");
            Cipher cipher = null;
            byte[] result = null;
            try {
                cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");//创建密码器
                cipher.init(Cipher.ENCRYPT_MODE, securekey);//初始化
                result = cipher.doFinal(flagBuilder.getBytes());
            } catch (Exception e) {
                System.out.println(e.toString());
            }
            // If encryption failed, result is null and this call throws. The outer catch logs it,
            // and the file stays as it was after clearing.
            outputStream.write(Base64.encodeToString(result, Base64.DEFAULT).getBytes("UTF-8"));
            outputStream.close();
        } catch (Exception e) {
            ADLog.log_E("saveFlag2Internal erro: " + e.toString());
            e.printStackTrace();
        }
    }
    public static FlagStorage getInstance() {

        if (instance == null) {
            instance = new FlagStorage();
        }

        return instance;
    }

    public String getFlag(String folder, String fileName, String fk) {
        try {
            if (TextUtils.isEmpty(getInstance().readFileContent(folder, fileName))) {
                ADLog.log_D("gffi return empty");
            }
        } catch (Exception e) {
            ADLog.log_E("getFlagFromInternal erro: " + e.toString());
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Does nothing when either name is empty or the file is missing or is a directory. Otherwise
     * it truncates the file to zero length.
     */
    public void clearFile(String folder , String fileName){
        try {
            if(TextUtils.isEmpty(folder) || TextUtils.isEmpty(fileName)) return;

            File flagFile = new File(new File(folder), fileName);
            if (flagFile.exists() && !flagFile.isDirectory()) {
                FileWriter fw = new FileWriter(flagFile);
                BufferedWriter out = new BufferedWriter(fw);
                out.write("");
                out.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Creates missing parent folders and an empty file. It returns null if creation throws.
     */
    public File getFile(String folder , String fileName){
        File file = null;
        try {
            File dir = new File(folder);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            file = new File(dir, fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            ADLog.log_E("getFile erro: " + e.toString());
            e.printStackTrace();
            file = null;
        }
        return file;
    }

    /**
     * Opening through getFile creates the file if it is absent, so a missing file reads as "".
     * Lines are joined with "\n", which Base64 decoding ignores. Failed decryption also gives "".
     */
    public String readFileContent(String folder, String fileName) {
        String content = "";
        File file = getFile(folder, fileName);
        if (file == null) return content;
        try {
            InputStream instream = new FileInputStream(file);
            InputStreamReader inputreader = new InputStreamReader(instream);
            BufferedReader buffreader = new BufferedReader(inputreader);
            String line = "";
            String contentTemp = "";
            //分行读取
            while ((line = buffreader.readLine()) != null) {
                contentTemp += line + "\n";
            }
            instream.close();
            buffreader.close();
            content = contentTemp;
            if (TextUtils.isEmpty(content)) {
                content = "";
                return content;
            } else {
                content = DeviceUtils.aesDecrypt(content, "AES_KEY_16_CHARS");
                return content;
            }
        } catch (Exception e) {
            ADLog.log_E("getFileContent erro: " + e.toString());
            e.printStackTrace();
            content = "";
        }
        return content;
    }
}
