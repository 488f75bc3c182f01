package net.minecraft;

/**
 * Stand-in for the game's button, which no registry here serves. It is its own builder; position
 * and size mean nothing on a text screen.
 */
public class class_4185 {
    public final class_2561 message;
    private final PressAction onPress;

    private class_4185(class_2561 message, PressAction onPress) {
        this.message = message;
        this.onPress = onPress;
    }

    public static class_4185 method_46430(class_2561 message, PressAction onPress) {
        return new class_4185(message, onPress);
    }

    public class_4185 method_46434(int x, int y, int width, int height) {
        return this;
    }

    public class_4185 method_46431() {
        return this;
    }

    /**
     * What the host calls when the player picks this button.
     */
    public void press() {
        onPress.onPress(this);
    }

    public interface PressAction {
        void onPress(class_4185 button);
    }
}
