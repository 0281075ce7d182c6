/*
 * Reads loot tables from the server registry as JSON to check that the rare trial chamber reward
 * books list the four glove enchantments once, beside the vanilla three, and that other chest
 * tables are left alone.
 */
package calravel.boxinggloves.loot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.google.gson.JsonObject;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;

import calravel.boxinggloves.GameTest;

/** The test resources hold a data pack copy of the ominous rare rewards. */
class TrialBookLootTest extends GameTest {
    @Test
    void builtInRareRewardBooksGainTheGloveEnchantmentsOnce() {
        JsonObject rare = table("trial_chambers/reward_rare");
        // The second entry and the first child of the third entry are both enchanted books whose
        // first modifier holds the option list.
        var entries = rare.getAsJsonArray("pools").get(0).getAsJsonObject().getAsJsonArray("entries");
        String options = "[\"minecraft:sharpness\",\"minecraft:knockback\",\"minecraft:looting\",\"boxinggloves:rising\","
                + "\"boxinggloves:vulcan\",\"boxinggloves:jab\",\"boxinggloves:soaring\"]";
        assertEquals(options, options(entries.get(1).getAsJsonObject()));
        assertEquals(options, options(entries.get(2).getAsJsonObject().getAsJsonArray("children").get(0).getAsJsonObject()));

        assertFalse(table("trial_chambers/reward_ominous_rare").toString().contains("boxinggloves"));
        assertFalse(table("simple_dungeon").toString().contains("boxinggloves"));
    }

    private static String options(JsonObject book) {
        return book.getAsJsonArray("modifier").get(0).getAsJsonObject().getAsJsonArray("options").toString();
    }

    /**
     * Loads a vanilla chest loot table by its path under chests/ and turns it back into JSON.
     */
    private JsonObject table(String name) {
        return level.getServer().registryAccess().lookupOrThrow(Registries.LOOT_TABLE)
                .getValue(Identifier.withDefaultNamespace("chests/" + name)).orElseThrow().toJson();
    }
}
