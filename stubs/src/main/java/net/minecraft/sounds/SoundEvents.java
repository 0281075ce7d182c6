// Stand-in for Minecraft: the vanilla sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

/**
 * Holds only these three, unregistered; Minecraft registers its sounds.
 */
public final class SoundEvents {
    public static final SoundEvent PLAYER_ATTACK_STRONG = sound("entity.player.attack.strong");
    public static final SoundEvent PLAYER_ATTACK_SWEEP = sound("entity.player.attack.sweep");
    public static final SoundEvent PLAYER_ATTACK_KNOCKBACK = sound("entity.player.attack.knockback");

    private SoundEvents() {
    }

    private static SoundEvent sound(String path) {
        return new SoundEvent(Identifier.withDefaultNamespace(path));
    }
}
