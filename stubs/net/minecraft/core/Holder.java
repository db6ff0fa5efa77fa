// Stand-in for Minecraft's Holder, not the game: a registry entry with its key and tags, set by the host.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    /** Empty for an unkeyed holder. */
    Optional<ResourceKey<T>> m_203543_();

    boolean m_203656_(TagKey<T> tag);
}
