/*
 * Answers the app's HTTP requests from in-memory maps. The app's URL strings are looked up by
 * reflecting over its string resources, and each request path is turned into a resource name.
 * handle holds the instance lock while serve checks, in this order: the failure list, the download
 * routes that skip the token, the access token, then either a regex dispatch to records() for the
 * four record modules or a switch for the other names. Each add, edit, tag or status change goes
 * through touch, which gives the record a strictly rising modified time and adds a feed item with
 * a new sequence number, so delta lists and feed polls return changes in order. remove keeps a
 * tombstone copy of the record, removes its contacts, deals and tasks along with it, and logs each
 * dropped feed item under a fresh sequence number, which feed polls then report in delList. The
 * public synchronized methods let test code seed and read the same maps the requests use.
 */
package com.zoho.cm.standin;

import android.content.Context;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's REST server (the cm., jproxy. and contacts. hosts of a data centre); not a
 * rebuild of it. It keeps in memory what it is sent (organisation, users, companies, contacts,
 * deals, tasks, tags, custom fields, notes, files, feeds, notifications, the plan) and answers from
 * that, in the shapes the app's parsers read. Each path is the one the app's own URL string
 * resource of that name holds. Requests carry an access token that the sign-in stand-in issued;
 * others are refused. The plan is a purchase check: it is "Free" (unpaid) unless test code says
 * otherwise.
 */
public final class CmStandIn implements StandInServer.StandIn {

    public static final String[] HOSTS = {"cm." + AccountsStandIn.BASE_DOMAIN, "jproxy." + AccountsStandIn.BASE_DOMAIN,
            "contacts." + AccountsStandIn.BASE_DOMAIN};

    /** One record module: its reply key, id and name keys, feed type and the keys every record carries. */
    static final class Module {
        final String name, idKey, nameKey, feedType;
        final String[] keys;
        final Map<String, JSONObject> rows = new LinkedHashMap<>();
        final Map<String, Long> modified = new HashMap<>();
        final List<JSONObject> tombstones = new ArrayList<>();
        final Map<String, String> tags = new LinkedHashMap<>(); // id -> name

        Module(String name, String idKey, String nameKey, String feedType, String keys) {
            this.name = name;
            this.idKey = idKey;
            this.nameKey = nameKey;
            this.feedType = feedType;
            this.keys = (idKey + "," + nameKey + "," + keys + ",createdtime,modifiedtime,viewedtime,ownerid,creatorname,modifiedby,"
                    + "followers,autofollowers,tags").split(",");
        }
    }

    private static final String MAILING = "mailingstreet,mailingcity,mailingstate,mailingcountry,mailingzip";
    final Module companies = new Module("companies", "companyid", "companyname", "Company",
            "website," + MAILING + ",shippingstreet,shippingcity,shippingstate,shippingcountry,shippingzip,description,phone,fax,photofileid");
    final Module contacts = new Module("contacts", "contact_id", "fullname", "Contact",
            "companyid,companyname,email,homephone,otherphone,mobile,phone,title," + MAILING + ",description,photofileid,location");
    final Module deals = new Module("deals", "dealid", "dealname", "Deal",
            "owner,ownername,stage,associatewith,expectedrevenue,associatetype,associateid,description,closingdate");
    final Module tasks = new Module("tasks", "taskid", "taskname", "Task",
            "ownername,status,associatewith,duedate,priority,associatetype,associateid,remindat");
    private final List<Module> modules = Arrays.asList(companies, contacts, deals, tasks);

    private final AccountsStandIn accounts;
    private final Context app;
    private Map<String, String> endpoints; // path -> URL string resource name
    private long nextId = 3000000000001L;
    public final String zid = id();
    private final String viewKey = id();
    /** The organisation's plan; only test code sets a paid one. */
    public volatile String plan = "Free";
    /** Whether the user's one portal is the default one and active; test code may say otherwise. */
    public volatile boolean portalDefault = true, portalActive = true;
    /** URL string resource names whose calls fail, as a server in trouble would (set by test code). */
    public final Set<String> failing = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private final Map<String, JSONObject> orgUsers = new LinkedHashMap<>(); // zuid -> user
    private final Map<String, List<JSONObject>> customFields = new HashMap<>(); // module -> definitions
    private final Map<String, Map<String, String>> customValues = new HashMap<>(); // entity id -> field id -> value
    private final Map<String, JSONObject> notes = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> fileNames = new HashMap<>();
    private final List<JSONObject> feeds = new ArrayList<>();
    private final List<String[]> deletedFeeds = new ArrayList<>(); // {fdk, sequence}
    private final List<JSONObject> notifications = new ArrayList<>();
    private long feedSequence;

    public CmStandIn(AccountsStandIn accounts, Context app) {
        this.accounts = accounts;
        this.app = app;
    }

    private synchronized String id() {
        return String.valueOf(nextId++);
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.0", Locale.US);
        return format.format(new Date());
    }

    // ---- seeding, through the store the requests use ----

    /** Adds a record as a user of the org would, and returns it. */
    public synchronized JSONObject add(String module, String creatorZuid, Map<String, String> fields) {
        try {
            return create(module(module), fields, user(creatorZuid));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Changes a record as a user of the org would, and returns it (null when there is none). */
    public synchronized JSONObject edit(String module, String editorZuid, String id, Map<String, String> fields) {
        try {
            return update(module(module), id, fields, user(editorZuid));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A custom field of companies or contacts; picklist values for "Pick List" and "Multi Select". */
    public synchronized String addCustomField(String module, String name, String type, String... picklist) {
        try {
            JSONArray options = new JSONArray();
            for (String value : picklist) {
                options.put(new JSONObject().put("picklistid", id()).put("picklistvalue", value));
            }
            JSONObject field = new JSONObject().put("customfieldid", id()).put("customfieldname", name).put("type", type)
                    .put("maxlength", "255").put("picklistobj", options);
            customFields.computeIfAbsent(module, m -> new ArrayList<>()).add(field);
            return field.getString("customfieldid");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The value a record holds in a custom field (null when none). */
    public synchronized String customValue(String id, String fieldId) {
        return customValues.getOrDefault(id, Collections.<String, String>emptyMap()).get(fieldId);
    }

    public synchronized JSONObject record(String module, String id) {
        return module(module).rows.get(id);
    }

    public synchronized List<JSONObject> records(String module) {
        return new ArrayList<>(module(module).rows.values());
    }

    public synchronized void delete(String module, String id) {
        remove(module(module), id, null);
    }

    private Module module(String name) {
        for (Module m : modules) {
            if (m.name.equalsIgnoreCase(name) || m.feedType.equalsIgnoreCase(name) || (name.equalsIgnoreCase("Potentials") && m == deals)) {
                return m;
            }
        }
        throw new IllegalArgumentException(name);
    }

    /** The org user of a sign-in account, made on first sight. */
    private JSONObject user(String zuid) throws JSONException {
        JSONObject user = orgUsers.get(zuid);
        if (user == null) {
            AccountsStandIn.User account = accounts.account(zuid);
            String name = account == null ? zuid : account.name;
            String[] names = name.split(" ", 2);
            user = new JSONObject().put("userid", id()).put("zuid", zuid).put("firstName", names[0]).put("middlename", "")
                    .put("lastname", names.length > 1 ? names[1] : "").put("fullname", name)
                    .put("emailid", account == null ? "" : account.email).put("status", "Active").put("roleid", "1")
                    .put("rolename", "CEO").put("profileid", "1").put("profilename", "Administrator").put("reportsto", "all");
            orgUsers.put(zuid, user);
        }
        return user;
    }

    // ---- requests ----

    @Override
    public void handle(StandInServer.Exchange exchange) throws IOException {
        try {
            synchronized (this) {
                serve(exchange);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private void serve(StandInServer.Exchange ex) throws IOException, JSONException {
        String name = endpoint(ex.path);
        Map<String, String> p = ex.params();
        Matcher notesPath = Pattern.compile("/contacts/internal/json/(\\w+)/(getrelatednotes|getstatuscomments)").matcher(ex.path);
        if (name == null && !notesPath.matches()) {
            return; // not one of the app's paths: another stand-in, or 404
        }
        if (name != null && failing.contains(name)) {
            ex.reply(500, "text/plain", "server error");
            return;
        }
        AccountsStandIn.User account = accounts.userOf(ex.header("Authorization"));
        if (account == null && "get_user_image".equals(name)) { // only Glide fetches avatars, with the token
            ex.reply(401, "text/plain", "avatars go to signed-in users only");
            return;
        }
        if (name != null && (name.startsWith("download_") || name.equals("get_user_image"))) {
            download(ex, name, p); // record photos and attachments are also fetched without the token (DownloadFile)
            return;
        }
        if (account == null) {
            ex.reply(400, "application/json", "{\"error\":\"UnAuthorized Access\"}");
            return;
        }
        JSONObject me = user(account.zuid);
        if (notesPath.matches()) {
            reply(ex, notesOf(notesPath.group(1).equals("Potentials") ? "Deals" : notesPath.group(1), p.get("id")));
            return;
        }
        Matcher m = Pattern.compile("(get|post|update|delete|insert|set|upload)_(companies|contacts|deals|tasks|company|contact|deal|task)(_.*)?")
                .matcher(name);
        if (m.matches() && !name.endsWith("_notes") && !name.equals("get_companies_entity_notes")) {
            Module module = module(m.group(2).endsWith("s") ? m.group(2) : m.group(2).equals("company") ? "companies" : m.group(2) + "s");
            records(ex, m.group(1), m.group(3) == null ? "" : m.group(3), module, p, me);
            return;
        }
        switch (name) {
            case "get_zid":
                reply(ex, new JSONArray().put(new JSONObject().put("zid", zid).put("portal_name", "standin").put("portal_url", "standin")
                        .put("org_name", "Stand-in Org").put("isdefault", portalDefault).put("isactive", portalActive)).toString());
                break;
            case "get_feed_view_key":
                reply(ex, result(new JSONObject().put("viewkey", viewKey)));
                break;
            case "userdetail":
                reply(ex, new JSONObject().put("country_code", "US").put("timezone", "UTC").put("currency", "USD").put("orgid", zid).toString());
                break;
            case "get_org_users": {
                JSONArray users = new JSONArray();
                for (JSONObject u : orgUsers.values()) {
                    users.put(u);
                }
                reply(ex, new JSONObject().put("users", users).toString());
                break;
            }
            case "get_org_roles":
                reply(ex, new JSONObject().put("roles", new JSONArray().put(new JSONObject().put("reportstoname", "").put("reportstoid", "")
                        .put("roleid", "1").put("rolename", "CEO").put("ispeerdatashare", "false").put("roleDescription", "Top role"))).toString());
                break;
            case "get_plan":
                reply(ex, result(new JSONObject().put("plan", plan)));
                break;
            case "get_feeds":
            case "get_new_feeds":
            case "get_more_feeds":
                feeds(ex, name, p);
                break;
            case "post_status":
                postStatus(ex, p, me);
                break;
            case "delete_status":
                deleteFeed(p.get("fdk"));
                reply(ex, "{\"nodata\":{\"success\":\"deleted\"}}");
                break;
            case "get_notifications":
                notifications(ex, p, me);
                break;
            case "get_badge":
            case "reset_badge":
                badge(ex, name.equals("reset_badge"), me);
                break;
            case "get_notes":
            case "get_companies_entity_notes":
            case "get_status_entity_notes":
                reply(ex, notesOf(name.contains("status") ? "Status" : "Companies", p.get("id")));
                break;
            case "post_notes":
            case "update_notes":
                saveNotes(ex, name.equals("post_notes"), p, me);
                break;
            case "delete_notes":
                notes.remove(p.get("id"));
                reply(ex, "{\"nodata\":{\"success\":\"deleted\"}}");
                break;
            case "upload_status_image":
                reply(ex, uploaded(store(ex)));
                break;
            case "delete_attachment": {
                JSONObject note = notes.get(p.get("id"));
                if (note != null) {
                    note.put("fileids", without(note.optString("fileids"), p.get("fileid")));
                }
                files.remove(p.get("fileid"));
                reply(ex, "{\"nodata\":{\"success\":\"deleted\"}}");
                break;
            }
            default:
                ex.reply(404, "text/plain", "not served: " + name);
        }
    }

    /** The URL string resource whose path the request took, if any. */
    private String endpoint(String path) {
        if (endpoints == null) {
            endpoints = new HashMap<>();
            for (java.lang.reflect.Field f : com.zoho.cm.R.string.class.getFields()) {
                String value;
                try {
                    value = app.getString(f.getInt(null));
                } catch (ReflectiveOperationException | RuntimeException e) {
                    continue;
                }
                if (value.startsWith("/") && f.getName().matches("(get|post|update|delete|insert|set|upload|download|reset)_\\w+|userdetail")) {
                    endpoints.put(value.split("[?&]")[0], f.getName());
                }
            }
        }
        return endpoints.get(path);
    }

    private static void reply(StandInServer.Exchange ex, String body) throws IOException {
        ex.reply(200, "application/json", body); // one line: several readers read only the first
    }

    private static String result(JSONObject result) throws JSONException {
        return new JSONObject().put("response", new JSONObject().put("result", result)).toString();
    }

    // ---- records ----

    private void records(StandInServer.Exchange ex, String verb, String rest, Module module, Map<String, String> p, JSONObject me)
            throws IOException, JSONException {
        switch (verb + rest) {
            case "get":
                list(ex, module, p);
                return;
            case "get_tags": {
                JSONArray tags = new JSONArray();
                for (Map.Entry<String, String> t : module.tags.entrySet()) {
                    tags.put(new JSONObject().put("tag_id", t.getKey()).put("tag_name", t.getValue()));
                }
                reply(ex, new JSONObject().put("count", tags.length()).put("tags", tags).toString());
                return;
            }
            case "get_entity_tags": {
                JSONArray tags = new JSONArray();
                for (String tag : module.tags.keySet()) {
                    StringBuilder ids = new StringBuilder();
                    for (JSONObject row : module.rows.values()) {
                        if (tagIds(row).contains(tag)) {
                            ids.append(row.getString(module.idKey)).append(',');
                        }
                    }
                    if (ids.length() > 0) {
                        tags.put(new JSONObject().put("tag_id", tag).put("entity_ids", ids.toString()));
                    }
                }
                reply(ex, new JSONObject().put("count", tags.length()).put("tags", tags).toString());
                return;
            }
            case "get_entity_contacts": {
                JSONArray related = new JSONArray();
                for (JSONObject row : contacts.rows.values()) {
                    if (row.getString("companyid").equals(p.get("id"))) {
                        related.put(row);
                    }
                }
                reply(ex, new JSONObject().put("contacts", related).toString());
                return;
            }
            case "get_custom_field": {
                JSONArray fields = new JSONArray();
                for (JSONObject f : customFields.getOrDefault(module.name, Collections.<JSONObject>emptyList())) {
                    fields.put(f);
                }
                reply(ex, fields.toString());
                return;
            }
            case "get_entity_custom_field": {
                JSONArray values = new JSONArray();
                Map<String, String> stored = customValues.getOrDefault(p.get("id"), Collections.<String, String>emptyMap());
                for (JSONObject f : customFields.getOrDefault(module.name, Collections.<JSONObject>emptyList())) {
                    String value = stored.get(f.getString("customfieldid"));
                    if (value != null) {
                        values.put(new JSONObject().put("customfieldid", f.getString("customfieldid"))
                                .put("customfieldname", f.getString("customfieldname")).put("customfieldvalue", picklistNames(f, value)));
                    }
                }
                reply(ex, values.toString());
                return;
            }
            case "post":
            case "update": {
                JSONArray in = new JSONObject(ex.bodyText()).getJSONArray("jsondata");
                JSONArray out = new JSONArray();
                for (int i = 0; i < in.length(); i++) {
                    Map<String, String> fields = new LinkedHashMap<>();
                    for (Iterator<String> k = in.getJSONObject(i).keys(); k.hasNext(); ) {
                        String key = k.next();
                        fields.put(key, in.getJSONObject(i).getString(key));
                    }
                    JSONObject row = verb.equals("post") ? create(module, fields, me) : update(module, p.get("id"), fields, me);
                    if (row != null) {
                        out.put(row);
                    }
                }
                if (verb.equals("update") && new JSONObject(ex.bodyText()).has("fileids") && module.rows.containsKey(p.get("id"))) {
                    module.rows.get(p.get("id")).put("photofileid", new JSONObject(ex.bodyText()).getString("fileids"));
                }
                reply(ex, new JSONObject().put(module.name, out).toString());
                return;
            }
            case "insert_tags": {
                JSONObject row = module.rows.get(p.get("id"));
                if (row == null) {
                    reply(ex, "{\"nodata\":{\"error\":\"no such record\"}}");
                    return;
                }
                String names = new JSONObject(ex.bodyText()).getJSONArray("jsondata").getJSONObject(0).optString("tagnames");
                row.put("tags", tagsByName(module, names));
                touch(module, row, me, "update");
                reply(ex, "{\"response\":\"success\"}");
                return;
            }
            case "delete":
            case "delete_":
                for (String id : (p.containsKey("entityids") ? p.get("entityids") : String.valueOf(p.get("id"))).split(",")) {
                    remove(module, id.trim(), me);
                }
                reply(ex, "{\"nodata\":{\"success\":\"deleted\"}}");
                return;
            case "set_status": {
                JSONObject row = module.rows.get(p.get("id"));
                if (row != null) {
                    row.put(module == deals ? "stage" : "status", p.get("status"));
                    touch(module, row, me, "update");
                }
                reply(ex, "{\"response\":\"success\"}");
                return;
            }
            case "upload_image": {
                String fileId = store(ex);
                JSONObject row = module.rows.get(p.get("id"));
                if (row != null) {
                    row.put("photofileid", fileId);
                    touch(module, row, me, "update");
                }
                reply(ex, uploaded(fileId));
                return;
            }
            default:
                if (verb.equals("delete")) { // delete_companies and delete_company alike
                    for (String id : (p.containsKey("entityids") ? p.get("entityids") : String.valueOf(p.get("id"))).split(",")) {
                        remove(module, id.trim(), me);
                    }
                    reply(ex, "{\"nodata\":{\"success\":\"deleted\"}}");
                    return;
                }
                ex.reply(404, "text/plain", "not served: " + verb + rest);
        }
    }

    private void list(StandInServer.Exchange ex, Module module, Map<String, String> p) throws IOException, JSONException {
        if (p.containsKey("id") && "detail".equals(p.get("fetchtype"))) {
            JSONObject row = module.rows.get(p.get("id"));
            // the app looks for the literal "count":0 when a record is gone
            reply(ex, row == null ? "{\"count\":0,\"" + module.name + "\":[]}"
                    : new JSONObject().put("count", 1).put(module.name, new JSONArray().put(row.put("viewedtime", now()))).toString());
            return;
        }
        List<JSONObject> rows = new ArrayList<>(module.rows.values());
        long since = parseLong(p.get("lastModifiedTime"), -1);
        if (since >= 0) {
            rows.removeIf(r -> module.modified.get(id(module, r)) < since);
        }
        if ("recent".equals(p.get("fetchtype")) || since >= 0) {
            rows.sort((a, b) -> Long.compare(module.modified.get(id(module, b)), module.modified.get(id(module, a))));
        } else {
            rows.sort((a, b) -> a.optString(module.nameKey).compareToIgnoreCase(b.optString(module.nameKey)));
        }
        int from = (int) Math.min(parseLong(p.get("fromIndex"), 0), rows.size());
        int to = (int) Math.min(Math.max(parseLong(p.get("toIndex"), rows.size()), from), rows.size());
        JSONArray out = new JSONArray();
        for (JSONObject row : rows.subList(from, to)) {
            out.put(row);
        }
        if (since >= 0) {
            for (JSONObject gone : module.tombstones) {
                if (gone.getLong("deletedAt") >= since) {
                    JSONObject copy = new JSONObject(gone.toString());
                    copy.remove("deletedAt");
                    out.put(copy.put("operation", "deleted"));
                }
            }
        }
        reply(ex, new JSONObject().put("count", rows.size()).put(module.name, out).toString());
    }

    private static String id(Module module, JSONObject row) {
        return row.optString(module.idKey);
    }

    private static long parseLong(String value, long otherwise) {
        try {
            return value == null ? otherwise : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private JSONObject create(Module module, Map<String, String> fields, JSONObject me) throws JSONException {
        JSONObject row = new JSONObject();
        for (String key : module.keys) {
            row.put(key, "");
        }
        String id = id();
        row.put(module.idKey, id).put("createdtime", now()).put("ownerid", me.getString("userid"))
                .put("creatorname", me.getString("fullname")).put("followers", me.getString("userid"));
        if (module == deals || module == tasks) {
            row.put("ownername", me.getString("fullname"));
            if (module == deals) {
                row.put("owner", me.getString("fullname"));
            }
        }
        module.rows.put(id, row);
        set(module, row, fields);
        touch(module, row, me, "add");
        return row;
    }

    private JSONObject update(Module module, String id, Map<String, String> fields, JSONObject me) throws JSONException {
        JSONObject row = module.rows.get(id);
        if (row == null) {
            return null;
        }
        set(module, row, fields);
        if (!Arrays.asList((row.optString("followers") + "," + row.optString("autofollowers")).split(",")).contains(me.getString("userid"))) {
            row.put("autofollowers", (row.optString("autofollowers").isEmpty() ? "" : row.optString("autofollowers") + ",") + me.getString("userid"));
        }
        touch(module, row, me, "update");
        return row;
    }

    /** The fields the app sends, under the record's own keys. */
    private void set(Module module, JSONObject row, Map<String, String> fields) throws JSONException {
        String id = row.getString(module.idKey);
        for (Map.Entry<String, String> f : fields.entrySet()) {
            String key = f.getKey().replace("billing", "mailing");
            String value = f.getValue() == null ? "" : f.getValue();
            if (key.startsWith("CF")) {
                customValues.computeIfAbsent(id, e -> new HashMap<>()).put(key.substring(2), value);
            } else if (key.equals("tags")) {
                row.put("tags", tagsByName(module, value));
            } else if (module == deals && key.equals("status")) {
                row.put("stage", value);
            } else if (module == deals && (key.equals("ownername") || key.equals("owner"))) {
                row.put("owner", value).put("ownername", value);
            } else if (row.has(key) && !key.equals(module.idKey)) {
                row.put(key, key.endsWith("date") ? isoDate(value) : value);
            }
        }
        if (module == tasks && fields.containsKey("reminddate")) {
            row.put("remindat", remindAt(fields));
        }
        if (module == contacts && row.getString("companyid").isEmpty() && !row.getString("companyname").isEmpty()) {
            for (JSONObject company : companies.rows.values()) {
                if (company.getString("companyname").equalsIgnoreCase(row.getString("companyname"))) {
                    row.put("companyid", company.getString("companyid"));
                }
            }
        }
    }

    /** Dates come as MM/dd/yyyy from the app and go out as yyyy-MM-dd. */
    private static String isoDate(String value) {
        Matcher m = Pattern.compile("(\\d{1,2})/(\\d{1,2})/(\\d{4})").matcher(value);
        return m.matches() ? String.format(Locale.US, "%s-%02d-%02d", m.group(3), Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))) : value;
    }

    private static String remindAt(Map<String, String> f) {
        String date = isoDate(String.valueOf(f.get("reminddate")));
        if (date.isEmpty() || date.equals("null")) {
            return "";
        }
        int hours = (int) parseLong(f.get("remindhours"), 0) % 12;
        if ("PM".equalsIgnoreCase(f.get("remindmerid"))) {
            hours += 12;
        }
        return String.format(Locale.US, "%s %02d:%02d:00", date, hours, (int) parseLong(f.get("remindmin"), 0));
    }

    private void touch(Module module, JSONObject row, JSONObject me, String action) throws JSONException {
        String id = row.getString(module.idKey);
        long when = Math.max(System.currentTimeMillis(), module.modified.getOrDefault(id, 0L) + 1);
        module.modified.put(id, when);
        row.put("modifiedtime", now()).put("modifiedby", me.getString("fullname"));
        feed(module.feedType, id, row.optString(module.nameKey), action, me, null).put("ap_entityownerid", row.getString("ownerid"));
    }

    private void remove(Module module, String id, JSONObject me) {
        JSONObject row = module.rows.remove(id);
        if (row == null) {
            return;
        }
        try {
            module.tombstones.add(new JSONObject(row.toString()).put("deletedAt", System.currentTimeMillis()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        customValues.remove(id);
        for (JSONObject feed : new ArrayList<>(feeds)) {
            if (feed.optString("ap_entityid").equals(id)) {
                deleteFeed(feed.optString("fdk"));
            }
        }
        // as the app does locally: a company takes its contacts, a record its deals and tasks
        for (Module related : Arrays.asList(contacts, deals, tasks)) {
            for (JSONObject r : new ArrayList<>(related.rows.values())) {
                if ((related == contacts && module == companies && r.optString("companyid").equals(id))
                        || (related != contacts && r.optString("associateid").equals(id))) {
                    remove(related, r.optString(related.idKey), me);
                }
            }
        }
    }

    private static Set<String> tagIds(JSONObject row) {
        Set<String> ids = new LinkedHashSet<>();
        for (String id : row.optString("tags").split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    /** The ids of the named tags, made where new. */
    private String tagsByName(Module module, String names) {
        StringBuilder ids = new StringBuilder();
        for (String name : names.split(",")) {
            name = name.trim();
            if (name.isEmpty()) {
                continue;
            }
            String id = null;
            for (Map.Entry<String, String> t : module.tags.entrySet()) {
                if (t.getValue().equalsIgnoreCase(name)) {
                    id = t.getKey();
                }
            }
            if (id == null) {
                id = id();
                module.tags.put(id, name);
            }
            ids.append(ids.length() == 0 ? "" : ",").append(id);
        }
        return ids.toString();
    }

    /** Multi-select values are stored as picklist ids and go out as their names. */
    private static String picklistNames(JSONObject field, String value) throws JSONException {
        JSONArray options = field.optJSONArray("picklistobj");
        if (options == null || options.length() == 0) {
            return value;
        }
        List<String> names = new ArrayList<>();
        for (String part : value.split(",")) {
            String name = part.trim();
            for (int i = 0; i < options.length(); i++) {
                if (options.getJSONObject(i).getString("picklistid").equals(part.trim())) {
                    name = options.getJSONObject(i).getString("picklistvalue");
                }
            }
            names.add(name);
        }
        return String.join(",", names);
    }

    // ---- notes and files ----

    private String notesOf(String module, String associateId) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject note : notes.values()) {
            if (note.getString("associateid").equals(associateId)) {
                JSONObject copy = new JSONObject(note.toString());
                JSONArray attachments = new JSONArray();
                for (String fileId : note.optString("fileids").split(",")) {
                    if (files.containsKey(fileId.trim())) {
                        String fileName = fileNames.get(fileId.trim());
                        attachments.put(new JSONObject().put("fileid", fileId.trim()).put("filename", fileName)
                                .put("fileextension", fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.') + 1) : ""));
                    }
                }
                copy.remove("fileids");
                out.put(copy.put("attachments", attachments));
            }
        }
        return new JSONObject().put("notes", out).toString();
    }

    private void saveNotes(StandInServer.Exchange ex, boolean create, Map<String, String> p, JSONObject me) throws IOException, JSONException {
        JSONArray in = new JSONObject(ex.bodyText()).getJSONArray("jsondata");
        JSONArray out = new JSONArray();
        for (int i = 0; i < in.length(); i++) {
            JSONObject sent = in.getJSONObject(i);
            JSONObject note = create ? new JSONObject().put("noteid", id()).put("createdtime", now()).put("ownerid", me.getString("userid"))
                    .put("creatorname", me.getString("fullname")).put("fileids", "") : notes.get(p.get("id"));
            if (note == null) {
                continue;
            }
            note.put("notecontent", sent.optString("description")).put("associateid", sent.optString("associateid", note.optString("associateid")))
                    .put("associatetype", sent.optString("associatetype", note.optString("associatetype")))
                    .put("modifiedtime", now()).put("viewedtime", note.optString("viewedtime")).put("modifiedby", me.getString("fullname"));
            if (sent.has("fileids")) {
                note.put("fileids", sent.getString("fileids"));
            }
            notes.put(note.getString("noteid"), note);
            out.put(note);
            if (create) {
                for (JSONObject feed : feeds) {
                    if (feed.optString("ap_entityid").equals(note.getString("associateid"))) {
                        JSONArray comments = feed.optJSONArray("comments") == null ? new JSONArray() : feed.getJSONArray("comments");
                        feed.put("comments", comments.put(new JSONObject().put("at", String.valueOf(System.currentTimeMillis()))));
                    }
                }
            }
        }
        reply(ex, new JSONObject().put("notes", out).toString());
    }

    private String store(StandInServer.Exchange ex) {
        String fileId = id();
        List<StandInServer.Exchange.Part> parts = ex.parts();
        StandInServer.Exchange.Part part = parts.isEmpty() ? null : parts.get(0);
        files.put(fileId, part == null ? ex.body : part.data);
        fileNames.put(fileId, part == null || part.fileName == null ? "file" + fileId : part.fileName);
        return fileId;
    }

    private static String uploaded(String fileId) throws JSONException {
        String content = new JSONObject().put("nodata", new JSONObject().put("fileid", fileId)).toString();
        return new JSONObject().put("response", new JSONObject().put("content", content)).toString();
    }

    private void download(StandInServer.Exchange ex, String name, Map<String, String> p) throws IOException {
        String fileId = p.get("photoId");
        if (name.equals("get_user_image")) {
            ex.reply(200, "image/png", placeholder(String.valueOf(p.get("ID"))));
            return;
        }
        if (fileId == null || fileId.isEmpty()) {
            for (Module module : modules) {
                JSONObject row = module.rows.get(p.get("id"));
                fileId = row == null ? fileId : row.optString("photofileid");
            }
        }
        byte[] data = fileId == null ? null : files.get(fileId);
        if (data == null) {
            ex.reply(404, "text/plain", "no such file");
        } else {
            String fileName = fileNames.get(fileId).toLowerCase(Locale.ROOT);
            ex.reply(200, fileName.endsWith(".png") ? "image/png" : fileName.matches(".*\\.jpe?g") ? "image/jpeg" : "application/octet-stream", data);
        }
    }

    /** A user without a photo gets a plain square in a colour of their own. */
    private static byte[] placeholder(String zuid) throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(48, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int colour = 0x3366CC ^ (zuid.hashCode() & 0x7F7F7F);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, colour);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- feeds, statuses, notifications ----

    private JSONObject feed(String type, String entityId, String entityName, String action, JSONObject actor, String contents) throws JSONException {
        String fdk = id();
        JSONObject item = new JSONObject().put("fdk", fdk).put("type", type).put("ap_entityid", entityId)
                .put("ap_entityownerid", actor.getString("userid")).put("ap_associated_entity_name", entityName)
                .put("title", new JSONObject().put("istr", "pinfo." + action + "." + type).put("iprops", new JSONArray()
                        .put(new JSONObject().put("defaultvalue", actor.getString("fullname")).put("props", new JSONObject().put("ZUID", actor.getString("zuid"))))))
                .put("time", String.valueOf(System.currentTimeMillis())).put("seq", ++feedSequence);
        if (contents != null) {
            item.put("contents", contents);
        }
        feeds.add(item);
        return item;
    }

    private void deleteFeed(String fdk) {
        if (feeds.removeIf(f -> f.optString("fdk").equals(fdk))) {
            deletedFeeds.add(new String[] {fdk, String.valueOf(++feedSequence)});
        }
    }

    private void feeds(StandInServer.Exchange ex, String name, Map<String, String> p) throws IOException, JSONException {
        int count = (int) parseLong(p.get("count"), 40);
        List<JSONObject> page = new ArrayList<>();
        long skey = parseLong(p.get("skey"), 0);
        long morekey = parseLong(p.get("morekey"), Long.MAX_VALUE);
        for (int i = feeds.size() - 1; i >= 0 && page.size() < count; i--) {
            long seq = feeds.get(i).getLong("seq");
            if (name.equals("get_new_feeds") ? seq > skey : name.equals("get_more_feeds") ? seq < morekey : true) {
                page.add(feeds.get(i));
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject item : page) {
            JSONObject copy = new JSONObject(item.toString());
            copy.remove("seq");
            list.put(copy);
        }
        JSONObject detail = new JSONObject().put("list", list).put("skey", String.valueOf(feedSequence));
        if (name.equals("get_new_feeds")) {
            // newer items only: the paging cursor stays where the app has it
        } else if (!page.isEmpty() && feeds.indexOf(page.get(page.size() - 1)) > 0) {
            detail.put("morekey", String.valueOf(page.get(page.size() - 1).getLong("seq")));
        } else if (name.equals("get_more_feeds")) {
            detail.put("morekey", ""); // no older page: the app keeps a stored key until it is told so
        }
        JSONArray deleted = new JSONArray();
        for (String[] gone : deletedFeeds) {
            if (Long.parseLong(gone[1]) > skey) {
                deleted.put(gone[0]);
            }
        }
        detail.put("delList", deleted);
        reply(ex, result(new JSONObject().put("FeedDetails", new JSONObject().put("FeedDetail", detail))));
    }

    private void postStatus(StandInServer.Exchange ex, Map<String, String> p, JSONObject me) throws IOException, JSONException {
        String message = String.valueOf(p.get("statusmessage"));
        List<JSONObject> mentioned = new ArrayList<>();
        Matcher m = Pattern.compile("zcm\\[@user#(\\d+)\\]zcm").matcher(message);
        StringBuffer contents = new StringBuffer();
        while (m.find()) {
            JSONObject user = null;
            for (JSONObject u : orgUsers.values()) {
                user = u.getString("userid").equals(m.group(1)) ? u : user;
            }
            if (user != null) {
                mentioned.add(user);
            }
            m.appendReplacement(contents, Matcher.quoteReplacement("zcm[@user#" + (user == null ? m.group(1) : user.getString("fullname")) + "]zcm"));
        }
        m.appendTail(contents);
        String statusId = id();
        JSONObject item = feed("Status", statusId, "", "add", me, contents.toString());
        for (String fileId : String.valueOf(p.get("attachmentlist")).split(",")) {
            attach(item, fileId.trim());
        }
        for (JSONObject user : mentioned) {
            notifications.add(new JSONObject().put("for", user.getString("zuid")).put("ap_displayinfo", me.getString("fullname"))
                    .put("Feed.type", "Status").put("type", "mention").put("Feed.fdk", item.getString("fdk"))
                    .put("time", String.valueOf(System.currentTimeMillis()))
                    .put("info", new JSONObject().put("istr", "info.mention.Status").put("iprops", item.getJSONObject("title").getJSONArray("iprops")))
                    .put("isNew", "true"));
        }
        reply(ex, "{\"response\":\"success\"}");
    }

    /** A status a user of the org posts elsewhere (e.g. on the web), with these files; returns its feed item. */
    public synchronized JSONObject postStatus(String zuid, String text, Map<String, byte[]> attachments) {
        try {
            JSONObject item = feed("Status", id(), "", "add", user(zuid), text);
            for (Map.Entry<String, byte[]> file : attachments.entrySet()) {
                String fileId = id();
                files.put(fileId, file.getValue());
                fileNames.put(fileId, file.getKey());
                attach(item, fileId);
            }
            return item;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A stored file goes with a status: pictures in ap_imagearray, other files in ap_otherarray. */
    private void attach(JSONObject item, String fileId) throws JSONException {
        if (files.containsKey(fileId)) {
            String fileName = fileNames.get(fileId);
            String extension = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.') + 1) : "";
            String key = extension.toLowerCase(Locale.ROOT).matches("png|jpe?g|gif|bmp|webp") ? "ap_imagearray" : "ap_otherarray";
            item.put(key, (item.has(key) ? item.getJSONArray(key) : new JSONArray())
                    .put(new JSONObject().put("fileid", fileId).put("attachname", fileName).put("fileextn", extension)));
        }
    }

    /** A notification for this user (e.g. from a test), about a feed item already served. */
    public synchronized void notify(String zuid, String fdk, String kind) {
        try {
            for (JSONObject item : feeds) {
                if (item.getString("fdk").equals(fdk)) {
                    notifications.add(new JSONObject().put("for", zuid).put("ap_displayinfo", item.optString("ap_associated_entity_name"))
                            .put("Feed.type", item.getString("type")).put("type", kind).put("Feed.fdk", fdk)
                            .put("time", String.valueOf(System.currentTimeMillis())).put("info", new JSONObject(item.getJSONObject("title").toString())
                            .put("istr", item.getJSONObject("title").getString("istr").replaceFirst("^pinfo", "info"))).put("isNew", "true"));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized List<JSONObject> feedItems() {
        return new ArrayList<>(feeds);
    }

    private void notifications(StandInServer.Exchange ex, Map<String, String> p, JSONObject me) throws IOException, JSONException {
        List<JSONObject> mine = new ArrayList<>();
        for (int i = notifications.size() - 1; i >= 0; i--) {
            if (notifications.get(i).getString("for").equals(me.getString("zuid"))) {
                mine.add(notifications.get(i));
            }
        }
        int from = (int) Math.min(parseLong(p.get("morekey"), 0), mine.size());
        int to = (int) Math.min(from + parseLong(p.get("count"), 20), mine.size());
        JSONArray list = new JSONArray();
        for (JSONObject n : mine.subList(from, to)) {
            JSONObject copy = new JSONObject(n.toString());
            copy.remove("for");
            list.put(copy);
        }
        JSONObject result = new JSONObject().put("ntfnlist", list);
        result.put("morekey", to < mine.size() ? String.valueOf(to) : ""); // "" on the last page, as for feeds
        reply(ex, result(new JSONObject().put("NotificationList", result)));
    }

    private void badge(StandInServer.Exchange ex, boolean reset, JSONObject me) throws IOException, JSONException {
        int count = 0;
        for (JSONObject n : notifications) {
            if (n.getString("for").equals(me.getString("zuid")) && "true".equals(n.getString("isNew"))) {
                if (reset) {
                    n.put("isNew", "false");
                } else {
                    count++;
                }
            }
        }
        reply(ex, result(new JSONObject().put("BadgeCount", new JSONObject().put("uns", new JSONObject().put("UNS", String.valueOf(count))))));
    }

    private static String without(String list, String item) {
        List<String> kept = new ArrayList<>();
        for (String part : list.split(",")) {
            if (!part.trim().isEmpty() && !part.trim().equals(item)) {
                kept.add(part.trim());
            }
        }
        return String.join(",", kept);
    }
}
