/*
 * Robolectric tests of Http against a loopback HttpServer started afresh for each test. Callbacks
 * run off the test thread, so they push results onto a blocking queue and the test thread takes
 * them in order with a 10-second limit. Successes arrive as JSONObject or File and failures as
 * "error <code>". The first test covers GET, form POST, JSON POST and multipart POST, plus 404
 * handling, connection reuse and a body that breaks off. The second downloads a 10000-byte file,
 * resumes from a partial temp file through Range, and covers a server that ignores Range.
 */
package com.jalsatec.android.libs.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Http against a local server: /echo answers with what it received as JSON, /gone with 404 and
 * /file with a 10000-byte file, honouring Range with 206, /whole with that file as a plain 200 and
 * /cut with a 200 body that breaks off.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpTest {

    /**
     * Filled from callback threads and drained by reply() on the test thread.
     */
    private final BlockingQueue<Object> replies = new LinkedBlockingQueue<>();
    /**
     * The file served by /file and /whole.
     */
    private final byte[] content = new byte[10000];
    /**
     * The Range header of each /file request, in arrival order.
     */
    private final List<String> ranges = new ArrayList<>();
    /**
     * The client port of each /gone request; equal ports show that a connection was reused.
     */
    private final List<Integer> ports = new ArrayList<>();
    /**
     * Sent with most requests; /echo reports it back as "token".
     */
    private final Map<String, String> headers = Collections.singletonMap("X-Token", "t1");
    private final Http http = new Http();
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws IOException {
        for (int i = 0; i < content.length; i++) {
            // Varies the bytes so an offset error shows; e.g. i = 37 gives 259, which casts to 3.
            content[i] = (byte) (i * 7);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            JSONObject echo = new JSONObject();
            echo.put("method", exchange.getRequestMethod());
            echo.put("query", exchange.getRequestURI().getQuery());
            echo.put("token", exchange.getRequestHeaders().getFirst("X-Token"));
            echo.put("type", exchange.getRequestHeaders().getFirst("Content-Type"));
            // Reads the whole body as UTF-8 so the test can compare it as text.
            echo.put("body", new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            send(exchange, 200, echo.toJSONString().getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/gone", exchange -> {
            ports.add(exchange.getRemoteAddress().getPort());
            send(exchange, 404, "gone".getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/whole", exchange -> send(exchange, 200, content));
        // Announces 100 bytes, sends 10 and closes, so the client's read ends early.
        server.createContext("/cut", exchange -> {
            exchange.sendResponseHeaders(200, 100);
            exchange.getResponseBody().write(new byte[10]);
            exchange.close();
        });
        server.createContext("/file", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(range);
            // Expects the form "bytes=N-": it strips "bytes=" and the trailing "-", e.g.
            // "bytes=4000-" gives 4000, then sends 206 with the content from that offset.
            int from = Integer.parseInt(range.substring("bytes=".length(), range.length() - 1));
            send(exchange, 206, Arrays.copyOfRange(content, from, content.length));
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static void send(com.sun.net.httpserver.HttpExchange exchange, int status, byte[] body) throws IOException {
        // For HttpServer, -1 means no body, while 0 would mean a chunked body of unknown length.
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        // Closing the response stream finishes the exchange.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Stores each JSON success as-is and each failure as "error <code>".
     */
    private JsonCallBack json() {
        return new JsonCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                replies.add(data);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                replies.add("error " + errorCode);
            }
        };
    }

    private StringCallBack string() {
        return new StringCallBack() {
            @Override
            public void onSuccess(String data) {
                // Parses the string so string callbacks give the same JSONObject type as json
                // ones.
                replies.add(JSON.parseObject(data));
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                replies.add("error " + errorCode);
            }
        };
    }

    private Object reply() throws InterruptedException {
        // Waits up to 10 s; a null result means no callback came, and the next line fails.
        Object reply = replies.poll(10, TimeUnit.SECONDS);
        assertTrue(reply != null);
        return reply;
    }

    /**
     * The next reply, checked against what the server should have received.
     */
    private JSONObject echo(String method, String type) throws InterruptedException {
        JSONObject echo = (JSONObject) reply();
        assertEquals(method, echo.getString("method"));
        assertEquals("t1", echo.getString("token"));
        // For the GETs the expected type is null, since they carry no body.
        assertEquals(type, echo.getString("type"));
        return echo;
    }

    @Test
    public void requestsCarryTheirHeadersAndBodiesAndRepliesReachTheCallbacks() throws Exception {
        // The asyn and plain variants both report through the callback, so the test waits on the
        // queue either way.
        http.asynGet(base + "/echo?q=1", headers, json());
        assertEquals("q=1", echo("GET", null).getString("query"));
        http.get(base + "/echo?q=2", headers, string());
        assertEquals("q=2", echo("GET", null).getString("query"));

        Map<String, String> form = new LinkedHashMap<>();
        form.put("a", "1");
        form.put("b", "2");
        http.asynPost(base + "/echo", headers, form, json());
        // The LinkedHashMap keeps insertion order, so the body is exactly "a=1&b=2".
        assertEquals("a=1&b=2", echo("POST", "application/x-www-form-urlencoded").getString("body"));
        http.post(base + "/echo", headers, form, string());
        assertEquals("a=1&b=2", echo("POST", "application/x-www-form-urlencoded").getString("body"));

        http.asynPostJson(base + "/echo", headers, "{\"k\":\"v\"}", json());
        assertEquals("{\"k\":\"v\"}", echo("POST", "application/json; charset=utf-8").getString("body"));

        // A 5-byte file in the app cache, sent as a multipart file part.
        File upload = File.createTempFile("upload", ".txt", RuntimeEnvironment.getApplication().getCacheDir());
        Files.write(upload.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        http.asynPost(base + "/echo", headers, Collections.singletonMap("a", "1"),
                Collections.singletonMap("doc", upload), json());
        JSONObject multipart = (JSONObject) reply();
        // The boundary varies, so only the prefix is checked.
        assertTrue(multipart.getString("type").startsWith("multipart/form-data; boundary="));
        String body = multipart.getString("body");
        // Each part carries its own Content-Length and ends its data with CRLF.
        assertTrue(body, body.contains("name=\"a\"\r\nContent-Length: 1\r\n\r\n1\r\n"));
        assertTrue(body, body.contains("name=\"doc\"; filename=\"" + upload.getName() + "\""));
        assertTrue(body, body.contains("Content-Type: application/octet-stream\r\nContent-Length: 5\r\n\r\nhello\r\n"));

        // This overload sends no extra headers.
        http.asynGet(base + "/gone", json());
        assertEquals("error 404", reply());
        // That answer was closed, so its connection serves the next request.
        http.asynGet(base + "/gone", json());
        assertEquals("error 404", reply());
        assertEquals(ports.get(0), ports.get(1));
        // The connection drops while the 200 body is read: a request error, not silence.
        http.asynGet(base + "/cut", json());
        // A body shorter than announced gives Http.ERROR_REQUEST, not an HTTP status code.
        assertEquals("error " + Http.ERROR_REQUEST, reply());
    }

    @Test
    public void downloadToFileWritesTheFileAndResumesFromAPartialTempFile() throws Exception {
        // The test never creates this directory; it exists only after the first download has run.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "downloads");
        File target = new File(dir, "data.bin");
        // Progress is ignored; only the start size, the final file and errors are queued.
        DownloadCallBack callBack = new DownloadCallBack() {
            @Override
            public void onDownloadStart(long fileSize) {
                replies.add("size " + fileSize);
            }

            @Override
            public void onDownloading(long downloadSize, long total) {
            }

            @Override
            public void onSuccess(File data) {
                replies.add(data);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                replies.add("error " + errorCode);
            }
        };
        // A full download with no temp file asks for "bytes=0-".
        http.asynDownloadToFile(base + "/file", target, callBack);
        // Should be the full 10000 bytes.
        assertEquals("size 10000", reply());
        assertEquals(target, reply());
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));

        // 4000 bytes left from an interrupted run: only the rest is asked for, and the file is whole.
        File temp = Http.getTempFileByUrl(base + "/file", dir);
        Files.write(temp.toPath(), Arrays.copyOf(content, 4000));
        http.asynDownloadToFile(base + "/file", target, callBack);
        // Still 10000 on resume, so the size reported is the whole file, not what is left.
        assertEquals("size 10000", reply());
        assertEquals(target, reply());
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
        // The first run asked from 0 and the resumed run from 4000, exactly where the temp file
        // ended.
        assertEquals(Arrays.asList("bytes=0-", "bytes=4000-"), ranges);

        // A server that ignores the range answers 200 with the whole file: it replaces the partial data.
        Files.write(Http.getTempFileByUrl(base + "/whole", dir).toPath(), Arrays.copyOf(content, 4000));
        // /whole ignores Range and answers 200 with the full body, so the 4000 partial bytes must
        // be discarded, not appended to.
        http.asynDownloadToFile(base + "/whole", target, callBack);
        assertEquals("size 10000", reply());
        assertEquals(target, reply());
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
    }
}
