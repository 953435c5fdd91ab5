package jp.cyvonex.racenow;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Runs stubs/server/server.js on a folder that the test writes, and points the JVM's HTTP proxy
 * at it, so that the app's own addresses reach it.
 */
public class StubServer implements AutoCloseable {

    public final File dir;
    private Process process;

    public StubServer() throws IOException {
        this(Files.createTempDirectory("stub").toFile());
    }

    public StubServer(File dir) {
        this.dir = dir;
    }

    /** Writes a file under the folder, e.g. "data/app/version" or "feeds/8101/ws/get.txt". */
    public StubServer put(String path, byte[] bytes) throws IOException {
        File file = new File(dir, path);
        // mkdirs lets nested paths like "feeds/8101/ws/get.txt" be written in one call.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return this;
    }

    public StubServer put(String path, String... lines) throws IOException {
        // Lines are joined with "\n" and get no trailing newline.
        return put(path, String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
    }

    /** Starts the server (server.json is read now; feed files when a client connects). */
    public StubServer start() throws IOException {
        int port;
        // Port 0 asks the OS for a free port; the socket is closed at once so the node server can
        // bind it.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        ProcessBuilder pb = new ProcessBuilder("node", "stubs/server/server.js", dir.getPath(), String.valueOf(port));
        pb.environment().put("FEED_PAUSE_MS", "20");
        pb.redirectError(ProcessBuilder.Redirect.INHERIT);
        process = pb.start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String line;
        // Blocks until the server prints a line starting with "listening"; readLine gives null if
        // the process exits first.
        while ((line = out.readLine()) != null && !line.startsWith("listening")) {
            // wait for the ports
        }
        if (line == null) {
            throw new IOException("stub server did not start");
        }
        // These properties are JVM-wide, so plain http requests from any code in this JVM go
        // through the stub until close().
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return this;
    }

    @Override
    public void close() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        // Null when start() never ran.
        if (process != null) {
            process.destroy();
        }
    }
}
