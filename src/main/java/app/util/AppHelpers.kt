/*
 * Turns an achievement kind into its localized display text: one function returns the requirement
 * sentence and the other returns the short title. Both read the kind's kindId once. They then
 * compare it, in a fixed order, against the kindId of each known ThrottleKind constant, and
 * resolve the string resource of the first match through the Resources passed in. The two
 * functions keep no state and do not call each other, so they can be used alone or together in
 * either order. A kind that matches no branch falls through to the empty string returned at the
 * end of each function. Supporting a new kind therefore means adding a branch to both functions.
 */
package app.util

import android.content.res.Resources
import app.game.ThrottleKind
import software.torrozo.nebulous.R

/**
 * The game's achievement texts. The library members R8 merged into this class (input filters, event
 * parameters, messaging preferences, emoji font metadata, tooltips) are in AppHelpersLeftOut, which is left
 * out of the build.
 */
abstract class AppHelpers {
    /**
     * The companion holds both lookups so callers reach them through the class name. The enclosing
     * class is abstract and declares nothing else, so no instance of it is needed or created for
     * these calls.
     */
    companion object {
        @JvmStatic
        fun achievementDescription(k: ThrottleKind, res: Resources): String {
            // The id is read once and compared against each constant's kindId rather than the
            // objects themselves. Any ThrottleKind instance that carries a matching id is
            // therefore treated as that constant. If two constants ever shared an id, the branch
            // tested earlier would win and the later one could never be reached, in this function
            // and in achievementTitle alike.
            val id = k.kindId
            // The dot-absorption tiers come first and run from the smallest count to the largest.
            // Each tier has its own fixed resource and passes no format argument, so the number a
            // player sees is whatever the resource text contains.
            if (id == ThrottleKind.DOT_NIBBLER.kindId) {
                return res.getString(R.string.Absorb_50_dots)
            }
            if (id == ThrottleKind.DOT_MUNCHER.kindId) {
                return res.getString(R.string.Absorb_300_dots)
            }
            if (id == ThrottleKind.DOT_EATER.kindId) {
                return res.getString(R.string.Absorb_1_000_dots)
            }
            if (id == ThrottleKind.DOT_GULPER.kindId) {
                return res.getString(R.string.Absorb_5_000_dots)
            }
            if (id == ThrottleKind.DOT_GOBBLER.kindId) {
                return res.getString(R.string.Absorb_10_000_dots)
            }
            if (id == ThrottleKind.DOT_DEVOURER.kindId) {
                return res.getString(R.string.Absorb_50_000_dots)
            }
            if (id == ThrottleKind.DOT_GORMANDIZER.kindId) {
                return res.getString(R.string.Absorb_100_000_dots)
            }
            if (id == ThrottleKind.DOT_SOMMELIER.kindId) {
                return res.getString(R.string.Absorb_1_000_000_dots)
            }
            if (id == ThrottleKind.DOT_DEITY.kindId) {
                return res.getString(R.string.Absorb_10_000_000_dots)
            }
            // These are the quick-absorption tiers, ordered from 4 blobs up to 40 blobs. Because
            // every branch tests for an exact id, the order only affects how many comparisons run
            // before a match, not which text is chosen.
            if (id == ThrottleKind.QUADRA_GULP.kindId) {
                return res.getString(R.string.Absorb_4_blobs_quickly)
            }
            if (id == ThrottleKind.MULTI_GULP.kindId) {
                return res.getString(R.string.Absorb_8_blobs_quickly)
            }
            if (id == ThrottleKind.MEGA_GULP.kindId) {
                return res.getString(R.string.Absorb_16_blobs_quickly)
            }
            if (id == ThrottleKind.ULTRA_GULP.kindId) {
                return res.getString(R.string.Absorb_24_blobs_quickly)
            }
            if (id == ThrottleKind.MONSTER_GULP.kindId) {
                return res.getString(R.string.Absorb_32_blobs_quickly)
            }
            if (id == ThrottleKind.LUDICROUS_GULP.kindId) {
                return res.getString(R.string.Absorb_40_blobs_quickly)
            }
            // These are the player-blob tiers that must be reached without restarting. As with
            // every branch here, a match returns immediately, so nothing after it is evaluated for
            // that call.
            if (id == ThrottleKind.BLOBICIDE.kindId) {
                return res.getString(R.string.Absorb_8_player_blobs_without_restarting)
            }
            if (id == ThrottleKind.BLOBTROCITY.kindId) {
                return res.getString(R.string.Absorb_16_player_blobs_without_restarting)
            }
            if (id == ThrottleKind.BLOBACCRE.kindId) {
                return res.getString(R.string.Absorb_32_player_blobs_without_restarting)
            }
            if (id == ThrottleKind.BLOBASTROPHE.kindId) {
                return res.getString(R.string.Absorb_48_player_blobs_without_restarting)
            }
            if (id == ThrottleKind.BLOBIHILATION.kindId) {
                return res.getString(R.string.Absorb_80_player_blobs_without_restarting)
            }
            if (id == ThrottleKind.BLOBAGEDDON.kindId) {
                return res.getString(R.string.Absorb_160_player_blobs_without_restarting)
            }
            if (id == ThrottleKind.BLOBOCALYPSE.kindId) {
                return res.getString(R.string.Absorb_240_player_blobs_without_restarting)
            }
            // The score tiers, from 1,000 up to 20,000. IMPOSSIBLE sits at the top of this run and
            // maps to the 20,000 text.
            if (id == ThrottleKind.EXPERIENCED_NEBULATOR.kindId) {
                return res.getString(R.string.Reach_a_score_of_1_000)
            }
            if (id == ThrottleKind.EXPERT_NEBULATOR.kindId) {
                return res.getString(R.string.Reach_a_score_of_5_000)
            }
            if (id == ThrottleKind.MASTER_NEBULATOR.kindId) {
                return res.getString(R.string.Reach_a_score_of_10_000)
            }
            if (id == ThrottleKind.GRAND_MASTER_NEBULATOR.kindId) {
                return res.getString(R.string.Reach_a_score_of_15_000)
            }
            if (id == ThrottleKind.IMPOSSIBLE.kindId) {
                return res.getString(R.string.Reach_a_score_of_20_000)
            }
            // These two score achievements add a condition on top of the score, one about losing
            // no blobs and one about not splitting or ejecting. The condition exists only in the
            // resource text; this function checks nothing beyond the id.
            if (id == ThrottleKind.PERFECTION.kindId) {
                return res.getString(R.string.Reach_a_score_of_10_000_without_losing_any_blobs)
            }
            if (id == ThrottleKind.SINGLE_HANDEDLY.kindId) {
                return res.getString(R.string.Reach_a_score_of_5_000_without_splitting_or_ejecting)
            }
            // Three endurance achievements measured by continuous play time. Two of them share the
            // same five-minute requirement but name different conditions, so each needs its own
            // resource.
            if (id == ThrottleKind.DODGEY.kindId) {
                return res.getString(R.string.Play_5_minutes_straight_without_colliding_with_a_black_hole)
            }
            if (id == ThrottleKind.SELF_CONTAINED.kindId) {
                return res.getString(R.string.Play_5_minutes_straight_without_losing_any_blobs)
            }
            if (id == ThrottleKind.SURVIVALIST.kindId) {
                return res.getString(R.string.Play_20_minutes_straight_without_restarting)
            }
            // Time-boxed achievements follow, counted from the start of play: 30 seconds for
            // absorbing five supermassive black holes and one minute for a score of 5,000.
            if (id == ThrottleKind.ULTRAMASSIVE.kindId) {
                return res.getString(R.string.Absorb_5_supermassive_black_holes_within_30_seconds_of_starting)
            }
            if (id == ThrottleKind.RAPID_ASCENSION.kindId) {
                return res.getString(R.string.Reach_a_score_of_5_000_within_1_minute_of_starting)
            }
            // Single event-driven achievements, each mapped one-to-one to a resource with no
            // format argument.
            if (id == ThrottleKind.HOOKED.kindId) {
                return res.getString(R.string.Be_pulled_by_a_hookshot_spell_for_10_seconds)
            }
            if (id == ThrottleKind.REVENGE.kindId) {
                return res.getString(R.string.Shoot_a_black_hole_into_the_last_player_that_shot_a_black_hole_into_you_before_restarting)
            }
            if (id == ThrottleKind.DOGE_POUND.kindId) {
                return res.getString(R.string.Absorb_5_doges_without_restarting)
            }
            // The powerup counts sit next to each other: a per-life count without restarting here,
            // then a lifetime total of 9001 in the next branch.
            if (id == ThrottleKind.POWER_HUNGRY.kindId) {
                return res.getString(R.string.Shoot_20_Powerups_Without_Restarting)
            }
            if (id == ThrottleKind.OVER_9000.kindId) {
                return res.getString(R.string.Shoot_9001_Powerups)
            }
            // Lifetime counters follow: teleports, then total mass gained, then tricks in the
            // trick game mode.
            if (id == ThrottleKind.OMNIPRESENCE.kindId) {
                return res.getString(R.string.Teleport_100_Times)
            }
            if (id == ThrottleKind.MASS_MASTERY.kindId) {
                return res.getString(R.string.Gain_100_000_000_mass)
            }
            if (id == ThrottleKind.TRICKY.kindId) {
                return res.getString(R.string.Perform_10_1000_tricks_in_a_Trick_Mode_game_)
            }
            // The game-mode results start here: total wins, winning margins per mode, and
            // single-game scoring feats. Each mode has its own margin or count baked into its
            // resource, for example 2,500 points for FFA Time against 7,500 for Teams Time.
            if (id == ThrottleKind.TOTAL_DOMINATION.kindId) {
                return res.getString(R.string.Win_500_games_of_any_type_)
            }
            if (id == ThrottleKind.FFA_TIME_DOMINATION.kindId) {
                return res.getString(R.string.Win_by_2_500_points_in_an_FFA_Time_game_)
            }
            if (id == ThrottleKind.TEAMS_TIME_DOMINATION.kindId) {
                return res.getString(R.string.Win_by_7_500_points_in_an_Teams_Time_game_)
            }
            if (id == ThrottleKind.CTF_DOMINATION.kindId) {
                return res.getString(R.string.Win_by_3_points_in_a_CTF_game_)
            }
            // The hat-trick branches differ from the domination branches of the same mode by
            // measuring the player's own points in one game rather than the winning margin. That
            // is why CTF_HAT_TRICK and CTF_DOMINATION map to different resources even though both
            // mention 3 points.
            if (id == ThrottleKind.CTF_HAT_TRICK.kindId) {
                return res.getString(R.string.Score_3_points_in_a_single_CTF_game_)
            }
            if (id == ThrottleKind.DOM_DOMINATION.kindId) {
                return res.getString(R.string.Win_by_50_points_in_a_DOM_game_)
            }
            if (id == ThrottleKind.DOM_HAT_TRICK.kindId) {
                return res.getString(R.string.Score_33_points_in_a_single_DOM_game_)
            }
            if (id == ThrottleKind.WHITEOUT.kindId) {
                return res.getString(R.string.Win_a_Paint_game_with_all_opponents_having_0_score_)
            }
            if (id == ThrottleKind.SPEED_PAINTER.kindId) {
                return res.getString(R.string.Win_a_Paint_game_in_60_seconds_or_less_)
            }
            if (id == ThrottleKind.SURVIVAL_DOMINATION.kindId) {
                return res.getString(R.string.Win_by_2_500_points_in_a_Survival_game_)
            }
            if (id == ThrottleKind.I_WILL_SURVIVE.kindId) {
                return res.getString(R.string.Survive_but_do_not_win_a_survival_game_)
            }
            if (id == ThrottleKind.WINNER_WINNER_CHICKEN_DINNER.kindId) {
                return res.getString(R.string.Win_a_Battle_Royale_)
            }
            if (id == ThrottleKind.SOCCER_DOMINATION.kindId) {
                return res.getString(R.string.Win_by_8_points_in_a_Soccer_game_)
            }
            if (id == ThrottleKind.SOCCER_HAT_TRICK.kindId) {
                return res.getString(R.string.Score_3_goals_in_a_single_Soccer_game_)
            }
            // The campaign and zombie-mode results. PANDEMIC and IMMUNITY describe the two
            // opposing sides of the same mode.
            if (id == ThrottleKind.CONQUEST.kindId) {
                return res.getString(R.string.Finish_the_last_mission_in_the_campaign_)
            }
            if (id == ThrottleKind.PANDEMIC.kindId) {
                return res.getString(R.string.Win_as_zombies_in_2_minutes_or_less_)
            }
            if (id == ThrottleKind.IMMUNITY.kindId) {
                return res.getString(R.string.Win_as_survivors_with_no_losses_)
            }
            if (id == ThrottleKind.TEAM_DEATHMATCH_DOMINATION.kindId) {
                return res.getString(R.string.Win_by_at_least_5_players_in_a_Team_Deathmatch_game_)
            }
            if (id == ThrottleKind.WE_WILL_SURVIVE.kindId) {
                return res.getString(R.string.Survive_but_do_not_win_a_Team_Deathmatch_game_)
            }
            // The seasonal collection families start here. Each item type has three tiers,
            // collector, hoarder and mogul, in that order, and most families use counts of 1,000,
            // 5,000 and 10,000.
            if (id == ThrottleKind.PUMPKIN_COLLECTOR.kindId) {
                return res.getString(R.string.Collect_1000_pumpkins_)
            }
            if (id == ThrottleKind.PUMPKIN_HOARDER.kindId) {
                return res.getString(R.string.Collect_5000_pumpkins_)
            }
            if (id == ThrottleKind.PUMPKIN_MOGUL.kindId) {
                return res.getString(R.string.Collect_10000_pumpkins_)
            }
            if (id == ThrottleKind.LEAF_COLLECTOR.kindId) {
                return res.getString(R.string.Collect_1000_leaves_)
            }
            if (id == ThrottleKind.LEAF_HOARDER.kindId) {
                return res.getString(R.string.Collect_5000_leaves_)
            }
            if (id == ThrottleKind.LEAF_MOGUL.kindId) {
                return res.getString(R.string.Collect_10000_leaves_)
            }
            if (id == ThrottleKind.PRESENT_COLLECTOR.kindId) {
                return res.getString(R.string.Collect_1_000_presents_)
            }
            if (id == ThrottleKind.PRESENT_HOARDER.kindId) {
                return res.getString(R.string.Collect_5_000_presents_)
            }
            if (id == ThrottleKind.PRESENT_MOGUL.kindId) {
                return res.getString(R.string.Collect_10_000_presents_)
            }
            if (id == ThrottleKind.SNOWFLAKE_COLLECTOR.kindId) {
                return res.getString(R.string.Collect_1_000_snowflakes_)
            }
            if (id == ThrottleKind.SNOWFLAKE_HOARDER.kindId) {
                return res.getString(R.string.Collect_5_000_snowflakes_)
            }
            if (id == ThrottleKind.SNOWFLAKE_MOGUL.kindId) {
                return res.getString(R.string.Collect_10_000_snowflakes_)
            }
            // The plasma family breaks the usual pattern. Going by its resource names, its three
            // tiers step by factors of ten (1,000, 10,000, 100,000) instead of the 1,000, 5,000,
            // 10,000 steps of the other collection families.
            if (id == ThrottleKind.PLASMA_COLLECTOR.kindId) {
                return res.getString(R.string.Collect_1_000_Plasma)
            }
            if (id == ThrottleKind.PLASMA_HOARDER.kindId) {
                return res.getString(R.string.Collect_10_000_Plasma_)
            }
            if (id == ThrottleKind.PLASMA_MOGUL.kindId) {
                return res.getString(R.string.Collect_100_000_Plasma)
            }
            if (id == ThrottleKind.BEAD_COLLECTOR.kindId) {
                return res.getString(R.string.Collect_1_000_beads_)
            }
            if (id == ThrottleKind.BEAD_HOARDER.kindId) {
                // The space before the closing parenthesis is only formatting; the resource id
                // resolved is the same as without it.
                return res.getString(R.string.Collect_5_000_beads_ )
            }
            if (id == ThrottleKind.BEAD_MOGUL.kindId) {
                return res.getString(R.string.Collect_10_000_beads_)
            }
            if (id == ThrottleKind.EGG_COLLECTOR.kindId) {
                return res.getString(R.string.Collect_1_000_eggs_ )
            }
            if (id == ThrottleKind.EGG_HOARDER.kindId) {
                return res.getString(R.string.Collect_5_000_eggs_)
            }
            if (id == ThrottleKind.EGG_MOGUL.kindId) {
                return res.getString(R.string.Collect_10_000_eggs_)
            }
            if (id == ThrottleKind.RAINDROP_COLLECTOR.kindId) {
                return res.getString(R.string.Collect_1_000_raindrops_)
            }
            if (id == ThrottleKind.RAINDROP_HOARDER.kindId) {
                return res.getString(R.string.Collect_5_000_raindrops_ )
            }
            if (id == ThrottleKind.RAINDROP_MOGUL.kindId) {
                return res.getString(R.string.Collect_10_000_raindrops_)
            }
            if (id == ThrottleKind.NEBULA_COLLECTOR.kindId) {
                return res.getString(R.string.Collect_1_000_nebulas_)
            }
            if (id == ThrottleKind.NEBULA_HOARDER.kindId) {
                return res.getString(R.string.Collect_5_000_nebulas_)
            }
            if (id == ThrottleKind.NEBULA_MOGUL.kindId) {
                return res.getString(R.string.Collect_10_000_nebulas_)
            }
            if (id == ThrottleKind.CANDY_COLLECTOR.kindId) {
                return res.getString(R.string.Collect_1_000_candies_)
            }
            if (id == ThrottleKind.CANDY_HOARDER.kindId) {
                return res.getString(R.string.Collect_5_000_candies_)
            }
            if (id == ThrottleKind.CANDY_MOGUL.kindId) {
                return res.getString(R.string.Collect_10_000_candies_)
            }
            if (id == ThrottleKind.SUN_COLLECTOR.kindId) {
                return res.getString(R.string.Collect_1_000_suns_ )
            }
            if (id == ThrottleKind.SUN_HOARDER.kindId) {
                return res.getString(R.string.Collect_5_000_suns_)
            }
            if (id == ThrottleKind.SUN_MOGUL.kindId) {
                return res.getString(R.string.Collect_10_000_suns_)
            }
            if (id == ThrottleKind.MOON_COLLECTOR.kindId) {
                return res.getString(R.string.Collect_1_000_moons_)
            }
            if (id == ThrottleKind.MOON_HOARDER.kindId) {
                return res.getString(R.string.Collect_5_000_moons_)
            }
            if (id == ThrottleKind.MOON_MOGUL.kindId) {
                return res.getString(R.string.Collect_10_000_moons_)
            }
            if (id == ThrottleKind.NOTE_COLLECTOR.kindId) {
                return res.getString(R.string.Collect_1_000_notes_ )
            }
            if (id == ThrottleKind.NOTE_HOARDER.kindId) {
                return res.getString(R.string.Collect_5_000_notes_)
            }
            if (id == ThrottleKind.NOTE_MOGUL.kindId) {
                return res.getString(R.string.Collect_10_000_notes_)
            }
            // The clan-war tiers step by factors of ten from a single win up to 1,000 wins.
            if (id == ThrottleKind.CLAN_WARRIOR.kindId) {
                return res.getString(R.string.Win_a_Clan_War)
            }
            if (id == ThrottleKind.CLAN_COMMANDER.kindId) {
                return res.getString(R.string.Win_10_Clan_Wars)
            }
            if (id == ThrottleKind.CLAN_GENERAL.kindId) {
                return res.getString(R.string.Win_100_Clan_Wars)
            }
            if (id == ThrottleKind.CLAN_HERO.kindId) {
                return res.getString(R.string.Win_1000_Clan_Wars)
            }
            // The arena tiers step by factors of ten from 1 to 10,000 wins. Only the first tier's
            // resource names the one-versus-one format.
            if (id == ThrottleKind.CONTESTANT.kindId) {
                return res.getString(R.string.Win_1_1v1_Arenas_)
            }
            if (id == ThrottleKind.DUELIST.kindId) {
                return res.getString(R.string.Win_10_Arenas_)
            }
            if (id == ThrottleKind.CHALLENGER.kindId) {
                return res.getString(R.string.Win_100_Arenas_)
            }
            if (id == ThrottleKind.GLADIATOR.kindId) {
                return res.getString(R.string.Win_1000_Arenas)
            }
            if (id == ThrottleKind.LEGEND.kindId) {
                return res.getString(R.string.Win_10000_Arenas)
            }
            // The tournament tiers. The entry achievement uses the same resource,
            // Enter_a_Tournament, that achievementTitle returns for this kind, so its title and
            // description read identically.
            if (id == ThrottleKind.ENTER_A_TOURNAMENT.kindId) {
                return res.getString(R.string.Enter_a_Tournament)
            }
            if (id == ThrottleKind.VICTORIOUS.kindId) {
                return res.getString(R.string.Win_a_Tournament)
            }
            if (id == ThrottleKind.DOMINANT.kindId) {
                return res.getString(R.string.Win_10_Tournaments)
            }
            if (id == ThrottleKind.CHAMPION.kindId) {
                return res.getString(R.string.Win_100_Tournaments)
            }
            // The veteran tiers. The first year uses its own dedicated resource rather than the
            // shared X-years format with an argument of 1, so its wording can differ from the
            // multi-year tiers.
            if (id == ThrottleKind.VET_1.kindId) {
                return res.getString(R.string.Play_Nebulous_For_1_Year_)
            }
            // getString with an argument treats the resource as a format string and fills it with
            // the boxed Int, formatted for the locale of res. VET_2 through VET_10 all share this
            // single resource and differ only in the number passed, here 2 and up to 10 in the
            // branches that follow.
            if (id == ThrottleKind.VET_2.kindId) {
                return res.getString(R.string.Play_Nebulous_For_X_Years_, 2)
            }
            if (id == ThrottleKind.VET_3.kindId) {
                return res.getString(R.string.Play_Nebulous_For_X_Years_, 3)
            }
            if (id == ThrottleKind.VET_4.kindId) {
                return res.getString(R.string.Play_Nebulous_For_X_Years_, 4)
            }
            if (id == ThrottleKind.VET_5.kindId) {
                return res.getString(R.string.Play_Nebulous_For_X_Years_, 5)
            }
            if (id == ThrottleKind.VET_6.kindId) {
                return res.getString(R.string.Play_Nebulous_For_X_Years_, 6)
            }
            if (id == ThrottleKind.VET_7.kindId) {
                return res.getString(R.string.Play_Nebulous_For_X_Years_, 7)
            }
            if (id == ThrottleKind.VET_8.kindId) {
                return res.getString(R.string.Play_Nebulous_For_X_Years_, 8)
            }
            if (id == ThrottleKind.VET_9.kindId) {
                return res.getString(R.string.Play_Nebulous_For_X_Years_, 9)
            }
            if (id == ThrottleKind.VET_10.kindId) {
                return res.getString(R.string.Play_Nebulous_For_X_Years_, 10)
            }
            // The pet-level tiers share one format resource and pass the level as its argument: 5,
            // 25 and 100 for the three branches. A new level tier needs only another branch with a
            // new number, not a new resource.
            if (id == ThrottleKind.RESPONSIBLE_PET_OWNER.kindId) {
                return res.getString(R.string.Get_A_Pet_To_Level_X_, 5)
            }
            if (id == ThrottleKind.ANIMAL_TAMER.kindId) {
                return res.getString(R.string.Get_A_Pet_To_Level_X_, 25)
            }
            if (id == ThrottleKind.CROCODILE_HUNTER.kindId) {
                return res.getString(R.string.Get_A_Pet_To_Level_X_, 100)
            }
            // The top pet tier does not use the shared level format. It has its own resource
            // because it covers every pet rather than one.
            if (id == ThrottleKind.MASTER_TAMER.kindId) {
                return res.getString(R.string.Get_ALL_Pets_To_Level_100_)
            }
            // This return is reached only when no branch matched k's kindId, for example a
            // ThrottleKind constant that has no branch in this chain. The result is the empty
            // string, and no exception is thrown.
            return ""
        }

        @JvmStatic
        fun achievementTitle(k: ThrottleKind, res: Resources): String {
            // As in achievementDescription, the match is made on this id and not on object
            // identity, so duplicate ids among constants would resolve to whichever branch comes
            // first.
            val id = k.kindId
            // The dot tiers open the chain with one title resource each and no format arguments,
            // in the same ascending order used by the description chain.
            if (id == ThrottleKind.DOT_NIBBLER.kindId) {
                return res.getString(R.string.Dot_Nibbler)
            }
            if (id == ThrottleKind.DOT_MUNCHER.kindId) {
                return res.getString(R.string.Dot_Muncher)
            }
            if (id == ThrottleKind.DOT_EATER.kindId) {
                return res.getString(R.string.Dot_Eater)
            }
            if (id == ThrottleKind.DOT_GULPER.kindId) {
                return res.getString(R.string.Dot_Gulper)
            }
            if (id == ThrottleKind.DOT_GOBBLER.kindId) {
                return res.getString(R.string.Dot_Gobbler)
            }
            if (id == ThrottleKind.DOT_DEVOURER.kindId) {
                return res.getString(R.string.Dot_Devourer)
            }
            if (id == ThrottleKind.DOT_GORMANDIZER.kindId) {
                return res.getString(R.string.Dot_Gormandizer)
            }
            if (id == ThrottleKind.DOT_SOMMELIER.kindId) {
                return res.getString(R.string.Dot_Sommelier)
            }
            if (id == ThrottleKind.DOT_DEITY.kindId) {
                return res.getString(R.string.Dot_Deity)
            }
            // The gulp titles line up one-to-one with the quick-absorption descriptions, from 4
            // blobs for the quadra title to 40 blobs for the ludicrous one.
            if (id == ThrottleKind.QUADRA_GULP.kindId) {
                return res.getString(R.string.Quadra_Gulp)
            }
            if (id == ThrottleKind.MULTI_GULP.kindId) {
                return res.getString(R.string.Multi_Gulp)
            }
            if (id == ThrottleKind.MEGA_GULP.kindId) {
                return res.getString(R.string.Mega_Gulp)
            }
            if (id == ThrottleKind.ULTRA_GULP.kindId) {
                return res.getString(R.string.Ultra_Gulp)
            }
            if (id == ThrottleKind.MONSTER_GULP.kindId) {
                return res.getString(R.string.Monster_Gulp)
            }
            if (id == ThrottleKind.LUDICROUS_GULP.kindId) {
                return res.getString(R.string.Ludicrous_Gulp)
            }
            // The blob titles pair with the without-restarting descriptions, from Blobicide at 8
            // player blobs up to Blobocalypse at 240.
            if (id == ThrottleKind.BLOBICIDE.kindId) {
                return res.getString(R.string.Blobicide)
            }
            if (id == ThrottleKind.BLOBTROCITY.kindId) {
                return res.getString(R.string.Blobtrocity)
            }
            if (id == ThrottleKind.BLOBACCRE.kindId) {
                return res.getString(R.string.Blobaccre)
            }
            if (id == ThrottleKind.BLOBASTROPHE.kindId) {
                return res.getString(R.string.Blobastrophe)
            }
            if (id == ThrottleKind.BLOBIHILATION.kindId) {
                return res.getString(R.string.Blobihilation)
            }
            if (id == ThrottleKind.BLOBAGEDDON.kindId) {
                return res.getString(R.string.Blobageddon)
            }
            if (id == ThrottleKind.BLOBOCALYPSE.kindId) {
                return res.getString(R.string.Blobocalypse)
            }
            // The score titles rise with the score thresholds in the description chain; IMPOSSIBLE
            // is the title for the 20,000 tier.
            if (id == ThrottleKind.EXPERIENCED_NEBULATOR.kindId) {
                return res.getString(R.string.Experienced_Nebulator)
            }
            if (id == ThrottleKind.EXPERT_NEBULATOR.kindId) {
                return res.getString(R.string.Expert_Nebulator)
            }
            if (id == ThrottleKind.MASTER_NEBULATOR.kindId) {
                return res.getString(R.string.Master_Nebulator)
            }
            if (id == ThrottleKind.GRAND_MASTER_NEBULATOR.kindId) {
                return res.getString(R.string.Grand_Master_Nebulator)
            }
            if (id == ThrottleKind.IMPOSSIBLE.kindId) {
                return res.getString(R.string.Impossible)
            }
            if (id == ThrottleKind.PERFECTION.kindId) {
                return res.getString(R.string.Perfection)
            }
            if (id == ThrottleKind.SINGLE_HANDEDLY.kindId) {
                return res.getString(R.string.Single_Handedly)
            }
            if (id == ThrottleKind.DODGEY.kindId) {
                return res.getString(R.string.Dodgey)
            }
            if (id == ThrottleKind.SELF_CONTAINED.kindId) {
                return res.getString(R.string.Self_Contained)
            }
            if (id == ThrottleKind.SURVIVALIST.kindId) {
                return res.getString(R.string.Survivalist)
            }
            if (id == ThrottleKind.ULTRAMASSIVE.kindId) {
                return res.getString(R.string.Ultramassive)
            }
            if (id == ThrottleKind.RAPID_ASCENSION.kindId) {
                return res.getString(R.string.Rapid_Ascension)
            }
            if (id == ThrottleKind.HOOKED.kindId) {
                return res.getString(R.string.Hooked)
            }
            if (id == ThrottleKind.REVENGE.kindId) {
                return res.getString(R.string.Revenge)
            }
            if (id == ThrottleKind.DOGE_POUND.kindId) {
                return res.getString(R.string.Doge_Pound)
            }
            if (id == ThrottleKind.POWER_HUNGRY.kindId) {
                return res.getString(R.string.Power_Hungry)
            }
            if (id == ThrottleKind.OVER_9000.kindId) {
                return res.getString(R.string.Over_9000)
            }
            if (id == ThrottleKind.OMNIPRESENCE.kindId) {
                return res.getString(R.string.Omnipresence)
            }
            if (id == ThrottleKind.MASS_MASTERY.kindId) {
                return res.getString(R.string.Mass_Mastery)
            }
            if (id == ThrottleKind.TRICKY.kindId) {
                return res.getString(R.string.Tricky)
            }
            // The game-mode titles follow the same grouping as the descriptions. Each domination
            // or hat-trick title pairs with the margin or count stated in its matching description
            // resource.
            if (id == ThrottleKind.TOTAL_DOMINATION.kindId) {
                return res.getString(R.string.Total_Domination)
            }
            if (id == ThrottleKind.FFA_TIME_DOMINATION.kindId) {
                return res.getString(R.string.FFA_Time_Domination)
            }
            if (id == ThrottleKind.TEAMS_TIME_DOMINATION.kindId) {
                return res.getString(R.string.Teams_Time_Domination)
            }
            if (id == ThrottleKind.CTF_DOMINATION.kindId) {
                return res.getString(R.string.CTF_Domination)
            }
            if (id == ThrottleKind.CTF_HAT_TRICK.kindId) {
                return res.getString(R.string.CTF_Hat_Trick)
            }
            if (id == ThrottleKind.DOM_DOMINATION.kindId) {
                return res.getString(R.string.DOM_Domination)
            }
            if (id == ThrottleKind.DOM_HAT_TRICK.kindId) {
                return res.getString(R.string.DOM_Hat_Trick)
            }
            if (id == ThrottleKind.WHITEOUT.kindId) {
                return res.getString(R.string.Whiteout)
            }
            if (id == ThrottleKind.SPEED_PAINTER.kindId) {
                return res.getString(R.string.Speed_Painter)
            }
            if (id == ThrottleKind.SURVIVAL_DOMINATION.kindId) {
                return res.getString(R.string.Survival_Domination)
            }
            if (id == ThrottleKind.I_WILL_SURVIVE.kindId) {
                return res.getString(R.string.I_Will_Survive)
            }
            if (id == ThrottleKind.WINNER_WINNER_CHICKEN_DINNER.kindId) {
                return res.getString(R.string.Winner_Winner_Chicken_Dinner)
            }
            if (id == ThrottleKind.SOCCER_DOMINATION.kindId) {
                return res.getString(R.string.Soccer_Domination)
            }
            if (id == ThrottleKind.SOCCER_HAT_TRICK.kindId) {
                return res.getString(R.string.Soccer_Hat_Trick)
            }
            if (id == ThrottleKind.CONQUEST.kindId) {
                return res.getString(R.string.Conquest)
            }
            if (id == ThrottleKind.PANDEMIC.kindId) {
                return res.getString(R.string.Pandemic)
            }
            if (id == ThrottleKind.IMMUNITY.kindId) {
                return res.getString(R.string.Immunity)
            }
            if (id == ThrottleKind.TEAM_DEATHMATCH_DOMINATION.kindId) {
                return res.getString(R.string.Team_Deathmatch_Domination)
            }
            if (id == ThrottleKind.WE_WILL_SURVIVE.kindId) {
                return res.getString(R.string.We_Will_Survive)
            }
            // The seasonal collection titles run through each family in collector, hoarder, mogul
            // order. The only thing that separates two tiers is the resource chosen; no number is
            // added to the title here.
            if (id == ThrottleKind.PUMPKIN_COLLECTOR.kindId) {
                return res.getString(R.string.Pumpkin_Collector)
            }
            if (id == ThrottleKind.PUMPKIN_HOARDER.kindId) {
                return res.getString(R.string.Pumpkin_Hoarder)
            }
            if (id == ThrottleKind.PUMPKIN_MOGUL.kindId) {
                return res.getString(R.string.Pumpkin_Mogul)
            }
            if (id == ThrottleKind.LEAF_COLLECTOR.kindId) {
                return res.getString(R.string.Leaf_Collector)
            }
            if (id == ThrottleKind.LEAF_HOARDER.kindId) {
                return res.getString(R.string.Leaf_Hoarder)
            }
            if (id == ThrottleKind.LEAF_MOGUL.kindId) {
                return res.getString(R.string.Leaf_Mogul)
            }
            if (id == ThrottleKind.PRESENT_COLLECTOR.kindId) {
                return res.getString(R.string.Present_Collector)
            }
            if (id == ThrottleKind.PRESENT_HOARDER.kindId) {
                return res.getString(R.string.Present_Hoarder)
            }
            if (id == ThrottleKind.PRESENT_MOGUL.kindId) {
                return res.getString(R.string.Present_Mogul)
            }
            if (id == ThrottleKind.SNOWFLAKE_COLLECTOR.kindId) {
                return res.getString(R.string.Snowflake_Collector)
            }
            if (id == ThrottleKind.SNOWFLAKE_HOARDER.kindId) {
                return res.getString(R.string.Snowflake_Hoarder)
            }
            if (id == ThrottleKind.SNOWFLAKE_MOGUL.kindId) {
                return res.getString(R.string.Snowflake_Mogul)
            }
            if (id == ThrottleKind.PLASMA_COLLECTOR.kindId) {
                return res.getString(R.string.Plasma_Collector)
            }
            if (id == ThrottleKind.PLASMA_HOARDER.kindId) {
                return res.getString(R.string.Plasma_Hoarder)
            }
            if (id == ThrottleKind.PLASMA_MOGUL.kindId) {
                return res.getString(R.string.Plasma_Mogul)
            }
            if (id == ThrottleKind.BEAD_COLLECTOR.kindId) {
                return res.getString(R.string.Bead_Collector)
            }
            if (id == ThrottleKind.BEAD_HOARDER.kindId) {
                return res.getString(R.string.Bead_Hoarder)
            }
            if (id == ThrottleKind.BEAD_MOGUL.kindId) {
                return res.getString(R.string.Bead_Mogul)
            }
            if (id == ThrottleKind.EGG_COLLECTOR.kindId) {
                return res.getString(R.string.Egg_Collector)
            }
            if (id == ThrottleKind.EGG_HOARDER.kindId) {
                return res.getString(R.string.Egg_Hoarder)
            }
            if (id == ThrottleKind.EGG_MOGUL.kindId) {
                return res.getString(R.string.Egg_Mogul)
            }
            if (id == ThrottleKind.RAINDROP_COLLECTOR.kindId) {
                return res.getString(R.string.Raindrop_Collector)
            }
            if (id == ThrottleKind.RAINDROP_HOARDER.kindId) {
                return res.getString(R.string.Raindrop_Hoarder)
            }
            if (id == ThrottleKind.RAINDROP_MOGUL.kindId) {
                return res.getString(R.string.Raindrop_Mogul)
            }
            if (id == ThrottleKind.NEBULA_COLLECTOR.kindId) {
                return res.getString(R.string.Nebula_Collector)
            }
            if (id == ThrottleKind.NEBULA_HOARDER.kindId) {
                return res.getString(R.string.Nebula_Hoarder)
            }
            if (id == ThrottleKind.NEBULA_MOGUL.kindId) {
                return res.getString(R.string.Nebula_Mogul)
            }
            if (id == ThrottleKind.CANDY_COLLECTOR.kindId) {
                return res.getString(R.string.Candy_Collector)
            }
            if (id == ThrottleKind.CANDY_HOARDER.kindId) {
                return res.getString(R.string.Candy_Hoarder)
            }
            if (id == ThrottleKind.CANDY_MOGUL.kindId) {
                return res.getString(R.string.Candy_Mogul)
            }
            if (id == ThrottleKind.SUN_COLLECTOR.kindId) {
                return res.getString(R.string.Sun_Collector)
            }
            if (id == ThrottleKind.SUN_HOARDER.kindId) {
                return res.getString(R.string.Sun_Hoarder)
            }
            if (id == ThrottleKind.SUN_MOGUL.kindId) {
                return res.getString(R.string.Sun_Mogul)
            }
            if (id == ThrottleKind.MOON_COLLECTOR.kindId) {
                return res.getString(R.string.Moon_Collector)
            }
            if (id == ThrottleKind.MOON_HOARDER.kindId) {
                return res.getString(R.string.Moon_Hoarder)
            }
            if (id == ThrottleKind.MOON_MOGUL.kindId) {
                return res.getString(R.string.Moon_Mogul)
            }
            if (id == ThrottleKind.NOTE_COLLECTOR.kindId) {
                return res.getString(R.string.Note_Collector)
            }
            if (id == ThrottleKind.NOTE_HOARDER.kindId) {
                return res.getString(R.string.Note_Hoarder)
            }
            if (id == ThrottleKind.NOTE_MOGUL.kindId) {
                return res.getString(R.string.Note_Mogul)
            }
            // The clan, arena and tournament titles follow. Each tier resolves a fixed resource,
            // so a title change means editing the resource, not this chain.
            if (id == ThrottleKind.CLAN_WARRIOR.kindId) {
                return res.getString(R.string.Clan_Warrior)
            }
            if (id == ThrottleKind.CLAN_COMMANDER.kindId) {
                return res.getString(R.string.Clan_Commander)
            }
            if (id == ThrottleKind.CLAN_GENERAL.kindId) {
                return res.getString(R.string.Clan_General)
            }
            if (id == ThrottleKind.CLAN_HERO.kindId) {
                return res.getString(R.string.Clan_Hero)
            }
            if (id == ThrottleKind.CONTESTANT.kindId) {
                return res.getString(R.string.Contestant)
            }
            if (id == ThrottleKind.DUELIST.kindId) {
                return res.getString(R.string.Duelist)
            }
            if (id == ThrottleKind.CHALLENGER.kindId) {
                return res.getString(R.string.Challenger)
            }
            if (id == ThrottleKind.GLADIATOR.kindId) {
                return res.getString(R.string.Gladiator)
            }
            // The resource id for this title is spelled in capitals, unlike its neighbours. Any
            // renaming of that resource has to match this exact spelling.
            if (id == ThrottleKind.LEGEND.kindId) {
                return res.getString(R.string.LEGEND)
            }
            // This resolves the same resource that achievementDescription returns for
            // ENTER_A_TOURNAMENT. Changing that one resource changes both texts at once.
            if (id == ThrottleKind.ENTER_A_TOURNAMENT.kindId) {
                return res.getString(R.string.Enter_a_Tournament)
            }
            if (id == ThrottleKind.VICTORIOUS.kindId) {
                return res.getString(R.string.Victorious)
            }
            if (id == ThrottleKind.DOMINANT.kindId) {
                return res.getString(R.string.Dominant)
            }
            if (id == ThrottleKind.CHAMPION.kindId) {
                return res.getString(R.string.Champion)
            }
            // The veteran titles are built by string concatenation rather than a format resource:
            // the VET text, one space, then the tier number. The number's position and the ASCII
            // digits therefore stay the same in every language. Example: VET_3 yields the VET text
            // followed by " 3".
            if (id == ThrottleKind.VET_1.kindId) {
                // The space inside the braces belongs to the template expression, not to the
                // output. Only the literal space before the digit appears in the returned string.
                return "${res.getString(R.string.VET) } 1"
            }
            if (id == ThrottleKind.VET_2.kindId) {
                return "${res.getString(R.string.VET) } 2"
            }
            if (id == ThrottleKind.VET_3.kindId) {
                return "${res.getString(R.string.VET) } 3"
            }
            if (id == ThrottleKind.VET_4.kindId) {
                return "${res.getString(R.string.VET) } 4"
            }
            if (id == ThrottleKind.VET_5.kindId) {
                return "${res.getString(R.string.VET) } 5"
            }
            if (id == ThrottleKind.VET_6.kindId) {
                return "${res.getString(R.string.VET) } 6"
            }
            if (id == ThrottleKind.VET_7.kindId) {
                return "${res.getString(R.string.VET) } 7"
            }
            if (id == ThrottleKind.VET_8.kindId) {
                return "${res.getString(R.string.VET) } 8"
            }
            if (id == ThrottleKind.VET_9.kindId) {
                return "${res.getString(R.string.VET) } 9"
            }
            if (id == ThrottleKind.VET_10.kindId) {
                // The tenth tier appends two digits, so its title is one character longer than the
                // earlier veteran titles. No padding is added to line them up.
                return "${res.getString(R.string.VET) } 10"
            }
            // The pet titles return to fixed resources. Unlike their descriptions, they pass no
            // level argument, so the level appears only in the description text.
            if (id == ThrottleKind.RESPONSIBLE_PET_OWNER.kindId) {
                return res.getString(R.string.Responsible_Pet_Owner)
            }
            if (id == ThrottleKind.ANIMAL_TAMER.kindId) {
                return res.getString(R.string.Animal_Tamer)
            }
            if (id == ThrottleKind.CROCODILE_HUNTER.kindId) {
                return res.getString(R.string.Crocodile_Hunter)
            }
            if (id == ThrottleKind.MASTER_TAMER.kindId) {
                return res.getString(R.string.Master_Tamer)
            }
            // This is reached only when k's kindId matches no branch above, and it returns the
            // empty string just as achievementDescription does. A kind added to one chain but not
            // the other would get a real string from one function and the empty string from the
            // other.
            return ""
        }

    }
}
