/*
 * Stand-in for the publisher's web service, written from the app's callers (the requests they
 * make and the reply formats they read), not from the real service. Plain JDK: HttpServer, DOM.
 *
 * Serves, from a sample library folder (library.properties, books/<id>/..., covers/<id>.png):
 *   GET  /discovery                         service addresses built from the Host header (JSON)
 *   POST /Services/PublicAPI.asmx           SOAP 1.1: GetUserDisplayInfo, GetSeries, GetBooks
 *   POST /Services/NativeClientAPI.asmx     SOAP 1.1: GetBook, GetReaderTicket
 *   GET  /site/__path-to-id?url=<address>   address lookup (JSON)
 *   GET  /pages/<id>/<path>                 page-server files (password / ticket protection,
 *                                           If-Modified-Since, Range: bytes=N-)
 *   GET  /covers/<id>.png                   covers, never protected
 * The data file is re-read on every request, so a test can edit a copy of the folder.
 *
 * Start in-process: new StandInServer(port, dataDir).start(); standalone: main(port, dataDir).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public final class StandInServer {

    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final DateTimeFormatter HTTP_DATE =
            DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", java.util.Locale.US).withZone(ZoneOffset.UTC);
    private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final List<String> PUBLIC_OPS = List.of("GetUserDisplayInfo", "GetSeries", "GetBooks");
    private static final List<String> NATIVE_OPS = List.of("GetBook", "GetReaderTicket");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-\\s*");
    private static final String TICKET_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private final int requestedPort;
    private final Path dataDir;
    private final Set<String> tickets = ConcurrentHashMap.newKeySet();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private ExecutorService executor;

    public StandInServer(int port, Path dataDir) {
        this.requestedPort = port;
        this.dataDir = dataDir;
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        if (executor != null) executor.shutdownNow();
        server = null;
        executor = null;
    }

    public synchronized int getPort() {
        return server != null ? server.getAddress().getPort() : requestedPort;
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: StandInServer <port> <dataDir>");
            System.exit(2);
        }
        StandInServer s = new StandInServer(Integer.parseInt(args[0]), Paths.get(args[1]));
        s.start();
        System.out.println("Stand-in server on http://127.0.0.1:" + s.getPort() + "/ serving " + args[1]);
    }

    // ---------------------------------------------------------------------------------- routing

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            Properties d = load();
            if (path.startsWith("/Services/") && path.endsWith(".asmx")) {
                soap(ex, path, d);
            } else if (path.equals("/discovery")) {
                String h = "http://" + host(ex) + "/";
                send(ex, 200, "application/json; charset=utf-8", "{\"PublicAPI\":\"" + h + "Services/PublicAPI.asmx\","
                        + "\"NativeClientAPI\":\"" + h + "Services/NativeClientAPI.asmx\",\"Site\":\"" + h
                        + "site/\",\"PageServer\":\"" + h + "pages/\"}");
            } else if (path.equals("/site/__path-to-id")) {
                lookup(ex, d);
            } else if (path.startsWith("/pages/")) {
                pages(ex, path.substring("/pages/".length()), d);
            } else if (path.startsWith("/covers/") && path.endsWith(".png")) {
                String id = path.substring("/covers/".length(), path.length() - 4);
                if (!isBook(d, id)) notFound(ex);
                else serveFile(ex, dataDir.resolve("covers").resolve(id + ".png"), seconds(prop(d, "book." + id + ".Created")));
            } else {
                notFound(ex);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain; charset=utf-8", "Internal error: " + e + "\n");
            } catch (IOException ignored) {
                // the client went away
            }
        } finally {
            ex.close();
        }
    }

    private Properties load() throws IOException {
        Properties p = new Properties();
        try (Reader r = Files.newBufferedReader(dataDir.resolve("library.properties"), StandardCharsets.UTF_8)) {
            p.load(r);
        }
        return p;
    }

    private String host(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Host");
        return h == null || h.isBlank() ? "127.0.0.1:" + getPort() : h.trim();
    }

    // ------------------------------------------------------------------------------ plain HTTP

    /** Address lookup: everything after the first "url=" of the raw query; ".../<bookId>[/]". */
    private void lookup(HttpExchange ex, Properties d) throws IOException {
        String q = ex.getRequestURI().getRawQuery();
        int i = q == null ? -1 : q.indexOf("url=");
        String id = null;
        if (i >= 0) {
            String address = q.substring(i + 4).replaceAll("(%0[aAdD]|%20|\\s)+$", "");
            if (address.endsWith("/")) address = address.substring(0, address.length() - 1);
            int slash = address.lastIndexOf('/');
            if (slash >= 0) id = address.substring(slash + 1);
        }
        send(ex, 200, "application/json; charset=utf-8", isBook(d, id)
                ? "{\"Success\": true, \"Book\": \"" + id + "\"}" : "{\"Success\": false}");
    }

    private void pages(HttpExchange ex, String rest, Properties d) throws IOException {
        int slash = rest.indexOf('/');
        String id = slash < 0 ? rest : rest.substring(0, slash);
        String rel = slash < 0 ? "" : rest.substring(slash + 1);
        if (!isBook(d, id) || !(rel.startsWith("mobile/") || rel.startsWith("flash/") || rel.startsWith("common/"))) {
            notFound(ex);
            return;
        }
        String sharing = prop(d, "book." + id + ".Sharing");
        String password = prop(d, "book." + id + ".Password");
        String given;
        if ("Password".equals(sharing)) {
            given = queryValue(ex, "password");
            if (given == null || password == null || !given.equals(encodePassword(password))) {
                send(ex, 403, "text/plain; charset=utf-8", "Password required\n");
                return;
            }
        } else if ("Subscribed".equals(sharing)) {
            given = queryValue(ex, "loginTicket");
            if (given == null || !tickets.contains(given)) {
                send(ex, 403, "text/plain; charset=utf-8", "Login ticket required\n");
                return;
            }
        }
        String date = prop(d, "book." + id + ".date." + rel);
        serveFile(ex, dataDir.resolve("books").resolve(id).resolve(rel),
                seconds(date != null ? date : prop(d, "book." + id + ".Created")));
    }

    /** A query parameter's value, without trailing whitespace or %0A, percent-decoded. */
    private static String queryValue(HttpExchange ex, String name) {
        String q = ex.getRequestURI().getRawQuery();
        if (q == null) return null;
        for (String part : q.split("&")) {
            if (!part.startsWith(name + "=")) continue;
            String v = part.substring(name.length() + 1).replaceAll("(%0[aAdD]|%20|\\s)+$", "");
            try {
                return URLDecoder.decode(v, StandardCharsets.UTF_8).strip();
            } catch (IllegalArgumentException e) {
                return v;
            }
        }
        return null;
    }

    /** The app's PasswordEncoder: URL-safe Base64 of MD5(UTF-8), '+' to '*', '=' to '-'. */
    static String encodePassword(String password) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8));
            return Base64.getUrlEncoder().encodeToString(md5).replace('+', '*').replace('=', '-');
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void serveFile(HttpExchange ex, Path file, long lastModified) throws IOException {
        if (!Files.isRegularFile(file)) {
            notFound(ex);
            return;
        }
        ex.getResponseHeaders().set("Last-Modified", HTTP_DATE.format(java.time.Instant.ofEpochSecond(lastModified)));
        String ims = ex.getRequestHeaders().getFirst("If-Modified-Since");
        if (ims != null) {
            try {
                if (lastModified <= ZonedDateTime.parse(ims.trim(), DateTimeFormatter.RFC_1123_DATE_TIME).toEpochSecond()) {
                    ex.sendResponseHeaders(304, -1);
                    return;
                }
            } catch (RuntimeException e) {
                // unparseable date: answer with the file
            }
        }
        byte[] body = Files.readAllBytes(file);
        String name = file.getFileName().toString();
        String type = name.endsWith(".png") ? "image/png"
                : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                : name.endsWith(".js") || name.endsWith(".xml") || name.endsWith(".txt") ? "text/plain; charset=utf-8"
                : "application/octet-stream";
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m != null && m.matches()) {
            long from = Long.parseLong(m.group(1));
            if (from >= body.length) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
                send(ex, 416, "text/plain; charset=utf-8", "Range not satisfiable\n");
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
            send(ex, 206, type, Arrays.copyOfRange(body, (int) from, body.length));
            return;
        }
        send(ex, 200, type, body);
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain; charset=utf-8", "Not found\n");
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    // ------------------------------------------------------------------------------------ SOAP

    private void soap(HttpExchange ex, String path, Properties d) throws IOException {
        Element op;
        try (InputStream in = ex.getRequestBody()) {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            javax.xml.parsers.DocumentBuilder b = f.newDocumentBuilder();
            b.setErrorHandler(new org.xml.sax.helpers.DefaultHandler()); // no console noise
            Element body = child(b.parse(in).getDocumentElement(), "Body");
            op = body == null ? null : firstChild(body);
        } catch (Exception e) {
            op = null;
        }
        if (op == null) {
            fault(ex, "Client", "Malformed SOAP request");
            return;
        }
        String name = op.getLocalName();
        List<String> ops = path.endsWith("/PublicAPI.asmx") ? PUBLIC_OPS
                : path.endsWith("/NativeClientAPI.asmx") ? NATIVE_OPS : List.of();
        if (!ops.contains(name)) {
            fault(ex, "Client", "Unknown operation " + name + " on " + path);
            return;
        }
        Element req = firstChild(op);
        StringBuilder r = new StringBuilder();
        switch (name) {
            case "GetUserDisplayInfo": userDisplayInfo(r, d, text(req, "Identity", "Id")); break;
            case "GetSeries": series(r, d, text(req, "Identity", "Id"), req); break;
            case "GetBooks": books(r, d, ex, text(req, "Identity", "Id"), text(req, "Parent"), req); break;
            case "GetBook": book(r, d, ex, text(req, "Id")); break;
            default: ticket(r, d, text(req, "Email"), text(req, "Password")); break;
        }
        String ns = op.getNamespaceURI();
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_ENV + "\">"
                + "<soap:Body><" + name + "Response" + (ns == null || ns.isEmpty() ? "" : " xmlns=\"" + esc(ns) + "\"")
                + "><" + name + "Result>" + r + "</" + name + "Result></" + name + "Response></soap:Body></soap:Envelope>";
        send(ex, 200, "text/xml; charset=utf-8", xml);
    }

    private static void fault(HttpExchange ex, String code, String text) throws IOException {
        send(ex, 500, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\""
                + SOAP_ENV + "\"><soap:Body><soap:Fault><faultcode>soap:" + code + "</faultcode><faultstring>"
                + esc(text) + "</faultstring></soap:Fault></soap:Body></soap:Envelope>");
    }

    private void userDisplayInfo(StringBuilder r, Properties d, String user) {
        if (!isUser(d, user)) {
            fail(r, "ObjectNotFound", "No user " + user);
            return;
        }
        r.append("<Success>true</Success>");
        for (String key : List.of("DisplayName", "CompanyName", "WebSite", "CompanyDescription", "AllPublicationsCaption"))
            el(r, key, prop(d, "user." + user + "." + key));
        r.append("<Errors/>");
    }

    private void series(StringBuilder r, Properties d, String user, Element req) {
        if (!isUser(d, user)) {
            fail(r, "PermissionDeniedForAccountType", "No user " + user);
            r.append("<Series/>");
            return;
        }
        r.append("<Success>true</Success><Series>");
        for (String s : window(words(prop(d, "user." + user + ".series")), req)) {
            r.append("<PublicSeriesInfo>");
            el(r, "UrlId", s);
            el(r, "UrlName", s);
            el(r, "Name", prop(d, "series." + s + ".Name"));
            el(r, "Sharing", prop(d, "series." + s + ".Sharing"));
            el(r, "BookCount", words(prop(d, "series." + s + ".books")).size());
            r.append("<Success>true</Success><Errors/></PublicSeriesInfo>");
        }
        r.append("</Series><Errors/>");
    }

    /** Parent absent: books of all the user's Public series; else the books of that series. */
    private void books(StringBuilder r, Properties d, HttpExchange ex, String user, String parent, Element req) {
        Set<String> ids = new LinkedHashSet<>();
        List<String> userSeries = isUser(d, user) ? words(prop(d, "user." + user + ".series")) : List.of();
        for (String s : userSeries) {
            if (parent == null ? "Public".equals(prop(d, "series." + s + ".Sharing")) : s.equals(parent))
                ids.addAll(words(prop(d, "series." + s + ".books")));
        }
        r.append("<Success>true</Success><Total>").append(ids.size()).append("</Total><Books>");
        for (String id : window(new ArrayList<>(ids), req)) {
            r.append("<PublicBookInfo>");
            el(r, "UrlId", id);
            el(r, "UrlName", id);
            el(r, "Name", prop(d, "book." + id + ".Name"));
            el(r, "Description", prop(d, "book." + id + ".Description"));
            el(r, "CreationDate", prop(d, "book." + id + ".Created"));
            el(r, "ModificationDate", prop(d, "book." + id + ".Modified"));
            el(r, "OwnerId", prop(d, "book." + id + ".OwnerId"));
            el(r, "Sharing", prop(d, "book." + id + ".Sharing"));
            r.append("<Success>true</Success><Errors/><ThumbnailInfos><ThumbnailPictureInfo>");
            el(r, "Url", coverUrl(ex, id));
            int[] size = pngSize(dataDir.resolve("covers").resolve(id + ".png"));
            el(r, "Width", size[0]);
            el(r, "Height", size[1]);
            r.append("</ThumbnailPictureInfo></ThumbnailInfos></PublicBookInfo>");
        }
        r.append("</Books><Errors/>");
    }

    private void book(StringBuilder r, Properties d, HttpExchange ex, String id) {
        if (!isBook(d, id)) {
            fail(r, "ObjectNotFound", "No book " + id);
            r.append("<Books/>");
            return;
        }
        r.append("<Success>true</Success><Books><Book>");
        el(r, "Id", id);
        for (String key : List.of("Name", "Description", "Url"))
            el(r, key, prop(d, "book." + id + "." + key));
        el(r, "ThumbnailUrl", coverUrl(ex, id));
        for (String key : List.of("OwnerId", "Created", "Modified", "Sharing", "DataVersion", "MetadataVersion"))
            el(r, key, prop(d, "book." + id + "." + key));
        r.append("</Book></Books><Errors/>");
    }

    private void ticket(StringBuilder r, Properties d, String email, String password) {
        for (String reader : words(prop(d, "readers"))) {
            if (email != null && password != null && reader.equalsIgnoreCase(email)
                    && password.equals(prop(d, "reader." + reader + ".Password"))) {
                StringBuilder t = new StringBuilder();
                for (int i = 0; i < 32; i++) t.append(TICKET_CHARS.charAt(random.nextInt(TICKET_CHARS.length())));
                tickets.add(t.toString());
                r.append("<Success>true</Success>");
                el(r, "Ticket", t);
                r.append("<Errors/>");
                return;
            }
        }
        fail(r, "AuthenticationFailed", "Wrong e-mail or password");
    }

    private static void fail(StringBuilder r, String knownError, String text) {
        r.append("<Success>false</Success><Errors><ErrorInfo>");
        el(r, "KnownError", knownError);
        el(r, "CustomErrorText", text);
        r.append("</ErrorInfo></Errors>");
    }

    // --------------------------------------------------------------------------------- helpers

    private static String prop(Properties d, String key) {
        String v = d.getProperty(key);
        return v == null || v.isBlank() ? null : v.trim();
    }

    private static List<String> words(String s) {
        return s == null ? List.of() : Arrays.asList(s.trim().split("\\s+"));
    }

    private static boolean isUser(Properties d, String id) {
        return id != null && words(prop(d, "users")).contains(id);
    }

    private static boolean isBook(Properties d, String id) {
        return id != null && !id.isEmpty() && prop(d, "book." + id + ".Name") != null;
    }

    private String coverUrl(HttpExchange ex, String id) {
        return "http://" + host(ex) + "/covers/" + id + ".png";
    }

    /** Items Offset .. Offset+Count-1 of the request (all when absent). */
    private static List<String> window(List<String> all, Element req) {
        long offset = number(text(req, "Offset"), 0), count = number(text(req, "Count"), Integer.MAX_VALUE);
        int from = (int) Math.min(Math.max(offset, 0), all.size());
        int to = (int) Math.min(from + Math.max(count, 0), all.size());
        return all.subList(from, to);
    }

    private static long number(String s, long fallback) {
        try {
            return s == null ? fallback : Long.parseLong(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Epoch seconds of a data date (default zone); 0 when absent or unreadable. */
    private static long seconds(String date) {
        try {
            return LocalDateTime.parse(date, DATE).atZone(ZoneId.systemDefault()).toEpochSecond();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Width and height from a PNG header, {0, 0} when unreadable. */
    private static int[] pngSize(Path png) {
        try (InputStream in = Files.newInputStream(png)) {
            byte[] h = in.readNBytes(24);
            if (h.length < 24) return new int[] {0, 0};
            java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(h);
            return new int[] {b.getInt(16), b.getInt(20)};
        } catch (IOException e) {
            return new int[] {0, 0};
        }
    }

    /** Appends {@code <name>value</name>}; nothing for null or blank (ksoap2 cannot take ""). */
    private static void el(StringBuilder r, String name, Object value) {
        String s = value == null ? "" : value.toString().trim();
        if (!s.isEmpty()) r.append('<').append(name).append('>').append(esc(s)).append("</").append(name).append('>');
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static boolean isNil(Element e) {
        NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Node a = attrs.item(i);
            String local = a.getLocalName() != null ? a.getLocalName() : a.getNodeName();
            if ((local.equals("null") || local.equals("nil")) && a.getNodeValue().trim().equalsIgnoreCase("true"))
                return true;
        }
        return false;
    }

    private static Element firstChild(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element) return (Element) n;
        return null;
    }

    /** First child element with this local name that is not i:null. */
    private static Element child(Element parent, String localName) {
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && localName.equals(n.getLocalName()) && !isNil((Element) n))
                return (Element) n;
        }
        return null;
    }

    /** Trimmed text at a path of local names below parent; null when absent, nil or empty. */
    private static String text(Element parent, String... path) {
        Element e = parent;
        for (String p : path) e = child(e, p);
        String s = e == null ? null : e.getTextContent().trim();
        return s == null || s.isEmpty() ? null : s;
    }
}
