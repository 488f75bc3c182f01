package net.fabricmc.fabric.api.client.message.v1;

import java.util.function.Predicate;

import net.fabricmc.fabric.api.event.Event;

/**
 * Stand-in for Fabric API's send-message events, which no registry here serves. Each listener gets
 * the chat message, or the command without its slash, and returns whether it may go out; one
 * false cancels it.
 */
public final class ClientSendMessageEvents {
    public static final Event<Predicate<String>> ALLOW_CHAT = new Event<>();
    public static final Event<Predicate<String>> ALLOW_COMMAND = new Event<>();

    private ClientSendMessageEvents() {
    }
}
