// Stand-in for Minecraft's Registry, not the game: entries by id.
package net.minecraft.core;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    /** The entry, null when none. */
    T m_7745_(ResourceLocation id);

    Set<ResourceLocation> keySet();
}
