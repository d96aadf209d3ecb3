/*
 * Holds the permission node strings: one parent node and eight component nodes sharing its prefix,
 * which the permission service checks.
 */
package com.galletor.permission;

/**
 * Permission nodes.
 */
public final class PermissionNodes {
    /** Enables the tool. */
    public static final String EDIT = "galletor.edit";

    /**
     * The component nodes; PermissionService lists them in this same order when collecting a
     * player's editing rights.
     */
    public static final String APPEARANCE = "galletor.appearance";
    public static final String STATS = "galletor.stats";
    public static final String COMPONENTS = "galletor.components";
    public static final String ABILITIES = "galletor.abilities";
    public static final String VISUALS = "galletor.visuals";
    public static final String LIBRARY = "galletor.library";
    public static final String APOTHEOSIS = "galletor.apotheosis";
    public static final String NBT = "galletor.nbt";

    private PermissionNodes() {
    }
}
