/*
 * Registers the two config payloads with the network layer and offers a helper for sending to the
 * server. The update payload is accepted only from client to server, and the sync payload only
 * from server to client, each with its own codec and handler.
 */
package net.fendemex.modifiedtornadodamage.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class PacketUpdateServerConfig {
    private static final String PROTOCOL_VERSION = "1";

    public static void register(final RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar(PROTOCOL_VERSION);
        registrar.playToServer(PacketUpdateServerConfigHandler.TYPE,
                PacketUpdateServerConfigHandler.STREAM_CODEC,
                PacketUpdateServerConfigHandler::handle);

        registrar.playToClient(PacketSyncServerConfigToClientHandler.TYPE,
                PacketSyncServerConfigToClientHandler.STREAM_CODEC,
                PacketSyncServerConfigToClientHandler::handle);
    }

    /**
     * Thin generic wrapper so callers can send any payload, such as the update packet, without
     * using PacketDistributor directly.
     */
    public static <MSG extends CustomPacketPayload> void sendToServer(MSG message) {
        PacketDistributor.sendToServer(message);
    }
}
