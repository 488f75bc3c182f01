package net.fabricmc.fabric.api.client.command.v2;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.fabric.api.event.Event;

/**
 * Stand-in for Fabric API's client command registration, which no registry here serves. The host
 * fires it once with the client command dispatcher; it has no registries to hand on, so the
 * registry access is null.
 */
@FunctionalInterface
public interface ClientCommandRegistrationCallback {
    Event<ClientCommandRegistrationCallback> EVENT = new Event<>();

    void register(CommandDispatcher<FabricClientCommandSource> dispatcher, Object registryAccess);
}
