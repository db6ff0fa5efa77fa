package com.ralberex.geodynamic_attributes;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralberex.geodynamic_attributes.data.AttributeEntry;
import com.ralberex.geodynamic_attributes.data.AttributeManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.server.StandInServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GeodynamicAttributesTest {
    /**
     * OCEAN alone carries the is_ocean tag, so a test can tick at the same biome key without it to
     * see a tag entry stop matching.
     */
    static final String PLAINS = "minecraft:overworld,minecraft:plains";
    static final String OCEAN = "minecraft:overworld,minecraft:ocean,minecraft:is_ocean";
    static final String NETHER = "minecraft:the_nether,minecraft:nether_wastes";
    /**
     * Bare paths: ResourceLocation gives them the minecraft namespace, and entry prefixes
     * "minecraft:" itself.
     */
    static final String HEALTH = "generic.max_health", SPEED = "generic.movement_speed", DAMAGE = "generic.attack_damage";

    /**
     * JUnit injects a fresh folder for each test, since the field is per instance.
     */
    @TempDir
    Path datapack;
    /**
     * Starts with each registered attribute at its default, for example 20 max health.
     */
    final Player player = new Player();

    @BeforeAll
    static void loadMod() throws Exception {
        // Runs once, because loading again would register the subscriber classes on the shared
        // static bus a second time.
        StandInServer.loadMod(GDAttributesMod.class);
    }

    /** One entry's JSON; place is e.g. "biome": "minecraft:plains", more adds fields. */
    static String entry(String place, String attribute, int uuid, double value, String operation, String more) {
        // Written with single quotes and turned into double quotes at the end, so uuid must be one
        // digit to give a twelve-digit last group: uuid 3 gives
        // "00000000-0000-0000-0000-000000000003". The value prints as a double, so 4 becomes 4.0,
        // and more must begin with ", ".
        return ("{" + place + ", 'attribute': 'minecraft:" + attribute + "', 'uuid': '00000000-0000-0000-0000-00000000000" + uuid
                + "', 'value': " + value + ", 'operation': '" + operation + "'" + more + "}").replace('\'', '"');
    }

    void start(String... files) throws Exception {
        Path dir = Files.createDirectories(datapack.resolve("data/test/geodynamic_attributes"));
        // Old files are removed so each start sees only the entries passed to it; start() with no
        // arguments leaves the folder empty.
        try (var old = Files.list(dir)) {
            for (Path file : old.toList()) Files.delete(file);
        }
        // file0.json is read under the id test:file0, because the directory and ".json" are cut
        // from its path.
        for (int i = 0; i < files.length; i++) Files.writeString(dir.resolve("file" + i + ".json"), files[i]);
        StandInServer.startServer(datapack);
    }

    void startWithOneOfEach() throws Exception {
        start(entry("'biome': 'minecraft:plains'", HEALTH, 1, 4, "ADD", ""),
                entry("'biome': '#minecraft:is_ocean'", SPEED, 2, 0.5, "MULTIPLY_BASE", ""),
                entry("'dimension': 'minecraft:the_nether'", DAMAGE, 3, 1, "MULTIPLY_TOTAL", ""));
    }

    double value(String attribute) {
        // Looks up the attribute in the stub registry by id and reads the player's current value
        // for it.
        return player.m_21051_(BuiltInRegistries.f_256951_.m_7745_(new ResourceLocation(attribute))).getValue();
    }

    static ResourceLocation id(String id) { return new ResourceLocation(id); }

    @Test
    void loadsBiomeTagAndDimensionEntries() throws Exception {
        startWithOneOfEach();
        // id("plains") equals minecraft:plains, the biome written in the first entry.
        AttributeEntry biome = AttributeManager.getAttributesForBiome(id("plains")).get(0);
        assertEquals(List.of(id(HEALTH), 4.0, Operation.ADDITION), List.of(biome.getAttributeLocation(), biome.getValue(), biome.getOperation()));
        assertEquals(1, AttributeManager.getTaggedBiomeAttributes().size());
        assertEquals(Set.of(id("the_nether")), AttributeManager.getAllDimensionKeys());
    }

    @Test
    void biomeEntryAppliesOnlyInItsBiome() throws Exception {
        startWithOneOfEach();
        StandInServer.tickAt(player, PLAINS);
        // 20 base + 4 ADD = 24; ticking in forest, which no entry names, brings it back to 20.
        assertEquals(24, value(HEALTH));
        StandInServer.tickAt(player, "minecraft:overworld,minecraft:forest");
        assertEquals(20, value(HEALTH));
    }

    @Test
    void tagEntryAppliesOnlyInTaggedBiomes() throws Exception {
        startWithOneOfEach();
        StandInServer.tickAt(player, OCEAN);
        // MULTIPLY_BASE 0.5 gives 0.1 × (1 + 0.5) = 0.15; the delta absorbs floating-point error.
        assertEquals(0.15, value(SPEED), 1e-9);
        StandInServer.tickAt(player, "minecraft:overworld,minecraft:ocean");
        assertEquals(0.1, value(SPEED), 1e-9);
    }

    @Test
    void dimensionEntryAppliesOnlyInItsDimension() throws Exception {
        startWithOneOfEach();
        StandInServer.tickAt(player, NETHER);
        // MULTIPLY_TOTAL 1 gives 1 × (1 + 1) = 2.
        assertEquals(2, value(DAMAGE));
        StandInServer.tickAt(player, PLAINS);
        assertEquals(1, value(DAMAGE));
    }

    @Test
    void requiredModsMustAllBeLoaded() throws Exception {
        // required_mod may be a string or an array. Entries c and d each name 'absent', so one
        // unloaded mod in an array is enough to drop an entry.
        start(entry("'biome': 'a'", HEALTH, 1, 1, "ADD", ", 'required_mod': 'minecraft'"),
                entry("'biome': 'b'", HEALTH, 2, 1, "ADD", ", 'required_mod': ['geodynamic_attributes', 'minecraft']"),
                entry("'biome': 'c'", HEALTH, 3, 1, "ADD", ", 'required_mod': 'absent'"),
                entry("'biome': 'd'", HEALTH, 4, 1, "ADD", ", 'required_mod': ['minecraft', 'absent']"));
        assertEquals(Set.of(id("a"), id("b")), AttributeManager.getAllBiomeKeys());
    }

    @Test
    void badFilesAreSkippedAndOperationsMapInAnyCase() throws Exception {
        // The first four entries are each broken in one way: no place key, a UUID starting with
        // "x-", the operation name ADDITION, and no value field. The last two show that operation
        // names match in any case.
        start(entry("'attribute_only': 1", HEALTH, 1, 1, "ADD", ""),
                entry("'biome': 'bad_uuid'", HEALTH, 1, 1, "ADD", "").replace("00000000-", "x-"),
                entry("'biome': 'bad_operation'", HEALTH, 1, 1, "ADDITION", ""),
                entry("'biome': 'no_value'", HEALTH, 1, 1, "ADD", "").replace("\"value\"", "\"other\""),
                entry("'biome': 'a'", HEALTH, 1, 1, "add", ""),
                entry("'biome': 'b'", HEALTH, 2, 1, "Multiply_Base", ""));
        assertEquals(Set.of(id("a"), id("b")), AttributeManager.getAllBiomeKeys());
    }

    @Test
    void reloadKeepsDataUntilAppliedThenTakesOffStaleModifiers() throws Exception {
        startWithOneOfEach();
        StandInServer.tickAt(player, PLAINS);
        // Posting the event only collects listeners; nothing calls reload, so the loaded data must
        // still be there.
        MinecraftForge.EVENT_BUS.post(new AddReloadListenerEvent());
        assertEquals(Set.of(id("plains")), AttributeManager.getAllBiomeKeys());
        start(entry("'biome': 'minecraft:plains'", HEALTH, 1, 6, "ADD", ""));
        StandInServer.tickAt(player, PLAINS);
        // 20 + 6 = 26 shows that the new entry under the same UUID replaced the old +4 modifier
        // rather than stacking on it to give 30.
        assertEquals(26, value(HEALTH));
        start();
        StandInServer.tickAt(player, PLAINS);
        // With no entries left, the next tick must take the stale modifier off.
        assertEquals(20, value(HEALTH));
    }

    @Test
    void startPhaseChangesNothingAndOneUuidAppliesOnce() throws Exception {
        // Both entries match ocean, one by key and one by tag, and both use UUID 1.
        start(entry("'biome': 'minecraft:ocean'", HEALTH, 1, 4, "ADD", ""),
                entry("'biome': '#minecraft:is_ocean'", HEALTH, 1, 4, "ADD", ""));
        player.moveTo(StandInServer.level(OCEAN));
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
        // Only a START-phase tick has run, so nothing is applied yet.
        assertEquals(20, value(HEALTH));
        StandInServer.tickAt(player, OCEAN);
        StandInServer.tickAt(player, OCEAN);
        // 24 rather than 28: the shared UUID is applied once, and the repeat tick adds nothing and
        // does not throw.
        assertEquals(24, value(HEALTH));
    }

    @Test
    void unknownAttributeIsPassedOver() throws Exception {
        // generic.not_there is not in the registry, yet the second entry must still apply.
        start(entry("'biome': 'minecraft:plains'", "generic.not_there", 1, 4, "ADD", ""),
                entry("'biome': 'minecraft:plains'", HEALTH, 2, 4, "ADD", ""));
        StandInServer.tickAt(player, PLAINS);
        assertEquals(24, value(HEALTH));
    }
}
