package com.zoho.cm.standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

/**
 * Stand-in host: one local HTTPS server on 127.0.0.1:443 that answers for every outside server the
 * app calls (the sign-in, REST, analytics and maps servers). The JVM's hosts file (-Djdk.net.hosts.file)
 * maps their names here and the trust store holds this server's self-signed certificate, both made
 * by the build (pom.xml, execution standin-tls). Each request goes to the stand-in registered for
 * its Host header; a host with none gets 421. The request line is read as sent, so URLs the app
 * builds without encoding (braces, spaces) arrive as they are. One request per connection. State
 * lives in memory, per run.
 */
public final class StandInServer {

    /** A stand-in for one outside server. */
    public interface StandIn {
        void handle(Exchange exchange) throws IOException;
    }

    private final Map<String, List<StandIn>> standIns = new ConcurrentHashMap<>();
    private final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
    private SSLServerSocket socket;
    private ExecutorService workers;

    /**
     * Hands the requests for these host names to the stand-in. Several may share a host: each is
     * asked in turn until one answers; a request none answers gets 404, as an unknown path would.
     */
    public StandInServer register(StandIn standIn, String... hosts) {
        for (String host : hosts) {
            standIns.computeIfAbsent(host.toLowerCase(Locale.ROOT), h -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(standIn);
        }
        return this;
    }

    /** "host METHOD target" of each request, in order. */
    public List<String> seen() {
        synchronized (seen) {
            return new ArrayList<>(seen);
        }
    }

    public StandInServer start() throws Exception {
        char[] pass = System.getProperty("standin.storepass", "changeit").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore"))) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keys, pass);
        // Robolectric puts Conscrypt first; SunJSSE's handshake breaks behind it, so take Conscrypt then.
        Provider tls = Security.getProvider("Conscrypt") != null ? Security.getProvider("Conscrypt") : Security.getProvider("SunJSSE");
        SSLContext context = SSLContext.getInstance("TLS", tls);
        context.init(kmf.getKeyManagers(), null, null);
        // One listener per machine: a run that finds the port taken (another run's test) waits its turn.
        for (long giveUp = System.currentTimeMillis() + 300000; socket == null; ) {
            try {
                socket = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(443, 50, InetAddress.getByName("127.0.0.1"));
            } catch (java.net.BindException taken) {
                if (System.currentTimeMillis() > giveUp) {
                    throw taken;
                }
                Thread.sleep(200);
            }
        }
        workers = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in");
            t.setDaemon(true);
            return t;
        });
        final SSLServerSocket listening = socket;
        workers.execute(() -> {
            while (!listening.isClosed()) {
                try {
                    Socket client = listening.accept();
                    workers.execute(() -> serve(client));
                } catch (IOException closed) {
                    return;
                }
            }
        });
        return this;
    }

    public void stop() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
            // already closed
        }
        if (workers != null) {
            workers.shutdownNow();
        }
        socket = null;
    }

    private void serve(Socket client) {
        try (Socket s = client) {
            s.setSoTimeout(30000);
            Exchange exchange = Exchange.read(new BufferedInputStream(s.getInputStream()), s.getOutputStream());
            if (exchange == null) {
                return;
            }
            seen.add(exchange.host + " " + exchange.method + " " + exchange.target);
            List<StandIn> forHost = standIns.get(exchange.host);
            try {
                if (forHost == null) {
                    exchange.reply(421, "text/plain", "no stand-in for " + exchange.host);
                }
                for (int i = 0; forHost != null && i < forHost.size() && !exchange.replied; i++) {
                    forHost.get(i).handle(exchange);
                }
            } catch (RuntimeException | IOException e) {
                if (!exchange.replied) {
                    exchange.reply(500, "text/plain", String.valueOf(e));
                }
            }
            if (!exchange.replied) {
                exchange.reply(404, "text/plain", "not found: " + exchange.path);
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    /** One request and its answer. */
    public static final class Exchange {
        public final String method;
        /** The request target as sent: path and query, undecoded. */
        public final String target;
        public final String path;
        public final String host;
        public final Map<String, String> headers;
        public final byte[] body;
        private final OutputStream out;
        private final Map<String, String> replyHeaders = new LinkedHashMap<>();
        private boolean replied;

        private Exchange(String method, String target, Map<String, String> headers, byte[] body, OutputStream out) {
            this.method = method;
            this.target = target;
            int q = target.indexOf('?');
            this.path = q < 0 ? target : target.substring(0, q);
            String h = headers.get("host");
            this.host = h == null ? "" : h.toLowerCase(Locale.ROOT).replaceFirst(":443$", "");
            this.headers = headers;
            this.body = body;
            this.out = out;
        }

        static Exchange read(InputStream in, OutputStream out) throws IOException {
            String requestLine = line(in);
            // An empty first line ends the exchange with no reply, while HTTP/1.1 asks a server to
            // skip at least one empty line sent before the request line.
            if (requestLine == null || requestLine.isEmpty()) {
                return null;
            }
            int first = requestLine.indexOf(' ');
            int last = requestLine.lastIndexOf(" HTTP/");
            String method = requestLine.substring(0, first);
            String target = requestLine.substring(first + 1, last < 0 ? requestLine.length() : last);
            Map<String, String> headers = new LinkedHashMap<>();
            for (String header; (header = line(in)) != null && !header.isEmpty(); ) {
                int colon = header.indexOf(':');
                if (colon > 0) {
                    // Repeated header lines keep only the last value here, since each name is a
                    // single map key, whereas an HTTP server keeps every value of a repeated
                    // field.
                    headers.put(header.substring(0, colon).trim().toLowerCase(Locale.ROOT), header.substring(colon + 1).trim());
                }
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
                // Chunk extensions after ';' are dropped, and after the zero-size chunk only one
                // further line is read, so trailer fields are not parsed as an HTTP server would
                // parse them.
                for (int size; (size = Integer.parseInt(line(in).split(";")[0].trim(), 16)) > 0; ) {
                    copy(in, body, size);
                    line(in);
                }
                line(in);
            } else if (headers.containsKey("content-length")) {
                copy(in, body, Integer.parseInt(headers.get("content-length")));
            }
            return new Exchange(method, target, headers, body.toByteArray(), out);
        }

        private static String line(InputStream in) throws IOException {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            for (int c; (c = in.read()) != -1; ) {
                if (c == '\n') {
                    String s = new String(buffer.toByteArray(), StandardCharsets.UTF_8);
                    return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
                }
                buffer.write(c);
            }
            return buffer.size() == 0 ? null : new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        }

        private static void copy(InputStream in, ByteArrayOutputStream into, int count) throws IOException {
            byte[] buffer = new byte[8192];
            while (count > 0) {
                int n = in.read(buffer, 0, Math.min(buffer.length, count));
                if (n < 0) {
                    throw new IOException("body cut short");
                }
                into.write(buffer, 0, n);
                count -= n;
            }
        }

        public String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The query's parameters and, for a form-encoded body, the body's, decoded. */
        public Map<String, String> params() {
            Map<String, String> params = new LinkedHashMap<>();
            int q = target.indexOf('?');
            decode(q < 0 ? null : target.substring(q + 1), params);
            String type = header("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                decode(bodyText(), params);
            }
            return params;
        }

        private static void decode(String encoded, Map<String, String> into) {
            if (encoded == null) {
                return;
            }
            for (String pair : encoded.split("[&?]")) { // a second '?' from a caller that added one is taken as '&' 
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), decode(eq < 0 ? "" : pair.substring(eq + 1)));
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (IllegalArgumentException | IOException notEncoded) {
                return s; // sent unencoded (e.g. a bare %): taken as it is
            }
        }

        /** One part of a multipart/form-data body. */
        public static final class Part {
            public final String name, fileName;
            public final byte[] data;

            Part(String name, String fileName, byte[] data) {
                this.name = name;
                this.fileName = fileName;
                this.data = data;
            }
        }

        /** The parts of a multipart/form-data body (none for another body). */
        public List<Part> parts() {
            List<Part> parts = new ArrayList<>();
            String type = header("Content-Type");
            int b = type == null ? -1 : type.indexOf("boundary=");
            if (b < 0) {
                return parts;
            }
            byte[] delimiter = ("--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, delimiter, 0);
            while (at >= 0) {
                int start = at + delimiter.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, delimiter, headersEnd < 0 ? start : headersEnd);
                if (headersEnd < 0 || next < 0) {
                    break;
                }
                String head = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
                int end = next - 2 >= headersEnd + 4 ? next - 2 : next; // the CRLF before the delimiter
                parts.add(new Part(attribute(head, "name"), attribute(head, "filename"),
                        java.util.Arrays.copyOfRange(body, headersEnd + 4, end)));
                at = next;
            }
            return parts;
        }

        private static String attribute(String head, String name) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] data, byte[] what, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
                for (int j = 0; j < what.length; j++) {
                    if (data[i + j] != what[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        public Exchange header(String name, String value) {
            replyHeaders.put(name, value);
            return this;
        }

        public void reply(int code, String contentType, String body) throws IOException {
            reply(code, contentType, body.getBytes(StandardCharsets.UTF_8));
        }

        public void reply(int code, String contentType, byte[] body) throws IOException {
            replied = true;
            // no reason phrase: the app tells a refusal by the status alone (Retrofit's "HTTP 400")
            StringBuilder head = new StringBuilder("HTTP/1.1 ").append(code).append(" \r\n");
            head.append("Content-Type: ").append(contentType).append("\r\n");
            head.append("Content-Length: ").append(body.length).append("\r\n");
            head.append("Connection: close\r\n");
            for (Map.Entry<String, String> h : replyHeaders.entrySet()) {
                head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
            }
            out.write(head.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
            out.write(body);
            out.flush();
        }
    }
}
