/*
 * Registers one creative-mode tab that shows the tornado deflector block as its icon and as its
 * only entry. CREATIVE_TABS must be registered on the mod event bus before the tab exists.
 */
package net.fendemex.modifiedtornadodamage.ui;

import net.fendemex.modifiedtornadodamage.block.ModBlocks;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModTabs {

    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "modifiedtornadodamage");

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MODIFIED_TORNADO_DAMAGE_ITEMS = CREATIVE_TABS.register(
            "modifiedtornadodamageitems", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.modifiedtornadodamage"))
                    .withTabsBefore(CreativeModeTabs.SPAWN_EGGS)
                    .icon(() -> new ItemStack(ModBlocks.TORNADO_DEFLECTOR_BLOCK.get()))
                    .displayItems((itemDisplayParameters, output) -> {
                        // Accepting the block adds its item form; a block without an item would
                        // fail here.
                        output.accept(ModBlocks.TORNADO_DEFLECTOR_BLOCK.get());
                    }).build());

}
