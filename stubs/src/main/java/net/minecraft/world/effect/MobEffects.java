// Stand-in for Minecraft: the vanilla effects the mod checks.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public final class MobEffects {
    public static final Holder<MobEffect> LEVITATION = Holder.direct(new MobEffect("levitation"));

    private MobEffects() {
    }
}
