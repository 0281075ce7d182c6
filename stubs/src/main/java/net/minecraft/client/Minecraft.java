// Stand-in for Minecraft: the game client. It starts the mod loader, runs a singleplayer world with its integrated
// server, ticks (packets, key handling, level, particles) and renders frames into inspectable lists and a HUD canvas.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Optional;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelExtractionContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelExtractionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.fabricmc.loader.standin.StandInLoader;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.client.renderer.texture.AtlasManager;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public class Minecraft {
    private static Minecraft instance;
    public ClientLevel level;
    public LocalPlayer player;
    public MultiPlayerGameMode gameMode;
    public final Options options = new Options();
    public final Gui gui = new Gui();
    public final MouseHandler mouseHandler = new MouseHandler();
    public final ParticleEngine particleEngine = new ParticleEngine();
    private final AtlasManager atlasManager = new AtlasManager();
    private final ItemModelResolver itemModelResolver = new ItemModelResolver();
    private final ItemInHandRenderer itemInHandRenderer = new ItemInHandRenderer(itemModelResolver);
    private final HumanoidModel<HumanoidRenderState> humanoidModel = new HumanoidModel<>();
    private DeltaTracker deltaTracker = new DeltaTracker(0.0F);
    private ClientPacketListener connection;
    private MinecraftServer server;
    private ServerPlayer serverPlayer;
    private Entity cameraEntity;
    private boolean paused;
    private boolean windowActive = true;
    private int rightClickDelay;

    private Minecraft() {
        instance = this;
    }

    /** Starts the game once: the mod loader runs every entrypoint as the client comes up. */
    public static synchronized Minecraft start() {
        if (instance == null) {
            new Minecraft();
            StandInLoader.load();
        }
        return instance;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    // Singleplayer

    /** Leaves any world, then opens a new one with an integrated server and joins it as the named player. */
    public ServerPlayer startSingleplayer(String name) {
        disconnect();
        gui.setScreen(null);
        for (KeyMapping key : new KeyMapping[]{options.keyAttack, options.keyUse, options.keyJump}) key.release();
        server = new MinecraftServer();
        serverPlayer = server.addPlayer(name);
        level = new ClientLevel(server.overworld());
        player = new LocalPlayer(level, name);
        player.setId(serverPlayer.getId());
        player.setUUID(serverPlayer.getUUID());
        gameMode = new MultiPlayerGameMode(this);
        connection = new ClientPacketListener(this, serverPlayer.connection);
        serverPlayer.connection.client = connection;
        cameraEntity = player;
        level.syncFrom(server.overworld(), player);
        return serverPlayer;
    }

    public void disconnect() {
        if (connection != null) ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(connection, this);
        if (server != null) server.stopServer();
        connection = null;
        server = null;
        serverPlayer = null;
        level = null;
        player = null;
        gameMode = null;
        cameraEntity = null;
        particleEngine.clear();
    }

    public MinecraftServer getSingleplayerServer() {
        return server;
    }

    /** One server tick, then one client tick, as singleplayer runs them. */
    public void runTick() {
        server.tickServer();
        tick();
    }

    // Client tick

    public void tick() {
        if (server != null) level.syncFrom(server.overworld(), player);
        if (connection != null) connection.handleQueued();
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(this);
        if (rightClickDelay > 0) rightClickDelay--;
        if (player != null && gui.screen() == null && gui.overlay() == null) handleKeybinds();
        if (serverPlayer != null) {
            // Only jump and sneak reach the server here, and forward, backward, left, right and
            // sprint are always false, whereas the game sends the player's full movement input.
            serverPlayer.setLastClientInput(new Player.Input(false, false, false, false, options.keyJump.isDown(),
                    player.isShiftKeyDown(), false));
        }
        if (level != null && !paused) {
            level.tick();
            ClientTickEvents.END_LEVEL_TICK.invoker().onEndTick(level);
            particleEngine.tick();
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    private void handleKeybinds() {
        while (options.keyAttack.consumeClick()) startAttack();
        while (options.keyUse.consumeClick()) startUseItem();
        if (options.keyUse.isDown() && rightClickDelay == 0 && !player.isUsingItem()) startUseItem();
        continueAttack(options.keyAttack.isDown() && mouseHandler.isMouseGrabbed());
    }

    /** Attacks the entity under the crosshair, if any. */
    private boolean startAttack() {
        Optional<Entity> target = crosshairEntity();
        target.ifPresent(entity -> gameMode.attack(player, entity));
        player.swing(InteractionHand.MAIN_HAND);
        return target.isPresent();
    }

    /** Holding attack breaks blocks; the stand-in's blocks cannot be broken. */
    private void continueAttack(boolean leftClick) {
    }

    /** Raises a shield in either hand. */
    private void startUseItem() {
        rightClickDelay = 4;
        // Any other item, and any entity or block under the crosshair, is ignored, whereas the
        // game first tries the entity or block and then uses whatever item is held.
        for (InteractionHand hand : InteractionHand.values()) {
            if (player.getItemInHand(hand).is(Items.SHIELD)) {
                serverPlayer.startUsingItem(hand);
                player.startUsingItem(hand);
                return;
            }
        }
    }

    private Optional<Entity> crosshairEntity() {
        Vec3 eye = player.getEyePosition(), end = eye.add(player.getLookAngle().scale(player.entityInteractionRange()));
        HitResult block = level.clip(new ClipContext(eye, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        double limit = eye.distanceToSqr(block.getLocation());
        Entity best = null;
        for (Entity entity : level.getEntities(player, new net.minecraft.world.phys.AABB(eye, end).inflate(1.0), Entity::isPickable)) {
            Optional<Vec3> hit = entity.getBoundingBox().clip(eye, end);
            if (hit.isPresent() && eye.distanceToSqr(hit.get()) < limit) {
                limit = eye.distanceToSqr(hit.get());
                best = entity;
            }
        }
        return Optional.ofNullable(best);
    }

    // Rendering

    /** Renders one frame: level extraction, submits (entities, particles, mod geometry, first-person hands), then the HUD. */
    public Frame renderFrame(float partialTick) {
        deltaTracker = new DeltaTracker(partialTick);
        LevelRenderState state = new LevelRenderState();
        Entity camera = cameraEntity;
        state.cameraRenderState.pos = new Vec3(camera.xo + (camera.getX() - camera.xo) * partialTick,
                camera.yo + (camera.getY() - camera.yo) * partialTick + camera.getEyeHeight(),
                camera.zo + (camera.getZ() - camera.zo) * partialTick);
        state.cameraRenderState.orientation = new Quaternionf().rotationYXZ((float) Math.toRadians(180.0F - camera.getYRot()),
                (float) Math.toRadians(-camera.getXRot()), 0.0F);
        boolean firstPerson = options.getCameraType().isFirstPerson() && camera == player;
        for (Entity entity : level.getAllEntities()) {
            if (entity instanceof LivingEntity living && !(firstPerson && entity == player)) {
                HumanoidRenderState entityState = new HumanoidRenderState();
                ArmedEntityRenderState.extractArmedEntityRenderState(living, entityState, itemModelResolver, partialTick);
                state.entityRenderStates.add(entityState);
            }
        }
        particleEngine.extract(state.particles, new Camera(state.cameraRenderState.pos, state.cameraRenderState.orientation), partialTick);
        LevelExtractionEvents.END_EXTRACTION.invoker().endExtraction(new LevelExtractionContext(level, deltaTracker, state));

        SubmitNodeCollector collector = new SubmitNodeCollector();
        PoseStack poses = new PoseStack();
        for (HumanoidRenderState entityState : state.entityRenderStates) {
            // Every entity is submitted with the same fixed light value and always the player
            // texture, whereas the game uses the light at each entity's position and that entity's
            // own texture.
            collector.submitModel(humanoidModel, entityState, poses,
                    RenderTypes.entityTranslucentCull(Identifier.withDefaultNamespace("textures/entity/player.png")),
                    0x00F000F0, OverlayTexture.NO_OVERLAY, -1, null, 0);
        }
        if (!state.particles.quads.isEmpty()) collector.submitQuadParticleGroup(state.particles);
        LevelRenderEvents.COLLECT_SUBMITS.invoker().collectSubmits(new LevelRenderContext(state, poses, collector));
        if (firstPerson) itemInHandRenderer.renderHandsWithItems(partialTick, new PoseStack(), collector, player, 0x00F000F0);

        // The HUD canvas has a fixed size here, whereas the game's GUI size follows the window and
        // the GUI scale.
        GuiGraphicsExtractor hud = new GuiGraphicsExtractor(854, 480);
        if (!gui.hud.isHidden()) HudElementRegistry.render(hud, deltaTracker);
        return new Frame(state, collector, hud);
    }

    /** What one frame drew. */
    public record Frame(LevelRenderState levelState, SubmitNodeCollector submits, GuiGraphicsExtractor hud) {
    }

    // State

    public boolean isPaused() {
        // Nothing shown ever sets paused, so this gives false even with a screen open, whereas the
        // game pauses singleplayer under a pausing screen.
        return paused;
    }

    public boolean isWindowActive() {
        // Always true here, whereas the game follows the window's focus.
        return windowActive;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public DeltaTracker getDeltaTracker() {
        return deltaTracker;
    }

    public AtlasManager getAtlasManager() {
        return atlasManager;
    }

    public Entity getCameraEntity() {
        return cameraEntity;
    }
}
