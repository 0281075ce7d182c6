/*
 * Draws a ring of white pixel-art speed streaks on the HUD, just before the crosshair, while the
 * first-person local player has a nonzero hand mask from SoaringFootSparks.activeHands. Client
 * hooks keep the shared static state: ensureWorld wipes it whenever the level or player changes,
 * and advance adds the player's velocity length to a phase accumulator on each unpaused level
 * tick, so streaks only move while the player moves. render interpolates that phase and derives
 * every streak from hashed slot and cycle numbers rather than stored particles. It caches the
 * results so the public query methods can report what the last frame drew.
 */
package calravel.boxinggloves.client.vfx;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;

import calravel.boxinggloves.BoxingGloves;

public final class SoaringSpeedLines {
    /**
     * Number of streak slots around the full circle; a hand mask of 3 uses all 40, and any other
     * nonzero mask uses only the 20 even slots.
     */
    private static final int DUAL_STREAKS = 40;

    private static List<StreakState> lastStreaks = List.of();
    private static int lastHands;
    private static long renderedFrames;
    private static ClientLevel world;
    private static LocalPlayer player;
    private static long animationTicks;
    /**
     * previousPhase and phase bracket the last tick so render can interpolate between them; phase
     * grows by speed each tick and never shrinks until a reset.
     */
    private static double previousPhase;
    private static double phase;
    private static double speed;
    private static AnimationSample lastAnimationSample = new AnimationSample(0, 0.0, 0.0, 0.0, 0.0);

    private SoaringSpeedLines() {
    }

    public static void initialize() {
        HudElementRegistry.attachElementBefore(VanillaHudElements.CROSSHAIR, BoxingGloves.id("soaring_speed_lines"), SoaringSpeedLines::render);
        ClientTickEvents.START_CLIENT_TICK.register(client -> ensureWorld(client.level));
        ClientTickEvents.END_LEVEL_TICK.register(ignored -> advance(Minecraft.getInstance()));
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> ensureWorld(null));
    }

    private static void ensureWorld(ClientLevel level) {
        // The player is only tracked while a level exists, so a disconnect, which passes a null
        // level, also drops the player reference.
        LocalPlayer localPlayer = level == null ? null : Minecraft.getInstance().player;
        // Runs every tick and frame but resets only when the level or player actually changes, so
        // the animation keeps its phase across ordinary calls.
        if (world == level && player == localPlayer) return;
        world = level;
        player = localPlayer;
        lastStreaks = List.of();
        lastHands = 0;
        animationTicks = 0;
        speed = 0.0;
        phase = 0.0;
        previousPhase = 0.0;
        lastAnimationSample = new AnimationSample(0, 0.0, 0.0, 0.0, 0.0);
    }

    private static void advance(Minecraft client) {
        ensureWorld(client.level);
        // Paused ticks leave phase, previousPhase and the tick count untouched, so the streaks
        // freeze in place.
        if (world == null || client.isPaused()) return;
        animationTicks++;
        previousPhase = phase;
        // Speed falls back to zero unless every check below passes, so for a dead, spectating or
        // handless player previousPhase catches up to phase and the streaks stop moving.
        speed = 0;
        if (player != null && player.level() == world && player.isAlive() && !player.isSpectator()
                && (SoaringFootSparks.activeHands(player) != 0)) {
            double velocity = player.getDeltaMovement().length();
            // A non-finite velocity would poison phase until the next reset, so it is ignored for
            // that tick.
            if (Double.isFinite(velocity)) {
                speed = velocity;
            }
        }
        phase += speed;
    }

    private static int currentHands() {
        Minecraft client = Minecraft.getInstance();
        // Any of these hides the effect: no level or player, a dead or spectating player, a camera
        // on another entity, a non-first-person view, a hidden HUD, or an open screen or overlay.
        if (client.level == null || client.player == null || !client.player.isAlive()
                || client.player.level() != client.level
                || client.player.isSpectator() || client.getCameraEntity() != client.player
                || !client.options.getCameraType().isFirstPerson() || client.gui.hud.isHidden()
                || client.gui.screen() != null || client.gui.overlay() != null) {
            return 0;
        }
        return SoaringFootSparks.activeHands(client.player);
    }

    private static void render(GuiGraphicsExtractor graphics, DeltaTracker delta) {
        ensureWorld(Minecraft.getInstance().level);
        int hands = currentHands();
        // Recorded so streakStates can tell whether the cached streaks still match the current
        // hand mask.
        lastHands = hands;
        if (hands == 0) {
            lastStreaks = List.of();
            return;
        }
        // Example: previousPhase 10, phase 10.4 and partial tick 0.5 give time 10.2.
        double time = previousPhase + (phase - previousPhase) * delta.getGameTimeDeltaPartialTick(false);
        lastAnimationSample = new AnimationSample(animationTicks, previousPhase, phase, speed, time);
        int width = graphics.guiWidth();
        int height = graphics.guiHeight();
        // Size of one art pixel in GUI units, about 1/220 of the shorter side and never below 1; a
        // 880x440 GUI gives 2.
        int pixel = Math.max(1, Math.min(width, height) / 220);
        int stride = hands == 3 ? 1 : 2;
        List<StreakState> streaks = new ArrayList<>(DUAL_STREAKS / stride);
        // Outer ends can reach 1.035 of the half-extent, past the screen edge, so the fills are
        // clipped to the GUI area.
        graphics.enableScissor(0, 0, width, height);
        for (int slot = 0; slot < DUAL_STREAKS; slot += stride) {
            // Each slot has a fixed lifetime of 8 to 14 phase units and a fixed start offset, so
            // neighbouring streaks are out of step.
            double lifetime = 8.0 + 6.0 * random(slot * 31 + 7);
            // age counts lifetimes elapsed; its whole part numbers the cycle and its fraction is
            // progress through that cycle. Example: lifetime 10, offset 0.3 and time 27 give age
            // 3.0, cycle 3, particlePhase 0.0.
            double age = (time + random(slot * 17 + 29) * lifetime) / lifetime;
            long cycle = (long) Math.floor(age);
            double particlePhase = age - cycle;
            // Mixing the cycle into the seed re-rolls angle jitter, length and thickness each time
            // a slot's streak restarts.
            long seed = slot * 2654435769L + cycle * 1663821211L;
            // Each slot owns a 1/40 wedge of the circle; the jitter moves the angle up to 0.35 of
            // a wedge either side of the wedge centre.
            double angle = (slot + 0.5 + (random(seed) - 0.5) * 0.7) * 2.0 * Math.PI / DUAL_STREAKS;
            double dx = Math.cos(angle);
            double dy = Math.sin(angle);
            // Stretches the unit direction until its larger component is 1, so radius 1 lies on
            // the edge of the [-1,1] square and both ends scale with the screen's shape.
            double edge = 1.0 / Math.max(Math.abs(dx), Math.abs(dy));
            // The inner end creeps outward from 0.6 to 0.85 over a cycle, and the outer end sits
            // 0.16 to 0.26 beyond it, capped at 1.035.
            double inner = 0.6 + 0.25 * particlePhase;
            double outer = Math.min(1.035, inner + 0.16 + 0.10 * random(seed + 1));
            // Opacity rises from 65/255 at the start of a cycle to 240/255 at its middle and falls
            // back, so restarts don't pop.
            float alpha = (float) ((65.0 + 175.0 * Math.sin(Math.PI * particlePhase)) / 255.0);
            // About a quarter of streaks are two art pixels thick past their narrow tip.
            int thickness = random(seed + 2) < 0.24 ? 2 : 1;
            StreakState streak = new StreakState(slot, cycle, dx * edge * inner, dy * edge * inner, dx * edge * outer, dy * edge * outer, alpha, thickness);
            streaks.add(streak);
            drawPixelLine(graphics, streak, width, height, pixel);
        }
        graphics.disableScissor();
        // Immutable copy so callers of streakStates cannot change the cached list.
        lastStreaks = List.copyOf(streaks);
        renderedFrames++;
    }

    private static void drawPixelLine(GuiGraphicsExtractor graphics, StreakState line, int width, int height, int pixel) {
        // Maps [-1,1] coordinates to cells of the pixel grid; for example inner x 0.5 on a
        // 440-wide GUI with pixel 2 lands in cell round(1.5 * 440 / 4) = 165, drawn at GUI x 330.
        int x0 = (int) Math.round((line.innerX() + 1.0) * width / (2 * pixel));
        int y0 = (int) Math.round((line.innerY() + 1.0) * height / (2 * pixel));
        int x1 = (int) Math.round((line.outerX() + 1.0) * width / (2 * pixel));
        int y1 = (int) Math.round((line.outerY() + 1.0) * height / (2 * pixel));
        int dx = Math.abs(x1 - x0);
        int dy = Math.abs(y1 - y0);
        int sx = x0 < x1 ? 1 : -1;
        int sy = y0 < y1 ? 1 : -1;
        // Integer Bresenham walk from the inner cell to the outer cell, one fill per cell, ending
        // after the outer cell is drawn.
        int error = dx - dy;
        // Clamped to 1 so a streak whose ends land in the same cell does not divide by zero.
        int length = Math.max(1, Math.max(dx, dy));
        for (int step = 0; ; step++) {
            float progress = (float) step / length;
            // The first 20% of the walk stays one pixel thick, and opacity ramps from 22% to full
            // by about 30% of the way, so each streak tapers toward the centre.
            int thickness = progress < 0.20F ? 1 : line.thickness();
            int alpha = Math.round(255.0F * line.alpha() * Math.min(1.0F, 0.22F + progress * 2.6F));
            int x = x0 * pixel;
            int y = y0 * pixel;
            graphics.fill(x, y, x + pixel * thickness, y + pixel * thickness, (alpha << 24) | 0xFFFFFF);
            if (x0 == x1 && y0 == y1) return;
            int twice = error * 2;
            if (twice > -dy) {
                error -= dy;
                x0 += sx;
            }
            if (twice < dx) {
                error += dx;
                y0 += sy;
            }
        }
    }

    /**
     * Stateless hash that mixes the seed's bits and scales the top 53 of them into a double in
     * [0,1), so the same slot and cycle always yield the same streak.
     */
    private static double random(long seed) {
        seed = (seed ^ (seed >>> 30)) * 0xbf58476d1ce4e5b9L;
        seed = (seed ^ (seed >>> 27)) * 0x94d049bb133111ebL;
        seed ^= seed >>> 31;
        return (seed >>> 11) * (1.0 / (1L << 53));
    }

    public static int visibleHands() {
        return currentHands();
    }

    public static int visibleStreakCount() {
        return streakStates().size();
    }

    /**
     * Counts only frames that actually drew streaks, since render returns early when the mask is
     * 0.
     */
    public static long renderedFrameCount() {
        return renderedFrames;
    }

    public static AnimationSample animationSample() {
        return lastAnimationSample;
    }

    /**
     * Returns the cached list only if the current hand mask is nonzero, equals the mask recorded
     * at the last render, and the level is the one the cache belongs to; otherwise it returns an
     * empty list.
     */
    public static List<StreakState> streakStates() {
        int hands = currentHands();
        return hands != 0 && hands == lastHands && world == Minecraft.getInstance().level ? lastStreaks : List.of();
    }

    public record AnimationSample(long tick, double previousPhase, double phase, double speed, double renderedPhase) {
    }

    public record StreakState(
            int slot, long cycle, double innerX, double innerY, double outerX, double outerY, float alpha, int thickness) {
    }
}
