// Stand-in for NeoForge 21.1's LevelTickEvent.Pre/Post, posted around each level tick.
package net.neoforged.neoforge.event.tick;

import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.level.LevelEvent;

/**
 * Has no hasTime() or time supplier, unlike NeoForge's LevelTickEvent.
 */
public abstract class LevelTickEvent extends LevelEvent {
    protected LevelTickEvent(Level level) {
        super(level);
    }

    @Override
    public Level getLevel() {
        return (Level) super.getLevel();
    }

    public static class Pre extends LevelTickEvent {
        public Pre(Level level) {
            super(level);
        }
    }

    public static class Post extends LevelTickEvent {
        public Post(Level level) {
            super(level);
        }
    }
}
