// Stand-in for Minecraft: HUD drawing; fills are blended into an ARGB canvas that can be saved as a PNG.
package net.minecraft.client.gui;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.imageio.ImageIO;

public class GuiGraphicsExtractor {
    private final int width, height;
    private final int[] canvas;
    private final Deque<int[]> scissors = new ArrayDeque<>();

    public GuiGraphicsExtractor(int width, int height) {
        this.width = width;
        this.height = height;
        canvas = new int[width * height];
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public void enableScissor(int x0, int y0, int x1, int y1) {
        scissors.push(new int[]{x0, y0, x1, y1});
    }

    public void disableScissor() {
        scissors.pop();
    }

    /**
     * Reversed corners draw nothing here, whereas the game's fill swaps them, and a nested scissor
     * replaces the outer one instead of being intersected with it.
     */
    public void fill(int x0, int y0, int x1, int y1, int argb) {
        int[] clip = scissors.isEmpty() ? new int[]{0, 0, width, height} : scissors.peek();
        for (int y = Math.max(Math.max(y0, clip[1]), 0); y < Math.min(Math.min(y1, clip[3]), height); y++) {
            for (int x = Math.max(Math.max(x0, clip[0]), 0); x < Math.min(Math.min(x1, clip[2]), width); x++) {
                canvas[y * width + x] = blend(argb, canvas[y * width + x]);
            }
        }
    }

    /** Source-over blending of two ARGB colours. */
    private static int blend(int source, int target) {
        float alpha = (source >>> 24) / 255.0F, below = (target >>> 24) / 255.0F;
        float out = alpha + below * (1 - alpha);
        if (out == 0) return 0;
        int color = Math.round(out * 255) << 24;
        for (int shift = 0; shift < 24; shift += 8) {
            float channel = ((source >> shift & 0xFF) * alpha + (target >> shift & 0xFF) * below * (1 - alpha)) / out;
            color |= Math.round(channel) << shift;
        }
        return color;
    }

    /** How many pixels anything was drawn on. */
    public int paintedPixels() {
        int painted = 0;
        for (int pixel : canvas) if (pixel >>> 24 != 0) painted++;
        return painted;
    }

    public void savePng(Path file) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, width, height, canvas, 0, width);
        ImageIO.write(image, "png", file.toFile());
    }
}
