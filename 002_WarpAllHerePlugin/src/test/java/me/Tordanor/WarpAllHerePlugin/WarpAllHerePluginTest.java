/*
 * Checks the WarpAllHere commands end to end through StandInServer. Scripted join lines give
 * players positions and permission nodes, command lines reach onCommand, and "where" lines print
 * coordinates so moves can be verified. Each test builds its own server and buffer, and the
 * @BeforeEach hook enables the plugin first. Where assertEquals is used, the list must match every
 * printed line exactly.
 */
package me.Tordanor.WarpAllHerePlugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

/** Loads part 002 from its plugin.yml in the stand-in server and types commands as players. */
class WarpAllHerePluginTest {
    /** Holds every node that 002 checks for its commands. */
    private static final String ALICE = "join alice 0 64 0 wah.warpplayer wah.warphere wah.warpto wah.manageevents"
            + " wah.goevent wah.returnevent wah.warpallhere warpallhere.warpallto warpallhere.warpgrouphere"
            + " warpallhere.warpgroupto warpallhere.warpallhere";
    /**
     * bob's warpallhere.mods node makes him a member of group "mods", and the event nodes let him
     * use /goevent and /returnevent.
     */
    private static final String BOB = "join bob 100 70 -20 wah.goevent wah.returnevent warpallhere.mods";
    /**
     * carl can neither be moved nor be a warp target.
     */
    private static final String CARL = "join carl 5 6 7 warpallhere.cantbewarped warpallhere.cantbewarpedto";
    /**
     * dan has no nodes at all.
     */
    private static final String DAN = "join dan 1 2 3";

    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    /**
     * Everything the server prints lands in this buffer as UTF-8, which keeps the § colour codes
     * intact.
     */
    private final StandInServer server = new StandInServer(new PrintStream(output, true, StandardCharsets.UTF_8));

    @BeforeEach
    void enable() throws Exception {
        // Reads plugin.yml through the test class loader and enables the main class it names.
        server.load(getClass().getClassLoader());
    }

    private List<String> run(String... lines) throws Exception {
        for (String line : lines) {
            server.run(line);
        }
        // The result covers all output since the test began, so a second call repeats the first
        // call's lines.
        return output.toString(StandardCharsets.UTF_8).lines().toList();
    }

    private static void assertPrinted(List<String> printed, String... expected) {
        for (String line : expected) {
            // Only presence matters here; ordering and extra lines are not checked.
            assertTrue(printed.contains(line), () -> "missing \"" + line + "\" in " + printed);
        }
    }

    @Test
    void enableDefinesGoeventAndDisableRemovesItSoAReloadWorks() throws Exception {
        assertTrue(server.permissions.contains("wah.goevent"));
        // Reload calls onDisable and then enables again. Since addPermission rejects a name
        // already defined, the reload throws unless the node was removed on disable.
        run("reload");
        assertTrue(server.permissions.contains("wah.goevent"));
        server.disable();
        assertFalse(server.permissions.contains("wah.goevent"));
    }

    @Test
    void warpplayerMovesTheFirstPlayerToTheSecond() throws Exception {
        // The console sender is named CONSOLE, and that name shows in the message alice receives.
        assertPrinted(run(ALICE, BOB, DAN, "alice /warpplayer bob dan", "where bob",
                "console /warpplayer alice bob"),
                "[alice] bob was warped to dan", "[bob] You were warped to dan by alice",
                "[dan] bob was warped to you by alice", "bob: 1.0 2.0 3.0",
                "[console] alice was warped to bob", "[alice] You were warped to bob by CONSOLE");
    }

    @Test
    void warphereMovesThePlayerToTheSenderAndWarptoMovesTheSenderToThePlayer() throws Exception {
        // alice moves to dan at 1 2 3. The console is not a player, so it cannot be a /warphere
        // destination.
        assertPrinted(run(ALICE, BOB, DAN, "alice /warphere bob", "where bob", "alice /warpto dan", "where alice",
                "console /warphere bob"),
                "[alice] bob was warped to you.", "[bob] You were warped to alice", "bob: 0.0 64.0 0.0",
                "[alice] You warped to dan", "[dan] alice warped to you.", "alice: 1.0 2.0 3.0",
                "[console] Only players can use this command.");
    }

    @Test
    void warphelpSendsTheCommandList() throws Exception {
        // dan holds no nodes yet still gets the list, as does the console.
        assertPrinted(run(DAN, "dan /warphelp", "console /warphelp"), "[dan] Commands: ", "[console] Commands: ",
                "[dan] /warpplayer [player1] [player2] - Warps one player to the other.",
                "[dan] /warphelp Shows this list.");
    }

    @Test
    void goeventKeepsTheFirstReturnPointAndReturneventGoesBackThereOnce() throws Exception {
        // The first /goevent saves bob's join point 100 70 -20, and the second does not overwrite
        // it with 0 64 0. After one /returnevent the point is cleared, so the next one fails.
        assertPrinted(run(ALICE, BOB, "alice /startevent", "bob /goevent", "where bob", "bob /goevent",
                "alice /stopevent", "bob /returnevent", "where bob", "bob /returnevent"),
                "[bob] \u00a7eAn event has been started by alice! Type /goevent to join!",
                "[bob] You were warped to the event.", "bob: 0.0 64.0 0.0", "[bob] \u00a7eThe event has been stopped.",
                "[bob] You were warped from the event.", "bob: 100.0 70.0 -20.0",
                "[bob] Your original position is unknown.");
    }

    @Test
    void warpallhereWahAndWarpalltoMoveEveryoneWithoutCantbewarped() throws Exception {
        // Trace: /wah brings bob to 0 64 0; dan joins after it; /warpallto dan sends alice to 1 2
        // 3; erin joins at 4 4 4 and then follows /warpallhere to alice's 1 2 3. carl, holding
        // cantbewarped, stays at 5 6 7.
        assertPrinted(run(ALICE, BOB, CARL, "alice /wah", "where bob", DAN, "alice /warpallto dan", "where alice",
                "join erin 4 4 4", "alice /warpallhere", "where erin", "where carl"),
                "[bob] \u00a7eEverybody was warped to alice", "bob: 0.0 64.0 0.0",
                "[bob] \u00a7eEverybody was warped to dan", "alice: 1.0 2.0 3.0", "erin: 1.0 2.0 3.0",
                "carl: 5.0 6.0 7.0");
    }

    @Test
    void warpgrouphereAndWarpgrouptoMoveThePlayersHoldingTheGroupNode() throws Exception {
        // Only bob holds warpallhere.mods, so dan stays at 1 2 3 and then serves as the target of
        // /warpgroupto.
        assertPrinted(run(ALICE, BOB, DAN, "alice /warpgrouphere mods", "where bob", "where dan",
                "alice /warpgroupto mods dan", "where bob"),
                "[bob] You were warped to alice", "[alice] Group was warped to you.", "bob: 0.0 64.0 0.0",
                "dan: 1.0 2.0 3.0", "[bob] You were warped to dan", "[dan] Group was warped to you.",
                "bob: 1.0 2.0 3.0");
    }

    @Test
    void refusesPlayersWithoutTheCommandNodeAndLetsTheWildcardStandForIt() throws Exception {
        assertEquals(List.of("[dan] You don't have permission!", "[dan] You don't have permission!",
                "[dan] You don't have permission!", "[dan] You don't have permission!",
                "[dan] You don't have permission!", "[dan] You don't have permission!",
                "[dan] You don't have permission!", "[dan] You don't have permission!",
                "[dan] \u00a7cYou don't have permission to use this command.",
                "[dan] You don't have permission to use this command.",
                "[dan] You don't have permission to use this command.",
                "[dan] \u00a7cYou don't have permission to use this command.", "alice: 0.0 64.0 0.0"),
                run(ALICE, DAN, "dan /warpplayer alice dan", "dan /warphere alice", "dan /warpto alice",
                        "dan /goevent", "dan /returnevent", "dan /startevent", "dan /stopevent", "dan /warpallhere",
                        "dan /warpallto alice", "dan /warpgrouphere mods", "dan /warpgroupto mods alice", "dan /wah",
                        "where alice"));
        // erin holds only warpallhere.* and /wah still moves alice to 4 4 4, so the wildcard alone
        // grants /wah. The returned list still holds dan's lines, which assertPrinted ignores.
        assertPrinted(run("join erin 4 4 4 warpallhere.*", "erin /wah", "where alice"), "alice: 4.0 4.0 4.0");
    }

    @Test
    void wrongNumberOfArgumentsGetsTheSyntax() throws Exception {
        // Only the syntax line appears, with no usage line from plugin.yml, so onCommand returns
        // true for each. /warpto with two names and /warpgroupto with only a group are wrong
        // counts too.
        assertEquals(List.of("[alice] Wrong syntax! Use: /warpplayer [player1] [player2]",
                "[alice] Wrong syntax! Use: /warphere [player]", "[alice] Wrong Syntax! Use: /warpto [player]",
                "[alice] \u00a7cWrong syntax: /warpallto [player]",
                "[alice] \u00a7cWrong syntax! Use: /warpgrouphere [group]",
                "[alice] \u00a7cWrong syntax! Use: /warpgroupto [group] [targetplayer]"),
                run(ALICE, "alice /warpplayer alice", "alice /warphere", "alice /warpto a b", "alice /warpallto",
                        "alice /warpgrouphere", "alice /warpgroupto mods"));
    }

    @Test
    void unknownPlayerNamesAreReported() throws Exception {
        // zed is not a joined player, and bob's position shows that /warpplayer bob zed moved
        // nothing.
        assertEquals(List.of("[alice] One of the players could not be found.", "[alice] Player not found",
                "[alice] Player not found.", "[alice] \u00a7cPlayer could not be found.", "[alice] Player not found.",
                "bob: 100.0 70.0 -20.0"),
                run(ALICE, BOB, "alice /warpplayer bob zed", "alice /warphere zed", "alice /warpto zed",
                        "alice /warpallto zed", "alice /warpgroupto mods zed", "where bob"));
    }

    @Test
    void cantbewarpedAndCantbewarpedtoRefuse() throws Exception {
        // The order of names does not matter: carl is refused as the player moved and as the
        // target. cantbewarped blocks /warphere carl, and cantbewarpedto blocks /warpto carl and
        // /warpgroupto mods carl.
        assertEquals(List.of("[alice] One of the players may not be warped.",
                "[alice] One of the players may not be warped.", "[alice] This player may not be warped",
                "[alice] This player disabled warp-to's", "[alice] This user disabled warp-to's",
                "bob: 100.0 70.0 -20.0", "carl: 5.0 6.0 7.0", "alice: 0.0 64.0 0.0"),
                run(ALICE, BOB, CARL, "alice /warpplayer carl bob", "alice /warpplayer bob carl",
                        "alice /warphere carl", "alice /warpto carl", "alice /warpgroupto mods carl", "where bob",
                        "where carl", "where alice"));
    }

    @Test
    void eventCommandsWithoutAnEventOrAReturnPointRefuse() throws Exception {
        // These refusals are not about permission: bob holds both event nodes, but no event was
        // started and no point was saved.
        assertEquals(List.of("[bob] There's no event going on.", "[bob] Your original position is unknown.",
                "bob: 100.0 70.0 -20.0"),
                run(BOB, "bob /goevent", "bob /returnevent", "where bob"));
    }

    @Test
    void warpalltoACantbewarpedtoPlayerReturnsFalseSoTheUsageIsShown() throws Exception {
        // Because onCommand returns false, dispatch sends the usage from plugin.yml with <command>
        // swapped for the label, and alice stays at 0 64 0.
        assertEquals(List.of("[alice] /warpallto [player]", "alice: 0.0 64.0 0.0"),
                run(ALICE, CARL, "alice /warpallto carl", "where alice"));
    }
}
