package net.fendemex.modifiedtornadodamage.network;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.fendemex.modifiedtornadodamage.ModifiedTornadoDamage;
import net.fendemex.modifiedtornadodamage.config.DamageConfig;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Client-to-server request to change DamageConfig. The server applies the values, saves them, then
 * rebroadcasts the same tag to every client.
 */
public record PacketUpdateServerConfigHandler(CompoundTag configData) {

    /**
     * Sending-side constructor. See mapToNBT for which map values survive the conversion.
     */
    public PacketUpdateServerConfigHandler(Map<String, Object> configValues) {
        this(mapToNBT(configValues));
    }

    public PacketUpdateServerConfigHandler(FriendlyByteBuf buf) {
        this(buf.m_130260_());
    }

    /**
     * Only Boolean, Integer, Double and List values are written. Anything else, such as Long,
     * Float, String or a null value, is skipped without warning. An empty map produces an empty
     * tag, which the server still saves and rebroadcasts.
     */
    public static CompoundTag mapToNBT(Map<String, Object> configValues) {
        CompoundTag tag = new CompoundTag();

        for (Map.Entry<String, Object> entry : configValues.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();

            if (value instanceof Boolean) {
                tag.m_128379_(key, (Boolean) value);
            } else if (value instanceof Integer) {
                tag.m_128405_(key, (Integer) value);
            } else if (value instanceof Double) {
                tag.m_128347_(key, (Double) value);
            } else if (value instanceof List) {
                ListTag listTag = new ListTag();
                // Each element is stored as its toString() text, so non-string items lose their
                // type. A null element throws here.
                for (Object item : (List<?>) value) {
                    listTag.add(StringTag.m_129297_(item.toString()));
                }
                tag.m_128365_(key, listTag);
            }
        }

        return tag;
    }

    public static void handle(PacketUpdateServerConfigHandler msg, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            // The sender can be null. That case falls through to the warning branch below.
            ServerPlayer player = context.getSender();
            if (player != null && player.m_20310_(2)) { // OP level 2 required
                try {
                    ModifiedTornadoDamage.LOGGER.info("Updating server config from player: {}", player.m_7755_().getString());

                    // Each setting is applied only when its own key check passes. The key names
                    // and types must match what mapToNBT writes and what
                    // PacketSyncServerConfigToClientHandler reads, since that handler applies the
                    // same list on clients.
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

                    // Saved once after all values are set, so one write covers the whole request.
                    DamageConfig.SPEC.save();

                    ModifiedTornadoDamage.LOGGER.info("Server config updated and saved successfully by {}", player.m_7755_().getString());

                    // The sync is sent only after the save returns. It carries the request's tag
                    // as received, so clients get exactly the keys this player sent, not a full
                    // snapshot of the server config.
                    PacketUpdateServerConfig.INSTANCE.send(PacketDistributor.ALL.noArg(), new PacketSyncServerConfigToClientHandler(msg.configData));
                } catch (Exception e) {
                    // If a setter or the save throws, values set before it stay in memory. The
                    // file may be left unsaved, and no sync is sent.
                    ModifiedTornadoDamage.LOGGER.error("Failed to update server config from player {}: {}",
                            player.m_7755_().getString(), e.getMessage(), e);
                }
            } else {
                // Requests without permission change nothing and send nothing back; this log line
                // is the only effect.
                ModifiedTornadoDamage.LOGGER.warn("Player {} attempted to update server config without proper permissions",
                        player != null ? player.m_7755_().getString() : "null");
            }
        });
        // Marked handled at once. The outcome of the queued work is reported only through the log.
        context.setPacketHandled(true);
    }

    /**
     * Must stay symmetric with the FriendlyByteBuf constructor.
     */
    public void write(FriendlyByteBuf buf) {
        buf.m_130079_(configData);
    }
}
