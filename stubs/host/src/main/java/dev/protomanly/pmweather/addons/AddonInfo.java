// Stand-in for the pmweather mod's AddonInfo: an add-on's mod container and the pmweather versions it supports.
package dev.protomanly.pmweather.addons;

import java.util.List;
import net.neoforged.fml.ModContainer;

public record AddonInfo(ModContainer container, List<String> supportedVersions) {
}
