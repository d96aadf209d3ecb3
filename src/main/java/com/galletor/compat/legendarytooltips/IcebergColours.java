/*
 * Registers a dynamic proxy as a listener on Iceberg's tooltip colour event, so tooltips drawn by
 * Iceberg take the background and border colours of an item's Galletor label. The register method
 * resolves the event classes by name and runs only once, and two static flags record whether it
 * worked. On each onColor call the handler first rebuilds a result from the four colours it was
 * passed. It then replaces that result with colours from the stack's label when the label's panel
 * is decorated. Both results are built through the same four-argument constructor, found by
 * reflection.
 */
package com.galletor.compat.legendarytooltips;

import com.galletor.Galletor;
import com.galletor.compat.Reflect;
import com.galletor.visual.ItemLabel;
import com.galletor.visual.LabelStorage;
import com.galletor.visual.PanelLayout;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Carries Galletor's tooltip colours through Iceberg's colour-extension event.
 *
 * <p>Registered by reflection, so nothing here is needed when Iceberg is absent.
 * A colour that cannot be built is {@code null}, and the colours Iceberg was
 * given are handed back unchanged.
 */
@OnlyIn(Dist.CLIENT)
public final class IcebergColours {

    private IcebergColours() {}

    private static final String EVENTS =
            "com.anthonyhilyard.iceberg.events.client.RenderTooltipEvents";
    private static final String COLOUR_EXT = EVENTS + "$ColorExt";
    private static final String COLOUR_RESULT = EVENTS + "$ColorExtResult";
    private static final String EVENT = "com.anthonyhilyard.iceberg.events.Event";

    /**
     * Set on the first call to register whatever the outcome, so a failed registration is never
     * retried and later calls just return usable.
     */
    private static boolean registered;
    private static boolean usable;

    /** Is Legendary Tooltips's renderer present at all. */
    public static boolean legendaryPresent() {
        // Presence is judged only by whether this one class can be resolved.
        return Reflect.type("com.anthonyhilyard.legendarytooltips.tooltip.TooltipDecor") != null;
    }

    /** Register the colour-extension listener, once. Returns whether it is live. */
    public static boolean register() {
        if (registered) {
            return usable;
        }
        registered = true;

        final Class<?> listener = Reflect.type(COLOUR_EXT);
        final Object colorExt = Reflect.staticField(EVENTS, "COLOREXT");
        final Method register = Reflect.method(EVENT, "register", Object.class);
        if (listener == null || colorExt == null || register == null) {
            return false;
        }

        // The proxy implements only the ColorExt interface and uses this class's loader; every
        // call made on it reaches Handler.invoke.
        final Object proxy = Proxy.newProxyInstance(IcebergColours.class.getClassLoader(),
                new Class<?>[]{ listener }, new Handler());
        Reflect.call(register, colorExt, proxy);
        usable = true;
        Galletor.LOGGER.info("[Galletor] Iceberg is carrying Galletor's tooltip colours.");
        return true;
    }

    /** Answers Iceberg's {@code onColor}; says plainly what it is part of. */
    private static final class Handler implements InvocationHandler {

        /** Index of the first of the four colour arguments of {@code onColor}. */
        private static final int FIRST_COLOUR = 5;

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            // A proxy also routes toString, hashCode and equals through invoke, so they are
            // answered here; any other method returns null.
            return switch (method.getName()) {
                case "onColor" -> {
                    // Built before the checks; if no result can be built, this is null, and
                    // Iceberg receives null whenever no label colours apply.
                    final Object unchanged = passThrough(args);
                    // At least nine arguments are needed, with the stack first: FIRST_COLOUR is 5,
                    // so indexes 5 to 8 hold the colours, and a length of 8 or less falls back.
                    if (args == null || args.length <= FIRST_COLOUR + 3
                            || !(args[0] instanceof ItemStack stack)) {
                        yield unchanged;
                    }
                    final Object ours = colours(stack);
                    yield ours != null ? ours : unchanged;
                }
                case "toString" -> "Galletor tooltip colours";
                case "hashCode" -> System.identityHashCode(proxy);
                // Equal only to this same proxy object.
                case "equals" -> args != null && args.length == 1 && proxy == args[0];
                default -> null;
            };
        }

        /** The colours Iceberg was given, unchanged. */
        private static Object passThrough(Object[] args) {
            if (args == null || args.length <= FIRST_COLOUR + 3) {
                return null;
            }
            // The colours keep their order: background, background end, border start, border end.
            return result(asInt(args[FIRST_COLOUR]), asInt(args[FIRST_COLOUR + 1]),
                    asInt(args[FIRST_COLOUR + 2]), asInt(args[FIRST_COLOUR + 3]));
        }

        private static int asInt(Object value) {
            // A null or non-Integer argument becomes 0.
            return value instanceof Integer i ? i : 0;
        }
    }

    /**
     * Galletor's chosen colours for this stack, or {@code null} when it has
     * none - a stack without a label, or one drawn plain.
     */
    private static Object colours(ItemStack stack) {
        if (stack.isEmpty()) {
            return null;
        }
        final ItemLabel label = LabelStorage.read(stack);
        if (label == null) {
            return null;
        }
        final PanelLayout panel = label.panel();
        if (!panel.decorated()) {
            // An undecorated panel has no colours to hand over.
            return null;
        }
        // The label's colour is the accent from which all four panel colours are derived.
        final int accent = label.color();
        return result(panel.background(accent), panel.backgroundEnd(accent),
                panel.borderStart(accent), panel.borderEnd(accent));
    }

    /** A {@code ColorExtResult} from four colours, or {@code null} if it will not build. */
    private static Object result(int background, int backgroundEnd, int borderStart, int borderEnd) {
        final Class<?> type = Reflect.type(COLOUR_RESULT);
        if (type == null) {
            return null;
        }
        // The first public four-parameter constructor is used; if it throws, null is returned
        // without trying another.
        for (Constructor<?> candidate : type.getConstructors()) {
            if (candidate.getParameterCount() != 4) {
                continue;
            }
            try {
                return candidate.newInstance(background, backgroundEnd, borderStart, borderEnd);
            } catch (Throwable t) {
                return null;
            }
        }
        return null;
    }
}
