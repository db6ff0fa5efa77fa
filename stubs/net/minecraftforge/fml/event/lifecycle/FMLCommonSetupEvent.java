// Stand-in for Forge's FMLCommonSetupEvent, not Forge: posted on a mod's bus once the mod is built.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

public class FMLCommonSetupEvent extends Event {
}
