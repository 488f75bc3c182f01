/*
 * Builds a settings screen with one button per option of the shared client config. Each click
 * changes that option, saves the config and rebuilds the screen, so every label shows the new
 * value. Buttons sit in a centred column anchored to the screen's vertical middle. Rendering
 * paints a translucent backdrop and two header lines beneath the widgets, and closing returns to
 * the screen that opened this one.
 */
package com.dravibex.corrector.ui;

import com.dravibex.corrector.client.SakChatCorrectorClient;
import com.dravibex.corrector.config.CorrectorConfig;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class CorrectorConfigScreen extends class_437 {
    /**
     * Screen restored when this one closes.
     */
    private final class_437 parent;

    public CorrectorConfigScreen(class_437 parent) {
        super(class_2561.method_43471("corrector.screen.title"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        int cx = this.field_22789 / 2;
        // The first row starts 104 pixels above centre, and each of the six rows adds 24; for
        // example the sixth row lands at centre+16, and the extra 34 gap puts Done at centre+50.
        int y = this.field_22790 / 2 - 104;

        method_37063(class_4185.method_46430(label("corrector.screen.enabled", SakChatCorrectorClient.CONFIG.enabled), b -> {
            SakChatCorrectorClient.CONFIG.enabled = !SakChatCorrectorClient.CONFIG.enabled;
            saveReopen();
        }).method_46434(cx - 110, y, 220, 20).method_46431());
        y += 24;

        // Unlike the other rows, this label is a literal string built from the enum's text, not a
        // translation key.
        method_37063(class_4185.method_46430(class_2561.method_43470("Engine: " + SakChatCorrectorClient.CONFIG.engine), b -> {
            CorrectorConfig.Engine e = SakChatCorrectorClient.CONFIG.engine;
            // Cycles LOCAL to LANGUAGETOOL to HYBRID and back to LOCAL; any other value also falls
            // back to LOCAL.
            SakChatCorrectorClient.CONFIG.engine = e == CorrectorConfig.Engine.LOCAL ? CorrectorConfig.Engine.LANGUAGETOOL : e == CorrectorConfig.Engine.LANGUAGETOOL ? CorrectorConfig.Engine.HYBRID : CorrectorConfig.Engine.LOCAL;
            saveReopen();
        }).method_46434(cx - 110, y, 220, 20).method_46431());
        y += 24;

        method_37063(class_4185.method_46430(class_2561.method_43469("corrector.screen.mode", SakChatCorrectorClient.CONFIG.mode.name()), b -> {
            CorrectorConfig.Mode m = SakChatCorrectorClient.CONFIG.mode;
            // Cycles SAFE to STRONG to PRO, and any other value goes to SAFE.
            SakChatCorrectorClient.CONFIG.mode = m == CorrectorConfig.Mode.SAFE ? CorrectorConfig.Mode.STRONG : m == CorrectorConfig.Mode.STRONG ? CorrectorConfig.Mode.PRO : CorrectorConfig.Mode.SAFE;
            saveReopen();
        }).method_46434(cx - 110, y, 220, 20).method_46431());
        y += 24;

        method_37063(class_4185.method_46430(label("corrector.screen.preview", SakChatCorrectorClient.CONFIG.preview), b -> {
            SakChatCorrectorClient.CONFIG.preview = !SakChatCorrectorClient.CONFIG.preview;
            saveReopen();
        }).method_46434(cx - 110, y, 220, 20).method_46431());
        y += 24;

        method_37063(class_4185.method_46430(label("corrector.screen.commands", SakChatCorrectorClient.CONFIG.correctCommands), b -> {
            SakChatCorrectorClient.CONFIG.correctCommands = !SakChatCorrectorClient.CONFIG.correctCommands;
            saveReopen();
        }).method_46434(cx - 110, y, 220, 20).method_46431());
        y += 24;

        method_37063(class_4185.method_46430(label("corrector.screen.accents", SakChatCorrectorClient.CONFIG.accents), b -> {
            SakChatCorrectorClient.CONFIG.accents = !SakChatCorrectorClient.CONFIG.accents;
            saveReopen();
        }).method_46434(cx - 110, y, 220, 20).method_46431());
        // A 34-pixel step instead of 24 leaves a visible gap before the Done button.
        y += 34;

        method_37063(class_4185.method_46430(class_2561.method_43471("gui.done"), b -> method_25419())
                .method_46434(cx - 75, y, 150, 20).method_46431());
    }

    /**
     * Passes ON or OFF as the argument of the translation key.
     */
    private class_2561 label(String key, boolean value) {
        return class_2561.method_43469(key, value ? "ON" : "OFF");
    }

    /**
     * Saves before rebuilding, because the rebuild runs the init step again and reads the config
     * to label every button.
     */
    private void saveReopen() {
        SakChatCorrectorClient.CONFIG.save();
        method_41843();
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Fills the whole screen with a mostly opaque dark colour (alpha 0xCC).
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xCC050509);
        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 26, 0xA855F7);
        context.method_27534(this.field_22793, class_2561.method_43470("PT-BR \u2022 Local + LanguageTool API"), this.field_22789 / 2, 44, 0x55E6FF);
        // Called last so the buttons draw over the backdrop and headers.
        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public void method_25419() {
        // The Done button also ends here, swapping the client back to the parent screen.
        this.field_22787.method_1507(parent);
    }
}
