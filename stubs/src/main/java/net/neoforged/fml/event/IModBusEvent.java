// Stand-in for FML's IModBusEvent (the host can't be had here): marks the events posted on a mod's own bus.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
