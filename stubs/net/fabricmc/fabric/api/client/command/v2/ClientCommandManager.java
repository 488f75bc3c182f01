package net.fabricmc.fabric.api.client.command.v2;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;

/**
 * Stand-in for Fabric API's client command builders, which no registry here serves.
 */
public final class ClientCommandManager {
    private ClientCommandManager() {
    }

    public static ArgumentBuilder<FabricClientCommandSource> literal(String name) {
        return new ArgumentBuilder<>(name, true);
    }

    public static ArgumentBuilder<FabricClientCommandSource> argument(String name, StringArgumentType type) {
        return new ArgumentBuilder<>(name, false);
    }
}
