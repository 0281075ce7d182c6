/*
 * Defines the boxing glove item in two tiers chosen by a flag. configure turns that flag into
 * durability, repair material, fire resistance and main-hand attack modifiers taken from
 * CombatMath, all before the Item constructor receives the properties. canBeEnchantedWith limits
 * which enchantments a glove may take. The flag is kept afterwards so other code can ask which
 * tier an item is.
 */
package calravel.boxinggloves.item;

import net.fabricmc.fabric.api.item.v1.EnchantingContext;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;

import calravel.boxinggloves.combat.CombatMath;

public final class BoxingGloveItem extends Item {
    private final boolean netherite;

    public BoxingGloveItem(Properties properties, boolean netherite) {
        super(configure(properties, netherite));
        this.netherite = netherite;
    }

    /**
     * This method is static because it runs inside the super(...) argument, before any instance
     * field exists, so the flag has to be passed in rather than read from this. It mutates the
     * given Properties and returns that same object.
     */
    private static Properties configure(Properties properties, boolean netherite) {
        // ADD_VALUE modifiers stack on the attribute's base value. Subtracting 1.0 and 4.0
        // therefore makes the held totals equal CombatMath's figures on an entity with those base
        // values. Attack speed is taken with 0 as CombatMath's second argument.
        properties.durability(netherite ? 2031 : 192)
                .enchantable(15)
                .repairable(netherite ? Items.NETHERITE_INGOT : Items.LEATHER)
                .attributes(ItemAttributeModifiers.builder()
                        .add(Attributes.ATTACK_DAMAGE, new AttributeModifier(
                                BASE_ATTACK_DAMAGE_ID, CombatMath.baseDamage(netherite) - 1.0D,
                                AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                        .add(Attributes.ATTACK_SPEED, new AttributeModifier(
                                BASE_ATTACK_SPEED_ID, CombatMath.attackSpeed(netherite, 0) - 4.0D,
                                AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                        .build());
        if (netherite) {
            properties.fireResistant();
        }
        return properties;
    }

    public boolean netherite() {
        return netherite;
    }

    @Override
    public boolean canBeEnchantedWith(ItemStack stack, Holder<Enchantment> enchantment, EnchantingContext context) {
        // Sharpness and Sweeping Edge are refused outright, whatever the enchanting context.
        if (enchantment.is(Enchantments.SHARPNESS) || enchantment.is(Enchantments.SWEEPING_EDGE)) {
            return false;
        }

        if (enchantment.is(Enchantments.SMITE)
                || enchantment.is(Enchantments.BANE_OF_ARTHROPODS)
                || enchantment.is(Enchantments.FIRE_ASPECT)
                || enchantment.is(Enchantments.KNOCKBACK)
                || enchantment.is(Enchantments.LOOTING)
                || enchantment.is(Enchantments.UNBREAKING)
                || enchantment.is(Enchantments.MENDING)
                || enchantment.is(Enchantments.VANISHING_CURSE)) {
            return true;
        }

        // Any other enchantment passes only if its registry key is in the boxinggloves namespace.
        // A holder with no key yields false, and minecraft:efficiency, for example, is refused
        // here.
        return enchantment.unwrapKey()
                .map(key -> key.identifier().getNamespace().equals("boxinggloves"))
                .orElse(false);
    }
}
