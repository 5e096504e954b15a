// Stand-in for the content server that the app reads its section items from: a small HTTP server on
// loopback serving the items of items.json beside this file.
package com.obvizo.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * GET /sections/{sectionId}/items?subsection=N[&amp;lat=..&amp;lng=..] answers {"items": [...]}: the items of that
 * subsection (of the first for -1), nearest the given point first; 404 for an unknown section or subsection.
 */
public final class ContentServerStub {
   public static final String DATA_FILE = "stubs/com/obvizo/stubs/items.json";

   private final JsonNode sections;
   private final ObjectMapper mapper = new ObjectMapper();

   public ContentServerStub(int port, File dataFile) throws IOException {
      sections = mapper.readTree(dataFile).path("sections");
      HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
      server.createContext("/sections/", this::handle);
      server.start();
   }

   private void handle(HttpExchange exchange) throws IOException {
      String[] path = exchange.getRequestURI().getPath().split("/");
      Map<String, String> query = new HashMap<>();
      String rawQuery = exchange.getRequestURI().getRawQuery();
      if (rawQuery != null) {
         for (String pair : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
         }
      }
      int subsection = Math.max(0, Integer.parseInt(query.getOrDefault("subsection", "0")));
      JsonNode items = path.length == 4 && "items".equals(path[3]) ? sections.path(path[2]).path(subsection) : null;
      if (items == null || !items.isArray()) {
         respond(exchange, 404, "{}");
         return;
      }
      List<JsonNode> list = new ArrayList<>();
      items.forEach(list::add);
      if (query.containsKey("lat") && query.containsKey("lng")) {
         double lat = Double.parseDouble(query.get("lat"));
         double lng = Double.parseDouble(query.get("lng"));
         double cos = Math.cos(Math.toRadians(lat));
         list.sort(Comparator.comparingDouble(item -> Math.hypot(
               item.path("latitude").asDouble() - lat, (item.path("longitude").asDouble() - lng) * cos)));
      }
      ObjectNode answer = mapper.createObjectNode();
      answer.putArray("items").addAll(list);
      respond(exchange, 200, mapper.writeValueAsString(answer));
   }

   private static void respond(HttpExchange exchange, int code, String body) throws IOException {
      byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().add("Content-Type", "application/json");
      exchange.sendResponseHeaders(code, bytes.length);
      try (OutputStream out = exchange.getResponseBody()) {
         out.write(bytes);
      }
   }
}
