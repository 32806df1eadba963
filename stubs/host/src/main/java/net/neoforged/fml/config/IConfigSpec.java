// Stand-in for FML's IConfigSpec: a config layout that takes its loaded file.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

public interface IConfigSpec {
    // corrects the file's values against the spec (writing defaults and comments) and keeps it as the live config
    void acceptConfig(CommentedFileConfig config);
}
