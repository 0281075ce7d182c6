// Stand-in for Minecraft: one instance of damage: its type and who caused it.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(Holder<DamageType> type) {
        this(type, null, null);
    }

    public boolean is(ResourceKey<DamageType> key) {
        return type.is(key);
    }

    public Entity getEntity() {
        return causingEntity;
    }

    public ItemStack getWeaponItem() {
        // Only a living direct entity gives its main-hand item here; Minecraft asks any direct
        // entity, so a projectile can report its weapon.
        return directEntity instanceof LivingEntity living ? living.getMainHandItem() : null;
    }

    public Component getLocalizedDeathMessage(LivingEntity victim) {
        String key = "death.attack." + type.value().msgId();
        return causingEntity == null ? Component.translatable(key, victim.getDisplayName())
                : Component.translatable(key + ".player", victim.getDisplayName(), causingEntity.getDisplayName());
    }
}
