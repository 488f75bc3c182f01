/*
 * Corrects text through a LanguageTool-style HTTP service. correct first runs the local corrector
 * and posts that result as a URL-encoded form. It then passes the JSON reply to applyMatches,
 * which splices in the first suggestion of each usable match, and finishes with a local polish
 * pass. The one shared state is the static HTTP client, which every request reuses.
 */
package com.dravibex.corrector.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dravibex.corrector.config.CorrectorConfig;
import com.dravibex.corrector.correct.TextCorrector;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class LanguageToolClient {
    /**
     * Built once and shared by all calls; the NORMAL redirect policy follows redirects except from
     * HTTPS to HTTP.
     */
    private static final HttpClient HTTP = HttpClient.newBuilder()
            .followRedirects(HttpClient.Redirect.NORMAL)
            .build();

    private LanguageToolClient() {
    }

    /**
     * API usa o texto pré-corrigido localmente.
     */
    public static String correct(String input, CorrectorConfig cfg) throws IOException, InterruptedException {
        String prepared = TextCorrector.correctLocal(input, cfg);
        // Each value is URL-encoded so that spaces, accents and '&' stay inside their field. A
        // null language is sent as pt-BR.
        String body = "text=" + enc(prepared)
                + "&language=" + enc(cfg.language == null ? "pt-BR" : cfg.language)
                + "&enabledOnly=false";

        HttpRequest request = HttpRequest.newBuilder()
                .uri(URI.create(cfg.languageToolUrl))
                .timeout(Duration.ofMillis(Math.max(1000, cfg.timeoutMs)))
                .header("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                .header("User-Agent", "SakChatCorrector/0.4.0 Minecraft Fabric")
                .POST(HttpRequest.BodyPublishers.ofString(body, StandardCharsets.UTF_8))
                .build();

        HttpResponse<String> response = HTTP.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
        // Any status outside 200..299 becomes an IOException. correctWithEngine in the client
        // catches it and falls back to local correction.
        if (response.statusCode() < 200 || response.statusCode() >= 300) {
            throw new IOException("LanguageTool HTTP " + response.statusCode());
        }

        // Matches are applied to prepared rather than input because the server's offsets index the
        // text that was actually sent.
        return TextCorrector.polishAfterApi(applyMatches(prepared, response.body()), cfg);
    }

    private static String enc(String value) {
        // Null is encoded as an empty string instead of failing.
        return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
    }

    private static String applyMatches(String text, String json) {
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        // A missing or non-array matches field counts as no matches, so the text comes back
        // unchanged.
        JsonArray matches = root.has("matches") && root.get("matches").isJsonArray()
                ? root.getAsJsonArray("matches")
                : new JsonArray();

        List<Replacement> replacements = new ArrayList<>();
        for (JsonElement el : matches) {
            if (!el.isJsonObject()) continue;
            JsonObject match = el.getAsJsonObject();

            if (!match.has("offset") || !match.has("length")) continue;

            JsonArray reps = match.has("replacements") && match.get("replacements").isJsonArray()
                    ? match.getAsJsonArray("replacements")
                    : new JsonArray();
            if (reps.isEmpty()) continue;

            JsonObject first = reps.get(0).getAsJsonObject();
            if (!first.has("value")) continue;

            int offset = match.get("offset").getAsInt();
            int length = match.get("length").getAsInt();
            String value = first.get("value").getAsString();

            // Ranges that run past the text are dropped. For example, offset 8 with length 5 on a
            // 10-character text ends at 13 and is skipped.
            if (offset < 0 || length < 0 || offset + length > text.length()) continue;
            replacements.add(new Replacement(offset, length, value));
        }

        // Applying edits from right to left keeps the offsets still to be applied valid even when
        // a replacement changes the text's length.
        replacements.sort(Comparator.comparingInt((Replacement r) -> r.offset).reversed());

        StringBuilder out = new StringBuilder(text);
        int lastStart = Integer.MAX_VALUE;
        for (Replacement r : replacements) {
            // lastStart is the start of the last edit applied. A further-left edit whose end
            // passes it would overlap and is skipped. For example, after an edit at 10, an edit at
            // 8 with length 4 (ending at 12) is skipped, but one at 5 with length 5 (ending at 10)
            // is applied.
            if (r.offset + r.length > lastStart) {
                continue; // Evita aplicar offsets conflitantes.
            }
            out.replace(r.offset, r.offset + r.length, r.value);
            lastStart = r.offset;
        }
        return out.toString();
    }

    /**
     * offset and length index into the prepared text, and value is the text that replaces that
     * span.
     */
    private record Replacement(int offset, int length, String value) {
    }
}
