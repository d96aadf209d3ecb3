// Stand-in for NeoForge's Dist (NeoForge can't be had here): the physical side a class runs on.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
