// Stand-in for Minecraft's EntityArgument (the host can't be had here): a player named on the command line (a name, or @s for oneself).
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public final class EntityArgument implements ArgumentType<String> {
    private EntityArgument() {
    }

    public static EntityArgument player() {
        return new EntityArgument();
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String target = context.getArgument(name, String.class);
        CommandSourceStack source = context.getSource();
        ServerPlayer player = target.equals("@s") ? source.getPlayer()
                : source.getServer().getPlayerList().getPlayerByName(target);
        if (player == null) throw new CommandSyntaxException("No player was found");
        return player;
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        // Only @s is read as a selector; the game also takes @a, @p, @r, @e, bracketed arguments
        // and UUIDs.
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            String selector = reader.readUnquotedString();
            if (!selector.equals("s")) {
                throw new CommandSyntaxException("Unknown selector type '@" + selector + "'", reader.getString(), reader.getCursor());
            }
            return "@s";
        }
        return reader.readWord("a player name");
    }
}
