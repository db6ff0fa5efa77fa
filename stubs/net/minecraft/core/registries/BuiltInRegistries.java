// Stand-in for Minecraft's BuiltInRegistries, not the game: an attribute registry of a few player attributes.
package net.minecraft.core.registries;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;

public class BuiltInRegistries {
    private static final Map<ResourceLocation, Attribute> ATTRIBUTES = new LinkedHashMap<>();

    static {
        // Only these four attributes exist in this stub, unlike the game's registry, which holds
        // every vanilla attribute.
        ATTRIBUTES.put(new ResourceLocation("generic.max_health"), new Attribute(20));
        ATTRIBUTES.put(new ResourceLocation("generic.movement_speed"), new Attribute(0.1));
        ATTRIBUTES.put(new ResourceLocation("generic.attack_damage"), new Attribute(1));
        ATTRIBUTES.put(new ResourceLocation("generic.armor"), new Attribute(0));
    }

    /** The attribute registry. */
    public static final Registry<Attribute> f_256951_ = new Registry<>() {
        @Override
        public Attribute m_7745_(ResourceLocation id) { return ATTRIBUTES.get(id); }

        @Override
        public Set<ResourceLocation> keySet() { return Collections.unmodifiableSet(ATTRIBUTES.keySet()); }
    };
}
