// Stand-in for Minecraft's chat Component: literal text, or a translation key with its arguments (no language files here).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

import java.util.Arrays;
import java.util.stream.Collectors;

public final class Component {
    private final String text;
    private final Object[] args;

    private Component(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    public static Component literal(String text) {
        return new Component(text, null);
    }

    public static Component translatable(String key, Object... args) {
        return new Component(key, args);
    }

    public Component withStyle(ChatFormatting style) {
        return this;
    }

    public String getString() {
        if (args == null || args.length == 0) {
            return text;
        }
        // Lists the arguments in brackets after the key, where the game formats them into the
        // translation.
        return text + Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : String.valueOf(a))
                .collect(Collectors.joining(", ", "[", "]"));
    }
}
