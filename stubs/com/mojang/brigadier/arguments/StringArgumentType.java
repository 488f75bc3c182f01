package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

/**
 * Stand-in for Brigadier's string argument, which no registry here serves. Only the greedy kind,
 * which takes the rest of the line, is used.
 */
public final class StringArgumentType {
    private StringArgumentType() {
    }

    public static StringArgumentType greedyString() {
        return new StringArgumentType();
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }
}
