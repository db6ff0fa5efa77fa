// Stand-in for Minecraft's ResourceManager, not the game: the files of the loaded datapacks.
package net.minecraft.server.packs.resources;

import java.nio.file.Path;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    /** Files under data/<namespace>/<directory>/, keyed <namespace>:<directory>/<path>, that pass the filter. */
    Map<ResourceLocation, Path> listResources(String directory, Predicate<ResourceLocation> filter);
}
