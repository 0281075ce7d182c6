// Stand-in for Minecraft: a posable model part: its boxes, children and rotation.
package net.minecraft.client.model.geom;

import java.util.List;
import java.util.Map;

public class ModelPart {
    public float x, y, z;
    public float xRot, yRot, zRot;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new java.util.NoSuchElementException("No child " + name);
        return child;
    }

    public List<Cube> cubes() {
        return cubes;
    }

    public void loadPose(PartPose pose) {
        x = pose.x();
        y = pose.y();
        z = pose.z();
        xRot = pose.xRot();
        yRot = pose.yRot();
        zRot = pose.zRot();
    }

    /** A box in model pixels with its texture offset. */
    public record Cube(int u, int v, float minX, float minY, float minZ, float width, float height, float depth) {
    }
}
