package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.brigadier.CommandDispatcher;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Stand-in for the game client's start, which no registry here serves. It starts the mods that
 * fabric.mod.json names, fires the client command registration and puts the player in a world.
 * Standard input is then typed into the chat box, one line at a time; while a screen is open, a
 * number presses that button and an empty line closes it.
 */
public final class Launcher {
    private static final class_310 CLIENT = class_310.method_1551();
    private static boolean typing = true;

    private Launcher() {
    }

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        start();
        Thread reader = new Thread(() -> {
            // Each line waits until the client thread has handled the one before, so a screen
            // that a command opens is there for the next line.
            Semaphore handled = new Semaphore(0);
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; handled.acquire()) {
                    String typed = line;
                    CLIENT.execute(() -> type(typed));
                    CLIENT.execute(handled::release);
                }
            } catch (IOException | InterruptedException ignored) {
            }
            CLIENT.execute(() -> typing = false);
        });
        reader.setDaemon(true);
        reader.start();
        while (typing) run(CLIENT.tasks.take());
        finishPending();
    }

    public static void start() throws ReflectiveOperationException {
        for (JsonObject mod : FabricLoader.getInstance().getMods()) {
            for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
                ((ClientModInitializer) Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance()).onInitializeClient();
            }
        }
        CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
        ClientCommandRegistrationCallback.EVENT.listeners.forEach(callback -> callback.register(dispatcher, null));
        CLIENT.field_1724 = new class_746(new class_634(dispatcher));
    }

    /**
     * One line typed by the player: into the chat box, or on the open screen.
     */
    public static void type(String line) {
        class_437 screen = CLIENT.field_1755;
        if (screen == null) {
            if (line.startsWith("/")) CLIENT.field_1724.field_3944.method_45730(line.substring(1));
            else if (!line.isBlank()) CLIENT.field_1724.field_3944.method_45729(line);
        } else if (line.isBlank()) {
            screen.method_25419();
        } else {
            try {
                screen.children.get(Integer.parseInt(line.strip()) - 1).press();
            } catch (NumberFormatException | IndexOutOfBoundsException e) {
                System.out.println("No button " + line.strip());
            }
            if (CLIENT.field_1755 == screen) draw();
        }
    }

    /**
     * Waits for the work that the mod handed to other threads, and runs on the client thread what
     * that work hands back, until nothing is left.
     */
    public static void finishPending() throws InterruptedException {
        boolean ran = true;
        while (ran) {
            ForkJoinPool.commonPool().awaitQuiescence(1, TimeUnit.MINUTES);
            // With one spare core, async work runs on a new thread of the caller's group instead.
            Thread[] threads = new Thread[Thread.activeCount() + 8];
            for (int i = Thread.currentThread().getThreadGroup().enumerate(threads) - 1; i >= 0; i--) {
                if (!threads[i].isDaemon() && threads[i] != Thread.currentThread()) threads[i].join();
            }
            ran = false;
            for (Runnable task; (task = CLIENT.tasks.poll()) != null; ran = true) run(task);
        }
    }

    private static void run(Runnable task) {
        class_437 before = CLIENT.field_1755;
        task.run();
        if (CLIENT.field_1755 != before) draw();
    }

    private static void draw() {
        if (CLIENT.field_1755 == null) {
            System.out.println("[screen closed]");
            return;
        }
        System.out.println("[screen]");
        CLIENT.field_1755.method_25394(new class_332(), 0, 0, 0);
        System.out.println("  (a button's number presses it; an empty line closes the screen)");
    }
}
