/*
 * Drives the whole mod as a player would. startGame loads it once through Launcher.start, each
 * test resets CONFIG and empties the shared chat and sent lists, and Launcher.type feeds it lines.
 * Local corrections finish inside type, so assertions follow at once. LanguageTool work comes back
 * as tasks on CLIENT.tasks, and waitFor runs those on the test thread. One FakeLanguageTool
 * endpoint serves every test, and serverDown turns its answers into HTTP 500.
 */
package com.dravibex.corrector.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.dravibex.corrector.api.FakeLanguageTool;
import com.dravibex.corrector.config.CorrectorConfig;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.Launcher;
import net.minecraft.class_310;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Starts the mod as the launcher does, in the working directory that the build gives the tests,
 * and types into the chat box.
 */
class SakChatCorrectorClientTest {
    /**
     * Relative to the working directory, which is where FabricLoader.getConfigDir puts the config
     * folder.
     */
    private static final Path FILE = Path.of("config", "sak-chat-corrector.json");
    private static final Gson GSON = new Gson();
    private static final class_310 CLIENT = class_310.method_1551();
    /**
     * Read once, before any test overwrites the file, so the first test can check what start
     * created.
     */
    private static String createdFile;
    private static String languageToolUrl;
    /**
     * Volatile because the endpoint's handler reads it on the HTTP server's thread while tests set
     * it on theirs.
     */
    private static volatile boolean serverDown;

    @BeforeAll
    static void startGame() throws Exception {
        // Deleted first so that the file read after start is the one start wrote.
        Files.deleteIfExists(FILE);
        Launcher.start();
        createdFile = Files.readString(FILE);
        // Like LanguageTool's speller, this endpoint suggests "amanhã", in lower case, for each "amanha".
        languageToolUrl = FakeLanguageTool.start(text -> {
            if (serverDown) return null;
            StringBuilder matches = new StringBuilder();
            // Case-insensitive, so the word is found however the client capitalises it before
            // sending.
            Matcher m = Pattern.compile("(?i)amanha").matcher(text);
            while (m.find()) {
                // A comma goes before every match but the first; text without the word gets
                // {"matches":[]}.
                matches.append(matches.length() == 0 ? "" : ",").append("{\"offset\":").append(m.start())
                        .append(",\"length\":6,\"replacements\":[{\"value\":\"amanhã\"}]}");
            }
            return "{\"matches\":[" + matches + "]}";
        });
    }

    @BeforeEach
    void freshSettings() {
        // A new config for each test keeps a setting changed in one test from reaching the next;
        // only the URL is pointed at the shared endpoint.
        SakChatCorrectorClient.CONFIG = new CorrectorConfig();
        SakChatCorrectorClient.CONFIG.languageToolUrl = languageToolUrl;
        serverDown = false;
        clear();
    }

    private static void clear() {
        CLIENT.field_1724.chat.clear();
        CLIENT.field_1724.field_3944.sent.clear();
    }

    private static List<String> chat() {
        return CLIENT.field_1724.chat;
    }

    private static List<String> sent() {
        return CLIENT.field_1724.field_3944.sent;
    }

    private static CorrectorConfig saved() throws Exception {
        return GSON.fromJson(Files.readString(FILE), CorrectorConfig.class);
    }

    /**
     * Runs the client thread's tasks until the condition holds.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        while (!condition.getAsBoolean()) CLIENT.tasks.poll(30, TimeUnit.SECONDS).run();
    }

    @Test
    void startCreatesTheConfigAndRepairsOrReplacesABadOne() throws Exception {
        String defaults = GSON.toJson(new CorrectorConfig());
        // Compared as parsed JSON, so the file's key order and spacing do not matter.
        assertEquals(JsonParser.parseString(defaults), JsonParser.parseString(createdFile));

        // Language, URL, engine and mode are null or blank, and the timeout is 999. As expected
        // shows, load gives defaults for all of these, keeps preview false and saves the result.
        Files.writeString(FILE, "{\"language\": null, \"languageToolUrl\": \" \", \"engine\": null, \"mode\": null, \"timeoutMs\": 999, \"preview\": false}");
        CorrectorConfig repaired = CorrectorConfig.load();
        CorrectorConfig expected = new CorrectorConfig();
        expected.preview = false;
        assertEquals(GSON.toJson(expected), GSON.toJson(repaired));
        assertEquals(GSON.toJson(expected), GSON.toJson(saved()));

        // For unparseable JSON, load falls back to the defaults and overwrites the file with them.
        Files.writeString(FILE, "{oops");
        assertEquals(defaults, GSON.toJson(CorrectorConfig.load()));
        assertEquals(defaults, GSON.toJson(saved()));
    }

    @Test
    void localChatGoesOutCorrectedWithPreviewOnceOrUntouched() {
        SakChatCorrectorClient.CONFIG.engine = CorrectorConfig.Engine.LOCAL;
        // The default mode is PRO, so the vocative gets its comma; a changed message prints the
        // three-line preview.
        Launcher.type("vc ta bem mano");
        assertEquals(List.of("chat: Você tá bem, mano."), sent());
        assertEquals(List.of("[Corrector] Mensagem corrigida", "  vc ta bem mano", "  ➜ Você tá bem, mano."), chat());

        clear();
        // Text that is already correct goes out as typed and prints no preview.
        Launcher.type("Você tá bem, mano.");
        assertEquals(List.of("chat: Você tá bem, mano."), sent());
        assertEquals(List.of(), chat());

        clear();
        SakChatCorrectorClient.CONFIG.enabled = false;
        Launcher.type("vc ta bem");
        assertEquals(List.of("chat: vc ta bem"), sent());
    }

    @Test
    void apiChatAppliesTheServerAndFallsBackWhenItFails() throws Exception {
        // The default engine is LANGUAGETOOL, so sending waits for the endpoint. The expected text
        // has both the server's ã and the comma and period that the local fallback below also
        // adds.
        Launcher.type("amanha eu vou");
        waitFor(() -> !sent().isEmpty());
        assertEquals(List.of("chat: Amanhã, eu vou."), sent());
        assertEquals(List.of("[Corrector] Analisando com LanguageTool...", "[Corrector] Mensagem corrigida",
                "  amanha eu vou", "  ➜ Amanhã, eu vou."), chat());

        clear();
        serverDown = true;
        Launcher.type("amanha eu vou");
        waitFor(() -> !sent().isEmpty());
        // Index 1 comes after the analysing line and carries the HTTP 500 from serverDown.
        assertEquals(List.of("chat: Amanha, eu vou."), sent());
        assertEquals("[Corrector] Falha na API, usando correção local: LanguageTool HTTP 500", chat().get(1));

        clear();
        // With fallback off, the failed request sends the message as typed.
        SakChatCorrectorClient.CONFIG.localFallback = false;
        Launcher.type("amanha eu vou");
        waitFor(() -> !sent().isEmpty());
        assertEquals(List.of("chat: amanha eu vou"), sent());
    }

    @Test
    void chatCommandsAreCorrectedOthersGoOutUntouched() throws Exception {
        SakChatCorrectorClient.CONFIG.engine = CorrectorConfig.Engine.LOCAL;
        // For /msg, /r and /w, the target name stays as typed ("steve", "nao") and only the text
        // after it is corrected; other commands and a bare /r go out unchanged. The HYBRID lines
        // wait on the endpoint, so sent reaches six only through waitFor.
        Launcher.type("/msg steve vc ta bem");
        Launcher.type("/gamemode creative");
        Launcher.type("/r");
        SakChatCorrectorClient.CONFIG.engine = CorrectorConfig.Engine.HYBRID;
        Launcher.type("/r");
        Launcher.type("/r amanha eu vou");
        Launcher.type("/w nao amanha eu vou");
        waitFor(() -> sent().size() == 6);
        SakChatCorrectorClient.CONFIG.correctCommands = false;
        Launcher.type("/msg Steve vc ta bem");
        assertEquals(List.of("command: /msg steve Você tá bem.", "command: /gamemode creative", "command: /r", "command: /r",
                "command: /r Amanhã, eu vou.", "command: /w nao Amanhã, eu vou.", "command: /msg Steve vc ta bem"), sent());
        // Index 2 is the preview's corrected line, after its header and the original, and it shows
        // the whole command.
        assertEquals("  ➜ /msg steve Você tá bem.", chat().get(2));
    }

    @Test
    void correctorCommandsShowStatusChangeSaveAndConfirm() throws Exception {
        // The status line shows the defaults: enabled, LANGUAGETOOL engine, pt-BR and PRO mode.
        Launcher.type("/corrector");
        assertEquals(List.of("Sak Chat Corrector | ON | Engine: LANGUAGETOOL | Language: pt-BR | Mode: PRO",
                "/corrector on|off | config | preview on|off | commands on|off | accents on|off | engine local|api|hybrid | mode safe|strong|pro | test <text>"), chat());

        // These run in order on one config, so each "on" line starts from the "off" that the line
        // before left.
        check("off", "Corrector disabled.", c -> c.enabled, false);
        check("on", "Corrector enabled.", c -> c.enabled, true);
        check("preview off", "Preview disabled.", c -> c.preview, false);
        check("preview on", "Preview enabled.", c -> c.preview, true);
        check("commands off", "Chat command correction disabled.", c -> c.correctCommands, false);
        check("commands on", "Chat command correction enabled.", c -> c.correctCommands, true);
        check("accents off", "Accents and abbreviations disabled.", c -> c.accents, false);
        check("accents on", "Accents and abbreviations enabled.", c -> c.accents, true);
        check("engine hybrid", "Engine: HYBRID", c -> c.engine, CorrectorConfig.Engine.HYBRID);
        check("engine api", "Engine: LANGUAGETOOL API", c -> c.engine, CorrectorConfig.Engine.LANGUAGETOOL);
        check("engine local", "Engine: LOCAL", c -> c.engine, CorrectorConfig.Engine.LOCAL);
        check("mode safe", "Mode: SAFE (words, capitals and the final mark).", c -> c.mode, CorrectorConfig.Mode.SAFE);
        check("mode strong", "Mode: STRONG (adds common phrases and commas).", c -> c.mode, CorrectorConfig.Mode.STRONG);
        check("mode pro", "Mode: PRO (adds vocatives and split run-on sentences).", c -> c.mode, CorrectorConfig.Mode.PRO);

        clear();
        Launcher.type("/corrector test vc ta bem");
        // The API line needs the endpoint's reply, so the test waits until all three lines are in.
        waitFor(() -> chat().size() == 3);
        assertEquals(List.of("Original: vc ta bem", "Local: Você tá bem.", "API/Híbrido: Você tá bem."), chat());
    }

    /**
     * Expects exactly one feedback line, and the value both in CONFIG and in the saved file.
     */
    private static void check(String command, String feedback, Function<CorrectorConfig, Object> setting, Object value) throws Exception {
        clear();
        Launcher.type("/corrector " + command);
        assertEquals(List.of(feedback), chat());
        assertEquals(value, setting.apply(SakChatCorrectorClient.CONFIG));
        assertEquals(value, setting.apply(saved()));
    }

    @Test
    void configScreenFlipsCyclesSavesAndCloses() throws Exception {
        Launcher.type("/corrector config");
        // The screen opens in a client task, so it is not there until waitFor has run that task.
        waitFor(() -> CLIENT.field_1755 != null);
        // Button 1 turns Enabled off, two presses of 2 take the engine from LANGUAGETOOL to LOCAL,
        // and 3 to 6 need one press each to go from PRO to SAFE or from on to off.
        for (String button : List.of("1", "2", "2", "3", "4", "5", "6")) Launcher.type(button);
        assertEquals(List.of("Enabled: OFF", "Engine: LOCAL", "Mode: SAFE", "Preview: OFF", "Correct commands: OFF", "Accents: OFF", "Done"),
                CLIENT.field_1755.children.stream().map(b -> b.message.getString()).toList());
        CorrectorConfig expected = new CorrectorConfig();
        expected.languageToolUrl = languageToolUrl;
        expected.enabled = expected.preview = expected.correctCommands = expected.accents = false;
        expected.engine = CorrectorConfig.Engine.LOCAL;
        expected.mode = CorrectorConfig.Mode.SAFE;
        // The file is read before Done is pressed, so the presses themselves must have saved it.
        assertEquals(GSON.toJson(expected), GSON.toJson(saved()));

        // Button 7 is Done, which closes the screen.
        Launcher.type("7");
        assertNull(CLIENT.field_1755);
    }
}
