/*
 * Checks how punch and soaring packets pose the arms: the third-person arms of a punching zombie,
 * and the player's first-person held glove during a rising punch while soaring.
 */
package calravel.boxinggloves.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.monster.zombie.Zombie;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

import calravel.boxinggloves.network.PunchAnimationPacket;
import calravel.boxinggloves.network.SoaringVisualPacket;

class PosesTest extends ClientTest {
    @Test
    void punchPacketsPoseBothArmsStraightAndARisingHandAsAnUppercut() {
        Zombie zombie = spawn(EntityTypes.ZOMBIE, 0, 0, 3);
        send(new PunchAnimationPacket(zombie.getId(), 3, 3, 0, 0));
        client.runTick();
        HumanoidModel<?> model = (HumanoidModel<?>) client.renderFrame(0.5F).submits().models.getFirst().model();
        // A straight punch points both arms forward, at xRot -π/2.
        assertEquals(-Math.PI / 2, model.rightArm.xRot, 1.0E-5);
        assertEquals(-Math.PI / 2, model.leftArm.xRot, 1.0E-5);
        send(new PunchAnimationPacket(zombie.getId(), 1, 6, 1, 0));
        ticks(3);
        client.renderFrame(0.0F);
        // The model object is the one kept from the first frame, so this relies on the new render
        // re-posing that same object. The uppercut arm reaches xRot -2.8 and zRot 0.15, while the
        // other arm stays at 0.
        assertEquals(-2.8F, model.rightArm.xRot, 1.0E-5);
        assertEquals(0.15F, model.rightArm.zRot, 1.0E-5);
        assertEquals(0.0F, model.leftArm.xRot);
    }

    @Test
    void firstPersonRisingPunchLiftsTheGloveAndSoaringRaisesTheOtherHand() {
        soar(player);
        client.runTick();
        Matrix4f rest = client.renderFrame(0.0F).submits().items.getFirst().pose();
        List<GloveAnimations.SoaringPoseSample> samples = new ArrayList<>();
        GloveAnimations.observeSoaringPoses(samples::add);
        send(new PunchAnimationPacket(player.getId(), 1, 6, 1, 0));
        send(new SoaringVisualPacket(player.getId(), 2));
        ticks(3);
        Matrix4f lifted = client.renderFrame(0.0F).submits().items.getFirst().pose();
        // Against the rest pose, the rising punch moves the held glove up by 0.6 and by -0.12
        // along x.
        assertEquals(rest.m31() + 0.6F, lifted.m31(), 1.0E-5);
        assertEquals(rest.m30() - 0.12F, lifted.m30(), 1.0E-5);
        ticks(1);
        samples.clear();
        client.renderFrame(0.0F);
        // Four ticks after the soaring packet, the frame records exactly one sample, with blend
        // 1.0.
        assertEquals(List.of(new GloveAnimations.SoaringPoseSample(true, true, 1.0F, 0.22F, 0.22F, -0.36F)), samples);
    }
}
