// Stand-in for Minecraft 1.21.1's SoundEvents: the vanilla sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent ZOMBIE_BREAK_WOODEN_DOOR = create("entity.zombie.break_wooden_door");
    public static final SoundEvent ZOMBIE_ATTACK_IRON_DOOR = create("entity.zombie.attack_iron_door");
    public static final SoundEvent WOODEN_DOOR_CLOSE = create("block.wooden_door.close");

    /**
     * This only builds the event, while Minecraft also registers each vanilla sound in the
     * sound-event registry.
     */
    private static SoundEvent create(String name) {
        return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(name));
    }
}
