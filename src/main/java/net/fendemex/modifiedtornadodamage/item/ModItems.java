/*
 * Creates the item deferred register under the modifiedtornadodamage namespace and attaches it to
 * the given event bus when register is called.
 */
package net.fendemex.modifiedtornadodamage.item;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItems {
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("modifiedtornadodamage");

    public static void register(IEventBus eventBus){
        ITEMS.register(eventBus);
    }
}
