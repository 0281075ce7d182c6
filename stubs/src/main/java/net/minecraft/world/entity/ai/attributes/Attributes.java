// Stand-in for Minecraft: the vanilla attributes the mod and the stand-in host use.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public final class Attributes {
    public static final Holder<Attribute> ATTACK_DAMAGE = of("attack_damage", 2.0);
    public static final Holder<Attribute> ATTACK_SPEED = of("attack_speed", 4.0);
    public static final Holder<Attribute> MAX_HEALTH = of("max_health", 20.0);
    public static final Holder<Attribute> MOVEMENT_SPEED = of("movement_speed", 0.7);
    public static final Holder<Attribute> ENTITY_INTERACTION_RANGE = of("entity_interaction_range", 3.0);
    public static final Holder<Attribute> KNOCKBACK_RESISTANCE = of("knockback_resistance", 0.0);

    private Attributes() {
    }

    private static Holder<Attribute> of(String name, double defaultValue) {
        // These holders are direct and unregistered, with no min or max, unlike Minecraft's
        // registered ranged attributes.
        return Holder.direct(new Attribute(name, defaultValue));
    }
}
