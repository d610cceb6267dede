/*
 * Runs one of three jobs chosen by mode, so a single Runnable type can be posted to threads or
 * executors. Mode 0 moves a service message onto the UI thread by reposting itself as mode 1 with
 * the same text and flag. Mode 1 replaces known English server messages with localized strings and
 * shows them, or opens the update dialog instead. Any other mode requests ad consent information,
 * starts the ad SDKs and may show an interstitial. owner, payload and flag mean different things
 * per mode and each branch casts them, so the mode and arguments must be paired correctly.
 */
package app.network2;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.unity3d.ads.UnityAds;

import app.ui3.AppUtils;

import java.util.logging.Level;


import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

public final class
StartupTask implements Runnable
{
    /**
     * 0 reposts to the UI thread, 1 shows a message, any other value runs ad setup.
     */
    public final int mode;
    /**
     * An AccountApi for modes 0 and 1, an AdManager for any other mode.
     */
    public final Object owner;
    /**
     * The message String for modes 0 and 1, the host MainActivity for any other mode.
     */
    public final Object payload;
    /**
     * In mode 1 it picks the ERROR title over Information; in ad setup it requests an interstitial
     * at the end.
     */
    public final boolean flag;

    public
    StartupTask(int mode, Object owner, Object payload, boolean flag)
    {
        this.mode = mode;
        this.owner = owner;
        this.payload = payload;
        this.flag = flag;
    }

    @Override
    public final void
    run()
    {
        switch (mode)
        {
        // Views may only be touched on the UI thread, so this branch builds a mode 1 task and runs
        // it there.
        case 0:
            AccountApi api = (AccountApi) owner;
            api.activity.runOnUiThread(new StartupTask(1, api, (String) payload, flag));
            break;
        // Mode 1 expects a non-null message; a null payload throws on the first equals call.
        case 1:
            AccountApi accountApi = (AccountApi) owner;
            String error = (String) payload;
            boolean debug = flag;
            MainActivity activity = accountApi.activity;
            boolean updateAvailable = false;

            // The checks run in order and stop at the first match. Exact messages are replaced
            // whole, while prefix messages keep their tail: "Team does not exist: Reds" becomes
            // the localized prefix followed by " Reds". A message that matches nothing is shown
            // unchanged.
            if (error.equals("No such user found."))
                error = activity.getString(R.string.No_such_user_found_);
            else if (error.equals("SUCCESS"))
                error = activity.getString(R.string.SUCCESS);
            else if (error.equals("You are already friends."))
                error = activity.getString(R.string.You_are_already_friends_);
            else if (error.contains("Account must be 1 day old to send mail."))
                error = activity.getString(R.string.Account_must_be_1_day_old_to_send_mail_);
            else if (error.equals("No open public clans exist."))
                error = activity.getString(R.string.No_open_public_clans_exist_);
            else if (error.equals("You aren't invited to that clan."))
                error = activity.getString(R.string.You_aren_t_invited_to_that_clan_);
            else if (error.equals("No such clan exists."))
                error = activity.getString(R.string.No_such_clan_exists_);
            else if (error.equals("That clan is full."))
                error = activity.getString(R.string.That_clan_is_full_);
            else if (error.equals("Other user is not a member of your clan."))
                error = activity.getString(R.string.Other_user_is_not_a_member_of_your_clan_);
            else if (error.equals("You can't be your own friend."))
                error = activity.getString(R.string._You_can_t_be_your_own_friend_);
            else if (error.equals("A clan with that name already exists."))
                error = activity.getString(R.string.A_clan_with_that_name_already_exists_);
            else if (error.equals("Cannot apply new XP boost until current boost expires."))
                error = activity.getString(R.string.Cannot_apply_new_XP_boost_until_current_boost_expires_);
            else if (error.equals("This purchase has already been redeemed."))
                error = activity.getString(R.string.This_purchase_has_already_been_redeemed_);
            else if (error.equals("You can't remove yourself. Leave clan instead."))
                error = activity.getString(R.string.You_cannot_remove_yourself__Leave_clan_instead_);
            else if (error.startsWith("Name Taken"))
                error = activity.getString(R.string.Name_Taken_);
            else if (error.equals("You aren't in a clan."))
                error = activity.getString(R.string.Not_in_a_clan_);
            else if (error.equals("Not currently supported."))
                error = activity.getString(R.string.Temporarily_Disabled_);
            else if (error.equals("Name is invalid."))
                error = activity.getString(R.string.Name_Invalid_);
            else if (error.equals("Only leader can answer requests."))
                error = activity.getString(R.string.Only_leader_can_answer_requests_);
            else if (error.equals("Sent request (not invited)."))
                error = activity.getString(R.string.Sent_request_not_invited_);
            else if (error.startsWith("That player does not meet the minimum level requirement to join this clan:"))
                error = error.replace("That player does not meet the minimum level requirement to join this clan:", activity.getString(R.string.Player_does_not_meet_the_minimum_level_requirement_to_join_the_clan_));
            else if (error.startsWith("You don't own the team:"))
                error = error.replace("You don't own the team:", activity.getString(R.string.You_dont_own_the_team_));
            else if (error.equals("User has already been invited."))
                error = activity.getString(R.string.User_has_already_been_invited_);
            else if (error.startsWith("Maximum players allowed on the team:"))
                error = error.replace("Maximum players allowed on the team:", activity.getString(R.string.Maximum_players_allowed_on_the_team_));
            else if (error.equals("Name is already in use."))
                error = activity.getString(R.string.Name_is_already_in_use_);
            else if (error.equals("User is not in the team."))
                error = activity.getString(R.string.User_is_not_in_the_team_);
            else if (error.startsWith("You are not invited to team:"))
                error = error.replace("You are not invited to team:", activity.getString(R.string.You_are_not_invited_to_team_));
            else if (error.startsWith("Team does not exist:"))
                error = error.replace("Team does not exist:", activity.getString(R.string.Team_does_not_exist_));
            else if (error.equals("Please wait a minute before sending another report."))
                error = activity.getString(R.string.Please_wait_a_minute_before_sending_another_report_);
            else if (error.equals("Only leader or diamond can send clan mail."))
                error = activity.getString(R.string.error_1);
            else if (error.equals("Can't cancel this skin yet."))
                error = activity.getString(R.string.Cannot_cancel_this_skin_yet_);
            else if (error.startsWith("Player does not meet the minimum level requirement to join the clan:"))
                error = error.replace("Player does not meet the minimum level requirement to join the clan:", activity.getString(R.string.Player_does_not_meet_the_minimum_level_requirement_to_join_the_clan_));
            else if (error.startsWith("This item requires"))
                error = error.replace("This item requires", activity.getString(R.string.This_item_requires)).replace("plasma", activity.getString(R.string.Plasma));
            else if (error.equals("Not enough plasma"))
                error = error.replace("Not enough plasma", activity.getString(R.string.not_enough_plasma));
            else if (error.equals("Update Available!")) {
                // Only this message sets updateAvailable, which swaps the usual dialog for the
                // update dialog below.
                error = error.replace("Update Available!", activity.getString(R.string.Update_Available_));
                updateAvailable = true;
            }
            else if (error.equals("Friend request already exists."))
                error = error.replace("Friend request already exists.", activity.getString(R.string.Friend_Request_Sent));
            else if (error.equals("Already received this gift"))
                error = error.replace("Already received this gift", activity.getString(R.string.already_purchased));

            // The localized text computed for the update message is not shown, because
            // showUpdateDialog receives no text.
            if (updateAvailable)
                activity.showUpdateDialog();
            else
                AppUtils.showDialog(activity, debug ? activity.getString(R.string.ERROR) : activity.getString(R.string.Information), error, activity.getString(R.string.OK), null);
            break;

        // Ad setup: each step sits in its own try block, so a failure in consent or one SDK does
        // not stop the SDKs that follow.
        default:
            AdManager ads = (AdManager) owner;
            MainActivity hostActivity = (MainActivity) payload;
            boolean hasShown = flag;

            // The consent information is stored on the AdManager before the update request, so it
            // is set even if the request later fails.
            try {
                ConsentInformation form = UserMessagingPlatform.getConsentInformation(hostActivity);
                ads.consentForm = form;
                BoostAndConsentHandler onSuccess = new BoostAndConsentHandler(ads, hostActivity);
                // BoostAndConsentHandler receives the success callback; a form error is not passed
                // on.
                form.requestConsentInfoUpdate(hostActivity, new ConsentRequestParameters.Builder().build(), onSuccess, formError -> {
                    Level level = Level.SEVERE;
                });
            } catch (Exception e) {
                Level level = Level.SEVERE;
                e.getMessage();
            }

            // The Audience Network SDK is told its mediation service before it is initialized, and
            // its init listener ignores the result.
            try {
                AdSettings.setMediationService("Admob");
                AudienceNetworkAds.buildInitSettings(hostActivity).withInitListener(result -> {
                    Level level = Level.INFO;
                }).initialize();
            } catch (Exception e) {
                Level level = Level.SEVERE;
                e.getMessage();
            }

            // The Google Mobile Ads SDK is initialized with a status listener that does not act on
            // the status.
            try {
                MobileAds.initialize(hostActivity, status -> {
                    Level level = Level.INFO;
                });
            } catch (Exception e) {
                Level level = Level.SEVERE;
                e.getMessage();
            }

            // The AdManager is passed as the Unity Ads init listener, with the SDK's test mode set
            // to false.
            try {
                UnityAds.initialize(hostActivity, "YOUR_UNITY_GAME_ID", false, ads);
            } catch (Exception e) {
                Level level = Level.SEVERE;
                e.getMessage();
            }

            // The interstitial request is made after all init calls have been started, not after
            // they finish, since each only starts asynchronous work.
            if (hasShown)
                ads.showInterstitial(hostActivity);
            break;
        }
    }
}
