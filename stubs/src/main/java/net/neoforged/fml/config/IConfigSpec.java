// Stand-in for FML's IConfigSpec (the loader can't be had here): a spec that takes its values from a parsed file.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

public interface IConfigSpec {
    /** Takes the file's values; a missing or out-of-range value keeps its default. */
    void load(UnmodifiableConfig file);
}
