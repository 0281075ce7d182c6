// Stand-in for Minecraft: dynamic ops that can also look registries up.
package net.minecraft.resources;

import com.mojang.serialization.DynamicOps;

import java.util.Optional;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.Registry;

/**
 * Keeps the lookup but, unlike Minecraft's RegistryOps, has no getter or owner method that reaches
 * registries through it.
 */
public final class RegistryOps<T> implements DynamicOps<T> {
    private final DynamicOps<T> delegate;
    private final RegistryInfoLookup lookup;

    private RegistryOps(DynamicOps<T> delegate, RegistryInfoLookup lookup) {
        this.delegate = delegate;
        this.lookup = lookup;
    }

    public static <T> RegistryOps<T> create(DynamicOps<T> delegate, RegistryInfoLookup lookup) {
        return new RegistryOps<>(delegate, lookup);
    }

    public DynamicOps<T> delegate() {
        return delegate;
    }

    public interface RegistryInfoLookup {
        <T> Optional<HolderGetter<T>> lookup(ResourceKey<? extends Registry<? extends T>> key);
    }
}
