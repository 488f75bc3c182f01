package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Brigadier's literal and required argument builders, which no registry here serves.
 * A built node is the builder itself: a literal matches one word, an argument takes the rest of
 * the line.
 */
public final class ArgumentBuilder<S> {
    public final String name;
    public final boolean literal;
    public final List<ArgumentBuilder<S>> children = new ArrayList<>();
    public Command<S> command;

    public ArgumentBuilder(String name, boolean literal) {
        this.name = name;
        this.literal = literal;
    }

    public ArgumentBuilder<S> then(ArgumentBuilder<S> child) {
        children.add(child);
        return this;
    }

    public ArgumentBuilder<S> executes(Command<S> command) {
        this.command = command;
        return this;
    }
}
