// Stand-in for Minecraft: a server's registries: the built-in ones plus those filled from data/<namespace>/<registry>.
package net.minecraft.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableSource;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.StandInData;
import net.minecraft.server.packs.StandInResources;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.JukeboxSong;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.equipment.trim.TrimMaterial;
import net.minecraft.world.item.equipment.trim.TrimPattern;
import net.minecraft.world.level.storage.loot.LootTable;

public class RegistryAccess implements HolderLookup.Provider {
    private static boolean itemTagsLoaded;
    private final Map<ResourceKey<?>, Registry<?>> registries = new HashMap<>();

    public RegistryAccess() {
        registries.put(Registries.ITEM, BuiltInRegistries.ITEM);
        registries.put(Registries.SOUND_EVENT, BuiltInRegistries.SOUND_EVENT);
        loadItemTags();
        Registry<Enchantment> enchantments = create(Registries.ENCHANTMENT);
        Enchantment.registerVanilla(enchantments);
        load(enchantments, "enchantment/", (id, json) -> Enchantment.fromJson(id, json));
        Registry<DamageType> damageTypes = create(Registries.DAMAGE_TYPE);
        // Only these six damage types are built in here; Minecraft registers many more, such as
        // drowning.
        for (String vanilla : new String[]{"generic", "fall", "fly_into_wall", "player_attack", "mob_attack", "on_fire"}) {
            Registry.register(damageTypes, Identifier.withDefaultNamespace(vanilla),
                    new DamageType(vanilla.equals("fly_into_wall") ? "flyIntoWall" : vanilla, 0.1F));
        }
        load(damageTypes, "damage_type/", (id, json) -> new DamageType(json.get("message_id").getAsString(),
                json.has("exhaustion") ? json.get("exhaustion").getAsFloat() : 0.0F));
        load(create(Registries.JUKEBOX_SONG), "jukebox_song/", (id, json) -> new JukeboxSong(
                Holder.direct(new SoundEvent(Identifier.parse(json.get("sound_event").getAsString()))),
                Component.translatable(json.getAsJsonObject("description").get("translate").getAsString()),
                json.get("length_in_seconds").getAsFloat(), json.get("comparator_output").getAsInt()));
        Registry<TrimPattern> patterns = create(Registries.TRIM_PATTERN);
        // Only seven trim patterns are built in here; Minecraft has more, such as vex and tide.
        for (String pattern : new String[]{"coast", "sentry", "dune", "wild", "rib", "eye", "spire"}) {
            Registry.register(patterns, Identifier.withDefaultNamespace(pattern),
                    new TrimPattern(Identifier.withDefaultNamespace(pattern), Component.translatable("trim_pattern.minecraft." + pattern)));
        }
        Registry<TrimMaterial> materials = create(Registries.TRIM_MATERIAL);
        // Only four trim materials exist here; Minecraft also has others, such as copper and
        // emerald.
        registerMaterial(materials, "iron", 0xECECEC);
        registerMaterial(materials, "gold", 0xDEB12D);
        registerMaterial(materials, "diamond", 0x6EECD2);
        registerMaterial(materials, "netherite", 0x625859);
        loadLootTables(create(Registries.LOOT_TABLE));
    }

    private static void registerMaterial(Registry<TrimMaterial> materials, String name, int color) {
        Registry.register(materials, Identifier.withDefaultNamespace(name),
                new TrimMaterial(name, Component.translatable("trim_material.minecraft." + name).withColor(color)));
    }

    private <T> Registry<T> create(ResourceKey<Registry<T>> key) {
        Registry<T> registry = new Registry<>(key);
        registries.put(key, registry);
        return registry;
    }

    private static <T> void load(Registry<T> registry, String folder, java.util.function.BiFunction<Identifier, JsonObject, T> parser) {
        StandInResources.list("data", folder).forEach((path, text) -> {
            Identifier id = StandInData.idOf(path, folder);
            Registry.register(registry, id, parser.apply(id, JsonParser.parseString(text).getAsJsonObject()));
        });
    }

    /** Item tags, from data/<namespace>/tags/item; the item registry is global, so this runs once. */
    private static synchronized void loadItemTags() {
        // Item tags are bound once per process here, so every later RegistryAccess reuses them;
        // Minecraft rebinds tags on each data reload.
        if (itemTagsLoaded) return;
        itemTagsLoaded = true;
        StandInResources.list("data", "tags/item/").forEach((path, text) -> {
            TagKey<Item> tag = TagKey.create(Registries.ITEM, StandInData.idOf(path, "tags/item/"));
            for (JsonElement value : JsonParser.parseString(text).getAsJsonObject().getAsJsonArray("values")) {
                BuiltInRegistries.ITEM.get(Identifier.parse(value.getAsString()))
                        .ifPresent(item -> BuiltInRegistries.ITEM.bindTag(tag, item));
            }
        });
    }

    /** The built-in loot tables, then data pack ones, each offered to LootTableEvents.REPLACE. */
    private void loadLootTables(Registry<LootTable> tables) {
        Map<Identifier, LootTable> builtin = LootTable.builtinTables();
        Map<Identifier, JsonObject> dataPack = new HashMap<>();
        StandInResources.list("data", "loot_table/").forEach((path, text) ->
                dataPack.put(StandInData.idOf(path, "loot_table/"), JsonParser.parseString(text).getAsJsonObject()));
        for (Map.Entry<Identifier, LootTable> entry : builtin.entrySet()) {
            if (!dataPack.containsKey(entry.getKey())) register(tables, entry.getKey(), entry.getValue(), LootTableSource.VANILLA);
        }
        dataPack.forEach((id, json) -> register(tables, id, new LootTable(json), LootTableSource.DATA_PACK));
    }

    private void register(Registry<LootTable> tables, Identifier id, LootTable table, LootTableSource source) {
        ResourceKey<LootTable> key = ResourceKey.create(Registries.LOOT_TABLE, id);
        // Only the REPLACE event fires here; Fabric's loader also runs the MODIFY event on each
        // table afterwards.
        LootTable replaced = LootTableEvents.REPLACE.invoker().replaceLootTable(key, table, source, this);
        Registry.register(tables, key, replaced != null ? replaced : table);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> Optional<HolderLookup.RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) {
        return Optional.ofNullable((HolderLookup.RegistryLookup<T>) registries.get(key));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        Registry<T> registry = (Registry<T>) registries.get(key);
        if (registry == null) throw new IllegalStateException("Missing registry " + key);
        return registry;
    }
}
