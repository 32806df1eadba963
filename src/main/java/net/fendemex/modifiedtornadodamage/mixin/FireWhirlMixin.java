/*
 * Alters FireWhirl storms in three ways: it can raise the Y that pull reads, force the dd boolean
 * stored in tickServer to false when blockDestruction is off, and skip pull entirely when
 * entityGrabbing is off. Unlike the EnhSupercell handlers, these set no require = 0, do not check
 * advPlayerGrabbing, and make no exception for MovingBlock.
 */
package net.fendemex.modifiedtornadodamage.mixin;

import com.llamalad7.mixinextras.sugar.Local;

import dev.protomanly.pmweather.weather.Storm;
import dev.protomanly.pmweather.weather.WeatherHandler;
import dev.protomanly.pmweather.weather.storms.FireWhirl;

import net.fendemex.modifiedtornadodamage.DamageConfig;
import net.fendemex.modifiedtornadodamage.DamageUtil.DamageUtil;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(FireWhirl.class)
public class FireWhirlMixin extends Storm {
    public FireWhirlMixin(WeatherHandler weatherHandler, Level level, @Nullable Float risk) {
        super(weatherHandler, level, risk);
    }

    /**
     * Stands in for the second getY in pull. When worldHeight (the second int local) is at most Y
     * + 1, or canWindAffectPlayer holds half a block up, pull sees Y + 300; otherwise it sees the
     * real Y. For example, Y 63 with worldHeight 64 gives 363.
     */
    @Redirect(method = "pull (Lnet/minecraft/world/entity/Entity;F)V", at = @At(value = "INVOKE", target = "net/minecraft/core/BlockPos.getY ()I", ordinal = 1))
    private int pullHeight(BlockPos pos, @Local(ordinal = 1) int worldHeight) {
        if (worldHeight <= pos.getY() + 1 || DamageUtil.canWindAffectPlayer(new Vec3(pos.getX(), pos.getY() + 0.5, pos.getZ()), this.level)) {
            return pos.getY() + 300;
        } else {
            return pos.getY();
        }
    }

    @ModifyVariable(method = "tickServer (Lnet/minecraft/core/BlockPos;)V", at = @At("STORE"),
            name = "dd")
    private boolean cancelDamage(boolean cancelDamage) {
        if (!DamageConfig.blockDestruction) {
            return false;
        }
        return cancelDamage;
    }

    @Inject(method = "pull (Lnet/minecraft/world/entity/Entity;F)V", at = @At("HEAD"), cancellable = true)
    private void cancelPull(Entity entity, float multiplier, CallbackInfo ci) {
        if (!DamageConfig.entityGrabbing) {
            ci.cancel();
        }
    }
}
