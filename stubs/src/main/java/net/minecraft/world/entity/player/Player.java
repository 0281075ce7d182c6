// Stand-in for Minecraft: a player with abilities, food, experience, an inventory and the last client input.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Abilities abilities = new Abilities();
    private final FoodData foodData = new FoodData();
    private final Inventory inventory = new Inventory(this);
    private final String name;
    private Input lastClientInput = Input.EMPTY;
    private boolean creative, spectator, sleeping;
    public int experienceLevel;
    public float experienceProgress;
    public int totalExperience;

    protected Player(Level level, String name) {
        this(EntityTypes.PLAYER, level, name);
    }

    private Player(EntityType<?> type, Level level, String name) {
        super(type, level);
        this.name = name;
        getAttributes().register(Attributes.ENTITY_INTERACTION_RANGE, 3.0);
    }

    @Override
    public Component getName() {
        return Component.literal(name);
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public FoodData getFoodData() {
        return foodData;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public void causeFoodExhaustion(float exhaustion) {
        if (!abilities.invulnerable) foodData.addExhaustion(exhaustion);
    }

    public Input getLastClientInput() {
        return lastClientInput;
    }

    public void setLastClientInput(Input input) {
        lastClientInput = input;
    }

    public double entityInteractionRange() {
        return getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE);
    }

    public boolean isCreative() {
        return creative;
    }

    public void setCreative(boolean creative) {
        this.creative = creative;
        abilities.invulnerable = creative;
        abilities.instabuild = creative;
        // Flying is left as it is; Minecraft's game-mode switch also stops flight when leaving
        // creative.
        abilities.mayfly = creative;
    }

    @Override
    public boolean isSpectator() {
        return spectator;
    }

    public boolean isSleeping() {
        return sleeping;
    }

    public boolean hasInfiniteMaterials() {
        return creative;
    }

    @Override
    public boolean canBeSeenAsEnemy() {
        return super.canBeSeenAsEnemy() && !creative;
    }

    // Experience: the vanilla level curve.

    public int getXpNeededForNextLevel() {
        return experienceLevel >= 30 ? 112 + (experienceLevel - 30) * 9
                : experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }

    public void giveExperiencePoints(int points) {
        experienceProgress += (float) points / getXpNeededForNextLevel();
        totalExperience = Math.max(0, totalExperience + points);
        while (experienceProgress < 0.0F) {
            float lost = experienceProgress * getXpNeededForNextLevel();
            if (experienceLevel > 0) {
                // Levels change directly here; Minecraft goes through giveExperienceLevels, which
                // also plays the level-up sound, and it adds the points to the score.
                experienceLevel--;
                experienceProgress = 1.0F + lost / getXpNeededForNextLevel();
            } else {
                experienceLevel = 0;
                experienceProgress = 0.0F;
            }
        }
        while (experienceProgress >= 1.0F) {
            experienceProgress = (experienceProgress - 1.0F) * getXpNeededForNextLevel();
            experienceLevel++;
            experienceProgress /= getXpNeededForNextLevel();
        }
    }

    @Override
    public void syncFrom(net.minecraft.world.entity.Entity server) {
        super.syncFrom(server);
        Player player = (Player) server;
        creative = player.creative;
        spectator = player.spectator;
        sleeping = player.sleeping;
        abilities.flying = player.abilities.flying;
        inventory.setSelectedSlot(player.inventory.getSelectedSlot());
        experienceLevel = player.experienceLevel;
        experienceProgress = player.experienceProgress;
    }

    /** What the client last sent of its movement keys. */
    public record Input(boolean forward, boolean backward, boolean left, boolean right, boolean jump, boolean shift,
                        boolean sprint) {
        public static final Input EMPTY = new Input(false, false, false, false, false, false, false);
    }
}
