/*
 * Replaces literals in ServerConfig's static initializer, so the new values are in place from the
 * moment the class is first initialized: 350 becomes 2000, 512 becomes 1000 and 40000 becomes
 * 1000000.
 */
package net.fendemex.modifiedtornadodamage.mixin;

import dev.protomanly.pmweather.config.ServerConfig;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Mixin(ServerConfig.class)
public class ConfigMixin {
    @ModifyConstant(method = "<clinit>", constant = @Constant(doubleValue = 350))
    private static double cloudLayer(double cloudLayer) {
        return 2000;
    }
    @ModifyConstant(method = "<clinit>", constant = @Constant(doubleValue = 512))
    private static double stormSize(double stormSize) {
        return 1000;
    }
    @ModifyConstant(method = "<clinit>", constant = @Constant(intValue = 40000))
    private static int maxBlocks(int stormSize) {
        return 1000000;
    }

    /**
     * require = 0 lets this handler match nothing without an error; where 0.5 does appear, every
     * occurrence becomes 0.01.
     */
    @ModifyConstant(method = "<clinit>", constant = @Constant(doubleValue = 0.5), require = 0)
    private static double risk(double risk) {
        return 0.01;
    }
}
