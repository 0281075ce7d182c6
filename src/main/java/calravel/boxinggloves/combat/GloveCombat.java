/*
 * Handles boxing-glove punches on the server for players and mobs. A punch request picks the
 * gloved hands that are off cooldown and may launch a Rising jump. It then traces a short melee
 * line, and Vulcan waves take over when nothing is in reach. Melee contacts and waves both end in
 * the shared hit routine, which builds one combined damage source, applies enchantment damage,
 * knockback and post-attack effects, wears the gloves and sends visuals. State lives in static
 * maps keyed by player UUID or by mob, plus a list of waves in flight that tick must advance once
 * per server tick, and forget and clear drop that state for one entity or for all.
 */
package calravel.boxinggloves.combat;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentTarget;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import calravel.boxinggloves.BoxingGloves;
import calravel.boxinggloves.advancement.GloveAdvancements;
import calravel.boxinggloves.item.BoxingGloveItem;
import calravel.boxinggloves.network.ImpactVisualPacket;
import calravel.boxinggloves.network.PunchAnimationPacket;
import calravel.boxinggloves.network.RisingVisualPacket;
import calravel.boxinggloves.network.VulcanVisualPacket;

public final class GloveCombat {
	private static final ResourceKey<DamageType> PUNCH = ResourceKey.create(Registries.DAMAGE_TYPE, BoxingGloves.id("punch"));
	private static final ResourceKey<Enchantment> RISING = ResourceKey.create(Registries.ENCHANTMENT, BoxingGloves.id("rising"));
	private static final ResourceKey<Enchantment> VULCAN = ResourceKey.create(Registries.ENCHANTMENT, BoxingGloves.id("vulcan"));
	private static final ResourceKey<Enchantment> JAB = ResourceKey.create(Registries.ENCHANTMENT, BoxingGloves.id("jab"));

	/**
	 * Per-player punch state, created on the first punch or the first grounded tick, and kept
	 * until forget or clear removes it.
	 */
	private static final Map<UUID, Cooldowns> COOLDOWNS = new HashMap<>();
	/**
	 * Mob deadlines use weak keys, so a mob that is no longer referenced elsewhere stops holding
	 * an entry.
	 */
	private static final Map<Mob, Double> MOB_COOLDOWNS = new WeakHashMap<>();
	/**
	 * Waves in flight: tick advances each one and drops it when its tick returns true.
	 */
	private static final List<Wave> WAVES = new ArrayList<>();
	private static int nextWaveId, nextImpactId;

	/**
	 * next holds the attack deadline per hand, with index 0 for the main hand and 1 for the off
	 * hand; rising is the first tick a new Rising is allowed; lastGround is the last tick seen on
	 * the ground; lastPacket blocks a second punch in the same tick.
	 */
	private static final class Cooldowns {
		final double[] next = {Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY};
		long rising;
		long lastGround = -4611686018427387904L;
		long lastPacket = Long.MIN_VALUE;
	}

	/**
	 * One hand's punch, holding a copy of the glove stack taken when the punch starts, so
	 * enchantment lookups during the hit and later wave ticks read this copy rather than the held
	 * item; range is what Vulcan falloff is measured against.
	 */
	private record Fist(ItemStack stack, InteractionHand hand, int vulcan, boolean rising, double baseDamage, double range) {
	}

	/**
	 * Result of a trace: target is null when a colliding block stopped the line first, and
	 * position is then the block hit point.
	 */
	private record Contact(Entity target, Vec3 position) {
	}

	private GloveCombat() { }

	/**
	 * mask bit 1 asks for the main hand and bit 2 for the off hand, so only 1, 2 and 3 are
	 * accepted; jumpIntent counts only when the last client input also reports jump.
	 */
	public static void punch(ServerPlayer player, int mask, boolean jumpIntent) {
		if (mask < 1 || mask > 3 || !player.isAlive() || player.isSpectator() || player.isSleeping()) {
			return;
		}
		// Hands already busy in SoaringCombat are dropped from the request.
		mask &= ~SoaringCombat.getActiveMask(player);
		if (mask == 0) {
			return;
		}
		// While an item is in use, only an off-hand shield is allowed, and then only the main hand
		// may punch; for example mask 3 while blocking becomes 1, and mask 2 becomes 0 and the
		// call ends.
		if (player.isUsingItem()) {
			if (player.getUsedItemHand() != InteractionHand.OFF_HAND || !player.getUseItem().is(Items.SHIELD)) {
				return;
			}
			mask &= 1;
			if (mask == 0) {
				return;
			}
		}

		ServerLevel level = player.level(); long now = level.getGameTime();
		var cooldown = COOLDOWNS.computeIfAbsent(player.getUUID(), key -> new Cooldowns());
		if (cooldown.lastPacket == now) {
			// At most one punch per player per tick.
			return;
		}
		cooldown.lastPacket = now;
		if (player.onGround()) {
			cooldown.lastGround = now;
		}

		// A hand is skipped if it was not requested, if CombatMath.canAttack rejects its stored
		// deadline, or if it holds no BoxingGloveItem; acceptedMask gathers the hands that passed,
		// for the animation.
		List<Fist> fists = new ArrayList<>(2); int acceptedMask = 0; double unarmedReach = player.entityInteractionRange();
		for (int index = 0; index < 2; index++) {
			if ((mask & 1 << index) == 0 || !CombatMath.canAttack(cooldown.next[index], now)) continue;
			InteractionHand hand = index == 0 ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
			ItemStack stack = player.getItemInHand(hand);
			if (!(stack.getItem() instanceof BoxingGloveItem item)) continue;

			// The Vulcan level is clamped before it sets both range and cooldown.
			int vulcan = CombatMath.clampVulcanLevel(enchantment(level, stack, VULCAN));
			fists.add(new Fist(stack.copy(), hand, vulcan, enchantment(level, stack, RISING) > 0, gloveDamage(player, stack), CombatMath.attackRange(unarmedReach, vulcan)));
			cooldown.next[index] = CombatMath.nextAttackTick(cooldown.next[index], now, item.netherite(), vulcan, enchantment(level, stack, JAB) > 0);
			acceptedMask |= 1 << index;
		}
		if (fists.isEmpty()) return;

		boolean jump = jumpIntent && player.getLastClientInput().jump();
		int risingFists = (int) fists.stream().filter(Fist::rising).count();
		// Rising needs at least one Rising glove, sneaking, an elapsed Rising cooldown, and either
		// ground contact or a jump within two ticks of last touching ground; passengers, entities
		// in liquid, flying players and anyone CombatMath.canRise rejects by food level and
		// creative mode are excluded.
		boolean rising = risingFists > 0 && player.isShiftKeyDown() && now >= cooldown.rising
			&& (player.onGround() || jump && now - cooldown.lastGround <= 2)
			&& !player.isPassenger() && !player.isInLiquid() && !player.getAbilities().flying
			&& CombatMath.canRise(player.getFoodData().getFoodLevel(), player.isCreative());
		Vec3 origin = player.getEyePosition(), direction = player.getLookAngle().normalize();
		if (rising) {
			boolean bothRising = risingFists == 2; var velocity = player.getDeltaMovement();
			// Vertical speed is replaced, not added to, while horizontal speed is kept and jump
			// boost power is added on top; syncVelocity pushes the launch to the client.
			player.setDeltaMovement(velocity.x, CombatMath.risingVelocity(bothRising, jump) + player.getJumpBoostPower(), velocity.z);
			player.setOnGround(false); player.syncVelocity = true;
			player.causeFoodExhaustion(CombatMath.risingExhaustion(bothRising));
			// Resetting lastGround closes the jump window, so the next Rising needs fresh ground
			// contact.
			cooldown.rising = now + CombatMath.RISING_COOLDOWN_TICKS; cooldown.lastGround = -4611686018427387904L;
			startRisingVisual(player);
			if (bothRising && jump) GloveAdvancements.award(player, "getting_a_rise");
		}
		// The base hunger cost is 0.05 per fist, on top of any Rising exhaustion.
		player.causeFoodExhaustion(0.05F * fists.size());
		// Only hands carrying Rising count as rising hands, even when the other hand punched in
		// the same swing.
		int risingMask = rising ? handMask(fists.stream().filter(Fist::rising).toList()) : 0;
		level.playSound(null, player.getX(), player.getY(), player.getZ(), rising ? SoundEvents.PLAYER_ATTACK_STRONG : SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.PLAYERS, .45F, fists.size() == 2 ? .8F : 1.3F);
		double meleeRange = CombatMath.meleeRange(unarmedReach);
		// A contact with a target takes the whole punch; a block contact or open air falls through
		// to the Vulcan path below.
		Contact close = trace(player, origin, origin.add(direction.scale(meleeRange)));
		if (close != null && close.target() != null) {
			// A landed hit wears the gloves inside hit; a rejected one still charges the Rising
			// wear here, without the melee point.
			animate(player, acceptedMask, risingMask, 0); if (!hit(player, fists, close.target(), close.position(), direction, rising, risingFists == 2, 0, true)) damageGloves(player, fists, risingMask, false, 0);
			return;
		}

		// Nothing in melee reach: Vulcan fists whose cost can be paid send a wave instead.
		List<Fist> ranged = new ArrayList<>(2);
		// Each Vulcan fist pays on its own; a fist that cannot pay stays in the punch and takes
		// its Rising wear, but sends no wave.
		for (Fist fist : fists) if (fist.vulcan() > 0 && payForVulcan(player, fist.vulcan())) ranged.add(fist);
		if (!ranged.isEmpty()) WAVES.add(new Wave(player, origin, direction, ranged, rising, risingFists == 2));
		// Wave fists pay their Vulcan level in durability at launch, whether or not the wave later
		// hits; rising hands are removed from the Vulcan animation mask.
		damageGloves(player, fists, risingMask, false, handMask(ranged)); animate(player, acceptedMask, risingMask, handMask(ranged) & ~risingMask);
	}

	/**
	 * Creative players pay nothing. Below level 1 the points are read from the progress bar, with
	 * a small epsilon against float rounding, and the wave is refused if there are too few; from
	 * level 1 up the cost is deducted directly.
	 */
	private static boolean payForVulcan(ServerPlayer player, int vulcanLevel) {
		if (player.isCreative()) return true; int cost = CombatMath.vulcanXpCost(vulcanLevel);
		if (player.experienceLevel < 1) {
			int barPoints = (int) Math.floor(player.experienceProgress * player.getXpNeededForNextLevel() + .0001);
			if (barPoints < cost) return false;
		}
		player.giveExperiencePoints(-cost); return true;
	}

	/**
	 * Reach that a gloved mob gets from its main-hand glove, with a base reach of 3; 0 means no
	 * glove or not a server level.
	 */
	public static double mobRange(Mob mob) {
		if (!(mob.level() instanceof ServerLevel level) || !BoxingGloves.isGlove(mob.getMainHandItem())) return 0;
		return CombatMath.attackRange(3, enchantment(level, mob.getMainHandItem(), VULCAN));
	}

	// Mobs punch with the main hand only and never use Rising.
	public static boolean punchMob(Mob mob, LivingEntity target) {
		// Beyond liveness and a shared level, the mob must be allowed to attack the target, teams
		// must allow damage, and the mob must see the target.
		if (!(mob.level() instanceof ServerLevel level) || !mob.isAlive() || !target.isAlive()
			|| mob.level() != target.level() || mob.isUsingItem() || !mob.canAttack(target)
			|| !mob.doTeamsAllowDamage(target) || !mob.hasLineOfSight(target)) return false;
		ItemStack stack = mob.getMainHandItem();
		if (!(stack.getItem() instanceof BoxingGloveItem item)) return false;
		long now = level.getGameTime();
		double deadline = MOB_COOLDOWNS.getOrDefault(mob, Double.NEGATIVE_INFINITY);
		if (!CombatMath.canAttack(deadline, now)) return false;

		int vulcan = CombatMath.clampVulcanLevel(enchantment(level, stack, VULCAN));
		double range = CombatMath.attackRange(3, vulcan);
		// Mobs aim at the center of the target's box rather than along their look direction.
		Vec3 origin = mob.getEyePosition(), direction = target.getBoundingBox().getCenter().subtract(origin).normalize();
		// The mob punches only when the aim line, out to the full attack range, crosses the
		// target's box or its eye is already inside that box; otherwise no cooldown is spent.
		if (!target.getBoundingBox().contains(origin) && target.getBoundingBox().clip(origin, origin.add(direction.scale(range))).isEmpty()) {
			return false;
		}
		Fist fist = new Fist(stack.copy(), InteractionHand.MAIN_HAND, vulcan, false, gloveDamage(mob, stack), range);
		// The cooldown is set before any hit, so it applies even when the punch misses.
		MOB_COOLDOWNS.put(mob, CombatMath.nextAttackTick(deadline, now, item.netherite(), vulcan, enchantment(level, stack, JAB) > 0));
		mob.swingForAttack(InteractionHand.MAIN_HAND);
		level.playSound(null, mob.getX(), mob.getY(), mob.getZ(), SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.HOSTILE, .45F, 1.3F);
		List<Fist> fists = List.of(fist);
		Contact close = trace(mob, origin, origin.add(direction.scale(CombatMath.meleeRange(3))));
		// Unlike players, mobs pay no Vulcan XP, and a rejected mob hit does not wear the glove.
		if (close != null && close.target() != null) {
			animate(mob, 1, 0, 0); hit(mob, fists, close.target(), close.position(), direction, false, false, 0, true);
		} else if (vulcan > 0) {
			WAVES.add(new Wave(mob, origin, direction, fists, false, false));
			damageGloves(mob, fists, 0, false, 1); animate(mob, 1, 0, 1);
		} else animate(mob, 1, 0, 0);
		return true;
	}

	/**
	 * Wear per fist is 2 if its hand is in risingMask, plus 1 for a landed melee hit, plus its
	 * Vulcan level if its hand is in vulcanMask. For example, a Vulcan 3 off-hand glove firing a
	 * rising wave costs 2 + 3 = 5. The held stack takes the damage, not the Fist copy.
	 */
	private static void damageGloves(LivingEntity owner, List<Fist> fists, int risingMask, boolean meleeHit, int vulcanMask) {
		for (Fist fist : fists) {
			int hand = fist.hand() == InteractionHand.MAIN_HAND ? 1 : 2;
			int cost = (risingMask & hand) != 0 ? 2 : 0;
			if (meleeHit) cost++;
			if ((vulcanMask & hand) != 0) cost += fist.vulcan();
			if (cost > 0) owner.getItemInHand(fist.hand()).hurtAndBreak(cost, owner, fist.hand());
		}
	}

	/**
	 * Uses the same bits as the punch mask, so both hands give 3 and an empty list gives 0.
	 */
	private static int handMask(List<Fist> fists) {
		return fists.stream().mapToInt(fist -> fist.hand() == InteractionHand.MAIN_HAND ? 1 : 2).reduce(0, (a, b) -> a | b);
	}

	/**
	 * Players tracking the entity get the packet, and a player also gets it for itself; clients
	 * that cannot receive the type are skipped. The third field is 6 for a rising punch and 3
	 * otherwise.
	 */
	private static void animate(LivingEntity entity, int mask, int risingMask, int vulcanMask) {
		var payload = new PunchAnimationPacket(entity.getId(), mask, risingMask != 0 ? 6 : 3, risingMask, vulcanMask);
		for (ServerPlayer viewer : PlayerLookup.tracking(entity)) if (ServerPlayNetworking.canSend(viewer, PunchAnimationPacket.TYPE)) ServerPlayNetworking.send(viewer, payload);
		if (entity instanceof ServerPlayer self && ServerPlayNetworking.canSend(self, PunchAnimationPacket.TYPE)) ServerPlayNetworking.send(self, payload);
	}

	/**
	 * Must run once per server tick: it refreshes ground ticks for online players and advances
	 * each wave by one step.
	 */
	public static void tick(MinecraftServer server) {
		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			// The entry is made here too, so a player's first punch can already use the jump window.
			if (player.onGround()) COOLDOWNS.computeIfAbsent(player.getUUID(), key -> new Cooldowns()).lastGround = player.level().getGameTime();
		}
		// Wave.tick returns true when a wave is finished, so finished waves are removed in place.
		WAVES.removeIf(Wave::tick);
	}

	private static void startRisingVisual(ServerPlayer player) {
		// Delivered like animate: to trackers and to the player itself, only where the client can
		// receive the type.
		var payload = new RisingVisualPacket(player.getId(), 12);
		for (ServerPlayer viewer : PlayerLookup.tracking(player)) if (ServerPlayNetworking.canSend(viewer, RisingVisualPacket.TYPE)) ServerPlayNetworking.send(viewer, payload);
		if (ServerPlayNetworking.canSend(player, RisingVisualPacket.TYPE)) ServerPlayNetworking.send(player, payload);
	}

	// A colliding block stops the trace; only entities before it can receive the hit.
	// Non-colliding blocks behave like air here.
	private static Contact trace(LivingEntity owner, Vec3 from, Vec3 end) {
		ServerLevel level = (ServerLevel) owner.level();
		// Blocks are clipped by collision shape and fluids are ignored, so the entity search below
		// reaches only up to the first solid block.
		BlockHitResult block = level.clip(new ClipContext(from, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, owner));
		Vec3 limit = block.getType() == HitResult.Type.MISS ? end : block.getLocation();
		// nearest starts at the block distance, so an entity must lie no farther than that to be
		// chosen.
		double nearest = from.distanceToSqr(limit); Entity selected = null; Vec3 selectedPosition = limit;

		// Expanding makes corner entities reachable; the entity clip below decides the actual hit.
		for (Entity candidate : level.getEntities(owner, new AABB(from, limit).inflate(.3), entity ->
			entity.isAlive() && entity.isPickable() && !entity.isSpectator() && !entity.isPassengerOfSameVehicle(owner))) {
			AABB bounds = candidate.getBoundingBox();
			// An entity whose box already holds the start point is hit at distance zero.
			Optional<Vec3> intersection = bounds.contains(from) ? Optional.of(from) : bounds.clip(from, limit);
			if (intersection.isEmpty()) continue;
			double distance = from.distanceToSqr(intersection.get());
			// With a block ahead, an entity must be strictly nearer than it; in open air, an
			// entity touching the line's end still counts. For example, on a 3-block segment an
			// entity box starting exactly at 3 is selected with no block there, but not when a
			// block sits at 3.
			if (distance < nearest || block.getType() == HitResult.Type.MISS && distance <= nearest) {
				nearest = distance; selected = candidate; selectedPosition = intersection.get();
			}
		}
		// null means open air with no entity; a Contact with a null target means a block stopped
		// the line.
		return selected == null && block.getType() == HitResult.Type.MISS ? null : new Contact(selected, selectedPosition);
	}

	private static boolean hit(LivingEntity owner, List<Fist> fists, Entity target, Vec3 contactPosition, Vec3 direction, boolean rising, boolean bothRising, double traveledDistance, boolean melee) {
		// The death message key follows the attack kind, punch or rising for melee and vulcan for
		// waves, with no bonus damage and normal knockback.
		return hit(owner, fists, target, contactPosition, direction, rising, bothRising, traveledDistance, melee, 0, 1, melee ? (rising ? "rising" : "punch") : "vulcan");
	}

	/**
	 * Soaring impacts: the hands in mask that still hold gloves hit with no Vulcan or Rising, with
	 * double knockback and a bonus of half of kineticDamage for two gloves or a quarter for one.
	 * For example, kineticDamage 8 with both gloves adds 4 before the combo multiplier.
	 */
	static boolean soaringHit(ServerPlayer owner, int mask, LivingEntity target, double kineticDamage, Vec3 direction) {
		List<Fist> fists = new ArrayList<>(2);
		for (int index = 0; index < 2; index++) if ((mask & 1 << index) != 0) {
			InteractionHand hand = index == 0 ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
			ItemStack stack = owner.getItemInHand(hand);
			if (BoxingGloves.isGlove(stack)) fists.add(new Fist(stack.copy(), hand, 0, false, gloveDamage(owner, stack), 0));
		}
		// Liveness is captured first so the advancement goes only to the blow that kills.
		boolean wasAlive = target.isAlive();
		boolean landed = hit(owner, fists, target, target.getBoundingBox().getCenter(), direction, false, false, 0,
			true, kineticDamage * (fists.size() == 2 ? .5 : .25), 2, "soaring");
		if (landed && wasAlive && !target.isAlive() && (target instanceof Mob || target instanceof Player)) {
			GloveAdvancements.award(owner, "soaring_kill");
		}
		return landed;
	}

	private static boolean hit(LivingEntity owner, List<Fist> fists, Entity target, Vec3 contactPosition, Vec3 direction,
		boolean rising, boolean bothRising, double traveledDistance, boolean melee, double bonusDamage,
		double knockbackMultiplier, String attackKind) {
		// A refused hit returns false with no damage, wear or effects; a player hitting a player
		// also needs PvP allowed on the level.
		if (fists.isEmpty() || !owner.doTeamsAllowDamage(target) || target.skipAttackInteraction(owner)) return false;
		ServerLevel level = (ServerLevel) owner.level();
		if (owner instanceof Player && target instanceof Player && !level.isPvpAllowed()) return false;

		var punch = level.registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE).getOrThrow(PUNCH);
		// The fist with the highest Looting level counts as the weapon.
		ItemStack weapon = fists.stream().max(Comparator.comparingInt(fist -> enchantment(level, fist.stack(), Enchantments.LOOTING))).orElseThrow().stack();
		DamageSource source = new GloveDamageSource(punch, owner, weapon, attackKind);
		// Each fist adds its enchanted damage scaled by its own falloff, while knockback takes the
		// strongest fist rather than the sum; for example, fists of 6 and 4 enchanted damage at
		// falloff 1 give a total of 10.
		double total = 0, strongestKnockback = 0, totalFalloff = 0;
		for (Fist fist : fists) {
			double falloff = CombatMath.vulcanFalloff(traveledDistance, fist.range()); totalFalloff += falloff;
			total += EnchantmentHelper.modifyDamage(level, fist.stack(), target, source, (float) fist.baseDamage()) * falloff;
			double enchantKnockback = EnchantmentHelper.modifyKnockback(level, fist.stack(), target, source, 0);
			strongestKnockback = Math.max(strongestKnockback, (1 + enchantKnockback) * falloff);
		}
		boolean both = fists.size() == 2;
		// The Rising bonus is scaled by the fists' average falloff, and when both fists hit, the
		// combo multiplier applies to the whole sum, bonus damage included.
		double damage = (total + bonusDamage + (rising ? CombatMath.risingDamageBonus(bothRising && both) * totalFalloff / fists.size() : 0)) * (both ? CombatMath.COMBO_MULTIPLIER : 1);
		// This is checked before damage because the Wither must still be alive; the disc comes
		// only from a killing ranged hit by a Fire Aspect fist.
		boolean sprinkleCandidate = !melee && target instanceof WitherBoss && target.isAlive() && fists.stream().anyMatch(fist -> enchantment(level, fist.stack(), Enchantments.FIRE_ASPECT) > 0);
		// The loot context stays open only around hurtServer, and try-with-resources closes it
		// even when the hurt is refused.
		try (GloveLootContext context = GloveLootContext.open(owner, weapon, enchantment(level, weapon, Enchantments.LOOTING))) {
			if (!target.hurtServer(level, source, (float) damage)) return false;
		}
		// Melee wear is charged only after damage lands, since waves already paid at launch.
		if (melee) { int risingMask = rising ? handMask(fists.stream().filter(Fist::rising).toList()) : 0; damageGloves(owner, fists, risingMask, true, 0); }
		if (sprinkleCandidate && !target.isAlive() && level.getGameRules().get(GameRules.MOB_DROPS)) {
			ItemEntity disc = target.spawnAtLocation(level, BoxingGloves.SPRINKLE_DISC);
			if (disc != null && owner instanceof ServerPlayer player) GloveAdvancements.award(player, "flames_of_disaster");
		}

		// Mobs hit by anything but a rising melee punch show a star impact instead of hit particles.
		boolean starImpact = target instanceof Mob && (!melee || !rising);
		if (starImpact) {
			// Star impacts go to players within 64 blocks, each carrying a value from an
			// increasing counter.
			var packet = new ImpactVisualPacket(contactPosition, ++nextImpactId * -1640531527);
			for (ServerPlayer viewer : PlayerLookup.around(level, contactPosition, 64))
				if (ServerPlayNetworking.canSend(viewer, ImpactVisualPacket.TYPE)) ServerPlayNetworking.send(viewer, packet);
		}
		// Post-attack effects run once for the source and then for each fist stack as attacker
		// enchantments, so both gloves' enchantments apply.
		EnchantmentHelper.doPostAttackEffectsWithItemSource(level, target, source, null);
		for (Fist fist : fists) EnchantmentHelper.runIterationOnItem(fist.stack(), EquipmentSlot.MAINHAND, owner, (enchantment, enchantLevel, context) ->
			enchantment.value().doPostAttack(level, enchantLevel, context, EnchantmentTarget.ATTACKER, target, source));
		if (target instanceof LivingEntity living) {
			double knockback = strongestKnockback * (both ? CombatMath.COMBO_MULTIPLIER : 1) * knockbackMultiplier;
			// knockback pushes away from the given x and z, so passing the negated direction
			// pushes the target along the punch.
			living.knockback(knockback, -direction.x, -direction.z, source, (float) damage);
			// Rising adds lift scaled by average falloff: 0.7 when both hands rose and both fists
			// hit, otherwise 0.5.
			if (rising) living.push(0, (bothRising && both ? .7 : .5) * totalFalloff / fists.size(), 0);
			living.syncVelocity = true; owner.setLastHurtMob(living);
		}
		// Particles appear only where no star impact was sent, and a double hit doubles their
		// count.
		if (!starImpact) level.sendParticles(rising ? ParticleTypes.CRIT : ParticleTypes.ENCHANTED_HIT, target.getX(), target.getY(.5), target.getZ(), both ? 10 : 5, .15, .15, .15, .08);
		level.playSound(null, target.getX(), target.getY(), target.getZ(), SoundEvents.PLAYER_ATTACK_KNOCKBACK, SoundSource.PLAYERS, .6F, both ? .7F : 1.1F);
		return true;
	}

	/**
	 * Returns 0 when the enchantment is not registered, instead of failing.
	 */
	public static int enchantment(ServerLevel level, ItemStack stack, ResourceKey<Enchantment> key) {
		return level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).get(key).map(enchantment -> EnchantmentHelper.getItemEnchantmentLevel(enchantment, stack)).orElse(0);
	}

	// The holder's attack damage with the main-hand item's damage modifiers replaced by the glove's.
	private static double gloveDamage(LivingEntity holder, ItemStack glove) {
		// A detached attribute instance with a no-op callback, so editing it never touches the
		// holder's real attribute.
		var damage = new AttributeInstance(Attributes.ATTACK_DAMAGE, ignored -> { });
		damage.replaceFrom(holder.getAttribute(Attributes.ATTACK_DAMAGE));
		// Removing the main-hand item's modifiers first stops a main-hand weapon from adding to an
		// off-hand glove's damage; for a main-hand glove, its own modifiers are removed and then
		// added back.
		holder.getMainHandItem().forEachModifier(EquipmentSlot.MAINHAND, (attribute, modifier) -> {
			if (attribute.equals(Attributes.ATTACK_DAMAGE)) damage.removeModifier(modifier);
		});
		glove.forEachModifier(EquipmentSlot.MAINHAND, (attribute, modifier) -> {
			if (attribute.equals(Attributes.ATTACK_DAMAGE)) damage.addOrUpdateTransientModifier(modifier);
		});
		return Math.max(0, damage.getValue());
	}

	/**
	 * The weapon is the chosen glove copy, both the direct and the causing entity are the puncher,
	 * and the death message names the attack kind.
	 */
	private static final class GloveDamageSource extends DamageSource {
		private final ItemStack weapon;
		private final LivingEntity attacker;
		private final String deathMessage;

		GloveDamageSource(Holder<DamageType> type, LivingEntity owner, ItemStack weapon, String attackKind) {
			super(type, owner, owner);
			this.weapon = weapon; attacker = owner;
			deathMessage = "death.attack.boxinggloves." + attackKind;
		}

		@Override
		public ItemStack getWeaponItem() { return weapon; }

		@Override
		public Component getLocalizedDeathMessage(LivingEntity victim) {
			return Component.translatable(deathMessage, victim.getDisplayName(), attacker.getDisplayName());
		}
	}

	private static final class Wave {
		/**
		 * Visuals use visualId * 2, plus 1 for a left-arm fist, so the two fists of one wave get
		 * separate ids.
		 */
		final int visualId = nextWaveId++;
		final LivingEntity owner; final ServerLevel level; final Vec3 origin, direction; final List<Fist> fists;
		final boolean rising, bothRising; final double range, speed; Vec3 position; double traveled;

		Wave(LivingEntity owner, Vec3 origin, Vec3 direction, List<Fist> fists, boolean rising, boolean bothRising) {
			this.owner = owner; level = (ServerLevel) owner.level(); this.origin = origin; position = origin;
			this.direction = direction; this.fists = fists; this.rising = rising; this.bothRising = bothRising;
			// A wave lives as long as its longest fist's range, and speed grows by 0.2 per highest
			// Vulcan level; for example, Vulcan 3 moves 1.6 per tick before falloff.
			range = fists.stream().mapToDouble(Fist::range).max().orElse(0);
			speed = 1 + .2 * fists.stream().mapToInt(Fist::vulcan).max().orElse(1);
		}

		boolean tick() {
			// Returning true ends the wave; here that happens when the owner died, was removed or
			// changed level.
			if (!owner.isAlive() || owner.isRemoved() || owner.level() != level) return true;
			// The step shrinks with falloff and never passes the range, and a non-positive step
			// ends the wave.
			double step = Math.min(speed * CombatMath.vulcanFalloff(traveled, range), range - traveled);
			if (step <= 0) return true;
			Vec3 end = position.add(direction.scale(step));
			// The wave ends when it would reach an unloaded chunk.
			if (!level.hasChunkAt(BlockPos.containing(end))) return true;
			Contact contact = trace(owner, position, end);
			Vec3 limit = contact == null ? end : contact.position();
			// visibleStep stops at the block or entity that was hit, so visuals never pass through
			// it.
			double visibleStep = position.distanceTo(limit);

			// Each fist's visual moves toward the blocked endpoint and stops at that fist's own range.
			for (Fist fist : fists) {
				// A fist whose range is spent sends no more visuals while a longer fist carries
				// on.
				if (traveled >= fist.range()) continue;
				double fistStep = Math.min(visibleStep, fist.range() - traveled);
				Vec3 fistLimit = position.add(direction.scale(fistStep));
				boolean left = (fist.hand() == InteractionHand.MAIN_HAND ? owner.getMainArm() : owner.getMainArm().getOpposite()) == HumanoidArm.LEFT;
				// The packet carries the segment, whether it is this fist's last one, the arm, the
				// fractions of the fist's range at both ends, and whether the glove has Fire
				// Aspect.
				var visual = new VulcanVisualPacket(visualId * 2 + (left ? 1 : 0), position, fistLimit,
					contact != null || traveled + step >= fist.range(), left ? 2 : 1,
					(float) (traveled / fist.range()), (float) ((traveled + fistStep) / fist.range()),
					GloveCombat.enchantment(level, fist.stack(), Enchantments.FIRE_ASPECT) > 0);
				for (ServerPlayer viewer : PlayerLookup.around(level, position, 64)) if (ServerPlayNetworking.canSend(viewer, VulcanVisualPacket.TYPE)) ServerPlayNetworking.send(viewer, visual);
			}
			if (contact != null) {
				if (contact.target() != null) {
					// Only fists whose range reaches the contact, measured from the wave origin
					// with a tiny rounding tolerance, deal damage, and falloff uses that same
					// distance; a block contact ends the wave without a hit.
					double distance = origin.distanceTo(contact.position()); var contributors = fists.stream().filter(fist -> distance <= fist.range() + 1.0E-6).toList();
					GloveCombat.hit(owner, contributors, contact.target(), contact.position(), direction, rising, bothRising, distance, false);
				}
				return true;
			}
			// The wave advances and ends once the longest range is covered.
			position = end; traveled += step; return traveled >= range;
		}
	}

	/**
	 * Drops all state tied to one UUID: player cooldowns, mob deadlines and the waves that entity
	 * owns.
	 */
	public static void forget(UUID entity) { COOLDOWNS.remove(entity); MOB_COOLDOWNS.keySet().removeIf(mob -> mob.getUUID().equals(entity)); WAVES.removeIf(wave -> wave.owner.getUUID().equals(entity)); }
	/**
	 * Resets all state and both id counters.
	 */
	public static void clear() { COOLDOWNS.clear(); MOB_COOLDOWNS.clear(); WAVES.clear(); nextWaveId = nextImpactId = 0; }
}
