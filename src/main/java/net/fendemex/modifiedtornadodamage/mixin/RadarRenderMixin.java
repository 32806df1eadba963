/*
 * Swaps every int literal 60 in RadarRenderer.render for 5; require = 0 lets it apply nothing,
 * without an error, if that literal is absent.
 */
package net.fendemex.modifiedtornadodamage.mixin;

import dev.protomanly.pmweather.render.RadarRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Mixin(RadarRenderer.class)
public class RadarRenderMixin {
    @ModifyConstant(method = "render", constant = @Constant(intValue = 60), require = 0)
    private static int update(int update) {
        return 5;
    }
}
