/*
 * Gathers static helpers for the Android UI: a tolerant UTC timestamp parser, two ways to build
 * and show an AlertDialog, a dp-to-pixel conversion, and lookup tables that turn game cosmetic
 * values into drawable or font resource ids. The get...ResId methods each take a value from
 * app.game and use its code, id or ordinal as an index into one of the int arrays declared at the
 * bottom. All of them except getBackgroundResId first check one designated empty value and return
 * a fixed fallback drawable for it. The only mutable shared state is the static dialog field,
 * which showDialog reads and writes so that only one of its own dialogs is on screen at a time.
 * Array order is a contract with the game's numeric codes and enum ordinals: entries are matched
 * by position, never by name.
 */
package app.ui3;

import android.app.AlertDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import app.game.Cell;
import app.game.Cosmetic;
import app.game.ItemKind2;
import app.game.TileState;
import app.game.TileType;
import app.game.Wave;

import java.util.TimeZone;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.Level;

import app.ui2.ConfirmDialogListener;

import software.torrozo.nebulous.R;

/**
 * Declared abstract and holding only static members, so it cannot be instantiated directly;
 * callers reach every helper and table as AppUtils.member.
 */
public abstract class AppUtils
{
   /**
    * Holds the last dialog created by showDialog and is shared by every caller and every Context
    * in the process. It is only ever overwritten, never set back to null here, so after the first
    * call the guard in showDialog depends on isShowing() alone. showDialogFocusingInput builds its
    * dialog in a local variable of the same name and leaves this field untouched, so a dialog
    * opened that way does not block showDialog and is not blocked by it.
    */
   public static AlertDialog dialog = null;

   /**
    * Parses a UTC timestamp made of a date, a literal 'T', then hours:minutes:seconds, with or
    * without a dot and a millisecond fraction, and returns null instead of throwing for anything
    * it cannot read. Two formats are tried in order, the millisecond one first and the
    * whole-second one second, so the more precise reading wins whenever it fits. Callers must
    * handle a null result, which covers null input, an empty string, a leading '0' and text that
    * neither format matches.
    */
   public static Date parseDate(String inpDate)
   {
      // Input screen applied before any parsing: null, the empty string and any string whose first
      // character is '0' skip both formats and reach the final return null. A year written with a
      // leading zero is therefore rejected here even though the patterns below could read it.
      if (inpDate != null && !inpDate.isEmpty() && !inpDate.startsWith("0"))
      {
         // Only ParseException is caught around the first attempt; it is the signal that moves
         // control to the whole-second fallback.
         try
         {
            // A new SimpleDateFormat is built on every call, so concurrent callers never share one
            // instance of this non-thread-safe class. Locale.ROOT keeps digit and separator
            // handling independent of the device locale. With three 'y' letters the year is read
            // as written, so a four-digit year parses in full.
            DateFormat df = new SimpleDateFormat("yyy-MM-dd'T'HH:mm:ss.SSS", Locale.ROOT);
            // Reads the wall-clock text as UTC, so the returned Date's epoch millis are the same
            // on every device; without this line the same string would map to different instants
            // on phones set to different time zones.
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            // parse(String) reads from the start of the text and stops once the pattern is
            // matched, so trailing characters are ignored: "...T12:30:45.123Z" parses with the Z
            // dropped and is still taken as UTC. Text without the ".SSS" part, such as
            // "...T12:30:45", throws ParseException here and control moves to the fallback. The
            // formatter is lenient by default, so out-of-range fields roll over into the next unit
            // instead of failing.
            Date ret = df.parse(inpDate);
            // A null result is sent down the same path as a parse failure by throwing, so the
            // second format still gets its chance instead of a null being returned early.
            if (ret == null)
               throw new ParseException("no", 0);
            // The fraction is read as a plain count of milliseconds: ".123" adds 123 ms, while a
            // one-digit ".5" adds 5 ms, not 500.
            return ret;
         }
         catch (ParseException e)
         {
            // Fallback for input with whole seconds only. A ParseException from this attempt is
            // swallowed, and execution falls through to the final return null.
            try
            {
               // Same pattern without ".SSS". Because parsing stops at the end of the pattern,
               // text that failed the first format only after the seconds still parses here; for
               // example "...T12:30:45,123" fails at the comma above, then parses here with the
               // ",123" ignored.
               DateFormat df = new SimpleDateFormat("yyy-MM-dd'T'HH:mm:ss", Locale.ROOT);
               // Same UTC setting as the first attempt, so both formats give the same instant for
               // the same wall-clock text.
               df.setTimeZone(TimeZone.getTimeZone("UTC"));
               // Returned directly; a failure here raises ParseException, which the catch below
               // absorbs.
               return df.parse(inpDate);
            }
            catch (ParseException e2)
            {
            }
         }
      }

      // Reached for screened-out input and whenever both formats fail, so the method never throws
      // on bad text.
      return null;
   }

   /**
    * Shows a modal message dialog with a single neutral button whose clicks go to dialogListener.
    * Because the listener is passed to setNeutralButton, ConfirmDialogListener must be a
    * DialogInterface.OnClickListener. Only one dialog from this method is visible at a time: while
    * the previous one is showing, a new request is dropped and its listener is never called.
    * Building and showing an AlertDialog must happen on the main thread with a Context able to
    * host a window.
    */
   public static void showDialog(Context context, CharSequence title, String message, CharSequence textButton, ConfirmDialogListener dialogListener)
   {
      // Reads the shared static field; a second call while the first dialog is visible returns
      // with nothing shown and no callback, so a caller cannot count on its message appearing.
      if (dialog != null && dialog.isShowing())
         return;

      // Any exception thrown while building or showing is caught here, so no failure reaches the
      // caller.
      try
      {
         // The builder is bound to the given context, which supplies the theme and the window the
         // dialog attaches to.
         AlertDialog.Builder builder = new AlertDialog.Builder(context);
         builder.setTitle(title);
         builder.setMessage(message);
         // The neutral button is the only button added, so dialogListener receives
         // DialogInterface.BUTTON_NEUTRAL as the button argument when the user presses it.
         builder.setNeutralButton(textButton, dialogListener);
         // Back presses and touches outside do not dismiss the dialog, which makes the neutral
         // button the only way for the user to close it.
         builder.setCancelable(false);
         // The field is assigned before show(); if show() then throws, the field holds a dialog
         // that is not showing, and the guard above lets the next call through.
         dialog = builder.create();
         // show() returns at once; the listener runs later on a click, never before this method
         // returns.
         dialog.show();
      }
      catch (Exception e)
      {
         Level level = Level.SEVERE;
         e.getMessage();
      }
   }

   /**
    * Builds a dialog from a builder the caller has already configured and shows it; when an
    * EditText is given, the soft keyboard is requested and that field takes focus. The caller is
    * responsible for putting editText into the builder's view. The dialog is kept only in a local
    * variable, so this class offers no way to dismiss it afterwards, and showDialog's
    * one-at-a-time guard does not see it.
    */
   public static void showDialogFocusingInput(AlertDialog.Builder builder, EditText editText)
   {
      // create() makes the dialog and its Window exist before anything is shown, which lets the
      // soft-input mode be set ahead of the first appearance.
      AlertDialog dialog = builder.create();
      // A null editText skips all keyboard handling and just shows the dialog.
      if (editText != null)
      {
         // The soft-input mode belongs to the dialog's window, so the window has to be fetched
         // before it can be set.
         Window window = dialog.getWindow();
         // When the dialog has no window the method returns here, and the dialog is not shown at
         // all; nothing is reported to the caller.
         if (window == null)
            return;
         // SOFT_INPUT_STATE_ALWAYS_VISIBLE asks the system to show the keyboard when the window
         // gains focus; it is set before show() so it applies to the first appearance.
         window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
         // Shown before requestFocus so that the EditText is attached to a visible window when
         // focus is requested.
         dialog.show();
         // Moves input focus to the field so typed text goes there without the user tapping it
         // first.
         editText.requestFocus();
      }
      else
         dialog.show();
   }

   /**
    * Converts density-independent pixels to physical pixels for the display behind the given
    * context, returning a float that is not rounded; callers that need whole pixels round or
    * truncate it themselves.
    */
   public static float dpToPx(Context context, float dp)
   {
      // densityDpi divided by DENSITY_DEFAULT (160) gives the scale factor, and the float cast
      // keeps it from being integer division, so 240 dpi yields 1.5 rather than 1. Example: 16 dp
      // on a 480 dpi screen is 16 * 480 / 160 = 48.0 px; on a 420 dpi screen it is 16 * 2.625 =
      // 42.0 px.
      return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
   }

   /**
    * Maps a TileType to its hat drawable. hatIds holds hat_1 to hat_105 at indices 0 to 104, so
    * typeId 0 gives hat_1 and typeId 104 gives hat_105; any typeId outside that range throws
    * ArrayIndexOutOfBoundsException. A new hat must be appended to hatIds at the position equal to
    * its typeId.
    */
   public static int getHatResId(TileType tile)
   {
      // NONE is compared by identity and returns the blank drawable before typeId is read, so
      // NONE's own typeId never indexes the array. A null tile skips this branch and throws
      // NullPointerException at tile.typeId.
      if (tile == TileType.NONE)
         return R.drawable.misc_none;
      else
         return hatIds[tile.typeId];
   }

   /**
    * Maps a Cell to its eject drawable by code. ejectIds runs from eject_0 to eject_43 at matching
    * indices, so code n gives eject_n, and codes from 0 to 43 are the only ones that resolve.
    */
   public static int getEjectResId(Cell eject)
   {
      // UNKNOWN returns the blank drawable instead of indexing, so its code is never used as an
      // index; a null argument fails at eject.code.
      if (eject == Cell.UNKNOWN)
         return R.drawable.misc_none;
      else
         return ejectIds[eject.code];
   }

   /**
    * Maps a Wave to a halo drawable. haloIds starts at halo_1, so the code is shifted down by one:
    * code 1 reads index 0 (halo_1) and code 53 reads index 52 (halo_53). Any other wave with code
    * 0 produces index -1 and throws ArrayIndexOutOfBoundsException.
    */
   public static int getHaloResId(Wave halo)
   {
      // The empty halo falls back to background_nova instead of the misc_none drawable that the
      // hat, eject and pet lookups return.
      if (halo == Wave.NONE)
         return R.drawable.background_nova;
      else
         return haloIds[halo.code - 1];
   }

   /**
    * Indexes backgroundIds by the Cosmetic's enum ordinal, so the declaration order of the
    * Cosmetic constants and the order of that array must stay in step; adding a constant anywhere
    * but the end shifts every later background by one. There is no empty-value check: ordinal 0
    * simply reads the first entry, misc_none. A null argument throws NullPointerException.
    */
   public static int getBackgroundResId(Cosmetic background)
   {
      // Example: the fifth Cosmetic constant has ordinal 4 and reads the fifth entry, misc_lu; an
      // ordinal at or past the array length throws ArrayIndexOutOfBoundsException.
      return backgroundIds[background.ordinal()];
   }

   /**
    * Maps an ItemKind2 to a pet drawable. petIds covers pet_0 to pet_85 at matching indices, so
    * code n gives pet_n for n from 0 to 85.
    */
   public static int getPetResId(ItemKind2 pet)
   {
      // UNKNOWN returns the blank drawable without indexing, so its code never reaches petIds.
      if (pet == ItemKind2.UNKNOWN)
         return R.drawable.misc_none;
      else
         return petIds[pet.code];
   }

   /**
    * Maps a TileState to its particle drawable. particleIds starts at particle_1 but is indexed by
    * id directly, so id 0 gives particle_1 and id 36 gives particle_37; ids from 0 to 36 are the
    * only ones that resolve.
    */
   public static int getParticleResId(TileState particle)
   {
      // NONE falls back to particle2, a resource separate from the particle_2 entry in the array,
      // rather than to misc_none.
      if (particle == TileState.NONE)
         return R.drawable.particle2;
      else
         return particleIds[particle.id];
   }

   /**
    * Background drawables in Cosmetic ordinal order, read in this class only by
    * getBackgroundResId. Position is the identity: nothing looks entries up by name, so reordering
    * or deleting one changes the image for every later ordinal. Several positions hold misc_none,
    * the same drawable as ordinal 0, and show the same image. Frame-based backgrounds appear here
    * by their first frame only, for example level_gif1_frame0 and pack_bloom_frame0; the full
    * sequences are in the frame arrays below, each starting with that same drawable.
    */
   public static final int[] backgroundIds = { R.drawable.misc_none, R.drawable.misc_8ball, R.drawable.misc_circuit,
         R.drawable.misc_glossyball, R.drawable.misc_lu, R.drawable.misc_matrix, R.drawable.misc_paint,
         R.drawable.misc_soccer, R.drawable.misc_warning, R.drawable.misc_yinyang, R.drawable.misc_doge,
         R.drawable.misc_waffle, R.drawable.misc_clock, R.drawable.misc_no_smoking, R.drawable.misc_pig,
         R.drawable.misc_turtle, R.drawable.misc_hell_doge, R.drawable.misc_polkadots, R.drawable.misc_polkadots2,
         R.drawable.misc_wheel, R.drawable.misc_compass, R.drawable.misc_sanik, R.drawable.misc_radiation,
         R.drawable.misc_radar, R.drawable.misc_creeper, R.drawable.misc_biohazard, R.drawable.misc_lambda,
         R.drawable.misc_tesla, R.drawable.misc_cheshire, R.drawable.misc_jack, R.drawable.misc_colors,
         R.drawable.misc_baseball, R.drawable.misc_basketball, R.drawable.misc_beachball, R.drawable.misc_doom,
         R.drawable.misc_euro, R.drawable.misc_eye, R.drawable.misc_grumpy, R.drawable.misc_lightning,
         R.drawable.misc_pball, R.drawable.misc_penny, R.drawable.misc_peppermint, R.drawable.misc_pineapple,
         R.drawable.misc_poker, R.drawable.misc_record, R.drawable.misc_wheatley, R.drawable.misc_clouds,
         R.drawable.misc_crop, R.drawable.misc_sauron, R.drawable.misc_ship, R.drawable.misc_wheel_car,
         R.drawable.misc_zerg, R.drawable.misc_rose, R.drawable.misc_cd, R.drawable.misc_chute,
         R.drawable.misc_astro, R.drawable.misc_chess, R.drawable.misc_sign, R.drawable.misc_trollface,
         R.drawable.misc_megustaxcf, R.drawable.misc_y, R.drawable.misc_dragonball, R.drawable.misc_stained,
         R.drawable.misc_stained2, R.drawable.misc_bauble, R.drawable.misc_camo, R.drawable.misc_bulb,
         R.drawable.misc_spiderweb, R.drawable.misc_rain, R.drawable.misc_chomp_1, R.drawable.misc_snow,
         R.drawable.scifi_mercury, R.drawable.scifi_venus, R.drawable.scifi_earth, R.drawable.scifi_mars,
         R.drawable.scifi_saturn, R.drawable.scifi_jupiter, R.drawable.scifi_neptune, R.drawable.scifi_moon,
         R.drawable.scifi_planet1, R.drawable.scifi_planet2, R.drawable.scifi_planet3, R.drawable.scifi_pluto,
         R.drawable.scifi_sun, R.drawable.scifi_planet, R.drawable.scifi_deathstar, R.drawable.scifi_pastry_cat,
         R.drawable.scifi_galaxy, R.drawable.scifi_dust, R.drawable.country_australia, R.drawable.country_austria,
         R.drawable.country_belgium, R.drawable.country_brazil, R.drawable.country_bulgaria,
         R.drawable.country_canada, R.drawable.country_china, R.drawable.country_finland, R.drawable.country_france,
         R.drawable.country_germany, R.drawable.country_greece, R.drawable.country_india, R.drawable.country_italy,
         R.drawable.country_japan, R.drawable.country_mexico, R.drawable.country_netherlands,
         R.drawable.country_norway, R.drawable.country_poland, R.drawable.country_romania, R.drawable.country_russia,
         R.drawable.country_south_africa, R.drawable.country_southkorea, R.drawable.country_spain,
         R.drawable.country_sweden, R.drawable.country_turkey, R.drawable.country_uk, R.drawable.country_ukraine,
         R.drawable.country_usa, R.drawable.country_columbia, R.drawable.country_ecuador, R.drawable.country_ireland,
         R.drawable.country_puerto_rico, R.drawable.country_argentina, R.drawable.country_denmark,
         R.drawable.country_egypt, R.drawable.country_peru, R.drawable.country_portugal, R.drawable.country_georgia,
         R.drawable.country_morocco, R.drawable.country_croatia, R.drawable.country_israel,
         R.drawable.country_pakistan, R.drawable.country_bosnia, R.drawable.country_chile, R.drawable.country_dr,
         R.drawable.country_hungary, R.drawable.country_philipines, R.drawable.country_venezuela,
         R.drawable.country_trinidad, R.drawable.country_costarica, R.drawable.country_scotlan,
         R.drawable.country_belaruse, R.drawable.country_serbia, R.drawable.country_slovakia,
         R.drawable.country_tunisia, R.drawable.country_iran, R.drawable.country_thailand,
         R.drawable.country_switzerland, R.drawable.country_algeria, R.drawable.country_newzealand,
         R.drawable.country_lithuania, R.drawable.country_jamaica, R.drawable.country_guatemala,
         R.drawable.country_lebanon, R.drawable.country_albania, R.drawable.country_macedonia,
         R.drawable.country_latvia, R.drawable.country_azerbaijan, R.drawable.country_estonia,
         R.drawable.country_czech, R.drawable.country_wales, R.drawable.country_armenia, R.drawable.country_cuba,
         R.drawable.country_england, R.drawable.country_kazakhstan, R.drawable.country_iceland,
         R.drawable.country_indonesia, R.drawable.country_panama, R.drawable.country_cyprus,
         R.drawable.country_moldova, R.drawable.country_montenegro, R.drawable.country_honduras,
         R.drawable.country_elsalvador, R.drawable.country_uruguay, R.drawable.country_iraq,
         R.drawable.country_saudiaarabia, R.drawable.misc_awesome, R.drawable.misc_pug, R.drawable.misc_panda,
         R.drawable.misc_biblethump, R.drawable.misc_saw, R.drawable.country_bolivia, R.drawable.country_jordan,
         R.drawable.misc_penguin, R.drawable.misc_heart, R.drawable.misc_circuit_2, R.drawable.misc_cookie,
         R.drawable.misc_hourglass, R.drawable.misc_mona, R.drawable.misc_pointer, R.drawable.misc_shield,
         R.drawable.scifi_dust_blue, R.drawable.scifi_dust_red, R.drawable.country_bahrain, R.drawable.misc_pizza,
         R.drawable.misc_burger, R.drawable.misc_donut, R.drawable.misc_dragon, R.drawable.misc_seal,
         R.drawable.misc_woofer, R.drawable.misc_spiral, R.drawable.misc_spiral_2, R.drawable.misc_round,
         R.drawable.misc_devil_alien, R.drawable.misc_comet, R.drawable.misc_lightning_ball, R.drawable.misc_foxy,
         R.drawable.scifi_plasma, R.drawable.scifi_comet, R.drawable.misc_tennis, R.drawable.misc_atom,
         R.drawable.misc_cat, R.drawable.misc_dandelion, R.drawable.misc_lion, R.drawable.misc_potatocorn,
         R.drawable.misc_ourboros, R.drawable.misc_discoball, R.drawable.special_pumpkin,
         R.drawable.special_pumpkin_tree, R.drawable.special_cat, R.drawable.special_town,
         R.drawable.special_cemetary, R.drawable.country_paraguay, R.drawable.misc_butterfly,
         R.drawable.country_nicaragua, R.drawable.misc_bacteria, R.drawable.misc_dinosaur,
         R.drawable.misc_dinosaur_2, R.drawable.misc_fire_ice, R.drawable.misc_minion, R.drawable.achieve_cw_1,
         R.drawable.misc_spirit_wolf, R.drawable.country_qatar, R.drawable.country_slovenia, R.drawable.misc_bomb,
         R.drawable.scifi_universe, R.drawable.scifi_prism_dust, R.drawable.country_malaysia,
         R.drawable.country_syria, R.drawable.scifi_callisto, R.drawable.special_leaf, R.drawable.special_acorn,
         R.drawable.special_cornucopia, R.drawable.special_harvest, R.drawable.special_autumn_tree,
         R.drawable.misc_torus, R.drawable.misc_orange, R.drawable.misc_static, R.drawable.misc_buridog,
         R.drawable.scifi_vortex, R.drawable.scifi_line_sink, R.drawable.country_kuwait, R.drawable.misc_whirlpool,
         R.drawable.scifi_plasma_2, R.drawable.scifi_pink_hole, R.drawable.misc_turbine,
         R.drawable.scifi_happy_stars, R.drawable.misc_magma, R.drawable.misc_matrix_2, R.drawable.achieve_arena_10,
         R.drawable.achieve_arena_100, R.drawable.achieve_arena_1000, R.drawable.achieve_cw_10,
         R.drawable.achieve_cw_100, R.drawable.plasma_circles, R.drawable.plasma_f1topdown, R.drawable.plasma_face_1,
         R.drawable.plasma_face_2, R.drawable.plasma_face_3, R.drawable.plasma_face_4, R.drawable.plasma_face_5,
         R.drawable.plasma_face_6, R.drawable.plasma_face_7, R.drawable.plasma_face_8, R.drawable.plasma_face_9,
         R.drawable.plasma_happy_stars, R.drawable.plasma_peacock, R.drawable.plasma_plane,
         R.drawable.misc_plasma_ball, R.drawable.plasma_reel, R.drawable.plasma_space,
         R.drawable.plasma_purpleplanetstars, R.drawable.plasma_pulsar, R.drawable.plasma_bulb_1,
         R.drawable.plasma_bulb_2, R.drawable.plasma_bulb_3, R.drawable.plasma_bulb_4, R.drawable.plasma_bulb_5,
         R.drawable.plasma_bulb_6, R.drawable.plasma_bulb_7, R.drawable.plasma_bulb_8, R.drawable.plasma_bulb_9,
         R.drawable.plasma_wormhole, R.drawable.plasma_coin, R.drawable.special_christmas_tree,
         R.drawable.special_christmas_wreath, R.drawable.special_santa, R.drawable.special_snow_globe,
         R.drawable.special_snow, R.drawable.special_gifts, R.drawable.plasma_clouds, R.drawable.plasma_zoom,
         R.drawable.plasma_clock, R.drawable.misc_beach, R.drawable.misc_hamster, R.drawable.plasma_glowstars,
         R.drawable.plasma_metal, R.drawable.plasma_neurons, R.drawable.plasma_shuttle, R.drawable.plasma_space_2,
         R.drawable.special_ice, R.drawable.special_iceberg, R.drawable.special_icicles, R.drawable.special_igloo,
         R.drawable.special_penguin, R.drawable.special_snowleaf, R.drawable.special_winter_tree,
         R.drawable.misc_fish, R.drawable.plasma_bouncing_ball, R.drawable.misc_fireball, R.drawable.cartoon_snail,
         R.drawable.cartoon_zebra, R.drawable.cartoon_hippo, R.drawable.cartoon_elephant, R.drawable.cartoon_cow,
         R.drawable.cartoon_goat, R.drawable.cartoon_bear, R.drawable.cartoon_mouse, R.drawable.cartoon_kangaroo,
         R.drawable.cartoon_dog, R.drawable.cartoon_owl, R.drawable.cartoon_cat, R.drawable.cartoon_beaver,
         R.drawable.cartoon_sheep_2, R.drawable.cartoon_penguin, R.drawable.cartoon_sheep, R.drawable.country_uae,
         R.drawable.level_earth, R.drawable.misc_checkers, R.drawable.country_yemen, R.drawable.level_phoenix_fire,
         R.drawable.level_phoenix_electric, R.drawable.level_tapestry, R.drawable.level_scales,
         R.drawable.special_masks, R.drawable.special_mask_1, R.drawable.special_mask_2, R.drawable.special_feathers,
         R.drawable.special_mask_3, R.drawable.special_easter_garden, R.drawable.special_egg_basket,
         R.drawable.special_easter_bunny, R.drawable.special_eggs, R.drawable.special_eggs_transparent,
         R.drawable.special_flowers, R.drawable.special_canopy, R.drawable.special_grass, R.drawable.special_ladybug,
         R.drawable.special_butterfly, R.drawable.level_asteroids, R.drawable.level_dotty, R.drawable.level_leopard,
         R.drawable.level_fire_wings, R.drawable.plasma_tesselation, R.drawable.plasma_earth,
         R.drawable.plasma_firework, R.drawable.plasma_brain, R.drawable.special_desert_planet,
         R.drawable.special_space_cat, R.drawable.special_satellite, R.drawable.special_starfield,
         R.drawable.special_galaxy, R.drawable.level_dragon, R.drawable.level_bh, R.drawable.plasma_dish,
         R.drawable.plasma_skull, R.drawable.plasma_fireball, R.drawable.plasma_phoenix, R.drawable.plasma_unicorn,
         R.drawable.country_nepal, R.drawable.level_bamboo, R.drawable.level_bluepulse, R.drawable.level_fish,
         R.drawable.level_green_spinnie, R.drawable.level_tracks, R.drawable.misc_arcadego, R.drawable.misc_chicken,
         R.drawable.plasma_blue_spinnie, R.drawable.plasma_fawkes, R.drawable.plasma_fist,
         R.drawable.plasma_red_spinnies, R.drawable.plasma_shark, R.drawable.special_cinamon,
         R.drawable.special_cupcake, R.drawable.special_gummy, R.drawable.special_lollipop,
         R.drawable.special_watermelon, R.drawable.level_telephone, R.drawable.level_missile, R.drawable.level_wall,
         R.drawable.plasma_ufo, R.drawable.plasma_eye, R.drawable.plasma_ra, R.drawable.special_summer_canopy,
         R.drawable.special_oasis, R.drawable.special_sunset, R.drawable.special_wave, R.drawable.special_sun,
         R.drawable.country_haiti, R.drawable.level_spin_cats, R.drawable.level_bubbles, R.drawable.level_puzzle,
         R.drawable.plasma_dot_illusion, R.drawable.plasma_binary, R.drawable.plasma_chip_ship,
         R.drawable.special_moon_stars, R.drawable.special_night_sky, R.drawable.special_eiffel,
         R.drawable.special_aurora, R.drawable.special_earth_night, R.drawable.level_bolts, R.drawable.level_mandala,
         R.drawable.level_wormhole, R.drawable.misc_hole, R.drawable.misc_oreo, R.drawable.misc_rubiks,
         R.drawable.plasma_invaders, R.drawable.misc_none, R.drawable.misc_none, R.drawable.misc_none,
         R.drawable.misc_none, R.drawable.misc_none, R.drawable.misc_none, R.drawable.misc_none,
         R.drawable.misc_none, R.drawable.misc_none, R.drawable.misc_none, R.drawable.misc_none,
         R.drawable.misc_none, R.drawable.misc_none, R.drawable.misc_none, R.drawable.misc_none,
         R.drawable.misc_none, R.drawable.misc_none, R.drawable.misc_none, R.drawable.misc_none,
         R.drawable.misc_none, R.drawable.misc_none, R.drawable.misc_none, R.drawable.misc_none,
         R.drawable.misc_none, R.drawable.misc_none, R.drawable.misc_none, R.drawable.plasma_pickaxe,
         R.drawable.plasma_plasma, R.drawable.special_drum, R.drawable.special_guitar, R.drawable.special_horn,
         R.drawable.special_ocarina, R.drawable.special_piano, R.drawable.country_afghanistan,
         R.drawable.country_srilanka, R.drawable.achieve_arena_10000, R.drawable.misc_purple_smile,
         R.drawable.misc_purple_planet, R.drawable.misc_space, R.drawable.misc_pulsar, R.drawable.misc_blackhole,
         R.drawable.level_lock, R.drawable.level_eye, R.drawable.level_pencils, R.drawable.level_bat,
         R.drawable.level_cursors, R.drawable.achieve_cw_1000, R.drawable.level_galactic, R.drawable.plasma_bee,
         R.drawable.misc_duck, R.drawable.misc_none, R.drawable.tuber_gaara, R.drawable.misc_none,
         R.drawable.misc_none, R.drawable.tuber_benitez, R.drawable.tuber_badboy, R.drawable.tuber_piedra,
         R.drawable.misc_none, R.drawable.tuber_john, R.drawable.tuber_kamikaze, R.drawable.misc_none,
         R.drawable.standard_cottoncandy, R.drawable.standard_jurassic, R.drawable.fb_brasil,
         R.drawable.country_kyrgyzstan, R.drawable.level_colorwheel, R.drawable.level_sunface, R.drawable.level_bee,
         R.drawable.plasma_spinster, R.drawable.plasma_pizzacutter, R.drawable.plasma_fossil, R.drawable.misc_none,
         R.drawable.tuber_maroo, R.drawable.tuber_blarp, R.drawable.tuber_rowdy, R.drawable.misc_none,
         R.drawable.tuber_pronebulous, R.drawable.tuber_gokhan, R.drawable.misc_amoeba, R.drawable.misc_neb_es,
         R.drawable.misc_christmas, R.drawable.misc_neb, R.drawable.misc_panda_2, R.drawable.misc_cookie_2,
         R.drawable.level_shuriken, R.drawable.level_bow, R.drawable.level_copter, R.drawable.level_maze,
         R.drawable.level_arrow, R.drawable.level_eye_raptor, R.drawable.level_eyeball, R.drawable.level_shuriken_2,
         R.drawable.level_hammer, R.drawable.level_boo1, R.drawable.misc_bauble_2, R.drawable.misc_neon,
         R.drawable.misc_none, R.drawable.misc_none, R.drawable.misc_none, R.drawable.tuber_kings,
         R.drawable.level_unicorn, R.drawable.level_tiger, R.drawable.tuber_trex, R.drawable.level_smoke,
         R.drawable.level_shell, R.drawable.level_eye_2, R.drawable.achieve_shark, R.drawable.achieve_dab,
         R.drawable.achieve_pinwheel, R.drawable.misc_hearts, R.drawable.tuber_cheetah, R.drawable.tuber_neiker,
         R.drawable.tuber_fena23, R.drawable.tuber_koalaoso, R.drawable.misc_none, R.drawable.fb_espanol,
         R.drawable.level_moon_2, R.drawable.level_moon_1, R.drawable.level_green_embroider,
         R.drawable.level_spin_ribbon, R.drawable.level_nebgod, R.drawable.tuber_juangui, R.drawable.misc_none,
         R.drawable.tuber_swag, R.drawable.misc_none, R.drawable.plasma_swirls, R.drawable.plasma_yinyang,
         R.drawable.plasma_tank, R.drawable.level_fractal, R.drawable.level_hand, R.drawable.level_firewheel,
         R.drawable.level_fireplane, R.drawable.level_portal, R.drawable.level_firepower, R.drawable.level_turtle,
         R.drawable.achievement_bubble, R.drawable.level_liquorice, R.drawable.level_prism_flower,
         R.drawable.level_illusion, R.drawable.misc_illusion, R.drawable.misc_none, R.drawable.misc_none,
         R.drawable.tuber_blacky, R.drawable.tuber_rodrick, R.drawable.level_shark, R.drawable.plasma_alien,
         R.drawable.level_bluesun, R.drawable.achieve_dot_gulper, R.drawable.plasma_wings, R.drawable.misc_lion_face,
         R.drawable.misc_cute, R.drawable.level_plasma_comet, R.drawable.level_plasma, R.drawable.level_illusion_2,
         R.drawable.level_dragons, R.drawable.level_colorwheel_2, R.drawable.level_adze, R.drawable.level_leopard_2,
         R.drawable.level_fireflower, R.drawable.plasma_horse, R.drawable.level_bird, R.drawable.country_bangladesh,
         R.drawable.plasma_fidget, R.drawable.level_hydra, R.drawable.level_skull, R.drawable.level_trident,
         R.drawable.level_plasma_ball_2, R.drawable.level_crab, R.drawable.level_spider, R.drawable.plasma_artifact,
         R.drawable.level_illusion_3, R.drawable.level_fidget, R.drawable.achieve_fidget, R.drawable.plasma_fidget2,
         R.drawable.level_star, R.drawable.level_cardio, R.drawable.level_ghost, R.drawable.level_grid,
         R.drawable.level_bulb, R.drawable.plasma_squid_1, R.drawable.plasma_colorful, R.drawable.level_cubes,
         R.drawable.level_cells, R.drawable.level_hole_2, R.drawable.level_hole_3, R.drawable.level_plasma_sky,
         R.drawable.misc_none, R.drawable.tuber_taco, R.drawable.level_plasmastorm, R.drawable.level_plasmastorm_2,
         R.drawable.level_chakras, R.drawable.level_probe, R.drawable.level_glare, R.drawable.level_swisscheese,
         R.drawable.level_nebula, R.drawable.plasma_target, R.drawable.plasma_trifire, R.drawable.level_arrows,
         R.drawable.misc_surreal, R.drawable.level_bubbles_2, R.drawable.level_turbine_2, R.drawable.level_pulsar,
         R.drawable.level_shockwave, R.drawable.level_phoenix, R.drawable.level_jellyfish, R.drawable.plasma_blades,
         R.drawable.achieve_nebulator, R.drawable.achieve_nebulator_2, R.drawable.tuber_mezo,
         R.drawable.level_parabola, R.drawable.level_orborous, R.drawable.level_leaf, R.drawable.level_fan,
         R.drawable.level_rings, R.drawable.misc_none, R.drawable.misc_bullethole, R.drawable.plasma_whaleshark,
         R.drawable.level_astronaut, R.drawable.level_paw, R.drawable.level_fallingstars, R.drawable.level_blades,
         R.drawable.level_emeralddove, R.drawable.level_pixelheart, R.drawable.level_rainbow,
         R.drawable.level_fireturbine, R.drawable.level_radioplasma, R.drawable.level_firebird,
         R.drawable.level_fistbump, R.drawable.level_eartheye, R.drawable.level_void, R.drawable.level_lightning,
         R.drawable.level_atom, R.drawable.level_firedragon, R.drawable.level_colorplane,
         R.drawable.level_colorfireballs, R.drawable.level_plasmablades, R.drawable.level_spindle,
         R.drawable.level_concentric_rings, R.drawable.level_sunmoondog, R.drawable.level_fireatom,
         R.drawable.level_firewater, R.drawable.level_hole_4, R.drawable.level_cylinders,
         R.drawable.special_pumpkindrop, R.drawable.level_magni, R.drawable.special_jack,
         R.drawable.level_illusionpattern, R.drawable.special_hand, R.drawable.level_stealth,
         R.drawable.level_lightexplosion, R.drawable.level_atom_2, R.drawable.tuber_noob, R.drawable.misc_none,
         R.drawable.special_leaf_wreath, R.drawable.special_leaves, R.drawable.country_singapore,
         R.drawable.level_squares, R.drawable.level_stars, R.drawable.level_plasma_arrow, R.drawable.xmas1,
         R.drawable.xmas2, R.drawable.xmas3, R.drawable.xmas4, R.drawable.xmas5, R.drawable.xmas6, R.drawable.xmas7,
         R.drawable.xmas8, R.drawable.xmas9, R.drawable.xmas10, R.drawable.xmas11, R.drawable.xmas12,
         R.drawable.xmas13, R.drawable.xmas14, R.drawable.xmas15, R.drawable.xmas16, R.drawable.xmas17,
         R.drawable.xmas18, R.drawable.xmas19, R.drawable.xmas20, R.drawable.xmas21, R.drawable.xmas22,
         R.drawable.xmas23, R.drawable.xmas24, R.drawable.xmas25, R.drawable.xmas26, R.drawable.xmas27,
         R.drawable.scifi_uranus, R.drawable.misc_none, R.drawable.tuber_oriente, R.drawable.misc_none,
         R.drawable.level_clown_hole, R.drawable.level_wobble, R.drawable.level_cartoon_hole,
         R.drawable.level_neon_spinner, R.drawable.level_laser_1, R.drawable.st_andre, R.drawable.st_taco,
         R.drawable.st_mep, R.drawable.tuber_amandinha, R.drawable.tuber_cuchi, R.drawable.st_mueka,
         R.drawable.level_spiral, R.drawable.level_dragonskin, R.drawable.level_rgbbulb, R.drawable.level_psyflower,
         R.drawable.level_turbineflower, R.drawable.st_exdreamz, R.drawable.st_sk, R.drawable.level_rgb,
         R.drawable.level_illusion_4, R.drawable.level_plasmabeams, R.drawable.level_rgbplasma,
         R.drawable.level_whitehall, R.drawable.st_emre, R.drawable.level_meander, R.drawable.level_plasmadna,
         R.drawable.level_psiturbine, R.drawable.level_panda, R.drawable.level_glowydonut, R.drawable.level_emojis,
         R.drawable.special_egg, R.drawable.level_illusion_5, R.drawable.level_flowerspiral,
         R.drawable.level_squarespiral, R.drawable.level_plasmatile, R.drawable.level_arrowinder,
         R.drawable.level_firetwirl, R.drawable.level_rgball, R.drawable.level_rgbturbine, R.drawable.misc_none,
         R.drawable.level_fly, R.drawable.level_purplehole, R.drawable.level_fireplant, R.drawable.level_balloon,
         R.drawable.level_greenstar, R.drawable.country_cambodia, R.drawable.level_face,
         R.drawable.level_bubblemouse, R.drawable.level_oscope, R.drawable.level_hangloose, R.drawable.misc_ribbon,
         R.drawable.level_purple_spinny, R.drawable.level_beachball, R.drawable.level_marble,
         R.drawable.level_sunball, R.drawable.level_ball, R.drawable.level_blank, R.drawable.level_jadeflower,
         R.drawable.level_retroswirl, R.drawable.plasma_doggy, R.drawable.level_mandala_2,
         R.drawable.level_square_spiral, R.drawable.level_wormhole_2, R.drawable.level_plantbubble,
         R.drawable.level_rocketship, R.drawable.level_mobius, R.drawable.level_redblue_spiral,
         R.drawable.tuber_revoltz, R.drawable.level_gif1_frame0, R.drawable.level_gif2_frame0,
         R.drawable.level_gif3_frame0, R.drawable.misc_grapefruit, R.drawable.level_earthstar,
         R.drawable.level_glassflower, R.drawable.level_faces, R.drawable.level_goldlattice,
         R.drawable.level_gif4_frame0, R.drawable.level_psysun, R.drawable.misc_galaxy, R.drawable.level_moltenarmor,
         R.drawable.level_paintsplosion, R.drawable.st_victor, R.drawable.tuber_moises,
         R.drawable.level_purplebubbles, R.drawable.level_rgbvortex, R.drawable.level_eyeflower,
         R.drawable.tuber_pesadelo, R.drawable.level_energy, R.drawable.misc_spacerose, R.drawable.plasma_deadmau5,
         R.drawable.level_gif5_frame0, R.drawable.st_index, R.drawable.level_magneticfield,
         R.drawable.level_gif6_frame0, R.drawable.level_fractal_2, R.drawable.level_boomerang,
         R.drawable.level_kittycat, R.drawable.misc_greenstar, R.drawable.level_purpleshell, R.drawable.level_pulse,
         R.drawable.level_purplepulsar, R.drawable.pack_ghost, R.drawable.pack_eye, R.drawable.pack_skeleton,
         R.drawable.pack_jack, R.drawable.pack_halloween, R.drawable.level_trippy, R.drawable.level_look,
         R.drawable.level_gif7_frame0, R.drawable.level_gif8_frame0, R.drawable.misc_star_spiral,
         R.drawable.level_happystars, R.drawable.level_bluedisc, R.drawable.level_plasmayang,
         R.drawable.level_abstractturbine, R.drawable.level_gif9_frame0, R.drawable.standard_galaxyglobe,
         R.drawable.level_purplelightning, R.drawable.level_nebrings, R.drawable.level_gif10_frame0,
         R.drawable.level_metalmaze, R.drawable.pack_xmas, R.drawable.pack_snow, R.drawable.pack_santa,
         R.drawable.pack_snowflake, R.drawable.pack_candytown, R.drawable.standard_illusion,
         R.drawable.level_turbine_stars, R.drawable.level_red_vortex, R.drawable.level_waterbowl,
         R.drawable.standard_xmas15, R.drawable.standard_newyear16, R.drawable.standard_xmas16,
         R.drawable.standard_newyear17, R.drawable.standard_xmas17, R.drawable.standard_newyear18,
         R.drawable.standard_xmas18, R.drawable.standard_newyear19, R.drawable.level_gif11_frame0,
         R.drawable.standard_redfalls, R.drawable.level_energyshield, R.drawable.level_prismzoom,
         R.drawable.level_lightningball, R.drawable.pack_vday, R.drawable.pack_heart, R.drawable.pack_cupid,
         R.drawable.pack_bouquet, R.drawable.pack_bloom_frame0, R.drawable.pack_bow_1,
         R.drawable.standard_peacocktail, R.drawable.level_goldenring, R.drawable.level_purplephoenix,
         R.drawable.level_goldenring2, R.drawable.level_gif12_frame0, R.drawable.level_blueturbine,
         R.drawable.level_stardust, R.drawable.level_skullflower, R.drawable.standard_strawberry,
         R.drawable.tuber_agnozia, R.drawable.achieve_vet_1, R.drawable.achieve_vet_2, R.drawable.achieve_vet_3,
         R.drawable.achieve_vet_4, R.drawable.achieve_vet_5, R.drawable.level_ufos, R.drawable.level_nebunaut,
         R.drawable.level_rosey, R.drawable.level_fireflower2, R.drawable.level_bluestar, R.drawable.level_firehorse,
         R.drawable.level_gif13_frame0, R.drawable.plasma_plasma_ball, R.drawable.misc_none,
         R.drawable.level_purplespiral, R.drawable.level_psiflower, R.drawable.level_firebirdy,
         R.drawable.standard_1, R.drawable.standard_2, R.drawable.standard_3, R.drawable.standard_4,
         R.drawable.standard_5, R.drawable.standard_6, R.drawable.standard_7, R.drawable.standard_8,
         R.drawable.standard_9, R.drawable.standard_10, R.drawable.standard_11, R.drawable.standard_12,
         R.drawable.standard_13, R.drawable.standard_14, R.drawable.standard_15, R.drawable.standard_16,
         R.drawable.standard_17, R.drawable.standard_18, R.drawable.standard_19, R.drawable.standard_20,
         R.drawable.standard_21, R.drawable.standard_22, R.drawable.standard_23, R.drawable.standard_24,
         R.drawable.standard_25, R.drawable.standard_26, R.drawable.standard_27, R.drawable.standard_28,
         R.drawable.standard_29, R.drawable.standard_30, R.drawable.level_fire_wheel, R.drawable.level_ice_wheel,
         R.drawable.level_water_wheel, R.drawable.level_moskull, R.drawable.level_rgbplane,
         R.drawable.level_rgb_turbine, R.drawable.level_golden_glow, R.drawable.level_puzzle_pieces,
         R.drawable.level_popo, R.drawable.level_gif14_frame0, R.drawable.standard_31, R.drawable.standard_32,
         R.drawable.standard_33, R.drawable.standard_34, R.drawable.standard_35, R.drawable.standard_36,
         R.drawable.standard_37, R.drawable.standard_38, R.drawable.standard_39, R.drawable.standard_40,
         R.drawable.standard_41, R.drawable.standard_42, R.drawable.standard_43, R.drawable.standard_44,
         R.drawable.standard_45, R.drawable.standard_46, R.drawable.standard_47, R.drawable.standard_48,
         R.drawable.standard_49, R.drawable.standard_50, R.drawable.st_ferdios, R.drawable.level_peacock,
         R.drawable.level_hadron, R.drawable.level_wavy, R.drawable.level_bloodturbine,
         R.drawable.level_gif15_frame0, R.drawable.standard_51, R.drawable.level_wavy_rgb,
         R.drawable.level_flickerskull, R.drawable.level_snowturbine, R.drawable.level_lavaturbine,
         R.drawable.level_grassturbine, R.drawable.level_trippypurp, R.drawable.level_trippyteal,
         R.drawable.level_plasmaswirl, R.drawable.achieve_gif16_frame0, R.drawable.level_purplefeathers,
         R.drawable.level_blueflowers, R.drawable.level_anchorage, R.drawable.standard_spaceface,
         R.drawable.level_neuroticnebula, R.drawable.level_digitalwaterfall, R.drawable.level_wobblespin,
         R.drawable.level_stainedfractal, R.drawable.country_vietnam, R.drawable.level_goldhalo,
         R.drawable.level_prismaticdisc, R.drawable.level_madavian, R.drawable.tuber_sten, R.drawable.tuber_snay,
         R.drawable.tuber_klezxvers, R.drawable.level_skullbones, R.drawable.level_colorstar,
         R.drawable.level_symmetry, R.drawable.level_entropy, R.drawable.tuber_badgirl,
         R.drawable.tuber_futurdroidbr, R.drawable.tuber_melennie, R.drawable.tuber_keeiz, R.drawable.tuber_koji,
         R.drawable.level_gif16_frame0, R.drawable.country_oman, R.drawable.tuber_danzin, R.drawable.level_dab,
         R.drawable.standard_plasmaball, R.drawable.level_firegalaxy, R.drawable.level_electrobauble,
         R.drawable.level_leopardskin, R.drawable.level_orborous2, R.drawable.level_green_plasma,
         R.drawable.level_electric_plasma, R.drawable.tuber_absalom, R.drawable.standard_52, R.drawable.standard_53,
         R.drawable.level_binary_spiral, R.drawable.level_sun, R.drawable.level_lightball,
         R.drawable.level_bluespark, R.drawable.level_beetle, R.drawable.level_eyes, R.drawable.standard_spacemarble,
         R.drawable.level_dandylion, R.drawable.level_shuttlecraft, R.drawable.level_redspark,
         R.drawable.level_pastel, R.drawable.achieve_vet_6, R.drawable.level_wavytwist,
         R.drawable.level_mouse_pointer, R.drawable.level_mouse_hourglass, R.drawable.plasma_noob,
         R.drawable.level_chicken, R.drawable.level_pizza, R.drawable.level_pearl, R.drawable.country_suriname,
         R.drawable.level_colorballs, R.drawable.standard_purplegalaxy, R.drawable.level_apple,
         R.drawable.level_firefootball, R.drawable.standard_54, R.drawable.level_pinkswirl,
         R.drawable.level_nautilus, R.drawable.level_spacesymbols, R.drawable.country_libya,
         R.drawable.country_mauritania, R.drawable.country_somalia, R.drawable.country_palestine,
         R.drawable.country_comoros, R.drawable.country_djibouti, R.drawable.country_sudan,
         R.drawable.level_tribalbird, R.drawable.level_darkpurplespinner, R.drawable.level_darkorangetesselate,
         R.drawable.country_equatorial_guinea, R.drawable.standard_robl, R.drawable.tuber_moodi,
         R.drawable.tuber_viper, R.drawable.achieve_vet_7, R.drawable.tuber_mbb, R.drawable.st_maja,
         R.drawable.st_cedric, R.drawable.st_saronix, R.drawable.level_jwst_1, R.drawable.level_jwst_2,
         R.drawable.standard_55, R.drawable.st_dcdude, R.drawable.st_jorge, R.drawable.tuber_elyes,
         R.drawable.tuber_turki, R.drawable.pack_ramadan_skin_1, R.drawable.pack_ramadan_skin_2,
         R.drawable.pack_ramadan_skin_3, R.drawable.pack_ramadan_skin_4, R.drawable.pack_ramadan_skin_5,
         R.drawable.st_angel, R.drawable.achieve_vet_8, R.drawable.level_final, R.drawable.plasma_legend,
         R.drawable.achieve_vet_9, R.drawable.tuber_destro, R.drawable.achieve_vet_10, R.drawable.level_complete};
   /**
    * Pet drawables pet_0 to pet_85, 86 entries whose index equals the number in the name;
    * getPetResId reads it with the ItemKind2 code.
    */
   public static final int[] petIds = { R.drawable.pet_0, R.drawable.pet_1, R.drawable.pet_2, R.drawable.pet_3, R.drawable.pet_4, R.drawable.pet_5, R.drawable.pet_6, R.drawable.pet_7, R.drawable.pet_8, R.drawable.pet_9, R.drawable.pet_10, R.drawable.pet_11, R.drawable.pet_12, R.drawable.pet_13, R.drawable.pet_14, R.drawable.pet_15, R.drawable.pet_16, R.drawable.pet_17, R.drawable.pet_18, R.drawable.pet_19, R.drawable.pet_20, R.drawable.pet_21, R.drawable.pet_22, R.drawable.pet_23, R.drawable.pet_24, R.drawable.pet_25, R.drawable.pet_26, R.drawable.pet_27, R.drawable.pet_28, R.drawable.pet_29, R.drawable.pet_30, R.drawable.pet_31, R.drawable.pet_32, R.drawable.pet_33, R.drawable.pet_34, R.drawable.pet_35, R.drawable.pet_36, R.drawable.pet_37, R.drawable.pet_38, R.drawable.pet_39, R.drawable.pet_40, R.drawable.pet_41, R.drawable.pet_42, R.drawable.pet_43, R.drawable.pet_44, R.drawable.pet_45, R.drawable.pet_46, R.drawable.pet_47, R.drawable.pet_48, R.drawable.pet_49, R.drawable.pet_50, R.drawable.pet_51, R.drawable.pet_52, R.drawable.pet_53, R.drawable.pet_54, R.drawable.pet_55, R.drawable.pet_56, R.drawable.pet_57, R.drawable.pet_58, R.drawable.pet_59, R.drawable.pet_60, R.drawable.pet_61, R.drawable.pet_62, R.drawable.pet_63, R.drawable.pet_64, R.drawable.pet_65, R.drawable.pet_66, R.drawable.pet_67, R.drawable.pet_68, R.drawable.pet_69, R.drawable.pet_70, R.drawable.pet_71, R.drawable.pet_72, R.drawable.pet_73, R.drawable.pet_74, R.drawable.pet_75, R.drawable.pet_76, R.drawable.pet_77, R.drawable.pet_78, R.drawable.pet_79, R.drawable.pet_80, R.drawable.pet_81, R.drawable.pet_82, R.drawable.pet_83, R.drawable.pet_84, R.drawable.pet_85};
   /**
    * Rope drawables rope0 to rope70, 71 entries whose index equals the number in the name. No
    * lookup method here reads it, so callers index it themselves and must keep the index within 0
    * to 70.
    */
   public static final int[] ropeIds = { R.drawable.rope0, R.drawable.rope1, R.drawable.rope2, R.drawable.rope3, R.drawable.rope4, R.drawable.rope5, R.drawable.rope6, R.drawable.rope7, R.drawable.rope8, R.drawable.rope9, R.drawable.rope10, R.drawable.rope11, R.drawable.rope12, R.drawable.rope13, R.drawable.rope14, R.drawable.rope15, R.drawable.rope16, R.drawable.rope17, R.drawable.rope18, R.drawable.rope19, R.drawable.rope20, R.drawable.rope21, R.drawable.rope22, R.drawable.rope23, R.drawable.rope24, R.drawable.rope25, R.drawable.rope26, R.drawable.rope27, R.drawable.rope28, R.drawable.rope29, R.drawable.rope30, R.drawable.rope31, R.drawable.rope32, R.drawable.rope33, R.drawable.rope34, R.drawable.rope35, R.drawable.rope36, R.drawable.rope37, R.drawable.rope38, R.drawable.rope39, R.drawable.rope40, R.drawable.rope41, R.drawable.rope42, R.drawable.rope43, R.drawable.rope44, R.drawable.rope45, R.drawable.rope46, R.drawable.rope47, R.drawable.rope48, R.drawable.rope49, R.drawable.rope50, R.drawable.rope51, R.drawable.rope52, R.drawable.rope53, R.drawable.rope54, R.drawable.rope55, R.drawable.rope56, R.drawable.rope57, R.drawable.rope58, R.drawable.rope59, R.drawable.rope60, R.drawable.rope61, R.drawable.rope62, R.drawable.rope63, R.drawable.rope64, R.drawable.rope65, R.drawable.rope66, R.drawable.rope67, R.drawable.rope68, R.drawable.rope69, R.drawable.rope70};
   /**
    * Particle drawables particle_1 to particle_37, 37 entries whose index is one less than the
    * number in the name; getParticleResId relies on that offset when it uses the TileState id
    * directly.
    */
   public static final int[] particleIds = { R.drawable.particle_1, R.drawable.particle_2, R.drawable.particle_3, R.drawable.particle_4, R.drawable.particle_5, R.drawable.particle_6, R.drawable.particle_7, R.drawable.particle_8, R.drawable.particle_9, R.drawable.particle_10, R.drawable.particle_11, R.drawable.particle_12, R.drawable.particle_13, R.drawable.particle_14, R.drawable.particle_15, R.drawable.particle_16, R.drawable.particle_17, R.drawable.particle_18, R.drawable.particle_19, R.drawable.particle_20, R.drawable.particle_21, R.drawable.particle_22, R.drawable.particle_23, R.drawable.particle_24, R.drawable.particle_25, R.drawable.particle_26, R.drawable.particle_27, R.drawable.particle_28, R.drawable.particle_29, R.drawable.particle_30, R.drawable.particle_31, R.drawable.particle_32, R.drawable.particle_33, R.drawable.particle_34, R.drawable.particle_35, R.drawable.particle_36, R.drawable.particle_37 };
   /**
    * Hat drawables hat_1 to hat_105, 105 entries offset by one in the same way as particleIds,
    * read by getHatResId with the TileType typeId.
    */
   public static final int[] hatIds = { R.drawable.hat_1, R.drawable.hat_2, R.drawable.hat_3, R.drawable.hat_4, R.drawable.hat_5, R.drawable.hat_6, R.drawable.hat_7, R.drawable.hat_8, R.drawable.hat_9, R.drawable.hat_10, R.drawable.hat_11, R.drawable.hat_12, R.drawable.hat_13, R.drawable.hat_14, R.drawable.hat_15, R.drawable.hat_16, R.drawable.hat_17, R.drawable.hat_18, R.drawable.hat_19, R.drawable.hat_20, R.drawable.hat_21, R.drawable.hat_22, R.drawable.hat_23, R.drawable.hat_24, R.drawable.hat_25, R.drawable.hat_26, R.drawable.hat_27, R.drawable.hat_28, R.drawable.hat_29, R.drawable.hat_30, R.drawable.hat_31, R.drawable.hat_32, R.drawable.hat_33, R.drawable.hat_34, R.drawable.hat_35, R.drawable.hat_36, R.drawable.hat_37, R.drawable.hat_38, R.drawable.hat_39, R.drawable.hat_40, R.drawable.hat_41, R.drawable.hat_42, R.drawable.hat_43, R.drawable.hat_44, R.drawable.hat_45, R.drawable.hat_46, R.drawable.hat_47, R.drawable.hat_48, R.drawable.hat_49, R.drawable.hat_50, R.drawable.hat_51, R.drawable.hat_52, R.drawable.hat_53, R.drawable.hat_54, R.drawable.hat_55, R.drawable.hat_56, R.drawable.hat_57, R.drawable.hat_58, R.drawable.hat_59, R.drawable.hat_60, R.drawable.hat_61, R.drawable.hat_62, R.drawable.hat_63, R.drawable.hat_64, R.drawable.hat_65, R.drawable.hat_66, R.drawable.hat_67, R.drawable.hat_68, R.drawable.hat_69, R.drawable.hat_70, R.drawable.hat_71, R.drawable.hat_72, R.drawable.hat_73, R.drawable.hat_74, R.drawable.hat_75, R.drawable.hat_76, R.drawable.hat_77, R.drawable.hat_78, R.drawable.hat_79, R.drawable.hat_80, R.drawable.hat_81, R.drawable.hat_82, R.drawable.hat_83, R.drawable.hat_84, R.drawable.hat_85, R.drawable.hat_86, R.drawable.hat_87, R.drawable.hat_88, R.drawable.hat_89, R.drawable.hat_90, R.drawable.hat_91, R.drawable.hat_92, R.drawable.hat_93, R.drawable.hat_94, R.drawable.hat_95, R.drawable.hat_96, R.drawable.hat_97, R.drawable.hat_98, R.drawable.hat_99, R.drawable.hat_100, R.drawable.hat_101, R.drawable.hat_102, R.drawable.hat_103, R.drawable.hat_104, R.drawable.hat_105 };
   /**
    * Halo drawables halo_1 to halo_53, 53 entries; getHaloResId subtracts one from the Wave code
    * to line up with this offset.
    */
   public static final int[] haloIds = { R.drawable.halo_1, R.drawable.halo_2, R.drawable.halo_3, R.drawable.halo_4, R.drawable.halo_5, R.drawable.halo_6, R.drawable.halo_7, R.drawable.halo_8, R.drawable.halo_9, R.drawable.halo_10, R.drawable.halo_11, R.drawable.halo_12, R.drawable.halo_13, R.drawable.halo_14, R.drawable.halo_15, R.drawable.halo_16, R.drawable.halo_17, R.drawable.halo_18, R.drawable.halo_19, R.drawable.halo_20, R.drawable.halo_21, R.drawable.halo_22, R.drawable.halo_23, R.drawable.halo_24, R.drawable.halo_25, R.drawable.halo_26, R.drawable.halo_27, R.drawable.halo_28, R.drawable.halo_29, R.drawable.halo_30, R.drawable.halo_31, R.drawable.halo_32, R.drawable.halo_33, R.drawable.halo_34, R.drawable.halo_35, R.drawable.halo_36, R.drawable.halo_37, R.drawable.halo_38, R.drawable.halo_39, R.drawable.halo_40, R.drawable.halo_41, R.drawable.halo_42, R.drawable.halo_43, R.drawable.halo_44, R.drawable.halo_45, R.drawable.halo_46, R.drawable.halo_47, R.drawable.halo_48, R.drawable.halo_49, R.drawable.halo_50, R.drawable.halo_51, R.drawable.halo_52, R.drawable.halo_53 };
   /**
    * Eject drawables eject_0 to eject_43, 44 entries whose index equals the number in the name,
    * read by getEjectResId with the Cell code.
    */
   public static final int[] ejectIds = { R.drawable.eject_0, R.drawable.eject_1, R.drawable.eject_2, R.drawable.eject_3, R.drawable.eject_4, R.drawable.eject_5, R.drawable.eject_6, R.drawable.eject_7, R.drawable.eject_8, R.drawable.eject_9, R.drawable.eject_10, R.drawable.eject_11, R.drawable.eject_12, R.drawable.eject_13, R.drawable.eject_14, R.drawable.eject_15, R.drawable.eject_16, R.drawable.eject_17, R.drawable.eject_18, R.drawable.eject_19, R.drawable.eject_20, R.drawable.eject_21, R.drawable.eject_22, R.drawable.eject_23, R.drawable.eject_24, R.drawable.eject_25, R.drawable.eject_26, R.drawable.eject_27, R.drawable.eject_28, R.drawable.eject_29, R.drawable.eject_30, R.drawable.eject_31, R.drawable.eject_32, R.drawable.eject_33, R.drawable.eject_34, R.drawable.eject_35, R.drawable.eject_36, R.drawable.eject_37, R.drawable.eject_38, R.drawable.eject_39, R.drawable.eject_40, R.drawable.eject_41, R.drawable.eject_42, R.drawable.eject_43 };
   /**
    * Emote drawables emote_1 to emote_94, 94 entries whose index is the number minus one; with no
    * accessor here, callers choose the index themselves and must keep it within 0 to 93.
    */
   public static final int[] emoteIds = { R.drawable.emote_1, R.drawable.emote_2, R.drawable.emote_3, R.drawable.emote_4, R.drawable.emote_5, R.drawable.emote_6, R.drawable.emote_7, R.drawable.emote_8, R.drawable.emote_9, R.drawable.emote_10, R.drawable.emote_11, R.drawable.emote_12, R.drawable.emote_13, R.drawable.emote_14, R.drawable.emote_15, R.drawable.emote_16, R.drawable.emote_17, R.drawable.emote_18, R.drawable.emote_19, R.drawable.emote_20, R.drawable.emote_21, R.drawable.emote_22, R.drawable.emote_23, R.drawable.emote_24, R.drawable.emote_25, R.drawable.emote_26, R.drawable.emote_27, R.drawable.emote_28, R.drawable.emote_29, R.drawable.emote_30, R.drawable.emote_31, R.drawable.emote_32, R.drawable.emote_33, R.drawable.emote_34, R.drawable.emote_35, R.drawable.emote_36, R.drawable.emote_37, R.drawable.emote_38, R.drawable.emote_39, R.drawable.emote_40, R.drawable.emote_41, R.drawable.emote_42, R.drawable.emote_43, R.drawable.emote_44, R.drawable.emote_45, R.drawable.emote_46, R.drawable.emote_47, R.drawable.emote_48, R.drawable.emote_49, R.drawable.emote_50, R.drawable.emote_51, R.drawable.emote_52, R.drawable.emote_53, R.drawable.emote_54, R.drawable.emote_55, R.drawable.emote_56, R.drawable.emote_57, R.drawable.emote_58, R.drawable.emote_59, R.drawable.emote_60, R.drawable.emote_61, R.drawable.emote_62, R.drawable.emote_63, R.drawable.emote_64, R.drawable.emote_65, R.drawable.emote_66, R.drawable.emote_67, R.drawable.emote_68, R.drawable.emote_69, R.drawable.emote_70, R.drawable.emote_71, R.drawable.emote_72, R.drawable.emote_73, R.drawable.emote_74, R.drawable.emote_75, R.drawable.emote_76, R.drawable.emote_77, R.drawable.emote_78, R.drawable.emote_79, R.drawable.emote_80, R.drawable.emote_81, R.drawable.emote_82, R.drawable.emote_83, R.drawable.emote_84, R.drawable.emote_85, R.drawable.emote_86, R.drawable.emote_87, R.drawable.emote_88, R.drawable.emote_89, R.drawable.emote_90, R.drawable.emote_91, R.drawable.emote_92, R.drawable.emote_93, R.drawable.emote_94 };
   /**
    * Six present drawables, present1 to present6, at indices 0 to 5.
    */
   public static final int[] presentIds = { R.drawable.present1, R.drawable.present2, R.drawable.present3, R.drawable.present4, R.drawable.present5, R.drawable.present6 };
   /**
    * Four direction-arrow drawables whose suffix matches their index, 0 to 3; any index outside
    * that range throws.
    */
   public static final int[] directionArrowIds = { R.drawable.direction_arrow_0, R.drawable.direction_arrow_1, R.drawable.direction_arrow_2, R.drawable.direction_arrow_3 };
   /**
    * Frame sequence of 15 drawables at indices 0 to 14, whose frame 0 also appears in
    * backgroundIds, so the still image and the first frame match. The frame arrays do not share a
    * length, so code stepping through one must bound its index by that array's own length.
    */
   public static final int[] levelGif1Frames = { R.drawable.level_gif1_frame0, R.drawable.level_gif1_frame1, R.drawable.level_gif1_frame2, R.drawable.level_gif1_frame3, R.drawable.level_gif1_frame4, R.drawable.level_gif1_frame5, R.drawable.level_gif1_frame6, R.drawable.level_gif1_frame7, R.drawable.level_gif1_frame8, R.drawable.level_gif1_frame9, R.drawable.level_gif1_frame10, R.drawable.level_gif1_frame11, R.drawable.level_gif1_frame12, R.drawable.level_gif1_frame13, R.drawable.level_gif1_frame14 };
   /**
    * Fifteen-frame sequence in the same layout, indices 0 to 14, whose first frame is also a
    * backgroundIds entry.
    */
   public static final int[] levelGif2Frames = { R.drawable.level_gif2_frame0, R.drawable.level_gif2_frame1, R.drawable.level_gif2_frame2, R.drawable.level_gif2_frame3, R.drawable.level_gif2_frame4, R.drawable.level_gif2_frame5, R.drawable.level_gif2_frame6, R.drawable.level_gif2_frame7, R.drawable.level_gif2_frame8, R.drawable.level_gif2_frame9, R.drawable.level_gif2_frame10, R.drawable.level_gif2_frame11, R.drawable.level_gif2_frame12, R.drawable.level_gif2_frame13, R.drawable.level_gif2_frame14 };
   /**
    * Thirteen frames, indices 0 to 12; shorter than the two sequences above, so an index valid
    * there can overrun here.
    */
   public static final int[] levelGif3Frames = { R.drawable.level_gif3_frame0, R.drawable.level_gif3_frame1, R.drawable.level_gif3_frame2, R.drawable.level_gif3_frame3, R.drawable.level_gif3_frame4, R.drawable.level_gif3_frame5, R.drawable.level_gif3_frame6, R.drawable.level_gif3_frame7, R.drawable.level_gif3_frame8, R.drawable.level_gif3_frame9, R.drawable.level_gif3_frame10, R.drawable.level_gif3_frame11, R.drawable.level_gif3_frame12 };
   /**
    * Thirteen frames, indices 0 to 12, first frame shared with backgroundIds.
    */
   public static final int[] levelGif4Frames = { R.drawable.level_gif4_frame0, R.drawable.level_gif4_frame1, R.drawable.level_gif4_frame2, R.drawable.level_gif4_frame3, R.drawable.level_gif4_frame4, R.drawable.level_gif4_frame5, R.drawable.level_gif4_frame6, R.drawable.level_gif4_frame7, R.drawable.level_gif4_frame8, R.drawable.level_gif4_frame9, R.drawable.level_gif4_frame10, R.drawable.level_gif4_frame11, R.drawable.level_gif4_frame12 };
   /**
    * Thirteen frames, indices 0 to 12, first frame shared with backgroundIds.
    */
   public static final int[] levelGif5Frames = { R.drawable.level_gif5_frame0, R.drawable.level_gif5_frame1, R.drawable.level_gif5_frame2, R.drawable.level_gif5_frame3, R.drawable.level_gif5_frame4, R.drawable.level_gif5_frame5, R.drawable.level_gif5_frame6, R.drawable.level_gif5_frame7, R.drawable.level_gif5_frame8, R.drawable.level_gif5_frame9, R.drawable.level_gif5_frame10, R.drawable.level_gif5_frame11, R.drawable.level_gif5_frame12 };
   /**
    * Fifteen frames, indices 0 to 14, first frame shared with backgroundIds.
    */
   public static final int[] levelGif6Frames = {R.drawable.level_gif6_frame0, R.drawable.level_gif6_frame1, R.drawable.level_gif6_frame2, R.drawable.level_gif6_frame3, R.drawable.level_gif6_frame4, R.drawable.level_gif6_frame5, R.drawable.level_gif6_frame6, R.drawable.level_gif6_frame7, R.drawable.level_gif6_frame8, R.drawable.level_gif6_frame9, R.drawable.level_gif6_frame10, R.drawable.level_gif6_frame11, R.drawable.level_gif6_frame12, R.drawable.level_gif6_frame13, R.drawable.level_gif6_frame14};
   /**
    * Thirteen frames, indices 0 to 12, first frame shared with backgroundIds.
    */
   public static final int[] levelGif7Frames = {R.drawable.level_gif7_frame0, R.drawable.level_gif7_frame1, R.drawable.level_gif7_frame2, R.drawable.level_gif7_frame3, R.drawable.level_gif7_frame4, R.drawable.level_gif7_frame5, R.drawable.level_gif7_frame6, R.drawable.level_gif7_frame7, R.drawable.level_gif7_frame8, R.drawable.level_gif7_frame9, R.drawable.level_gif7_frame10, R.drawable.level_gif7_frame11, R.drawable.level_gif7_frame12 };
   /**
    * Fifteen frames, indices 0 to 14, first frame shared with backgroundIds.
    */
   public static final int[] levelGif8Frames = {R.drawable.level_gif8_frame0, R.drawable.level_gif8_frame1, R.drawable.level_gif8_frame2, R.drawable.level_gif8_frame3, R.drawable.level_gif8_frame4, R.drawable.level_gif8_frame5, R.drawable.level_gif8_frame6, R.drawable.level_gif8_frame7, R.drawable.level_gif8_frame8, R.drawable.level_gif8_frame9, R.drawable.level_gif8_frame10, R.drawable.level_gif8_frame11, R.drawable.level_gif8_frame12, R.drawable.level_gif8_frame13, R.drawable.level_gif8_frame14};
   /**
    * Twelve frames, indices 0 to 11, first frame shared with backgroundIds.
    */
   public static final int[] levelGif9Frames = {R.drawable.level_gif9_frame0, R.drawable.level_gif9_frame1, R.drawable.level_gif9_frame2, R.drawable.level_gif9_frame3, R.drawable.level_gif9_frame4, R.drawable.level_gif9_frame5, R.drawable.level_gif9_frame6, R.drawable.level_gif9_frame7, R.drawable.level_gif9_frame8, R.drawable.level_gif9_frame9, R.drawable.level_gif9_frame10, R.drawable.level_gif9_frame11};
   /**
    * Twelve frames, indices 0 to 11, first frame shared with backgroundIds.
    */
   public static final int[] levelGif10Frames = {R.drawable.level_gif10_frame0, R.drawable.level_gif10_frame1, R.drawable.level_gif10_frame2, R.drawable.level_gif10_frame3, R.drawable.level_gif10_frame4, R.drawable.level_gif10_frame5, R.drawable.level_gif10_frame6, R.drawable.level_gif10_frame7, R.drawable.level_gif10_frame8, R.drawable.level_gif10_frame9, R.drawable.level_gif10_frame10, R.drawable.level_gif10_frame11};
   /**
    * Twelve frames, indices 0 to 11, first frame shared with backgroundIds.
    */
   public static final int[] levelGif11Frames = {R.drawable.level_gif11_frame0, R.drawable.level_gif11_frame1, R.drawable.level_gif11_frame2, R.drawable.level_gif11_frame3, R.drawable.level_gif11_frame4, R.drawable.level_gif11_frame5, R.drawable.level_gif11_frame6, R.drawable.level_gif11_frame7, R.drawable.level_gif11_frame8, R.drawable.level_gif11_frame9, R.drawable.level_gif11_frame10, R.drawable.level_gif11_frame11};
   /**
    * Eleven frames of the pack_bloom sequence, indices 0 to 10; pack_bloom_frame0 is the entry
    * listed in backgroundIds.
    */
   public static final int[] packBloomFrames = {R.drawable.pack_bloom_frame0, R.drawable.pack_bloom_frame1, R.drawable.pack_bloom_frame2, R.drawable.pack_bloom_frame3, R.drawable.pack_bloom_frame4, R.drawable.pack_bloom_frame5, R.drawable.pack_bloom_frame6, R.drawable.pack_bloom_frame7, R.drawable.pack_bloom_frame8, R.drawable.pack_bloom_frame9, R.drawable.pack_bloom_frame10};
   /**
    * Fifteen frames, indices 0 to 14, first frame shared with backgroundIds.
    */
   public static final int[] levelGif12Frames = {R.drawable.level_gif12_frame0, R.drawable.level_gif12_frame1, R.drawable.level_gif12_frame2, R.drawable.level_gif12_frame3, R.drawable.level_gif12_frame4, R.drawable.level_gif12_frame5, R.drawable.level_gif12_frame6, R.drawable.level_gif12_frame7, R.drawable.level_gif12_frame8, R.drawable.level_gif12_frame9, R.drawable.level_gif12_frame10, R.drawable.level_gif12_frame11, R.drawable.level_gif12_frame12, R.drawable.level_gif12_frame13, R.drawable.level_gif12_frame14};
   /**
    * Five frames, indices 0 to 4, the shortest level sequence here.
    */
   public static final int[] levelGif13Frames = {R.drawable.level_gif13_frame0, R.drawable.level_gif13_frame1, R.drawable.level_gif13_frame2, R.drawable.level_gif13_frame3, R.drawable.level_gif13_frame4};
   /**
    * Ten frames, indices 0 to 9, first frame shared with backgroundIds.
    */
   public static final int[] levelGif14Frames = {R.drawable.level_gif14_frame0, R.drawable.level_gif14_frame1, R.drawable.level_gif14_frame2, R.drawable.level_gif14_frame3, R.drawable.level_gif14_frame4, R.drawable.level_gif14_frame5, R.drawable.level_gif14_frame6, R.drawable.level_gif14_frame7, R.drawable.level_gif14_frame8, R.drawable.level_gif14_frame9};
   /**
    * Fifteen frames, indices 0 to 14, first frame shared with backgroundIds.
    */
   public static final int[] levelGif15Frames = {R.drawable.level_gif15_frame0, R.drawable.level_gif15_frame1, R.drawable.level_gif15_frame2, R.drawable.level_gif15_frame3, R.drawable.level_gif15_frame4, R.drawable.level_gif15_frame5, R.drawable.level_gif15_frame6, R.drawable.level_gif15_frame7, R.drawable.level_gif15_frame8, R.drawable.level_gif15_frame9, R.drawable.level_gif15_frame10, R.drawable.level_gif15_frame11, R.drawable.level_gif15_frame12, R.drawable.level_gif15_frame13, R.drawable.level_gif15_frame14};
   /**
    * Fourteen frames of the achieve_gif16 sequence, indices 0 to 13; achieve_gif16_frame0 is its
    * backgroundIds entry, separate from the level_gif16 sequence that follows.
    */
   public static final int[] achieveGif16Frames = {R.drawable.achieve_gif16_frame0, R.drawable.achieve_gif16_frame1, R.drawable.achieve_gif16_frame2, R.drawable.achieve_gif16_frame3, R.drawable.achieve_gif16_frame4, R.drawable.achieve_gif16_frame5, R.drawable.achieve_gif16_frame6, R.drawable.achieve_gif16_frame7, R.drawable.achieve_gif16_frame8, R.drawable.achieve_gif16_frame9, R.drawable.achieve_gif16_frame10, R.drawable.achieve_gif16_frame11, R.drawable.achieve_gif16_frame12, R.drawable.achieve_gif16_frame13};
   /**
    * Four frames, indices 0 to 3, a sequence of its own despite sharing the number 16 with
    * achieveGif16Frames; level_gif16_frame0 is its backgroundIds entry.
    */
   public static final int[] levelGif16Frames = {R.drawable.level_gif16_frame0, R.drawable.level_gif16_frame1, R.drawable.level_gif16_frame2, R.drawable.level_gif16_frame3};
   /**
    * Font resources from R.font rather than drawables, 30 entries at indices 0 to 29; an id from
    * this table has to be loaded through a font loader, not a drawable one.
    */
   public static final int[] fontIds = { R.font.xxraytid, R.font.xtrusion, R.font.xxon, R.font.xefus, R.font.xenophobia, R.font.xenowort, R.font.cenobyte, R.font.nm_hero, R.font.xmas, R.font.xlines, R.font.xerox_malfunction, R.font.kaushan_script, R.font.great_vibes, R.font.roteflora, R.font.neverwinter, R.font.mh, R.font.kongtext, R.font.sucaba, R.font.ball, R.font.stars, R.font.gettheme, R.font.dephun2, R.font.theinterzone, R.font.alphaclown, R.font.superhet, R.font.larson, R.font.christmas, R.font.fire, R.font.beyno, R.font.kingthings };
}
