/*
 * Alternative item models, each recording a hilt point and a tip point as three-float arrays. The
 * lower-case constant name is the id behind the model path, the translation key and byId lookups.
 * ALL holds every skin in declaration order.
 */
package com.galletor.visual;

import java.util.List;
import java.util.Locale;

/**
 * Alternative item models. Each entry records the hilt and tip points of its model.
 */
public enum ItemSkin {

    /**
     * For these blade models x and z stay at 0.5 while y runs from near 0 up to between 1.719 and
     * 1.844, giving a vertical line.
     */
    AURORE(  0.50f, 0.062f, 0.500f,  0.50f, 1.844f, 0.500f),
    VESPER(  0.50f, 0.000f, 0.500f,  0.50f, 1.844f, 0.500f),
    BRAISE(  0.50f, 0.000f, 0.500f,  0.50f, 1.844f, 0.500f),
    MAREE(   0.50f, -.016f, 0.500f,  0.50f, 1.844f, 0.500f),
    GIVRE(   0.50f, -.031f, 0.500f,  0.50f, 1.750f, 0.500f),

    FULGUR(  0.50f, -.031f, 0.500f,  0.50f, 1.781f, 0.500f),
    RONCE(   0.50f, 0.062f, 0.500f,  0.50f, 1.719f, 0.500f),
    ECLIPSE( 0.50f, 0.000f, 0.500f,  0.50f, 1.828f, 0.500f),
    SILLAGE( 0.50f, 0.109f, 0.500f,  0.50f, 1.844f, 0.500f),
    COMETE(  0.50f, -.016f, 0.500f,  0.50f, 1.844f, 0.500f),

    /**
     * These five models share one diagonal, from (0.15, 0.15) to (0.85, 0.85) in x and y, with z
     * fixed at 0.5.
     */
    TROPHY(  0.15f, 0.15f, 0.5f,  0.85f, 0.85f, 0.500f),
    MEDAL(   0.15f, 0.15f, 0.5f,  0.85f, 0.85f, 0.500f),
    CROWN(   0.15f, 0.15f, 0.5f,  0.85f, 0.85f, 0.500f),
    CHALICE( 0.15f, 0.15f, 0.5f,  0.85f, 0.85f, 0.500f),
    BADGE(   0.15f, 0.15f, 0.5f,  0.85f, 0.85f, 0.500f);

    private final float[] hilt;
    private final float[] tip;

    ItemSkin(float hx, float hy, float hz, float tx, float ty, float tz) {
        this.hilt = new float[] { hx, hy, hz };
        this.tip = new float[] { tx, ty, tz };
    }

    /**
     * Both accessors return the stored arrays themselves, so any change a caller makes is seen by
     * every later caller.
     */
    public float[] hilt() { return hilt; }
    public float[] tip() { return tip; }

    /** The model resource path. */
    public String modelPath() {
        return "item/skins/" + id();
    }

    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    public String translationKey() {
        return "galletor.skin." + id();
    }

    /**
     * Returns null when no skin matches, including for a null id.
     */
    public static ItemSkin byId(String id) {
        for (ItemSkin skin : values()) {
            if (skin.id().equals(id)) return skin;
        }
        return null;
    }

    /** All skins in declaration order, as an immutable list. */
    public static final List<ItemSkin> ALL = List.of(values());
}
