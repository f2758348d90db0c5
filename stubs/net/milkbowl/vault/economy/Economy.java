/* Stand-in for Vault's Economy: only the deposit the plug-in pays its reward with. */
package net.milkbowl.vault.economy;

public interface Economy {

	EconomyResponse depositPlayer(String playerName, double amount);
}
