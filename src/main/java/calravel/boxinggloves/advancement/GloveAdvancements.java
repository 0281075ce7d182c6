package calravel.boxinggloves.advancement;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.server.level.ServerPlayer;

import calravel.boxinggloves.BoxingGloves;

/** Tiny award helper: every unlock path funnels through here. */
public final class GloveAdvancements {
    private GloveAdvancements() {
    }

    /** Awards the advancement if it exists and isn't already done. */
    public static boolean award(ServerPlayer player, String path) {
        // A missing advancement, such as one removed by a datapack, returns false instead of
        // failing. The criterion name must be "earned" in the advancement file.
        AdvancementHolder advancement = player.level().getServer().getAdvancements()
                .get(BoxingGloves.id(path));
        return advancement != null
                && player.getAdvancements().award(advancement, "earned");
    }
}
