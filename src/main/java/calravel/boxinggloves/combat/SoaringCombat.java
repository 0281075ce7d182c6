/*
 * Tracks soaring flight for each player in a static map keyed by UUID. In each hand mask, bit 0 is
 * the main hand and bit 1 the off hand. setIntent records the hands a client asks for, valid for a
 * short lease. A hand counts only while the player glides on a glide-capable item and holds a
 * Soaring glove in it. beginMove and endMove bracket a player's own movement: endMove sweeps the
 * path for contact hits and detects fresh wall and ground impacts. reduceImpactDamage cuts fall
 * and wall-collision damage and handles the impact itself. A ground impact wears the gloves and
 * sends out a shockwave. tick expires contact cooldowns and resends the visual mask.
 */
package calravel.boxinggloves.combat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.ToIntFunction;

import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import calravel.boxinggloves.BoxingGloves;
import calravel.boxinggloves.advancement.GloveAdvancements;
import calravel.boxinggloves.network.SoaringVisualPacket;

/** Hand-specific gliding flight, impact protection, and contact hits. */
public final class SoaringCombat {
    private static final ResourceKey<Enchantment> SOARING =
            ResourceKey.create(Registries.ENCHANTMENT, BoxingGloves.id("soaring"));
    /**
     * Entries are created only by setIntent and removed by forget, by clear, or when flightFor
     * finds them stale.
     */
    private static final Map<UUID, Flight> FLIGHTS = new HashMap<>();
    /**
     * A requested mask counts for 12 game ticks after setIntent, so the client must keep resending
     * it to stay soaring.
     */
    private static final int INPUT_LEASE_TICKS = 12;
    /**
     * After a successful contact hit, the same target cannot be hit by contact again for 10 ticks.
     */
    private static final int CONTACT_COOLDOWN_TICKS = 10;
    /**
     * The default reports no hands, so client-side physics sees no soaring until a resolver is
     * installed.
     */
    private static ToIntFunction<LivingEntity> clientMaskResolver = entity -> 0;

    private SoaringCombat() {}

    /**
     * Per-player flight state. owner and level record the exact player object and level the entry
     * belongs to, so flightFor can discard the entry when either changes.
     */
    private static final class Flight {
        final ServerPlayer owner;
        final ServerLevel level;
        int requestedMask;
        int visualMask;
        long leaseUntil;
        /**
         * Starting at half of Long.MIN_VALUE keeps now - lastVisual from overflowing on the first
         * check.
         */
        long lastVisual = Long.MIN_VALUE / 2;
        // Per-surface impact ticks deduplicate impacts within a single tick.
        long movementTick = Long.MIN_VALUE, wallImpactTick = Long.MIN_VALUE, groundImpactTick = Long.MIN_VALUE;
        long wearTick = Long.MIN_VALUE;
        /**
         * movementMask holds the hands of the last finished move, made at movementTick. movingMask
         * is nonzero only during a move. surfaceWearMask holds the hands already worn at wearTick.
         */
        int movementMask, movingMask, surfaceWearMask;
        boolean touchingWall, grounded;
        /**
         * Maps each target UUID to the tick until which contact hits on it are blocked.
         */
        final Map<UUID, Long> contacts = new HashMap<>();

        Flight(ServerPlayer owner) {
            this.owner = owner;
            level = owner.level();
        }
    }

    public static void setIntent(ServerPlayer player, int hands) {
        // A mask outside 0..3 is ignored, which leaves the earlier intent and lease in place.
        if (hands < 0 || hands > 3) return;
        Flight flight = flightFor(player);
        if (flight == null) {
            flight = new Flight(player);
            FLIGHTS.put(player.getUUID(), flight);
        }
        flight.requestedMask = hands;
        flight.leaseUntil = player.level().getGameTime() + INPUT_LEASE_TICKS;
        // requested = true forces a packet even when the mask has not changed.
        updateVisual(player, flight, true);
    }

    public static int getActiveMask(ServerPlayer player) {
        Flight flight = flightFor(player);
        // The lease ends strictly after leaseUntil, so the tick equal to leaseUntil still counts.
        if (flight == null || player.level().getGameTime() > flight.leaseUntil || !canSoar(player)) return 0;
        int mask = flight.requestedMask;
        if (player.isUsingItem()) {
            // An off-hand shield keeps only the main hand; any other raised item suspends both hands.
            mask &= player.getUsedItemHand() == InteractionHand.OFF_HAND
                    && player.getUseItem().is(Items.SHIELD) ? 1 : 0;
        }
        // Example: a request of 3 with a non-glove in the off hand leaves 1.
        for (int i = 0; i < 2; i++) {
            InteractionHand hand = i == 0 ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
            ItemStack stack = player.getItemInHand(hand);
            if (!BoxingGloves.isGlove(stack) || GloveCombat.enchantment(player.level(), stack, SOARING) == 0) {
                mask &= ~(1 << i);
            }
        }
        return mask;
    }

    private static Flight flightFor(ServerPlayer player) {
        Flight flight = FLIGHTS.get(player.getUUID());
        // When the player object or level no longer matches, the entry is dropped and null
        // returned, so the player is treated as not soaring until setIntent creates a new entry.
        if (flight != null && (flight.owner != player || flight.level != player.level())) {
            FLIGHTS.remove(player.getUUID());
            return null;
        }
        return flight;
    }

    private static boolean canSoar(ServerPlayer player) {
        if (!player.isAlive() || player.isSpectator() || player.isSleeping() || !player.isFallFlying()
                || player.onGround() || player.isPassenger() || player.isInLiquid()
                || player.getAbilities().flying || player.hasEffect(MobEffects.LEVITATION)) return false;
        // Soaring also needs at least one equipped item that can glide from its slot.
        for (EquipmentSlot slot : EquipmentSlot.VALUES) {
            if (LivingEntity.canGlideUsing(player.getItemBySlot(slot), slot)) return true;
        }
        return false;
    }

    public static void setClientMaskResolver(ToIntFunction<LivingEntity> resolver) {
        clientMaskResolver = resolver;
    }

    /** Active hand mask on the server, or the resolved mask for client-side players. */
    public static int physicsMask(LivingEntity entity) {
        if (entity instanceof ServerPlayer player) return getActiveMask(player);
        // On the client only players use the resolver, and its result is cut to the two hand bits.
        // Every other entity gets 0.
        return entity.level().isClientSide() && entity instanceof Player ? clientMaskResolver.applyAsInt(entity) & 3 : 0;
    }

    public static double speedFactor(LivingEntity entity) {
        // Each active hand adds 5%, so both hands give 1.10.
        return 1.0 + (0.05 * Integer.bitCount(physicsMask(entity)));
    }

    public static void tick(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            Flight flight = flightFor(player);
            if (flight == null) continue;
            long now = player.level().getGameTime();
            // Drops cooldowns that have expired, so the map does not grow with targets no longer
            // hit.
            flight.contacts.entrySet().removeIf(entry -> entry.getValue() <= now);
            // With requested = false, a packet goes out only when the mask changes or as a
            // periodic refresh.
            updateVisual(player, flight, false);
        }
    }

    private static void updateVisual(ServerPlayer player, Flight flight, boolean requested) {
        int mask = getActiveMask(player);
        long now = player.level().getGameTime();
        if (mask != 0) GloveAdvancements.award(player, "soaring");
        // Skips sending when the mask is unchanged, not requested, and either zero or sent under 5
        // ticks ago. A steady nonzero mask is therefore resent every 5 ticks while this runs each
        // tick, and a zero mask is sent only when it changes.
        if (mask == flight.visualMask && !requested && (mask == 0 || now - flight.lastVisual < 5)) return;
        flight.visualMask = mask;
        flight.lastVisual = now;
        SoaringVisualPacket packet = new SoaringVisualPacket(player.getId(), mask);
        for (ServerPlayer viewer : PlayerLookup.tracking(player)) {
            // canSend skips clients that cannot receive this packet.
            if (ServerPlayNetworking.canSend(viewer, SoaringVisualPacket.TYPE)) {
                ServerPlayNetworking.send(viewer, packet);
            }
        }
        if (ServerPlayNetworking.canSend(player, SoaringVisualPacket.TYPE)) {
            ServerPlayNetworking.send(player, packet);
        }
    }

    public record Motion(AABB bounds, Vec3 position, Vec3 requested, int hands, boolean grounded, double speed) {}

    /** Captures pre-move state for the contact and impact checks in endMove. */
    public static Motion beginMove(ServerPlayer player, MoverType type, Vec3 delta) {
        // Only movement the player drives itself is tracked. Moves caused by other mover types get
        // no contact or impact handling.
        if (type != MoverType.SELF && type != MoverType.PLAYER) return null;
        Flight flight = flightFor(player);
        if (flight == null) return null;
        int mask = getActiveMask(player);
        // Set for the length of the move so impact damage dealt during it sees the hands in use.
        flight.movingMask = mask;
        if (mask == 0) {
            // Clear only the surface flags that no longer hold.
            if (!player.horizontalCollision) flight.touchingWall = false;
            if (!player.onGround()) flight.grounded = false;
            return null;
        }
        // Takes the larger of the requested move and the current velocity, so a move that is
        // blocked still counts the flight speed.
        double speed = Math.max(delta.horizontalDistance(), player.getDeltaMovement().horizontalDistance());
        return new Motion(player.getBoundingBox(), player.position(), delta, mask,
                player.onGround(), speed);
    }

    public static void endMove(ServerPlayer player, Motion motion) {
        if (motion == null) return;
        Flight flight = flightFor(player);
        if (flight == null) return;
        long now = player.level().getGameTime();
        // movementMask and movementTick keep the hands for the rest of this tick, for damage that
        // arrives after the move.
        flight.movingMask = 0;
        flight.movementMask = motion.hands();
        flight.movementTick = now;
        Vec3 delta = player.position().subtract(motion.position());
        // Skips near-zero moves and moves of 16 blocks or more, such as teleports.
        if (delta.lengthSqr() > 1.0e-8 && delta.lengthSqr() < 256.0) contact(player, flight, motion, delta);
        // Only a fresh wall contact counts as an impact, not resting against it.
        if (player.horizontalCollision && !flight.touchingWall && motion.requested().horizontalDistanceSqr() > 1.0e-8) {
            surfaceImpact(player, flight, motion.hands(), false);
        }
        // Updated after the check, so staying against the same wall on later moves does not count
        // as new impacts.
        flight.touchingWall = player.horizontalCollision;
        // A landing counts only when the player was airborne at the start of the move and the
        // flight was not already grounded.
        if (player.onGround() && !motion.grounded() && !flight.grounded) {
            surfaceImpact(player, flight, motion.hands(), true);
        }
        flight.grounded = player.onGround();
    }

    private static void contact(ServerPlayer player, Flight flight, Motion motion, Vec3 delta) {
        Vec3 start = motion.bounds().getCenter();
        Vec3 end = start.add(delta);
        double halfWidth = motion.bounds().getXsize() / 2.0;
        double halfHeight = motion.bounds().getYsize() / 2.0;
        // A broad box covering the whole path; the exact test comes below.
        AABB sweep = motion.bounds().expandTowards(delta).inflate(0.01);
        long now = player.level().getGameTime();
        for (LivingEntity target : player.level().getEntitiesOfClass(LivingEntity.class, sweep,
                candidate -> canAffect(player, candidate))) {
            if (flight.contacts.getOrDefault(target.getUUID(), Long.MIN_VALUE) > now) continue;
            // Growing the target by the player's half size turns the box-against-box sweep into a
            // test of the player's centre path.
            AABB expanded = target.getBoundingBox().inflate(halfWidth, halfHeight, halfWidth);
            // Skips the target when the path neither starts inside nor crosses the grown box, or
            // when blocks lie between the player and the target.
            if (!expanded.contains(start) && expanded.clip(start, end).isEmpty()
                    || !visible(player, start, target.getBoundingBox().getCenter())) continue;
            // Glove state is checked again for each target, and the loop stops once no hand
            // qualifies.
            int mask = intactHands(player, motion.hands());
            if (mask == 0) break;
            Vec3 direction = delta.horizontalDistanceSqr() > 1.0e-8 ? delta.normalize()
                    : target.position().subtract(player.position()).normalize();
            // Kinetic bonus grows with speed and never drops below zero.
            double kinetic = Math.max(0.0, (motion.speed() * 10.0) - 3.0);
            if (GloveCombat.soaringHit(player, mask, target, kinetic, direction)) {
                // The cooldown is set only when the hit lands, so a failed hit can be tried again
                // on the next move.
                flight.contacts.put(target.getUUID(), now + CONTACT_COOLDOWN_TICKS);
            }
        }
    }

    private static boolean canAffect(ServerPlayer player, LivingEntity target) {
        // Excludes the player, dead entities, spectators, armor stands, riders of the same
        // vehicle, allies, targets blocked by teams or by skipAttackInteraction, and other players
        // when PvP is off.
        return target != player && target.isAlive() && !target.isSpectator() && !(target instanceof ArmorStand)
                && !target.isPassengerOfSameVehicle(player) && !player.isAlliedTo(target)
                && player.doTeamsAllowDamage(target)
                && !target.skipAttackInteraction(player)
                && (!(target instanceof Player) || player.level().isPvpAllowed());
    }

    private static boolean visible(ServerPlayer player, Vec3 from, Vec3 to) {
        // Only block collision shapes block sight; fluids are ignored. A miss means the line is
        // clear.
        return player.level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, player)).getType() == HitResult.Type.MISS;
    }

    private static int intactHands(ServerPlayer player, int mask) {
        for (int i = 0; i < 2; i++) {
            ItemStack stack = player.getItemInHand(i == 0 ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND);
            if (!BoxingGloves.isGlove(stack) || GloveCombat.enchantment(player.level(), stack, SOARING) == 0) {
                mask &= ~(1 << i);
            }
        }
        return mask;
    }

    public static float reduceImpactDamage(ServerPlayer player, DamageSource source, float damage) {
        boolean ground = source.is(DamageTypes.FALL);
        if (!ground && !source.is(DamageTypes.FLY_INTO_WALL)) return damage;
        Flight flight = flightFor(player);
        if (flight == null) return damage;
        // Uses the hands of a move in progress first, then those of a move that ended this tick,
        // then the live active mask.
        int mask = flight.movingMask;
        if (mask == 0 && flight.movementTick == player.level().getGameTime()) mask = flight.movementMask;
        if (mask == 0) mask = getActiveMask(player);
        if (mask == 0) return damage;
        // Impact damage may arrive before endMove records the surface; surfaceImpact
        // deduplicates per tick.
        surfaceImpact(player, flight, mask, ground);
        // Both hands negate the impact; a single hand halves it.
        return Integer.bitCount(mask) == 2 ? 0.0F : damage * 0.5F;
    }

    private static void surfaceImpact(ServerPlayer player, Flight flight, int mask, boolean ground) {
        long now = player.level().getGameTime();
        // Each surface takes at most one impact per tick, whether it is reported by endMove or by
        // damage.
        if (ground ? flight.groundImpactTick == now : flight.wallImpactTick == now) return;
        // No impact is counted while the player already rests on that surface.
        if (ground ? flight.grounded : flight.touchingWall) return;
        if (ground) flight.groundImpactTick = now;
        else flight.wallImpactTick = now;
        // The wear mask resets each tick, so a wall impact and a ground impact in the same tick
        // wear each glove only once.
        if (flight.wearTick != now) {
            flight.wearTick = now;
            flight.surfaceWearMask = 0;
        }
        // Example: a mask of 3 when the main hand was already worn this tick leaves a wear mask of
        // 2.
        int wear = intactHands(player, mask) & ~flight.surfaceWearMask;
        flight.surfaceWearMask |= wear;
        for (int i = 0; i < 2; i++) {
            if ((wear & (1 << i)) != 0) {
                InteractionHand hand = i == 0 ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
                player.getItemInHand(hand).hurtAndBreak(1, player, hand);
            }
        }
        // The shockwave size depends on the impact mask, not on how many gloves are still intact.
        if (ground) shockwave(player, Integer.bitCount(mask) == 2);
    }

    private static void shockwave(ServerPlayer player, boolean dual) {
        // Two hands give a radius of 6 and power 4; one hand gives 3 and 2.
        double radius = dual ? 6.0 : 3.0, power = dual ? 4.0 : 2.0;
        Vec3 origin = player.position().add(0.0, 0.2, 0.0);
        for (LivingEntity target : player.level().getEntitiesOfClass(LivingEntity.class,
                player.getBoundingBox().inflate(radius), entity -> canAffect(player, entity))) {
            // The box query is broad, so the exact spherical distance and a clear line of sight
            // are checked here.
            if (target.distanceToSqr(player) > radius * radius
                    || !visible(player, origin, target.getBoundingBox().getCenter())) continue;
            Vec3 away = target.position().subtract(player.position());
            // A target straight above or below has no horizontal offset, so the player's look
            // direction is used instead.
            if (away.horizontalDistanceSqr() < 1.0e-8) away = player.getLookAngle();
            target.knockback(power, -away.x, -away.z, player.damageSources().playerAttack(player), 0.0F);
            target.syncVelocity = true;
        }
        player.level().sendParticles(ParticleTypes.GUST, player.getX(), player.getY() + 0.15,
                player.getZ(), dual ? 24 : 12, radius / 2.0, 0.08, radius / 2.0, 0.03);
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.PLAYER_ATTACK_KNOCKBACK, SoundSource.PLAYERS, 0.6F, dual ? 0.65F : 0.9F);
    }

    /**
     * Removing the entry ends soaring until the next setIntent.
     */
    public static void forget(UUID player) {
        FLIGHTS.remove(player);
    }

    public static void clear() {
        FLIGHTS.clear();
    }
}
