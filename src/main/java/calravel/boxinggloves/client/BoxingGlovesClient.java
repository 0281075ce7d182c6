/*
 * Tracks glove punches on the client, from key input to the server and back to per-entity
 * animations, using hand bitmasks where bit 1 is the main hand and bit 2 the off hand. Each tick
 * starts by clearing pendingHands. During the tick, captureInput and queueOffhandPunch add
 * requested hands to it. At the end of the tick, finishTick passes those hands, the held keys and
 * the hand eligibilities through SoaringInput, sends any Soaring intent change, and sends a
 * PunchPacket for the punches that come out. PunchAnimationPacket payloads from the server fill
 * ANIMATIONS, which the renderer reads through animation(). Each tick prunes stale entries, and a
 * disconnect resets all of this state.
 */
package calravel.boxinggloves.client;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

import calravel.boxinggloves.BoxingGloves;
import calravel.boxinggloves.client.assets.GloveVisuals;
import calravel.boxinggloves.client.mixin.MultiPlayerGameModeAccessor;
import calravel.boxinggloves.client.vfx.ImpactStars;
import calravel.boxinggloves.client.vfx.RisingFootSparks;
import calravel.boxinggloves.client.vfx.SoaringFootSparks;
import calravel.boxinggloves.client.vfx.SoaringSpeedLines;
import calravel.boxinggloves.client.vfx.VulcanGhosts;
import calravel.boxinggloves.combat.SoaringCombat;
import calravel.boxinggloves.network.PunchAnimationPacket;
import calravel.boxinggloves.network.PunchPacket;
import calravel.boxinggloves.network.SoaringIntentPacket;

public final class BoxingGlovesClient implements ClientModInitializer {
    /**
     * Holds one slot per hand, index 0 for the main hand and 1 for the off hand. An entry is
     * dropped once its entity is removed, leaves the client level, or has both slots expired.
     */
    private static final Map<LivingEntity, PunchAnimation[]> ANIMATIONS = new HashMap<>();
    /**
     * Holds only the hands requested since the current tick started. finishTick reads it and
     * zeroes it.
     */
    private static int pendingHands;
    /**
     * Holds the jump key state from the last queued punch. Nothing resets it, so a PunchPacket
     * sends whatever value was set last.
     */
    private static boolean pendingJump;
    private static Consumer<PunchAnimationPacket> punchAnimationObserver;
    private static final SoaringInput SOARING_INPUT = new SoaringInput();
    private static final ResourceKey<Enchantment> SOARING = ResourceKey.create(Registries.ENCHANTMENT, BoxingGloves.id("soaring"));
    private static ClientLevel inputWorld;
    private static int sentSoaringHands;
    private static int soaringHeartbeat;
    /**
     * Starts at -1, so the first capture after a reset differs from any real slot and cancels the
     * main-hand hold.
     */
    private static int inputMainSlot = -1;
    private static Item inputMainItem;
    private static Item inputOffItem;

    @Override public void onInitializeClient() {
        GloveVisuals.initialize(); VulcanGhosts.initialize(); RisingFootSparks.initialize(); ImpactStars.initialize();
        SoaringFootSparks.initialize(); SoaringSpeedLines.initialize(); SoaringPoses.initialize();
        SoaringCombat.setClientMaskResolver(SoaringFootSparks::activeHands);
        // Clearing here means finishTick sees only input captured during this same tick.
        ClientTickEvents.START_CLIENT_TICK.register(client -> pendingHands = 0);
        ClientTickEvents.END_CLIENT_TICK.register(BoxingGlovesClient::finishTick);
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> { pendingHands = 0; ANIMATIONS.clear(); punchAnimationObserver = null; resetSoaringInput(); inputWorld = null; });
        ClientPlayNetworking.registerGlobalReceiver(PunchAnimationPacket.TYPE, (payload, context) -> {
            if (punchAnimationObserver != null) punchAnimationObserver.accept(payload);
            Minecraft client = context.client();
            if (client.level != null && client.level.getEntity(payload.entityId()) instanceof LivingEntity entity) {
                // Masks are narrowed in order: rising hands must also be punching hands, and
                // vulcan hands also exclude rising ones. For example, hands 3, rising 1 and vulcan
                // 3 give rising 1 and vulcan 2.
                int hands = payload.hands() & 3;
                int risingHands = payload.risingHands() & hands;
                int vulcanHands = payload.vulcanHands() & hands & ~risingHands;
                // The array is created on first use. A hand missing from this packet keeps the
                // animation it already has.
                PunchAnimation[] current = ANIMATIONS.computeIfAbsent(entity, ignored -> new PunchAnimation[2]);
                for (int index = 0; index < 2; index++) { int bit = 1 << index; if ((hands & bit) != 0) {
                    // Only rising punches may play longer than three ticks
                    int duration = Math.clamp(payload.durationTicks(), 1, 20); if ((risingHands & bit) == 0) duration = Math.min(duration, 3);
                    // startTick comes from the entity's own tickCount, which progress() compares
                    // against. The clamp keeps the duration at least 1, so progress never divides
                    // by zero. For example, 0 becomes 1, a rising 50 becomes 20, and a non-rising
                    // 10 becomes 3.
                    current[index] = new PunchAnimation(bit, entity.tickCount, duration, risingHands & bit, vulcanHands & bit);
                }}
            }
        });
    }

    public static void captureInput(Minecraft client) {
        if (!canPunch(client)) return;
        int selected = client.player.getInventory().getSelectedSlot();
        Item mainItem = client.player.getMainHandItem().getItem();
        Item offItem = client.player.getOffhandItem().getItem();
        // Switching the hotbar slot or the main-hand item resets that hand's Soaring hold and
        // active state. An off-hand item change does the same for the off hand.
        if (selected != inputMainSlot || mainItem != inputMainItem) SOARING_INPUT.cancelHands(1);
        if (offItem != inputOffItem) SOARING_INPUT.cancelHands(2);
        inputMainSlot = selected;
        inputMainItem = mainItem;
        inputOffItem = offItem;
        int hands = 0;
        // The attack key only ever requests the main hand. The off hand arrives through
        // queueOffhandPunch.
        if (capturesMainHand(client) && pressedOrHeld(client.options.keyAttack)) hands |= 1;
        // Using any item blocks the punch, except for a shield raised in the off hand.
        boolean usingOtherItem = client.player.isUsingItem()
                && (client.player.getUsedItemHand() != InteractionHand.OFF_HAND
                || !client.player.getUseItem().is(Items.SHIELD));
        if (hands != 0 && !client.player.isHandsBusy() && !usingOtherItem) {
            pendingHands |= hands; pendingJump = client.options.keyJump.isDown();
        }
    }

    public static void queueOffhandPunch(Minecraft client) {
        // Unlike the main hand, any item use blocks the off hand, including a raised shield.
        if (!canPunch(client) || !capturesOffHand(client) || client.player.isHandsBusy() || client.player.isUsingItem()) return;
        pendingHands |= 2; pendingJump = client.options.keyJump.isDown();
    }

    /**
     * Drains every queued click, so none of them is left for later consumers. It reports true if
     * any click was queued or the key is down right now.
     */
    private static boolean pressedOrHeld(KeyMapping key) { boolean pressed = false; while (key.consumeClick()) pressed = true; return pressed || key.isDown(); }

    private static void finishTick(Minecraft client) {
        int hands = pendingHands; pendingHands = 0;
        // A change of level, including to or from null, resets Soaring hold tracking and the last
        // sent intent.
        if (inputWorld != client.level) { resetSoaringInput(); inputWorld = client.level; }
        // Entries are removed two ticks after both hands end, not at once.
        ANIMATIONS.entrySet().removeIf(entry -> entry.getKey().isRemoved() || entry.getKey().level() != client.level
                || (expired(entry.getValue()[0], entry.getKey().tickCount) && expired(entry.getValue()[1], entry.getKey().tickCount)));
        // With input unavailable, the reducer is cleared and an empty intent is sent, so an active
        // Soaring intent does not stay raised.
        if (!canPunch(client)) { SOARING_INPUT.clear(); sendSoaringIntent(client, 0); return; }
        int punchEligible = 0;
        boolean handsBusy = client.player.isHandsBusy();
        boolean using = client.player.isUsingItem();
        boolean offhandShield = using && client.player.getUsedItemHand() == InteractionHand.OFF_HAND
                && client.player.getUseItem().is(Items.SHIELD);
        if (!handsBusy && capturesMainHand(client) && (!using || offhandShield)) punchEligible |= 1;
        if (!handsBusy && capturesOffHand(client) && !using) punchEligible |= 2;
        // Uses the same hand bits: the attack key holds the main hand and the use key holds the
        // off hand.
        int held = (client.options.keyAttack.isDown() ? 1 : 0) | (client.options.keyUse.isDown() ? 2 : 0);
        int soaringEligible = 0;
        // Only a hand holding a Soaring glove, while fall flying, can become Soaring-eligible.
        if (client.player.isFallFlying() && ClientPlayNetworking.canSend(SoaringIntentPacket.TYPE)) {
            if (hasSoaring(client, client.player.getMainHandItem())) soaringEligible |= 1;
            if (hasSoaring(client, client.player.getOffhandItem())) soaringEligible |= 2;
        }
        // A held press that is Soaring-eligible delays its punch. Released after 3 ticks, it
        // punches on the release tick. Held for 8 ticks, it turns into Soaring and never punches.
        SoaringInput.Result input = SOARING_INPUT.tick(hands, held, soaringEligible, punchEligible);
        sendSoaringIntent(client, input.soaringHands());
        // Punches come from the reducer's output, not from the raw pendingHands.
        hands = input.punches();
        if (hands != 0) {
            ((MultiPlayerGameModeAccessor) client.gameMode).boxinggloves$syncCarriedItem();
            ClientPlayNetworking.send(new PunchPacket(hands, pendingJump));
        }
    }

    private static boolean hasSoaring(Minecraft client, ItemStack stack) {
        // Returns false when the enchantment is missing from the level's registry, or when the
        // stack is not a glove.
        return BoxingGloves.isGlove(stack) && client.level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).get(SOARING)
                .map(enchantment -> EnchantmentHelper.getItemEnchantmentLevel(enchantment, stack) > 0).orElse(false);
    }

    private static void sendSoaringIntent(Minecraft client, int hands) {
        if (client.getConnection() == null || !ClientPlayNetworking.canSend(SoaringIntentPacket.TYPE)) {
            // Without a connection or packet support, the tracking is reset, so the next
            // connection resends from scratch.
            soaringHeartbeat = 0; sentSoaringHands = 0; return;
        }
        // Resend an unchanged active intent every five ticks as a heartbeat
        if (hands == sentSoaringHands && (hands == 0 || ++soaringHeartbeat < 5)) return;
        if (client.gameMode != null) {
            ((MultiPlayerGameModeAccessor) client.gameMode).boxinggloves$syncCarriedItem();
        }
        ClientPlayNetworking.send(new SoaringIntentPacket(hands));
        // Any send restarts the heartbeat count, whether or not the mask changed.
        sentSoaringHands = hands; soaringHeartbeat = 0;
    }

    private static void resetSoaringInput() {
        SOARING_INPUT.clear(); soaringHeartbeat = 0; sentSoaringHands = 0;
        // Clearing the remembered slot and items makes the next captureInput treat both hands as
        // changed.
        inputMainSlot = -1; inputMainItem = null; inputOffItem = null;
    }
    /**
     * Returns the Soaring hands that the reducer activated on the last tick it ran.
     */
    public static int soaringIntentHands() { return SOARING_INPUT.activeHands(); }

    private static boolean canPunch(Minecraft client) {
        // Besides canReplaceActions, it requires no screen or overlay, no pause, a focused window
        // and a grabbed mouse.
        return canReplaceActions(client) && client.gui.screen() == null && client.gui.overlay() == null
                && !client.isPaused()
                && client.isWindowActive() && client.mouseHandler.isMouseGrabbed();
    }
    private static boolean canReplaceActions(Minecraft client) {
        return client.player != null && client.level != null && client.gameMode != null
                && client.getConnection() != null && client.player.isAlive() && !client.player.isSpectator()
                && ClientPlayNetworking.canSend(PunchPacket.TYPE);
    }
    public static boolean capturesMainHand(Minecraft client) { return canReplaceActions(client) && BoxingGloves.isGlove(client.player.getMainHandItem()); }
    public static boolean capturesOffHand(Minecraft client) { return canReplaceActions(client) && BoxingGloves.isGlove(client.player.getOffhandItem()); }

    /**
     * If both hands are playing, it returns hands 3 with the timing of the hand that started
     * later, plus the union of both hands' rising and vulcan bits. For example, main starting at
     * 100 and off at 102 gives start 102 with the off hand's duration.
     */
    public static PunchAnimation animation(LivingEntity entity, float partialTick) {
        PunchAnimation main = animation(entity, InteractionHand.MAIN_HAND, partialTick);
        PunchAnimation off = animation(entity, InteractionHand.OFF_HAND, partialTick);
        if (main == null) return off;
        if (off == null) return main;
        PunchAnimation latest = main.startTick() >= off.startTick() ? main : off;
        return new PunchAnimation(3, latest.startTick(), latest.durationTicks(), main.risingHands() | off.risingHands(), main.vulcanHands() | off.vulcanHands());
    }
    public static PunchAnimation animation(LivingEntity entity, InteractionHand hand, float partialTick) {
        PunchAnimation[] animations = ANIMATIONS.get(entity);
        PunchAnimation animation = animations == null ? null : animations[hand == InteractionHand.MAIN_HAND ? 0 : 1];
        // Returns null once the animation's progress reaches 1, even though the entry stays in the
        // map a little longer.
        return animation != null && animation.progress(entity, partialTick) < 1.0F ? animation : null;
    }
    /**
     * A null slot counts as expired. With start 100 and duration 3, the slot expires once the tick
     * passes 105, so at tick 106.
     */
    private static boolean expired(PunchAnimation animation, int tick) { return animation == null || tick > animation.startTick() + animation.durationTicks() + 2; }
    /**
     * Holds a single observer. A new call replaces the old one, and a disconnect clears it.
     */
    public static void observePunchAnimations(Consumer<PunchAnimationPacket> observer) {
        punchAnimationObserver = observer;
    }

    public record PunchAnimation(int hands, int startTick, int durationTicks, int risingHands, int vulcanHands) {
        public float progress(LivingEntity entity, float partialTick) {
            // For example, start 100, duration 3, tickCount 101 and partialTick 0.5 give 1.5 / 3 =
            // 0.5.
            return Math.clamp((entity.tickCount + partialTick - startTick) / durationTicks, 0.0F, 1.0F);
        }
    }
}
