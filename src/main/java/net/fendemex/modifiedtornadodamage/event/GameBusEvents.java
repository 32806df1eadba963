/*
 * Subscribes three game-bus handlers that change how tornado storms from the weather mod behave.
 * The level-tick handler keeps a shared gust cycle in static fields, and every ten ticks it steers
 * pairs of nearby tornadic storms toward or around each other, then merges them once they are
 * close and their windspeeds differ by more than 20. The entity-tick handler pushes exposed
 * players along the local wind and, on the server, pulls them out of boats and minecarts under
 * very strong tornadic wind. The player-tick handler hurts players that overlap airborne moving
 * blocks. Each behaviour has its own flag in DamageConfig.
 */
package net.fendemex.modifiedtornadodamage.event;

import dev.protomanly.pmweather.PMWeather;
import dev.protomanly.pmweather.config.ServerConfig;
import dev.protomanly.pmweather.entity.MovingBlock;
import dev.protomanly.pmweather.weather.Storm;
import dev.protomanly.pmweather.weather.WeatherHandlerServer;
import dev.protomanly.pmweather.weather.WindEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.fendemex.modifiedtornadodamage.DamageConfig;
import net.fendemex.modifiedtornadodamage.ModifiedTornadoDamage;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.entity.vehicle.Minecart;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "modifiedtornadodamage")
public class GameBusEvents {

    /**
     * Gust start tick and the tick after which the next gust may begin, both counted on gameTime
     * below rather than on the world clock.
     */
    private static long prevGameTime = 0L;
    private static long nextGameTime = 0L;
    /**
     * Length of the current gust in ticks, and the ticks it has left. A new gust is rolled only
     * once the counter is back to zero.
     */
    public static long gustTime = 0L;
    public static long gustTimeCounter = 0L;
    /**
     * Per-tick step of the gust modifier for each axis, sized so that half the gust length of
     * steps adds up to the rolled modifier.
     */
    public static double windz_mod_incr = 0;
    public static double windx_mod_incr = 0;
    /**
     * Step multipliers. They start at 1, rise by one each tick during the first half of a gust and
     * fall by one each tick in the second half, so they end where they began. These fields are
     * public static, so other code can read the current gust state.
     */
    public static double windz_mod_incr_times = 1.0D;
    public static double windx_mod_incr_times = 1.0D;
    /**
     * Baseline axis modifiers, rerolled between 0.8 and 1.7 at the start of each gust.
     */
    public static double windz_mod_main = 1.0D;
    public static double windx_mod_main = 1.0D;
    /**
     * Private tick counter for the gust cycle. It advances once per handled level tick, so it runs
     * faster than real ticks when several dimensions pass the checks.
     */
    private static long gameTime = 0L;
    private static List<Long> tornadicStormsCirculateID = new ArrayList<>();
    /**
     * Runs after each level tick on the logical server, and only in dimensions listed in the
     * weather mod's config. Gusts are advanced only when the game is not a dedicated server. Storm
     * attraction and merging run every tenth world tick.
     */
    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        Level level = event.getLevel();

        if (!level.isClientSide) {
            if (ServerConfig.validDimensions != null && level instanceof ServerLevel serverLevel) {
                if (ServerConfig.validDimensions.contains(level.dimension())) {
                    // Gusts need the windGusts flag, and the distribution must not be a dedicated
                    // server.
                    if (DamageConfig.windGusts && !(FMLEnvironment.dist == Dist.DEDICATED_SERVER)) {
                        ++gameTime;
                        // A new gust starts only when the pause has passed and the previous ramp
                        // has fully counted down. On that first tick gameTime equals prevGameTime,
                        // so the ramp branches below wait until the next tick.
                        if ((nextGameTime <= gameTime) && gustTimeCounter <= 0) {
                            prevGameTime = gameTime;
                            // Gust length is 3 to 9 seconds in ticks (60 to 180). The next gust is
                            // allowed after that length plus a pause of 20 to 80 ticks.
                            gustTime = (PMWeather.RANDOM.nextInt(7) + 3) * 20;
                            gustTimeCounter = gustTime;
                            nextGameTime = gameTime + (PMWeather.RANDOM.nextInt(4) + 1) * 20 + gustTime;
                            // Peak modifiers lie between 0.8 and 1.6, in tenths.
                            double windx_mod = (PMWeather.RANDOM.nextInt(9) + 8) / 10D;
                            double windz_mod = (PMWeather.RANDOM.nextInt(9) + 8) / 10D;
                            windz_mod_main = (PMWeather.RANDOM.nextInt(10) + 8) / 10D;
                            windx_mod_main = (PMWeather.RANDOM.nextInt(10) + 8) / 10D;
                            // For example, gustTime 100 and windz_mod 1.2 give a step of 1.2 / 50
                            // = 0.024. After 50 ramp-up ticks the multiplier reaches 51, so step
                            // times multiplier is about 1.22.
                            windz_mod_incr = windz_mod / (gustTime / 2D);
                            windx_mod_incr = windx_mod / (gustTime / 2D);
                        }
                        // Ramp phase. Each branch decrements the counter once per tick, so after
                        // gustTime ticks it reaches zero and a new gust can be rolled.
                        if (gustTimeCounter > 0 && gameTime < nextGameTime) {
                            // Rising half: ticks (prevGameTime, prevGameTime + gustTime/2].
                            // gustTime is a multiple of 20, so the integer halving is exact.
                            if (gameTime <= gustTime / 2 + prevGameTime && gameTime > prevGameTime) {
                                windx_mod_incr_times += 1;
                                windz_mod_incr_times += 1;
                                gustTimeCounter--;
                            }
                            // Falling half: the next gustTime/2 ticks undo the increments exactly,
                            // which brings the multipliers back to 1.
                            if (gameTime > gustTime / 2 + prevGameTime && gameTime <= gustTime + prevGameTime) {
                                windx_mod_incr_times -= 1;
                                windz_mod_incr_times -= 1;
                                gustTimeCounter--;
                            }
                        }
                    }
                    // Merging uses the world's own game time, so it runs on every tenth tick
                    // regardless of the gust counter.
                    if (DamageConfig.stormsMerge && (level.getGameTime() % 10 == 0)) {
                        // Two copies of the live, non-visual tornadic storms. The second copy
                        // loses its head on each outer iteration, so the inner loop sees only the
                        // storms after the current one and each unordered pair is handled once.
                        List<Storm> tornadicStorms = new ArrayList<>();
                        List<Storm> tornadicStorms2 = new ArrayList<>();

                        // Looks up the weather mod's storm manager for this dimension and casts it
                        // to the server handler.
                        WeatherHandlerServer weatherHandler = (WeatherHandlerServer) dev.protomanly.pmweather.event.GameBusEvents.MANAGERS.get(serverLevel.dimension());

                        for (Storm storm : weatherHandler.getStorms()) {
                            if (!storm.visualOnly && storm.isTornadic() && !storm.dead) {
                                tornadicStorms.add(storm);
                                tornadicStorms2.add(storm);
                            }
                        }

                        for (Storm storm : tornadicStorms) {
                            // Drops the current storm from the second copy, so a storm is never
                            // paired with itself or with storms it already met as storm2.
                            tornadicStorms2.removeFirst();
                            for (Storm storm2 : tornadicStorms2) {
                                // Once the outer storm has died, possibly from a merge in this
                                // same pass, the rest of its pairings are skipped.
                                if (!storm.dead) {
                                    if (!storm2.dead && storm.ID != storm2.ID) {
                                        double distance = storm2.position.distanceTo(storm.position);
                                        // Attraction applies when the centres are within both
                                        // widths plus the configured search distance but more than
                                        // 10 blocks apart, and both storms have windspeed above 5.
                                        if (distance <= storm2.width + storm.width + DamageConfig.stormSearchDistance && distance > 10 && storm.windspeed > 5 && storm2.windspeed > 5) {
                                            Vec3 pos = storm.position;
                                            Vec3 otherPos = storm2.position;

                                            // Strength here is windspeed times width. The weaker
                                            // storm gets a new velocity, and on a tie storm moves.
                                            if (storm2.windspeed * storm2.width >= storm.windspeed * storm.width) {
                                                // Horizontal unit vector from storm2 to storm. Its
                                                // negation points at storm2, and (z, 0, -x) is
                                                // perpendicular to it. For storm at x=0 and storm2
                                                // at x=100, toward is (-1,0,0), inward is (1,0,0)
                                                // and rotational is (0,0,1).
                                                Vec3 toward = storm.position.subtract(new Vec3(otherPos.x, storm.position.y, otherPos.z)).multiply(1, 0, 1).normalize();
                                                double inPerc = 0.80;
                                                double speedMul = 10;
                                                // While the two cores overlap (distance below half
                                                // their summed widths), the weaker storm orbits
                                                // faster: 85% sideways instead of 80% inward.
                                                if (distance < storm2.width / 2 + storm.width / 2) {
                                                    speedMul = 24;
                                                    inPerc = 0.15;
                                                }

                                                // Speed is 1 to 11, or 1 to 25 when overlapping,
                                                // times the configured modifier. With speed 5 and
                                                // inPerc 0.8 in the example above, the new velocity
                                                // is (4, 0, 1).
                                                double speed = (PMWeather.RANDOM.nextDouble() * speedMul + 1) * DamageConfig.stormSpeedModifier;
                                                Vec3 inward = new Vec3(-toward.x, 0, -toward.z).normalize();
                                                Vec3 rotational = new Vec3(toward.z, 0, -toward.x).normalize();

                                                // The stronger storm keeps its own path and only
                                                // loses 1% of its velocity per pass. The weaker
                                                // storm's velocity is replaced outright.
                                                storm2.velocity = storm2.velocity.multiply(0.99, 0.99, 0.99);
                                                storm.velocity = inward.multiply(speed * inPerc, 0, speed * inPerc).add(rotational.multiply(speed * (1 - inPerc), 0, speed * (1 - inPerc)));
                                            } else if (storm.windspeed * storm.width > storm2.windspeed * storm2.width) {
                                                Vec3 toward2 = storm2.position.subtract(new Vec3(pos.x, storm2.position.y, pos.z)).multiply(1, 0, 1).normalize();
                                                double inPerc2 = 0.80;
                                                double speedMul2 = 10;
                                                if (distance < storm2.width / 2 + storm.width / 2) {
                                                    speedMul2 = 24;
                                                    inPerc2 = 0.15;
                                                }

                                                double speed2 = (PMWeather.RANDOM.nextDouble() * speedMul2 + 1) * DamageConfig.stormSpeedModifier;
                                                Vec3 inward2 = new Vec3(-toward2.x, 0, -toward2.z).normalize();
                                                Vec3 rotational2 = new Vec3(toward2.z, 0, -toward2.x).normalize();

                                                storm.velocity = storm.velocity.multiply(0.99, 0.99, 0.99);
                                                storm2.velocity = inward2.multiply(speed2 * inPerc2, 0, speed2 * inPerc2).add(rotational2.multiply(speed2 * (1 - inPerc2), 0, speed2 * (1 - inPerc2)));
                                            }
                                        }

                                        // Merging needs the cores within 50 blocks of touching and
                                        // a windspeed gap above 20. This is tested on every pair
                                        // even when the attraction step did not apply.
                                        if (storm2.position.distanceTo(storm.position) <= storm2.width / 2 + storm.width / 2 + 50 && Math.abs(storm.windspeed - storm2.windspeed) > 20) {
                                            // Storm2 wins when storm is not stronger and the dying
                                            // states do not favour storm. That holds if storm is
                                            // dying, storm2 is not dying, or storm2 is nearly
                                            // spent (width at most 5 and windspeed at most 5).
                                            // Otherwise the else branch lets storm absorb storm2.
                                            if (!(storm.width * storm.windspeed > storm2.width * storm2.windspeed) && (storm.isDying || !storm2.isDying || (!(storm2.width > 5) && storm2.windspeed <= 5))) {
                                                // A storm2 of width 10 or less is swallowed at once
                                                // by storm. With the extra mod loaded, 1 in 15
                                                // checks also takes that path.
                                                if (storm2.width > 10 && (!ModifiedTornadoDamage.CommonModEvents.pmwExtraIsLoaded || new Random().nextInt(15) != 1)) {
                                                    // The gradual path needs storm2 at least as strong
                                                    // and storm not already negligible, or storm2 alive
                                                    // while storm is dying.
                                                    if ((storm2.width * storm2.windspeed >= storm.width * storm.windspeed && (storm.width > 5 || storm.windspeed > 5)) || (!storm2.isDying && storm.isDying)) {
                                                        // storm2 gradually absorbs storm
                                                        storm2.width = storm2.width + storm.width / 26;
                                                        storm.width = storm.width - storm.width / 26;
                                                        // Energy moves only while the receiver is below 100,
                                                        // so a full storm no longer drains its partner's
                                                        // energy.
                                                        if (storm2.energy < 100) {
                                                            storm2.energy = storm2.energy + storm.energy / 26;
                                                            storm.energy = storm.energy - storm.energy / 26;
                                                        }
                                                        storm2.windspeed = storm2.windspeed + storm.windspeed / 26;
                                                        storm.windspeed = storm.windspeed - storm.windspeed / 26;
                                                        // The peak windspeed is inherited as a maximum
                                                        // rather than summed.
                                                        if (storm.maxWindspeed > storm2.maxWindspeed) {
                                                            storm2.maxWindspeed = storm.maxWindspeed;
                                                        }
                                                        storm2.maxWidth = storm2.maxWidth + storm.maxWidth / 26;
                                                        storm.maxWidth = storm.maxWidth - storm.maxWidth / 26;
                                                        // The absorber's maxWidth is kept within 10 to 400.
                                                        storm2.maxWidth = Math.clamp(storm2.maxWidth, 10, 400);
                                                        // Windspeed is clamped to 10 through the configured
                                                        // maximum plus 200 only when the extra mod is
                                                        // present.
                                                        if (ModifiedTornadoDamage.CommonModEvents.pmwExtraIsLoaded) {
                                                            storm2.maxWindspeed = (int) Math.clamp(storm2.maxWindspeed, 10, DamageConfig.maxWindspeed + 200);
                                                            storm2.windspeed = (int) Math.clamp(storm2.windspeed, 10, DamageConfig.maxWindspeed + 200);
                                                        }

                                                        // storm is removed once it has shrunk enough
                                                        if (storm.width <= 10 || (ModifiedTornadoDamage.CommonModEvents.pmwExtraIsLoaded && new Random().nextInt(15) == 1)) {
                                                            // With the extra mod loaded, whatever the absorbed
                                                            // storm still has is added to the absorber in one go
                                                            // before it is removed, and the usual clamps are
                                                            // reapplied.
                                                            if (ModifiedTornadoDamage.CommonModEvents.pmwExtraIsLoaded) {
                                                                storm2.width = storm2.width + storm.width;
                                                                storm2.windspeed = storm2.windspeed + storm.windspeed;
                                                                if (storm.maxWindspeed > storm2.maxWindspeed) {
                                                                    storm2.maxWindspeed = storm.maxWindspeed;
                                                                }
                                                                storm2.maxWidth = storm2.maxWidth + storm.maxWidth;
                                                                storm2.maxWidth = Math.clamp(storm2.maxWidth, 10, 400);
                                                                storm2.maxWindspeed = (int) Math.clamp(storm2.maxWindspeed, 10, DamageConfig.maxWindspeed + 200);
                                                                storm2.windspeed = (int) Math.clamp(storm2.windspeed, 10, DamageConfig.maxWindspeed + 200);
                                                            }

                                                            // Targeting flags are cleared on both storms, and
                                                            // they are re-aimed only if the config asks merged
                                                            // cells to chase a player.
                                                            storm2.aimedAtPlayer = false;
                                                            storm.aimedAtPlayer = false;
                                                            if (DamageConfig.mergedCellsTargetPlayer) {
                                                                storm2.aimAtPlayer();
                                                                storm.aimAtPlayer();
                                                            }
                                                            // The storm is removed from the manager and the
                                                            // removal is sent to clients, which keeps the two
                                                            // views of the storm list in step.
                                                            weatherHandler.removeStorm(storm.ID);
                                                            weatherHandler.syncStormRemove(storm);
                                                        }
                                                    } else if (storm.width <= 10 || (ModifiedTornadoDamage.CommonModEvents.pmwExtraIsLoaded && new Random().nextInt(15) == 1)) {
                                                        if (ModifiedTornadoDamage.CommonModEvents.pmwExtraIsLoaded) {
                                                            storm2.width = storm2.width + storm.width;
                                                            storm2.windspeed = storm2.windspeed + storm.windspeed;
                                                            if (storm.maxWindspeed > storm2.maxWindspeed) {
                                                                storm2.maxWindspeed = storm.maxWindspeed;
                                                            }
                                                            storm2.maxWidth = storm2.maxWidth + storm.maxWidth;
                                                            storm2.maxWidth = Math.clamp(storm2.maxWidth, 10, 400);
                                                            storm2.maxWindspeed = (int) Math.clamp(storm2.maxWindspeed, 10, DamageConfig.maxWindspeed + 200);
                                                            storm2.windspeed = (int) Math.clamp(storm2.windspeed, 10, DamageConfig.maxWindspeed + 200);
                                                        }

                                                        // In this branch only the survivor, storm2, is
                                                        // re-aimed.
                                                        weatherHandler.removeStorm(storm.ID);
                                                        weatherHandler.syncStormRemove(storm);
                                                        storm2.aimedAtPlayer = false;
                                                        storm.aimedAtPlayer = false;
                                                        if (DamageConfig.mergedCellsTargetPlayer) {
                                                            storm2.aimAtPlayer();
                                                        }
                                                    }
                                                } else {
                                                    // storm absorbs the small storm2 at once
                                                    if (ModifiedTornadoDamage.CommonModEvents.pmwExtraIsLoaded) {
                                                        // Immediate absorption of storm2, with the same
                                                        // transfer and clamps as the other removal paths.
                                                        // Without the extra mod, storm2 is simply removed.
                                                        storm.width = storm.width + storm2.width;
                                                        storm.windspeed = storm.windspeed + storm2.windspeed;
                                                        if (storm2.maxWindspeed > storm.maxWindspeed) {
                                                            storm.maxWindspeed = storm2.maxWindspeed;
                                                        }
                                                        storm.maxWidth = storm.maxWidth + storm2.maxWidth;
                                                        storm.maxWidth = Math.clamp(storm.maxWidth, 10, 400);
                                                        storm.maxWindspeed = (int) Math.clamp(storm.maxWindspeed, 10, DamageConfig.maxWindspeed + 200);
                                                        storm.windspeed = (int) Math.clamp(storm.windspeed, 10, DamageConfig.maxWindspeed + 200);
                                                    }

                                                    storm.aimedAtPlayer = false;
                                                    storm2.aimedAtPlayer = false;
                                                    if (DamageConfig.mergedCellsTargetPlayer) {
                                                        storm.aimAtPlayer();
                                                        storm2.aimAtPlayer();
                                                    }
                                                    weatherHandler.removeStorm(storm2.ID);
                                                    weatherHandler.syncStormRemove(storm2);
                                                }
                                            } else {
                                                // storm gradually absorbs storm2
                                                storm.width = storm.width + storm2.width / 26;
                                                // Storm loses 1/26 of its width per pass. For
                                                // example, width 52 hands 2 to storm2 and drops to
                                                // 50, so shrinking to 10 takes many passes of 10
                                                // ticks each.
                                                storm2.width = storm2.width - storm2.width / 26;
                                                // As above, energy moves only while the absorber is
                                                // below 100.
                                                if (storm.energy < 100) {
                                                    storm.energy = storm.energy + storm2.energy / 26;
                                                    storm2.energy = storm2.energy - storm2.energy / 26;
                                                }
                                                storm.windspeed = storm.windspeed + storm2.windspeed / 26;
                                                storm2.windspeed = storm2.windspeed - storm2.windspeed / 26;
                                                storm.maxWidth = storm.maxWidth + storm2.maxWidth / 26;
                                                storm2.maxWidth = storm2.maxWidth - storm2.maxWidth / 26;
                                                // Unlike the storm2-absorbs branch, storm's maxWidth
                                                // clamp here applies with or without the extra mod.
                                                storm.maxWidth = Math.clamp(storm.maxWidth, 10, 400);
                                                if (storm2.maxWindspeed > storm.maxWindspeed) {
                                                    storm.maxWindspeed = storm2.maxWindspeed;
                                                }
                                                // Windspeed clamps apply only with the extra mod.
                                                if (ModifiedTornadoDamage.CommonModEvents.pmwExtraIsLoaded) {
                                                    storm.maxWindspeed = (int) Math.clamp(storm.maxWindspeed, 10, DamageConfig.maxWindspeed + 200);
                                                    storm.windspeed = (int) Math.clamp(storm.windspeed, 10, DamageConfig.maxWindspeed + 200);
                                                }

                                                // storm2 is removed once it has shrunk enough
                                                if (storm2.width <= 10 || (ModifiedTornadoDamage.CommonModEvents.pmwExtraIsLoaded && new Random().nextInt(15) == 1)) {
                                                    if (ModifiedTornadoDamage.CommonModEvents.pmwExtraIsLoaded) {
                                                        storm.width = storm.width + storm2.width;
                                                        storm.windspeed = storm.windspeed + storm2.windspeed;
                                                        if (storm2.maxWindspeed > storm.maxWindspeed) {
                                                            storm.maxWindspeed = storm2.maxWindspeed;
                                                        }
                                                        storm.maxWidth = storm.maxWidth + storm2.maxWidth;
                                                        storm.maxWidth = Math.clamp(storm.maxWidth, 10, 400);
                                                        storm.maxWindspeed = (int) Math.clamp(storm.maxWindspeed, 10, DamageConfig.maxWindspeed + 200);
                                                        storm.windspeed = (int) Math.clamp(storm.windspeed, 10, DamageConfig.maxWindspeed + 200);
                                                    }

                                                    // Storm2 is removed and synced to clients, and only
                                                    // the survivor may be re-aimed.
                                                    storm.aimedAtPlayer = false;
                                                    storm2.aimedAtPlayer = false;
                                                    weatherHandler.removeStorm(storm2.ID);
                                                    weatherHandler.syncStormRemove(storm2);
                                                    if (DamageConfig.mergedCellsTargetPlayer) {
                                                        storm.aimAtPlayer();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // The outer storm has died, so the rest of its pairings are
                                    // dropped.
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fires after every entity tick, on both logical sides, but acts only on non-creative,
     * non-spectator players in valid dimensions.
     */
    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        // The whole handler is gated by entityGrabbing. Both the wind push and the vehicle
        // dismount below also need advPlayerGrabbing.
        if (DamageConfig.entityGrabbing) {
            Entity entity = event.getEntity();
            Level level = entity.level();
                if (ServerConfig.validDimensions != null && ServerConfig.validDimensions.contains(level.dimension())) {
                    if (entity instanceof Player player) {
                        if (!(player.isCreative() || player.isSpectator())) {
                            if (DamageConfig.advPlayerGrabbing) {
                                // Wind is sampled at head height (1.0 above the feet) and near the
                                // feet (0.3 above), at the full partial-tick position. Only the
                                // head sample decides the push strength.
                                Vec3 wind = WindEngine.getWind(entity.getPosition(1).add(0, 1.0, 0), level, false, false, true, false);
                                Vec3 wind2 = WindEngine.getWind(entity.getPosition(1).add(0, 0.3, 0), level, false, false, true, false);

                                // Crouching cuts both samples by 30%, which can keep a player
                                // under the thresholds below.
                                if (player.isCrouching()) {
                                    wind = wind.scale(0.7);
                                    wind2 = wind2.scale(0.7);
                                }

                                // The push starts when head wind exceeds 45 or foot wind exceeds
                                // 60.
                                if (wind.length() > 45 || wind2.length() > 60) {
                                    // Scale goes from 0.005 to 0.02 as head wind goes from 0 to
                                    // 125 and stays at 0.02 above that. At 62.5 it is 0.0125.
                                    double factor = Mth.lerp(Math.clamp(wind.length() / 125, 0, 1), 0.005, 0.02);
                                    float mult = 0.65f;

                                    // Airborne players take under a quarter of the grounded push
                                    // (0.15 instead of 0.65).
                                    if (!(entity.onGround())) {
                                        mult = 0.15f;
                                    }

                                    // Only x and z are used, so the push is horizontal. It is
                                    // added twice, which doubles it. For head wind (100,0,0) on
                                    // the ground, each call adds 100 × 0.025 × 0.017 × 0.65 ≈
                                    // 0.0276, about 0.055 per tick in total.
                                    entity.addDeltaMovement(
                                            (wind.multiply(0.025f, 0, 0.025f).multiply(factor, 0, factor)
                                                    .multiply(mult, mult, mult)));
                                    entity.addDeltaMovement(
                                            (wind.multiply(0.025f, 0, 0.025f).multiply(factor, 0, factor)
                                                    .multiply(mult, mult, mult)));
                                }

                        // Dismounting is decided only on the server, every tenth world tick.
                        if (!level.isClientSide) {
                            if (level.getGameTime() % 10 == 0) {
                                List<Storm> tornadicStorms = new ArrayList<>();
                                // Holds the tornadic wind of each storm whose half-width reaches
                                // the player.
                                List<Double> raw_speeds = new ArrayList<>();
                                WeatherHandlerServer weatherHandler = (WeatherHandlerServer) dev.protomanly.pmweather.event.GameBusEvents.MANAGERS.get(level.dimension());

                                for (Storm storm : weatherHandler.getStorms()) {
                                    if (!storm.visualOnly && storm.isTornadic() && !storm.dead) {
                                        tornadicStorms.add(storm);
                                    }
                                }

                                // Distance is the full 3D distance from the entity to the storm
                                // position.
                                for (Storm storm : tornadicStorms) {
                                    if (!storm.dead) {
                                        if (entity.position().distanceTo(storm.position) <= storm.width / 2) {
                                            // Wind is computed at the player's position by the
                                            // weather mod's Storm.
                                            double windEffect = storm.getTornadicWind(player.position());
                                            raw_speeds.add(windEffect);
                                        }
                                    } else {
                                        break;
                                    }
                                }

                                // The floor of 1 keeps Collections.max from throwing on an empty
                                // list and means no qualifying storm counts as calm.
                                raw_speeds.add(1d);
                                double windspeed = Collections.max(raw_speeds);

                                // Above 130, a player in a boat that is off the ground, or in any
                                // minecart, is dismounted and lifted 0.5 blocks so the wind can
                                // carry them.
                                if (windspeed > 130) {
                                    if (entity.getVehicle() instanceof Boat && !entity.getVehicle().onGround()) {
                                        entity.stopRiding();
                                        entity.setPos(entity.getX(), entity.getY() + 0.5, entity.getZ());
                                    }
                                    if (entity.getVehicle() instanceof Minecart) {
                                        entity.stopRiding();
                                        entity.setPos(entity.getX(), entity.getY() + 0.5, player.getZ());
                                   }
                                }
                            }
                        }
                            }
                    }
                }
            }
        }
    }

    /**
     * Runs before each player tick, on both logical sides, when blocksHurt is on.
     */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Pre event) {
        Player player = event.getEntity();
        Level level = player.level();

        if (player != null && DamageConfig.blocksHurt) {
            // Players riding anything other than a boat or minecart are not hit.
            if (player.getVehicle() == null || player.getVehicle() instanceof Boat || player.getVehicle() instanceof Minecart) {
                // A zero-width box from the feet to one block up. Inflating it gives 1 block wide
                // and 4.6 blocks tall, from 1.8 below the feet to 2.8 above.
                AABB aabb = new AABB(player.position().x, player.position().y, player.position().z, player.position().x, player.position().y + 1.0, player.position().z);
                    aabb = aabb.inflate(0.5, 1.8, 0.5);
                    for (Entity entity2 : level.getEntities(null, aabb)) {
                        // Every overlapping moving block hits again on each tick it stays in the
                        // box.
                        if (entity2 instanceof MovingBlock movingBlock) {
                            Random random = new Random();
                            float addDamage = 0f;

                            // Damage is the square root of the block's strength divided by 1.5,
                            // times a random factor from 0.2 to just under 1.2. A strength of 9
                            // gives 2, scaled to between 0.4 and 2.4.
                            addDamage = (float) ((Math.sqrt(Storm.getBlockStrength(movingBlock.getBlockState().getBlock(), level, null)) / 1.5) * (random.nextFloat() + 0.2f));

                            // The hit uses a falling-block damage source tied to the moving block
                            // entity.
                            player.hurt(player.damageSources().fallingBlock(movingBlock), addDamage);
                        }
                    }
            }
        }
    }


}
