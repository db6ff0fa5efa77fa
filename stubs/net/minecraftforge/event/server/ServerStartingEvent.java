// Stand-in for Forge's ServerStartingEvent, not Forge: posted once the server's data is loaded.
package net.minecraftforge.event.server;

import net.minecraftforge.eventbus.api.Event;

public class ServerStartingEvent extends Event {
}
