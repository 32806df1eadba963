// Stand-in for NeoForge 21.1's PacketDistributor: sends through the stand-in loader's in-process Network.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import standin.loader.Network;

public class PacketDistributor {
    public static void sendToServer(CustomPacketPayload payload) {
        Network.send(true, payload);
    }

    public static void sendToAllPlayers(CustomPacketPayload payload) {
        Network.send(false, payload);
    }
}
