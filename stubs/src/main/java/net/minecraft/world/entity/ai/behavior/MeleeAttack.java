// Stand-in for Minecraft: the brain's melee attack behaviour's check.
package net.minecraft.world.entity.ai.behavior;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Items;

public final class MeleeAttack {
    private MeleeAttack() {
    }

    /** True when the main hand holds a ranged weapon, so melee stands aside. */
    public static boolean isHoldingUsableNonMeleeWeapon(Mob mob) {
        return mob.getMainHandItem().is(Items.CROSSBOW);
    }
}
