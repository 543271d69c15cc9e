// Stand-in for VaultAPI 1.7: only the members DuneCore and its stand-in server call.
package net.milkbowl.vault.economy;

public class EconomyResponse {
    public enum ResponseType { SUCCESS, FAILURE, NOT_IMPLEMENTED }
    public final double amount, balance; public final ResponseType type; public final String errorMessage;
    public EconomyResponse(double amount, double balance, ResponseType type, String errorMessage) { this.amount = amount; this.balance = balance; this.type = type; this.errorMessage = errorMessage; }
}
