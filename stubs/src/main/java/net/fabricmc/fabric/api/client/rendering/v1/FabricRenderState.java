// Stand-in for Fabric API: render states that carry extra data.
package net.fabricmc.fabric.api.client.rendering.v1;

public interface FabricRenderState {
    <T> void setData(RenderStateDataKey<T> key, T value);

    <T> T getData(RenderStateDataKey<T> key);
}
