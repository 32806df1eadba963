// Stand-in for the pmwextra mod's mod class: nothing to register; its storms are built directly.
package net.hezi.pmwextra;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

@Mod("pmwextra")
public class PMWExtra {
    public PMWExtra(IEventBus modBus, ModContainer container) {
    }
}
