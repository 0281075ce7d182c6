/*
 * Adds four glove enchantments as possible picks for enchanted books in the two trial chamber rare
 * reward chest tables. When a matching built-in table is loaded, it is encoded to JSON, the
 * enchant_randomly option lists on its book entries are extended in place, and the JSON is parsed
 * back into a new table. Any other table, or one where nothing changed, is kept as loaded by
 * returning null. Encoding uses a widened registry lookup built by encodingOps and encodingLookup,
 * while parsing uses the normal serialization context.
 */
package calravel.boxinggloves.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.JsonOps;

import java.util.Optional;
import java.util.Set;

import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.HolderOwner;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.storage.loot.LootTable;

import calravel.boxinggloves.BoxingGloves;

public final class GloveEnchantmentLoot {
    private static final Set<Identifier> TRIAL_BOOK_TABLES = Set.of(
            Identifier.withDefaultNamespace("chests/trial_chambers/reward_rare"),
            Identifier.withDefaultNamespace("chests/trial_chambers/reward_ominous_rare"));

    private GloveEnchantmentLoot() {
    }

    public static void initialize() {
        LootTableEvents.REPLACE.register((key, original, source, registries) -> {
            // Tables from a non-built-in source are returned untouched, even when they carry one
            // of the two ids.
            if (!source.isBuiltin() || !TRIAL_BOOK_TABLES.contains(key.identifier())) {
                return null;
            }

            RegistryOps<JsonElement> ops = registries.createSerializationContext(JsonOps.INSTANCE);
            // Encoding fails if a holder in the table cannot be serialized with these ops. That
            // failure throws rather than silently skipping the table.
            JsonElement data = LootTable.DIRECT_CODEC.encodeStart(encodingOps(registries), original)
                    .getOrThrow(error -> new IllegalStateException("Could not inspect trial book rewards in "
                            + key.identifier() + ": " + error));
            // When no book pool was changed, returning null keeps the original instance instead of
            // a reparsed copy.
            if (!appendBookChoices(data)) {
                return null;
            }

            return LootTable.DIRECT_CODEC.parse(ops, data)
                    .getOrThrow(error -> new IllegalStateException("Could not add glove enchantments to "
                            + key.identifier() + ": " + error));
        });
    }

    private static RegistryOps<JsonElement> encodingOps(HolderLookup.Provider registries) {
        return RegistryOps.create(JsonOps.INSTANCE, new RegistryOps.RegistryInfoLookup() {
            @Override
            public <T> Optional<HolderGetter<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) {
                return registries.lookup(key).map(GloveEnchantmentLoot::encodingLookup);
            }
        });
    }

    /**
     * Wraps one registry lookup. Lookups by key or by tag pass straight through. canSerialize also
     * accepts an owner if the registry's first listed element can serialize in it, so holders tied
     * to an owner this lookup does not itself claim still encode. An empty registry has no such
     * element and falls back to the lookup's own answer.
     */
    private static <T> HolderGetter<T> encodingLookup(HolderLookup.RegistryLookup<T> lookup) {
        Optional<Holder.Reference<T>> representative = lookup.listElements().findFirst()
                .flatMap(holder -> lookup.get(holder.key()));
        return new HolderGetter<>() {
            @Override
            public Optional<Holder.Reference<T>> get(ResourceKey<T> key) {
                return lookup.get(key);
            }

            @Override
            public Optional<HolderSet.Named<T>> get(TagKey<T> key) {
                return lookup.get(key);
            }

            @Override
            public boolean canSerialize(HolderOwner<T> owner) {
                return lookup.canSerialize(owner)
                        || representative.map(holder -> holder.canSerializeIn(owner)).orElse(false);
            }
        };
    }

    private static boolean appendBookChoices(JsonElement element) {
        if (!element.isJsonObject()) {
            return false;
        }

        JsonObject table = element.getAsJsonObject();
        // A root that is not an object, or a table with no pools array, gives false and so no
        // replacement.
        if (!(table.get("pools") instanceof JsonArray pools)) {
            return false;
        }

        boolean changed = false;
        for (JsonElement pool : pools) {
            if (pool instanceof JsonObject object && object.get("entries") instanceof JsonArray entries) {
                for (JsonElement entry : entries) {
                    changed |= appendEntryChoices(entry);
                }
            }
        }
        return changed;
    }

    private static boolean appendEntryChoices(JsonElement element) {
        if (!(element instanceof JsonObject entry)) {
            return false;
        }

        boolean changed = false;
        // Only item entries naming minecraft:book are edited. Children are walked whatever the
        // entry's own type, so books nested inside composite entries are found as well.
        if (isId(entry.get("type"), "minecraft:item") && isId(entry.get("name"), "minecraft:book")) {
            changed = appendModifierChoices(entry.get("modifier"));
        }
        if (entry.get("children") instanceof JsonArray children) {
            for (JsonElement child : children) {
                changed |= appendEntryChoices(child);
            }
        }
        return changed;
    }

    private static boolean appendModifierChoices(JsonElement element) {
        if (element instanceof JsonArray modifiers) {
            boolean changed = false;
            for (JsonElement modifier : modifiers) {
                changed |= appendModifierChoices(modifier);
            }
            return changed;
        }
        // Only enchant_randomly modifiers with an explicit options array are extended; one without
        // options is left alone.
        if (!(element instanceof JsonObject modifier)
                || !isId(modifier.get("type"), "minecraft:enchant_randomly")
                || !(modifier.get("options") instanceof JsonArray options)) {
            return false;
        }

        // Each appendUnique call sits before the || so every id is tried; written as changed ||
        // appendUnique, the later ids would be skipped once one had been added. For example,
        // options holding minecraft:sharpness and jab's id gains rising, vulcan and soaring, and
        // the method returns true.
        boolean changed = appendUnique(options, BoxingGloves.id("rising").toString());
        changed = appendUnique(options, BoxingGloves.id("vulcan").toString()) || changed;
        changed = appendUnique(options, BoxingGloves.id("jab").toString()) || changed;
        return appendUnique(options, BoxingGloves.id("soaring").toString()) || changed;
    }

    private static boolean appendUnique(JsonArray options, String enchantment) {
        JsonPrimitive value = new JsonPrimitive(enchantment);
        // contains compares by value, so an id already present is not added twice, and running
        // again over the same JSON adds nothing.
        if (options.contains(value)) {
            return false;
        }
        options.add(value);
        return true;
    }

    private static boolean isId(JsonElement element, String id) {
        // A missing key gives null, which fails the instanceof test; non-string primitives never
        // match.
        return element instanceof JsonPrimitive primitive
                && primitive.isString() && id.equals(primitive.getAsString());
    }
}
