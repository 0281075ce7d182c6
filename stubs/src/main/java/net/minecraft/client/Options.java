// Stand-in for Minecraft: the client's key bindings and camera setting.
package net.minecraft.client;

/**
 * Only three key bindings here; the game's options hold many more.
 */
public class Options {
    public final KeyMapping keyAttack = new KeyMapping("key.attack");
    public final KeyMapping keyUse = new KeyMapping("key.use");
    public final KeyMapping keyJump = new KeyMapping("key.jump");
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public CameraType getCameraType() {
        return cameraType;
    }

    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
    }
}
