// Stand-in for NeoForge's TriState (NeoForge can't be had here): yes, no or no opinion.
package net.neoforged.neoforge.common.util;

public enum TriState {
    TRUE, DEFAULT, FALSE
}
