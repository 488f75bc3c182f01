/*
 * Builds a string from either a literal or a translation key formatted with its arguments (text
 * arguments as their own strings), then appends each sibling's string; the table fills once, at
 * class load.
 */
package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Stand-in for the game's mutable text, which no registry here serves. Translations come from each
 * loaded mod's assets/&lt;mod id&gt;/lang/en_us.json, beside the game's own gui.done; an unknown key
 * shows as itself. Colours are dropped.
 */
public final class class_5250 implements class_2561 {
    private static final Map<String, String> LANG = new HashMap<>(Map.of("gui.done", "Done"));

    static {
        for (JsonObject mod : FabricLoader.getInstance().getMods()) {
            InputStream in = class_5250.class.getResourceAsStream("/assets/" + mod.get("id").getAsString() + "/lang/en_us.json");
            if (in == null) continue;
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                JsonParser.parseReader(reader).getAsJsonObject().entrySet().forEach(e -> LANG.put(e.getKey(), e.getValue().getAsString()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<class_2561> siblings = new ArrayList<>();

    class_5250(String literal, String key, Object... args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public class_5250 method_27692(class_124 formatting) {
        return this;
    }

    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(key == null ? literal : String.format(LANG.getOrDefault(key, key),
                Arrays.stream(args).map(a -> a instanceof class_2561 text ? text.getString() : a).toArray()));
        siblings.forEach(s -> out.append(s.getString()));
        return out.toString();
    }
}
