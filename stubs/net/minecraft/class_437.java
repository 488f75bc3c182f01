package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game's screen, which no registry here serves: its title, size, text renderer,
 * client and buttons.
 */
public class class_437 {
    protected final class_2561 field_22785;
    protected class_310 field_22787;
    protected int field_22789;
    protected int field_22790;
    protected final class_327 field_22793 = new class_327();
    public final List<class_4185> children = new ArrayList<>();

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    /**
     * Called by the client when the screen is set.
     */
    void init(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22789 = width;
        this.field_22790 = height;
        method_41843();
    }

    protected void method_25426() {
    }

    protected class_4185 method_37063(class_4185 button) {
        children.add(button);
        return button;
    }

    protected void method_41843() {
        children.clear();
        method_25426();
    }

    /**
     * Draws each button's label with the number that presses it.
     */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (int i = 0; i < children.size(); i++) {
            context.method_27534(field_22793, class_2561.method_43470("[" + (i + 1) + "] ").method_10852(children.get(i).message), field_22789 / 2, 0, 0xFFFFFF);
        }
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }
}
