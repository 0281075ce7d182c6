/*
 * Registers two glove items and a music disc while the class initializes, then connects
 * networking, ticking and cleanup to the glove combat code once the mod starts. Static fields run
 * top to bottom when the class loads, so the items and the disc sound exist before onInitialize
 * runs. onInitialize registers every payload type and routes the two serverbound packets to
 * GloveCombat and SoaringCombat. The end of each server tick then drives those two classes and
 * GloveItemAdvancements. Per-player combat state is dropped on disconnect, and all of it when the
 * server stops.
 */
package calravel.boxinggloves;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.JukeboxSong;
import net.minecraft.world.item.Rarity;

import calravel.boxinggloves.advancement.GloveItemAdvancements;
import calravel.boxinggloves.combat.GloveCombat;
import calravel.boxinggloves.combat.SoaringCombat;
import calravel.boxinggloves.item.BoxingGloveItem;
import calravel.boxinggloves.loot.GloveEnchantmentLoot;
import calravel.boxinggloves.network.ImpactVisualPacket;
import calravel.boxinggloves.network.PunchAnimationPacket;
import calravel.boxinggloves.network.PunchPacket;
import calravel.boxinggloves.network.RisingVisualPacket;
import calravel.boxinggloves.network.SoaringIntentPacket;
import calravel.boxinggloves.network.SoaringVisualPacket;
import calravel.boxinggloves.network.VulcanVisualPacket;

/**
 * Registers the gloves and the music disc, and routes serverbound gameplay
 * packets into the server combat code.
 */
public final class BoxingGloves implements ModInitializer {
    public static final String MOD_ID = "boxinggloves";

    /**
     * Builds a namespaced identifier; for example, id("disc_s") gives boxinggloves:disc_s.
     * Advancement lookups and the recipe ids in GloveItemAdvancements are compared against values
     * made here.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    /**
     * The mod's single check for "is this a glove?", decided by the item class.
     */
    public static boolean isGlove(ItemStack stack) {
        // Both registered gloves are BoxingGloveItem instances, so this is true for the plain and
        // the netherite-lined glove alike, and false for an empty stack.
        return stack.getItem() instanceof BoxingGloveItem;
    }

    public static final Item BOXING_GLOVE = register("boxing_glove", false);

    /**
     * The same key goes to setId on the properties and to the registry, so the item's id matches
     * its registry entry.
     */
    private static Item register(String name, boolean netherite) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, id(name));
        return Registry.register(BuiltInRegistries.ITEM, key,
                new BoxingGloveItem(new Item.Properties().setId(key), netherite));
    }

    public static final Item NETHERITE_LINED_BOXING_GLOVE = register(
            "netherite_lined_boxing_glove", true);

    // The music disc, playable in a jukebox through the disc_s song entry.
    public static final SoundEvent DISC_S_SOUND = Registry.register(
            BuiltInRegistries.SOUND_EVENT, id("music_disc.disc_s"),
            SoundEvent.createVariableRangeEvent(id("music_disc.disc_s")));
    /**
     * This is only a key to a jukebox song entry, not a registration. It must stay above
     * SPRINKLE_DISC because static fields initialize in order and registerDisc reads it.
     */
    public static final ResourceKey<JukeboxSong> DISC_S_SONG = ResourceKey.create(
            Registries.JUKEBOX_SONG, id("disc_s"));
    public static final Item SPRINKLE_DISC = registerDisc();

    private static Item registerDisc() {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, id("sprinkle_disc"));
        return Registry.register(BuiltInRegistries.ITEM, key, new Item(new Item.Properties()
                .setId(key)
                .stacksTo(1)
                .rarity(Rarity.RARE)
                .jukeboxPlayable(DISC_S_SONG)));
    }

    @Override
    public void onInitialize() {
        GloveEnchantmentLoot.initialize();

        // Fabric needs each payload type registered before a receiver for it, so these calls come
        // ahead of registerGlobalReceiver.
        PayloadTypeRegistry.serverboundPlay().register(PunchPacket.TYPE, PunchPacket.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(SoaringIntentPacket.TYPE, SoaringIntentPacket.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(PunchAnimationPacket.TYPE, PunchAnimationPacket.STREAM_CODEC);
        PayloadTypeRegistry.clientboundPlay().register(VulcanVisualPacket.TYPE, VulcanVisualPacket.STREAM_CODEC);
        PayloadTypeRegistry.clientboundPlay().register(RisingVisualPacket.TYPE, RisingVisualPacket.STREAM_CODEC);
        PayloadTypeRegistry.clientboundPlay().register(ImpactVisualPacket.TYPE, ImpactVisualPacket.STREAM_CODEC);
        PayloadTypeRegistry.clientboundPlay().register(SoaringVisualPacket.TYPE, SoaringVisualPacket.STREAM_CODEC);

        // The acting player comes from the network context rather than the payload, so a punch
        // always acts for the connection that sent it.
        ServerPlayNetworking.registerGlobalReceiver(PunchPacket.TYPE, (payload, context) ->
                GloveCombat.punch(context.player(), payload.hands(), payload.jump()));
        ServerPlayNetworking.registerGlobalReceiver(SoaringIntentPacket.TYPE, (payload, context) ->
                SoaringCombat.setIntent(context.player(), payload.hands()));
        // Fabric runs these in registration order at the end of each tick: combat, then soaring,
        // then the equipment advancement check.
        ServerTickEvents.END_SERVER_TICK.register(GloveCombat::tick);
        ServerTickEvents.END_SERVER_TICK.register(SoaringCombat::tick);
        ServerTickEvents.END_SERVER_TICK.register(GloveItemAdvancements::tick);
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            GloveCombat.forget(handler.player.getUUID());
            SoaringCombat.forget(handler.player.getUUID());
        });
        // Clears whatever state is left once the server stops, so a later server in the same
        // process starts empty.
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> GloveCombat.clear());
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> SoaringCombat.clear());

        // Vanilla entity attacks are cancelled while a glove is in the main hand;
        // glove punches arrive through the punch packet instead.
        AttackEntityCallback.EVENT.register((player, level, hand, target, hit) ->
                isGlove(player.getMainHandItem()) ? InteractionResult.FAIL : InteractionResult.PASS);

        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.COMBAT).register(entries -> {
            entries.accept(BOXING_GLOVE);
            entries.accept(NETHERITE_LINED_BOXING_GLOVE);
        });
        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.TOOLS_AND_UTILITIES)
                .register(entries -> entries.accept(SPRINKLE_DISC));
    }
}
