// Stand-in for Minecraft: the vanilla effects the mod checks.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public final class MobEffects {
    public static final Holder<MobEffect> LEVITATION = Holder.direct(new MobEffect("levitation"));
    public static final Holder<MobEffect> JUMP_BOOST = Holder.direct(new MobEffect("jump_boost"));

    private MobEffects() {
    }
}
