package net.fendemex.modifiedtornadodamage.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Owns the mod's channel. Both sides must register the same messages in the same order.
 */
public class PacketUpdateServerConfig {
    /**
     * Both predicates require an exact match, so change this whenever a message format changes.
     */
    private static final String PROTOCOL_VERSION = "1";
    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
            ResourceLocation.fromNamespaceAndPath("modifiedtornadodamage1", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    public static void register() {
        // Ids follow call order: update is 0, sync is 1. Reordering these calls changes the ids on
        // the wire.
        int id = 0;
        INSTANCE.registerMessage(id++,
                PacketUpdateServerConfigHandler.class,
                PacketUpdateServerConfigHandler::write,
                PacketUpdateServerConfigHandler::new,
                PacketUpdateServerConfigHandler::handle);

        INSTANCE.registerMessage(id++,
                PacketSyncServerConfigToClientHandler.class,
                PacketSyncServerConfigToClientHandler::write,
                PacketSyncServerConfigToClientHandler::new,
                PacketSyncServerConfigToClientHandler::handle);
    }

    public static <MSG> void sendToServer(MSG message) {
        INSTANCE.sendToServer(message);
    }
}
