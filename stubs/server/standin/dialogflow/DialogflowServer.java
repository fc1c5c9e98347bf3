/*
 * Stand-in for the Dialogflow (api.ai) v1 service that ChatRoomActivity reaches through the real
 * ai.api SDK; that service is gone and cannot be had here. A small HTTP server on the loopback
 * address: it answers POST .../query with the v1 response the SDK reads, whose intent name and
 * speech come from the first intent of an agent file (stubs/data/dialogflow-agent.json) that has a
 * phrase in the query as whole words, else from the agent's fallback (no fallback: none).
 */
package standin.dialogflow;

import com.caldatra.apps.strangerchat.activity.ChatRoomActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Starts an HTTP server on a free loopback port and points ChatRoomActivity at it through a system
 * property; each query is answered from the agent file. Calling close stops the server and clears
 * that property.
 */
public final class DialogflowServer implements Closeable {

    private final HttpServer server;
    private final JsonObject agent;

    private DialogflowServer(File agentFile) throws IOException {
        agent = new JsonParser().parse(Files.readString(agentFile.toPath())).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v1/query", this::answer);
        server.start();
    }

    /** Starts a server on a free loopback port and points the app's chat at it, until closed. */
    public static DialogflowServer start(File agentFile) throws IOException {
        DialogflowServer server = new DialogflowServer(agentFile);
        System.setProperty(ChatRoomActivity.SERVICE_URL_PROPERTY, server.serviceUrl());
        return server;
    }

    public String serviceUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/v1/";
    }

    private void answer(HttpExchange exchange) throws IOException {
        byte[] body;
        int status = 200;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            JsonObject request = new JsonParser().parse(bytes.toString(StandardCharsets.UTF_8)).getAsJsonObject();
            body = response(request).toString().getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 400;
            JsonObject error = new JsonObject();
            error.add("status", status(400, "bad_request"));
            body = error.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject response(JsonObject request) {
        JsonElement queryElement = request.get("query");
        String query = queryElement.isJsonArray() ? queryElement.getAsJsonArray().get(0).getAsString() : queryElement.getAsString();
        JsonObject intent = match(query);

        // An agent without a fallback intent leaves an unmatched query without intent or speech.
        JsonObject metadata = new JsonObject();
        JsonObject fulfillment = new JsonObject();
        fulfillment.addProperty("speech", "");
        if (intent != null) {
            String name = intent.get("name").getAsString();
            // The intent id is a name-based UUID, so the same intent name always gives the same
            // id, where the real service returned the id that the agent assigned to the intent.
            metadata.addProperty("intentId", UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString());
            metadata.addProperty("intentName", name);
            fulfillment.addProperty("speech", intent.get("speech").getAsString());
        }
        JsonObject result = new JsonObject();
        result.addProperty("source", "agent");
        result.addProperty("resolvedQuery", query);
        result.addProperty("action", "");
        result.add("parameters", new JsonObject());
        result.add("contexts", new JsonArray());
        result.add("metadata", metadata);
        result.add("fulfillment", fulfillment);
        // The score is fixed at 1.0, and action, parameters and contexts are always empty, unlike
        // the real service, which scored the match and filled these from the matched intent.
        result.addProperty("score", 1.0);

        JsonObject response = new JsonObject();
        response.addProperty("id", UUID.randomUUID().toString());
        response.addProperty("lang", request.has("lang") ? request.get("lang").getAsString() : "en");
        response.add("result", result);
        response.add("status", status(200, "success"));
        if (request.has("sessionId")) {
            response.add("sessionId", request.get("sessionId"));
        }
        return response;
    }

    private JsonObject match(String query) {
        String text = query.toLowerCase(Locale.ROOT);
        for (JsonElement element : agent.getAsJsonArray("intents")) {
            JsonObject intent = element.getAsJsonObject();
            for (JsonElement phrase : intent.getAsJsonArray("phrases")) {
                Pattern words = Pattern.compile("(?<![\\w'])" + Pattern.quote(phrase.getAsString().toLowerCase(Locale.ROOT)) + "(?![\\w'])");
                if (words.matcher(text).find()) {
                    return intent;
                }
            }
        }
        return agent.getAsJsonObject("fallback");
    }

    private static JsonObject status(int code, String errorType) {
        JsonObject status = new JsonObject();
        status.addProperty("code", code);
        status.addProperty("errorType", errorType);
        return status;
    }

    @Override
    public void close() {
        server.stop(0);
        System.clearProperty(ChatRoomActivity.SERVICE_URL_PROPERTY);
    }
}
