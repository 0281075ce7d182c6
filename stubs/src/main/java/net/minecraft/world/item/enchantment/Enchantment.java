// Stand-in for Minecraft: an enchantment: what it fits, the slots it works in, its levels, and the vanilla effects the mod relies on.
package net.minecraft.world.item.enchantment;

import com.google.gson.JsonObject;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record Enchantment(Identifier id, Component description, TagKey<Item> supportedItems, int maxLevel, int weight,
                          EquipmentSlotGroup slots) {
    public static Enchantment fromJson(Identifier id, JsonObject json) {
        String items = json.get("supported_items").getAsString();
        // Only the first slot group is read here, while in Minecraft an enchantment may list
        // several groups and works in a slot that fits any of them.
        return new Enchantment(id, Component.translatable(json.getAsJsonObject("description").get("translate").getAsString()),
                TagKey.create(Registries.ITEM, Identifier.parse(items.substring(1))), json.get("max_level").getAsInt(),
                json.get("weight").getAsInt(),
                EquipmentSlotGroup.valueOf(json.getAsJsonArray("slots").get(0).getAsString().toUpperCase()));
    }

    public static void registerVanilla(Registry<Enchantment> registry) {
        vanilla(registry, "sharpness", "sharp_weapon", 5, 10);
        vanilla(registry, "sweeping_edge", "sweeping", 3, 2);
        vanilla(registry, "smite", "weapon", 5, 5);
        vanilla(registry, "bane_of_arthropods", "weapon", 5, 5);
        vanilla(registry, "fire_aspect", "fire_aspect", 2, 2);
        vanilla(registry, "knockback", "melee_weapon", 2, 5);
        vanilla(registry, "looting", "melee_weapon", 3, 2);
        vanilla(registry, "unbreaking", "durability", 3, 5);
        vanilla(registry, "mending", "durability", 1, 2);
        vanilla(registry, "vanishing_curse", "vanishing", 1, 1);
        vanilla(registry, "efficiency", "mining", 5, 10);
    }

    private static void vanilla(Registry<Enchantment> registry, String name, String tag, int maxLevel, int weight) {
        Identifier id = Identifier.withDefaultNamespace(name);
        Registry.register(registry, id, new Enchantment(id, Component.translatable("enchantment.minecraft." + name),
                TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace("enchantable/" + tag)), maxLevel, weight,
                tag.equals("durability") || tag.equals("vanishing") ? EquipmentSlotGroup.ANY : EquipmentSlotGroup.MAINHAND));
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public boolean matchingSlot(EquipmentSlot slot) {
        return slots.test(slot);
    }

    public boolean isSupportedItem(ItemStack stack) {
        return stack.is(supportedItems);
    }

    private boolean isVanilla(String name) {
        return id.equals(Identifier.withDefaultNamespace(name));
    }

    public float modifyDamage(int level, Entity victim, float damage) {
        if (isVanilla("sharpness")) return damage + 0.5F * level + 0.5F;
        // Only Zombie and WitherBoss instances get the smite bonus in this stub, unlike Minecraft,
        // where every mob in the sensitive_to_smite tag, skeletons among them, takes it.
        if (isVanilla("smite") && (victim instanceof Zombie || victim instanceof WitherBoss)) return damage + 2.5F * level;
        // Bane of arthropods gets no bonus in this stub, though in Minecraft it adds 2.5 damage
        // per level against arthropods.
        return damage;
    }

    public float modifyKnockback(int level, float knockback) {
        return isVanilla("knockback") ? knockback + level : knockback;
    }

    public float modifyEquipmentDropChance(EnchantmentTarget target, int level, float chance) {
        return target == EnchantmentTarget.ATTACKER && isVanilla("looting") ? chance + 0.01F * level : chance;
    }

    public void doPostAttack(ServerLevel level, int enchantLevel, EnchantedItemInUse item, EnchantmentTarget target,
                             Entity victim, DamageSource source) {
        if (target == EnchantmentTarget.ATTACKER && isVanilla("fire_aspect")) victim.igniteForSeconds(4.0F * enchantLevel);
    }
}
