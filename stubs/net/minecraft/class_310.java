package net.minecraft;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in for the game client, which no registry here serves: its one instance, the player (null
 * outside a world), the current screen and the tasks waiting for the client thread, which the
 * host runs in order.
 */
public final class class_310 {
    private static final class_310 INSTANCE = new class_310();
    public final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
    public class_746 field_1724;
    public class_437 field_1755;

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void method_63588(Runnable task) {
        tasks.add(task);
    }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) screen.init(this, 427, 240);
    }
}
