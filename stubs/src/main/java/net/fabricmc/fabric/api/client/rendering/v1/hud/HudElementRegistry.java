// Stand-in for Fabric API: the HUD layers in drawing order; mods attach theirs next to vanilla ones.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private static final List<Identifier> ORDER = new ArrayList<>(List.of(VanillaHudElements.CROSSHAIR, VanillaHudElements.HOTBAR));
    private static final List<HudElement> ELEMENTS = new ArrayList<>(List.of((graphics, delta) -> { }, (graphics, delta) -> { }));

    private HudElementRegistry() {
    }

    public static void attachElementBefore(Identifier before, Identifier id, HudElement element) {
        int index = ORDER.indexOf(before);
        if (index < 0) throw new IllegalArgumentException("No HUD element " + before);
        ORDER.add(index, id);
        ELEMENTS.add(index, element);
    }

    /** Draws every layer in order; the game's HUD pass calls this. */
    public static void render(GuiGraphicsExtractor graphics, DeltaTracker delta) {
        for (HudElement element : ELEMENTS) element.render(graphics, delta);
    }
}
