/*
 * Entry point for the geodynamic_attributes mod. The constructor adds the common-setup handler to
 * the mod event bus and registers this instance on the Forge event bus, so its annotated instance
 * methods, such as the server-starting handler, receive events. The static id helper builds
 * resource locations in the MODID namespace.
 */
package com.ralberex.geodynamic_attributes;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NotNull;

@Mod("geodynamic_attributes")
public class GDAttributesMod {
    public static final Logger LOGGER = LogManager.getLogger(GDAttributesMod.class);
    public static final String MODID = "geodynamic_attributes";

    public GDAttributesMod() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        // Register mod lifecycle events
        modEventBus.addListener(this::commonSetup);

        // Register Forge events
        MinecraftForge.EVENT_BUS.register(this);
    }

    /**
     * Puts any path under MODID, so id("x") gives geodynamic_attributes:x.
     */
    public static ResourceLocation id(@NotNull String path) {
        return new ResourceLocation(MODID, path);
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
    }
}
