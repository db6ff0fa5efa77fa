// Stand-in for Minecraft's Player, not the game: a player with its level, position and attributes.
package net.minecraft.world.entity.player;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.level.Level;

public class Player {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private Level level;
    private final BlockPos position = new BlockPos(0, 64, 0);

    /** Has every attribute of the registry at its default. */
    public Player() {
        for (ResourceLocation id : BuiltInRegistries.f_256951_.keySet()) {
            Attribute attribute = BuiltInRegistries.f_256951_.m_7745_(id);
            attributes.put(attribute, new AttributeInstance(attribute));
        }
    }

    public void moveTo(Level level) {
        this.level = level;
    }

    public Level m_9236_() { return level; }

    public BlockPos m_20183_() { return position; }

    /** Null when the player has no such attribute. */
    public AttributeInstance m_21051_(Attribute attribute) { return attributes.get(attribute); }
}
