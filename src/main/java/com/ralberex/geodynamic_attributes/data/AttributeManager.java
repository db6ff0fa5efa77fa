/*
 * Loads attribute entries from the JSON files in the geodynamic_attributes datapack folder and
 * serves them to the player tick through static getters. A new instance is registered on each
 * reload. Its apply step parses every file, skips files whose required mods are not all loaded,
 * logs and skips files that fail to parse, and files each entry by exact biome, by dimension or in
 * a tag list. It then compares its entries with those of the previous instance and records the
 * ones no longer present as removed, before it publishes itself as INSTANCE.
 */
package com.ralberex.geodynamic_attributes.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "geodynamic_attributes")
public class AttributeManager extends SimpleJsonResourceReloadListener {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * The most recently applied manager, set once its maps are filled so that no tick reads them
     * mid-reload; the static getters return empty results before the first reload.
     */
    private static volatile AttributeManager INSTANCE;

    /**
     * Keyed by exact biome id; one biome can hold several entries, kept in the order the files are
     * visited.
     */
    private final Map<ResourceLocation, List<AttributeEntry>> biomeAttributes = new HashMap<>();
    private final Map<ResourceLocation, List<AttributeEntry>> dimensionAttributes = new HashMap<>();
    private final List<AttributeEntry> taggedBiomeAttributes = new ArrayList<>(); // For biome tags
    // Entries of the previous load that this one dropped or changed, for the player tick to take off.
    private final List<AttributeEntry> removedAttributes = new ArrayList<>();

    public AttributeManager() {
        super(GSON, "geodynamic_attributes");
    }

    @SubscribeEvent
    public static void onAddReloadListener(AddReloadListenerEvent event) {
        // Each reload event adds a fresh manager, so the data of each load lives in its own
        // instance.
        event.addListener(new AttributeManager());
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> resourceList, ResourceManager resourceManager, ProfilerFiller profiler) {
        this.biomeAttributes.clear();
        this.dimensionAttributes.clear();
        this.taggedBiomeAttributes.clear();

        System.out.println("Loading Geodynamic Attributes from datapacks...");

        for (Map.Entry<ResourceLocation, JsonElement> entry : resourceList.entrySet()) {
            ResourceLocation fileLocation = entry.getKey();
            JsonElement jsonElement = entry.getValue();

            try {
                // A file whose root is not a JSON object throws here and is caught below, so a bad
                // file skips only itself.
                JsonObject json = jsonElement.getAsJsonObject();

                // Check if all required mods are loaded
                List<String> requiredMods = parseRequiredMods(json);
                // For example, required_mod ["a","b"] with only mod a loaded skips the file.
                if (!areAllModsLoaded(requiredMods)) {
                    System.out.println("Skipping attribute " + fileLocation + " - required mods " + requiredMods + " not all loaded");
                    continue;
                }

                AttributeEntry attributeEntry = parseAttributeEntry(json, requiredMods);

                // Biome is checked first. Because parseAttributeEntry never sets both a biome and
                // a dimension, each entry goes into exactly one of the three collections.
                if (attributeEntry.isBiomeEntry()) {
                    if (attributeEntry.getBiome() != null) {
                        // Specific biome
                        this.biomeAttributes.computeIfAbsent(attributeEntry.getBiome(), k -> new ArrayList<>())
                                .add(attributeEntry);
                        System.out.println("Loaded biome attribute: " + attributeEntry.getBiome() + " -> " + attributeEntry.getAttributeLocation());
                    } else {
                        // Tagged biome
                        this.taggedBiomeAttributes.add(attributeEntry);
                        System.out.println("Loaded tagged biome attribute: " + json.get("biome").getAsString() + " -> " + attributeEntry.getAttributeLocation());
                    }
                } else if (attributeEntry.isDimensionEntry()) {
                    this.dimensionAttributes.computeIfAbsent(attributeEntry.getDimension(), k -> new ArrayList<>())
                            .add(attributeEntry);
                    System.out.println("Loaded dimension attribute: " + attributeEntry.getDimension() + " -> " + attributeEntry.getAttributeLocation());
                }
            } catch (Exception e) {
                // Missing fields, bad UUIDs, unknown operations and malformed resource locations
                // all end up here; the file is logged and skipped.
                System.err.println("Failed to parse attribute file " + fileLocation + ": " + e.getMessage());
                e.printStackTrace();
            }
        }

        // The biome and dimension counts are distinct keys, not entries, while the tag count is
        // one per entry.
        System.out.println("Loaded " + biomeAttributes.size() + " biome configurations, " +
                taggedBiomeAttributes.size() + " tagged biome configurations and " +
                dimensionAttributes.size() + " dimension configurations");

        // Entries are matched by attribute, UUID, value and operation. For example, an entry whose
        // value changes from 2.0 to 3.0 under the same UUID gets a new key, so the 2.0 entry is
        // listed as removed. On the first load there is no previous instance and nothing is
        // listed.
        if (INSTANCE != null) {
            Set<List<Object>> kept = new HashSet<>();
            this.allEntries().forEach(entry -> kept.add(modifierKey(entry)));
            INSTANCE.allEntries().stream().filter(entry -> !kept.contains(modifierKey(entry))).forEach(this.removedAttributes::add);
        }
        INSTANCE = this;
    }

    /**
     * Collects this instance's tagged, exact-biome and dimension entries into a new list.
     */
    private List<AttributeEntry> allEntries() {
        List<AttributeEntry> entries = new ArrayList<>(this.taggedBiomeAttributes);
        this.biomeAttributes.values().forEach(entries::addAll);
        this.dimensionAttributes.values().forEach(entries::addAll);
        return entries;
    }

    private static List<Object> modifierKey(AttributeEntry entry) {
        // Parsing the UUID makes keys equal whatever the letter case of the JSON string. The value
        // is boxed, so List equality compares it with Double.equals.
        return List.of(entry.getAttributeLocation(), UUID.fromString(entry.getUuid()), entry.getValue(), entry.getOperation());
    }

    /**
     * Accepts required_mod as a single string or as an array of strings. A missing field gives an
     * empty list, which areAllModsLoaded treats as satisfied.
     */
    private List<String> parseRequiredMods(JsonObject json) {
        List<String> requiredMods = new ArrayList<>();

        if (json.has("required_mod")) {
            JsonElement modsElement = json.get("required_mod");

            if (modsElement.isJsonArray()) {
                JsonArray modsArray = modsElement.getAsJsonArray();
                for (JsonElement modElement : modsArray) {
                    requiredMods.add(modElement.getAsString());
                }
            } else {
                requiredMods.add(modsElement.getAsString());
            }
        }

        return requiredMods;
    }

    private boolean areAllModsLoaded(List<String> requiredMods) {
        if (requiredMods.isEmpty()) {
            return true;
        }

        for (String modId : requiredMods) {
            if (!ModList.get().isLoaded(modId)) {
                return false;
            }
        }

        return true;
    }

    /**
     * When both biome and dimension are present, biome wins and dimension is ignored. A biome that
     * starts with '#' leaves biome null and is kept only as the raw string for tag matching.
     */
    private AttributeEntry parseAttributeEntry(JsonObject json, List<String> requiredMods) {
        ResourceLocation biome = null;
        ResourceLocation dimension = null;
        String rawBiomeField = null;

        if (json.has("biome")) {
            rawBiomeField = json.get("biome").getAsString();
            // Only create ResourceLocation if it's not a tag (doesn't start with '#')
            if (!rawBiomeField.startsWith("#")) {
                biome = new ResourceLocation(rawBiomeField);
            }
        } else if (json.has("dimension")) {
            dimension = new ResourceLocation(json.get("dimension").getAsString());
        } else {
            throw new IllegalArgumentException("Entry must have either 'biome' or 'dimension' field");
        }

        // The attribute, uuid, value and operation fields are required. If one is missing, get
        // returns null and the call on it throws, which apply catches.
        ResourceLocation attribute = new ResourceLocation(json.get("attribute").getAsString());
        String uuid = json.get("uuid").getAsString();
        double value = json.get("value").getAsDouble();
        String operationStr = json.get("operation").getAsString();
        AttributeModifier.Operation operation = mapOperation(operationStr);

        // Throws again with the offending string so that the log shows it.
        validateUUID(uuid);

        return new AttributeEntry(biome, dimension, attribute, uuid, value, operation, requiredMods, rawBiomeField);
    }

    private void validateUUID(String uuid) {
        try {
            UUID.fromString(uuid);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Invalid UUID format: " + uuid);
        }
    }

    private AttributeModifier.Operation mapOperation(String operation) {
        // Matching ignores case, so add, Add and ADD all map to ADDITION; the word ADDITION itself
        // is rejected.
        return switch (operation.toUpperCase()) {
            case "ADD" -> AttributeModifier.Operation.ADDITION;
            case "MULTIPLY_BASE" -> AttributeModifier.Operation.MULTIPLY_BASE;
            case "MULTIPLY_TOTAL" -> AttributeModifier.Operation.MULTIPLY_TOTAL;
            default -> throw new IllegalArgumentException("Invalid operation: " + operation);
        };
    }

    public static List<AttributeEntry> getAttributesForBiome(ResourceLocation biome) {
        if (INSTANCE == null) return Collections.emptyList();
        return INSTANCE.biomeAttributes.getOrDefault(biome, Collections.emptyList());
    }

    public static List<AttributeEntry> getAttributesForDimension(ResourceLocation dimension) {
        if (INSTANCE == null) return Collections.emptyList();
        return INSTANCE.dimensionAttributes.getOrDefault(dimension, Collections.emptyList());
    }

    public static Set<ResourceLocation> getAllBiomeKeys() {
        if (INSTANCE == null) return Collections.emptySet();
        // Returns a copy of the key set, whereas the per-key getters hand out the stored lists
        // themselves.
        return new HashSet<>(INSTANCE.biomeAttributes.keySet());
    }

    public static Set<ResourceLocation> getAllDimensionKeys() {
        if (INSTANCE == null) return Collections.emptySet();
        return new HashSet<>(INSTANCE.dimensionAttributes.keySet());
    }

    public static List<AttributeEntry> getTaggedBiomeAttributes() {
        if (INSTANCE == null) return Collections.emptyList();
        // Copied like the key sets, unlike getRemovedAttributes and getAllBiomeAttributeEntries,
        // which return the instance's own list and map view.
        return new ArrayList<>(INSTANCE.taggedBiomeAttributes);
    }

    public static List<AttributeEntry> getRemovedAttributes() {
        if (INSTANCE == null) return Collections.emptyList();
        // The list is filled once in apply before publishing and never changes afterwards, so the
        // tick walks the same entries on every call until the next reload.
        return INSTANCE.removedAttributes;
    }

    public static Collection<List<AttributeEntry>> getAllBiomeAttributeEntries() {
        if (INSTANCE == null) return Collections.emptyList();
        return INSTANCE.biomeAttributes.values();
    }
}
