/*
 * A stand-in for the app's backend (its REST server, the classroom and Nexus servers, a chat bot
 * server, the text-to-speech server and the pictures that pushes name), which can't be had here.
 * A small in-memory HTTP server on a local port (and over https on the next one, for the identity
 * provider), seeded from stubs/backend-data.json. Nothing is written back to that file.
 */
package com.application.xeropan.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Start with {@link #start(int, String)} (port 0 picks a free one) or from the command line:
 * {@code BackendStub [port] [data file]}. The app's REST answers come in the envelope
 * {"response": ..., "errors": [...]}; the classroom, chat and speech servers answer bare.
 */
public class BackendStub {

    public static final String DEFAULT_DATA_FILE = "stubs/backend-data.json";
    /** The identity provider's certificate for 127.0.0.1 (made with the JDK's keytool), which its https port shows. */
    public static final String IDP_KEYSTORE = "stubs/idp-127.0.0.1.p12";

    /** A request as the handlers see it. */
    static final class Call {
        String method;
        String path;
        Matcher match;
        Map<String, List<String>> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        String body = "";
        JsonObject user;

        String param(String name) {
            List<String> values = params.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        String group(int i) {
            return match.group(i);
        }

        JsonObject json() {
            JsonElement element = JsonParser.parseString(body.isEmpty() ? "{}" : body);
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        }
    }

    /** An answer that is not a plain success. */
    static final class Failure extends RuntimeException {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    interface Handler {
        Object handle(Call call);
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final boolean needsToken;
        final Handler handler;

        Route(String method, String pattern, boolean needsToken, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(pattern);
            this.needsToken = needsToken;
            this.handler = handler;
        }
    }

    private final Gson gson = new Gson();
    private final JsonObject data;
    private final Map<String, JsonObject> tokens = new HashMap<>();
    /** The identity provider's codes (to their redirect address and account) and the access tokens it issued (to their account). */
    private final Map<String, String[]> idpCodes = new HashMap<>();
    private final Map<String, String> idpTokens = new HashMap<>();
    private final List<Route> routes = new ArrayList<>();
    private final List<Route> bareRoutes = new ArrayList<>();
    /** The goals reached in each chat bot conversation, by its session key. */
    private final Map<String, List<String>> chatGoals = new HashMap<>();
    private HttpServer server;
    private HttpsServer idpServer;
    private String baseUrl;
    private String idpUrl;

    public BackendStub(String dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement user : data.getAsJsonArray("users")) {
            JsonObject u = user.getAsJsonObject();
            if (u.has("access_token")) {
                tokens.put(u.get("access_token").getAsString(), u);
            }
        }
        addRoutes();
    }

    /** The app version that the update check offers; an older App-Version is told to update. */
    public void setLatestAppVersion(String version) {
        data.addProperty("latest_app_version", version);
    }

    /** Gives a chat bot another voice (its "voice" value, e.g. "0" a Google Cloud voice). */
    public synchronized void setChatBotVoice(String partner, String voice) {
        for (JsonElement bot : data.getAsJsonArray("chatbots")) {
            if (partner.equals(bot.getAsJsonObject().get("partner").getAsString())) {
                bot.getAsJsonObject().addProperty("voice", voice);
            }
        }
    }

    /** Gives the user a picture of their own, served at the path, as an upload of one does. */
    public synchronized void setProfileImage(String email, String path) {
        userByEmail(email).addProperty("profile_image_url", baseUrl + path);
    }

    static boolean newerVersion(String latest, String current) {
        if (latest == null || current == null) {
            return false;
        }
        String[] a = latest.split("\\."), b = current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    public static BackendStub start(int port, String dataFile) throws IOException {
        BackendStub stub = new BackendStub(dataFile);
        stub.listen(port);
        return stub;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        BackendStub stub = start(port, args.length > 1 ? args[1] : DEFAULT_DATA_FILE);
        System.out.println("Backend stand-in at " + stub.getBaseUrl());
    }

    public void listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.createContext("/images/", this::servePicture);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "backend-stub");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // the same routes over https on the next port, for the identity provider (AppAuth takes https only)
        idpServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port == 0 ? 0 : port + 1), 0);
        idpServer.setHttpsConfigurator(new HttpsConfigurator(idpContext()));
        idpServer.createContext("/", this::serve);
        idpServer.setExecutor(server.getExecutor());
        idpServer.start();
        idpUrl = "https://127.0.0.1:" + idpServer.getAddress().getPort() + "/";
    }

    private static SSLContext idpContext() throws IOException {
        char[] password = "xeropan".toCharArray();
        try (InputStream in = Files.newInputStream(Paths.get(IDP_KEYSTORE))) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, password);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            idpServer.stop(0);
        }
    }

    /** The address to give the app as xeropan.endpoint, ending in "/". */
    public String getBaseUrl() {
        return baseUrl;
    }

    /** A stored user by e-mail (a copy), or null. */
    public synchronized JsonObject findUser(String email) {
        JsonObject user = userByEmail(email);
        return user == null ? null : user.deepCopy();
    }

    // ---- the routes -------------------------------------------------------------------------

    private void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, true, handler));
    }

    private void open(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, false, handler));
    }

    private void bare(String method, String pattern, Handler handler) {
        bareRoutes.add(new Route(method, pattern, false, handler));
    }

    private void addRoutes() {
        // sign-in and registration
        open("POST", "/auth/login", this::login);
        open("POST", "/auth/register", this::register);
        open("POST", "/auth/idp", this::idpLogin);
        route("POST", "/devices", c -> {
            c.user.addProperty("device_token", c.param("device_token"));
            c.user.addProperty("device_name", c.param("device_name"));
            c.user.addProperty("timezone", c.param("timezone"));
            return publicUser(c.user, true);
        });
        // an update is available when the data's latest version is newer than the App-Version header
        open("POST", "/updates/check", c -> obj("update_available",
                newerVersion(data.has("latest_app_version") ? data.get("latest_app_version").getAsString() : null, c.headers.get("app-version")), "force_update", false));
        open("GET", "/country/european", c -> obj("is_european", true));

        // the identity provider (OpenID Connect) under idp/: its discovery document under any
        // issuer address there, the authorization screen (a provider account signs in with its
        // password, anything else goes back refused) and the token exchange
        bare("GET", "(/idp.*)/\\.well-known/openid-configuration", c -> obj("issuer", idpUrl + c.group(1).substring(1),
                "authorization_endpoint", idpUrl + "idp/auth", "token_endpoint", idpUrl + "idp/token", "jwks_uri", idpUrl + "idp/jwks",
                "response_types_supported", new String[]{"code"}, "subject_types_supported", new String[]{"public"},
                "id_token_signing_alg_values_supported", new String[]{"RS256"}));
        bare("GET", "/idp/auth", c -> "<form method=\"post\"><input name=\"email\"><input name=\"password\" type=\"password\">"
                + "<button>Sign in</button></form>");
        bare("POST", "/idp/auth", c -> {
            JsonObject account = null;
            for (JsonElement a : data.getAsJsonArray("idp_accounts")) {
                if (a.getAsJsonObject().get("email").getAsString().equalsIgnoreCase(c.param("email"))
                        && a.getAsJsonObject().get("password").getAsString().equals(c.param("password"))) {
                    account = a.getAsJsonObject();
                }
            }
            if (account == null) {
                throw new Failure(302, c.param("redirect_uri") + "?error=access_denied&state=" + c.param("state"));
            }
            String code = UUID.randomUUID().toString();
            idpCodes.put(code, new String[]{c.param("redirect_uri"), account.get("email").getAsString()});
            throw new Failure(302, c.param("redirect_uri") + "?code=" + code + "&state=" + c.param("state"));
        });
        bare("POST", "/idp/token", c -> {
            String[] grant = idpCodes.remove(c.param("code"));
            if (grant == null || !grant[0].equals(c.param("redirect_uri"))) {
                throw new Failure(400, "invalid_grant");
            }
            String token = UUID.randomUUID().toString();
            idpTokens.put(token, grant[1]);
            // Answers without an id_token, which an OpenID Connect provider includes in its token
            // response to an authorization code.
            return obj("access_token", token, "token_type", "Bearer", "expires_in", 3600);
        });

        // profile and settings
        route("GET", "/profile", c -> {
            String id = c.param("profile_id");
            JsonObject user = id == null ? c.user : userById(Integer.parseInt(id));
            JsonObject profile = profile(c.user, user);
            List<String> scopes = c.params.get("scopes[]");
            if (scopes != null && scopes.contains("language_progress")) {
                profile.add("language_progress", languageProgress(user));
            }
            return profile;
        });
        route("PUT", "/profile", c -> {
            c.user.addProperty("name", c.param("name"));
            c.user.addProperty("proficiency", Integer.parseInt(c.param("proficiency")));
            c.user.addProperty("goal", Integer.parseInt(c.param("goal")));
            if (c.param("activity") != null) {
                c.user.addProperty("activity", Integer.parseInt(c.param("activity")));
            }
            c.user.addProperty("biography", c.param("biography"));
            return profile(c.user, c.user);
        });
        route("PUT", "/profile/language", c -> {
            c.user.addProperty("language_code", knownLanguage(c.param("content_language")));
            String learned = knownLanguage(c.param("locale"));
            // each learned language keeps its own lesson progress
            String before = c.user.get("learned_language_code").getAsString();
            if (!before.equals(learned)) {
                JsonObject byLanguage = child(c.user, "progress_by_language");
                byLanguage.add(before, child(c.user, "progress"));
                c.user.add("progress", byLanguage.has(learned) ? byLanguage.remove(learned) : new JsonObject());
            }
            c.user.addProperty("learned_language_code", learned);
            return profile(c.user, c.user);
        });
        route("PUT", "/profile/name", c -> {
            c.user.addProperty("name", c.json().get("name").getAsString());
            return profile(c.user, c.user);
        });
        route("PUT", "/profile/email", c -> {
            String email = c.param("email");
            if (userByEmail(email) != null && userByEmail(email) != c.user) {
                throw new Failure(422, "This e-mail address is already taken");
            }
            c.user.addProperty("email", email);
            return profile(c.user, c.user);
        });
        route("PUT", "/profile/goal", c -> {
            c.user.addProperty("goal", Integer.parseInt(c.param("daily_goal_id")));
            return profile(c.user, c.user);
        });
        route("PUT", "/profile/tutorial", c -> {
            c.user.addProperty("tutorial_complete", Boolean.parseBoolean(c.param("tutorial_complete")));
            return profile(c.user, c.user);
        });
        route("PUT", "/profile/image", c -> {
            JsonObject body = c.json();
            for (String key : body.keySet()) {
                c.user.add(key.equals("image") || key.equals("url") ? "profile_image_url" : key, body.get(key));
            }
            return profile(c.user, c.user);
        });
        route("POST", "/profile/gift-coins/collect", c -> {
            c.user.addProperty("virtual_cash", intOf(c.user, "virtual_cash") + data.get("gift_coins").getAsInt());
            return profile(c.user, c.user);
        });
        route("POST", "/profile/delete", c -> {
            data.getAsJsonArray("users").remove(c.user);
            tokens.values().removeIf(u -> u == c.user);
            return obj("deleted", true);
        });
        route("GET", "/settings", c -> settings(c.user));
        route("PUT", "/settings", c -> {
            JsonObject body = c.json();
            JsonObject settings = settings(c.user);
            for (String group : body.keySet()) {
                if (!settings.has(group)) {
                    settings.add(group, new JsonObject());
                }
                JsonObject values = body.getAsJsonObject(group);
                for (String key : values.keySet()) {
                    settings.getAsJsonObject(group).add(key, values.get(key));
                }
            }
            return settings;
        });
        route("GET", "/settings/push-notifications", c -> reminders(c.user));
        route("PUT", "/settings/push-notifications", c -> {
            c.user.add("learning_reminder_settings", c.json());
            return c.user.get("learning_reminder_settings");
        });
        route("POST", "/user-actions", c -> {
            JsonObject actions = child(c.user, "user_actions");
            actions.addProperty(c.param("action"), Long.parseLong(c.param("value")));
            return publicUser(c.user, true);
        });
        route("POST", "/surveys", c -> {
            c.user.add("survey", c.json());
            return publicUser(c.user, true);
        });
        route("POST", "/achievements/collect", c -> publicUser(c.user, true));

        // islands, lessons and their results
        route("GET", "/islands/progression", c -> map(c.user));
        route("GET", "/islands/progression/list", c -> {
            JsonArray list = new JsonArray();
            for (JsonElement island : data.getAsJsonArray("islands")) {
                JsonObject item = islandProgress(c.user, island.getAsJsonObject());
                // the certificate reads each island's level and stars (3 a lesson)
                item.add("island_level", item.get("level"));
                item.add("earned_stars", item.get("current_stars"));
                item.addProperty("max_stars", 3 * item.getAsJsonArray("lessons").size());
                list.add(item);
            }
            return list;
        });
        route("GET", "/islands/progression/items/(\\d+)", c -> withCertificate(c.user, islandProgress(c.user, byId("islands", c.group(1)))));
        route("GET", "/islands/progression/items/(\\d+)/lesson", c -> lesson(c.user, firstLessonOf(byId("islands", c.group(1)))));
        route("POST", "/islands/open", c -> {
            JsonObject body = c.json();
            // the app sends {"island": n}, the island it jumps from: that opens the next one
            int islandId = body.has("island_id") ? body.get("island_id").getAsInt()
                    : body.has("island") ? body.get("island").getAsInt() + 1 : body.get("id").getAsInt();
            byId("islands", String.valueOf(islandId));
            child(c.user, "opened_islands").addProperty(String.valueOf(islandId), true);
            c.user.addProperty("current_island", islandId);
            return true;
        });
        route("GET", "/thematics", c -> {
            int level = Integer.parseInt(c.param("level"));
            for (JsonElement island : data.getAsJsonArray("islands")) {
                if (island.getAsJsonObject().get("level").getAsInt() == level) {
                    return islandProgress(c.user, island.getAsJsonObject());
                }
            }
            throw new Failure(404, "No island for level " + level);
        });
        route("GET", "/thematics/(\\d+)", c -> islandProgress(c.user, byId("islands", c.group(1))));
        route("GET", "/lessons/(\\d+)", c -> lesson(c.user, byId("lessons", c.group(1))));
        route("GET", "/lessons/(\\d+)/info", c -> lessonDetails(c.user, byId("lessons", c.group(1))));
        route("GET", "/lessons/(\\d+)/friends", c -> obj("friends", friendsOf(c.user, byId("lessons", c.group(1)))));
        route("POST", "/lessons/(\\d+)/evaluate", c -> evaluate(c.user, byId("lessons", c.group(1)), c.json()));
        route("POST", "/lessons/by-ids", c -> {
            JsonArray lessons = new JsonArray();
            JsonObject body = c.json();
            String key = body.has("lesson_ids") ? "lesson_ids" : body.keySet().iterator().next();
            for (JsonElement id : body.getAsJsonArray(key)) {
                lessons.add(lesson(c.user, byId("lessons", id.getAsString())));
            }
            return lessons;
        });
        route("GET", "/lessons/weekly", c -> {
            JsonArray lessons = new JsonArray();
            for (JsonElement lesson : data.getAsJsonArray("lessons")) {
                lessons.add(lessonInfo(c.user, lesson.getAsJsonObject()));
            }
            return obj("week", Integer.parseInt(c.param("week")), "lessons", lessons);
        });
        route("POST", "/lessons/timer", c -> {
            JsonObject body = c.json();
            c.user.add("lesson_timer", body);
            return body;
        });
        route("GET", "/placement-test", c -> lesson(c.user, byId("lessons", data.get("placement_test_lesson").getAsString())));
        route("POST", "/placement-test/evaluate", c -> {
            int correct = countCorrect(c.json());
            int level = Math.max(1, Math.min(data.getAsJsonArray("islands").size(), correct));
            c.user.addProperty("user_level", level);
            return obj("level", level, "correct_answers", correct);
        });
        // a sample lesson: id 0 is the default one of the language asked for
        open("GET", "/sample-lessons/(\\d+)", c -> lesson(null, sampleLesson(c.group(1), c.headers.get("accept-language"))));
        open("POST", "/sample-lessons/(\\d+)/evaluate", c -> {
            int stars = stars(sampleLesson(c.group(1), c.headers.get("accept-language")), c.json());
            return obj("stars", stars, "earned_coins", stars, "level_points_increased", 0);
        });
        route("GET", "/catalogue", c -> {
            JsonArray categories = new JsonArray();
            for (JsonElement category : data.getAsJsonArray("catalogue")) {
                JsonObject cat = category.getAsJsonObject();
                // a page of one category is asked for by its group number
                if (c.param("level") == null || cat.get("id").getAsString().equals(c.param("level"))) {
                    categories.add(catalogueCategory(c.user, cat.get("id").getAsInt(), cat.get("name").getAsString(), cat.getAsJsonArray("lessons")));
                }
            }
            return categories;
        });
        route("GET", "/catalogue/search", c -> {
            String keyword = c.param("keyword").toLowerCase();
            JsonArray found = new JsonArray();
            for (JsonElement lesson : data.getAsJsonArray("lessons")) {
                if (lesson.getAsJsonObject().get("title").getAsString().toLowerCase().contains(keyword)) {
                    found.add(lesson.getAsJsonObject().get("id"));
                }
            }
            // the hits as one catalogue category; none when nothing matches
            JsonArray categories = new JsonArray();
            if (found.size() > 0) {
                categories.add(catalogueCategory(c.user, 0, "Search", found));
            }
            return categories;
        });
        route("GET", "/grammars", c -> data.get("grammars"));

        // expressions
        route("GET", "/expressions/categories", c -> expressionCategories(c.user));
        route("GET", "/expressions/categories/all", c -> expressionCategories(c.user));
        route("GET", "/expressions/categories/([\\w-]+)", c -> expressionCategory(c.user, c.group(1), c.param("scope")));
        // id: a category, "all" or "favourite"; scope: unknown, passive or active
        route("GET", "/expressions", c -> expressionCategory(c.user, c.param("id"), c.param("scope")));
        route("GET", "/expressions/(\\d+)", c -> expression(c.user, byId("expressions", c.group(1))));
        route("POST", "/expressions/(\\d+)/favourite", c -> {
            JsonObject favourites = child(c.user, "favourite_expressions");
            boolean favourite = !favourites.has(c.group(1));
            if (favourite) {
                favourites.addProperty(c.group(1), true);
            } else {
                favourites.remove(c.group(1));
            }
            return expression(c.user, byId("expressions", c.group(1)));
        });
        // the app sends the expression type as category_id and the tab's group as language; a
        // category's test has the category as group_id
        route("GET", "/expressions/test", c -> expressionTest(c.user, c.param("category_id"), c.param("language")));
        route("GET", "/expressions/categories/([\\w-]+)/test", c -> expressionTest(c.user, c.param("group_id"), c.param("language")));
        route("POST", "/expressions/test/evaluate", c -> evaluateExpressionTest(c.user, c.json()));

        // chat bots, league, friends and notifications
        route("GET", "/chatbots", c -> {
            JsonArray groups = new JsonArray();
            for (JsonElement island : data.getAsJsonArray("islands")) {
                groups.add(chatBotGroup(island.getAsJsonObject().get("level").getAsInt()));
            }
            return groups;
        });
        route("GET", "/chatbots/levels/(\\d+)", c -> chatBotGroup(Integer.parseInt(c.group(1))));
        route("GET", "/leagues/classrooms/([\\w-]+)", c -> {
            if (!data.get("classroom_sync_key").getAsString().equals(c.param("sync_key"))) {
                throw new Failure(403, "Wrong sync key");
            }
            // the class's league: its students
            return league(c.user, classroom("id", c.group(1)).getAsJsonArray("students"));
        });
        route("GET", "/friends", c -> obj("friends", friendsOf(c.user)));
        route("GET", "/friends/all", c -> friendsOf(c.user));
        route("GET", "/friends/(\\d+)/profile", c -> profile(c.user, userById(Integer.parseInt(c.group(1)))));
        route("POST", "/users/(\\d+)/follow", c -> {
            userById(Integer.parseInt(c.group(1)));
            JsonArray following = following(c.user);
            following.add(Integer.parseInt(c.group(1)));
            return obj("followed", true, "user_id", Integer.parseInt(c.group(1)));
        });
        route("POST", "/contacts", c -> uploadContacts(c.user, c.json().getAsJsonArray("contacts"),
                "true".equals(c.param("invite_friend"))));
        route("POST", "/friends/(\\d+)/remove", c -> {
            following(c.user).remove(new JsonPrimitive(Integer.parseInt(c.group(1))));
            return obj("friends", friendsOf(c.user));
        });
        // the newest notification that is neither read nor consumed yet; none when all are
        route("GET", "/notifications/latest", c -> {
            JsonArray list = notifications(c.user);
            for (int i = list.size() - 1; i >= 0; i--) {
                JsonObject n = list.get(i).getAsJsonObject();
                if (!n.get("read").getAsBoolean() && !(n.has("consumed") && n.get("consumed").getAsBoolean())) {
                    return n;
                }
            }
            return JsonNull.INSTANCE;
        });
        route("GET", "/notifications/(\\d+)", c -> notification(c.user, c.group(1)));
        route("GET", "/notifications/ceo", c -> new JsonArray());
        route("GET", "/notifications/in-app", c -> inAppNotifications(c.user, Integer.parseInt(c.param("page"))));
        route("PUT", "/notifications/read", c -> {
            JsonObject notification = notification(c.user, c.param("notification_id"));
            notification.addProperty("read", true);
            return notification;
        });
        route("POST", "/notifications/consume", c -> {
            JsonObject notification = notification(c.user, c.param("notification_id"));
            notification.addProperty("consumed", true);
            return notification;
        });
        route("GET", "/products", c -> data.get("products"));
        // a DKT member's own subscription is cancelled before the school account takes over
        route("POST", "/subscriptions/dkt/cancel", c -> {
            child(child(c.user, "state"), "payment").addProperty("pro_status", false);
            return obj("success", true);
        });

        // classroom and Nexus servers: bare answers, token in Auth-Token where the call sends one
        for (String server : new String[]{"classroom", "nexus"}) {
            String p = "/" + server;
            bare("GET", p + "/classes/code/([\\w-]+)", c -> classroom("code", c.group(1)));
            bare("GET", p + "/students/(\\d+)/classes", c -> classesOf(Integer.parseInt(c.group(1))));
            bare("GET", p + "/students/(\\d+)/classes/([\\w-]+)", c -> classroom("id", c.group(2)));
            bare("GET", p + "/students/(\\d+)/assignments/open", c -> {
                JsonArray open = new JsonArray();
                for (JsonElement classroom : classesOf(Integer.parseInt(c.group(1)))) {
                    for (JsonElement a : data.getAsJsonArray("assignments")) {
                        if (a.getAsJsonObject().get("belongs_to_class").equals(classroom.getAsJsonObject().get("id"))) {
                            open.add(a);
                        }
                    }
                }
                return obj("assignments", open);
            });
            bare("GET", p + "/assignments/dkt/([\\w-]+)", c -> {
                for (JsonElement a : data.getAsJsonArray("assignments")) {
                    if (c.group(1).equals(a.getAsJsonObject().get("dkt_id").getAsString())) {
                        return a;
                    }
                }
                throw new Failure(404, "No such assignment");
            });
            bare("GET", p + "/students/(\\d+)", c -> {
                JsonObject user = tokens.get(c.headers.get("auth-token"));
                if (user == null || user.get("id").getAsInt() != Integer.parseInt(c.group(1))) {
                    throw new Failure(401, "Not signed in");
                }
                return student(user);
            });
            bare("POST", p + "/classes/([\\w-]+)/join(/invitation)?", c -> {
                JsonObject classroom = classroom("code", c.group(1));
                JsonObject student = c.json();
                JsonArray students = classroom.getAsJsonArray("students");
                JsonPrimitive userId = new JsonPrimitive(student.get("user_id").getAsInt());
                if (!students.contains(userId)) {
                    students.add(userId);
                }
                JsonObject user = userById(userId.getAsInt());
                user.addProperty("is_classroom_member", true);
                return student(user);
            });
            bare("DELETE", p + "/students/(\\d+)/classes/([\\w-]+)", c -> {
                JsonObject user = userById(Integer.parseInt(c.group(1)));
                classroom("id", c.group(2)).getAsJsonArray("students").remove(user.get("id"));
                user.addProperty("is_classroom_member", classesOf(user.get("id").getAsInt()).size() > 0);
                return student(user);
            });
            bare("GET", p + "/chat-rooms/([\\w-]+)/unseen", c -> {
                for (JsonElement classroom : data.getAsJsonArray("classrooms")) {
                    JsonObject room = classroom.getAsJsonObject();
                    if (c.group(1).equals(room.get("chat_room_id").getAsString())) {
                        return obj("total", room.get("unseen_messages").getAsInt());
                    }
                }
                throw new Failure(404, "No such chat room");
            });
        }

        // a chat bot's server: the reply is made from the message sent
        bare("POST", "/chat/([\\w-]+)/messages", c -> chatReply(c.group(1), c.json(), c.headers.get("auth-token")));
        // the text-to-speech server: XML naming the audio made from the text sent
        bare("POST", "/tts/livedemo/speak", c -> {
            String text = c.body;
            String id = UUID.nameUUIDFromBytes(text.getBytes(StandardCharsets.UTF_8)).toString();
            return "<?xml version='1.0' encoding='UTF-8' standalone='yes'?><speakResponse><text>"
                    + text.replace("&", "&amp;").replace("<", "&lt;") + "</text><url>" + baseUrl + "tts/audio/" + id
                    + ".mp3</url></speakResponse>";
        });
        // Google Cloud text-to-speech: the audio of the text sent, base64 in "audioContent"
        bare("POST", "/gcptts/v1/text:synthesize", c -> {
            // Ignores the voice and the audioEncoding that the request names and answers tones
            // rather than speech, always as an 8 kHz 8-bit WAV; Google Cloud text-to-speech
            // synthesizes the voice asked for in the encoding asked for.
            JsonObject body = c.json();
            JsonObject config = body.getAsJsonObject("audioConfig");
            // Any speakingRate is taken here; Google's service refuses values outside 0.25 to 4.0.
            float rate = config != null && config.has("speakingRate") ? config.get("speakingRate").getAsFloat() : 1f;
            byte[] audio = speech(body.getAsJsonObject("input").get("text").getAsString().trim(), rate);
            return obj("audioContent", java.util.Base64.getEncoder().encodeToString(audio));
        });
    }

    /**
     * A spoken text as an 8 kHz 8-bit mono WAV: 60 ms of tone for each character and of silence
     * for each space, shorter or longer by the speaking rate.
     */
    static byte[] speech(String text, float rate) {
        int perChar = Math.round(8000 * 0.06f / rate);
        byte[] samples = new byte[text.length() * perChar];
        for (int i = 0; i < samples.length; i++) {
            boolean pause = Character.isWhitespace(text.charAt(i / perChar));
            samples[i] = (byte) (pause ? 128 : 128 + 60 * Math.sin(2 * Math.PI * 440 * i / 8000.0));
        }
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + samples.length).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples.length).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples.length).put(samples);
        return wav.array();
    }

    // ---- handlers -----------------------------------------------------------------------------

    private Object login(Call c) {
        JsonObject user = userByEmail(c.param("email"));
        if (user == null || !user.get("password").getAsString().equals(c.param("password"))) {
            throw new Failure(401, "Wrong e-mail address or password");
        }
        String token = UUID.randomUUID().toString();
        user.addProperty("access_token", token);
        if (c.param("device_token") != null) {
            user.addProperty("device_token", c.param("device_token"));
        }
        tokens.put(token, user);
        return publicUser(user, true);
    }

    private Object register(Call c) {
        String email = c.param("email");
        boolean trial = "trial".equals(c.param("type")) && (email == null || email.isEmpty()) && c.param("password") == null;
        if (trial) {
            // a user without an account (loginWithoutUser): no e-mail address, not registered
            email = "";
        } else if (email == null || email.isEmpty() || c.param("password") == null || c.param("password").isEmpty()) {
            throw new Failure(422, "E-mail address and password are needed");
        }
        if (!trial && userByEmail(email) != null) {
            throw new Failure(422, "This e-mail address is already taken");
        }
        JsonObject user = data.getAsJsonObject("new_user").deepCopy();
        int id = 0;
        for (JsonElement u : data.getAsJsonArray("users")) {
            id = Math.max(id, u.getAsJsonObject().get("id").getAsInt());
        }
        user.addProperty("id", id + 1);
        // a trial user has no name yet
        user.addProperty("name", c.param("name") == null ? "" : c.param("name"));
        user.addProperty("email", email);
        user.addProperty("password", trial ? "" : c.param("password"));
        user.addProperty("provider", c.param("type"));
        user.addProperty("is_registered", !trial);
        user.addProperty("goal", Integer.parseInt(c.param("goal")));
        user.addProperty("user_level", Integer.parseInt(c.param("proficiency")));
        user.addProperty("newsletter", Boolean.parseBoolean(c.param("newsletter")));
        user.addProperty("timezone", c.param("timezone"));
        if (c.param("referrer_id") != null) {
            user.addProperty("referrer_id", Integer.parseInt(c.param("referrer_id")));
        }
        String token = UUID.randomUUID().toString();
        user.addProperty("access_token", token);
        data.getAsJsonArray("users").add(user);
        tokens.put(token, user);
        return publicUser(user, true);
    }

    /**
     * Sign-in through an identity provider (facebook, google, dkt): the provider's token stands
     * for one person, so the same token finds the same user (a dkt token: the user with its
     * account's e-mail address); a new one registers a user.
     */
    private Object idpLogin(Call c) {
        String provider = c.param("provider");
        String providerToken = c.param("access_token");
        if (provider == null || providerToken == null || providerToken.isEmpty()) {
            throw new Failure(401, "The provider's token is missing");
        }
        if (provider.equals("dkt") && !idpTokens.containsKey(providerToken)) {
            throw new Failure(401, "The identity provider did not issue this token");
        }
        JsonObject user = provider.equals("dkt") ? userByEmail(idpTokens.get(providerToken)) : null;
        for (JsonElement u : data.getAsJsonArray("users")) {
            JsonObject candidate = u.getAsJsonObject();
            if (candidate.has("idp_token") && candidate.get("idp_token").getAsString().equals(provider + ":" + providerToken)) {
                user = candidate;
            }
        }
        if (user == null) {
            user = data.getAsJsonObject("new_user").deepCopy();
            int id = 0;
            for (JsonElement u : data.getAsJsonArray("users")) {
                id = Math.max(id, u.getAsJsonObject().get("id").getAsInt());
            }
            user.addProperty("id", id + 1);
            user.addProperty("name", provider + " user " + (id + 1));
            user.addProperty("email", provider.equals("dkt") ? idpTokens.get(providerToken) : "");
            user.addProperty("password", "");
            user.addProperty("provider", provider);
            user.addProperty("idp_token", provider + ":" + providerToken);
            data.getAsJsonArray("users").add(user);
        }
        String token = UUID.randomUUID().toString();
        user.addProperty("access_token", token);
        if (c.param("device_token") != null) {
            user.addProperty("device_token", c.param("device_token"));
        }
        tokens.put(token, user);
        return publicUser(user, true);
    }

    /** The user as the app sees it: never the password, the token only for its owner. */
    private JsonObject publicUser(JsonObject user, boolean own) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        copy.remove("idp_token");
        if (!own) {
            copy.remove("access_token");
            copy.remove("settings");
            copy.remove("learning_reminder_settings");
        }
        copy.addProperty("points", points(user));
        if (!copy.has("classroom_info")) {
            copy.add("classroom_info", obj("need_to_show_change_name_screen", false));
        }
        return copy;
    }

    private JsonObject profile(JsonObject viewer, JsonObject user) {
        JsonObject profile = new JsonObject();
        profile.addProperty("id", user.get("id").getAsInt());
        profile.add("user", publicUser(user, viewer == user));
        profile.addProperty("followed", following(viewer).contains(user.get("id")));
        profile.add("league", league(viewer, null));
        return profile;
    }

    /** Stars collected per learned language: the current one and each one left before. */
    private JsonArray languageProgress(JsonObject user) {
        JsonObject byLanguage = child(user, "progress_by_language");
        int maxStars = 3 * data.getAsJsonArray("lessons").size();
        JsonArray list = new JsonArray();
        for (JsonElement language : data.getAsJsonArray("languages")) {
            String code = language.getAsJsonObject().get("code").getAsString();
            JsonObject progress = code.equals(user.get("learned_language_code").getAsString()) ? child(user, "progress")
                    : byLanguage.has(code) ? byLanguage.getAsJsonObject(code) : null;
            if (progress != null) {
                int stars = 0;
                for (String lessonId : progress.keySet()) {
                    stars += progress.getAsJsonObject(lessonId).get("stars").getAsInt();
                }
                // the app reads the language by its name (ENGLISH, GERMAN, ...)
                list.add(obj("learned_language", language.getAsJsonObject().get("name").getAsString().toUpperCase(),
                        "collected_stars", stars, "max_stars", maxStars, "new_profile", progress.size() == 0));
            }
        }
        return list;
    }

    private boolean isPro(JsonObject user) {
        return user != null && user.has("state") && user.getAsJsonObject("state").has("payment")
                && user.getAsJsonObject("state").getAsJsonObject("payment").get("pro_status").getAsBoolean();
    }

    private int points(JsonObject user) {
        int points = intOf(user, "base_points");
        JsonObject progress = child(user, "progress");
        for (String lessonId : progress.keySet()) {
            points += progress.getAsJsonObject(lessonId).get("points").getAsInt();
        }
        return points;
    }

    private JsonObject settings(JsonObject user) {
        if (!user.has("settings")) {
            user.add("settings", data.getAsJsonObject("default_settings").deepCopy());
        }
        return user.getAsJsonObject("settings");
    }

    private JsonElement reminders(JsonObject user) {
        if (!user.has("learning_reminder_settings")) {
            user.add("learning_reminder_settings", data.getAsJsonObject("default_learning_reminder_settings").deepCopy());
        }
        return user.get("learning_reminder_settings");
    }

    private JsonObject map(JsonObject user) {
        JsonObject islands = new JsonObject();
        for (JsonElement island : data.getAsJsonArray("islands")) {
            JsonObject i = island.getAsJsonObject();
            JsonObject state = new JsonObject();
            state.addProperty("available", isIslandAvailable(user, i));
            state.addProperty("completed", completedLessons(user, i) == i.getAsJsonArray("lessons").size());
            // the app looks an island up as "island_<level>"
            islands.add("island_" + i.get("level").getAsInt(), state);
        }
        return obj("islands", islands);
    }

    /** The first island is open to all; the next opens when the one before is completed or opened. */
    private boolean isIslandAvailable(JsonObject user, JsonObject island) {
        JsonArray islands = data.getAsJsonArray("islands");
        int index = 0;
        while (index < islands.size() && islands.get(index) != island) {
            index++;
        }
        if (index <= 0 || child(user, "opened_islands").has(island.get("id").getAsString())) {
            return true;
        }
        JsonObject previous = islands.get(index - 1).getAsJsonObject();
        return completedLessons(user, previous) == previous.getAsJsonArray("lessons").size();
    }

    private int completedLessons(JsonObject user, JsonObject island) {
        int completed = 0;
        JsonObject progress = child(user, "progress");
        for (JsonElement lessonId : island.getAsJsonArray("lessons")) {
            if (progress.has(lessonId.getAsString())) {
                completed++;
            }
        }
        return completed;
    }

    private JsonObject islandProgress(JsonObject user, JsonObject island) {
        JsonObject copy = island.deepCopy();
        JsonArray lessons = new JsonArray();
        for (JsonElement lessonId : island.getAsJsonArray("lessons")) {
            lessons.add(lessonInfo(user, byId("lessons", lessonId.getAsString())));
        }
        copy.add("lessons", lessons);
        copy.addProperty("available", isIslandAvailable(user, island));
        copy.addProperty("completed_lessons", completedLessons(user, island));
        // the island screen: the user, the stars collected here and the stars a level jump needs
        // (one more than the island has lessons)
        int stars = 0;
        for (JsonElement lesson : lessons) {
            stars += lesson.getAsJsonObject().get("stars").getAsInt();
        }
        copy.add("user", publicUser(user, true));
        copy.addProperty("current_stars", stars);
        copy.addProperty("stars_for_change_level", island.getAsJsonArray("lessons").size() + 1);
        return copy;
    }

    /**
     * The island's progress with its certificate: a page naming the user, the island and the stars
     * earned there, a preview picture and the hash that shares it.
     */
    private JsonObject withCertificate(JsonObject user, JsonObject progress) {
        String hash = Integer.toHexString((user.get("id").getAsString() + "-" + progress.get("id").getAsString()).hashCode());
        progress.addProperty("certification", "<html><body><h1>" + user.get("name").getAsString() + "</h1><p>Island "
                + progress.get("level").getAsInt() + ": " + progress.get("name").getAsString() + "</p><p>"
                + progress.get("current_stars").getAsInt() + " stars</p></body></html>");
        progress.addProperty("preview", baseUrl + "images/certificate-" + hash + ".png");
        progress.addProperty("island_hash", hash);
        return progress;
    }

    private JsonObject firstLessonOf(JsonObject island) {
        return byId("lessons", island.getAsJsonArray("lessons").get(0).getAsString());
    }

    private JsonObject lesson(JsonObject user, JsonObject lesson) {
        JsonObject copy = lesson.deepCopy();
        JsonArray tests = new JsonArray();
        for (JsonElement test : lesson.getAsJsonArray("tests")) {
            JsonObject t = test.getAsJsonObject().deepCopy();
            t.remove("correct_answer");
            tests.add(t);
        }
        copy.add("tests", tests);
        copy.add("name", lesson.get("title"));
        if (user != null) {
            copy.addProperty("stars", lessonStars(user, lesson));
            copy.add("state", lessonInfo(user, lesson).get("state"));
        }
        // a chat bot lesson carries its bot (the one of its id), as its level's list shows it
        if ("CHAT_BOT".equals(copy.has("lesson_type") ? copy.get("lesson_type").getAsString() : null)) {
            for (JsonElement bot : chatBotGroup(lesson.get("level").getAsInt()).getAsJsonArray("chatbots")) {
                if (bot.getAsJsonObject().get("id").equals(lesson.get("id"))) {
                    copy.add("chatbot", bot);
                }
            }
        }
        return copy;
    }

    private JsonObject lessonInfo(JsonObject user, JsonObject lesson) {
        JsonObject info = new JsonObject();
        info.add("id", lesson.get("id"));
        info.add("title", lesson.get("title"));
        info.add("name", lesson.get("title"));
        info.addProperty("best_result", lessonStars(user, lesson));
        info.addProperty("state", "AVAILABLE");
        info.add("island_id", lesson.get("island_id"));
        info.addProperty("test_count", lesson.getAsJsonArray("tests").size());
        info.addProperty("stars", lessonStars(user, lesson));
        info.addProperty("completed", lessonStars(user, lesson) > 0);
        // the names the app's lesson cards read
        info.add("name", lesson.get("title"));
        info.addProperty("lesson_type", lesson.has("lesson_type") ? lesson.get("lesson_type").getAsString() : "LESSON");
        info.addProperty("best_result", lessonStars(user, lesson));
        info.addProperty("seen_before", lessonStars(user, lesson) > 0);
        // a pro-only lesson is locked for users without pro
        boolean locked = lesson.has("pro_only") && lesson.get("pro_only").getAsBoolean() && !isPro(user);
        info.addProperty("state", locked ? "LOCKED" : "AVAILABLE");
        return info;
    }

    /** A catalogue category as the app reads it: one page of lesson cards and the solved count. */
    private JsonObject catalogueCategory(JsonObject user, int id, String title, JsonArray lessonIds) {
        JsonArray lessons = new JsonArray();
        int solved = 0;
        for (JsonElement lessonId : lessonIds) {
            JsonObject info = lessonInfo(user, byId("lessons", lessonId.getAsString()));
            solved += info.get("completed").getAsBoolean() ? 1 : 0;
            lessons.add(info);
        }
        JsonObject category = obj("id", id, "title", title, "group_number", id, "tag_id", 0, "hide_state", false);
        category.add("category_lessons", obj("lessons", lessons, "next", JsonNull.INSTANCE));
        category.add("category_state", obj("solved", solved, "count", lessons.size()));
        return category;
    }

    /** The details screen's lesson info: results, skill points, expressions, friends and classmates. */
    private JsonObject lessonDetails(JsonObject user, JsonObject lesson) {
        JsonObject info = lessonInfo(user, lesson);
        int stars = lessonStars(user, lesson);
        int tests = lesson.getAsJsonArray("tests").size();
        info.addProperty("tests_number", tests);
        info.addProperty("success_tests", stars > 0 ? Math.min(tests, Math.max(1, tests * stars / 3)) : 0);
        JsonArray skills = new JsonArray();
        skills.add(obj("current", stars * data.get("points_per_star").getAsInt(), "max", 3 * data.get("points_per_star").getAsInt()));
        info.add("skill_rewards", skills);
        JsonArray expressions = new JsonArray();
        if (lesson.has("expressions")) {
            for (JsonElement id : lesson.getAsJsonArray("expressions")) {
                expressions.add(expression(user, byId("expressions", id.getAsString())));
            }
        }
        info.add("expressions", expressions);
        info.add("friends", friendsOf(user, lesson));
        JsonArray classmates = new JsonArray();
        for (JsonElement classroom : data.getAsJsonArray("classrooms")) {
            JsonArray students = classroom.getAsJsonObject().getAsJsonArray("students");
            if (students.contains(user.get("id"))) {
                for (JsonElement id : students) {
                    if (!id.equals(user.get("id"))) {
                        JsonObject mate = userById(id.getAsInt());
                        classmates.add(obj("id", mate.get("id").getAsInt(), "name", mate.get("name").getAsString(),
                                "points", points(mate), "stars", lessonStars(mate, lesson)));
                    }
                }
            }
        }
        info.add("classmates", classmates);
        return info;
    }

    private int lessonStars(JsonObject user, JsonObject lesson) {
        JsonObject progress = child(user, "progress");
        String id = lesson.get("id").getAsString();
        return progress.has(id) ? progress.getAsJsonObject(id).get("stars").getAsInt() : 0;
    }

    /** Answers counted right when they equal the test's correct answer. */
    private int countCorrect(JsonObject result, JsonObject lesson) {
        int correct = 0;
        JsonArray answers = answersOf(result);
        for (JsonElement answer : answers) {
            JsonObject a = answer.getAsJsonObject();
            if (lesson == null) {
                correct += a.has("correct") && a.get("correct").getAsBoolean() ? 1 : 0;
                continue;
            }
            for (JsonElement test : lesson.getAsJsonArray("tests")) {
                JsonObject t = test.getAsJsonObject();
                if (a.has("test_id") && t.get("id").equals(a.get("test_id")) && a.has("answer")
                        && t.get("correct_answer").getAsString().equalsIgnoreCase(a.get("answer").getAsString())) {
                    correct++;
                } else if (!a.has("answer") && a.has("test_id") && t.get("id").equals(a.get("test_id"))
                        && a.has("correct") && a.get("correct").getAsBoolean()) {
                    correct++;
                }
            }
        }
        return correct;
    }

    private int countCorrect(JsonObject result) {
        return countCorrect(result, null);
    }

    private JsonArray answersOf(JsonObject result) {
        for (String key : new String[]{"answers", "results", "test_results"}) {
            if (result.has(key) && result.get(key).isJsonArray()) {
                return result.getAsJsonArray(key);
            }
        }
        return new JsonArray();
    }

    /** The sample lesson with the id; 0 is the language's one in sample_lessons, else the first lesson. */
    private JsonObject sampleLesson(String id, String language) {
        if ("0".equals(id) && language != null && data.getAsJsonObject("sample_lessons").has(language)) {
            id = data.getAsJsonObject("sample_lessons").get(language).getAsString();
        }
        return "0".equals(id) ? data.getAsJsonArray("lessons").get(0).getAsJsonObject() : byId("lessons", id);
    }

    /**
     * 3 stars from 90% right answers, 2 from 60%, 1 from 30%. A result that says its progress (the
     * app's share of right answers, in percent) is taken by it.
     */
    private int stars(JsonObject lesson, JsonObject result) {
        int tests = lesson.getAsJsonArray("tests").size();
        int percent = result.has("progress") ? result.get("progress").getAsInt()
                : tests == 0 ? 0 : countCorrect(result, lesson) * 100 / tests;
        return percent >= 90 ? 3 : percent >= 60 ? 2 : percent >= 30 ? 1 : 0;
    }

    /** Stores the lesson's best result in the user's progress: its stars and points. */
    private JsonObject evaluate(JsonObject user, JsonObject lesson, JsonObject result) {
        int stars = stars(lesson, result);
        int pointsBefore = points(user);
        JsonObject progress = child(user, "progress");
        String id = lesson.get("id").getAsString();
        JsonObject island = byId("islands", lesson.get("island_id").getAsString());
        boolean islandWasCompleted = completedLessons(user, island) == island.getAsJsonArray("lessons").size();
        if (stars > 0 && (!progress.has(id) || progress.getAsJsonObject(id).get("stars").getAsInt() < stars)) {
            progress.add(id, obj("stars", stars, "points", stars * data.get("points_per_star").getAsInt()));
        }
        // a passed lesson of a locked island is its level test: the island opens
        if (stars > 0 && !isIslandAvailable(user, island)) {
            child(user, "opened_islands").addProperty(island.get("id").getAsString(), true);
        }
        JsonObject response = new JsonObject();
        response.add("user", publicUser(user, true));
        response.addProperty("stars", stars);
        response.addProperty("earned_coins", stars);
        user.addProperty("virtual_cash", intOf(user, "virtual_cash") + stars);
        response.addProperty("level_points_increased", points(user) - pointsBefore);
        // each skill grows by a tenth of the share of right answers
        int skill = result.has("progress") ? result.get("progress").getAsInt() / 10 : stars;
        response.add("increase_skill_points", obj("writing", skill, "reading", skill, "speaking", 0, "listening", skill, "vocabulary", skill));
        if (!islandWasCompleted && completedLessons(user, island) == island.getAsJsonArray("lessons").size()) {
            response.addProperty("island_completed", island.get("id").getAsInt());
        }
        response.add("friends", friendsOf(user, lesson));
        return response;
    }

    /**
     * A practice of the expressions of the group (unknown, passive, active) of a category, "all"
     * or "favourite": one fill-the-gap test per expression, remembered for its evaluation.
     */
    private JsonObject expressionTest(JsonObject user, String id, String group) {
        JsonArray tests = new JsonArray();
        JsonArray ids = new JsonArray();
        for (JsonObject expression : expressionsOf(user, id)) {
            if (!expressionState(user, expression).equals(group)) {
                continue;
            }
            ids.add(expression.get("id"));
            JsonObject option = obj("text", expression.get("expression").getAsString(), "correct", true);
            option.add("expression", expression(user, expression));
            JsonArray options = new JsonArray();
            options.add(option);
            JsonObject test = obj("id", expression.get("id").getAsInt(), "test_type", 5, "instruction", "Fill in the gap.",
                    "text", gapText(expression), "translated_sentence", expression.get("translated_source").getAsString());
            test.add("test_options", options);
            tests.add(test);
        }
        int testId = 7000 + intOf(user, "expression_tests_served") + 1;
        user.addProperty("expression_tests_served", testId - 7000);
        child(user, "expression_tests").add(String.valueOf(testId), ids);
        JsonObject lesson = obj("id", testId, "name", "Expressions", "lesson_type", "EXPRESSION_LEARNER");
        lesson.add("tests", tests);
        lesson.add("expression_tests", tests);
        return lesson;
    }

    /**
     * The expression's sentence with the expression as its gap, in the form the test page reads:
     * [right;wrong;wrong], two other expressions the wrong options.
     */
    private String gapText(JsonObject expression) {
        String source = expression.get("source").getAsString();
        String text = expression.get("expression").getAsString();
        int at = source.toLowerCase().indexOf(text.toLowerCase());
        if (at < 0) {
            return source;
        }
        StringBuilder options = new StringBuilder(source.substring(at, at + text.length()));
        int wrong = 0;
        for (JsonElement other : data.getAsJsonArray("expressions")) {
            if (wrong < 2 && !other.equals(expression)) {
                options.append(';').append(other.getAsJsonObject().get("expression").getAsString());
                wrong++;
            }
        }
        return source.substring(0, at) + "[" + options + "]" + source.substring(at + text.length());
    }

    /**
     * With at least half of the answers right, each expression of the test moves one state up
     * (unknown to passive, passive to active).
     */
    private JsonObject evaluateExpressionTest(JsonObject user, JsonObject result) {
        JsonElement ids = child(user, "expression_tests").get(result.has("lesson_id") ? result.get("lesson_id").getAsString() : "");
        int progress = intOf(result, "progress");
        if (ids != null && progress >= 50) {
            for (JsonElement id : ids.getAsJsonArray()) {
                String state = expressionState(user, byId("expressions", id.getAsString()));
                child(user, "expression_states").addProperty(id.getAsString(), state.equals("unknown") ? "passive" : "active");
            }
        }
        JsonObject all = headerInfo(user, expressionsOf(user, "all"));
        user.addProperty("active_expressions_count", all.get("active_expression_count").getAsInt());
        user.addProperty("passive_expressions_count", all.get("passive_expression_count").getAsInt());
        int stars = progress >= 90 ? 3 : progress >= 60 ? 2 : progress >= 30 ? 1 : 0;
        JsonObject response = obj("stars", stars, "earned_coins", stars, "level_points_increased", 0);
        response.add("expression_count", obj("active", all.get("active_expression_count").getAsInt(),
                "passive", all.get("passive_expression_count").getAsInt()));
        response.add("user", publicUser(user, true));
        response.add("friends", friendsOf(user));
        return response;
    }

    /** The user's state of the expression: unknown, passive or active. */
    private String expressionState(JsonObject user, JsonObject expression) {
        JsonElement state = child(user, "expression_states").get(expression.get("id").getAsString());
        return state != null ? state.getAsString() : expression.get("status").getAsString();
    }

    /** The expressions of a category, every one ("all") or the user's favourites ("favourite"). */
    private List<JsonObject> expressionsOf(JsonObject user, String id) {
        List<JsonObject> expressions = new ArrayList<>();
        if ("all".equals(id) || "favourite".equals(id)) {
            for (JsonElement expression : data.getAsJsonArray("expressions")) {
                if ("all".equals(id) || child(user, "favourite_expressions").has(expression.getAsJsonObject().get("id").getAsString())) {
                    expressions.add(expression.getAsJsonObject());
                }
            }
        } else {
            for (JsonElement expressionId : byId("expression_categories", id).getAsJsonArray("expressions")) {
                expressions.add(byId("expressions", expressionId.getAsString()));
            }
        }
        return expressions;
    }

    private JsonObject headerInfo(JsonObject user, List<JsonObject> expressions) {
        Map<String, Integer> counts = new HashMap<>();
        for (JsonObject expression : expressions) {
            counts.merge(expressionState(user, expression), 1, Integer::sum);
        }
        return obj("unknown_expression_count", counts.getOrDefault("unknown", 0),
                "passive_expression_count", counts.getOrDefault("passive", 0),
                "active_expression_count", counts.getOrDefault("active", 0));
    }

    private JsonObject expression(JsonObject user, JsonObject expression) {
        JsonObject copy = expression.deepCopy();
        copy.addProperty("favourite", child(user, "favourite_expressions").has(expression.get("id").getAsString()));
        copy.addProperty("status", expressionState(user, expression));
        return copy;
    }

    /**
     * A category (or "all", "favourite") with its expressions of the scope (all when none), the
     * counts of its expressions by state on the tabs, and its learned (passive, active) count.
     */
    private JsonObject expressionCategory(JsonObject user, String id, String scope) {
        JsonObject category = "all".equals(id) || "favourite".equals(id) ? obj("id", 0, "name", id)
                : byId("expression_categories", id).deepCopy();
        List<JsonObject> all = expressionsOf(user, id);
        JsonArray expressions = new JsonArray();
        for (JsonObject expression : all) {
            if (scope == null || expressionState(user, expression).equals(scope)) {
                expressions.add(expression(user, expression));
            }
        }
        category.add("expressions", expressions);
        JsonObject info = headerInfo(user, all);
        category.add("header_info", info);
        category.add("active_count", info.get("active_expression_count"));
        category.add("passive_count", info.get("passive_expression_count"));
        category.addProperty("expressions_count", all.size());
        return category;
    }

    private JsonObject expressionCategories(JsonObject user) {
        JsonArray categories = new JsonArray();
        for (JsonElement category : data.getAsJsonArray("expression_categories")) {
            categories.add(expressionCategory(user, category.getAsJsonObject().get("id").getAsString(), null));
        }
        JsonObject response = obj("categories", categories);
        response.add("header_info", headerInfo(user, expressionsOf(user, "all")));
        return response;
    }

    private JsonObject chatBotGroup(int level) {
        JsonArray bots = new JsonArray();
        for (JsonElement bot : data.getAsJsonArray("chatbots")) {
            JsonObject b = bot.getAsJsonObject();
            if (b.get("level").getAsInt() == level) {
                JsonObject copy = b.deepCopy();
                copy.addProperty("endpoint", baseUrl + "chat/" + b.get("partner").getAsString());
                copy.remove("replies");
                bots.add(copy);
            }
        }
        return obj("level", level, "chatbots", bots);
    }

    /**
     * The bot answers the first reply whose keyword the message holds, else its fallback; the reset
     * key starts the conversation (its session) anew with the bot's opening. A message holding a
     * goal's keyword reaches that goal; the progress is the share of the goals reached.
     */
    private JsonObject chatReply(String partner, JsonObject form, String session) {
        JsonObject bot = null;
        for (JsonElement b : data.getAsJsonArray("chatbots")) {
            if (partner.equals(b.getAsJsonObject().get("partner").getAsString())) {
                bot = b.getAsJsonObject();
            }
        }
        if (bot == null) {
            throw new Failure(404, "No such chat bot");
        }
        String message = form.has("message") ? form.get("message").getAsString() : "";
        String name = form.has("name") ? form.get("name").getAsString() : "";
        String reply = null;
        JsonObject replies = bot.getAsJsonObject("replies");
        for (String keyword : replies.keySet()) {
            if (reply == null && message.toLowerCase().contains(keyword)) {
                reply = replies.get(keyword).getAsString();
            }
        }
        List<String> reached = chatGoals.computeIfAbsent(session, k -> new ArrayList<>());
        if (message.equals("helpuiinput")) {
            // the help key: no line, a model answer (sendable) for each goal not reached yet
            JsonArray help = new JsonArray();
            JsonObject answers = data.getAsJsonObject("chatbot_help").getAsJsonObject(partner);
            for (String goal : answers.keySet()) {
                if (!reached.contains(goal)) {
                    help.add(obj("text", answers.get(goal).getAsString(), "sendable", true));
                }
            }
            return obj("message", "", "sender_id", bot.get("id").getAsInt(), "help_texts", help);
        }
        if (reply == null && message.equals("system reset")) {
            reached.clear();
            reply = bot.get("opening").getAsString();
        }
        if (reply == null) {
            reply = bot.get("fallback").getAsString().replace("{message}", message);
        }
        JsonArray earned = new JsonArray();
        JsonArray goals = bot.getAsJsonArray("goals");
        for (JsonElement g : goals) {
            String goal = g.getAsJsonObject().get("name").getAsString();
            if (!reached.contains(goal) && message.toLowerCase().contains(g.getAsJsonObject().get("keyword").getAsString())) {
                reached.add(goal);
                earned.add(obj("name", goal, "reached", true));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("earned_goals", earned);
        answer.addProperty("progress", reached.size() * 100 / goals.size());
        answer.addProperty("message", reply.replace("{name}", name));
        answer.addProperty("sender_id", bot.get("id").getAsInt());
        answer.addProperty("timestamp", System.currentTimeMillis());
        answer.addProperty("emotion", message.contains("?") ? "curious" : "happy");
        return answer;
    }

    /**
     * The weekly league as the viewer sees it: the members by points (placed 1, 2, ...), the
     * viewer's own entry, last week's champions, the viewer's last week position and the seconds
     * left until Monday 00:00 UTC. A class's league (its students as the members) has no
     * champions yet.
     */
    private JsonObject league(JsonObject viewer, JsonArray classMembers) {
        JsonObject seed = data.getAsJsonObject("league");
        List<JsonObject> members = new ArrayList<>();
        for (JsonElement id : classMembers != null ? classMembers : seed.getAsJsonArray("members")) {
            members.add(userById(id.getAsInt()));
        }
        members.sort((a, b) -> points(b) - points(a));
        JsonObject league = obj("id", seed.get("id").getAsInt(), "name", seed.get("name").getAsString());
        JsonArray top = new JsonArray();
        for (JsonObject member : members) {
            top.add(leagueUser(viewer, member, top.size() + 1));
            if (member == viewer) {
                league.add("user", top.get(top.size() - 1));
            }
        }
        if (!league.has("user")) {
            league.add("user", leagueUser(viewer, viewer, members.size() + 1));
        }
        JsonArray champions = new JsonArray();
        for (JsonElement id : classMembers != null ? new JsonArray() : seed.getAsJsonArray("previous_champions")) {
            champions.add(leagueUser(viewer, userById(id.getAsInt()), champions.size() + 1));
        }
        league.add("top_users", top);
        league.add("previous_champions", champions);
        java.time.ZonedDateTime now = java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC);
        league.addProperty("competition_ends", now.toLocalDate().with(java.time.temporal.TemporalAdjusters.next(java.time.DayOfWeek.MONDAY))
                .atStartOfDay(java.time.ZoneOffset.UTC).toEpochSecond() - now.toEpochSecond());
        league.add("last_week_position", viewer.get("last_week_position"));
        return league;
    }

    private JsonObject leagueUser(JsonObject viewer, JsonObject user, int placement) {
        JsonObject row = obj("id", user.get("id").getAsInt(), "name", user.get("name").getAsString(), "points", points(user),
                "placement", placement, "followed", following(viewer).contains(user.get("id")));
        row.add("profile_image_url", user.get("profile_image_url"));
        return row;
    }

    /** One page (3 long) of the user's in-app notifications; next names the page after it, if any. */
    private JsonObject inAppNotifications(JsonObject user, int page) {
        JsonArray all = new JsonArray();
        for (JsonElement n : data.getAsJsonArray("in_app_notifications")) {
            if (n.getAsJsonObject().get("to").equals(user.get("id"))) {
                all.add(n);
            }
        }
        JsonArray list = new JsonArray();
        for (int i = page * 3; i < Math.min(all.size(), page * 3 + 3); i++) {
            list.add(all.get(i));
        }
        JsonObject answer = obj("notifications", list);
        answer.addProperty("next", all.size() > page * 3 + 3 ? "/notifications/in-app?page=" + (page + 1) : null);
        return answer;
    }

    private JsonArray following(JsonObject user) {
        if (!user.has("following")) {
            user.add("following", new JsonArray());
        }
        return user.getAsJsonArray("following");
    }

    private JsonArray friendsOf(JsonObject user) {
        JsonArray friends = new JsonArray();
        for (JsonElement id : following(user)) {
            JsonObject friend = userById(id.getAsInt());
            friends.add(obj("id", friend.get("id").getAsInt(), "name", friend.get("name").getAsString(),
                    "points", points(friend), "followed", true));
        }
        return friends;
    }

    /** The friends, each with their stars on the lesson. */
    private JsonArray friendsOf(JsonObject user, JsonObject lesson) {
        JsonArray friends = friendsOf(user);
        for (JsonElement friend : friends) {
            friend.getAsJsonObject().addProperty("stars", lessonStars(userById(friend.getAsJsonObject().get("id").getAsInt()), lesson));
        }
        return friends;
    }

    private JsonArray notifications(JsonObject user) {
        if (!user.has("notifications")) {
            user.add("notifications", data.getAsJsonArray("notifications").deepCopy());
        }
        return user.getAsJsonArray("notifications");
    }

    private JsonObject notification(JsonObject user, String id) {
        for (JsonElement n : notifications(user)) {
            if (n.getAsJsonObject().get("id").getAsString().equals(id)) {
                return n.getAsJsonObject();
            }
        }
        throw new Failure(404, "No such notification");
    }

    private JsonObject classroom(String field, String value) {
        for (JsonElement c : data.getAsJsonArray("classrooms")) {
            if (c.getAsJsonObject().get(field).getAsString().equalsIgnoreCase(value)) {
                return c.getAsJsonObject();
            }
        }
        throw new Failure(404, "No class with this " + field);
    }

    private JsonArray classesOf(int userId) {
        JsonArray classes = new JsonArray();
        for (JsonElement c : data.getAsJsonArray("classrooms")) {
            if (c.getAsJsonObject().getAsJsonArray("students").contains(new JsonPrimitive(userId))) {
                classes.add(c);
            }
        }
        return classes;
    }

    private JsonObject student(JsonObject user) {
        JsonArray classes = new JsonArray();
        for (JsonElement c : classesOf(user.get("id").getAsInt())) {
            classes.add(c.getAsJsonObject().get("id"));
        }
        JsonObject student = obj("user_id", user.get("id").getAsInt(), "name", user.get("name").getAsString(),
                "email", user.get("email").getAsString(), "points", points(user));
        student.add("classes", classes);
        return student;
    }

    private String knownLanguage(String code) {
        for (JsonElement language : data.getAsJsonArray("languages")) {
            if (language.getAsJsonObject().get("code").getAsString().equals(code)) {
                return code;
            }
        }
        throw new Failure(422, "Unknown language: " + code);
    }

    /**
     * A contact upload: contacts whose e-mail or phone belongs to a user can be followed, the others
     * invited. With invite, they all get the invitation. The uploads and invitations are kept on
     * the user ("uploaded_contacts", "invited").
     */
    private JsonObject uploadContacts(JsonObject viewer, JsonArray contacts, boolean invite) {
        JsonArray uploaded = viewer.has("uploaded_contacts") ? viewer.getAsJsonArray("uploaded_contacts") : new JsonArray();
        viewer.add("uploaded_contacts", uploaded);
        JsonArray invited = viewer.has("invited") ? viewer.getAsJsonArray("invited") : new JsonArray();
        viewer.add("invited", invited);
        JsonArray answer = new JsonArray();
        boolean anyInviteable = false;
        for (JsonElement element : contacts == null ? new JsonArray() : contacts) {
            JsonObject contact = element.getAsJsonObject();
            if (!invite) {
                uploaded.add(contact.deepCopy());
            }
            JsonObject user = null;
            for (JsonElement email : contact.has("emails") ? contact.getAsJsonArray("emails") : new JsonArray()) {
                user = user != null ? user : userByEmail(email.getAsString());
            }
            for (JsonElement phone : contact.has("phone_numbers") ? contact.getAsJsonArray("phone_numbers") : new JsonArray()) {
                for (JsonElement u : data.getAsJsonArray("users")) {
                    if (user == null && u.getAsJsonObject().has("phone") && u.getAsJsonObject().get("phone").getAsString().equals(phone.getAsString())) {
                        user = u.getAsJsonObject();
                    }
                }
            }
            if (user == viewer) {
                continue;
            }
            JsonObject row = obj("name", contact.get("name").getAsString());
            if (user != null) {
                boolean followed = following(viewer).contains(user.get("id"));
                row.addProperty("user_id", user.get("id").getAsInt());
                row.add("action_button", obj("type", followed ? "FOLLOWED" : "FOLLOWABLE", "label", followed ? "Following" : "Follow"));
            } else {
                String key = contact.has("emails") && contact.getAsJsonArray("emails").size() > 0
                        ? contact.getAsJsonArray("emails").get(0).getAsString() : contact.getAsJsonArray("phone_numbers").get(0).getAsString();
                if (invite && !invited.contains(new JsonPrimitive(key))) {
                    invited.add(key);
                }
                boolean isInvited = invited.contains(new JsonPrimitive(key));
                anyInviteable |= !isInvited;
                row.add("action_button", obj("type", isInvited ? "INVITED" : "INVITEABLE", "label", isInvited ? "Invited" : "Invite",
                        "invite_popup", obj("header", "Invite " + contact.get("name").getAsString() + "?",
                                "body", "We send <b>" + contact.get("name").getAsString() + "</b> an invitation.", "button_title", "Send")));
            }
            row.add("phone_numbers", contact.get("phone_numbers"));
            row.add("emails", contact.get("emails"));
            answer.add(row);
        }
        JsonObject response = obj("contacts", answer);
        if (anyInviteable) {
            response.add("pro_banner", new JsonObject());
        }
        if (invite) {
            response.add("result", obj("result_code", 0, "result_title", "Invitation sent",
                    "result_message", answer.size() == 1 ? "Your friend gets the invitation." : "Your friends get the invitation."));
        }
        return response;
    }

    // ---- data helpers -------------------------------------------------------------------------

    private JsonObject userByEmail(String email) {
        for (JsonElement u : data.getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("email").getAsString().equalsIgnoreCase(email == null ? "" : email)) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject userById(int id) {
        for (JsonElement u : data.getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("id").getAsInt() == id) {
                return u.getAsJsonObject();
            }
        }
        throw new Failure(404, "No such user");
    }

    private JsonObject byId(String collection, String id) {
        for (JsonElement item : data.getAsJsonArray(collection)) {
            if (item.getAsJsonObject().get("id").getAsString().equals(id)) {
                return item.getAsJsonObject();
            }
        }
        throw new Failure(404, "Not found: " + collection + " " + id);
    }

    private static JsonObject child(JsonObject parent, String name) {
        if (parent == null) {
            return new JsonObject();
        }
        if (!parent.has(name)) {
            parent.add(name, new JsonObject());
        }
        return parent.getAsJsonObject(name);
    }

    private static int intOf(JsonObject object, String name) {
        return object.has(name) ? object.get(name).getAsInt() : 0;
    }

    private JsonObject obj(Object... keysAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.add((String) keysAndValues[i], gson.toJsonTree(keysAndValues[i + 1]));
        }
        return object;
    }

    // ---- HTTP ---------------------------------------------------------------------------------

    private void serve(HttpExchange exchange) throws IOException {
        Call call = new Call();
        call.method = exchange.getRequestMethod();
        call.path = exchange.getRequestURI().getPath();
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            call.headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
        }
        call.body = read(exchange.getRequestBody());
        parseParams(exchange.getRequestURI().getRawQuery(), call.params);
        String contentType = call.headers.get("content-type");
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            parseParams(call.body, call.params);
        }
        boolean bare = false;
        int status = 200;
        Object payload;
        String error = null;
        synchronized (this) {
            try {
                Route route = find(bareRoutes, call);
                bare = route != null;
                if (route == null) {
                    route = find(routes, call);
                }
                if (route == null) {
                    throw new Failure(404, "No endpoint " + call.method + " " + call.path);
                }
                if (route.needsToken) {
                    call.user = tokens.get(call.headers.get("auth-token"));
                    if (call.user == null) {
                        throw new Failure(401, "Not signed in");
                    }
                }
                payload = route.handler.handle(call);
            } catch (Failure f) {
                status = f.status;
                error = f.getMessage();
                payload = null;
            } catch (RuntimeException e) {
                status = 400;
                error = "Bad request: " + e;
                payload = null;
            }
        }
        String text;
        String type = "application/json; charset=UTF-8";
        if (payload instanceof String && bare) {
            text = (String) payload;
            type = text.startsWith("<form") ? "text/html; charset=UTF-8" : "text/xml; charset=UTF-8";
        } else if (bare) {
            text = error != null ? gson.toJson(obj("error", error)) : gson.toJson(payload);
        } else {
            JsonObject envelope = new JsonObject();
            envelope.add("response", payload == null ? JsonNull.INSTANCE : gson.toJsonTree(payload));
            JsonArray errors = new JsonArray();
            if (error != null) {
                errors.add(obj("code", status, "message", error));
            }
            envelope.add("errors", errors);
            text = gson.toJson(envelope);
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        if (status == 302) {
            exchange.getResponseHeaders().set("Location", error);
        }
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A picture named under images/ (a push's or a certificate's): a PNG of one colour, made from its name. */
    private void servePicture(HttpExchange exchange) throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int colour = exchange.getRequestURI().getPath().hashCode() & 0xffffff;
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, colour);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }

    private static Route find(List<Route> routes, Call call) {
        for (Route route : routes) {
            Matcher matcher = route.pattern.matcher(call.path);
            if (route.method.equals(call.method) && matcher.matches()) {
                call.match = matcher;
                return route;
            }
        }
        return null;
    }

    private static void parseParams(String text, Map<String, List<String>> params) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
