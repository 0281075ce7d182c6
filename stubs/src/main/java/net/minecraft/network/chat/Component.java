// Stand-in for Minecraft: a text component, literal or translated through the en_us lang files.
package net.minecraft.network.chat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.locale.Language;

public final class Component {
    private static final Pattern ARGUMENT = Pattern.compile("%(?:(\\d+)\\$)?s");
    private final String literal;
    private final String key;
    private final Object[] args;
    private final Style style;

    private Component(String literal, String key, Object[] args, Style style) {
        this.literal = literal;
        this.key = key;
        this.args = args;
        this.style = style;
    }

    public static Component literal(String text) {
        return new Component(text, null, new Object[0], Style.EMPTY);
    }

    public static Component translatable(String key, Object... args) {
        return new Component(null, key, args, Style.EMPTY);
    }

    public Component withColor(int rgb) {
        return new Component(literal, key, args, new Style(TextColor.fromRgb(rgb)));
    }

    public Style getStyle() {
        return style;
    }

    public String getKey() {
        return key;
    }

    public String getString() {
        if (literal != null) return literal;
        Matcher matcher = ARGUMENT.matcher(Language.getInstance().getOrDefault(key));
        StringBuilder text = new StringBuilder();
        int next = 0;
        while (matcher.find()) {
            int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
            // A missing argument becomes empty text here, and "%%" stays as is; Minecraft turns
            // "%%" into "%".
            Object arg = index < args.length ? args[index] : "";
            matcher.appendReplacement(text, Matcher.quoteReplacement(
                    arg instanceof Component component ? component.getString() : String.valueOf(arg)));
        }
        matcher.appendTail(text);
        return text.toString();
    }

    @Override
    public String toString() {
        return getString();
    }
}
