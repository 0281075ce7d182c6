// Stand-in for Minecraft: a living entity with health, equipment, attributes, movement and death drops.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A reduced LivingEntity: only five attributes are registered, status effects, armor and hurt
 * immunity are absent, and damage goes straight to health, with death loot coming only from the
 * two drop hooks.
 */
public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes = new AttributeMap();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private boolean fallFlying;
    private InteractionHand usedHand;
    private HumanoidArm mainArm = HumanoidArm.RIGHT;
    private Player lastHurtByPlayer;
    private int lastHurtByPlayerMemoryTime;
    private LivingEntity lastHurtMob;
    private DamageSource lastDamageSource;
    protected boolean dead;
    public int deathTime;
    public float yBodyRot, yBodyRotO;
    public InteractionHand swingingArm;
    public int swingTime;

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
        attributes.register(Attributes.MAX_HEALTH, 20.0);
        attributes.register(Attributes.ATTACK_DAMAGE, 1.0);
        attributes.register(Attributes.ATTACK_SPEED, 4.0);
        attributes.register(Attributes.MOVEMENT_SPEED, 0.25);
        attributes.register(Attributes.KNOCKBACK_RESISTANCE, 0.0);
        // Health starts at a fixed 20 whatever the max health, while Minecraft starts it at the
        // max health.
        health = 20.0F;
    }

    // Attributes

    public AttributeMap getAttributes() {
        return attributes;
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.getInstance(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return attributes.getValue(attribute);
    }

    public double getAttributeBaseValue(Holder<Attribute> attribute) {
        return attributes.getBaseValue(attribute);
    }

    /** The stand-in has no status effects. */
    public boolean hasEffect(Holder<MobEffect> effect) {
        return false;
    }

    public float getJumpBoostPower() {
        // Always zero here, since jump boost is not modelled.
        return 0.0F;
    }

    // Health and damage

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.clamp(health, 0.0F, getMaxHealth());
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && health > 0;
    }

    public boolean isDeadOrDying() {
        return health <= 0;
    }

    @Override
    public boolean isPickable() {
        return !isRemoved();
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isRemoved() || dead || isDeadOrDying()) return false;
        if (source.getEntity() instanceof Player player) {
            lastHurtByPlayer = player;
            lastHurtByPlayerMemoryTime = 100;
        }
        lastDamageSource = source;
        // The full amount is subtracted, with no armor, enchantment or invulnerability window
        // reducing it as in Minecraft.
        setHealth(health - Math.max(0.0F, amount));
        if (isDeadOrDying()) die(source);
        return true;
    }

    public void die(DamageSource source) {
        if (dead) return;
        dead = true;
        if (source.getEntity() instanceof LivingEntity killer) killer.setLastHurtMob(this);
        if (level instanceof ServerLevel server) dropAllDeathLoot(server, source);
    }

    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        boolean recentlyHit = lastHurtByPlayerMemoryTime > 0;
        dropFromLootTable(level, source, recentlyHit);
        dropCustomDeathLoot(level, source, recentlyHit);
    }

    protected void dropFromLootTable(ServerLevel level, DamageSource source, boolean recentlyHit) {
    }

    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {
    }

    public CombatTracker getCombatTracker() {
        // A fresh tracker holding only the last source is built on each call, unlike Minecraft's
        // tracker, which keeps a history of combat entries.
        return new CombatTracker(this, lastDamageSource);
    }

    public record CombatTracker(LivingEntity victim, DamageSource lastSource) {
        public Component getDeathMessage() {
            return lastSource == null ? Component.translatable("death.attack.generic", victim.getDisplayName())
                    : lastSource.getLocalizedDeathMessage(victim);
        }
    }

    @Override
    protected void causeFallDamage(ServerLevel level, float distance) {
        // Uses a fixed three-block safe distance with no multiplier, where Minecraft reads the
        // safe fall distance and fall damage multiplier attributes.
        int damage = (int) Math.ceil(distance - 3.0F);
        if (damage > 0) hurtServer(level, damageSources().fall(), damage);
    }

    public void knockback(double strength, double x, double z, DamageSource source, float damage) {
        strength *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0) return;
        Vec3 motion = getDeltaMovement();
        Vec3 push = new Vec3(x, 0, z).normalize().scale(strength);
        setDeltaMovement(motion.x / 2 - push.x, onGround() ? Math.min(0.4, motion.y / 2 + strength) : motion.y,
                motion.z / 2 - push.z);
    }

    public Player getLastHurtByPlayer() {
        return lastHurtByPlayer;
    }

    public int getLastHurtByPlayerMemoryTime() {
        return lastHurtByPlayerMemoryTime;
    }

    public void setLastHurtMob(Entity target) {
        if (target instanceof LivingEntity living) lastHurtMob = living;
    }

    public boolean canAttack(LivingEntity target) {
        return target.canBeSeenAsEnemy();
    }

    public boolean canBeSeenAsEnemy() {
        return isAlive() && !isSpectator();
    }

    public boolean doTeamsAllowDamage(Entity target) {
        // Always true; Minecraft checks teams.
        return true;
    }

    public boolean hasLineOfSight(Entity target) {
        return target.level() == level && level.clip(new ClipContext(getEyePosition(), target.getEyePosition(),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).getType() == HitResult.Type.MISS;
    }

    // Equipment and item use

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        ItemStack old = getItemBySlot(slot);
        old.forEachModifier(slot, (attribute, modifier) -> {
            AttributeInstance instance = getAttribute(attribute);
            if (instance != null) instance.removeModifier(modifier);
        });
        equipment.put(slot, stack);
        stack.forEachModifier(slot, (attribute, modifier) -> {
            AttributeInstance instance = getAttribute(attribute);
            if (instance != null) instance.addOrUpdateTransientModifier(modifier);
        });
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public HumanoidArm getMainArm() {
        return mainArm;
    }

    public void startUsingItem(InteractionHand hand) {
        usedHand = hand;
    }

    public boolean isUsingItem() {
        return usedHand != null && !getItemInHand(usedHand).isEmpty();
    }

    public InteractionHand getUsedItemHand() {
        return usedHand == null ? InteractionHand.MAIN_HAND : usedHand;
    }

    public ItemStack getUseItem() {
        return isUsingItem() ? getItemInHand(usedHand) : ItemStack.EMPTY;
    }

    public void swing(InteractionHand hand) {
        swingingArm = hand;
        swingTime = 0;
    }

    public void swingForAttack(InteractionHand hand) {
        swing(hand);
    }

    // Flight

    public boolean isFallFlying() {
        return fallFlying;
    }

    public void startFallFlying() {
        fallFlying = true;
    }

    public void stopFallFlying() {
        fallFlying = false;
    }

    public static boolean canGlideUsing(ItemStack stack, EquipmentSlot slot) {
        // Only an elytra counts here, while Minecraft accepts any chest item with the glider
        // component.
        return slot == EquipmentSlot.CHEST && stack.is(Items.ELYTRA) && stack.getDamageValue() < stack.getMaxDamage() - 1;
    }

    // Ticking

    @Override
    public void tick() {
        super.tick();
        yBodyRotO = yBodyRot;
        yBodyRot = getYRot();
        swingTime++;
        if (lastHurtByPlayerMemoryTime > 0 && --lastHurtByPlayerMemoryTime == 0) lastHurtByPlayer = null;
        if (dead) {
            if (++deathTime >= 20) discard();
            return;
        }
        aiStep();
    }

    public void aiStep() {
        travel(Vec3.ZERO);
    }

    public void travel(Vec3 input) {
        if (isFallFlying()) {
            double before = getDeltaMovement().horizontalDistance();
            setDeltaMovement(updateFallFlyingMovement(getDeltaMovement()));
            move(MoverType.SELF, getDeltaMovement());
            if (horizontalCollision && level instanceof ServerLevel server) {
                float damage = (float) ((before - getDeltaMovement().horizontalDistance()) * 10.0 - 3.0);
                if (damage > 0) hurtServer(server, damageSources().flyIntoWall(), damage);
            }
            if (onGround()) stopFallFlying();
            return;
        }
        move(MoverType.SELF, getDeltaMovement());
        // Friction is fixed at the default-block value and the input is ignored, so block
        // slipperiness and steering play no part here.
        double friction = onGround() ? 0.546 : 0.91;
        Vec3 motion = getDeltaMovement();
        setDeltaMovement(motion.x * friction, (motion.y - 0.08) * 0.98, motion.z * friction);
    }

    /** Elytra gliding: gravity, lift from the look pitch, and turning toward the look direction. */
    protected Vec3 updateFallFlyingMovement(Vec3 motion) {
        Vec3 look = getLookAngle();
        double pitch = Math.toRadians(getXRot());
        double lookHorizontal = look.horizontalDistance(), horizontal = motion.horizontalDistance();
        double lift = Math.cos(pitch) * Math.cos(pitch);
        motion = motion.add(0, 0.08 * (-1.0 + lift * 0.75), 0);
        if (motion.y < 0 && lookHorizontal > 0) {
            double gain = motion.y * -0.1 * lift;
            motion = motion.add(look.x * gain / lookHorizontal, gain, look.z * gain / lookHorizontal);
        }
        if (pitch < 0 && lookHorizontal > 0) {
            double climb = horizontal * -Math.sin(pitch) * 0.04;
            motion = motion.add(-look.x * climb / lookHorizontal, climb * 3.2, -look.z * climb / lookHorizontal);
        }
        if (lookHorizontal > 0) {
            motion = motion.add((look.x / lookHorizontal * horizontal - motion.x) * 0.1, 0,
                    (look.z / lookHorizontal * horizontal - motion.z) * 0.1);
        }
        return motion.multiply(0.99, 0.98, 0.99);
    }

    @Override
    public void syncFrom(Entity server) {
        super.syncFrom(server);
        LivingEntity living = (LivingEntity) server;
        health = living.health;
        fallFlying = living.fallFlying;
        usedHand = living.usedHand;
        mainArm = living.mainArm;
        dead = living.dead;
        yBodyRotO = yBodyRot;
        yBodyRot = living.yBodyRot;
        for (EquipmentSlot slot : EquipmentSlot.VALUES) {
            ItemStack serverStack = living.getItemBySlot(slot);
            if (!ItemStack.matches(getItemBySlot(slot), serverStack)) setItemSlot(slot, serverStack.copy());
        }
    }

    /** What a swing looks like: its hand, animation and length. */
    public record SwingDescription(InteractionHand hand, SwingAnimation animation, int duration) {
    }
}
