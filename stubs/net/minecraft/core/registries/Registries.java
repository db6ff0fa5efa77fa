// Stand-in for Minecraft's Registries, not the game: registry keys.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

public class Registries {
    /** The biome registry's key. */
    public static final ResourceKey<Registry<Biome>> f_256952_ =
            ResourceKey.create(new ResourceLocation("root"), new ResourceLocation("worldgen/biome"));
}
