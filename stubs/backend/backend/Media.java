/*
 * A stand-in for the app's REST backend, written for this project: serves the files under
 * stubs/backend/media at https://media.fitness-app.example/ (Constant.URL_IMG), S3 paths under
 * /s3/ (AwsConstants.getBaseUrl()), with byte ranges for the players.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Media {

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    private Media() {
    }

    static void serve(HttpExchange ex, Path root) throws IOException {
        try (ex) {
            Path file = root.resolve(ex.getRequestURI().getPath().replaceFirst("^/+", "")).normalize();
            boolean get = "GET".equals(ex.getRequestMethod());
            if (!file.startsWith(root.normalize()) || !Files.isRegularFile(file)
                    || !(get || "HEAD".equals(ex.getRequestMethod()))) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            byte[] all = Files.readAllBytes(file);
            int from = 0;
            int to = all.length - 1;
            int status = 200;
            String range = ex.getRequestHeaders().getFirst("Range");
            Matcher m = range == null ? null : RANGE.matcher(range.trim());
            if (m != null && m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
                if (m.group(1).isEmpty()) {
                    from = Math.max(0, all.length - Integer.parseInt(m.group(2)));
                } else {
                    from = Integer.parseInt(m.group(1));
                    if (!m.group(2).isEmpty()) {
                        to = Math.min(to, Integer.parseInt(m.group(2)));
                    }
                }
                if (from > to) {
                    ex.getResponseHeaders().set("Content-Range", "bytes */" + all.length);
                    ex.sendResponseHeaders(416, -1);
                    return;
                }
                status = 206;
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
            }
            ex.getResponseHeaders().set("Content-Type", type(file.getFileName().toString()));
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            int length = to - from + 1;
            ex.sendResponseHeaders(status, get ? length : -1);
            if (get) {
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(all, from, length);
                }
            }
        }
    }

    private static String type(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) {
            return "image/png";
        } else if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (n.endsWith(".mp3")) {
            return "audio/mpeg";
        } else if (n.endsWith(".mp4")) {
            return "video/mp4";
        } else if (n.endsWith(".html")) {
            return "text/html; charset=utf-8";
        }
        return "application/octet-stream";
    }
}
