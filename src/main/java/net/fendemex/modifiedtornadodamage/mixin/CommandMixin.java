/*
 * Rewrites int literals inside the WeatherCommands constructor, with each handler swapping one
 * literal for a fixed value: 400 becomes 999999999, 1200 and 16000 become 999999, 5 becomes 0, and
 * 250 becomes 99999999.
 */
package net.fendemex.modifiedtornadodamage.mixin;

import dev.protomanly.pmweather.command.WeatherCommands;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Mixin(WeatherCommands.class)
public class CommandMixin {
    /**
     * No ordinal is given, so every occurrence of the matched literal in the constructor gets the
     * replacement, not only the first.
     */
    @ModifyConstant(method = "<init>", constant = @Constant(intValue = 400))
    private static int tornadoWS(int ws) {
        return 999999999;
    }
    @ModifyConstant(method = "<init>", constant = @Constant(intValue = 1200))
    private static int tornadoWidth(int width) {
        return 999999;
    }
    @ModifyConstant(method = "<init>", constant = @Constant(intValue = 5))
    private static int tornadoMinWidth(int width) {
        return 0;
    }
    @ModifyConstant(method = "<init>", constant = @Constant(intValue = 250))
    private static int cycloneWS(int cycloneWS) {
        return 99999999;
    }
    @ModifyConstant(method = "<init>", constant = @Constant(intValue = 16000))
    private static int cycloneWidth(int cycloneWidth) {
        return 999999;
    }
}
