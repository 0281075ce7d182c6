/*
 * Stateless helpers that turn glove material, Vulcan level, hand count and flags into reach,
 * damage, knockback, attack speed and attack deadlines. No state is kept between calls. Attack
 * timing uses fractional ticks: attackCooldownTicks turns attacks per second into ticks,
 * nextAttackTick adds that to an anchor tick, and canAttack compares the current tick to the
 * resulting deadline. Reach, falloff and damage inputs must be finite and non-negative, or an
 * IllegalArgumentException is thrown.
 */
package calravel.boxinggloves.combat;

/** Pure combat values shared by every attack source. */
public final class CombatMath {
    public static final double LEATHER_DAMAGE = 1.5, NETHERITE_DAMAGE = 5.0;
    public static final double LEATHER_ATTACKS_PER_SECOND = 2.0;
    public static final double NETHERITE_ATTACKS_PER_SECOND = 1.75;
    public static final double VULCAN_ATTACK_SPEED_PER_LEVEL = 0.20;
    /** Jab attacks double the attack speed. */
    public static final double JAB_ATTACK_SPEED_MULTIPLIER = 2.0;
    public static final double TICKS_PER_SECOND = 20.0;
    public static final double REACH_MULTIPLIER = 0.5;
    public static final double NATURAL_KNOCKBACK = 1.0;
    public static final double KNOCKBACK_PER_LEVEL = 1.0;
    public static final double COMBO_MULTIPLIER = 1.25;
    public static final int MAX_VULCAN_LEVEL = 5, VULCAN_BASE_XP_COST = 1;
    /** Vulcan strength at the far edge of its range. */
    public static final double VULCAN_MIN_POWER = 0.25;
    public static final int RISING_COOLDOWN_TICKS = 20, RISING_MINIMUM_FOOD = 7;
    /**
     * Tolerance for float error when an integer tick is compared with a fractional deadline.
     */
    private static final double TICK_EPSILON = 1.0e-9;

    private CombatMath() {}

    public static double baseDamage(boolean netherite) {
        return netherite ? NETHERITE_DAMAGE : LEATHER_DAMAGE;
    }

    public static int clampVulcanLevel(int level) {
        // Negative levels become 0 and levels above 5 become 5.
        return Math.clamp(level, 0, MAX_VULCAN_LEVEL);
    }

    /** Melee reach is the unarmed reach scaled by the glove reach multiplier. */
    public static double meleeRange(double unarmedReach) {
        requireNonNegativeFinite(unarmedReach, "unarmedReach");
        // Example: an unarmed reach of 3.0 gives 1.5 blocks.
        return unarmedReach * REACH_MULTIPLIER;
    }

    /** Vulcan adds one block of range per level. */
    public static double vulcanRangeBonus(int level) {
        // The clamped level is the bonus, so level 7 gives 5.0 blocks and a negative level gives
        // 0.
        return clampVulcanLevel(level);
    }

    /** Each rank costs its one-based number, clamped to the Vulcan levels. */
    public static int vulcanXpCost(int level) {
        // Example: level 3 costs 1 + 3 - 1 = 3. Level 0 is clamped up to 1 and costs 1. Level 9 is
        // clamped to 5 and costs 5.
        return VULCAN_BASE_XP_COST + Math.clamp(level, 1, MAX_VULCAN_LEVEL) - 1;
    }

    public static double attackRange(double unarmedReach, int vulcanLevel) {
        // Example: reach 3.0 with Vulcan 2 gives 1.5 + 2 = 3.5 blocks.
        return meleeRange(unarmedReach) + vulcanRangeBonus(vulcanLevel);
    }

    /** Linearly keeps the far edge of every Vulcan range band at 25% strength. */
    public static double vulcanFalloff(double distance, double maxRange) {
        requireNonNegativeFinite(distance, "distance");
        requireNonNegativeFinite(maxRange, "maxRange");
        // Zero range would divide by zero, so full power is given only at distance 0 and the
        // minimum everywhere else.
        if (maxRange == 0.0) return distance == 0.0 ? 1.0 : VULCAN_MIN_POWER;
        // Example: distance 2 in range 4 gives 1 - 0.75 * 0.5 = 0.625. Distances past the range
        // clamp to 0.25.
        return 1.0 - ((1.0 - VULCAN_MIN_POWER) * Math.clamp(distance / maxRange, 0.0, 1.0));
    }

    public static double attackSpeed(boolean netherite, int vulcanLevel) {
        return attackSpeed(netherite, vulcanLevel, false);
    }

    public static double attackSpeed(boolean netherite, int vulcanLevel, boolean jab) {
        double base = netherite ? NETHERITE_ATTACKS_PER_SECOND : LEATHER_ATTACKS_PER_SECOND;
        // Example: netherite at Vulcan 5 gives 1.75 + 1.0 = 2.75 per second, and 5.5 for a jab.
        // The base is at least 1.75, so the speed is never zero.
        double speed = base + VULCAN_ATTACK_SPEED_PER_LEVEL * clampVulcanLevel(vulcanLevel);
        return speed * (jab ? JAB_ATTACK_SPEED_MULTIPLIER : 1.0);
    }

    public static double attackCooldownTicks(boolean netherite, int vulcanLevel) {
        return attackCooldownTicks(netherite, vulcanLevel, false);
    }

    public static double attackCooldownTicks(boolean netherite, int vulcanLevel, boolean jab) {
        // Example: leather at level 0 gives 20 / 2 = 10 ticks, and netherite at Vulcan 5 gives
        // about 7.27 ticks.
        return TICKS_PER_SECOND / attackSpeed(netherite, vulcanLevel, jab);
    }

    public static boolean canAttack(double deadline, long currentTick) {
        // The epsilon lets a deadline that lands a hair above a whole tick still pass on that
        // tick.
        return currentTick + TICK_EPSILON >= deadline;
    }

    public static double nextAttackTick(double priorDeadline, long currentTick, boolean netherite, int vulcanLevel) {
        return nextAttackTick(priorDeadline, currentTick, netherite, vulcanLevel, false);
    }

    public static double nextAttackTick(
            double priorDeadline, long currentTick, boolean netherite, int vulcanLevel, boolean jab) {
        // While the prior deadline is finite and less than one tick behind the current tick, or
        // still ahead of it, cooldowns chain from it so fractional ticks are not lost. Otherwise
        // they restart from now. Example: prior 17.27 at tick 18 anchors on 17.27 and gives about
        // 24.54. At tick 30 the anchor is 30. A NaN or infinite deadline also anchors on now.
        double anchor = Double.isFinite(priorDeadline) && currentTick - priorDeadline < 1.0 - TICK_EPSILON
                ? priorDeadline
                : currentTick;
        return anchor + attackCooldownTicks(netherite, vulcanLevel, jab);
    }

    public static double attackDamage(double sumOfHandDamage, boolean bothHands, boolean rising) {
        requireNonNegativeFinite(sumOfHandDamage, "sumOfHandDamage");
        // The rising bonus is added before the combo multiplier, so it is scaled too. Example: 10
        // damage with both hands while rising gives (10 + 4) * 1.25 = 17.5.
        double damage = sumOfHandDamage + (rising ? risingDamageBonus(bothHands) : 0.0);
        return damage * (bothHands ? COMBO_MULTIPLIER : 1.0);
    }

    public static double knockback(int enchantLevel, boolean bothHands) {
        // Negative enchantment levels count as 0. Example: level 2 with both hands gives 3 * 1.25
        // = 3.75.
        double force = NATURAL_KNOCKBACK + (KNOCKBACK_PER_LEVEL * Math.max(0, enchantLevel));
        return force * (bothHands ? COMBO_MULTIPLIER : 1.0);
    }

    /** Launch velocity, higher with both hands and with a jump. */
    public static double risingVelocity(boolean bothHands, boolean jump) {
        // Example: both hands with a jump gives 0.64 + 0.16 = 0.80.
        return (bothHands ? 0.64 : 0.52) + (jump ? 0.16 : 0.0);
    }

    /** Extra rising damage, doubled when both hands strike. */
    public static double risingDamageBonus(boolean bothHands) {
        return bothHands ? 4.0 : 2.0;
    }

    public static float risingExhaustion(boolean bothHands) {
        return bothHands ? 3.0F : 2.0F;
    }

    public static boolean canRise(int foodLevel, boolean creative) {
        // Creative mode skips the food check. Otherwise food 7 passes and food 6 fails.
        return creative || foodLevel >= RISING_MINIMUM_FOOD;
    }

    private static void requireNonNegativeFinite(double value, String name) {
        // Rejects NaN, both infinities and negative values.
        if (!Double.isFinite(value) || value < 0) throw new IllegalArgumentException(name + " must be finite and nonnegative");
    }
}
