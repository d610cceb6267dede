/*
 * Turns a JSON profile response into a single call to GameConfigListener.onGameConfigured. The
 * mode chosen at construction picks the branch. Mode 0 reads every field, including the community
 * flags and view count, and swaps soft hyphens out of the name. Any other mode reads the same keys
 * but passes false for the community flags and -1 for views, and skips the call when there is no
 * sink. Both branches first copy a present plasma value into the account's shared accountPlasma
 * before calling the sink.
 */
package app.network2;

import app.game.RelationState;
import org.json.JSONException;
import org.json.JSONObject;

public final class ProfileUpdater implements JsonHandler {

    /**
     * 0 selects the full parse; every other value selects the reduced branch.
     */
    public final int mode;
    public final AccountApi manager;
    public final GameConfigListener sink;

    public ProfileUpdater(AccountApi manager, GameConfigListener sink, int mode) {
        this.mode = mode;
        this.manager = manager;
        this.sink = sink;
    }

    @Override
    public final void onResponse(String url, JSONObject root) throws JSONException {
        switch (mode) {
            case 0:
                AccountApi m = this.manager;
                // The getClass() call is a bare null check: a null manager throws
                // NullPointerException before any parsing.
                m.getClass();

                // A plasma value equal to Long.MIN_VALUE is treated like a missing key and leaves
                // accountPlasma unchanged.
                if (root.has("plasma") && root.getLong("plasma") != Long.MIN_VALUE) {
                    m.activity.accountPlasma.set(root.getLong("plasma"));
                }
                // A missing profile key yields an empty name, not null.
                String name = root.has("profile")
                        ? root.getString("profile")
                        : "";

                byte[] byteArray = AccountApi.getByteArray("profileColors", root);
                app.game.Kind[] fonts = AccountApi.parseProfileFonts(root);
                int customSkin = root.has("customSkinID") ? root.getInt("customSkinID") : 0;
                // -1 marks an absent name-change price, while a missing customSkinID falls back to
                // 0.
                long setPrice = root.has("setNamePrice") ? root.getLong("setNamePrice") : -1;

                // Missing keys read as false. A present key whose value is not a boolean makes
                // getBoolean throw JSONException out of onResponse, and the sink is never called.
                boolean isBanned = root.has("banned") && root.getBoolean("banned");
                boolean chatBan = root.has("chatBanned") && root.getBoolean("chatBanned");
                // Arena ban flag
                boolean iceError = root.has("arenaBanned") && root.getBoolean("arenaBanned");

                boolean commSkins = root.has("hasCommunitySkins") && root.getBoolean("hasCommunitySkins");
                boolean commPets = root.has("hasCommunityPets") && root.getBoolean("hasCommunityPets");
                boolean commParts = root.has("hasCommunityParticles") && root.getBoolean("hasCommunityParticles");
                // With no relationship key, the label NONE is parsed, as in the other branch.
                RelationState relype = RelationState
                        .friendFromLabel(root.has("relationship") ? root.getString("relationship") : "NONE");
                // A missing visibility key falls back to PUBLIC without calling fromLabel.
                Audience pvis = root.has("profileVisibility")
                        ? Audience.fromLabel(root.getString("profileVisibility"))
                        : Audience.PUBLIC;
                boolean bgEnabled = root.has("profileBGColorEnabled") && root.getBoolean("profileBGColorEnabled");
                // -1 is the fallback for both the background colour and, further down, the view
                // count.
                int bgColor = root.has("profileBGColor") ? root.getInt("profileBGColor") : -1;
                int years = root.has("yearsPlayed") ? root.getInt("yearsPlayed") : 0;
                boolean legend = root.has("legend") && root.getBoolean("legend");
                boolean isHero = root.has("hero") && root.getBoolean("hero");
                boolean isChamp = root.has("champion") && root.getBoolean("champion");
                boolean isSup = root.has("supporter") && root.getBoolean("supporter");
                boolean isConq = root.has("conqueror") && root.getBoolean("conqueror");
                boolean isTricky = root.has("tricky") && root.getBoolean("tricky");
                boolean isMaster = root.has("masterTamer") && root.getBoolean("masterTamer");
                boolean isTycoon = root.has("tycoon") && root.getBoolean("tycoon");

                // optBoolean gives false for a missing key or one it cannot coerce, so these staff
                // flags never throw, unlike the has/getBoolean reads above.
                boolean isTranslator = root.optBoolean("Translator");
                boolean isDiscordant = root.optBoolean("IsDiscordant");
                boolean isModerator = root.optBoolean("IsMod");
                boolean isYoutube = root.optBoolean("IsYT");

                int views = root.has("views") ? root.getInt("views") : -1;

                // The explicit null fallback makes a missing YTURL reach the sink as null, not as
                // an empty string.
                String youtubeChannelUrl = root.optString("YTURL", null);

                String sanitizedName = name != null ? name.replace("\u00ad", "-") : null;

                // Argument order matters: views sits between isTricky and isMaster, and the URL
                // comes before the four staff flags.
                this.sink.onGameConfigured(sanitizedName, byteArray, fonts, setPrice, isBanned, chatBan, iceError, relype,
                        customSkin, commSkins, commPets, commParts, pvis, bgEnabled, bgColor, years, legend, isHero,
                        isChamp, isSup, isConq, isTricky, views, isMaster, isTycoon, youtubeChannelUrl, isTranslator,
                        isDiscordant, isModerator, isYoutube);
                return;

            // Covers every mode other than 0. It repeats the same plasma update and key reads, so
            // a change to a key name has to be made in both branches.
            default:
                AccountApi mFix = this.manager;
                mFix.getClass();

                if (root.has("plasma") && root.getLong("plasma") != Long.MIN_VALUE) {
                    mFix.activity.accountPlasma.set(root.getLong("plasma"));
                }
                String myName = root.has("profile") ? root.getString("profile") : "";

                byte[] myColors = AccountApi.getByteArray("profileColors", root);
                app.game.Kind[] myFonts = AccountApi.parseProfileFonts(root);
                int mySkin = root.has("customSkinID") ? root.getInt("customSkinID") : 0;
                long mySetPrice = root.has("setNamePrice") ? root.getLong("setNamePrice") : -1;

                boolean myIsBanned = root.has("banned") && root.getBoolean("banned");
                boolean myChatBan = root.has("chatBanned") && root.getBoolean("chatBanned");
                // Arena ban flag
                boolean myIceError = root.has("arenaBanned") && root.getBoolean("arenaBanned");

                RelationState myRelype = RelationState
                        .friendFromLabel(root.has("relationship") ? root.getString("relationship") : "NONE");
                Audience myPvis = root.has("profileVisibility")
                        ? Audience.fromLabel(root.getString("profileVisibility"))
                        : Audience.PUBLIC;
                boolean myBgEnabled = root.has("profileBGColorEnabled") && root.getBoolean("profileBGColorEnabled");
                int myBgColor = root.has("profileBGColor") ? root.getInt("profileBGColor") : -1;
                int myYears = root.has("yearsPlayed") ? root.getInt("yearsPlayed") : 0;
                boolean myLegend = root.has("legend") && root.getBoolean("legend");
                boolean myHero = root.has("hero") && root.getBoolean("hero");
                boolean myChamp = root.has("champion") && root.getBoolean("champion");
                boolean mySup = root.has("supporter") && root.getBoolean("supporter");
                boolean myConq = root.has("conqueror") && root.getBoolean("conqueror");
                boolean myTricky = root.has("tricky") && root.getBoolean("tricky");
                boolean myMaster = root.has("masterTamer") && root.getBoolean("masterTamer");
                boolean myTycoon = root.has("tycoon") && root.getBoolean("tycoon");

                boolean translator = root.optBoolean("Translator");
                boolean myMod = root.optBoolean("IsMod");
                boolean myYT = root.optBoolean("IsYT");
                // IsDiscordant is read into this variable and passed in the same slot as
                // isDiscordant in mode 0.
                boolean isTranslatorDiscordant = root.optBoolean("IsDiscordant");
                String myYtUrl = root.optString("YTURL", null);

                // Only this branch checks the sink for null, so an updater built without a sink
                // needs a nonzero mode.
                if (this.sink != null) {
                    // Community flags are fixed to false and views to -1, and the name is passed
                    // without the soft-hyphen replacement.
                    this.sink.onGameConfigured(myName, myColors, myFonts, mySetPrice, myIsBanned, myChatBan,
                            myIceError, myRelype, mySkin, false, false, false, myPvis, myBgEnabled, myBgColor,
                            myYears, myLegend, myHero, myChamp, mySup, myConq, myTricky, -1, myMaster,
                            myTycoon, myYtUrl, translator, isTranslatorDiscordant, myMod, myYT);
                }
                return;
        }
    }
}
