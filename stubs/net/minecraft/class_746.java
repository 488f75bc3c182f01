package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game's client player, which no registry here serves: the lines that reach its
 * chat, printed and kept, and its network handler.
 */
public class class_746 {
    public final class_634 field_3944;
    public final List<String> chat = new ArrayList<>();

    public class_746(class_634 networkHandler) {
        this.field_3944 = networkHandler;
    }

    public void method_7353(class_2561 message, boolean overlay) {
        chat.add(message.getString());
        System.out.println("[chat] " + message.getString());
    }
}
