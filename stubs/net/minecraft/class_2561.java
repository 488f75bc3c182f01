package net.minecraft;

/**
 * Stand-in for the game's text, which no registry here serves: literal or translatable.
 */
public interface class_2561 {
    static class_5250 method_43470(String text) {
        return new class_5250(text, null);
    }

    static class_5250 method_43471(String key) {
        return new class_5250(null, key);
    }

    static class_5250 method_43469(String key, Object... args) {
        return new class_5250(null, key, args);
    }

    /**
     * The text as the host shows it, translations resolved.
     */
    String getString();
}
