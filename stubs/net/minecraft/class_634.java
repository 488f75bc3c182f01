package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;

/**
 * Stand-in for the game's client network handler, which no registry here serves. Chat and commands
 * first pass through ClientSendMessageEvents; a command whose first word the client dispatcher
 * holds runs there, and everything else goes to the server, which is printed and kept in sent.
 */
public class class_634 {
    private final CommandDispatcher<FabricClientCommandSource> dispatcher;
    public final List<String> sent = new ArrayList<>();

    public class_634(CommandDispatcher<FabricClientCommandSource> dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void method_45729(String message) {
        if (ClientSendMessageEvents.ALLOW_CHAT.listeners.stream().allMatch(l -> l.test(message))) toServer("chat: " + message);
    }

    public void method_45730(String command) {
        if (!ClientSendMessageEvents.ALLOW_COMMAND.listeners.stream().allMatch(l -> l.test(command))) return;
        if (!dispatcher.has(command.strip().split(" ", 2)[0])) {
            toServer("command: /" + command);
            return;
        }
        try {
            dispatcher.execute(command, new FabricClientCommandSource());
        } catch (IllegalArgumentException e) {
            class_310.method_1551().field_1724.method_7353(class_2561.method_43470(e.getMessage()), false);
        }
    }

    private void toServer(String line) {
        sent.add(line);
        System.out.println("[to server] " + line);
    }
}
