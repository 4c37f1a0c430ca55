// Stand-in for the Bukkit API's ChatColor: the colours the plugin uses, each as its chat colour code.
package org.bukkit;

public enum ChatColor {
    YELLOW('e'), RED('c'), DARK_RED('4');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
