// Stand-in for the pmweather mod's AddonHelper: keeps the registered add-ons in a readable list.
package dev.protomanly.pmweather.addons;

import java.util.ArrayList;
import java.util.List;

public class AddonHelper {
    public static final List<AddonInfo> ADDONS = new ArrayList<>();

    public static void registerAddon(AddonInfo info) {
        ADDONS.add(info);
    }
}
