/*
 * Reads the config asset, quicksdk.xml if present and otherwise channelcfg.xml, either as plain
 * XML or as Base64 AES text that it decrypts with the shared key. Each <string name> entry goes
 * into ConfigStore.values and each <string-array name> becomes a list in ConfigStore.arrays, with
 * later duplicates replacing earlier ones. xmlContent keeps the text that was parsed. A parse
 * error stops loading, and the entries stored before it remain.
 */
package com.welmetor.glinklibrary.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class XmlConfigLoader {
    /**
     * The last parsed text. It stays "" until a load parses something, and is also "" when
     * decryption fails.
     */
    public static String xmlContent = "";

    public static void loadConfig(Context context) {

        String configPath = "quicksdk.xml";
        try {
            // probe for quicksdk.xml, fall back to channelcfg.xml
            context.getAssets().open(configPath).close();
        } catch (Exception e) {
            configPath = "channelcfg.xml";
        }

        ADLog.log_D("xmlName: " + configPath);

        String xmls = "";
        try {
            xmls = "";
            InputStream inputStream = context.getResources().getAssets().open(configPath);
            // The whole asset is read in one call, with the buffer sized by available().
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            xmls = new String(buffer, "utf-8");
            inputStream.close();
        } catch (Exception e) {
            Log.d("AppConfig", "无法读取到xml配置文件");
        }
        // If no asset could be read, nothing is loaded, and ConfigStore answers "0" for every key.
        if (!xmls.equals("")) {
            StringReader stringReader = null;
            ByteArrayInputStream bytesIn = null;
            try {
                XmlPullParser xmlParser = Xml.newPullParser();
                // Text containing "resources" is treated as plain XML. Anything else goes through
                // decryption.
                if (xmls.contains("resources")) {
                    stringReader = new StringReader(xmls);
                    xmlParser.setInput(stringReader);
                    xmlContent = xmls;
                } else {
                    xmlContent = DeviceUtils.aesDecrypt(xmls, "AES_KEY_16_CHARS");
                    bytesIn = new ByteArrayInputStream(xmlContent.getBytes());
                    xmlParser.setInput(bytesIn, "UTF-8");
                }

                int eventType = xmlParser.getEventType();

                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            if ("string".equalsIgnoreCase(xmlParser.getName())) {
                                // Only the first attribute is checked, so a string element whose
                                // first attribute is not name is skipped. For example, <string
                                // name="AD_CHANNEL_CODE">3</string> stores "3" under
                                // AD_CHANNEL_CODE.
                                if ("name".equalsIgnoreCase(xmlParser.getAttributeName(0))) {
                                    ConfigStore store = ConfigStore.getInstance();
                                    String key = xmlParser.getAttributeValue(0);
                                    String value = xmlParser.nextText();
                                    if (store.values.containsKey(key)) {
                                        store.values.remove(key);
                                    }
                                    store.values.put(key, value);
                                }
                            }
                            if ("string-array".equalsIgnoreCase(xmlParser.getName())) {
                                if ("name".equalsIgnoreCase(xmlParser.getAttributeName(0))) {
                                    String key = xmlParser.getAttributeValue(0);
                                    if (!TextUtils.isEmpty(key)) {
                                        List<String> values = new ArrayList<>();
                                        // nextTag throws on non-whitespace text between tags,
                                        // which ends the load through the outer catch.
                                        xmlParser.nextTag(); // eat string-array
                                        while (true) {
                                            if (xmlParser.getEventType() == XmlPullParser.START_TAG) {
                                                // Only item elements add values, and an array with
                                                // no items is stored as an empty list.
                                                if ("item".equalsIgnoreCase(xmlParser.getName())) {
                                                    String value = xmlParser.nextText();
                                                    values.add(value);
                                                }
                                            } else if (xmlParser.getEventType() == XmlPullParser.END_TAG) {
                                                if ("string-array".equalsIgnoreCase(xmlParser.getName())) {
                                                    // put the values
                                                    ConfigStore store = ConfigStore.getInstance();
                                                    if (store.arrays.containsKey(key)) {
                                                        store.arrays.remove(key);
                                                    }
                                                    store.arrays.put(key, values);
                                                    break;
                                                }
                                            }
                                            xmlParser.nextTag();
                                        }
                                    }
                                }
                            }

                        // START_TAG falls through into this empty case. After an array, next()
                        // below moves past its closing tag.
                        case XmlPullParser.END_TAG:

                            break;
                    }
                    eventType = xmlParser.next();
                }
            } catch (Exception f) {
                // Entries stored before the failing point stay in ConfigStore.
                ADLog.log_E("loadConfig failed, settings incomplete: " + f);
                try {
                    if (stringReader != null)
                        stringReader.close();
                    if (bytesIn != null)
                        bytesIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } finally {
                try {
                    if (stringReader != null)
                        stringReader.close();
                    if (bytesIn != null)
                        bytesIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
