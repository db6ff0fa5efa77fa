/*
 * Each player tick, at the END phase, makes the player's attribute modifiers follow the datapack
 * entries that AttributeManager holds. It first takes off modifiers from entries that the last
 * reload dropped or changed. It then applies the entries for the current dimension and biome,
 * covering exact biome ids and biome tags, and takes off those of every other dimension, every
 * other biome and every tag that does not match. The same work runs every tick, so the apply and
 * remove helpers check the attribute instance first and do nothing when the modifier is already in
 * the wanted state.
 */
package com.ralberex.geodynamic_attributes.core;

import com.ralberex.geodynamic_attributes.data.AttributeEntry;
import com.ralberex.geodynamic_attributes.data.AttributeManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class AttributeDataCoreEvent {

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // PlayerTickEvent fires at both START and END of a tick; keeping only END does the work
        // once per tick.
        if (event.phase != TickEvent.Phase.END) return;

        Player player = event.player;
        // Stale modifiers are taken off before the current entries are applied, so the apply
        // checks below see an instance without them.
        AttributeManager.getRemovedAttributes().forEach(entry -> removeOldBuff(player, entry));
        handleDimensionAttributes(player);
        handleBiomeAttributes(player);
    }

    private static void handleDimensionAttributes(Player player) {
        // The current dimension's location is compared with every configured dimension key and the
        // entries of all the others are removed, so leaving a dimension drops its modifiers on the
        // next tick.
        ResourceKey<Level> currentDimension = player.m_9236_().m_46472_();
        ResourceLocation currentDimKey = currentDimension.m_135782_();

        // Apply attributes for current dimension
        AttributeManager.getAttributesForDimension(currentDimKey)
                .forEach(entry -> applyAttributeBuff(player, entry));

        // Remove attributes from other dimensions
        AttributeManager.getAllDimensionKeys().stream()
                .filter(dimension -> !dimension.equals(currentDimKey))
                .forEach(dimension -> AttributeManager.getAttributesForDimension(dimension)
                        .forEach(entry -> removeAttributeBuff(player, entry)));
    }

    private static void handleBiomeAttributes(Player player) {
        Holder<Biome> currentBiomeHolder = player.m_9236_().m_204166_(player.m_20183_());
        // A biome holder without a key falls back to "unknown", which ResourceLocation reads as
        // minecraft:unknown, so only entries configured under that id would match.
        ResourceLocation currentBiomeKey = currentBiomeHolder.m_203543_()
                .map(ResourceKey::m_135782_)
                .orElse(new ResourceLocation("unknown"));

        // Apply attributes for current biome (both specific biome and matching tags)
        Set<AttributeEntry> matchingEntries = new HashSet<>();

        // Check for specific biome attributes
        List<AttributeEntry> currentBiomeAttribs = AttributeManager.getAttributesForBiome(currentBiomeKey);
        // AttributeEntry does not override equals, so the set collapses only the same object added
        // twice, not two entries with equal fields.
        matchingEntries.addAll(currentBiomeAttribs);

        // Check for tag-based attributes
        for (AttributeEntry entry : AttributeManager.getTaggedBiomeAttributes()) {
            if (entry.biomeMatches(currentBiomeHolder)) {
                matchingEntries.add(entry);
            }
        }

        // Apply all matching entries
        for (AttributeEntry entry : matchingEntries) {
            applyAttributeBuff(player, entry);
        }

        // Remove attributes from other specific biomes
        AttributeManager.getAllBiomeKeys().stream()
                .filter(biome -> !biome.equals(currentBiomeKey))
                .forEach(biome -> AttributeManager.getAttributesForBiome(biome)
                        .forEach(entry -> removeAttributeBuff(player, entry)));

        // Also remove tagged biome attributes that don't match current biome
        for (AttributeEntry entry : AttributeManager.getTaggedBiomeAttributes()) {
            // A tagged entry whose tag the current biome lacks is removed here; for example, a
            // #minecraft:is_forest entry comes off when the player moves from a forest into a
            // desert.
            if (!entry.biomeMatches(currentBiomeHolder)) {
                removeAttributeBuff(player, entry);
            }
        }
    }

    /**
     * Builds a modifier from the entry's UUID, value and operation and adds it only when the
     * player has an instance for the attribute and that instance does not already report the
     * modifier.
     */
    private static void applyAttributeBuff(Player player, AttributeEntry entry) {
        AttributeInstance attributeInstance = player.m_21051_(entry.getAttribute());
        if (attributeInstance != null) {
            // Check if modifier already exists to avoid duplicates
            if (!attributeInstance.m_22109_(entry.createModifier())) {
                attributeInstance.m_22118_(entry.createModifier());
            }
        }
    }

    /**
     * Only while the player holds the old value and operation, so a new entry's modifier stays.
     */
    private static void removeOldBuff(Player player, AttributeEntry entry) {
        AttributeInstance attributeInstance = player.m_21051_(entry.getAttribute());
        AttributeModifier current = attributeInstance == null ? null : attributeInstance.m_22111_(UUID.fromString(entry.getUuid()));
        if (current != null && current.m_22218_() == entry.getValue() && current.m_22217_() == entry.getOperation()) {
            attributeInstance.m_22130_(current);
        }
    }

    /**
     * The reverse of applyAttributeBuff: it removes the entry's modifier only when the instance
     * reports it, and it skips players without the attribute.
     */
    private static void removeAttributeBuff(Player player, AttributeEntry entry) {
        AttributeInstance attributeInstance = player.m_21051_(entry.getAttribute());
        if (attributeInstance != null) {
            // Only remove if the modifier exists to avoid errors
            if (attributeInstance.m_22109_(entry.createModifier())) {
                attributeInstance.m_22130_(entry.createModifier());
            }
        }
    }
}
