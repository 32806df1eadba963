/*
 * Carries the server's damage settings to clients as one NBT compound and applies them there. The
 * sender builds the record from a tag, and the stream codec writes it with write. The receiver
 * rebuilds it through the buffer constructor, and handle then copies each recognized key into
 * DamageConfig on the main thread. Only keys present in the tag are touched, so a partial tag
 * updates just those settings and leaves the rest as they were.
 */
package net.fendemex.modifiedtornadodamage.network;

import java.util.ArrayList;
import java.util.List;

import net.fendemex.modifiedtornadodamage.ModifiedTornadoDamage;
import net.fendemex.modifiedtornadodamage.DamageConfig;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * configData maps setting names to typed NBT values; the key names read in handle must match the
 * ones the sender puts into the compound, or the entry is ignored.
 */
public record PacketSyncServerConfigToClientHandler(CompoundTag configData) implements CustomPacketPayload {
    /**
     * The id, under the mod's namespace, names this payload on the wire; both sides must register
     * it under the same id for incoming packets to reach this handler.
     */
    public static final Type<PacketSyncServerConfigToClientHandler> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(ModifiedTornadoDamage.MODID, "sync_server_config"));
    /**
     * Encodes through write and decodes through the FriendlyByteBuf constructor, so the two must
     * stay symmetric: the whole payload body is exactly one NBT compound.
     */
    public static final StreamCodec<FriendlyByteBuf, PacketSyncServerConfigToClientHandler> STREAM_CODEC = CustomPacketPayload.codec(PacketSyncServerConfigToClientHandler::write, PacketSyncServerConfigToClientHandler::new);

    /**
     * Decoding constructor used by STREAM_CODEC; it reads back the single compound that write put
     * into the buffer.
     */
    public PacketSyncServerConfigToClientHandler(FriendlyByteBuf buf) {
        this(buf.readNbt());
    }

    public static void handle(PacketSyncServerConfigToClientHandler msg, IPayloadContext context) {
        // enqueueWork moves the body from the network thread to the game's main thread, so the
        // DamageConfig writes happen there.
        context.enqueueWork(() -> {
            // Use DistExecutor to run this only on the client
            if (FMLEnvironment.dist == Dist.CLIENT) {
                // Any exception while reading or applying is caught and logged, which ends the
                // update at that key; keys applied before it stay applied.
                try {
                    ModifiedTornadoDamage.LOGGER.info("Syncing server config from server to client");

                    // contains checks presence only, not tag type; if the key holds some other
                    // numeric tag it is converted, and a non-numeric tag reads as false, so a
                    // mistyped entry still overwrites the setting.
                    if (msg.configData.contains("blockDestruction")) {
                        DamageConfig.setBooleanValue("blockDestruction", msg.configData.getBoolean("blockDestruction"));
                    }
                    // Integer settings use getInt; a double tag sent for one would be converted to
                    // an int, so 4.7 reads as 4.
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
                    // Double settings use getDouble; an int tag here converts exactly, so 2 reads
                    // as 2.0.
                    if (msg.configData.contains("blockStrengthModifier")) {
                        DamageConfig.setDoubleValue("blockStrengthModifier", msg.configData.getDouble("blockStrengthModifier"));
                    }
                    if (msg.configData.contains("specialGrabbingBlocks")) {
                        // 8 is the NBT string tag type, so this asks for a list of string
                        // elements. Each element is turned back into a plain String and the whole
                        // list setting is replaced, even by an empty list.
                        ListTag listTag = msg.configData.getList("specialGrabbingBlocks", 8);
                        List<String> stringList = new ArrayList<>();
                        listTag.forEach(tag -> stringList.add(tag.getAsString()));
                        DamageConfig.setListValue("specialGrabbingBlocks", stringList);
                    }
                    // Same conversion as for the block list, applied to the block tag list; an
                    // empty list also clears this setting rather than leaving it unchanged.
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

                    // Logged only when every present key was applied without throwing.
                    ModifiedTornadoDamage.LOGGER.info("Server config synced successfully on client");
                } catch (Exception e) {
                    // The exception is passed as the last argument after the placeholder values,
                    // so the logger records its stack trace as well as the message.
                    ModifiedTornadoDamage.LOGGER.error("Failed to sync server config on client: {}", e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Writes the compound as the entire packet body; the buffer constructor must read back exactly
     * this.
     */
    public void write(FriendlyByteBuf buf) {
        buf.writeNbt(configData);
    }

    @Override
    public Type<PacketSyncServerConfigToClientHandler> type() {
        return TYPE;
    }
}
