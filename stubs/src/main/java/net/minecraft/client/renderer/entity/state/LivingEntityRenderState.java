// Stand-in for Minecraft: what a frame draws of a living entity.
package net.minecraft.client.renderer.entity.state;

public class LivingEntityRenderState {
    public int entityId;
    public float xRot;
    public float yRot;
}
