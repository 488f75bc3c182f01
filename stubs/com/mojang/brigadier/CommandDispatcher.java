package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Brigadier's dispatcher, which no registry here serves. It walks the command line
 * word by word, a literal before an argument, and runs the command of the last node.
 */
public class CommandDispatcher<S> {
    private final ArgumentBuilder<S> root = new ArgumentBuilder<>("", true);

    public void register(ArgumentBuilder<S> command) {
        root.then(command);
    }

    /**
     * Whether a registered command starts with this word.
     */
    public boolean has(String word) {
        return root.children.stream().anyMatch(child -> child.name.equals(word));
    }

    public int execute(String input, S source) {
        ArgumentBuilder<S> node = root;
        Map<String, Object> arguments = new HashMap<>();
        String rest = input.strip();
        while (!rest.isEmpty()) {
            String[] split = rest.split(" +", 2);
            ArgumentBuilder<S> next = node.children.stream().filter(c -> c.literal && c.name.equals(split[0])).findFirst()
                    .orElse(node.children.stream().filter(c -> !c.literal).findFirst().orElse(null));
            if (next == null) throw new IllegalArgumentException("Unknown command: " + input);
            if (next.literal) {
                rest = split.length > 1 ? split[1] : "";
            } else {
                arguments.put(next.name, rest);
                rest = "";
            }
            node = next;
        }
        if (node.command == null) throw new IllegalArgumentException("Incomplete command: " + input);
        return node.command.run(new CommandContext<>(source, arguments));
    }
}
