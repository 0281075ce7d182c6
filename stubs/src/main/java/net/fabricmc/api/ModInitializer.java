// Stand-in for Fabric Loader: the common entrypoint interface ("main" in fabric.mod.json).
package net.fabricmc.api;

/**
 * A mod's common entrypoint. The stand-in loader calls it once, before any client entrypoint.
 */
@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
