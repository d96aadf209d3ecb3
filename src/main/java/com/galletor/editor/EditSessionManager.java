/*
 * Keeps at most one open edit session per player, keyed by player UUID: open replaces any earlier
 * session, find returns it only when the session id also matches, and close, purgeExpired or clear
 * remove it.
 */
package com.galletor.editor;

import com.galletor.config.GalletorConfig;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Per player store of open editor sessions, reached through
 * {@link com.galletor.Galletor#sessions()}.
 */
public final class EditSessionManager {

	private final Map<UUID, EditSession> sessions = new ConcurrentHashMap<>();

	public EditSession open(ServerPlayer player, int slot, ItemStack stack, Set<String> grantedNodes) {
		EditSession session = new EditSession(
				UUID.randomUUID(),
				slot,
				stack.copy(),
				Set.copyOf(grantedNodes),
				System.currentTimeMillis());
		// Replaces any session this player already had, so the older session id no longer matches
		// in find.
		sessions.put(player.getUUID(), session);
		return session;
	}

	public Optional<EditSession> find(UUID playerId, UUID sessionId) {
		EditSession session = sessions.get(playerId);
		if (session == null || !session.id().equals(sessionId)) return Optional.empty();
		return Optional.of(session);
	}

	public void close(UUID playerId) {
		sessions.remove(playerId);
	}

	/** Drop any session open longer than the configured timeout. */
	public void purgeExpired() {
		if (sessions.isEmpty()) return;
		long now = System.currentTimeMillis();
		int timeout = GalletorConfig.INSTANCE.sessionTimeoutSeconds.get();
		// With a 60 second timeout, a session opened at 1000 ms is dropped only once now passes
		// 61000 ms.
		sessions.entrySet().removeIf(e -> e.getValue().isExpired(now, timeout));
	}

	public void clear() {
		sessions.clear();
	}
}
