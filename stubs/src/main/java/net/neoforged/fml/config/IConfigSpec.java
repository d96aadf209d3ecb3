// Stand-in for FML's IConfigSpec (the loader can't be had here): a spec that takes its values from a parsed file and gives its defaults for a new one.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;

public interface IConfigSpec {
    /** Takes the file's values; a missing or out-of-range value keeps its default. */
    void load(UnmodifiableConfig file);

    /** Puts every value at its default into the config, with its comment: what a missing file is written with. */
    void writeDefaults(CommentedConfig config);
}
