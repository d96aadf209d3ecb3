// Stand-in for Mojang's brigadier CommandDispatcher (not served here): holds the command tree, parses and runs lines, and completes them.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public ParseResults<S> parse(String input, S source) {
        return walk(root, input, 0, new HashMap<>(), source);
    }

    /** Reads on from a node: a literal that matches the next word wins, else each argument child is tried. */
    private ParseResults<S> walk(CommandNode<S> node, String input, int cursor, Map<String, Object> arguments, S source) {
        ParseResults<S> best = new ParseResults<>(source, input, node, cursor, arguments, null);
        StringReader probe = new StringReader(input);
        probe.setCursor(cursor);
        List<CommandNode<S>> candidates = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode<S> literal && literal.matches(probe)) {
                candidates = List.of(child);
                break;
            }
            if (child instanceof ArgumentCommandNode) candidates.add(child);
        }
        CommandSyntaxException error = null;
        for (CommandNode<S> child : candidates) {
            StringReader reader = new StringReader(input);
            reader.setCursor(cursor);
            Map<String, Object> read = new HashMap<>(arguments);
            try {
                child.parse(reader, read);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data",
                            input, reader.getCursor());
                }
            } catch (CommandSyntaxException e) {
                if (error == null) error = e;
                continue;
            }
            ParseResults<S> result = reader.canRead() && !child.getChildren().isEmpty()
                    ? walk(child, input, reader.getCursor() + 1, read, source)
                    : new ParseResults<>(source, input, child, reader.getCursor(), read, null);
            if (result.complete()) return result;
            if (result.cursor() > best.cursor()) best = result;
        }
        // An error is kept only when a single candidate failed and nothing was read. Brigadier's
        // parse keeps an error for each node that failed.
        return best.cursor() == cursor && error != null && candidates.size() == 1
                ? new ParseResults<>(source, input, node, cursor, arguments, error) : best;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (!parse.complete()) {
            if (parse.error() != null) throw parse.error();
            throw new CommandSyntaxException(parse.node() == root ? "Unknown or incomplete command, see below for error"
                    : "Incorrect argument for command", parse.input(), parse.cursor());
        }
        Command<S> command = parse.node().getCommand();
        if (command == null) {
            throw new CommandSyntaxException("Unknown or incomplete command, see below for error", parse.input(), parse.cursor());
        }
        return command.run(new CommandContext<>(parse.source(), parse.arguments()));
    }

    /** Completions for the last (partial) word of the parsed line. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String input = parse.input();
        // The word to complete is taken as everything after the last space in the line. Brigadier
        // instead works from the node the parse reached.
        int start = input.lastIndexOf(' ') + 1;
        ParseResults<S> before = start == 0 ? new ParseResults<>(parse.source(), "", root, 0, Map.of(), null)
                : walk(root, input.substring(0, start - 1), 0, new HashMap<>(), parse.source());
        if (!before.complete()) return CompletableFuture.completedFuture(new Suggestions(List.of()));
        String remaining = input.substring(start);
        List<Suggestion> found = new ArrayList<>();
        for (CommandNode<S> child : before.node().getChildren()) {
            // Literals are matched case-sensitively, and one equal to the typed word is still
            // offered. Brigadier compares in lower case and skips a suggestion equal to the typed
            // word.
            if (child instanceof LiteralCommandNode && child.getName().startsWith(remaining)) {
                found.add(new Suggestion(start, child.getName()));
            } else if (child instanceof ArgumentCommandNode<S, ?> argument && argument.getCustomSuggestions() != null) {
                try {
                    found.addAll(argument.getCustomSuggestions().getSuggestions(
                            new CommandContext<>(parse.source(), before.arguments()),
                            new SuggestionsBuilder(input, start)).join().getList());
                } catch (CommandSyntaxException ignored) {
                    // a provider that cannot read the line offers nothing
                }
            }
        }
        // The list is returned in tree order, unsorted; brigadier merges and sorts suggestions.
        return CompletableFuture.completedFuture(new Suggestions(found));
    }
}
