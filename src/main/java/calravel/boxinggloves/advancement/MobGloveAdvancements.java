/*
 * Awards glove-drop advancements only after checking that the dropped item entity really exists in
 * the level. A death drop credits the direct killing player, or else the last player remembered
 * hurting the mob. A peaceful drop credits the player who offered the item.
 */
package calravel.boxinggloves.advancement;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;

import calravel.boxinggloves.BoxingGloves;

/** Advancement listeners for glove items dropped by mobs or offered peacefully. */
public final class MobGloveAdvancements {
    private MobGloveAdvancements() {
    }

    /** True only for a live glove drop that is actually present in the level. */
    public static boolean spawnedGlove(ServerLevel level, ItemEntity dropped) {
        // The final identity check rejects an entity that is not registered in this level under
        // its id.
        return dropped != null
                && dropped.isAlive()
                && BoxingGloves.isGlove(dropped.getItem())
                && level.getEntity(dropped.getId()) == dropped;
    }

    public static void deathDrop(Mob mob,
                                 ServerLevel level,
                                 DamageSource source,
                                 ItemEntity dropped) {
        if (!spawnedGlove(level, dropped)) {
            return;
        }

        // The fallback covers deaths with no player source, such as a fall after a player's hit.
        // It credits that player only while the mob's hurt-by-player memory time is above zero.
        if (source.getEntity() instanceof ServerPlayer killer) {
            GloveAdvancements.award(killer, "mob_glove_drop");
        } else if (mob.getLastHurtByPlayerMemoryTime() > 0
                && mob.getLastHurtByPlayer() instanceof ServerPlayer credited) {
            GloveAdvancements.award(credited, "mob_glove_drop");
        }
    }

    public static void peacefulDrop(ServerPlayer offerer,
                                    ServerLevel level,
                                    ItemEntity dropped) {
        if (offerer != null && spawnedGlove(level, dropped)) {
            GloveAdvancements.award(offerer, "peaceful_glove_drop");
        }
    }
}
