// Stand-in for the Minecraft server that loads this plugin: no world, only named players standing at points and
// holding permission nodes, who type commands at a console. It implements Server, Player and PluginManager of the
// Bukkit API stand-in and does the host's part: it loads a plugin from its plugin.yml, enables and disables it,
// and hands each typed command that plugin.yml declares to onCommand().
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager {
    /** The names of the defined permissions, lower-cased. */
    public final Set<String> permissions = new HashSet<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    /** The usage line of each command that plugin.yml declares, by lower-cased name. */
    private final Map<String, String> usages = new HashMap<>();
    private final PrintStream out;
    private ClassLoader loader;
    private JavaPlugin plugin;
    /** The server console: not a player, and like the server's operator it holds every node. */
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            out.println("[console] " + message);
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public boolean hasPermission(String node) {
            return true;
        }
    };

    public StandInServer(PrintStream out) {
        this.out = out;
    }

    /** Reads plugin.yml from the loader, creates the class that its main: names and enables it. */
    @SuppressWarnings("unchecked")
    public void load(ClassLoader loader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        usages.clear();
        ((Map<String, Map<String, String>>) description.get("commands"))
                .forEach((name, command) -> usages.put(name.toLowerCase(), command.get("usage")));
        this.loader = loader;
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        Bukkit.setServer(this);
        plugin.onEnable();
    }

    public void disable() {
        plugin.onDisable();
    }

    /**
     * Runs one console line: "join NAME X Y Z [NODE...]", "NAME /COMMAND [ARGS...]", "console /COMMAND [ARGS...]",
     * "where NAME" or "reload".
     * Blank lines and lines starting with # are skipped.
     */
    public void run(String line) throws Exception {
        String[] words = line.trim().split("\\s+");
        if (line.isBlank() || words[0].startsWith("#")) {
            return;
        }
        CommandSender sender = words[0].equals("console") ? console : getPlayer(words[0]);
        if (words[0].equals("join")) {
            Set<String> nodes = new HashSet<>();
            for (String node : Arrays.copyOfRange(words, 5, words.length)) {
                nodes.add(node.toLowerCase());
            }
            Location location = new Location(Double.parseDouble(words[2]), Double.parseDouble(words[3]),
                    Double.parseDouble(words[4]));
            players.put(words[1].toLowerCase(), new OnlinePlayer(words[1], location, nodes));
        } else if (words[0].equals("where")) {
            out.println(words[1] + ": " + getPlayer(words[1]).getLocation());
        } else if (words[0].equals("reload")) {
            disable();
            load(loader);
        } else if (words.length > 1 && words[1].startsWith("/") && sender != null) {
            dispatch(sender, words[1].substring(1), Arrays.copyOfRange(words, 2, words.length));
        } else {
            out.println("Unknown line: " + line);
        }
    }

    /** Hands a typed command to the plugin when plugin.yml declares it, and shows its usage when that fails. */
    private void dispatch(CommandSender sender, String label, String[] args) {
        String usage = usages.get(label.toLowerCase());
        if (usage == null) {
            sender.sendMessage("Unknown command.");
        } else if (!plugin.onCommand(sender, new Command(label.toLowerCase()), label, args)) {
            sender.sendMessage(usage.replace("<command>", label));
        }
    }

    @Override
    public Player getPlayer(String name) {
        return players.get(name.toLowerCase());
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return players.values();
    }

    @Override
    public void broadcastMessage(String message) {
        for (Player player : players.values()) {
            player.sendMessage(message);
        }
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public void addPermission(Permission permission) {
        if (!permissions.add(permission.getName().toLowerCase())) {
            throw new IllegalArgumentException("The permission " + permission.getName() + " is already defined.");
        }
    }

    @Override
    public void removePermission(Permission permission) {
        permissions.remove(permission.getName().toLowerCase());
    }

    /** A player who came online with "join". */
    private class OnlinePlayer implements Player {
        private final String name;
        private final Set<String> nodes;
        private Location location;

        OnlinePlayer(String name, Location location, Set<String> nodes) {
            this.name = name;
            this.location = location;
            this.nodes = nodes;
        }

        @Override
        public void sendMessage(String message) {
            out.println("[" + name + "] " + message);
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getDisplayName() {
            return name;
        }

        @Override
        public boolean hasPermission(String node) {
            return nodes.contains(node.toLowerCase());
        }

        @Override
        public Location getLocation() {
            return location;
        }

        @Override
        public boolean isOnline() {
            return getPlayer(name) == this;
        }

        @Override
        public void teleport(Location location) {
            this.location = location;
        }

        @Override
        public void teleport(Player player) {
            teleport(player.getLocation());
        }
    }

    /** Loads the plugin jar (or classes folder) named by args[0], then runs the lines of standard input. */
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%n");
        StandInServer server = new StandInServer(System.out);
        URL plugin = new File(args[0]).toURI().toURL();
        server.load(new URLClassLoader(new URL[] {plugin}, StandInServer.class.getClassLoader()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null;) {
            try {
                server.run(line);
            } catch (Exception e) {
                System.out.println(e);
            }
        }
        server.disable();
    }
}
