/*
 * Boots the mod and checks its creative tab: it lists only the deflector's item, uses that item as
 * its icon, sits after the spawn egg tab, and has a translatable title whose key has a non-blank
 * entry in the English lang file.
 */
package net.fendemex.modifiedtornadodamage.load;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import net.fendemex.modifiedtornadodamage.block.ModBlocks;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import standin.loader.Launcher;

class CreativeTabTest {
    @Test
    void tabListsDeflectorUnderLangTitle() throws IOException {
        Launcher.boot();
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(
            ResourceLocation.fromNamespaceAndPath("modifiedtornadodamage", "modifiedtornadodamageitems"));
        Item deflector = ModBlocks.TORNADO_DEFLECTOR_BLOCK.get().asItem();
        // Display items compared in full, so any extra entry in the tab fails the test.
        assertEquals(List.of(deflector), tab.getDisplayItems().stream().map(ItemStack::getItem).toList());
        assertSame(deflector, tab.getIconItem().getItem());
        assertEquals(List.of(CreativeModeTabs.SPAWN_EGGS), tab.getTabsBefore());

        MutableComponent title = (MutableComponent) tab.getDisplayName();
        assertTrue(title.isTranslatable());
        // getString gives the translation key itself here, so the English text is read from the
        // lang file below.
        assertEquals("itemGroup.modifiedtornadodamage", title.getString());
        try (Reader lang = new InputStreamReader(
                getClass().getResourceAsStream("/assets/modifiedtornadodamage/lang/en_us.json"), StandardCharsets.UTF_8)) {
            // The key must exist in the lang file and map to text that is not blank.
            assertFalse(JsonParser.parseReader(lang).getAsJsonObject().get(title.getString()).getAsString().isBlank());
        }
    }
}
