// Stand-in for Paper 1.21.4's API: only the members DuneCore and its stand-in server call.
package org.bukkit.event.server;

import java.util.Set;
import org.bukkit.command.CommandSender;
import org.bukkit.event.Cancellable;

public class BroadcastMessageEvent extends ServerEvent implements Cancellable {
    private String message; private final Set<CommandSender> recipients; private boolean cancelled;
    public BroadcastMessageEvent(boolean isAsync, String message, Set<CommandSender> recipients) { super(isAsync); this.message = message; this.recipients = recipients; }
    public String getMessage() { return message; }
    public Set<CommandSender> getRecipients() { return recipients; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
}
