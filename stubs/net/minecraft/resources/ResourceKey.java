// Stand-in for Minecraft's ResourceKey, not the game: an id within a registry.
package net.minecraft.resources;

public class ResourceKey<T> {
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation location) {
        this.location = location;
    }

    public static <T> ResourceKey<T> create(ResourceLocation registry, ResourceLocation location) {
        return new ResourceKey<>(location);
    }

    public ResourceLocation m_135782_() { return location; }
}
