// Stand-in for the naturalregrowth mod's mod class: nothing to register.
package net.axes.naturalregrowth;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

@Mod("naturalregrowth")
public class NaturalRegrowth {
    public NaturalRegrowth(IEventBus modBus, ModContainer container) {
    }
}
