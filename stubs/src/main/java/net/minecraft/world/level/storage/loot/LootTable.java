// Stand-in for Minecraft: a loot table, kept as its JSON form; the codec copies it to and from JSON.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public final class LootTable {
    public static final Codec<LootTable> DIRECT_CODEC = new Codec<>() {
        @Override
        @SuppressWarnings("unchecked")
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, LootTable input) {
            return DataResult.success((T) input.json.deepCopy());
        }

        @Override
        public <T> DataResult<LootTable> parse(DynamicOps<T> ops, T input) {
            // A table without a pools field is rejected here, while Minecraft accepts it as a
            // table with no pools.
            return input instanceof JsonObject json && json.has("pools") ? DataResult.success(new LootTable(json.deepCopy()))
                    : DataResult.error("Not a loot table: " + input);
        }
    };
    private final JsonObject json;

    public LootTable(JsonObject json) {
        this.json = json;
    }

    /** A copy of the table's JSON form. */
    public JsonObject toJson() {
        return json.deepCopy();
    }

    /** The vanilla tables the stand-in ships: the two trial chamber rare rewards and a plain dungeon chest. */
    public static Map<Identifier, LootTable> builtinTables() {
        Map<Identifier, LootTable> tables = new LinkedHashMap<>();
        String book = """
                {"type": "minecraft:item", "name": "minecraft:book", "weight": 2, "functions": [],
                 "modifier": [{"type": "minecraft:enchant_randomly",
                               "options": ["minecraft:sharpness", "minecraft:knockback", "minecraft:looting"]}]}""";
        String rewards = """
                {"type": "minecraft:chest", "pools": [{"rolls": 1, "entries": [
                  {"type": "minecraft:item", "name": "minecraft:diamond"}, %s,
                  {"type": "minecraft:alternatives", "children": [%s]}]}]}""".formatted(book, book);
        // All three tables get the same small reward table, unlike the vanilla trial chamber and
        // dungeon tables, which differ from one another and hold many more entries.
        tables.put(Identifier.withDefaultNamespace("chests/trial_chambers/reward_rare"), parse(rewards));
        tables.put(Identifier.withDefaultNamespace("chests/trial_chambers/reward_ominous_rare"), parse(rewards));
        tables.put(Identifier.withDefaultNamespace("chests/simple_dungeon"), parse(rewards));
        return tables;
    }

    private static LootTable parse(String text) {
        JsonElement json = JsonParser.parseString(text);
        return new LootTable(json.getAsJsonObject());
    }
}
