/*
 * Drives each client visual effect from its server packet: Vulcan ghosts, impact stars, rising
 * sparks, soaring foot sparks with the arm blend, and first-person speed lines. Each test sends a
 * packet and runs client ticks so it is handled and aged. It then reads renderFrame's submissions
 * or the effect classes' own counters.
 */
package calravel.boxinggloves.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import calravel.boxinggloves.client.vfx.ImpactStars;
import calravel.boxinggloves.client.vfx.SoaringFootSparks;
import calravel.boxinggloves.client.vfx.SoaringSpeedLines;
import calravel.boxinggloves.client.vfx.VulcanGhosts;
import calravel.boxinggloves.network.ImpactVisualPacket;
import calravel.boxinggloves.network.RisingVisualPacket;
import calravel.boxinggloves.network.SoaringVisualPacket;
import calravel.boxinggloves.network.VulcanVisualPacket;

class EffectsTest extends ClientTest {
    @Test
    void vulcanPacketDrawsFlamingGhostsThatFadeWithDistanceAndAgeThenExpire() {
        // This packet yields two ghost models. Each uses the Vulcan ghost render type and is white
        // at alpha 33, and its pose translation z sits at the packet's second position, z 5,
        // within 0.2.
        send(new VulcanVisualPacket(1, new Vec3(0, 1.6, 3), new Vec3(0, 1.6, 5), false, 3, 0.0F, 0.5F, true));
        client.runTick();
        SubmitNodeCollector submits = client.renderFrame(0.5F).submits();
        assertEquals(2, submits.models.size());
        for (SubmitNodeCollector.SubmittedModel model : submits.models) {
            assertEquals("boxinggloves_vulcan_ghost", model.renderType().name());
            assertEquals(33 << 24 | 0xFFFFFF, model.color());
            assertEquals(5.0F, model.pose().m32(), 0.2F);
        }
        assertEquals(2, submits.particleGroups.getFirst().quads.size());
        client.runTick();
        // One tick later alpha falls from 33 to 17, a drop of 16; on the next tick no models are
        // left.
        assertEquals(17 << 24 | 0xFFFFFF, client.renderFrame(0.5F).submits().models.getFirst().color());
        client.runTick();
        assertEquals(List.of(), client.renderFrame(0.0F).submits().models);
        send(new VulcanVisualPacket(2, Vec3.ZERO, Vec3.ZERO, true, 1, 0.0F, 0.0F, false));
        client.runTick();
        // Starting another singleplayer world clears a ghost added just before, so the count
        // returns to zero.
        client.startSingleplayer("Other");
        assertEquals(0, VulcanGhosts.activeGhostCount());
    }

    @Test
    void aTerminalGhostLastsTwoTicksAndAnEmptyHandMaskRemovesAGhost() {
        send(new VulcanVisualPacket(1, Vec3.ZERO, new Vec3(0, 0, 4), true, 1, 0.0F, 0.0F, false));
        client.runTick();
        send(new VulcanVisualPacket(2, Vec3.ZERO, new Vec3(0, 0, 4), false, 3, 0.0F, 0.0F, false));
        client.runTick();
        assertEquals(2, VulcanGhosts.activeGhostCount());
        // After this zero-mask packet for id 2 and one more tick, no ghosts remain active.
        send(new VulcanVisualPacket(2, Vec3.ZERO, Vec3.ZERO, false, 0, 0.0F, 0.0F, false));
        client.runTick();
        assertEquals(0, VulcanGhosts.activeGhostCount());
    }

    @Test
    void impactPacketDrawsACameraFacingStarForFourTicks() {
        send(new ImpactVisualPacket(new Vec3(0, 1.6, 2), 7));
        client.runTick();
        SubmitNodeCollector.SubmittedGeometry star = client.renderFrame(0.0F).submits().geometry.getFirst();
        assertEquals("boxinggloves_impact_star", star.renderType().name());
        // Four vertices share one z within 1e-5, so the star is a flat quad facing the camera,
        // which looks along +z from the origin. Each vertex is white at alpha 90.
        assertEquals(4, star.vertices().size());
        for (var vertex : star.vertices()) {
            assertEquals(star.vertices().getFirst().position.z, vertex.position.z, 1.0E-5);
            assertEquals(90 << 24 | 0xFFFFFF, vertex.color);
        }
        ticks(2);
        // The star is still drawn after three ticks and gone after the fourth.
        assertEquals(1, client.renderFrame(0.0F).submits().geometry.size());
        client.runTick();
        assertEquals(List.of(), client.renderFrame(0.0F).submits().geometry);
    }

    @Test
    void starsFromOneSeedLookAlikeAndAtMost128AreKept() {
        for (int star = 0; star < 130; star++) send(new ImpactVisualPacket(new Vec3(0, 1.6, 2), 7));
        client.runTick();
        // Of 130 stars sent in one tick, only 128 are kept. All of them share seed 7, so their
        // third vertices land on one position.
        assertEquals(128, ImpactStars.activeStarCount());
        assertEquals(1, client.renderFrame(0.0F).submits().geometry.stream().map(star -> star.vertices().get(2).position).distinct().count());
    }

    @Test
    void risingPacketSparksAtTheFeetForItsDurationOrUntilItFalls() {
        send(new RisingVisualPacket(player.getId(), 3));
        ticks(5);
        // The 3-tick effect leaves 24 electric sparks, each within 0.4 of the player's feet
        // position.
        assertEquals(24, client.level.particles.size());
        for (ClientLevel.AddedParticle particle : client.level.particles) {
            assertEquals(ParticleTypes.ELECTRIC_SPARK, particle.type());
            assertTrue(particle.position().distanceTo(client.player.position()) < 0.4);
        }
        Zombie zombie = spawn(EntityTypes.ZOMBIE, 0, 10, 2);
        send(new RisingVisualPacket(zombie.getId(), 12));
        ticks(5);
        // The zombie spawns at y 10 and so is falling. Despite a 12-tick duration, it adds only 16
        // sparks over five ticks.
        assertEquals(24 + 16, client.level.particles.size());
    }

    @Test
    void soaringPacketSparksAtTheFeetHiddenInFirstPersonAndBlendsTheArmsOverFourTicks() {
        soar(player);
        client.runTick();
        List<GloveAnimations.SoaringPoseSample> samples = new ArrayList<>();
        GloveAnimations.observeSoaringPoses(samples::add);
        send(new SoaringVisualPacket(player.getId(), 1));
        client.runTick();
        // Six foot sparks exist, yet the first-person frame submits no particle groups, so the
        // sparks stay hidden in first person.
        assertEquals(6, SoaringFootSparks.activeSparkCount());
        for (SoaringFootSparks.SparkState spark : SoaringFootSparks.sparkStates()) {
            assertTrue(spark.position().distanceTo(client.player.position()) < 0.4);
        }
        assertEquals(List.of(), client.renderFrame(0.0F).submits().particleGroups);
        client.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        client.runTick();
        SubmitNodeCollector submits = client.renderFrame(0.0F).submits();
        // In third person the next frame shows 12 quads, and the arm blend reads 0.5 two ticks
        // after the packet. Two more ticks reach 1.0, so the blend climbs 0.25 per tick over four
        // ticks, and the right arm ends at xRot -3.02.
        assertEquals(12, submits.particleGroups.getFirst().quads.size());
        assertEquals(0.5F, samples.getLast().blend(), 1.0E-6);
        ticks(2);
        HumanoidModel<?> model = (HumanoidModel<?>) client.renderFrame(0.0F).submits().models.getFirst().model();
        assertEquals(1.0F, samples.getLast().blend());
        assertEquals(-3.02F, model.rightArm.xRot, 1.0E-6);
    }

    @Test
    void soaringInFirstPersonDrawsSpeedLinesThatMoveWithSpeed() throws Exception {
        soar(player);
        player.setDeltaMovement(0, 0, 1.5);
        send(new SoaringVisualPacket(player.getId(), 1));
        ticks(2);
        Minecraft.Frame frame = client.renderFrame(0.5F);
        assertEquals(20, SoaringSpeedLines.visibleStreakCount());
        assertTrue(frame.hud().paintedPixels() > 0);
        frame.hud().savePng(Path.of("target/soaring-speed-lines.png"));
        SoaringSpeedLines.AnimationSample sample = SoaringSpeedLines.animationSample();
        // Each tick the streak phase advances by the client player's current speed, the length of
        // its movement vector.
        assertEquals(client.player.getDeltaMovement().length(), sample.phase() - sample.previousPhase(), 1.0E-9);
        assertTrue(sample.speed() > 1.0);
        send(new SoaringVisualPacket(player.getId(), 3));
        client.runTick();
        client.renderFrame(0.5F);
        // Raising the packet's second value from 1 to 3 doubles the visible streaks from 20 to 40.
        assertEquals(40, SoaringSpeedLines.visibleStreakCount());
        client.gui.setScreen(new Screen());
        // The speed lines paint nothing while a screen is open, in third person, or with the HUD
        // hidden. Each case is checked alone by restoring the other two.
        assertEquals(0, client.renderFrame(0.5F).hud().paintedPixels());
        client.gui.setScreen(null);
        client.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        assertEquals(0, client.renderFrame(0.5F).hud().paintedPixels());
        client.options.setCameraType(CameraType.FIRST_PERSON);
        client.gui.hud.setHidden(true);
        assertEquals(0, client.renderFrame(0.5F).hud().paintedPixels());
    }
}
