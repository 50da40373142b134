/*
 * Stand-in for the image-upload service (the Retrofit APIInterface, base URL from the setting
 * KEY_URL_UPLOAD), which can't be had here. Own code, written from the app's callers (see
 * SERVER-SPEC.md section 9): an in-memory server on this machine that takes the multipart part "file"
 * of POST /upload/UploadFileServlet, keeps it, answers {"data":["<url of the file>"],"error":null}
 * and serves the file back at that URL.
 *
 * Run: java ... com.norrevik.stubs.UploadServer [port]
 */
package com.norrevik.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UploadServer {
    /** A stored file: its bytes and the type it is served with. */
    static class StoredFile {
        byte[] bytes;
        String type;
    }

    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final HttpServer server;
    private final Map<String, StoredFile> files = new LinkedHashMap<>();
    private long nextFile = 1;

    public UploadServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public UploadServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL the app takes (KEY_URL_UPLOAD), ending in "/" as Retrofit wants. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 5008;
        UploadServer s = new UploadServer(port).start();
        System.out.println("Upload stand-in listening on " + s.url());
    }

    /** The bytes stored at this URL (as answered to an upload), or null. */
    public synchronized byte[] file(String url) {
        StoredFile f = files.get(url.substring(url.indexOf("/upload/")));
        return f == null ? null : f.bytes;
    }

    // ---------------------------------------------------------------- transport

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        byte[] out;
        String type = "application/json; charset=utf-8";
        int status = 200;
        synchronized (this) {
            StoredFile f = files.get(path);
            if ("POST".equals(ex.getRequestMethod()) && path.endsWith("/upload/UploadFileServlet")) {
                String answer = upload(ex.getRequestHeaders().getFirst("Content-Type"), body);
                status = answer == null ? 400 : 200;
                out = (answer == null ? answer(null, "no file part") : answer).getBytes(StandardCharsets.UTF_8);
            } else if ("GET".equals(ex.getRequestMethod()) && f != null) {
                out = f.bytes;
                type = f.type;
            } else {
                status = 404;
                out = answer(null, "not found").getBytes(StandardCharsets.UTF_8);
            }
        }
        ex.getResponseHeaders().add("Content-Type", type);
        ex.getResponseHeaders().add("Cache-Control", "no-store");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The DmUploadData answer: data holds the URL, or error a code and message. */
    private static String answer(String url, String error) {
        JsonObject o = new JsonObject();
        if (url != null) {
            JsonArray data = new JsonArray();
            data.add(url);
            o.add("data", data);
            o.add("error", JsonNull.INSTANCE);
        } else {
            JsonObject e = new JsonObject();
            e.addProperty("code", 400);
            e.addProperty("message", error);
            o.add("data", JsonNull.INSTANCE);
            o.add("error", e);
        }
        return o.toString();
    }

    /** Keeps the multipart part named "file"; null when the body holds none. */
    private String upload(String contentType, byte[] body) {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        String boundary = "--" + contentType.substring(b + "boundary=".length()).split(";")[0].replace("\"", "");
        // ISO-8859-1 keeps one char per byte, so the file's bytes come back unchanged
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : raw.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0 || !part.substring(0, split).contains("name=\"file\"")) {
                continue;
            }
            Matcher m = FILE_NAME.matcher(part.substring(0, split));
            String name = m.find() ? m.group(1) : "file";
            StoredFile f = new StoredFile();
            f.bytes = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            String guessed = URLConnection.guessContentTypeFromName(name);
            f.type = guessed != null ? guessed : "application/octet-stream";
            String path = "/upload/files/" + nextFile++ + "/" + URLEncoder.encode(name, StandardCharsets.UTF_8);
            files.put(path, f);
            return answer(url() + path.substring(1), null);
        }
        return null;
    }
}
