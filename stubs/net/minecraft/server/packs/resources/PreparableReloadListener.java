// Stand-in for Minecraft's PreparableReloadListener, not the game: reloads its data when the server's data reloads.
package net.minecraft.server.packs.resources;

import net.minecraft.util.profiling.ProfilerFiller;

public interface PreparableReloadListener {
    void reload(ResourceManager resourceManager, ProfilerFiller profiler);
}
