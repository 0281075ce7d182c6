// Stand-in for Minecraft (with Fabric's render state data): what a frame draws of the level.
package net.minecraft.client.renderer.state.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.FabricRenderState;
import net.fabricmc.fabric.api.client.rendering.v1.RenderStateDataKey;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

public class LevelRenderState implements FabricRenderState {
    public final CameraRenderState cameraRenderState = new CameraRenderState();
    public final List<HumanoidRenderState> entityRenderStates = new ArrayList<>();
    public final QuadParticleRenderState particles = new QuadParticleRenderState();
    private final Map<RenderStateDataKey<?>, Object> data = new HashMap<>();

    @Override
    public <T> void setData(RenderStateDataKey<T> key, T value) {
        data.put(key, value);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getData(RenderStateDataKey<T> key) {
        return (T) data.get(key);
    }
}
