/*
 * Answers geocoding, reverse-geocoding and tile requests from the bundled gazetteer alone: the
 * constructor loads the places and links each one to its parent by id, and handle sends
 * /rt_support requests to reverse when lat and lon come without q and to geocode otherwise. Tile
 * paths get a cached one-colour image, so no answer reflects real map data or real tile rendering.
 */
package com.zoho.cm.standin;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the maps server (geocoding and map tiles); not a rebuild of it. Geocoding looks the
 * query up in a small gazetteer that ships beside this file (gazetteer.tsv: places with a centre,
 * a rough boundary, their parent and postal codes), matching the query token by token, and
 * answers with a one-line JSON array of places (lat, lon as strings, display_name, address, and the
 * boundary as a GeoJSON Polygon whose numbers all carry a decimal point when polygon_geojson is
 * asked); an address it doesn't know gets []. Tiles are not rendered: each is a plain 256 px PNG,
 * one colour for land (a tile whose centre lies within a gazetteer place) and one for sea.
 */
public final class MapsStandIn implements StandInServer.StandIn {

    public static final String[] HOSTS = {"maps.zoho.com", "maps." + AccountsStandIn.BASE_DOMAIN};
    private static final List<String> KEYS = Arrays.asList("q", "limit", "polygon_geojson", "filter", "lat", "lon", "street", "city",
            "state", "country", "postalcode", "id");
    private static final String[] STRUCTURED = {"street", "city", "state", "country", "postalcode"};
    private static final Pattern TILE = Pattern.compile("/([^/]+)/(\\d+)/(\\d+)/(\\d+)\\.png");
    private static final int LAND = 0xd8e4c4, SEA = 0xa8cce8;

    /** One gazetteer place. */
    static final class Place {
        final String id, kind, lat, lon;
        final List<List<String>> names = new ArrayList<>(); // each name's tokens
        final String displayName;
        final List<String> postcodes;
        final double[][] ring; // {lon, lat}
        Place parent;

        Place(String[] f) {
            id = f[0];
            kind = f[1];
            for (String name : f[2].split("\\|")) {
                names.add(tokens(name));
            }
            displayName = f[2].split("\\|")[0];
            postcodes = f[4].isEmpty() ? Collections.<String>emptyList() : Arrays.asList(f[4].split(" "));
            lat = f[5];
            lon = f[6];
            String[] points = f[7].split(" ");
            ring = new double[points.length][];
            for (int i = 0; i < points.length; i++) {
                String[] xy = points[i].split(",");
                ring[i] = new double[] {Double.parseDouble(xy[0]), Double.parseDouble(xy[1])};
            }
        }

        int depth() {
            return parent == null ? 0 : parent.depth() + 1;
        }

        /** Whether the place or one of its parents takes in every token of this part of the query. */
        boolean explains(List<String> part) {
            if (part.isEmpty()) {
                return true;
            }
            Set<String> known = new HashSet<>();
            List<String> codes = new ArrayList<>();
            for (Place p = this; p != null; p = p.parent) {
                for (List<String> name : p.names) {
                    known.addAll(name);
                }
                codes.addAll(p.postcodes);
            }
            for (String token : part) {
                if (!known.contains(token) && !isCode(token, codes)) {
                    return false;
                }
            }
            return true;
        }

        /** Whether the token is a postal code of one of these forms ("600xxx": x is any digit). */
        static boolean isCode(String token, List<String> codes) {
            for (String code : codes) {
                if (token.matches("\\d+") && token.length() == code.length() && token.startsWith(code.replace("x", ""))) {
                    return true;
                }
            }
            return false;
        }

        boolean contains(double x, double y) {
            boolean in = false;
            for (int i = 0, j = ring.length - 1; i < ring.length; j = i++) {
                if ((ring[i][1] > y) != (ring[j][1] > y)
                        && x < (ring[j][0] - ring[i][0]) * (y - ring[i][1]) / (ring[j][1] - ring[i][1]) + ring[i][0]) {
                    in = !in;
                }
            }
            return in;
        }
    }

    private final List<Place> places = new ArrayList<>();
    private final Map<Integer, byte[]> tiles = new LinkedHashMap<>();

    public MapsStandIn() {
        Map<String, Place> byId = new LinkedHashMap<>();
        Map<Place, String> parents = new LinkedHashMap<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                MapsStandIn.class.getResourceAsStream("gazetteer.tsv"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\t", -1);
                Place place = new Place(f);
                byId.put(place.id, place);
                parents.put(place, f[3]);
            }
        } catch (IOException e) {
            throw new IllegalStateException("gazetteer.tsv", e);
        }
        for (Map.Entry<Place, String> p : parents.entrySet()) {
            p.getKey().parent = byId.get(p.getValue());
        }
        places.addAll(byId.values());
    }

    @Override
    public void handle(StandInServer.Exchange exchange) throws IOException {
        Matcher tile = TILE.matcher(exchange.path);
        try {
            if (exchange.path.equals("/rt_support") && exchange.params().containsKey("params")) {
                Map<String, String> query = query(exchange.params().get("params"));
                String places = query.containsKey("lat") && query.containsKey("lon") && !query.containsKey("q")
                        ? reverse(query) : geocode(query);
                exchange.reply(200, "application/json", places);
            } else if (tile.matches()) {
                tile(exchange, Integer.parseInt(tile.group(2)), Integer.parseInt(tile.group(3)), Integer.parseInt(tile.group(4)));
            }
        } catch (JSONException | NumberFormatException e) {
            exchange.reply(400, "application/json", "[]");
        }
    }

    /** The params object: JSON, or the relaxed form the library writes ({q:New York,limit:1}). */
    static Map<String, String> query(String params) throws JSONException {
        Map<String, String> query = new LinkedHashMap<>();
        String text = params.trim();
        if (text.startsWith("{\"")) {
            JSONObject json = new JSONObject(text);
            for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                query.put(key, json.getString(key));
            }
            return query;
        }
        text = text.replaceAll("^\\{|\\}$", "");
        for (String pair : text.split(",(?=(" + String.join("|", KEYS) + "):)")) {
            int colon = pair.indexOf(':');
            if (colon > 0) {
                query.put(pair.substring(0, colon).trim(), pair.substring(colon + 1).trim());
            }
        }
        return query;
    }

    /**
     * The places the query names, best first. A place is a candidate when one of its names or postal
     * codes stands in the query; it matches when it (with its parents and postal codes) takes in every part of the
     * query but the street (structured), or the first part when that holds a house number (free
     * text). More parts taken in, then a smaller place, rank first.
     */
    private String geocode(Map<String, String> query) {
        List<List<String>> parts = new ArrayList<>();
        boolean firstMayStay;
        if (query.containsKey("q")) {
            for (String part : query.get("q").split(",")) {
                parts.add(tokens(part));
            }
            firstMayStay = parts.size() > 1 && String.join(" ", parts.get(0)).matches(".*\\d.*");
        } else {
            for (String key : STRUCTURED) {
                parts.add(tokens(query.containsKey(key) ? query.get(key) : ""));
            }
            firstMayStay = true;
        }
        Set<String> all = new HashSet<>();
        for (List<String> part : parts) {
            all.addAll(part);
        }
        List<Place> found = new ArrayList<>();
        final Map<Place, Integer> score = new LinkedHashMap<>();
        for (Place place : places) {
            boolean named = false;
            for (List<String> name : place.names) {
                named |= all.containsAll(name);
            }
            for (String token : all) {
                named |= Place.isCode(token, place.postcodes);
            }
            int explained = 0;
            boolean matches = named;
            for (int i = 0; i < parts.size() && matches; i++) {
                if (place.explains(parts.get(i))) {
                    explained += parts.get(i).isEmpty() ? 0 : 1;
                } else {
                    matches = i == 0 && firstMayStay;
                }
            }
            if (matches) {
                found.add(place);
                score.put(place, explained * 10 + place.depth());
            }
        }
        Collections.sort(found, (a, b) -> score.get(b) - score.get(a));
        int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : 10;
        boolean polygon = "1".equals(query.get("polygon_geojson"));
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < found.size() && i < limit; i++) {
            json.append(i == 0 ? "" : ",").append(place(found.get(i), polygon));
        }
        return json.append("]").toString();
    }

    /** The smallest place whose boundary holds the point, or none. */
    private String reverse(Map<String, String> query) {
        double lat = Double.parseDouble(query.get("lat"));
        double lon = Double.parseDouble(query.get("lon"));
        Place best = null;
        for (Place place : places) {
            if (place.contains(lon, lat) && (best == null || place.depth() > best.depth())) {
                best = place;
            }
        }
        return best == null ? "[]" : "[" + place(best, false) + "]";
    }

    private static String place(Place place, boolean polygon) {
        StringBuilder name = new StringBuilder();
        StringBuilder address = new StringBuilder("{");
        for (Place p = place; p != null; p = p.parent) {
            name.append(p == place ? "" : ", ").append(p.displayName);
            address.append(p == place ? "" : ",").append(JSONObject.quote(p.kind)).append(':').append(JSONObject.quote(p.displayName));
        }
        StringBuilder json = new StringBuilder("{\"place_id\":").append(JSONObject.quote(place.id))
                .append(",\"lat\":").append(JSONObject.quote(place.lat)).append(",\"lon\":").append(JSONObject.quote(place.lon))
                .append(",\"display_name\":").append(JSONObject.quote(name.toString()))
                .append(",\"type\":").append(JSONObject.quote(place.kind)).append(",\"address\":").append(address).append('}');
        if (polygon) {
            json.append(",\"geojson\":{\"type\":\"Polygon\",\"coordinates\":[[");
            for (int i = 0; i < place.ring.length; i++) {
                // Double.toString always writes a decimal point, which the boundary parser needs
                json.append(i == 0 ? "[" : ",[").append(Double.toString(place.ring[i][0])).append(',')
                        .append(Double.toString(place.ring[i][1])).append(']');
            }
            json.append("]]}");
        }
        return json.append('}').toString();
    }

    private void tile(StandInServer.Exchange exchange, int z, int x, int y) throws IOException {
        long n = 1L << z;
        if (z > 22 || x >= n || y >= n) {
            exchange.reply(404, "text/plain", "no such tile");
            return;
        }
        double lon = (x + 0.5) / n * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * (y + 0.5) / n))));
        int colour = SEA;
        for (Place place : places) {
            colour = place.contains(lon, lat) ? LAND : colour;
        }
        byte[] png;
        synchronized (tiles) {
            png = tiles.get(colour);
            if (png == null) {
                png = png(256, colour);
                tiles.put(colour, png);
            }
        }
        exchange.reply(200, "image/png", png);
    }

    /** A square PNG of one RGB colour. */
    private static byte[] png(int size, int rgb) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflate = new DeflaterOutputStream(pixels)) {
            for (int row = 0; row < size; row++) {
                deflate.write(0); // no filter
                for (int col = 0; col < size; col++) {
                    deflate.write(new byte[] {(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        header.write(new byte[] {0, 0, (byte) (size >> 8), (byte) size, 0, 0, (byte) (size >> 8), (byte) size, 8, 2, 0, 0, 0});
        chunk(png, "IHDR", header.toByteArray());
        chunk(png, "IDAT", pixels.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(png, data.length);
        png.write(typeBytes);
        png.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(png, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }

    static List<String> tokens(String text) {
        List<String> tokens = new ArrayList<>();
        for (String token : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (!token.isEmpty()) {
                tokens.add(token);
            }
        }
        return tokens;
    }
}
