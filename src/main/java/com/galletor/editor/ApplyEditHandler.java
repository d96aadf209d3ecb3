package com.galletor.editor;

import com.galletor.Galletor;
import com.galletor.config.GalletorConfig;
import com.galletor.log.EditJournal;
import com.galletor.log.GalletorAuditLog;
import com.galletor.network.ApplyEditPayload;
import com.galletor.network.EditResultPayload;
import com.galletor.permission.PermissionService;

import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server side application of a submitted edit.
 *
 * <p>Runs several checks before anything reaches the item: the session must
 * still be open, the player must still hold the edit permission, the target
 * slot must still hold the item that was read, and the edited stack must pass
 * validation against the granted nodes and the value ceilings. Only then is it
 * set into the slot.</p>
 */
public final class ApplyEditHandler {

	private static final String KEY_NO_CHANGE = "galletor.result.no_change";

	private ApplyEditHandler() {
	}

	public static void handle(ApplyEditPayload payload, IPayloadContext context) {
		if (!(context.player() instanceof ServerPlayer player)) return;

		EditSessionManager sessions = Galletor.sessions();
		Optional<EditSession> maybeSession = sessions.find(player.getUUID(), payload.sessionId());
		if (maybeSession.isEmpty()) {
			refuse(player, "galletor.reject.session_expired", null);
			return;
		}
		EditSession session = maybeSession.get();

		// Permission is checked again here, not only in the command.
		if (!PermissionService.has(player, "galletor.edit")) {
			GalletorAuditLog.deniedAccess(player, "galletor.edit");
			refuse(player, "galletor.reject.component_denied", "galletor.edit");
			sessions.close(player.getUUID());
			return;
		}

		// The slot check: the edit must still be about the item in hand.
		ItemStack liveStack = player.getInventory().getItem(session.slot());
		ValidationResult slotCheck = EditValidator.validateSlotUnchanged(liveStack, session);
		if (!slotCheck.ok()) {
			refuse(player, slotCheck.messageKey(), slotCheck.detail());
			sessions.close(player.getUUID());
			return;
		}

		// The granted nodes are recomputed here rather than taken from the session,
		// so a grant revoked since the editor opened takes effect.
		Set<String> grantedNodes = PermissionService.grantedEditingNodes(player);
		EditValidator.Limits limits = new EditValidator.Limits(
				GalletorConfig.INSTANCE.maxAttributeAmount.get(),
				GalletorConfig.INSTANCE.maxEnchantmentLevel.get(),
				GalletorConfig.INSTANCE.maxDurability.get());

		ValidationResult result = EditValidator.validate(payload.edited(), session, grantedNodes, limits);
		if (!result.ok()) {
			refuse(player, result.messageKey(), result.detail());
			return; // keep the session open so the staff member can fix and retry
		}

		ItemStack before = session.original();
		ItemStack after = payload.edited().copy();

		if (ItemStack.matches(before, after)) {
			Galletor.sendToPlayer(player, EditResultPayload.failure(KEY_NO_CHANGE, ""));
			return;
		}

		// Counters and cooldowns written while the editor was open stay as the slot holds them.
		CompoundTag live = EditValidator.galletorRoot(liveStack);
		CustomData.update(DataComponents.CUSTOM_DATA, after, tag -> {
			CompoundTag root = tag.getCompound("galletor");
			for (String key : EditValidator.RUNTIME_KEYS) {
				if (live.contains(key)) root.put(key, live.get(key)); else root.remove(key);
			}
			if (!root.isEmpty()) tag.put("galletor", root);
		});

		// Stamp the item before it goes in.
		UUID editId = ItemStamp.apply(after, player);

		player.getInventory().setItem(session.slot(), after);
		// Sync the change to the client.
		player.containerMenu.broadcastChanges();

		sessions.close(player.getUUID());
		GalletorAuditLog.applied(player, before, after, editId);
		EditJournal.record(player, after, editId);

		Galletor.sendToPlayer(player, EditResultPayload.applied());
	}

	private static void refuse(ServerPlayer player, String messageKey, String detail) {
		GalletorAuditLog.refused(player, messageKey, detail);
		Galletor.sendToPlayer(player, EditResultPayload.failure(messageKey, detail));
	}
}
