// Stand-in for Minecraft: the advancements loaded from data/<namespace>/advancement.
package net.minecraft.server;

import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.StandInResources;

public class ServerAdvancementManager {
    private final Map<Identifier, AdvancementHolder> advancements = new HashMap<>();

    public ServerAdvancementManager() {
        StandInResources.list("data", "advancement/").forEach((path, text) -> {
            Identifier id = StandInData.idOf(path, "advancement/");
            // Only the criteria names are read; parents, rewards, display and requirements are
            // ignored, unlike Minecraft.
            Set<String> criteria = JsonParser.parseString(text).getAsJsonObject().getAsJsonObject("criteria").keySet();
            advancements.put(id, new AdvancementHolder(id, new Advancement(Set.copyOf(criteria))));
        });
    }

    public AdvancementHolder get(Identifier id) {
        return advancements.get(id);
    }
}
