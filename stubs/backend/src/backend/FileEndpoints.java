// Stand-in for the app's server (not available): serves the content attachments that the download job fetches, seeded from stubs/backend/files/.
package backend;

import com.google.gson.JsonObject;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

final class FileEndpoints {

    private FileEndpoints() {
    }

    static void addTo(Router r) {
        // Attachment links are plain URLs: the download opens them without the app's headers.
        r.add("GET", "files/{name}", Router.Auth.NONE, FileEndpoints::file);
    }

    /** The file's bytes with their length, so the client can show progress; 404 for other names. */
    private static JsonObject file(Router.Call call) throws Exception {
        Path dir = Paths.get(System.getProperty("backend.files", "stubs/backend/files")).toAbsolutePath().normalize();
        Path file = dir.resolve(call.param("name")).normalize();
        if (!file.getParent().equals(dir) || !Files.isRegularFile(file)) {
            throw new Router.Fail(404, "No such file");
        }
        byte[] bytes = Files.readAllBytes(file);
        call.exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        call.exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = call.exchange.getResponseBody()) {
            os.write(bytes);
        }
        // Answered here; no JSON body follows.
        return null;
    }
}
