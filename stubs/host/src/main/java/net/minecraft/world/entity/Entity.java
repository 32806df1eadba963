// Stand-in for Minecraft 1.21.1's Entity: position, box, delta movement, ground, riding, crouching.
// tick() moves by the delta movement (no gravity, no collision), then damps it (x0.91 horizontal, x0.98 vertical);
// a passenger follows its vehicle. onGround is true when the block just under the feet blocks motion.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public abstract class Entity {
    private final EntityType<?> type;
    private final Level level;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb;
    private boolean onGround;
    private boolean removed;
    private boolean shiftKeyDown;
    @Nullable private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    public int tickCount;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        setPos(0, 0, 0);
    }

    public EntityType<?> getType() { return type; }

    public Level level() { return level; }

    public DamageSources damageSources() { return level.damageSources(); }

    /**
     * Gives the registry id as plain text in this stub, unlike Minecraft, which gives the custom
     * name or the type's translatable description.
     */
    public Component getName() { return Component.literal(String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(type))); }

    public void tick() {
        tickCount++;
        if (vehicle != null) {
            setPos(vehicle.position.add(0, vehicle.type.getHeight(), 0));
        } else {
            setPos(position.add(deltaMovement));
            deltaMovement = deltaMovement.multiply(0.91, 0.98, 0.91);
        }
    }

    public Vec3 position() { return position; }

    public Vec3 getPosition(float partialTick) { return position; }

    public double getX() { return position.x; }

    public double getY() { return position.y; }

    public double getZ() { return position.z; }

    public BlockPos blockPosition() { return BlockPos.containing(position); }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        float w = type.getWidth() / 2;
        bb = new AABB(x - w, y, z - w, x + w, y + type.getHeight(), z + w);
        onGround = level.getBlockState(BlockPos.containing(x, y - 1.0E-3, z)).blocksMotion();
    }

    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }

    public AABB getBoundingBox() { return bb; }

    public Vec3 getDeltaMovement() { return deltaMovement; }

    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }

    public void addDeltaMovement(Vec3 add) { setDeltaMovement(deltaMovement.add(add)); }

    public boolean onGround() { return onGround; }

    public void setOnGround(boolean onGround) { this.onGround = onGround; }

    public boolean hurt(DamageSource source, float amount) { return false; }

    public boolean isShiftKeyDown() { return shiftKeyDown; }

    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }

    /**
     * Follows the shift key directly here, unlike Minecraft, which checks for the crouching pose.
     */
    public boolean isCrouching() { return shiftKeyDown; }

    public boolean isSpectator() { return false; }

    public boolean hasPermissions(int level) { return false; }

    @Nullable
    public Entity getVehicle() { return vehicle; }

    public boolean startRiding(Entity newVehicle) {
        if (newVehicle == this || newVehicle == vehicle) return false;
        stopRiding();
        vehicle = newVehicle;
        newVehicle.passengers.add(this);
        setPos(newVehicle.position.add(0, newVehicle.type.getHeight(), 0));
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    /**
     * Only leaves its own vehicle here, whereas Minecraft's discard also makes every passenger
     * stop riding.
     */
    public void discard() {
        removed = true;
        stopRiding();
    }

    public boolean isRemoved() { return removed; }
}
