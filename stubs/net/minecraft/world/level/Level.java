// Stand-in for Minecraft's Level, not the game: a dimension whose biome is the same holder everywhere.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;

public class Level {
    private final ResourceKey<Level> dimension;
    private final Holder<Biome> biome;

    public Level(ResourceKey<Level> dimension, Holder<Biome> biome) {
        this.dimension = dimension;
        this.biome = biome;
    }

    public ResourceKey<Level> m_46472_() { return dimension; }

    public Holder<Biome> m_204166_(BlockPos pos) { return biome; }
}
