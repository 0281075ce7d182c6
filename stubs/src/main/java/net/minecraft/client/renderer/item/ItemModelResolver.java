// Stand-in for Minecraft: resolves a stack's model and tint colours from its item model definition
// (assets/<namespace>/items/<item>.json): a "select" on a registered property, or a "model" with tints.
package net.minecraft.client.renderer.item;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.color.item.ItemTintSources;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.item.properties.select.SelectItemModelProperties;
import net.minecraft.client.renderer.item.properties.select.SelectItemModelProperty;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.StandInResources;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemModelResolver {
    private Map<String, String> definitions;

    public Resolved resolve(ItemStack stack, ItemDisplayContext context, ClientLevel level, LivingEntity owner) {
        Identifier item = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // Definitions are listed from resources on the first call and each file is parsed again on
        // every call, unlike the real resolver, which uses baked models.
        if (definitions == null) definitions = StandInResources.list("assets", "items/");
        String json = definitions.get(item.getNamespace() + "/items/" + item.getPath() + ".json");
        // An item without a definition gives null in this stub, whereas the real resolver falls
        // back to the missing model.
        return json == null ? null : resolve(JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("model"), stack, context, level, owner);
    }

    @SuppressWarnings("unchecked")
    private <T> Resolved resolve(JsonObject model, ItemStack stack, ItemDisplayContext context, ClientLevel level, LivingEntity owner) {
        if (model.get("type").getAsString().equals("minecraft:select")) {
            SelectItemModelProperty<T> property = (SelectItemModelProperty<T>) SelectItemModelProperties.ID_MAPPER
                    .getValue(Identifier.parse(model.get("property").getAsString())).mapCodec().unitValue();
            T value = property.get(stack, level, owner, 0, context);
            for (JsonElement entry : model.getAsJsonArray("cases")) {
                for (JsonElement when : entry.getAsJsonObject().getAsJsonArray("when")) {
                    if (value.equals(property.valueCodec().parse(JsonOps.INSTANCE, when).result())) {
                        return resolve(entry.getAsJsonObject().getAsJsonObject("model"), stack, context, level, owner);
                    }
                }
            }
            return resolve(model.getAsJsonObject("fallback"), stack, context, level, owner);
        }
        // Any type other than select is read here as a plain model, whereas the real resolver also
        // has condition, range dispatch, composite and special models.
        List<Integer> tints = new ArrayList<>();
        for (JsonElement element : model.has("tints") ? model.getAsJsonArray("tints") : List.<JsonElement>of()) {
            JsonObject tint = element.getAsJsonObject();
            String type = tint.get("type").getAsString();
            tints.add(switch (type) {
                case "minecraft:constant" -> tint.get("value").getAsInt();
                case "minecraft:dye" -> stack.has(DataComponents.DYED_COLOR)
                        ? 0xFF000000 | stack.get(DataComponents.DYED_COLOR).rgb() : tint.get("default").getAsInt();
                default -> ItemTintSources.ID_MAPPER.getValue(Identifier.parse(type)).unitValue().calculate(stack, level, owner);
            });
        }
        return new Resolved(Identifier.parse(model.get("model").getAsString()), tints);
    }

    /** The model a stack shows and the colour of each tint layer. */
    public record Resolved(Identifier model, List<Integer> tints) {
    }
}
