// Stand-in for the Forge server that hosts this mod, not Forge or the game: loads the mod as Forge does,
// starts on a datapack folder and ticks a player through the places given.
package net.minecraftforge.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagKey;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public final class StandInServer {
    private static final String MOD_CLASS = "com.ralberex.geodynamic_attributes.GDAttributesMod";

    /** Builds the mod and registers the subscriber classes of its package, as Forge does. */
    public static void loadMod(Class<?> modClass) throws Exception {
        String modId = modClass.getAnnotation(Mod.class).value();
        ModList.get().add(modId);
        IEventBus modEventBus = new EventBus();
        FMLJavaModLoadingContext.begin(modEventBus);
        modClass.getConstructor().newInstance();
        Path packageDir = Path.of(modClass.getProtectionDomain().getCodeSource().getLocation().toURI())
                .resolve(modClass.getPackageName().replace('.', '/'));
        try (Stream<Path> files = Files.walk(packageDir)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                String relative = packageDir.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                String className = modClass.getPackageName() + "." + relative.substring(0, relative.length() - ".class".length());
                Class<?> type = Class.forName(className, false, modClass.getClassLoader());
                Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                if (subscriber != null && (subscriber.modid().isEmpty() || subscriber.modid().equals(modId))) {
                    MinecraftForge.EVENT_BUS.register(type);
                }
            }
        }
        // Posted at once on this thread, unlike Forge, which dispatches common setup in parallel
        // at a later loading stage.
        modEventBus.post(new FMLCommonSetupEvent());
    }

    /** Runs the data reload on the datapack folder, then posts ServerStartingEvent. */
    public static void startServer(Path datapack) {
        AddReloadListenerEvent event = new AddReloadListenerEvent();
        MinecraftForge.EVENT_BUS.post(event);
        ResourceManager resourceManager = (directory, filter) -> listResources(datapack, directory, filter);
        ProfilerFiller profiler = new ProfilerFiller() { };
        // Each listener prepares and then applies in turn, unlike the game, where every listener
        // finishes preparing before any of them applies.
        for (PreparableReloadListener listener : event.getListeners()) {
            listener.reload(resourceManager, profiler);
        }
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent());
    }

    private static Map<ResourceLocation, Path> listResources(Path datapack, String directory, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Path> found = new HashMap<>();
        Path data = datapack.resolve("data");
        // Only this one folder is walked, while the game's manager lists the path across all
        // enabled packs, vanilla data included.
        try (Stream<Path> files = Files.walk(data)) {
            for (Path file : files.filter(Files::isRegularFile).toList()) {
                String[] parts = data.relativize(file).toString().replace('\\', '/').split("/", 2);
                ResourceLocation id = new ResourceLocation(parts[0], parts[1]);
                if (parts[1].startsWith(directory + "/") && filter.test(id)) found.put(id, file);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return found;
    }

    /** A level for "DIMENSION,BIOME[,TAG...]": that dimension, whose biome holder has that key and those tags. */
    public static Level level(String place) {
        List<String> parts = Arrays.asList(place.split(","));
        ResourceKey<Biome> biomeKey = ResourceKey.create(Registries.f_256952_.m_135782_(), new ResourceLocation(parts.get(1)));
        Set<TagKey<Biome>> tags = parts.subList(2, parts.size()).stream()
                .map(tag -> TagKey.m_203882_(Registries.f_256952_, new ResourceLocation(tag)))
                .collect(Collectors.toSet());
        Holder<Biome> biome = new Holder<>() {
            @Override
            public Optional<ResourceKey<Biome>> m_203543_() { return Optional.of(biomeKey); }

            @Override
            public boolean m_203656_(TagKey<Biome> tag) { return tags.contains(tag); }
        };
        return new Level(ResourceKey.create(new ResourceLocation("dimension"), new ResourceLocation(parts.get(0))), biome);
    }

    /** Moves the player to the place and runs one tick: phase START, then END. */
    public static void tickAt(Player player, String place) {
        player.moveTo(level(place));
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
    }

    /** Arguments: the datapack folder, then places "DIMENSION,BIOME[,TAG...]". */
    public static void main(String[] args) throws Exception {
        loadMod(Class.forName(MOD_CLASS));
        startServer(Path.of(args[0]));
        Player player = new Player();
        for (String place : Arrays.asList(args).subList(1, args.length)) {
            tickAt(player, place);
            String[] parts = place.split(",");
            StringBuilder line = new StringBuilder(parts[0] + " " + parts[1] + ":");
            for (ResourceLocation id : BuiltInRegistries.f_256951_.keySet()) {
                line.append(' ').append(id).append('=').append(player.m_21051_(BuiltInRegistries.f_256951_.m_7745_(id)).getValue());
            }
            System.out.println(line);
        }
    }
}
