/*
 * Holds one parsed datapack entry: where it applies (an exact biome, a biome tag kept only as the
 * raw string, or a dimension) and the modifier it grants (attribute id, UUID string, value and
 * operation). AttributeManager builds entries while loading and sorts them with isBiomeEntry and
 * isDimensionEntry. The player tick turns an entry into an AttributeModifier through
 * createModifier and tests biomes through biomeMatches.
 */
package com.ralberex.geodynamic_attributes.data;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.level.biome.Biome;

public class AttributeEntry {
    private final ResourceLocation biome;
    private final ResourceLocation dimension;
    private final ResourceLocation attribute;
    /**
     * Kept as text; AttributeManager checks that it parses as a UUID before it builds the entry,
     * and createModifier and the tick parse it again on every use.
     */
    private final String uuid;
    private final double value;
    private final AttributeModifier.Operation operation;
    private final List<String> requiredMods;
    private final String rawBiomeField; // Store the original biome field for tag parsing

    public AttributeEntry(ResourceLocation biome, ResourceLocation dimension, ResourceLocation attribute,
                          String uuid, double value, AttributeModifier.Operation operation,
                          List<String> requiredMods, String rawBiomeField) {
        this.biome = biome;
        this.dimension = dimension;
        this.attribute = attribute;
        this.uuid = uuid;
        this.value = value;
        this.operation = operation;
        this.requiredMods = requiredMods;
        this.rawBiomeField = rawBiomeField;
    }

    public ResourceLocation getBiome() { return biome; }
    public ResourceLocation getDimension() { return dimension; }
    public ResourceLocation getAttributeLocation() { return attribute; }
    public String getUuid() { return uuid; }
    public double getValue() { return value; }
    public AttributeModifier.Operation getOperation() { return operation; }
    public List<String> getRequiredMods() { return requiredMods; }

    public Attribute getAttribute() {
        return BuiltInRegistries.f_256951_.m_7745_(attribute);
    }

    /**
     * Returns a new modifier on every call, named after the attribute id, for example
     * minecraft:generic.max_health.
     */
    public AttributeModifier createModifier() {
        return new AttributeModifier(UUID.fromString(uuid), attribute.toString(), value, operation);
    }

    /**
     * True for an exact biome or for a raw field that starts with '#'. A tag entry has a null
     * biome, so callers tell the two kinds apart with getBiome.
     */
    public boolean isBiomeEntry() {
        return biome != null || (rawBiomeField != null && rawBiomeField.startsWith("#"));
    }

    public boolean isDimensionEntry() { return dimension != null; }

    // Checks whether this entry matches a biome (including tag support)
    public boolean biomeMatches(Holder<Biome> currentBiomeHolder) {
        // Dimension entries have no raw biome field, so they never match.
        if (rawBiomeField == null) return false;

        // Check if it's a tag (starts with '#')
        if (rawBiomeField.startsWith("#")) {
            String tagName = rawBiomeField.substring(1); // Remove the '#'
            ResourceLocation tagLoc = new ResourceLocation(tagName);
            TagKey<Biome> biomeTag = TagKey.m_203882_(Registries.f_256952_, tagLoc);

            // Check if the current biome matches this tag
            return currentBiomeHolder.m_203656_(biomeTag);
        } else {
            // It's a plain biome resource location
            ResourceLocation expectedBiome = new ResourceLocation(rawBiomeField);
            // A holder without a key yields null, which never equals the expected location, so the
            // entry does not match.
            ResourceLocation currentBiome = currentBiomeHolder.m_203543_()
                    .map(key -> key.m_135782_())
                    .orElse(null);

            return expectedBiome.equals(currentBiome);
        }
    }
}
