// Stand-in for Minecraft: the attributes an entity has.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;

public class AttributeMap {
    private final Map<Holder<Attribute>, AttributeInstance> instances = new LinkedHashMap<>();

    public AttributeInstance register(Holder<Attribute> attribute, double base) {
        AttributeInstance instance = new AttributeInstance(attribute, ignored -> { });
        instance.setBaseValue(base);
        instances.put(attribute, instance);
        return instance;
    }

    public boolean hasAttribute(Holder<Attribute> attribute) {
        return instances.containsKey(attribute);
    }

    public AttributeInstance getInstance(Holder<Attribute> attribute) {
        return instances.get(attribute);
    }

    public double getValue(Holder<Attribute> attribute) {
        AttributeInstance instance = instances.get(attribute);
        // A missing attribute gives its default here; Minecraft asks the entity's attribute
        // supplier, which throws for an attribute it doesn't list.
        return instance == null ? attribute.value().defaultValue() : instance.getValue();
    }

    public double getBaseValue(Holder<Attribute> attribute) {
        AttributeInstance instance = instances.get(attribute);
        return instance == null ? attribute.value().defaultValue() : instance.getBaseValue();
    }
}
