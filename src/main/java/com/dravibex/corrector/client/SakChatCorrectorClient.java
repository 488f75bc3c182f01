/*
 * Intercepts outgoing chat and commands on the client, corrects them with the configured engine
 * and re-sends the corrected text in place of what was typed. With the LOCAL engine, correction
 * runs inside the event handler and the handler decides at once whether the original goes out.
 * With the other engines, the original is cancelled and correction runs asynchronously, chained on
 * lastApiSend. The result is then re-sent through client.execute. internalSend marks these
 * re-sends so the handlers let them through. A /corrector command tree changes and saves CONFIG
 * fields and can test a correction.
 */
package com.dravibex.corrector.client;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.dravibex.corrector.api.LanguageToolClient;
import com.dravibex.corrector.config.CorrectorConfig;
import com.dravibex.corrector.correct.TextCorrector;
import com.dravibex.corrector.ui.CorrectorConfigScreen;

import java.util.concurrent.CompletableFuture;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;

public class SakChatCorrectorClient implements ClientModInitializer {
    public static final String MOD_ID = "sakchatcorrector";
    /**
     * Shared mutable settings. The /corrector subcommands change a field and save it, and the
     * handlers read the current values on every message, so a change applies from the next message
     * on.
     */
    public static CorrectorConfig CONFIG;

    /**
     * Set only for the length of a re-send call. If that call raises the send events again, the
     * handlers return true at once instead of correcting their own output. Without it, the API
     * path, which always cancels, would keep queueing its own re-sends.
     */
    private static boolean internalSend = false;

    /**
     * The last API send. Each correction starts once the one before it is handed to the client
     * thread, even if it failed, so chat and commands go out in the order they were typed.
     */
    private static CompletableFuture<Void> lastApiSend = CompletableFuture.completedFuture(null);

    @Override
    public void onInitializeClient() {
        // Loaded before any handler is registered, so the handlers never read a null CONFIG.
        CONFIG = CorrectorConfig.load();

        // Returning true lets the typed message go out. Returning false cancels it, and the
        // corrector then sends its own version.
        ClientSendMessageEvents.ALLOW_CHAT.register(message -> {
            if (internalSend || !CONFIG.enabled) return true;

            if (CONFIG.engine == CorrectorConfig.Engine.LOCAL) {
                return sendLocalChat(message);
            }

            // Engines other than LOCAL cancel every message and send the corrected text later,
            // even when the correction changes nothing.
            sendApiChat(message);
            return false;
        });

        ClientSendMessageEvents.ALLOW_COMMAND.register(command -> {
            if (internalSend || !CONFIG.enabled || !CONFIG.correctCommands) return true;

            // The slash is removed before the support check, and both send paths work on the text
            // without it.
            String noSlash = command.startsWith("/") ? command.substring(1) : command;
            if (!TextCorrector.isSupportedChatCommand(noSlash)) return true;

            if (CONFIG.engine == CorrectorConfig.Engine.LOCAL) {
                return sendLocalCommand(noSlash);
            }

            return sendApiCommand(noSlash);
        });

        registerCommands();
    }

    /**
     * Returns true, so the original is sent, when the correction changes nothing or there is
     * nothing to send through. Otherwise it sends the corrected text itself and returns false to
     * cancel the original.
     */
    private static boolean sendLocalChat(String message) {
        String corrected = TextCorrector.correctLocal(message, CONFIG);
        if (corrected.equals(message)) return true;

        class_310 client = class_310.method_1551();
        // Without field_1724 or its field_3944 the corrected text cannot be re-sent, so the
        // original is let through instead of being lost.
        if (client.field_1724 == null || client.field_1724.field_3944 == null) return true;

        // The flag is cleared right after the call, so only events raised during this one send are
        // exempt.
        internalSend = true;
        client.field_1724.field_3944.method_45729(corrected);
        internalSend = false;

        if (CONFIG.preview) preview(message, corrected, false);
        return false;
    }

    /**
     * Works the same way as sendLocalChat, but correctCommand receives the command without its
     * slash and the preview adds the slash back on both sides.
     */
    private static boolean sendLocalCommand(String noSlash) {
        String corrected = TextCorrector.correctCommand(noSlash, CONFIG);
        if (corrected.equals(noSlash)) return true;

        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1724.field_3944 == null) return true;

        internalSend = true;
        client.field_1724.field_3944.method_45730(corrected);
        internalSend = false;

        if (CONFIG.preview) preview("/" + noSlash, "/" + corrected, true);
        return false;
    }

    /**
     * The caller has already decided to cancel the original, so the message only appears after the
     * round trip to the service or its timeout. The notice is shown only while preview is on.
     */
    private static void sendApiChat(String message) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 != null && CONFIG.preview) {
            client.field_1724.method_7353(class_2561.method_43470("[Corrector] ").method_27692(class_124.field_1075)
                    .method_10852(class_2561.method_43470("Analisando com LanguageTool...").method_27692(class_124.field_1080)), false);
        }

        // handleAsync ignores both the previous result and any failure. A failed earlier send
        // therefore never blocks later ones, and the correction runs on the default async executor
        // instead of the client thread.
        lastApiSend = lastApiSend.handleAsync((previous, failure) -> correctWithEngine(message))
                .thenAccept(corrected -> client.execute(() -> {
                    // If field_1724 or its field_3944 became null while the correction was
                    // running, the message is dropped without being sent.
                    if (client.field_1724 == null || client.field_1724.field_3944 == null) return;
                    internalSend = true;
                    client.field_1724.field_3944.method_45729(corrected);
                    internalSend = false;
                    // Unlike the local path, which returns early when nothing changes, this path
                    // always sends, so the preview checks for a change here.
                    if (CONFIG.preview && !corrected.equals(message)) preview(message, corrected, false);
                }));
    }

    /**
     * Returns true when the command has no message, so the original goes out unchanged.
     */
    private static boolean sendApiCommand(String noSlash) {
        // Only the message is corrected, so the command name, and a private message's target, are
        // never altered. Leading whitespace is dropped, and the run before the message becomes one
        // space. For example, " r   oi" is re-sent as "r oi".
        String[] parts = TextCorrector.splitCommand(noSlash);
        if (parts.length < 2) return true;

        String cmd = parts[0];
        String msg = parts[1];
        class_310 client = class_310.method_1551();

        // msg and cmd are captured now, so a correction that finishes later still rejoins the
        // right command name.
        lastApiSend = lastApiSend.handleAsync((previous, failure) -> correctWithEngine(msg))
                .thenAccept(correctedMsg -> client.execute(() -> {
                    if (client.field_1724 == null || client.field_1724.field_3944 == null) return;
                    String corrected = cmd + " " + correctedMsg;
                    internalSend = true;
                    client.field_1724.field_3944.method_45730(corrected);
                    internalSend = false;
                    // The comparison uses noSlash, so a spacing-only change also counts as a
                    // correction. For example, " r   oi" becomes "r oi" and triggers the preview.
                    if (CONFIG.preview && !corrected.equals(noSlash)) preview("/" + noSlash, "/" + corrected, true);
                }));
        return false;
    }

    /**
     * For HYBRID and LANGUAGETOOL, returns the service result, which already includes local
     * correction before and after the call. Any other engine gets the local correction directly;
     * the test command reaches this with LOCAL too. After a failure, the result is the local
     * correction if localFallback is on and the text as given if it is off.
     */
    private static String correctWithEngine(String text) {
        try {
            if (CONFIG.engine == CorrectorConfig.Engine.HYBRID || CONFIG.engine == CorrectorConfig.Engine.LANGUAGETOOL) {
                return LanguageToolClient.correct(text, CONFIG);
            }
        } catch (Exception e) {
            class_310 client = class_310.method_1551();
            // This runs off the client thread, so the failure notice is posted through execute
            // instead of being written to chat directly.
            client.execute(() -> {
                if (client.field_1724 != null) {
                    client.field_1724.method_7353(class_2561.method_43470("[Corrector] Falha na API, usando correção local: " + e.getMessage())
                            .method_27692(class_124.field_1054), false);
                }
            });
            // With localFallback off, a failed call returns the text exactly as typed, and that
            // text is what gets sent.
            if (!CONFIG.localFallback) return text;
        }
        return TextCorrector.correctLocal(text, CONFIG);
    }

    /**
     * A bare /corrector shows the status. Every subcommand except config and test sets one CONFIG
     * field and saves it to disk before giving feedback.
     */
    private static void registerCommands() {
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> dispatcher.register(
                ClientCommandManager.literal("corrector")
                        .executes(ctx -> {
                            status(ctx.getSource());
                            return 1;
                        })
                        .then(ClientCommandManager.literal("config")
                                .executes(ctx -> {
                                    class_310.method_1551().method_63588(() ->
                                            class_310.method_1551().method_1507(new CorrectorConfigScreen(null)));
                                    return 1;
                                })
                        )
                        .then(ClientCommandManager.literal("on")
                                .executes(ctx -> {
                                    // Saving right after each change keeps the stored config in
                                    // step with CONFIG, so a later load restores the same
                                    // settings.
                                    CONFIG.enabled = true;
                                    CONFIG.save();
                                    msg(ctx.getSource(), "corrector.chat.on");
                                    return 1;
                                })
                        )
                        .then(ClientCommandManager.literal("off")
                                .executes(ctx -> {
                                    CONFIG.enabled = false;
                                    CONFIG.save();
                                    msg(ctx.getSource(), "corrector.chat.off");
                                    return 1;
                                })
                        )
                        .then(ClientCommandManager.literal("preview")
                                .then(ClientCommandManager.literal("on").executes(ctx -> {
                                    CONFIG.preview = true;
                                    CONFIG.save();
                                    msg(ctx.getSource(), "corrector.chat.preview_on");
                                    return 1;
                                }))
                                .then(ClientCommandManager.literal("off").executes(ctx -> {
                                    CONFIG.preview = false;
                                    CONFIG.save();
                                    msg(ctx.getSource(), "corrector.chat.preview_off");
                                    return 1;
                                }))
                        )
                        .then(ClientCommandManager.literal("commands")
                                .then(ClientCommandManager.literal("on").executes(ctx -> {
                                    CONFIG.correctCommands = true;
                                    CONFIG.save();
                                    msg(ctx.getSource(), "corrector.chat.commands_on");
                                    return 1;
                                }))
                                .then(ClientCommandManager.literal("off").executes(ctx -> {
                                    CONFIG.correctCommands = false;
                                    CONFIG.save();
                                    msg(ctx.getSource(), "corrector.chat.commands_off");
                                    return 1;
                                }))
                        )
                        .then(ClientCommandManager.literal("accents")
                                .then(ClientCommandManager.literal("on").executes(ctx -> {
                                    CONFIG.accents = true;
                                    CONFIG.save();
                                    msg(ctx.getSource(), "corrector.chat.accents_on");
                                    return 1;
                                }))
                                .then(ClientCommandManager.literal("off").executes(ctx -> {
                                    CONFIG.accents = false;
                                    CONFIG.save();
                                    msg(ctx.getSource(), "corrector.chat.accents_off");
                                    return 1;
                                }))
                        )
                        .then(ClientCommandManager.literal("engine")
                                .then(ClientCommandManager.literal("local").executes(ctx -> {
                                    CONFIG.engine = CorrectorConfig.Engine.LOCAL;
                                    CONFIG.save();
                                    ctx.getSource().sendFeedback(class_2561.method_43470("Engine: LOCAL").method_27692(class_124.field_1060));
                                    return 1;
                                }))
                                .then(ClientCommandManager.literal("api").executes(ctx -> {
                                    // The literal "api" selects LANGUAGETOOL, and the status line
                                    // shows that name.
                                    CONFIG.engine = CorrectorConfig.Engine.LANGUAGETOOL;
                                    CONFIG.save();
                                    ctx.getSource().sendFeedback(class_2561.method_43470("Engine: LANGUAGETOOL API").method_27692(class_124.field_1060));
                                    return 1;
                                }))
                                .then(ClientCommandManager.literal("hybrid").executes(ctx -> {
                                    CONFIG.engine = CorrectorConfig.Engine.HYBRID;
                                    CONFIG.save();
                                    ctx.getSource().sendFeedback(class_2561.method_43470("Engine: HYBRID").method_27692(class_124.field_1060));
                                    return 1;
                                }))
                        )
                        .then(ClientCommandManager.literal("mode")
                                .then(ClientCommandManager.literal("safe").executes(ctx -> {
                                    CONFIG.mode = CorrectorConfig.Mode.SAFE;
                                    CONFIG.save();
                                    msg(ctx.getSource(), "corrector.chat.mode_safe");
                                    return 1;
                                }))
                                .then(ClientCommandManager.literal("strong").executes(ctx -> {
                                    CONFIG.mode = CorrectorConfig.Mode.STRONG;
                                    CONFIG.save();
                                    msg(ctx.getSource(), "corrector.chat.mode_strong");
                                    return 1;
                                }))
                                .then(ClientCommandManager.literal("pro").executes(ctx -> {
                                    CONFIG.mode = CorrectorConfig.Mode.PRO;
                                    CONFIG.save();
                                    msg(ctx.getSource(), "corrector.chat.mode_pro");
                                    return 1;
                                }))
                        )
                        .then(ClientCommandManager.literal("test")
                                .then(ClientCommandManager.argument("text", StringArgumentType.greedyString())
                                        .executes(ctx -> {
                                            // A greedy string takes the rest of the input, spaces
                                            // included, so a full sentence can be tested.
                                            String original = StringArgumentType.getString(ctx, "text");
                                            // The local result is shown at once. The engine result
                                            // arrives as a third line once correctWithEngine
                                            // returns.
                                            String corrected = TextCorrector.correctLocal(original, CONFIG);
                                            ctx.getSource().sendFeedback(class_2561.method_43470("Original: ").method_27692(class_124.field_1080)
                                                    .method_10852(class_2561.method_43470(original).method_27692(class_124.field_1068)));
                                            ctx.getSource().sendFeedback(class_2561.method_43470("Local: ").method_27692(class_124.field_1060)
                                                    .method_10852(class_2561.method_43470(corrected).method_27692(class_124.field_1068)));

                                            // Not chained on lastApiSend, so a test never waits
                                            // behind pending sends. With the LOCAL engine the
                                            // third line repeats the local result.
                                            CompletableFuture.supplyAsync(() -> correctWithEngine(original))
                                                    .thenAccept(api -> class_310.method_1551().execute(() ->
                                                            ctx.getSource().sendFeedback(class_2561.method_43470("API/Híbrido: ").method_27692(class_124.field_1075)
                                                                    .method_10852(class_2561.method_43470(api).method_27692(class_124.field_1068)))));
                                            return 1;
                                        })
                                )
                        )
        ));
    }

    /**
     * Writes three lines through field_1724: a header saying whether a message or a command was
     * corrected, the original, and the corrected text after an arrow. Does nothing when field_1724
     * is null. Both the local and API send paths call it.
     */
    public static void preview(String original, String corrected, boolean command) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) return;
        client.field_1724.method_7353(class_2561.method_43470("[Corrector] ").method_27692(class_124.field_1075)
                .method_10852(class_2561.method_43470(command ? "Comando corrigido" : "Mensagem corrigida").method_27692(class_124.field_1080)), false);
        client.field_1724.method_7353(class_2561.method_43470("  ").method_10852(class_2561.method_43470(original).method_27692(class_124.field_1063)), false);
        client.field_1724.method_7353(class_2561.method_43470("  ➜ ").method_27692(class_124.field_1060)
                .method_10852(class_2561.method_43470(corrected).method_27692(class_124.field_1068)), false);
    }

    /**
     * One line holds the on/off state, engine, language and mode, and a second line comes from the
     * corrector.chat.help key.
     */
    private static void status(FabricClientCommandSource source) {
        source.sendFeedback(class_2561.method_43470("Sak Chat Corrector | " + (CONFIG.enabled ? "ON" : "OFF")
                + " | Engine: " + CONFIG.engine
                + " | Language: " + CONFIG.language
                + " | Mode: " + CONFIG.mode).method_27692(class_124.field_1075));
        source.sendFeedback(class_2561.method_43471("corrector.chat.help").method_27692(class_124.field_1080));
    }

    /**
     * Shared by the subcommands whose feedback is a key such as corrector.chat.on. The engine
     * subcommands build their feedback text inline instead.
     */
    private static void msg(FabricClientCommandSource source, String key) {
        source.sendFeedback(class_2561.method_43471(key).method_27692(class_124.field_1060));
    }
}
