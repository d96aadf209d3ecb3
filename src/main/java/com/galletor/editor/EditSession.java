package com.galletor.editor;

import java.util.Set;
import java.util.UUID;

import net.minecraft.world.item.ItemStack;

/**
 * A server side record that an editing session is in progress: the slot being
 * edited, a copy of the original stack and the nodes granted when it opened.
 */
public record EditSession(
		UUID id,
		int slot,
		ItemStack original,
		Set<String> grantedNodes,
		long openedAtMs) {

	public boolean isExpired(long nowMs, int timeoutSeconds) {
		return nowMs - openedAtMs > timeoutSeconds * 1000L;
	}
}
