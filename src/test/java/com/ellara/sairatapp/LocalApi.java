/*
 * Runs an HTTP server inside the test JVM on the port named by the app's API URLs. Creating it
 * also resets shared app state: it points ApplicationLoader.context at the test application,
 * empties the MessagesData table and routes Robolectric's AsyncTasks into a paused executor. Tests
 * register replies with serve, start the activity, then call runRequests so queued tasks reach the
 * server and their results reach the main looper; requestsTo reads back what each path was sent.
 * close must run after each test so the next one can bind the same port.
 */
package com.ellara.sairatapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ellara.sairatapp.Activities.ApplicationLoader;
import com.ellara.sairatapp.libs.DatabaseHandler;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/**
 * The tests' own server on the port that the API URLs name: each path answers with what its
 * function makes of the request body (at first: no top messages, and the token taken); requests
 * are recorded as "path body". Also holds the app's AsyncTasks until runRequests lets them run.
 */
public class LocalApi {
    /**
     * The server's handler thread adds to this list while the test thread reads it.
     */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Keyed by URL path. A later serve for the same path replaces the earlier one, which is how
     * tests override the defaults.
     */
    private final Map<String, Function<String, String>> replies = new ConcurrentHashMap<>();
    private final HttpServer server;
    private final PausedExecutorService executor = new PausedExecutorService();

    public LocalApi() throws Exception {
        // Set before DatabaseHandler.getInstance, which builds itself from this context.
        ApplicationLoader.context = RuntimeEnvironment.getApplication();
        DatabaseHandler.getInstance().getWritableDatabase().delete("MessagesData", null, null);
        ShadowPausedAsyncTask.overrideExecutor(executor);
        // The port comes from getsmsAPI alone, so every API string must name that same port for
        // one server to answer them all. A backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("localhost", new URL(url(R.string.getsmsAPI)).getPort()), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = read(exchange.getRequestBody());
            requests.add(path + " " + body);
            Function<String, String> reply = replies.get(path);
            // A path with no reply answers "404", which the next line turns into a 404 status.
            String answer = reply == null ? "404" : reply.apply(body);
            // A reply of three digits alone is a status code with an empty body.
            int status = answer.matches("\\d{3}") ? Integer.parseInt(answer) : 200;
            // Any status other than 200 is sent with an empty body: "500" gives status 500 and no
            // body, so ServiceHandler reads the error stream.
            byte[] bytes = (status == 200 ? answer : "").getBytes(StandardCharsets.UTF_8);
            // For this server a length of -1 means no body, while 0 would mean a chunked body.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // Default replies: no top messages, and a token accepted with error "0".
        serve(R.string.getTopsmsAPI, body -> "{\"error\":\"0\",\"data\":[]}");
        serve(R.string.postTokenAPI, body -> "{\"error\":\"0\"}");
    }

    private static String url(int apiString) {
        return RuntimeEnvironment.getApplication().getString(apiString);
    }

    /** Answers the API that apiString names with reply(request body). */
    public LocalApi serve(int apiString, Function<String, String> reply) throws Exception {
        replies.put(new URL(url(apiString)).getPath(), reply);
        return this;
    }

    /** A page of count items with ids from newestId down, each {"id":n,"key":"key n"}. */
    public static String page(String key, int newestId, int count) {
        StringBuilder data = new StringBuilder();
        // page("m", 130, 10) gives ids 130 down to 121, and a count of 0 gives an empty data
        // array. Ids here are JSON numbers, not strings.
        for (int id = newestId; id > newestId - count; id--) {
            data.append(data.length() == 0 ? "" : ",").append("{\"id\":").append(id).append(",\"").append(key)
                    .append("\":\"").append(key).append(' ').append(id).append("\"}");
        }
        return "{\"error\":\"0\",\"data\":[" + data + "]}";
    }

    public List<String> requestsTo(int apiString) throws Exception {
        String path = new URL(url(apiString)).getPath();
        List<String> to = new CopyOnWriteArrayList<>();
        for (String request : requests) {
            // The trailing space keeps a path from matching a longer path that starts with it.
            if (request.startsWith(path + " ")) {
                to.add(request.substring(path.length() + 1));
            }
        }
        return to;
    }

    /** Lets the main looper draw what is waiting, with no request run. */
    public static void showScreen() {
        // Runs main-looper tasks due within the next 100 ms but never runs the executor's tasks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the waiting requests and the main looper until neither has more to do. */
    public void runRequests() {
        // Each round first runs the looper, then every queued task. It repeats while tasks ran,
        // since a delivered reply can queue another request such as the next page, and it stops
        // after 20 rounds so a chain of requests cannot loop forever.
        int rounds = 0;
        do {
            showScreen();
        } while (executor.runAll() > 0 && ++rounds < 20);
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    public void close() {
        // A delay of 0 stops the server at once and frees the port.
        server.stop(0);
    }
}
