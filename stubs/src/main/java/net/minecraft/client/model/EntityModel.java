// Stand-in for Minecraft's EntityModel (the host can't be had here): an entity's model; nothing is drawn.
package net.minecraft.client.model;

import net.minecraft.world.entity.Entity;

public abstract class EntityModel<T extends Entity> {
}
