// Stand-in for a Vault economy provider (VaultAPI 1.7's Economy): balances kept in memory only.
package standin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.economy.EconomyResponse.ResponseType;
import org.bukkit.OfflinePlayer;

public final class MemoryEconomy implements Economy {
    private final Map<UUID, Double> balances = new HashMap<>();
    @Override public boolean isEnabled() { return true; }
    @Override public String getName() { return "Stand-in economy"; }
    @Override public double getBalance(OfflinePlayer p) { return balances.getOrDefault(p.getUniqueId(), 0.0); }
    @Override public boolean has(OfflinePlayer p, double amount) { return getBalance(p) >= amount; }
    @Override public EconomyResponse withdrawPlayer(OfflinePlayer p, double amount) {
        if (amount < 0) return new EconomyResponse(0, getBalance(p), ResponseType.FAILURE, "Cannot withdraw negative funds");
        if (!has(p, amount)) return new EconomyResponse(0, getBalance(p), ResponseType.FAILURE, "Insufficient funds");
        balances.put(p.getUniqueId(), getBalance(p) - amount); return new EconomyResponse(amount, getBalance(p), ResponseType.SUCCESS, null);
    }
    @Override public EconomyResponse depositPlayer(OfflinePlayer p, double amount) {
        if (amount < 0) return new EconomyResponse(0, getBalance(p), ResponseType.FAILURE, "Cannot deposit negative funds");
        balances.put(p.getUniqueId(), getBalance(p) + amount); return new EconomyResponse(amount, getBalance(p), ResponseType.SUCCESS, null);
    }
    @Override public boolean createPlayerAccount(OfflinePlayer p) { return balances.putIfAbsent(p.getUniqueId(), 0.0) == null; }
}
