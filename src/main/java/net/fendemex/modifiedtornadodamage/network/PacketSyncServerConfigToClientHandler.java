package net.fendemex.modifiedtornadodamage.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.fendemex.modifiedtornadodamage.ModifiedTornadoDamage;
import net.fendemex.modifiedtornadodamage.config.DamageConfig;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server-to-client broadcast carrying the tag that PacketUpdateServerConfigHandler accepted. The
 * keys and value types read in handle must match that handler and mapToNBT. A key left out here is
 * updated on the server but never mirrored on clients.
 */
public record PacketSyncServerConfigToClientHandler(CompoundTag configData) {

    /**
     * Decoding side of write. Both must handle the tag the same way or the message will not
     * decode.
     */
    public PacketSyncServerConfigToClientHandler(FriendlyByteBuf buf) {
        this(buf.m_130260_());
    }

    public static void handle(PacketSyncServerConfigToClientHandler msg, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // Queued so DamageConfig is changed on the main thread instead of the network thread.
        context.enqueueWork(() -> {
            // Use DistExecutor to run this only on the client
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                // A failure partway through leaves every setting applied before it in place.
                // Nothing is rolled back, and the error is only logged.
                try {
                    ModifiedTornadoDamage.LOGGER.info("Syncing server config from server to client");

                    // Each setting is applied only when its own key check passes. Settings the tag
                    // does not carry keep their current client value, so a partial tag overwrites
                    // only part of the config.
                    if (msg.configData.m_128441_("blockDestruction")) {
                        DamageConfig.setBooleanValue("blockDestruction", msg.configData.m_128471_("blockDestruction"));
                    }
                    if (msg.configData.m_128441_("chunkDistance")) {
                        DamageConfig.setIntValue("chunkDistance", msg.configData.m_128451_("chunkDistance"));
                    }
                    if (msg.configData.m_128441_("modGrabbing")) {
                        DamageConfig.setBooleanValue("modGrabbing", msg.configData.m_128471_("modGrabbing"));
                    }
                    if (msg.configData.m_128441_("entityGrabbing")) {
                        DamageConfig.setBooleanValue("entityGrabbing", msg.configData.m_128471_("entityGrabbing"));
                    }
                    if (msg.configData.m_128441_("advPlayerGrabbing")) {
                        DamageConfig.setBooleanValue("advPlayerGrabbing", msg.configData.m_128471_("advPlayerGrabbing"));
                    }
                    if (msg.configData.m_128441_("blocksHurt")) {
                        DamageConfig.setBooleanValue("blocksHurt", msg.configData.m_128471_("blocksHurt"));
                    }
                    if (msg.configData.m_128441_("dirtGrabbing")) {
                        DamageConfig.setBooleanValue("dirtGrabbing", msg.configData.m_128471_("dirtGrabbing"));
                    }
                    if (msg.configData.m_128441_("overhangGrabbing")) {
                        DamageConfig.setBooleanValue("overhangGrabbing", msg.configData.m_128471_("overhangGrabbing"));
                    }
                    if (msg.configData.m_128441_("nearPlayerOverhangGrabbing")) {
                        DamageConfig.setIntValue("nearPlayerOverhangGrabbing", msg.configData.m_128451_("nearPlayerOverhangGrabbing"));
                    }
                    if (msg.configData.m_128441_("groundScouring")) {
                        DamageConfig.setBooleanValue("groundScouring", msg.configData.m_128471_("groundScouring"));
                    }
                    if (msg.configData.m_128441_("playerProxGrabbing")) {
                        DamageConfig.setBooleanValue("playerProxGrabbing", msg.configData.m_128471_("playerProxGrabbing"));
                    }
                    if (msg.configData.m_128441_("proximityGrabbingXZ")) {
                        DamageConfig.setIntValue("proximityGrabbingXZ", msg.configData.m_128451_("proximityGrabbingXZ"));
                    }
                    if (msg.configData.m_128441_("proximityGrabbingY")) {
                        DamageConfig.setIntValue("proximityGrabbingY", msg.configData.m_128451_("proximityGrabbingY"));
                    }
                    if (msg.configData.m_128441_("downScanning")) {
                        DamageConfig.setIntValue("downScanning", msg.configData.m_128451_("downScanning"));
                    }
                    if (msg.configData.m_128441_("blockStrengthModifier")) {
                        DamageConfig.setDoubleValue("blockStrengthModifier", msg.configData.m_128459_("blockStrengthModifier"));
                    }
                    if (msg.configData.m_128441_("specialGrabbingBlocks")) {
                        // Elements are turned back into plain strings, reversing the StringTag
                        // wrapping done in mapToNBT. An empty list still replaces the current
                        // value with an empty list.
                        ListTag listTag = msg.configData.m_128437_("specialGrabbingBlocks", 8);
                        List<String> stringList = new ArrayList<>();
                        listTag.forEach(tag -> stringList.add(tag.m_7916_()));
                        DamageConfig.setListValue("specialGrabbingBlocks", stringList);
                    }
                    if (msg.configData.m_128441_("specialGrabbingBlockTags")) {
                        ListTag listTag = msg.configData.m_128437_("specialGrabbingBlockTags", 8);
                        List<String> stringList = new ArrayList<>();
                        listTag.forEach(tag -> stringList.add(tag.m_7916_()));
                        DamageConfig.setListValue("specialGrabbingBlockTags", stringList);
                    }
                    if (msg.configData.m_128441_("realWindDamage")) {
                        DamageConfig.setBooleanValue("realWindDamage", msg.configData.m_128471_("realWindDamage"));
                    }
                    if (msg.configData.m_128441_("doorOpening")) {
                        DamageConfig.setBooleanValue("doorOpening", msg.configData.m_128471_("doorOpening"));
                    }
                    if (msg.configData.m_128441_("logDecay")) {
                        DamageConfig.setBooleanValue("logDecay", msg.configData.m_128471_("logDecay"));
                    }
                    if (msg.configData.m_128441_("vanillaLightning")) {
                        DamageConfig.setBooleanValue("vanillaLightning", msg.configData.m_128471_("vanillaLightning"));
                    }
                    if (msg.configData.m_128441_("stormSpeedModifier")) {
                        DamageConfig.setDoubleValue("stormSpeedModifier", msg.configData.m_128459_("stormSpeedModifier"));
                    }
                    if (msg.configData.m_128441_("stormSearchDistance")) {
                        DamageConfig.setIntValue("stormSearchDistance", msg.configData.m_128451_("stormSearchDistance"));
                    }
                    if (msg.configData.m_128441_("stormsMerge")) {
                        DamageConfig.setBooleanValue("stormsMerge", msg.configData.m_128471_("stormsMerge"));
                    }
                    if (msg.configData.m_128441_("stormsMergedTargetPlayer")) {
                        DamageConfig.setBooleanValue("stormsMergedTargetPlayer", msg.configData.m_128471_("stormsMergedTargetPlayer"));
                    }
                    if (msg.configData.m_128441_("vanillaLightningChance")) {
                        DamageConfig.setIntValue("vanillaLightningChance", msg.configData.m_128451_("vanillaLightningChance"));
                    }
                    if (msg.configData.m_128441_("maxWindspeed")) {
                        DamageConfig.setIntValue("maxWindspeed", msg.configData.m_128451_("maxWindspeed"));
                    }
                    if (msg.configData.m_128441_("minWindspeed")) {
                        DamageConfig.setIntValue("minWindspeed", msg.configData.m_128451_("minWindspeed"));
                    }
                    if (msg.configData.m_128441_("windGusts")) {
                        DamageConfig.setBooleanValue("windGusts", msg.configData.m_128471_("windGusts"));
                    }
                    if (msg.configData.m_128441_("windHeightExponent")) {
                        DamageConfig.setDoubleValue("windHeightExponent", msg.configData.m_128459_("windHeightExponent"));
                    }
                    if (msg.configData.m_128441_("deflectorEffect")) {
                        DamageConfig.setIntValue("deflectorEffect", msg.configData.m_128451_("deflectorEffect"));
                    }

                    ModifiedTornadoDamage.LOGGER.info("Server config synced successfully on client");
                } catch (Exception e) {
                    ModifiedTornadoDamage.LOGGER.error("Failed to sync server config on client: {}", e.getMessage(), e);
                }
            });
        });
        // The packet is marked handled before the queued work runs. Problems inside that work show
        // up only in the log.
        context.setPacketHandled(true);
    }

    public void write(FriendlyByteBuf buf) {
        buf.m_130079_(configData);
    }
}
