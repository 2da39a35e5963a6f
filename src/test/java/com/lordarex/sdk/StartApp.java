package com.lordarex.sdk;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

/**
 * The app's start under Robolectric: mvn -q test -Dtest=StartApp -Dcommands=FILE. Each line of FILE
 * is "<type> <parameter>" for MainActivity.recieveMessageFromUnity, or the name of one of
 * MainActivity's public calls; lines starting with # are skipped.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        HttpServer server = StandInServer.start();
        try {
            MainActivity main = AppHost.launch();
            String commands = System.getProperty("commands");
            for (String line : commands == null ? new String[0] : Files.readAllLines(Paths.get(commands)).toArray(new String[0])) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println(">>> " + line);
                String[] parts = line.split(" ", 2);
                if (parts[0].matches("\\d+")) {
                    main.recieveMessageFromUnity(Integer.parseInt(parts[0]), parts.length > 1 ? parts[1] : "");
                } else {
                    System.out.println("<<< " + MainActivity.class.getMethod(parts[0]).invoke(main));
                }
                AppHost.pass(1500);
            }
            AppHost.pass(3000);
        } finally {
            server.stop(0);
        }
    }
}
