/*
 * stubs/server: a working replacement of the app's servers, which can't be had here. It answers
 * from the data file that the run names (reservations and their key data), keeps the guest lists
 * that the app PUTs, saves uploads and mails under its folder, and runs the ActionCable channel
 * between the app and the host, whose answers stand in as plain HTTP calls. It also answers for S3,
 * path style, with the objects that the data file holds.
 *
 *   java ... stubs.server.StubServer DATA_FILE [PORT (3000)] [FOLDER (target/stub-server)]
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class StubServer extends Dispatcher implements AutoCloseable {
    private static final Pattern RESERVATION_PATH =
            Pattern.compile("/api/v1/reservations/([^/?]+)(/guest_info|/passport_photos|/recordings)?");
    private static final Pattern HOST_PATH = Pattern.compile("/host/([^/?]+)/(accept|decline|camera_off)");
    private static final Pattern PHOTO_PATH = Pattern.compile("/uploads/([^/?]+)/photo_(\\d+)");

    private final Gson gson = new Gson();
    private final JsonArray reservations;
    private final JsonObject s3Objects;
    private final File folder;
    private final Map<String, JsonArray> guestLists = new ConcurrentHashMap<>();
    private final AtomicInteger uploads = new AtomicInteger();
    private final AtomicInteger mails = new AtomicInteger();
    private final ActionCable cable = new ActionCable();
    private final MockWebServer server = new MockWebServer();

    /** port 0 takes any free port. */
    public static StubServer start(File dataFile, int port, File folder) throws IOException {
        // MockWebServer logs every request; the server prints what each one did instead.
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        StubServer stub = new StubServer(dataFile, folder);
        stub.server.setDispatcher(stub);
        stub.server.start(InetAddress.getByName("127.0.0.1"), port);
        return stub;
    }

    private StubServer(File dataFile, File folder) throws IOException {
        String data = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        JsonObject parsed = JsonParser.parseString(data).getAsJsonObject();
        reservations = parsed.getAsJsonArray("reservations");
        s3Objects = parsed.has("s3_objects") ? parsed.getAsJsonObject("s3_objects") : new JsonObject();
        this.folder = folder;
        folder.mkdirs();
    }

    /** The base address, ending in "/". */
    public String url() {
        return server.url("/").toString();
    }

    public String cableUrl() {
        return url().replaceFirst("^http", "ws") + "cable";
    }

    @Override
    public void close() throws IOException {
        cable.close();
        server.shutdown();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        try {
            if (path.equals("/cable")) {
                return new MockResponse().withWebSocketUpgrade(cable.newConnection());
            }
            if (path.equals("/mail/send") && request.getMethod().equals("POST")) {
                return mail(request);
            }
            Matcher host = HOST_PATH.matcher(path);
            if (host.matches() && request.getMethod().equals("POST")) {
                int heard = cable.broadcast(decode(host.group(1)), host.group(2));
                return json(200, "{\"subscribers\": " + heard + "}");
            }
            Matcher photo = PHOTO_PATH.matcher(path);
            if (photo.matches() && request.getMethod().equals("GET")) {
                File file = photoFile(decode(photo.group(1)), photo.group(2));
                return file.isFile() ? new MockResponse().setHeader("Content-Type", "image/jpeg")
                        .setBody(new Buffer().write(Files.readAllBytes(file.toPath())))
                        : json(404, "{\"message\": \"no such photo\"}");
            }
            if (path.equals("/api/v1/key_data")) {
                JsonObject entry = find(url.queryParameter("reservation_code"), url.queryParameter("application_id"));
                return entry != null && entry.has("key_data") ? json(200, entry.get("key_data").toString())
                        : json(404, "{\"message\": \"no key data\"}");
            }
            Matcher reservation = RESERVATION_PATH.matcher(path);
            if (reservation.matches()) {
                return reservation(request, decode(reservation.group(1)),
                        reservation.group(2) == null ? "" : reservation.group(2), url.queryParameter("application_id"));
            }
            // Only GET reaches the S3 answers, and a Range header is ignored; S3 also answers HEAD
            // requests and ranged GETs, which here get the JSON 404 or the whole object.
            if (url.pathSize() > 1 && request.getMethod().equals("GET")) {
                return s3Object(String.join("/", url.pathSegments()));
            }
            return json(404, "{\"message\": \"no such path\"}");
        } catch (IOException | RuntimeException e) {
            return json(500, "{\"message\": " + gson.toJson(String.valueOf(e)) + "}");
        }
    }

    private MockResponse reservation(RecordedRequest request, String code, String part, String applicationId) throws IOException {
        JsonObject entry = find(code, applicationId);
        if (entry == null) {
            return json(404, "{\"message\": \"reservation not found\"}");
        }
        switch (request.getMethod() + " " + part) {
            case "GET ":
                return json(200, entry.get("reservation").toString());
            case "GET /guest_info":
                return json(200, withPhotoUrls(code, guestLists.getOrDefault(code, new JsonArray())).toString());
            case "PUT /guest_info":
                JsonObject body = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
                guestLists.put(code, body.getAsJsonArray("guest_info_list"));
                System.out.println("[guest_info] " + code + ": " + body.getAsJsonArray("guest_info_list").size() + " guests");
                return new MockResponse().setResponseCode(204);
            case "POST /passport_photos":
                return upload(request, code, "photo");
            case "POST /recordings":
                return upload(request, code, "recording");
            default:
                return json(405, "{\"message\": \"method not allowed\"}");
        }
    }

    /**
     * As the real server does, each guest's list comes back with full_passport_photos: the id and
     * the address of each of its passport_photos that was uploaded here.
     */
    private JsonArray withPhotoUrls(String code, JsonArray guests) {
        JsonArray copy = guests.deepCopy();
        for (JsonElement guest : copy) {
            JsonObject info = guest.getAsJsonObject();
            JsonArray photos = new JsonArray();
            for (JsonElement id : info.has("passport_photos") ? info.getAsJsonArray("passport_photos") : new JsonArray()) {
                if (photoFile(code, id.getAsString()).isFile()) {
                    JsonObject photo = new JsonObject();
                    photo.addProperty("id", id.getAsString());
                    photo.addProperty("url", server.url("/uploads/" + code + "/photo_" + id.getAsString()).toString());
                    photos.add(photo);
                }
            }
            info.add("full_passport_photos", photos);
        }
        return copy;
    }

    private File photoFile(String code, String id) {
        return new File(folder, "uploads/" + code + "/photo_" + id);
    }

    /** GET /{bucket}/{key}: the object that the data file holds under "bucket/key", as S3 answers. */
    private MockResponse s3Object(String name) {
        if (!s3Objects.has(name)) {
            // A name that is not held always gives NoSuchKey, even for a bucket of which nothing
            // is held, where S3 answers NoSuchBucket for a bucket that does not exist.
            return new MockResponse().setResponseCode(404).setHeader("Content-Type", "application/xml")
                    .setBody("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                            + "<Error><Code>NoSuchKey</Code><Message>The specified key does not exist.</Message></Error>");
        }
        System.out.println("[s3] " + name);
        // The answer always has the type application/json and no ETag or Last-Modified, where S3
        // sends the content type stored with the object along with those headers.
        return json(200, s3Objects.get(name).toString());
    }

    /** A reservation is found by its code, and by the application when one is named. */
    private JsonObject find(String code, String applicationId) {
        for (JsonElement element : reservations) {
            JsonObject entry = element.getAsJsonObject();
            if (code.equals(entry.getAsJsonObject("reservation").get("reservation_code").getAsString())
                    && (applicationId == null || applicationId.equals(entry.get("application_id").getAsString()))) {
                return entry;
            }
        }
        return null;
    }

    /** Saves the multipart field and answers with the id it is filed under. */
    private MockResponse upload(RecordedRequest request, String code, String field) throws IOException {
        byte[] content = Multipart.field(request.getHeader("Content-Type"), request.getBody().readByteArray(), field);
        if (content == null) {
            return json(400, "{\"message\": \"no " + field + " in the upload\"}");
        }
        String id = String.valueOf(uploads.incrementAndGet());
        File file = new File(new File(folder, "uploads/" + code), field + "_" + id);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
        System.out.println("[upload] " + file);
        return json(200, "{\"id\": \"" + id + "\"}");
    }

    /** Each mail goes into a folder of its own: mail.json and its attachments, decoded. */
    private MockResponse mail(RecordedRequest request) throws IOException {
        String authorization = request.getHeader("Authorization");
        if (authorization == null || !authorization.startsWith("Bearer ") || authorization.length() == "Bearer ".length()) {
            return json(401, "{\"message\": \"no API key\"}");
        }
        String body = request.getBody().readUtf8();
        JsonObject mail = JsonParser.parseString(body).getAsJsonObject();
        File dir = new File(folder, "mails/" + mails.incrementAndGet());
        dir.mkdirs();
        Files.write(new File(dir, "mail.json").toPath(), body.getBytes(StandardCharsets.UTF_8));
        if (mail.has("attachments")) {
            for (JsonElement element : mail.getAsJsonArray("attachments")) {
                JsonObject attachment = element.getAsJsonObject();
                File file = new File(dir, new File(attachment.get("filename").getAsString()).getName());
                Files.write(file.toPath(), Base64.getDecoder().decode(attachment.get("content").getAsString()));
            }
        }
        System.out.println("[mail] \"" + mail.get("subject").getAsString() + "\" saved to " + dir);
        return new MockResponse().setResponseCode(202);
    }

    private static MockResponse json(int code, String body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body);
    }

    private static String decode(String segment) {
        return HttpUrl.parse("http://x/" + segment).pathSegments().get(0);
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: StubServer DATA_FILE [PORT] [FOLDER]");
            System.exit(2);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 3000;
        File folder = new File(args.length > 2 ? args[2] : "target/stub-server");
        StubServer stub = start(new File(args[0]), port, folder);
        System.out.println("stub server at " + stub.url() + " (ActionCable at " + stub.cableUrl() + "), files in " + folder);
    }
}
