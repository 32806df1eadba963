/*
 * Carries settings edits from a client to the server, which applies them, saves them and sends
 * them back out to every client. A client builds the record from a map of setting names to values,
 * and mapToNBT packs that map into one NBT compound; write and the buffer constructor move the
 * compound across the wire. On the server, handle checks the sender's permission level and copies
 * each recognized key into DamageConfig. It then saves the config spec and sends the same compound
 * to all players as a sync packet, so their copies match.
 */
package net.fendemex.modifiedtornadodamage.network;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fendemex.modifiedtornadodamage.ModifiedTornadoDamage;
import net.fendemex.modifiedtornadodamage.DamageConfig;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Only keys present in configData are applied; absent settings keep their current server values.
 */
public record PacketUpdateServerConfigHandler(CompoundTag configData) implements CustomPacketPayload {
    /**
     * The id differs from the sync payload's id, so the two directions are told apart on the wire.
     */
    public static final Type<PacketUpdateServerConfigHandler> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(ModifiedTornadoDamage.MODID, "update_server_config"));
    public static final StreamCodec<FriendlyByteBuf, PacketUpdateServerConfigHandler> STREAM_CODEC = CustomPacketPayload.codec(PacketUpdateServerConfigHandler::write, PacketUpdateServerConfigHandler::new);

    /**
     * Sending-side constructor; the map is converted into a new compound right away, so later
     * changes to the map do not affect this payload.
     */
    public PacketUpdateServerConfigHandler(Map<String, Object> configValues) {
        this(mapToNBT(configValues));
    }

    public PacketUpdateServerConfigHandler(FriendlyByteBuf buf) {
        this(buf.readNbt());
    }

    /**
     * Only Boolean, Integer, Double and List values are stored; any other type, including null,
     * Float, Long or String, is skipped without error. For example {blockDestruction=true,
     * chunkDistance=8, specialGrabbingBlocks=[a, b], stormSpeedModifier=1.5f} yields a byte 1, an
     * int 8 and a two-element string list, with no stormSpeedModifier key.
     */
    public static CompoundTag mapToNBT(Map<String, Object> configValues) {
        CompoundTag tag = new CompoundTag();

        for (Map.Entry<String, Object> entry : configValues.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();

            if (value instanceof Boolean) {
                tag.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                tag.putInt(key, (Integer) value);
            } else if (value instanceof Double) {
                tag.putDouble(key, (Double) value);
            } else if (value instanceof List) {
                ListTag listTag = new ListTag();
                // Every element is stored through toString, so the receiving handlers, which read
                // string lists only, get the text form of each item.
                for (Object item : (List<?>) value) {
                    listTag.add(StringTag.valueOf(item.toString()));
                }
                tag.put(key, listTag);
            }
        }

        return tag;
    }

    public static void handle(PacketUpdateServerConfigHandler msg, IPayloadContext context) {
        // The permission check and all config writes run on the server main thread through
        // enqueueWork.
        context.enqueueWork(() -> {
            // The cast relies on this handler being registered only for the client-to-server
            // direction, where the context player is a server player.
            ServerPlayer player = (ServerPlayer) context.player();
            // A sender below level 2, or a missing player, falls through to the warning branch and
            // nothing is applied, saved or sent.
            if (player != null && player.hasPermissions(2)) { // OP level 2 required
                // If an exception occurs partway, settings applied before it remain changed in
                // memory, but both the save and the broadcast below are skipped.
                try {
                    ModifiedTornadoDamage.LOGGER.info("Updating server config from player: {}", player.getName().getString());

                    // contains checks presence only; a key holding a different tag type reads as
                    // the getter's converted value or its default (false, 0, 0.0) and still
                    // overwrites the setting.
                    if (msg.configData.contains("blockDestruction")) {
                        DamageConfig.setBooleanValue("blockDestruction", msg.configData.getBoolean("blockDestruction"));
                    }
                    if (msg.configData.contains("chunkDistance")) {
                        DamageConfig.setIntValue("chunkDistance", msg.configData.getInt("chunkDistance"));
                    }
                    if (msg.configData.contains("modGrabbing")) {
                        DamageConfig.setBooleanValue("modGrabbing", msg.configData.getBoolean("modGrabbing"));
                    }
                    if (msg.configData.contains("entityGrabbing")) {
                        DamageConfig.setBooleanValue("entityGrabbing", msg.configData.getBoolean("entityGrabbing"));
                    }
                    if (msg.configData.contains("advPlayerGrabbing")) {
                        DamageConfig.setBooleanValue("advPlayerGrabbing", msg.configData.getBoolean("advPlayerGrabbing"));
                    }
                    if (msg.configData.contains("blocksHurt")) {
                        DamageConfig.setBooleanValue("blocksHurt", msg.configData.getBoolean("blocksHurt"));
                    }
                    if (msg.configData.contains("dirtGrabbing")) {
                        DamageConfig.setBooleanValue("dirtGrabbing", msg.configData.getBoolean("dirtGrabbing"));
                    }
                    if (msg.configData.contains("overhangGrabbing")) {
                        DamageConfig.setBooleanValue("overhangGrabbing", msg.configData.getBoolean("overhangGrabbing"));
                    }
                    if (msg.configData.contains("nearPlayerOverhangGrabbing")) {
                        DamageConfig.setIntValue("nearPlayerOverhangGrabbing", msg.configData.getInt("nearPlayerOverhangGrabbing"));
                    }
                    if (msg.configData.contains("groundScouring")) {
                        DamageConfig.setBooleanValue("groundScouring", msg.configData.getBoolean("groundScouring"));
                    }
                    if (msg.configData.contains("playerProxGrabbing")) {
                        DamageConfig.setBooleanValue("playerProxGrabbing", msg.configData.getBoolean("playerProxGrabbing"));
                    }
                    if (msg.configData.contains("proximityGrabbingXZ")) {
                        DamageConfig.setIntValue("proximityGrabbingXZ", msg.configData.getInt("proximityGrabbingXZ"));
                    }
                    if (msg.configData.contains("proximityGrabbingY")) {
                        DamageConfig.setIntValue("proximityGrabbingY", msg.configData.getInt("proximityGrabbingY"));
                    }
                    if (msg.configData.contains("downScanning")) {
                        DamageConfig.setIntValue("downScanning", msg.configData.getInt("downScanning"));
                    }
                    if (msg.configData.contains("blockStrengthModifier")) {
                        DamageConfig.setDoubleValue("blockStrengthModifier", msg.configData.getDouble("blockStrengthModifier"));
                    }
                    if (msg.configData.contains("specialGrabbingBlocks")) {
                        // 8 selects string elements, matching the StringTag entries that mapToNBT
                        // creates; the whole list setting is replaced, even by an empty list.
                        ListTag listTag = msg.configData.getList("specialGrabbingBlocks", 8);
                        List<String> stringList = new ArrayList<>();
                        listTag.forEach(tag -> stringList.add(tag.getAsString()));
                        DamageConfig.setListValue("specialGrabbingBlocks", stringList);
                    }
                    if (msg.configData.contains("specialGrabbingBlockTags")) {
                        ListTag listTag = msg.configData.getList("specialGrabbingBlockTags", 8);
                        List<String> stringList = new ArrayList<>();
                        listTag.forEach(tag -> stringList.add(tag.getAsString()));
                        DamageConfig.setListValue("specialGrabbingBlockTags", stringList);
                    }
                    if (msg.configData.contains("realWindDamage")) {
                        DamageConfig.setBooleanValue("realWindDamage", msg.configData.getBoolean("realWindDamage"));
                    }
                    if (msg.configData.contains("doorOpening")) {
                        DamageConfig.setBooleanValue("doorOpening", msg.configData.getBoolean("doorOpening"));
                    }
                    if (msg.configData.contains("logDecay")) {
                        DamageConfig.setBooleanValue("logDecay", msg.configData.getBoolean("logDecay"));
                    }
                    if (msg.configData.contains("vanillaLightning")) {
                        DamageConfig.setBooleanValue("vanillaLightning", msg.configData.getBoolean("vanillaLightning"));
                    }
                    if (msg.configData.contains("stormSpeedModifier")) {
                        DamageConfig.setDoubleValue("stormSpeedModifier", msg.configData.getDouble("stormSpeedModifier"));
                    }
                    if (msg.configData.contains("stormSearchDistance")) {
                        DamageConfig.setIntValue("stormSearchDistance", msg.configData.getInt("stormSearchDistance"));
                    }
                    if (msg.configData.contains("stormsMerge")) {
                        DamageConfig.setBooleanValue("stormsMerge", msg.configData.getBoolean("stormsMerge"));
                    }
                    if (msg.configData.contains("stormsMergedTargetPlayer")) {
                        DamageConfig.setBooleanValue("stormsMergedTargetPlayer", msg.configData.getBoolean("stormsMergedTargetPlayer"));
                    }
                    if (msg.configData.contains("vanillaLightningChance")) {
                        DamageConfig.setIntValue("vanillaLightningChance", msg.configData.getInt("vanillaLightningChance"));
                    }
                    if (msg.configData.contains("maxWindspeed")) {
                        DamageConfig.setIntValue("maxWindspeed", msg.configData.getInt("maxWindspeed"));
                    }
                    if (msg.configData.contains("minWindspeed")) {
                        DamageConfig.setIntValue("minWindspeed", msg.configData.getInt("minWindspeed"));
                    }
                    if (msg.configData.contains("windGusts")) {
                        DamageConfig.setBooleanValue("windGusts", msg.configData.getBoolean("windGusts"));
                    }
                    if (msg.configData.contains("windHeightExponent")) {
                        DamageConfig.setDoubleValue("windHeightExponent", msg.configData.getDouble("windHeightExponent"));
                    }
                    if (msg.configData.contains("deflectorEffect")) {
                        DamageConfig.setIntValue("deflectorEffect", msg.configData.getInt("deflectorEffect"));
                    }

                    // Writes the updated in-memory values to the config file once, after every
                    // present key has been set.
                    DamageConfig.SPEC.save();

                    ModifiedTornadoDamage.LOGGER.info("Server config updated and saved successfully by {}", player.getName().getString());

                    // Broadcasts the received compound itself rather than re-reading DamageConfig,
                    // so clients get exactly the keys this sender included, the sender among them.
                    // This runs only after the save has succeeded.
                    PacketDistributor.sendToAllPlayers(new PacketSyncServerConfigToClientHandler(msg.configData));
                } catch (Exception e) {
                    // The player is known to be non-null in this branch, so the name lookup needs
                    // no guard.
                    ModifiedTornadoDamage.LOGGER.error("Failed to update server config from player {}: {}",
                            player.getName().getString(), e.getMessage(), e);
                }
            } else {
                // Reached both when the context has no player and when the permission level is too
                // low; in the first case the log shows the literal text null.
                ModifiedTornadoDamage.LOGGER.warn("Player {} attempted to update server config without proper permissions",
                        player != null ? player.getName().getString() : "null");
            }
        });
    }

    public void write(FriendlyByteBuf buf) {
        // The compound is the entire payload body; the buffer constructor reads it back unchanged.
        buf.writeNbt(configData);
    }

    @Override
    public Type<PacketUpdateServerConfigHandler> type() {
        return TYPE;
    }
}
