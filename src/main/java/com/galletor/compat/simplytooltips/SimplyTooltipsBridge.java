/*
 * Registers a dynamic-proxy tooltip provider with Simply Tooltips through reflection, then answers
 * its supports and build callbacks by reading the label stored on a stack and building the host's
 * model, whose theme comes from SimplyTooltipsTheme colours. register must run first: it sets the
 * registered flag and fills the cached border names that availableStyles returns. restyle is a
 * separate entry that rebuilds one of the host's theme definitions with Galletor's colours and
 * border, but only while TooltipHosts reports a label being drawn and Simply Tooltips as owner.
 * Every host type is looked up by qualified name, so each path gives up with null or false when
 * something is missing.
 */
package com.galletor.compat.simplytooltips;

import com.galletor.Galletor;
import com.galletor.client.tooltip.LabelFacts;
import com.galletor.compat.Reflect;
import com.galletor.compat.TooltipHost;
import com.galletor.compat.TooltipHosts;
import com.galletor.visual.ItemLabel;
import com.galletor.visual.LabelStorage;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Galletor side of the {@code simplytooltips} bridge. Simply Tooltips is
 * {@link TooltipHost#SIMPLY_TOOLTIPS}'s host: Galletor registers a tooltip
 * provider with it and hands it a model for the stacks that provider supports.
 *
 * <p>There is no direct import of its API types. Every use goes through
 * {@link Reflect}, whose lookups come back {@code null} rather than linking to
 * missing code.
 */
@OnlyIn(Dist.CLIENT)
public final class SimplyTooltipsBridge {

    /**
     * Every host class name below is built from this prefix, so all lookups depend on the host
     * keeping its API in this one package.
     */
    private static final String API = "net.sweenus.simplytooltips.api.";
    private static final String REGISTRY = API + "TooltipProviderRegistry";
    private static final String PROVIDER = API + "TooltipProvider";
    private static final String MODEL = API + "ModernTooltipModel";
    private static final String THEME = API + "TooltipTheme";
    private static final String BORDERS = API + "TooltipBorderStyle";

    /** The priority the provider is registered with. */
    private static final int PRIORITY = 100;

    /**
     * Set only after a registration the host accepted, so a failed attempt can be retried by
     * calling register again.
     */
    private static boolean registered;

    private SimplyTooltipsBridge() {
    }

    /** {@code TooltipBorderStyle}'s constant names, sorted by name. */
    private static List<String> styles = List.of();

    private static final String DEFINITION = API + "ThemeDefinition";

    /**
     * The borders the installed Simply Tooltips offers, sorted by name, read from
     * the running version rather than a hard-coded copy. Empty while Simply
     * Tooltips is absent or not yet registered.
     */
    public static List<String> availableStyles() {
        return styles;
    }

    /**
     * Register Galletor's provider. Returns whether the registry now holds it;
     * {@code false} when the host is absent or the API could not be bound, which
     * is not an error — the mod is simply not installed.
     */
    public static boolean register() {
        // Repeat calls return early, so the host never receives a second proxy.
        if (registered) {
            return true;
        }
        if (!Reflect.modPresent(TooltipHost.SIMPLY_ID)) {
            // Absent is the common case; `type` below would return null here anyway,
            // but "not installed" is worth saying without having to interpret a
            // mapping failure.
            return false;
        }

        Class<?> provider = Reflect.type(PROVIDER);
        // The lookup needs the provider interface as a parameter type, so the guard below covers
        // both lookups at once.
        Method register = Reflect.method(REGISTRY, "register", provider, int.class);
        if (provider == null || register == null) {
            // Present, but the API could not be bound; the host mod then simply
            // stays on its own tooltip.
            return false;
        }

        // The proxy implements the host's provider interface, and every call on it lands in
        // Handler, which dispatches by method name.
        Object proxy = Proxy.newProxyInstance(
                SimplyTooltipsBridge.class.getClassLoader(),
                new Class<?>[] { provider },
                new Handler());
        Object outcome = Reflect.callStatic(register, proxy, PRIORITY);
        // A null result counts as failure only when register declares a return value; a void
        // register always gives null, and that is taken as accepted.
        if (outcome == null && !register.getReturnType().equals(void.class)) {
            return false;
        }
        // The border names are read before the flag is set, so availableStyles is filled by the
        // time register reports success.
        styles = readStyleNames();
        registered = true;
        Galletor.LOGGER.info(
                "[Galletor] Simply Tooltips accepted Galletor's tooltip provider; "
                        + "{} of its borders are offered in the editor.", styles.size());
        return true;
    }

    /**
     * The components of {@code ThemeDefinition} this bridge reads, in its
     * constructor order; only a constructor of exactly this arity is used.
     */
    private static final String[] COMPONENTS = {
            "colors", "motif", "border", "itemAnimStyle", "titleAnimStyle",
            "itemBorderShape", "customTextKeys" };

    /**
     * Reskin one of Simply Tooltips' own theme definitions by the label being drawn:
     * its colours become Galletor's, and its border the label's choice where the
     * host has that border. Takes and returns {@code Object} so no bytecode names
     * the host's class; {@code null} leaves the definition as it was.
     */
    public static Object restyle(Object definition) {
        // A null label means no Galletor label is being drawn, and the definition is left
        // unchanged.
        ItemLabel label = TooltipHosts.drawing();
        if (definition == null || label == null) {
            return null;
        }
        // Only while Simply Tooltips is the host being used — its own selectors
        // are not the place for a mark it did not put there.
        if (TooltipHosts.owner() != TooltipHost.SIMPLY_TOOLTIPS) {
            return null;
        }
        Class<?> type = Reflect.type(DEFINITION);
        if (type == null || !type.isInstance(definition)) {
            return null;
        }

        Object theme = theme(label);
        if (theme == null) {
            return null;
        }

        // Each value is read through its accessor in COMPONENTS order, so the array lines up with
        // the constructor's parameters.
        Object[] values = new Object[COMPONENTS.length];
        for (int i = 0; i < COMPONENTS.length; i++) {
            values[i] = Reflect.call(Reflect.method(DEFINITION, COMPONENTS[i]), definition);
        }
        values[0] = theme;

        // Simply Tooltips' own border stands when the choice does not name one of
        // its borders — only a choice it actually has can replace it.
        String border = borderName(label);
        if (border != null) {
            values[2] = border;
        }

        // The first constructor with seven parameters is used; if it throws, null is returned
        // rather than trying another one.
        for (Constructor<?> ctor : type.getConstructors()) {
            if (ctor.getParameterCount() != COMPONENTS.length) {
                continue;
            }
            try {
                return ctor.newInstance(values);
            } catch (Throwable expected) {
                return null;
            }
        }
        return null;
    }

    /**
     * The {@link #restyle} border for the label's choice, lower-cased, or
     * {@code null} when there is none the host knows.
     */
    private static String borderName(ItemLabel label) {
        // The name comes back upper-cased; for a RELIC label with no editor choice it is "EMBER",
        // which becomes "ember" if the host has that constant.
        String chosen = SimplyTooltipsTheme.borderStyle(label);
        if (chosen == null || chosen.isBlank()) {
            return null;
        }
        // The constant must exist in the installed host; otherwise the
        // definition's own border is left standing.
        if (Reflect.staticField(BORDERS, chosen) == null) {
            return null;
        }
        return chosen.toLowerCase(Locale.ROOT);
    }

    /**
     * {@code TooltipBorderStyle}'s constant names — every public {@code int}
     * field of it, sorted by name.
     */
    private static List<String> readStyleNames() {
        // Only public int fields count, so the list holds only the border constants, including
        // DEFAULT when it exists.
        Class<?> type = Reflect.type(BORDERS);
        if (type == null) {
            return List.of();
        }
        List<String> names = new ArrayList<>();
        for (Field field : type.getFields()) {
            if (field.getType() == int.class) {
                names.add(field.getName());
            }
        }
        names.sort(String::compareTo);
        return List.copyOf(names);
    }

    /**
     * A border's value in whatever Simply Tooltips this is talking to. Falls back
     * to its {@code DEFAULT}, and to 0 when even that is missing.
     */
    private static int styleValue(String name) {
        // For example, a name the installed host lacks gives DEFAULT's value, and 0 when DEFAULT
        // is missing too.
        Object value = Reflect.staticField(BORDERS, name);
        if (value instanceof Integer fixed) {
            return fixed;
        }
        Object fallback = Reflect.staticField(BORDERS, "DEFAULT");
        return fallback instanceof Integer number ? number : 0;
    }

    /** The callbacks, by name — a proxy has no members of its own to give. */
    private static final class Handler implements InvocationHandler {
        /**
         * supports needs exactly one argument and build at least two; any other call, including
         * Object's own methods, falls through to the switch.
         */
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            String name = method.getName();
            if ("supports".equals(name) && args != null && args.length == 1) {
                return supports(args[0]);
            }
            if ("build".equals(name) && args != null && args.length >= 2) {
                return build(args[0], args[1]);
            }
            return switch (name) {
                // Equality is by identity: only the very same proxy instance compares equal.
                case "equals" -> proxy == (args == null ? null : args[0]);
                case "hashCode" -> System.identityHashCode(proxy);
                case "toString" -> "Galletor tooltip provider";
                // Any other interface method gets null for objects, false for booleans and zero
                // for the remaining primitives.
                default -> defaultFor(method.getReturnType());
            };
        }

        /** A safe value for anything this provider has nothing to say about. */
        private static Object defaultFor(Class<?> returnType) {
            if (!returnType.isPrimitive()) {
                return null;
            }
            if (returnType == boolean.class) {
                return Boolean.FALSE;
            }
            if (returnType == void.class) {
                return null;
            }
            return 0;
        }

        /**
         * A stack is claimed only when it carries a label that speaks, has a decorated panel and
         * is assigned to Simply Tooltips as its host.
         */
        private static boolean supports(Object stackArgument) {
            if (!(stackArgument instanceof ItemStack stack)) {
                return false;
            }
            ItemLabel label = LabelStorage.read(stack);
            return label != null
                    && label.speaks()
                    && label.panel().decorated()
                    && TooltipHosts.hostFor(label) == TooltipHost.SIMPLY_TOOLTIPS;
        }

        /**
         * A lines argument that is not a List is treated as empty; the unchecked cast assumes
         * every element is a Component.
         */
        private static Object build(Object stackArgument, Object linesArgument) {
            if (!(stackArgument instanceof ItemStack stack)) {
                return null;
            }
            ItemLabel label = LabelStorage.read(stack);
            if (label == null) {
                return null;
            }
            @SuppressWarnings("unchecked")
            List<Component> lines = linesArgument instanceof List<?> list
                    ? (List<Component>) list : List.of();
            return model(stack, label, lines);
        }
    }

    /**
     * Build the host's tooltip model from Galletor's lines: the first line as
     * title, the label's badges as tags and the rest as the body. Positional,
     * like {@link #theme}.
     */
    private static Object model(ItemStack stack, ItemLabel label, List<Component> lines) {
        // The first eleven-parameter constructor is the one used; without one, no model is built.
        Class<?> type = Reflect.type(MODEL);
        if (type == null) {
            return null;
        }
        Object theme = theme(label);
        if (theme == null) {
            return null;
        }
        Constructor<?> ctor = null;
        for (Constructor<?> candidate : type.getConstructors()) {
            if (candidate.getParameterCount() == 11) {
                ctor = candidate;
                break;
            }
        }
        if (ctor == null) {
            return null;
        }

        // Badges reach the host as plain strings, so any styling they carry is lost.
        List<String> tags = new ArrayList<>();
        for (Component badge : LabelFacts.of(stack, label).badges(label)) {
            tags.add(badge.getString());
        }

        // Galletor already composed the body; hand it over as one block under
        // the title.
        List<Component> remainder = new ArrayList<>(lines);
        // For lines [A, B, C] the title is A and the body is [B, C]; with no lines the stack's
        // hover name becomes the title and the body stays empty.
        String title = remainder.isEmpty() ? stack.getHoverName().getString() : remainder.remove(0).getString();

        try {
            // Arg 2 is TooltipBorderStyle (an int): the host mod's own constant,
            // looked up in the version actually running rather than held here.
            // Its DEFAULT is the fallback.
            int frame = styleValue(SimplyTooltipsTheme.borderStyle(label));
            // Arguments are positional: title, tags, border value, two empty lists, body, theme,
            // null, an empty string, the lower-cased theme id, and null.
            return ctor.newInstance(title, tags, frame,
                    List.of(), List.of(), remainder, theme, null, "",
                    label.theme().id().toLowerCase(Locale.ROOT), null);
        } catch (Throwable reshaped) {
            // Any failure, including a constructor of the right arity but different types, is
            // logged and answered with null.
            Galletor.LOGGER.warn("[Galletor] Could not build a Simply Tooltips model ({}); "
                    + "falling back to the plain lines.", reshaped.toString());
            return null;
        }
    }

    /**
     * Build a {@code TooltipTheme} by positional reflection, with no import that
     * would bind this class to one version's shape. Falls back to the host's own
     * default theme when no constructor fits.
     */
    private static Object theme(ItemLabel label) {
        // Constructors with either nineteen parameters, one per colour, or twenty, with the
        // text-shadow flag added, are tried in turn; the ints are boxed to Integer for reflection.
        Class<?> type = Reflect.type(THEME);
        if (type == null) {
            return null;
        }
        int[] channels = SimplyTooltipsTheme.colours(label);

        // The installed signature is found by shape, not assumed: one argument
        // per colour channel, optionally followed by the text-shadow flag.
        for (Constructor<?> ctor : type.getConstructors()) {
            int count = ctor.getParameterCount();
            if (count != channels.length && count != channels.length + 1) {
                continue;
            }
            Object[] arguments = new Object[count];
            for (int i = 0; i < channels.length; i++) {
                arguments[i] = channels[i];
            }
            if (count > channels.length) {
                // The trailing, boolean flag is the text shadow.
                arguments[channels.length] = SimplyTooltipsTheme.textShadow();
            }
            try {
                return ctor.newInstance(arguments);
            } catch (Throwable expected) {
                // Wrong shape of the right arity — keep looking.
            }
        }
        return Reflect.callStatic(Reflect.method(THEME, "defaultTheme"));
    }
}
