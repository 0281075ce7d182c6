// Stand-in for Fabric Loader: the client entrypoint interface ("client" in fabric.mod.json).
package net.fabricmc.api;

/**
 * A mod's client entrypoint. The stand-in loader calls it once, after every common entrypoint.
 */
@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
