// Stand-in for Minecraft: a creative inventory tab and the items it shows.
package net.minecraft.world.item;

import java.util.List;

public interface CreativeModeTab {
    interface Output {
        void accept(Item item);
    }

    /** What a tab ends up listing. */
    record Contents(List<ItemStack> items) {
    }
}
