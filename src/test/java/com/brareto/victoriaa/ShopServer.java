package com.brareto.victoriaa;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Starts the stand-in shop server of stubs/server once per JVM (unless one already listens) and reads its log. */
public final class ShopServer {
    public static final File LOG = new File("target/server.log");

    /** The port of the URL the pom gives the app (victoriaa.api.url). */
    static final int PORT = java.net.URI.create(System.getProperty("victoriaa.api.url", "http://127.0.0.1:4501/api/")).getPort();

    public static synchronized void ensureStarted() throws Exception {
        // A server already on the port is used as is, and nothing new starts.
        if (listening()) return;
        LOG.getParentFile().mkdirs();
        // Errors go to the log too, so a failed start can be read there.
        ProcessBuilder pb = new ProcessBuilder("node", "stubs/server/server.js").redirectErrorStream(true).redirectOutput(LOG);
        pb.environment().put("PORT", String.valueOf(PORT));
        Process p = pb.start();
        // Ends the server when the JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
        // Waits up to 100 × 100 ms, plus connect timeouts.
        for (int i = 0; i < 100 && !listening(); i++) Thread.sleep(100);
        if (!listening()) throw new IllegalStateException("stand-in server did not start, see " + LOG);
    }

    private static boolean listening() {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", PORT), 300);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The last code the server "sent by SMS" to this phone (its log line CODE phone code). */
    public static String lastCode(String phone) throws Exception {
        // Pattern.quote makes a "+" in the phone literal. The whole log is read, and the last
        // match wins, so a re-sent code replaces the earlier one. Returns null when the phone has
        // no code.
        Matcher m = Pattern.compile("CODE " + Pattern.quote(phone) + " (\\d+)").matcher(new String(Files.readAllBytes(LOG.toPath())));
        String code = null;
        while (m.find()) code = m.group(1);
        return code;
    }
}
