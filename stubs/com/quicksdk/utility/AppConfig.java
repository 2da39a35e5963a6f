/* Stand-in for QuickSDK's AppConfig: the <string name="..."> values of assets/quicksdk.xml. */
package com.quicksdk.utility;

import android.content.Context;
import android.util.Xml;

import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();
    private final HashMap<String, String> values = new HashMap<>();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public void load(Context context) {
        try {
            InputStream in = context.getAssets().open("quicksdk.xml");
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "string".equals(parser.getName())) {
                    values.put(parser.getAttributeValue(null, "name"), parser.nextText());
                }
            }
            in.close();
        } catch (Exception e) {
            System.out.println("AppConfig: quicksdk.xml not read: " + e);
        }
    }

    public String getConfigValue(String key) {
        return values.get(key);
    }
}
