// Stand-in for Minecraft: the vanilla items the mod and the stand-in host use.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.component.ItemAttributeModifiers;

/**
 * Registers each item as a plain Item with default properties, adding only durability and, for
 * swords, an attack damage modifier; Minecraft's versions have their own subclasses and further
 * components.
 */
public final class Items {
    public static final Item AIR = register("air", new Item.Properties());
    public static final Item LEATHER = register("leather", new Item.Properties());
    public static final Item STRING = register("string", new Item.Properties());
    public static final Item WHITE_WOOL = register("white_wool", new Item.Properties());
    public static final Item RED_DYE = register("red_dye", new Item.Properties());
    public static final Item BLUE_DYE = register("blue_dye", new Item.Properties());
    public static final Item BOOK = register("book", new Item.Properties());
    public static final Item IRON_INGOT = register("iron_ingot", new Item.Properties());
    public static final Item GOLD_INGOT = register("gold_ingot", new Item.Properties());
    public static final Item DIAMOND = register("diamond", new Item.Properties());
    public static final Item NETHERITE_INGOT = register("netherite_ingot", new Item.Properties());
    public static final Item NETHERITE_UPGRADE_SMITHING_TEMPLATE =
            register("netherite_upgrade_smithing_template", new Item.Properties());
    public static final Item COAST_ARMOR_TRIM_SMITHING_TEMPLATE =
            register("coast_armor_trim_smithing_template", new Item.Properties());
    public static final Item ROTTEN_FLESH = register("rotten_flesh", new Item.Properties());
    public static final Item NETHER_STAR = register("nether_star", new Item.Properties());
    public static final Item SHIELD = register("shield", new Item.Properties().durability(336));
    public static final Item ELYTRA = register("elytra", new Item.Properties().durability(432));
    public static final Item CROSSBOW = register("crossbow", new Item.Properties().durability(465));
    public static final Item GOLDEN_SWORD = register("golden_sword", weapon(32, 3.0));
    public static final Item IRON_SWORD = register("iron_sword", weapon(250, 5.0));
    public static final Item DIAMOND_SWORD = register("diamond_sword", weapon(1561, 6.0));

    private Items() {
    }

    /**
     * Only attack damage is added; Minecraft's swords also carry an attack speed modifier and tool
     * components.
     */
    private static Item.Properties weapon(int durability, double damage) {
        return new Item.Properties().durability(durability).attributes(ItemAttributeModifiers.builder()
                .add(Attributes.ATTACK_DAMAGE, new AttributeModifier(Identifier.withDefaultNamespace("base_attack_damage"),
                        damage, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                .build());
    }

    private static Item register(String name, Item.Properties properties) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ITEM, key, new Item(properties.setId(key)));
    }
}
