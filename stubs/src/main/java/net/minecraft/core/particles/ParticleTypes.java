// Stand-in for Minecraft: the vanilla particles the mod sends.
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

public final class ParticleTypes {
    public static final ParticleOptions CRIT = of("crit");
    public static final ParticleOptions ENCHANTED_HIT = of("enchanted_hit");
    public static final ParticleOptions GUST = of("gust");
    public static final ParticleOptions ELECTRIC_SPARK = of("electric_spark");

    private ParticleTypes() {
    }

    private static ParticleOptions of(String path) {
        return new ParticleOptions(Identifier.withDefaultNamespace(path));
    }
}
