// Stand-in for Minecraft's ProfilerFiller, not the game: a profiler that records nothing.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
}
