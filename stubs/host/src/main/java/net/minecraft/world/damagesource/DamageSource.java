// Stand-in for Minecraft 1.21.1's DamageSource: a damage type id and the entity that dealt it.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

public class DamageSource {
    private final String msgId;
    @Nullable private final Entity directEntity;

    public DamageSource(String msgId, @Nullable Entity directEntity) {
        this.msgId = msgId;
        this.directEntity = directEntity;
    }

    public String getMsgId() { return msgId; }

    @Nullable
    public Entity getDirectEntity() { return directEntity; }

    @Nullable
    public Entity getEntity() { return directEntity; }
}
