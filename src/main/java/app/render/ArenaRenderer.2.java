package app.render;

import android.graphics.Color;

import androidx.fragment.app.x0_2;
import app.anim.ScaleInterpolator;
import app.bitmap.BitmapFont;
import app.bitmap.BitmapLoader;
import app.bitmap.ImageBitmapLoader;
import app.bitmap.LabelRenderer;
import app.billing.BufferHolder;
import app.game.Cosmetic;
import app.game.MathUtil;
import app.game.PlayerCell;
import app.game.ShopItem;
import app.game.Unit;
import app.text.TextBuffer;
import app.ui.UiUtils;
import app.util.MathHelper;
import java.util.List;
import java.util.Random;

/**
 * Holds the shared renderer resources and spawns the particles drawn around a player cell. RAND is
 * static, so all instances draw from one generator.
 */
public final class ArenaRenderer {

    // --- Constants ---
    public static final Random RAND = new Random(System.nanoTime());

    // Colours picked by index for certain effects
    public static final int[][] PALETTE = {
            {234, 32, 89}, {251, 230, 43}, {54, 174, 76}, {54, 174, 76}, {251, 230, 43},
            {234, 32, 89}, {101, 42, 142}, {13, 137, 203}, {13, 137, 203}, {101, 42, 142}
    };

    // --- Fields ---
    public boolean active;
    public ShopItem body;
    public int counter;
    public final float[] mAccentColor = new float[4];
    public final TextBuffer textBuffer = new TextBuffer('\0', 1);
    public final BufferHolder mParticleBuffer = new BufferHolder();
    public final Particle2[] particle2 = new Particle2[16];
    public int capacity;
    public float cooldown;

    // Rendering/Textures
    public final BitmapFont txtRenderer;
    public final BitmapFont barRenderer;
    public final BitmapFont countRenderer;
    public final BitmapFont gradientRenderer;
    public final LabelRenderer countView;
    public final LabelRenderer titleView;
    public final LabelRenderer labelView;
    public final ImageBitmapLoader curvRenderer;
    public final ObjectAnimState[] queMain;
    public final List items;
    public final BitmapLoader bitmapLoader;

    /**
     * Spawns one particle near the player cell. Its position, velocity, colour and drift
     * depend on the particle kind and on the cosmetic of the current shop item.
     */
    public final void spawnParticle(int unitTypeId, Unit unit, PlayerCell player, ObjectAnimState data) {
        // Recomputed on every spawn. capacity is an int, so this is float division: capacity 25
        // gives 0.05. Capacity 0 gives positive infinity rather than an exception.
        cooldown = 1.25F / capacity;
        float baseSize = player.radius * 0.2F;
        // The particle size is a fifth of the cell radius, doubled for kind 47. Radius 40 gives 8,
        // or 16 for kind 47.
        float particleSize = (unitTypeId == 47) ? baseSize * 2.0F : baseSize;
        float animationRadius = computeAngle(unit, unitTypeId, data);

        float randomSpawnAngleRad = UiUtils.randomScaled(RAND, 3.1415927F, 2.0F);
        float spawnFraction = RAND.nextFloat();
        // The distance is uniform over [0, radius + size), so a particle can start just past the
        // rim. Radius 40 and size 8 give 0..48. Several branches reuse this value and
        // spawnFraction, so they must be computed before the switch.
        float randomSpawnDistance = (player.radius + particleSize) * spawnFraction;
        // The cell centre is read from player.y for the horizontal axis and player.z for the
        // vertical one. Every branch below uses the same pair.
        float spawnPosX = player.y + MathUtil.cosine(randomSpawnAngleRad) * randomSpawnDistance;
        float spawnPosY = player.z + MathUtil.sine(randomSpawnAngleRad) * randomSpawnDistance;

        // The emission group decides first. Groups 39 and 40 take a random light colour, and group
        // 41 stays plain white. Only other groups look at the cosmetic.
        int emissionGroup = x0_2.g(unitTypeId);

        // White unless a kind picks another colour
        int red = 255, green = 255, blue = 255;
        // Kinds that set nothing keep a motionless particle with no drift.
        float velocityX = 0f, velocityY = 0f, drift = 0f;

        switch (emissionGroup) {
            case 39:
            case 40:
                // Each channel spans 120..255, so these particles are never dark.
                red = RAND.nextInt(136) + 120;
                green = RAND.nextInt(136) + 120;
                blue = RAND.nextInt(136) + 120;
                break;

            // Group 41 takes no colour or motion, so the particle stays white and still at its
            // random spawn.
            case 41:
                break;

            // Every cosmetic ordinal not listed below lands in the inner default. It keeps white,
            // zero velocity and zero drift.
            default:
                // The inner switch matches Cosmetic constants by ordinal() against plain int
                // literals, so every number below is a position in the Cosmetic declaration order.
                // Inserting, removing or reordering a Cosmetic constant moves cosmetics onto other
                // effects without any compile error. Only the level_trident check in the 397 group
                // compares by constant. This branch also needs body and body.cosmetic to be
                // non-null.
                switch (body.cosmetic.ordinal()) {
                    case 64: case 410: case 419: case 581: case 597: case 606: case 611: case 615:
                    case 617: case 618: case 620: case 635: case 646: case 659: case 670: case 674:
                    case 685: case 687: case 690: case 691: case 692: case 697: case 699: case 700:
                    case 701: case 703: case 709: case 730: case 735: case 739: case 743: case 745:
                    case 765: case 790: case 796: case 831: case 834: case 926: case 927: case 957:
                    case 959: case 974: case 975: case 978: case 992: case 995: case 1006: case 1008:
                    case 1026: case 1041: case 1048: case 1050: case 1054:
                        red = RAND.nextInt(136) + 120;
                        green = RAND.nextInt(136) + 120;
                        blue = RAND.nextInt(136) + 120;
                        break;

                    case 65: case 512:
                        red = RAND.nextInt(36) + 75;
                        green = RAND.nextInt(36) + 220;
                        blue = RAND.nextInt(36) + 50;
                        break;

                    case 66: case 604: case 1051:
                        // Highlighted gives (128, 255, 255). Otherwise the particle is plain grey
                        // (128, 128, 128).
                        if (data.highlighted) {
                            green = 255;
                            blue = 255;
                        } else {
                            green = 128;
                            blue = 128;
                        }
                        red = 128;
                        break;

                    case 67: case 200: case 214: case 215: case 235: case 359: case 362: case 364:
                    case 365: case 374: case 381: case 388: case 399: case 420: case 492: case 513:
                    case 514: case 542: case 543: case 560: case 570: case 579: case 580: case 588:
                    case 593: case 594: case 603: case 619: case 626: case 642: case 644: case 660:
                    case 662: case 668: case 675: case 676: case 682: case 683: case 688: case 689:
                    case 693: case 698: case 702: case 710: case 738: case 747: case 749: case 800:
                    case 830: case 930: case 984: case 999: case 1000: case 1013: case 1017: case 1057: {
                        // data.color is read in reverse: index 2 is red and index 0 is blue. It
                        // needs at least three entries. Entries in 0..1 map to 0..255, truncated
                        // toward zero: {0.2, 0.5, 1.0} gives red 255, green 127 and blue 51.
                        float[] color = data.color;
                        red = (int) (color[2] * 255.0F);
                        green = (int) (color[1] * 255.0F);
                        blue = (int) (color[0] * 255.0F);
                        break;
                    }

                    case 68:
                        blue = RAND.nextInt(36);
                        green = RAND.nextInt(36) + 105;
                        red = RAND.nextInt(36) + 171;
                        break;

                    case 69: case 605:
                        blue = RAND.nextInt(16) + 120;
                        green = RAND.nextInt(16) + 120;
                        red = RAND.nextInt(16) + 120;
                        break;

                    case 70: case 602:
                        blue = RAND.nextInt(36) + 170;
                        green = RAND.nextInt(36) + 170;
                        red = RAND.nextInt(36) + 220;
                        break;

                    case 86: case 248: case 249: case 377: case 554: case 563: case 649:
                        // Channels span 20..255, so almost any colour except near-black is
                        // possible.
                        red = RAND.nextInt(236) + 20;
                        green = RAND.nextInt(236) + 20;
                        blue = RAND.nextInt(236) + 20;
                        break;

                    case 87: case 664:
                        red = RAND.nextInt(36) + 220;
                        green = RAND.nextInt(36) + 220;
                        blue = RAND.nextInt(36) + 220;
                        // Drift is uniform over (−2, 2]. It is passed to the particle next to the
                        // velocity.
                        drift = 2.0F - RAND.nextFloat() * 4.0F;
                        break;

                    case 88:
                        blue = RAND.nextInt(36) + 82;
                        green = RAND.nextInt(36) + 220;
                        red = RAND.nextInt(36) + 196;
                        break;

                    case 179:
                        blue = RAND.nextInt(40) + 150;
                        green = RAND.nextInt(40) + 150;
                        red = RAND.nextInt(40) + 150;
                        break;

                    case 183: case 648:
                        blue = RAND.nextInt(70) + 186;
                        green = RAND.nextInt(30) + 30;
                        red = RAND.nextInt(30);
                        break;

                    case 184:
                        blue = RAND.nextInt(30) + 195;
                        red = RAND.nextInt(3) + 253;
                        green = 255;
                        break;

                    case 186:
                        blue = RAND.nextInt(30) + 171;
                        green = RAND.nextInt(30) + 184;
                        red = RAND.nextInt(30) + 112;
                        break;

                    case 188: case 469: case 471: case 1019: case 1020:
                        blue = RAND.nextInt(36) + 220;
                        green = RAND.nextInt(36) + 220;
                        red = RAND.nextInt(36) + 220;
                        break;

                    case 190: case 558:
                        blue = RAND.nextInt(36) + 123;
                        green = RAND.nextInt(36) + 106;
                        red = RAND.nextInt(2) + 254;
                        break;

                    case 191: case 795:
                        blue = RAND.nextInt(36) + 220;
                        green = RAND.nextInt(10) + 61;
                        red = RAND.nextInt(10) + 66;
                        break;

                    case 198:
                        blue = RAND.nextInt(10) + 243;
                        green = RAND.nextInt(10) + 185;
                        red = RAND.nextInt(10) + 85;
                        break;

                    case 199:
                        // Channels span 50..255.
                        red = RAND.nextInt(206) + 50;
                        green = RAND.nextInt(206) + 50;
                        blue = RAND.nextInt(206) + 50;
                        break;

                    case 204: {
                        // Same reversed channel order as data.color, taken from data.altColor.
                        float[] altColor = data.altColor;
                        red = (int) (altColor[2] * 255.0F);
                        green = (int) (altColor[1] * 255.0F);
                        blue = (int) (altColor[0] * 255.0F);
                        break;
                    }

                    case 206: case 222: case 771: case 1068:
                        red = RAND.nextInt(136) + 120;
                        green = RAND.nextInt(136) + 120;
                        blue = RAND.nextInt(136) + 120;
                        break;

                    case 207:
                        blue = RAND.nextInt(10) + 245;
                        green = RAND.nextInt(40) + 127;
                        red = RAND.nextInt(20) + 67;
                        // This velocity depends on the spawn point, the centre, the factor 25 and
                        // the spawn distance. The same helper with factor 50 appears in most
                        // outward cases below.
                        velocityX = ScaleInterpolator.scaleOffset(spawnPosX, player.y, 25.0F, randomSpawnDistance);
                        velocityY = ScaleInterpolator.scaleOffset(spawnPosY, player.z, 25.0F, randomSpawnDistance);
                        break;

                    case 216: case 217: case 218: case 219: case 220: case 669: case 671: case 673:
                        // The velocity (−sin a, cos a) * 6 is perpendicular to the angle from
                        // computeAngle. An angle of 0 gives (0, 6).
                        velocityX = -(MathUtil.sine(animationRadius) * 6.0F);
                        velocityY = MathUtil.cosine(animationRadius) * 6.0F;
                        break;

                    case 230:
                        red = 200 + RAND.nextInt(56);
                        green = RAND.nextInt(45);
                        blue = RAND.nextInt(50) + 70;
                        break;

                    case 239: case 240: case 241: case 242: case 243: case 679: case 680:
                        blue = 200 + RAND.nextInt(56);
                        green = RAND.nextInt(256);
                        // Green spans the full 0..255 while red is 0, so the shade varies between
                        // blue and cyan-like tones. The particle rises at −5 with drift in (−2,
                        // 2].
                        drift = 2.0F - RAND.nextFloat() * 4.0F;
                        velocityY = -5.0F;
                        red = 0;
                        break;

                    case 251: case 663:
                        red = RAND.nextInt(100) + 156;
                        green = RAND.nextInt(30);
                        blue = RAND.nextInt(30);
                        break;

                    case 252:
                        red = RAND.nextInt(30) + 150;
                        green = 200 + RAND.nextInt(30);
                        blue = 0;
                        break;

                    case 253: case 931:
                        red = RAND.nextInt(100) + 20;
                        green = RAND.nextInt(80);
                        blue = 200 + RAND.nextInt(30);
                        break;

                    case 254:
                        green = RAND.nextInt(40) + 150;
                        blue = RAND.nextInt(40) + 150;
                        red = 100;
                        break;

                    case 255:
                        red = RAND.nextInt(100) + 100;
                        green = 100 + RAND.nextInt(100);
                        blue = 200 + RAND.nextInt(30);
                        break;

                    case 256: case 706:
                        red = RAND.nextInt(20) + 20;
                        green = 20 + RAND.nextInt(20);
                        blue = RAND.nextInt(150) + 100;
                        break;

                    case 257: case 785:
                        green = RAND.nextInt(156) + 100;
                        red = 0;
                        blue = 0;
                        break;

                    case 280: case 750: case 799:
                        red = 200 + RAND.nextInt(56);
                        green = RAND.nextInt(45);
                        blue = RAND.nextInt(50) + 100;
                        break;

                    case 281:
                        blue = RAND.nextInt(155) + 100;
                        green = RAND.nextInt(155) + 100;
                        velocityX = ScaleInterpolator.scaleOffset(spawnPosX, player.y, 50.0F, randomSpawnDistance);
                        velocityY = ScaleInterpolator.scaleOffset(spawnPosY, player.z, 50.0F, randomSpawnDistance);
                        red = 0;
                        break;

                    case 293: case 295: case 298: case 309: case 310: case 311: case 312: case 313:
                    case 314: case 315:
                        drift = 2.0F - RAND.nextFloat() * 4.0F;
                        velocityY = -2.0F;
                        break;

                    case 294: case 296: case 297: case 391: case 392: case 393: case 395: case 705:
                        // Drift is wider here, (−5, 5], than the ±2 used by kinds 293 to 315.
                        drift = 5.0F - RAND.nextFloat() * 10.0F;
                        velocityY = -5.0F;
                        break;

                    case 304:
                        green = 200 + RAND.nextInt(56);
                        blue = RAND.nextInt(106) + 150;
                        red = 0;
                        break;

                    case 318: case 376: case 552: case 589: case 661: case 717: case 721:
                        velocityX = ScaleInterpolator.scaleOffset(spawnPosX, player.y, 50.0F, randomSpawnDistance);
                        velocityY = ScaleInterpolator.scaleOffset(spawnPosY, player.z, 50.0F, randomSpawnDistance);
                        blue = RAND.nextInt(56) + 200;
                        green = RAND.nextInt(200) + 25;
                        red = 0;
                        break;

                    case 336: case 363: case 654: case 752: case 788:
                        if (RAND.nextBoolean()) {
                            green = 200 + RAND.nextInt(56);
                            blue = 50;
                            red = 50;
                        } else {
                            red = 200 + RAND.nextInt(56);
                            green = 50;
                            blue = 50;
                        }
                        break;

                    case 339: case 361: case 556: case 629: case 997: {
                        int shade = RAND.nextInt(100);
                        blue = shade + 156;
                        // Green tracks blue: shade 0..99 gives blue 156..255 and green 20..218.
                        // Shade 50 gives blue 206 and green 120.
                        green = shade * 2 + 20;
                        red = 0;
                        break;
                    }

                    case 340: case 786: case 952: case 998: {
                        int shade = RAND.nextInt(56);
                        // Shade 0..55 gives red 200..255 and green 20..185. Blue copies green, so
                        // red always leads.
                        green = shade * 3 + 20;
                        red = 200 + shade;
                        blue = green;
                        break;
                    }

                    case 341:
                        if (RAND.nextBoolean()) {
                            blue = RAND.nextInt(20) + 156;
                            green = 0;
                        } else {
                            blue = RAND.nextInt(10) + 200;
                            green = RAND.nextInt(10) + 200;
                        }
                        red = 0;
                        break;

                    case 342:
                        blue = RAND.nextInt(20) + 175;
                        green = RAND.nextInt(20) + 175;
                        red = RAND.nextInt(10) + 165;
                        break;

                    case 343:
                        switch (RAND.nextInt(3)) {
                            case 0:
                                green = 247;
                                blue = 251;
                                red = 47;
                                break;
                            case 1:
                                green = 49;
                                blue = 122;
                                red = 142;
                                break;
                            case 2:
                                green = 161;
                                blue = 5;
                                red = 99;
                                break;
                            default:
                                green = 255;
                                blue = 255;
                                red = 255;
                                break;
                        }
                        velocityY = -5.0F;
                        break;

                    case 344:
                        if (RAND.nextBoolean()) {
                            blue = 244;
                            green = 162;
                            red = 74;
                        } else {
                            blue = 85;
                            green = 167;
                            red = 85;
                        }
                        velocityY = -5.0F;
                        break;

                    case 345:
                        if (RAND.nextBoolean()) {
                            blue = 237;
                            green = 29;
                            red = 37;
                        } else {
                            blue = RAND.nextInt(120) + 20;
                            green = 170;
                            red = 76;
                        }
                        velocityY = -5.0F;
                        break;

                    case 346: {
                        int pick = RAND.nextInt(2);
                        if (pick == 0) {
                            red = RAND.nextInt(150) + 73;
                            blue = 12;
                            green = 231;
                        } else if (pick == 1) {
                            green = RAND.nextInt(30) + 225;
                            blue = 238;
                            red = 34;
                        } else {
                            blue = 255;
                            green = 255;
                            red = 255;
                        }
                        velocityY = -5.0F;
                        break;
                    }

                    case 347: {
                        float[] color = data.color;
                        red = (int) (color[2] * 255.0F);
                        green = (int) (color[1] * 255.0F);
                        blue = (int) (color[0] * 255.0F);
                        velocityY = -5.0F;
                        break;
                    }

                    case 348: case 349: case 350: case 351: case 352: case 746:
                        drift = 2.0F - RAND.nextFloat() * 4.0F;
                        velocityY = -3.5F;
                        break;

                    case 353: case 354: case 355: case 356: case 357:
                        // Red and blue are equal in 200..255 while green is 255, which gives a
                        // pale green tint.
                        red = 255 - RAND.nextInt(56);
                        drift = 2.0F - RAND.nextFloat() * 4.0F;
                        blue = red;
                        green = 255;
                        velocityY = -5.0F;
                        break;

                    case 358:
                        green = RAND.nextInt(100) + 156;
                        blue = green;
                        red = 255;
                        break;

                    case 360:
                        blue = RAND.nextInt(20) + 236;
                        green = 200 + RAND.nextInt(56);
                        red = 0;
                        break;

                    case 371: {
                        // This turns data.rotation into the angle used with cosine and sine.
                        // Rotation 0 gives π/2, that is direction (0, 1). Rotation π/2 gives 0,
                        // that is direction (1, 0).
                        float facing = 1.5707964F - data.rotation;
                        // The launch direction scatters up to 0.3 radians either side of the
                        // facing.
                        float spread = facing + 0.3F - RAND.nextFloat() * 0.6F;
                        // The x and y components each take their own speed draw in 75..125, so the
                        // length of the velocity varies a little more than a single speed would.
                        velocityX = (RAND.nextFloat() * 50.0F + 75.0F) * MathUtil.cosine(spread);
                        velocityY = (RAND.nextFloat() * 50.0F + 75.0F) * MathUtil.sine(spread);
                        // The spawn is moved onto the rim at the facing, which replaces the random
                        // spawn computed above.
                        spawnPosX = MathUtil.cosine(facing) * player.radius + player.y;
                        spawnPosY = MathUtil.sine(facing) * player.radius + player.z;
                        float[] color = data.color;
                        red = (int) (color[2] * 255.0F);
                        green = (int) (color[1] * 255.0F);
                        blue = (int) (color[0] * 255.0F);
                        break;
                    }

                    case 372: case 609: case 610: case 655: case 667: case 732: case 757: case 857:
                    case 879: case 887: {
                        // Spawns on a ring outside the cell and moves inwards
                        float ringRadius = (RAND.nextFloat() * 1.0F / 2.0F + 1.0F) * player.radius;
                        float ringAngle = UiUtils.randomScaled(RAND, 3.1415927F, 2.0F);
                        spawnPosX = MathUtil.cosine(ringAngle) * ringRadius + player.y;
                        spawnPosY = MathUtil.sine(ringAngle) * ringRadius + player.z;
                        velocityX = -MathUtil.cosine(ringAngle) * 25.0F;
                        velocityY = -MathUtil.sine(ringAngle) * 25.0F;
                        // Ordinals in this shared case differ only in colour, so the cosmetic is
                        // read again to pick one.
                        int current = body.cosmetic.ordinal();
                        if (current == 757) {
                            // The condition is negated: 25% of draws take the cyan-like shade and
                            // 75% take the pink one.
                            if (!(RAND.nextFloat() < 0.75F)) {
                                green = RAND.nextInt(56) + 200;
                                blue = 200 + RAND.nextInt(56);
                                red = 0;
                            } else {
                                red = 200 + RAND.nextInt(56);
                                green = RAND.nextInt(45);
                                blue = RAND.nextInt(50) + 100;
                            }
                        } else if (current == 655 || current == 887) {
                            float[] color = data.color;
                            red = (int) (color[2] * 255.0F);
                            green = (int) (color[1] * 255.0F);
                            blue = (int) (color[0] * 255.0F);
                        } else {
                            red = RAND.nextInt(256);
                            green = RAND.nextInt(256);
                            blue = RAND.nextInt(256);
                        }
                        break;
                    }

                    case 373: {
                        float facing = 1.5707964F - data.rotation;
                        velocityX = MathUtil.cosine(facing) * 75.0F;
                        velocityY = MathUtil.sine(facing) * 75.0F;
                        float edgeAngle = ScaleInterpolator.randomRange(RAND, 3.1415927F, facing - 1.5707964F);
                        spawnPosX = MathUtil.cosine(edgeAngle) * player.radius + player.y;
                        spawnPosY = MathUtil.sine(edgeAngle) * player.radius + player.z;
                        red = 254;
                        green = 252;
                        blue = 190;
                        break;
                    }

                    case 379:
                        red = 156;
                        green = 208;
                        blue = 240;
                        break;

                    case 380: {
                        int shade = RAND.nextInt(40);
                        red = shade + 200;
                        green = shade + 90;
                        // Integer division halves the shade, so shade 39 gives blue 29.
                        blue = shade / 2 + 10;
                        break;
                    }

                    case 382:
                        velocityX = ScaleInterpolator.scaleOffset(spawnPosX, player.y, 50.0F, randomSpawnDistance);
                        velocityY = ScaleInterpolator.scaleOffset(spawnPosY, player.z, 50.0F, randomSpawnDistance);
                        red = 31;
                        green = 182;
                        blue = 49;
                        break;

                    case 383:
                        red = RAND.nextInt(30) + 4;
                        green = RAND.nextInt(30) + 90;
                        blue = RAND.nextInt(30) + 171;
                        break;

                    case 386:
                        green = 156 - RAND.nextInt(40);
                        velocityX = ScaleInterpolator.scaleOffset(spawnPosX, player.y, 50.0F, randomSpawnDistance);
                        velocityY = ScaleInterpolator.scaleOffset(spawnPosY, player.z, 50.0F, randomSpawnDistance);
                        blue = 0;
                        red = 255;
                        break;

                    case 389: case 733: {
                        int shade = RAND.nextInt(140);
                        green = shade + 100;
                        velocityX = ScaleInterpolator.scaleOffset(spawnPosX, player.y, 50.0F, randomSpawnDistance);
                        velocityY = ScaleInterpolator.scaleOffset(spawnPosY, player.z, 50.0F, randomSpawnDistance);
                        red = shade;
                        blue = 255;
                        break;
                    }

                    case 390: {
                        int shade = RAND.nextInt(40);
                        green = shade + 90;
                        blue = shade + 10;
                        red = 250;
                        break;
                    }

                    case 394:
                        velocityX = ScaleInterpolator.scaleOffset(spawnPosX, player.y, 50.0F, randomSpawnDistance);
                        velocityY = ScaleInterpolator.scaleOffset(spawnPosY, player.z, 50.0F, randomSpawnDistance);
                        break;

                    case 396:
                        if (RAND.nextFloat() > 0.25F) {
                            blue = RAND.nextInt(20) + 235;
                            green = RAND.nextInt(20) + 27;
                            red = RAND.nextInt(20) + 36;
                        } else {
                            blue = RAND.nextInt(20) + 140;
                            green = RAND.nextInt(20) + 198;
                            red = RAND.nextInt(20) + 63;
                        }
                        break;

                    case 397: case 557: case 591: case 780: case 1029: {
                        // 4.712389 − rotation is 3π/2 − rotation, the opposite of the π/2 −
                        // rotation facing used elsewhere. The push therefore points backwards.
                        float facing = 4.712389F - data.rotation;
                        float pushX = MathUtil.cosine(facing) * 30.0F;
                        float pushY = MathUtil.sine(facing) * 30.0F;
                        // level_trident is compared by constant, not by ordinal. It flips the push
                        // to point along the facing instead.
                        if (body.cosmetic == Cosmetic.level_trident) {
                            pushX = -pushX;
                            pushY = -pushY;
                        }
                        // The spawn sits on the rim at an angle chosen near facing + π/2. The push
                        // itself stays straight.
                        float edgeAngle = ScaleInterpolator.randomRange(RAND, 3.1415927F, facing + 1.5707964F);
                        spawnPosX = MathUtil.cosine(edgeAngle) * player.radius + player.y;
                        spawnPosY = MathUtil.sine(edgeAngle) * player.radius + player.z;
                        blue = RAND.nextInt(56) + 200;
                        green = RAND.nextInt(200) + 25;
                        red = 0;
                        velocityX = pushX;
                        velocityY = pushY;
                        break;
                    }

                    case 398:
                        if (RAND.nextFloat() > 0.25F) {
                            blue = RAND.nextInt(20) + 124;
                            green = RAND.nextInt(20) + 62;
                            red = RAND.nextInt(20) + 54;
                        } else {
                            blue = RAND.nextInt(20) + 93;
                            green = RAND.nextInt(20) + 126;
                            red = RAND.nextInt(20) + 52;
                        }
                        break;

                    case 402: case 403: case 404: case 405: case 406:
                        // The velocity follows the original spawn angle, so these particles move
                        // straight away from the centre at 10.
                        velocityX = MathUtil.cosine(randomSpawnAngleRad) * 10.0F;
                        velocityY = MathUtil.sine(randomSpawnAngleRad) * 10.0F;
                        drift = 5.0F - RAND.nextFloat() * 10.0F;
                        break;

                    case 408:
                        red = 230;
                        green = 230;
                        blue = 230;
                        break;

                    case 409: {
                        int shade = RAND.nextInt(30);
                        green = shade + 219;
                        blue = shade + 122;
                        red = 250;
                        break;
                    }

                    case 414: case 415: case 416: case 417: case 418:
                        // Same outward motion as kinds 402 to 406, at 3.
                        velocityX = MathUtil.cosine(randomSpawnAngleRad) * 3.0F;
                        velocityY = 3.0F * MathUtil.sine(randomSpawnAngleRad);
                        drift = 2.0F - RAND.nextFloat() * 4.0F;
                        break;

                    case 421: case 1001:
                        blue = RAND.nextInt(20) + 131;
                        green = RAND.nextInt(20) + 234;
                        red = RAND.nextInt(20) + 104;
                        break;

                    case 454: case 455: case 456: case 457: case 458:
                        velocityY = 3.0F;
                        break;

                    case 467: case 595: case 616:
                        blue = RAND.nextInt(136) + 70;
                        green = RAND.nextInt(136) + 70;
                        red = RAND.nextInt(136) + 120;
                        // Only values below 1 give these particles motion. At 1 or above they stay
                        // where they spawn. Negative values count as below 1.
                        if (data.value < 1.0F) {
                            velocityX = ScaleInterpolator.scaleOffset(spawnPosX, player.y, 50.0F, randomSpawnDistance);
                            velocityY = ScaleInterpolator.scaleOffset(spawnPosY, player.z, 50.0F, randomSpawnDistance);
                        }
                        break;

                    case 468:
                        // This is an exact float comparison. Only a rotation of exactly 2.0 gives
                        // the red shade, and any other value, even 2.0001, gives the blue one.
                        if (data.rotation == 2.0F) {
                            red = 200 + RAND.nextInt(56);
                            green = 50;
                            blue = 50;
                        } else {
                            blue = 200 + RAND.nextInt(56);
                            green = 50;
                            red = 50;
                        }
                        break;

                    case 470: {
                        float facing = 1.5707964F - data.rotation;
                        velocityX = -(MathUtil.cosine(facing) * 75.0F);
                        velocityY = -(MathUtil.sine(facing) * 75.0F);
                        float edgeAngle = ScaleInterpolator.randomRange(RAND, 3.1415927F, facing - 1.5707964F);
                        spawnPosX = MathUtil.cosine(edgeAngle) * player.radius + player.y;
                        spawnPosY = MathUtil.sine(edgeAngle) * player.radius + player.z;
                        blue = RAND.nextInt(100) + 150;
                        green = 0;
                        red = 0;
                        break;
                    }

                    case 473: case 797: {
                        float[] color = data.color;
                        red = (int) (color[2] * 255.0F);
                        green = (int) (color[1] * 255.0F);
                        blue = (int) (color[0] * 255.0F);
                        // (spawnPos − centre) / randomSpawnDistance is the unit direction from the
                        // centre. That holds because the spawn was built as centre + cos/sin *
                        // randomSpawnDistance. The result is an outward velocity of 100 *
                        // |data.value|. For example, a value of −0.5 still moves outward at 50.
                        velocityX = (spawnPosX - player.y) * 100.0F / randomSpawnDistance * Math.abs(data.value);
                        velocityY = (spawnPosY - player.z) * 100.0F / randomSpawnDistance * Math.abs(data.value);
                        break;
                    }

                    case 491: {
                        float slot = data.value;
                        int index = (int) slot;
                        // Truncation picks the row, and any index outside 0..9 falls back to row 0
                        // instead of throwing. Rows are read as blue, green, red. Slot 2 gives
                        // {54, 174, 76}, so red is 76, green 174 and blue 54. A slot of −0.5
                        // truncates to 0 and also lands on row 0.
                        int[] shade = PALETTE[index < 0 || index >= PALETTE.length ? 0 : index];
                        blue = shade[0];
                        green = shade[1];
                        red = shade[2];
                        // Ten spokes sit 36 degrees apart. Slot s points at s/10 of a full turn,
                        // minus π/2, minus data.rotation. Worked: slot 2.5 with rotation 0 gives
                        // 0.5π − 0.5π = 0, so the velocity is (50, 0) and the spawn is one radius
                        // to the right of the centre. The colour row comes from the truncated
                        // slot, but the angle uses the unrounded slot.
                        float spokeAngle = slot / 10.0F * 3.1415927F * 2.0F - 1.5707964F - data.rotation;
                        velocityX = MathUtil.cosine(spokeAngle) * 50.0F;
                        velocityY = MathUtil.sine(spokeAngle) * 50.0F;
                        spawnPosX = MathUtil.cosine(spokeAngle) * player.radius + player.y;
                        spawnPosY = MathUtil.sine(spokeAngle) * player.radius + player.z;
                        break;
                    }

                    case 493: case 600:
                        blue = RAND.nextInt(30) + 220;
                        green = RAND.nextInt(30) + 220;
                        red = 0;
                        break;

                    case 494:
                        if (RAND.nextBoolean()) {
                            green = RAND.nextInt(56) + 200;
                            red = 50;
                        } else {
                            red = RAND.nextInt(56) + 200;
                            green = 50;
                        }
                        // Outward speed is 100 * |data.value|. Blue is fixed at 50 after the pick,
                        // so both branches stay low in blue.
                        velocityX = (spawnPosX - player.y) * 100.0F / randomSpawnDistance * Math.abs(data.value);
                        velocityY = (spawnPosY - player.z) * 100.0F / randomSpawnDistance * Math.abs(data.value);
                        blue = 50;
                        break;

                    case 510: case 511: case 582:
                        if (RAND.nextBoolean()) {
                            blue = 200 + RAND.nextInt(56);
                            green = RAND.nextInt(56) + 185;
                            red = 50;
                        } else {
                            red = 200 + RAND.nextInt(56);
                            green = 50;
                            blue = 50;
                        }
                        break;

                    case 515:
                        blue = RAND.nextInt(56) + 200;
                        green = RAND.nextInt(200) + 25;
                        red = 0;
                        break;

                    case 516: {
                        float facing = 1.5707964F - data.rotation;
                        float spread = facing + 0.3F - RAND.nextFloat() * 0.6F;
                        // The velocity points backwards against the scattered facing, with 25..50
                        // drawn separately for x and y.
                        velocityX = -((RAND.nextFloat() * 25.0F + 25.0F) * MathUtil.cosine(spread));
                        velocityY = -((RAND.nextFloat() * 25.0F + 25.0F) * MathUtil.sine(spread));
                        // Subtracting 0.3 of a backward velocity moves the spawn forward, about
                        // 7.5..15 units beyond the rim along the facing.
                        spawnPosX = MathUtil.cosine(facing) * player.radius + player.y - velocityX * 0.3F;
                        spawnPosY = MathUtil.sine(facing) * player.radius + player.z - 0.3F * velocityY;
                        float[] color = data.color;
                        red = (int) (color[2] * 255.0F);
                        green = (int) (color[1] * 255.0F);
                        blue = (int) (color[0] * 255.0F);
                        break;
                    }

                    case 517: {
                        float mix = RAND.nextFloat();
                        green = (int) (mix * 255.0F);
                        red = (int) ((1.0F - mix) * 255.0F);
                        blue = 255;
                        break;
                    }

                    case 519:
                        if (data.highlighted) {
                            red = 132;
                            green = 36;
                            blue = 255;
                        } else {
                            red = 253;
                            green = 202;
                            blue = 175;
                        }
                        break;

                    case 526: case 807: {
                        float jitter = 0.5F - RAND.nextFloat();
                        float rotation = data.rotation;
                        float launchAngle;
                        float edgeAngle = 3.1415927F;
                        // Rotation strictly between 0 and π picks the right-hand rim (edge angle
                        // 0), with a launch angle of −(0.2π..0.3π). Every other rotation,
                        // including exactly 0 and π, uses the left rim (edge angle π) and launches
                        // at π + (0.2π..0.3π]. For example, jitter 0 gives −0.25π on the right
                        // side and 1.25π on the left.
                        if (rotation > 0.0F && rotation < 3.1415927F) {
                            launchAngle = 0.0F - (0.1F * jitter + 0.25F) * 3.1415927F;
                            edgeAngle = 0.0F;
                        } else {
                            launchAngle = (0.1F * jitter + 0.25F) * 3.1415927F + 3.1415927F;
                        }
                        float speed = ScaleInterpolator.randomRange(RAND, 50.0F, 75.0F);
                        velocityX = MathUtil.cosine(launchAngle) * speed;
                        velocityY = MathUtil.sine(launchAngle) * speed;
                        spawnPosX = MathUtil.cosine(edgeAngle) * player.radius + player.y;
                        spawnPosY = MathUtil.sine(edgeAngle) * player.radius + player.z;
                        blue = 200 + RAND.nextInt(5);
                        // jitter lies in (−0.5, 0.5], so the bound (0.5 − |jitter|) * 500 + 1 is
                        // always at least 1. Random.nextInt therefore never receives 0. At jitter
                        // 0 the bound is 251, so green spans 0..250. Near the ends of the jitter
                        // range green stays close to 0.
                        green = RAND.nextInt((int) ((0.5F - Math.abs(jitter)) * 500.0F) + 1);
                        red = 0;
                        break;
                    }

                    case 527: case 531: {
                        int shade = RAND.nextInt(56);
                        blue = shade + 200;
                        green = shade * 4 + 20;
                        red = 0;
                        break;
                    }

                    case 529: {
                        float[] color = data.color;
                        red = (int) (color[2] * 255.0F);
                        green = (int) (color[1] * 255.0F);
                        blue = (int) (color[0] * 255.0F);
                        velocityY = 7.5F;
                        break;
                    }

                    case 530: {
                        int shade = RAND.nextInt(56);
                        green = shade * 3 + 20;
                        red = 200 + shade;
                        velocityX = ScaleInterpolator.scaleOffset(spawnPosX, player.y, -50.0F, randomSpawnDistance);
                        velocityY = ScaleInterpolator.scaleOffset(spawnPosY, player.z, -50.0F, randomSpawnDistance);
                        blue = green;
                        break;
                    }

                    case 544:
                        red = RAND.nextInt(128) + 128;
                        green = 255;
                        blue = 0;
                        break;

                    case 545:
                        green = (int) (Math.abs(data.value) * 255.0F);
                        blue = (int) ((1.0F - Math.abs(data.value)) * 255.0F);
                        red = 255;
                        break;

                    case 546: case 1065:
                        green = RAND.nextInt(50) + 165;
                        blue = 200;
                        red = 0;
                        break;

                    case 555: {
                        float facing = 1.5707964F - data.rotation;
                        velocityX = MathUtil.cosine(facing) * 75.0F;
                        velocityY = MathUtil.sine(facing) * 75.0F;
                        float edgeAngle = ScaleInterpolator.randomRange(RAND, 3.1415927F, facing - 1.5707964F);
                        spawnPosX = MathUtil.cosine(edgeAngle) * randomSpawnDistance + player.y;
                        spawnPosY = MathUtil.sine(edgeAngle) * randomSpawnDistance + player.z;
                        blue = 200 + RAND.nextInt(56);
                        green = RAND.nextInt(100) + 25;
                        red = 0;
                        break;
                    }

                    case 559: {
                        float facing = 1.5707964F - data.rotation;
                        spawnPosX = MathUtil.cosine(facing) * player.radius + player.y;
                        spawnPosY = MathUtil.sine(facing) * player.radius + player.z;
                        int shade = RAND.nextInt(100);
                        blue = shade + 156;
                        green = shade * 2 + 20;
                        red = 0;
                        break;
                    }

                    case 562: {
                        int shade = RAND.nextInt(70);
                        red = shade + 125;
                        green = shade + 22;
                        blue = shade + 131;
                        break;
                    }

                    case 564:
                        if (RAND.nextBoolean()) {
                            green = 71;
                            blue = 211;
                            red = 214;
                        } else {
                            green = 252;
                            blue = 246;
                            red = 74;
                        }
                        break;

                    case 572:
                        green = 212 - RAND.nextInt(150);
                        blue = 20;
                        red = 255;
                        break;

                    case 577: {
                        float facing = 1.5707964F - data.rotation;
                        velocityX = MathUtil.cosine(facing) * 15.0F;
                        velocityY = MathUtil.sine(facing) * 15.0F;
                        green = RAND.nextInt(156) + 100;
                        red = 200 + RAND.nextInt(56);
                        blue = 0;
                        break;
                    }

                    case 578: {
                        red = RAND.nextInt(136) + 120;
                        green = RAND.nextInt(136) + 120;
                        blue = RAND.nextInt(136) + 120;
                        float burstAngle = UiUtils.randomScaled(RAND, 3.1415927F, 2.0F);
                        velocityX = MathUtil.cosine(burstAngle) * 40.0F;
                        velocityY = MathUtil.sine(burstAngle) * 40.0F;
                        break;
                    }

                    case 583: {
                        int shade = RAND.nextInt(56);
                        green = shade * 4 + 20;
                        red = 200 + shade;
                        blue = 0;
                        break;
                    }

                    case 584: case 596: case 650: case 883: case 922:
                        blue = RAND.nextInt(56) + 200;
                        green = RAND.nextInt(200) + 25;
                        velocityX = ScaleInterpolator.scaleOffset(spawnPosX, player.y, Math.abs(data.value) * 100.0F, randomSpawnDistance);
                        velocityY = ScaleInterpolator.scaleOffset(spawnPosY, player.z, Math.abs(data.value) * 100.0F, randomSpawnDistance);
                        red = 0;
                        break;

                    case 585: case 643: {
                        float[] color = data.color;
                        red = (int) (color[2] * 255.0F);
                        green = (int) (color[1] * 255.0F);
                        blue = (int) (color[0] * 255.0F);
                        velocityX = 7.5F;
                        break;
                    }

                    case 586: {
                        float[] color = data.color;
                        red = (int) (color[2] * 255.0F);
                        green = (int) (color[1] * 255.0F);
                        blue = (int) (color[0] * 255.0F);
                        velocityY = -7.5F;
                        break;
                    }

                    case 592: case 726: {
                        red = RAND.nextInt(136) + 120;
                        green = RAND.nextInt(136) + 120;
                        blue = RAND.nextInt(136) + 120;
                        float burstAngle = UiUtils.randomScaled(RAND, 3.1415927F, 2.0F);
                        velocityX = MathUtil.cosine(burstAngle) * 30.0F;
                        velocityY = MathUtil.sine(burstAngle) * 30.0F;
                        break;
                    }

                    case 601:
                        blue = RAND.nextInt(20) + 169;
                        green = RAND.nextInt(20) + 236;
                        red = RAND.nextInt(20) + 165;
                        velocityX = 5.5F;
                        break;

                    case 607: case 731: case 1016:
                        red = RAND.nextInt(136) + 120;
                        green = RAND.nextInt(136) + 120;
                        blue = RAND.nextInt(136) + 120;
                        // The outward speed is 100 * |data.value|, with the same unit-direction
                        // construction as kind 473.
                        velocityX = (spawnPosX - player.y) * 100.0F / randomSpawnDistance * Math.abs(data.value);
                        velocityY = (spawnPosY - player.z) * 100.0F / randomSpawnDistance * Math.abs(data.value);
                        break;

                    case 608:
                        green = RAND.nextInt(100) + 43;
                        blue = 255;
                        red = 7;
                        break;

                    case 614:
                        green = RAND.nextInt(256);
                        red = green;
                        blue = 255;
                        break;

                    case 623:
                        red = 186;
                        green = 131;
                        blue = 255;
                        break;

                    case 625:
                        green = RAND.nextInt(256);
                        blue = green;
                        red = 255;
                        break;

                    case 627:
                        blue = RAND.nextInt(100);
                        green = RAND.nextInt(50) + 156;
                        red = 100 + RAND.nextInt(50);
                        break;

                    case 628: {
                        float facing = 1.5707964F - data.rotation;
                        velocityX = MathUtil.cosine(facing) * 15.0F;
                        velocityY = MathUtil.sine(facing) * 15.0F;
                        green = RAND.nextInt(256);
                        blue = 255;
                        red = 255;
                        break;
                    }

                    case 630: {
                        float facing = 1.5707964F - data.rotation;
                        // The speed is scaled by cos(data.value), so value 0 gives 15 and value
                        // π/2 gives 0. Values between π/2 and 3π/2 reverse the direction.
                        velocityX = MathUtil.cosine(data.value) * MathUtil.cosine(facing) * 15.0F;
                        velocityY = MathUtil.cosine(data.value) * MathUtil.sine(facing) * 15.0F;
                        blue = RAND.nextInt(256);
                        // Blue and green always add up to 255.
                        green = 255 - blue;
                        red = 200;
                        break;
                    }

                    case 636:
                        red = 132;
                        green = 255;
                        blue = 151;
                        break;

                    case 637:
                        red = 49;
                        green = 255;
                        blue = 255;
                        break;

                    case 638:
                        red = RAND.nextInt(156) + 100;
                        green = 255;
                        blue = 255;
                        break;

                    case 639:
                        green = RAND.nextInt(155);
                        blue = 0;
                        red = 255;
                        break;

                    case 645:
                        green = RAND.nextInt(156) + 100;
                        red = RAND.nextInt(156) + 100;
                        velocityY = -35.0F;
                        blue = 0;
                        break;

                    case 647:
                        if (RAND.nextBoolean()) {
                            red = RAND.nextInt(20) + 209;
                            blue = RAND.nextInt(20) + 51;
                            green = 255;
                        } else {
                            red = RAND.nextInt(20) + 82;
                            green = RAND.nextInt(10) + 246;
                            blue = RAND.nextInt(10) + 246;
                        }
                        break;

                    case 651: case 748:
                        blue = RAND.nextInt(206) + 50;
                        red = 200 + RAND.nextInt(56);
                        green = 100;
                        break;

                    case 652:
                        if (RAND.nextBoolean()) {
                            blue = RAND.nextInt(206) + 50;
                            green = 50;
                            red = 255;
                        } else {
                            blue = RAND.nextInt(50) + 206;
                            red = RAND.nextInt(206) + 50;
                            green = 255;
                        }
                        break;

                    case 653: case 684:
                        // Rotation above targetRotation picks the blue ramp, and equal or lower
                        // picks the pink one. The two ramps reuse the formulas of kinds 339 and
                        // 340.
                        if (data.rotation > data.targetRotation) {
                            int shade = RAND.nextInt(100);
                            blue = shade + 156;
                            green = shade * 2 + 20;
                            red = 0;
                        } else {
                            int shade = RAND.nextInt(56);
                            green = shade * 3 + 20;
                            red = 200 + shade;
                            blue = green;
                        }
                        break;

                    case 656: {
                        float[] color = data.color;
                        red = (int) (color[2] * 255.0F);
                        green = (int) (color[1] * 255.0F);
                        blue = (int) (color[0] * 255.0F);
                        float facing = 4.712389F - data.rotation;
                        velocityX = MathUtil.cosine(facing) * 40.0F;
                        velocityY = MathUtil.sine(facing) * 40.0F;
                        break;
                    }

                    case 657: {
                        int pick = RAND.nextInt(4);
                        // Pick 0 gives white, pick 1 blue, pick 2 red, and pick 3 yellow, because
                        // blue is cleared only for pick 3.
                        if (pick == 1) {
                            red = 0;
                            green = 0;
                            blue = 255;
                        } else if (pick == 2) {
                            red = 255;
                            green = 0;
                            blue = 0;
                        } else {
                            red = 255;
                            green = 255;
                            blue = pick != 3 ? 255 : 0;
                        }
                        break;
                    }

                    case 658:
                        blue = RAND.nextInt(56) + 200;
                        green = RAND.nextInt(200) + 25;
                        velocityY = 12.5F;
                        red = 0;
                        break;

                    case 665:
                        blue = RAND.nextInt(56) + 200;
                        green = RAND.nextInt(200) + 25;
                        velocityX = ScaleInterpolator.scaleOffset(spawnPosX, player.y, Math.abs(data.value) * 5.0F, randomSpawnDistance);
                        velocityY = ScaleInterpolator.scaleOffset(spawnPosY, player.z, Math.abs(data.value) * 5.0F, randomSpawnDistance);
                        red = 0;
                        break;

                    case 666:
                        if (RAND.nextBoolean()) {
                            blue = RAND.nextInt(56) + 200;
                            green = RAND.nextInt(200) + 25;
                            red = 0;
                        } else {
                            green = RAND.nextInt(100) + 25;
                            red = 200 + RAND.nextInt(56);
                            blue = 0;
                        }
                        break;

                    case 672:
                        green = RAND.nextInt(36) + 220;
                        blue = RAND.nextInt(10) + 61;
                        red = RAND.nextInt(10) + 66;
                        break;

                    case 686:
                        blue = RAND.nextInt(56) + 200;
                        green = 200 + RAND.nextInt(56);
                        velocityX = ScaleInterpolator.scaleOffset(spawnPosX, player.y, Math.abs(data.value) * 15.0F, randomSpawnDistance);
                        velocityY = ScaleInterpolator.scaleOffset(spawnPosY, player.z, Math.abs(data.value) * 15.0F, randomSpawnDistance);
                        red = 0;
                        break;

                    case 694: {
                        float facing = 1.5707964F - data.rotation;
                        float spread = facing + 0.3F - RAND.nextFloat() * 0.6F;
                        // Here the push points forward.
                        float pushX = (RAND.nextFloat() * 25.0F + 25.0F) * MathUtil.cosine(spread);
                        float pushY = (RAND.nextFloat() * 25.0F + 25.0F) * MathUtil.sine(spread);
                        // Subtracting 0.25 of the push starts the particle about 6.25..12.5 units
                        // behind the rim point at the facing.
                        spawnPosX = MathUtil.cosine(facing) * player.radius + player.y - pushX * 0.25F;
                        spawnPosY = MathUtil.sine(facing) * player.radius + player.z - 0.25F * pushY;
                        int shade = RAND.nextInt(100);
                        blue = shade + 156;
                        green = shade * 2 + 20;
                        velocityX = pushX;
                        velocityY = pushY;
                        red = 0;
                        break;
                    }

                    case 695:
                        blue = RAND.nextInt(256);
                        green = 255 - blue;
                        red = 255;
                        break;

                    case 696:
                        blue = RAND.nextInt(150) + 200;
                        drift = 2.0F - RAND.nextFloat() * 4.0F;
                        green = 255;
                        velocityY = -5.0F;
                        red = 0;
                        break;

                    case 704:
                        // Two thirds of the particles are yellow and one third magenta.
                        if (RAND.nextFloat() < 0.6666667F) {
                            red = 255;
                            green = 255;
                            blue = 0;
                        } else {
                            red = 255;
                            green = 0;
                            blue = 255;
                        }
                        break;

                    case 707: {
                        float facing = 1.5707964F - data.rotation;
                        float reach = RAND.nextFloat() * player.radius;
                        spawnPosX = MathUtil.cosine(facing) * reach + player.y;
                        spawnPosY = MathUtil.sine(facing) * reach + player.z;
                        red = 0;
                        green = 255;
                        blue = 0;
                        break;
                    }

                    case 708:
                        blue = RAND.nextInt(56) + 200;
                        green = 200 + RAND.nextInt(56);
                        velocityY = -10.0F;
                        red = 0;
                        break;

                    case 711: case 740: case 741: {
                        if (body == ShopItem.oc) {
                            float facing = 1.5707964F - data.rotation;
                            // Only for ShopItem.oc is the spawn recomputed from the facing. Any
                            // other body keeps the random spawn.
                            spawnPosX = MathHelper.mulAdd(MathUtil.cosine(facing), player.radius, 0.85F, player.y);
                            spawnPosY = MathHelper.mulAdd(MathUtil.sine(facing), player.radius, 0.85F, player.z);
                        }
                        float[] color = data.color;
                        red = (int) (color[2] * 255.0F);
                        green = (int) (color[1] * 255.0F);
                        blue = (int) (color[0] * 255.0F);
                        break;
                    }

                    case 716: {
                        red = RAND.nextInt(136) + 120;
                        green = RAND.nextInt(136) + 120;
                        blue = RAND.nextInt(136) + 120;
                        float orbitAngle = UiUtils.randomScaled(RAND, 3.1415927F, 2.0F);
                        spawnPosX = MathUtil.cosine(orbitAngle) * randomSpawnDistance + player.y;
                        spawnPosY = MathUtil.sine(orbitAngle) * randomSpawnDistance + player.z;
                        // Moves along the tangent of the orbit
                        float tangent = orbitAngle + 1.5707964F;
                        // Speed grows linearly with the distance from the centre and with
                        // −data.value, so the disc turns like a rigid body. Worked: radius 40,
                        // distance 20, value 3 gives 20/40 * −3/15 * 100 = −10 along the tangent,
                        // which means moving clockwise in the cos/sin sense.
                        velocityX = MathUtil.cosine(tangent) * (randomSpawnDistance / player.radius * -data.value / 15.0F * 100.0F);
                        velocityY = MathUtil.sine(tangent) * (randomSpawnDistance / player.radius * -data.value / 15.0F * 100.0F);
                        break;
                    }

                    case 719: {
                        float orbitAngle = UiUtils.randomScaled(RAND, 3.1415927F, 2.0F);
                        spawnPosX = MathUtil.cosine(orbitAngle) * randomSpawnDistance + player.y;
                        spawnPosY = MathUtil.sine(orbitAngle) * randomSpawnDistance + player.z;
                        // The 0.516 cut splits the disc into a yellow core and a pink rim.
                        // Distance over radius runs uniformly over [0, 1.2), or [0, 1.4) for kind
                        // 47. With the usual 1.2, about 43% of the particles land in the core.
                        if (randomSpawnDistance / player.radius < 0.516F) {
                            red = 255;
                            green = 255;
                            blue = 0;
                        } else {
                            red = 255;
                            green = 188;
                            blue = 207;
                        }
                        break;
                    }

                    case 720: {
                        float facing = 1.5707964F - data.rotation;
                        velocityX = MathUtil.cosine(facing) * 75.0F;
                        velocityY = MathUtil.sine(facing) * 75.0F;
                        spawnPosX = MathUtil.cosine(facing) * randomSpawnDistance + player.y;
                        spawnPosY = MathUtil.sine(facing) * randomSpawnDistance + player.z;
                        float brightness = ScaleInterpolator.randomRange(RAND, 0.5F, 0.5F);
                        blue = (int) (189.0F * brightness);
                        red = (int) (brightness * 144.0F);
                        green = 255;
                        break;
                    }

                    case 722: {
                        float facing = 1.5707964F - data.rotation;
                        float spread = facing + 0.3F - RAND.nextFloat() * 0.6F;
                        velocityX = (RAND.nextFloat() * 50.0F + 75.0F) * MathUtil.cosine(spread);
                        velocityY = (RAND.nextFloat() * 50.0F + 75.0F) * MathUtil.sine(spread);
                        spawnPosX = MathUtil.cosine(facing) * player.radius + player.y;
                        spawnPosY = MathUtil.sine(facing) * player.radius + player.z;
                        break;
                    }

                    case 727:
                        if (RAND.nextBoolean()) {
                            green = RAND.nextInt(256);
                            red = 0;
                            blue = 255;
                        } else {
                            green = RAND.nextInt(256);
                            red = 255;
                            blue = 0;
                        }
                        break;

                    case 728:
                        green = RAND.nextInt(56) + 200;
                        velocityY = 7.5F;
                        blue = 255;
                        red = 0;
                        break;

                    // Kind 762 has no break on purpose. It sets an outward velocity of 50 times
                    // |data.value| and then takes the colour choice of 729. Kind 729 enters below
                    // with zero velocity. Adding a break here would leave 762 white.
                    case 762:
                        // The outward speed is 50 * |data.value|, half the factor used by 473 and
                        // 607.
                        velocityX = (spawnPosX - player.y) * 50.0F / randomSpawnDistance * Math.abs(data.value);
                        velocityY = (spawnPosY - player.z) * 50.0F / randomSpawnDistance * Math.abs(data.value);
                        // fall through
                    case 729:
                        if (data.highlighted) {
                            float[] color = data.color;
                            red = (int) (color[2] * 255.0F);
                            green = (int) (color[1] * 255.0F);
                            blue = (int) (color[0] * 255.0F);
                        } else {
                            red = RAND.nextInt(136) + 120;
                            green = RAND.nextInt(136) + 120;
                            blue = RAND.nextInt(136) + 120;
                        }
                        break;

                    case 736: {
                        if (RAND.nextBoolean()) {
                            green = 166;
                            blue = 191;
                            red = 255;
                        } else {
                            green = 251;
                            blue = 255;
                            red = 177;
                        }
                        float burstAngle = UiUtils.randomScaled(RAND, 3.1415927F, 2.0F);
                        velocityX = MathUtil.cosine(burstAngle) * 40.0F;
                        velocityY = MathUtil.sine(burstAngle) * 40.0F;
                        break;
                    }

                    // Only ordinals 737 and 769 reach this block, so the inner checks split the
                    // shared case. 737 moves straight along positive y at 30, and 769 bursts in a
                    // random direction at 0 to 40. Neither sets a colour. Both must fall through
                    // into the phase colouring below, so no break belongs here.
                    case 737: case 769: {
                        int current = body.cosmetic.ordinal();
                        if (current == 737) {
                            velocityY = 30.0F;
                        } else if (current == 769) {
                            float burstAngle = UiUtils.randomScaled(RAND, 3.1415927F, 2.0F);
                            float burstSpeed = RAND.nextFloat() * 40.0F;
                            velocityX = MathUtil.cosine(burstAngle) * burstSpeed;
                            velocityY = MathUtil.sine(burstAngle) * burstSpeed;
                        }
                    }
                    // fall through
                    case 734: case 753: case 768: case 776: case 781: case 793: case 836: {
                        // Cycles blue, green, red and back to blue as the value goes from 0 to 3
                        float phase = data.value;
                        // The channels assume data.value in 0..3. Worked values: 0.5 gives red 0,
                        // green 127, blue 127. 1.5 gives red 127, green 127, blue 0. 2.25 gives
                        // red 191, green 0, blue 63. Below 0 green turns negative. At 3 or above
                        // red turns negative and blue exceeds 255.
                        if (phase < 1.0F) {
                            red = 0;
                            green = (int) (phase * 255.0F);
                            blue = (int) ((1.0F - phase) * 255.0F);
                        } else if (phase < 2.0F) {
                            float step = phase - 1.0F;
                            red = (int) (step * 255.0F);
                            green = (int) ((1.0F - step) * 255.0F);
                            blue = 0;
                        } else {
                            float step = phase - 2.0F;
                            red = (int) ((1.0F - step) * 255.0F);
                            green = 0;
                            blue = (int) (step * 255.0F);
                        }
                        break;
                    }

                    case 742:
                        switch (RAND.nextInt(3)) {
                            case 0:
                                blue = 255;
                                red = 0;
                                green = 255;
                                break;
                            case 1:
                                blue = 0;
                                red = 255;
                                green = 0;
                                break;
                            case 2:
                                blue = 255;
                                red = 255;
                                green = 0;
                                break;
                            default:
                                blue = 255;
                                red = 255;
                                green = 255;
                                break;
                        }
                        // Colour is one of three fixed picks, then the particle moves outward at
                        // 100 * |data.value|.
                        velocityX = (spawnPosX - player.y) * 100.0F / randomSpawnDistance * Math.abs(data.value);
                        velocityY = (spawnPosY - player.z) * 100.0F / randomSpawnDistance * Math.abs(data.value);
                        break;

                    case 744: case 1021: {
                        int shade = RAND.nextInt(127);
                        // Shade 0..126 gives blue 0..252 and green 127..253 with red fixed at 255.
                        blue = shade * 2;
                        green = shade + 127;
                        red = 255;
                        break;
                    }

                    case 751:
                        blue = RAND.nextInt(156) + 100;
                        green = 0;
                        velocityY = 50.0F;
                        red = 255;
                        break;

                    case 754: case 774:
                        red = RAND.nextInt(136) + 120;
                        green = RAND.nextInt(136) + 120;
                        blue = RAND.nextInt(136) + 120;
                        // Same outward unit direction as kind 473, but the speed comes from
                        // |data.targetRotation| * 100 instead of data.value. A targetRotation of
                        // 0.3 gives 30.
                        velocityX = (spawnPosX - player.y) * 100.0F / randomSpawnDistance * Math.abs(data.targetRotation);
                        velocityY = (spawnPosY - player.z) * 100.0F / randomSpawnDistance * Math.abs(data.targetRotation);
                        break;

                    case 756: case 844: case 956: case 962: case 983:
                        red = 0;
                        green = 0;
                        blue = 255;
                        break;

                    case 758:
                        blue = RAND.nextInt(56) + 200;
                        green = RAND.nextInt(200) + 25;
                        red = 0;
                        break;

                    case 759:
                        red = RAND.nextInt(136) + 120;
                        green = RAND.nextInt(136) + 120;
                        blue = RAND.nextInt(136) + 120;
                        velocityY = 8.5F;
                        break;

                    case 760: case 963:
                        red = 0;
                        green = 255;
                        blue = 0;
                        break;

                    case 763:
                        // spawnFraction is reused here, so the colour follows the spawn distance.
                        // Fractions up to 0.25 sit within a quarter of radius + size and take the
                        // pale shade. That is about a quarter of all particles. The remaining
                        // three quarters further out take the blue shade.
                        if (spawnFraction > 0.25F) {
                            red = 138;
                            green = 191;
                            blue = 247;
                        } else {
                            red = 221;
                            green = 249;
                            blue = 253;
                        }
                        break;

                    case 764:
                        red = RAND.nextInt(136) + 120;
                        green = RAND.nextInt(136) + 120;
                        blue = RAND.nextInt(136) + 120;
                        // The particle starts on the centre's horizontal line, at the random x.
                        // Its vertical speed is data.strength * 200, so a strength of 0.1 gives
                        // 20.
                        spawnPosY = player.z;
                        velocityY = data.strength * 200.0F;
                        break;

                    case 767: case 835:
                        if (!RAND.nextBoolean()) {
                            blue = RAND.nextInt(256);
                            green = 0;
                            red = 255;
                        }
                        break;

                    case 770: case 1052:
                        velocityX = ScaleInterpolator.scaleOffset(spawnPosX, player.y, 50.0F, randomSpawnDistance);
                        velocityY = ScaleInterpolator.scaleOffset(spawnPosY, player.z, 50.0F, randomSpawnDistance);
                        blue = 200 + RAND.nextInt(56);
                        green = RAND.nextInt(226) + 30;
                        // Green spans 30..255, and red never exceeds green or 224.
                        red = Math.min(RAND.nextInt(225), green);
                        break;

                    case 773:
                        if (RAND.nextBoolean()) {
                            green = 187;
                            blue = 31;
                            red = 182;
                        } else {
                            green = 157;
                            blue = 233;
                            red = 95;
                        }
                        break;

                    case 777:
                        switch (RAND.nextInt(5)) {
                            case 0:
                                red = 0;
                                green = 255;
                                blue = 255;
                                break;
                            case 1:
                                red = 0;
                                green = 0;
                                blue = 255;
                                break;
                            case 2:
                                red = 255;
                                green = 0;
                                blue = 0;
                                break;
                            case 3:
                                red = 255;
                                green = 255;
                                blue = 0;
                                break;
                            case 4:
                                red = 255;
                                green = 0;
                                blue = 255;
                                break;
                            default:
                                red = 255;
                                green = 255;
                                blue = 255;
                                break;
                        }
                        break;

                    case 778:
                        green = RAND.nextInt(200) + 55;
                        blue = green;
                        red = 255;
                        break;

                    case 779:
                        // Unlike the normalised cases, the offset is not divided by the distance.
                        // Particles further out move faster, and x and y use different scales.
                        // Worked: an offset of (10, 4) with value 0.5 and valueY 2 gives (10, 16).
                        velocityX = (spawnPosX - player.y) * (Math.abs(data.value) * 2.0F);
                        velocityY = (spawnPosY - player.z) * (Math.abs(data.valueY) * 2.0F);
                        blue = RAND.nextInt(156) + 100;
                        red = RAND.nextInt(156) + 100;
                        green = 255;
                        break;

                    case 782:
                        // Two thirds of the particles are blue and one third red.
                        if (RAND.nextFloat() <= 0.6666667F) {
                            red = 0;
                            green = 0;
                            blue = 255;
                        } else {
                            red = 255;
                            green = 0;
                            blue = 0;
                        }
                        break;

                    case 789:
                        if (RAND.nextBoolean()) {
                            blue = 255;
                            green = 0;
                        } else {
                            blue = 0;
                            green = 255;
                        }
                        red = 0;
                        break;

                    case 791:
                        // Same unnormalised outward push as kind 779: the offset is scaled by
                        // 2|data.value| horizontally and 2|data.valueY| vertically.
                        velocityX = (spawnPosX - player.y) * (Math.abs(data.value) * 2.0F);
                        velocityY = (spawnPosY - player.z) * (Math.abs(data.valueY) * 2.0F);
                        if (RAND.nextBoolean()) {
                            green = 179;
                            blue = 255;
                            red = 0;
                        } else {
                            green = 0;
                            blue = 0;
                            red = 255;
                        }
                        break;

                    case 792:
                        blue = RAND.nextInt(256);
                        green = 0;
                        red = 255;
                        break;

                    case 801:
                        switch (RAND.nextInt(6)) {
                            case 0:
                                red = 0;
                                green = 255;
                                blue = 255;
                                break;
                            case 1:
                                red = 255;
                                green = 255;
                                blue = 0;
                                break;
                            case 2:
                                red = 255;
                                green = 0;
                                blue = 255;
                                break;
                            case 3:
                                red = 0;
                                green = 0;
                                blue = 255;
                                break;
                            case 4:
                                red = 255;
                                green = 75;
                                blue = 75;
                                break;
                            case 5:
                                red = 25;
                                green = 255;
                                blue = 25;
                                break;
                            default:
                                red = 255;
                                green = 255;
                                blue = 255;
                                break;
                        }
                        break;

                    case 803:
                        green = RAND.nextInt(20) + 234;
                        red = RAND.nextInt(60) + 164;
                        blue = 252;
                        break;

                    case 805: {
                        float mix = RAND.nextFloat();
                        // mix in [0, 1) moves blue over 137..254 and red over 208..254 together.
                        blue = (int) (118.0F * mix + 137.0F);
                        red = (int) (mix * 47.0F + 208.0F);
                        green = 0;
                        break;
                    }

                    case 806:
                        blue = RAND.nextInt(155);
                        green = 255;
                        velocityY = 10.0F;
                        red = 0;
                        break;

                    case 808:
                        velocityX = ScaleInterpolator.scaleOffset(spawnPosX, player.y, 50.0F, randomSpawnDistance);
                        velocityY = ScaleInterpolator.scaleOffset(spawnPosY, player.z, 50.0F, randomSpawnDistance);
                        green = RAND.nextInt(256);
                        blue = 0;
                        red = 255;
                        break;

                    case 809: {
                        int shade = RAND.nextInt(66);
                        red = shade + 190;
                        // Shade 0..65 gives red 190..255 and green and blue 110..240.
                        green = shade * 2 + 110;
                        blue = green;
                        break;
                    }

                    case 810:
                        blue = RAND.nextInt(256);
                        green = 255 - blue;
                        // Random.nextInt rejects a bound of 0, so blue 0 is mapped to red 0
                        // explicitly. Otherwise red stays strictly below blue, and blue + green is
                        // always 255.
                        red = blue > 0 ? RAND.nextInt(blue) : 0;
                        break;

                    case 811: {
                        float facing = 1.5707964F - data.rotation;
                        green = RAND.nextInt(256);
                        // Same guard as kind 810. Green 0 forces red 0, and otherwise red is
                        // strictly below green.
                        red = green > 0 ? RAND.nextInt(green) : 0;
                        velocityX = MathUtil.cosine(facing) * 25.0F;
                        velocityY = MathUtil.sine(facing) * 25.0F;
                        blue = 255;
                        break;
                    }

                    case 812:
                        // The sign flips every sixth of a unit of data.value. Value 0.1 floors 0.6
                        // to 0, which is even, so −20. Value 0.2 floors 1.2 to 1, which is odd, so
                        // +20. Java's % keeps the sign of the dividend, so a negative odd floor
                        // such as −1 gives −1, not 0, and also yields +20.
                        velocityX = (int) (float) Math.floor(data.value * 6.0F) % 2 == 0 ? -20.0F : 20.0F;
                        break;

                    case 814:
                        blue = RAND.nextInt(156) + 100;
                        green = RAND.nextInt(106) + 150;
                        red = 255;
                        break;

                    case 815:
                        red = 184;
                        green = 208;
                        blue = 255;
                        velocityY = 15.0F;
                        break;

                    case 816: {
                        velocityX = ScaleInterpolator.scaleOffset(spawnPosX, player.y, -50.0F, randomSpawnDistance);
                        int shade = RAND.nextInt(50);
                        blue = shade + 206;
                        green = shade * 2 + 156;
                        red = 255;
                        break;
                    }

                    case 820: {
                        // The speed falls linearly from 30 at value 0 to 0 at value 1. Values
                        // above 1 reverse the direction.
                        float speed = (1.0F - data.value) * 30.0F;
                        velocityX = ScaleInterpolator.scaleOffset(spawnPosX, player.y, speed, randomSpawnDistance);
                        velocityY = ScaleInterpolator.scaleOffset(spawnPosY, player.z, speed, randomSpawnDistance);
                        break;
                    }

                    case 822:
                        blue = RAND.nextInt(256);
                        green = RAND.nextInt(256);
                        red = 255;
                        break;

                    case 823:
                        blue = RAND.nextInt(127);
                        red = blue;
                        green = 255;
                        break;

                    case 824:
                        if (RAND.nextBoolean()) {
                            green = 187;
                            blue = 144;
                            red = 255;
                        } else {
                            green = 238;
                            blue = 250;
                            red = 191;
                        }
                        break;

                    case 825: case 965:
                        green = RAND.nextInt(256);
                        // Red is never below green, and blue is 0.
                        red = Math.max(green, RAND.nextInt(255));
                        blue = 0;
                        break;

                    case 827:
                        if (RAND.nextBoolean()) {
                            red = 128;
                            green = 255;
                            blue = 255;
                        } else {
                            red = 255;
                            green = 0;
                            blue = 0;
                        }
                        break;

                    case 828: case 1028:
                        green = RAND.nextInt(256);
                        red = 255;
                        blue = 0;
                        break;

                    case 829:
                        if (RAND.nextBoolean()) {
                            // The +1 keeps red in 1..255 so the nextInt(red) below never gets 0.
                            // Blue then stays strictly below red.
                            red = RAND.nextInt(255) + 1;
                            blue = RAND.nextInt(red);
                            green = 0;
                        } else {
                            green = RAND.nextInt(256);
                            red = 255;
                            blue = 0;
                        }
                        break;

                    case 833: case 1042:
                        red = 247;
                        green = 122;
                        blue = 180;
                        break;

                    case 838:
                        velocityY = -10.0F;
                        break;

                    case 839:
                        velocityX = ScaleInterpolator.scaleOffset(spawnPosX, player.y, 10.0F, randomSpawnDistance);
                        velocityY = ScaleInterpolator.scaleOffset(spawnPosY, player.z, 10.0F, randomSpawnDistance);
                        drift = 4.0F - RAND.nextFloat() * 8.0F;
                        break;

                    case 840:
                        velocityX = ScaleInterpolator.scaleOffset(spawnPosX, player.y, 5.0F, randomSpawnDistance);
                        velocityY = ScaleInterpolator.scaleOffset(spawnPosY, player.z, 5.0F, randomSpawnDistance);
                        drift = 2.0F - RAND.nextFloat() * 4.0F;
                        break;

                    case 843:
                        switch (RAND.nextInt(3)) {
                            case 0:
                                blue = 255;
                                green = 0;
                                break;
                            case 1:
                                blue = 0;
                                green = 255;
                                break;
                            case 2:
                                blue = 0;
                                green = 0;
                                break;
                            default:
                                blue = 255;
                                green = 255;
                                break;
                        }
                        red = 255;
                        break;

                    case 845:
                        red = 195;
                        green = 154;
                        blue = 0;
                        break;

                    case 854:
                        green = RAND.nextInt(256);
                        // Red follows green at half strength: green 0 gives red 128, and green 255
                        // gives red 255.
                        red = green / 2 + 128;
                        blue = 255;
                        break;

                    case 856:
                        blue = RAND.nextInt(106) + 150;
                        green = RAND.nextInt(50) + 150;
                        red = 150;
                        break;

                    case 858:
                        blue = RAND.nextInt(20) + 202;
                        green = RAND.nextInt(20) + 233;
                        red = RAND.nextInt(20) + 233;
                        break;

                    case 866: case 868: case 1007: case 1032:
                        red = 6;
                        green = 152;
                        blue = 227;
                        break;

                    case 867:
                        if (RAND.nextBoolean()) {
                            blue = RAND.nextInt(256);
                            // Red and blue always add up to 255.
                            red = 255 - blue;
                            green = 0;
                        } else {
                            green = RAND.nextInt(128);
                            red = 0;
                            blue = 255;
                        }
                        break;

                    case 869: case 871:
                        if (RAND.nextBoolean()) {
                            red = RAND.nextInt(128);
                            green = 0;
                            blue = 255;
                        } else {
                            green = RAND.nextInt(128);
                            red = 255;
                            blue = 0;
                        }
                        break;

                    case 870: case 961: case 969: case 1011:
                        red = 255;
                        green = 0;
                        blue = 0;
                        break;

                    case 872:
                        red = RAND.nextInt(40);
                        green = 0;
                        blue = 255;
                        break;

                    case 875:
                        red = RAND.nextInt(136) + 120;
                        green = RAND.nextInt(136) + 120;
                        blue = RAND.nextInt(136) + 120;
                        velocityY = -10.0F;
                        break;

                    case 876:
                        blue = RAND.nextInt(255);
                        green = 0;
                        red = 255;
                        break;

                    case 877:
                        red = RAND.nextInt(136) + 120;
                        green = RAND.nextInt(136) + 120;
                        blue = RAND.nextInt(136) + 120;
                        break;

                    case 878: {
                        float burstAngle = UiUtils.randomScaled(RAND, 3.1415927F, 2.0F);
                        velocityX = MathUtil.cosine(burstAngle) * 30.0F;
                        velocityY = MathUtil.sine(burstAngle) * 30.0F;
                        float[] color = data.color;
                        red = (int) (color[2] * 255.0F);
                        green = (int) (color[1] * 255.0F);
                        blue = (int) (color[0] * 255.0F);
                        break;
                    }

                    case 880:
                        velocityY = -10.0F;
                        spawnPosY = spawnPosY > player.z ? -spawnPosY : spawnPosY;
                        green = 255;
                        blue = 255;
                        red = 35;
                        break;

                    case 881: case 1033: {
                        float burstAngle = UiUtils.randomScaled(RAND, 3.1415927F, 2.0F);
                        float speed = ScaleInterpolator.randomRange(RAND, 40.0F, 10.0F);
                        velocityX = -MathUtil.cosine(burstAngle) * speed;
                        velocityY = -MathUtil.sine(burstAngle) * speed;
                        // The particle starts at the centre. The negated burst direction is just
                        // another random direction at the same speed.
                        spawnPosX = player.y;
                        spawnPosY = player.z;
                        blue = RAND.nextInt(256);
                        red = 255;
                        green = 0;
                        break;
                    }

                    case 882: case 1002:
                        red = 255;
                        green = 0;
                        blue = 255;
                        break;

                    case 884: {
                        int shade = RAND.nextInt(255);
                        float burstAngle = UiUtils.randomScaled(RAND, 3.1415927F, 2.0F);
                        velocityX = MathUtil.cosine(burstAngle) * 40.0F;
                        velocityY = MathUtil.sine(burstAngle) * 40.0F;
                        green = shade;
                        blue = shade;
                        red = 255;
                        break;
                    }

                    case 885: {
                        int shade = RAND.nextInt(255);
                        blue = Math.max(shade, RAND.nextInt(255));
                        // The maxima keep red ≥ blue ≥ green, with green being the shared shade.
                        red = Math.max(shade, Math.max(RAND.nextInt(255), blue));
                        green = shade;
                        velocityX = 10.0F;
                        break;
                    }

                    case 886:
                        velocityX = ScaleInterpolator.scaleOffset(spawnPosX, player.y, 15.0F, randomSpawnDistance);
                        velocityY = ScaleInterpolator.scaleOffset(spawnPosY, player.z, 15.0F, randomSpawnDistance);
                        break;

                    case 889:
                        green = RAND.nextInt(256);
                        // Blue follows green at half strength, from 128 to 255.
                        blue = green / 2 + 128;
                        red = 255;
                        break;

                    case 890:
                        velocityX = ScaleInterpolator.scaleOffset(spawnPosX, player.y, 50.0F, randomSpawnDistance);
                        velocityY = ScaleInterpolator.scaleOffset(spawnPosY, player.z, 50.0F, randomSpawnDistance);
                        red = RAND.nextInt(255);
                        // Green and blue never exceed red.
                        green = Math.min(red, RAND.nextInt(255));
                        blue = Math.min(red, RAND.nextInt(255));
                        break;

                    case 891: {
                        float edgeAngle = ScaleInterpolator.randomRange(RAND, 3.1415927F,
                                4.712389F - data.rotation - 1.5707964F);
                        spawnPosX = MathUtil.cosine(edgeAngle) * player.radius + player.y;
                        spawnPosY = MathUtil.sine(edgeAngle) * player.radius + player.z;
                        // The velocity points outward along the rim angle at 30. The base angle
                        // 4.712389 − rotation − π/2 simplifies to π − rotation.
                        velocityX = MathUtil.cosine(edgeAngle) * 30.0F;
                        velocityY = MathUtil.sine(edgeAngle) * 30.0F;
                        blue = RAND.nextInt(56) + 200;
                        green = RAND.nextInt(200) + 25;
                        red = 0;
                        break;
                    }

                    case 923: case 924:
                        green = RAND.nextInt(255);
                        red = 255;
                        blue = 0;
                        break;

                    case 925:
                        blue = RAND.nextInt(127);
                        green = 255;
                        red = 0;
                        break;

                    case 928: case 1010:
                        green = RAND.nextInt(56) + 200;
                        // Blue is never below green, and both lie in 200..255.
                        blue = Math.max(green, RAND.nextInt(56) + 200);
                        red = 0;
                        break;

                    case 953:
                        green = RAND.nextInt(128);
                        red = 255;
                        blue = 0;
                        break;

                    case 954:
                        // One third of the particles are red. The rest are blue with green 0..127.
                        if (RAND.nextFloat() < 0.33333334F) {
                            red = 255;
                            green = 0;
                            blue = 0;
                        } else {
                            green = RAND.nextInt(128);
                            red = 0;
                            blue = 255;
                        }
                        break;

                    case 955:
                        green = RAND.nextInt(128);
                        // Integer arithmetic: blue is 90% of green, rounded down. Green 100 gives
                        // 90, and green 127 gives 114.
                        blue = green * 9 / 10;
                        red = 255;
                        break;

                    case 960:
                        green = data.highlighted ? 255 : 128;
                        red = 0;
                        blue = 0;
                        break;

                    case 964:
                        blue = RAND.nextInt(256);
                        // Red is never below blue.
                        red = Math.max(blue, RAND.nextInt(256));
                        green = 0;
                        break;

                    case 966:
                        red = RAND.nextInt(200) + 50;
                        green = 0;
                        blue = 0;
                        break;

                    case 968:
                        blue = RAND.nextInt(100) + 150;
                        green = 0;
                        red = 255;
                        break;

                    case 970:
                        green = 127;
                        blue = 0;
                        red = 255;
                        break;

                    case 972: case 977: case 979:
                        green = 255;
                        blue = 255;
                        red = 0;
                        break;

                    case 973:
                        green = 255;
                        velocityY = -15.0F;
                        blue = 0;
                        red = 255;
                        break;

                    case 985: case 986:
                        green = RAND.nextInt(256);
                        // Blue is at least 150 and never below green.
                        blue = Math.max(green, RAND.nextInt(106) + 150);
                        red = 0;
                        break;

                    case 1009: {
                        float facing = 4.712389F - data.rotation;
                        float pushX = MathUtil.cosine(facing) * 30.0F;
                        float pushY = MathUtil.sine(facing) * 30.0F;
                        float edgeAngle = ScaleInterpolator.randomRange(RAND, 3.1415927F, facing + 1.5707964F);
                        spawnPosX = MathUtil.cosine(edgeAngle) * player.radius + player.y;
                        spawnPosY = MathUtil.sine(edgeAngle) * player.radius + player.z;
                        green = RAND.nextInt(256);
                        // Red is never below green.
                        red = Math.max(green, RAND.nextInt(255));
                        velocityX = pushX;
                        velocityY = pushY;
                        blue = 0;
                        break;
                    }

                    case 1014:
                        if (RAND.nextBoolean()) {
                            red = 255;
                            green = 0;
                            blue = 0;
                        } else {
                            green = 215;
                            red = 0;
                            blue = 255;
                        }
                        break;

                    case 1015: {
                        float facing = 1.5707964F - data.rotation;
                        velocityX = MathUtil.cosine(facing) * 30.0F;
                        velocityY = MathUtil.sine(facing) * 30.0F;
                        float edgeAngle = ScaleInterpolator.randomRange(RAND, 3.1415927F, facing + 1.5707964F);
                        spawnPosX = MathUtil.cosine(edgeAngle) * player.radius + player.y;
                        spawnPosY = MathUtil.sine(edgeAngle) * player.radius + player.z;
                        blue = RAND.nextInt(256);
                        green = 0;
                        red = 0;
                        break;
                    }

                    case 1018: {
                        velocityX = ScaleInterpolator.scaleOffset(spawnPosX, player.y, 20.0F, randomSpawnDistance);
                        velocityY = ScaleInterpolator.scaleOffset(spawnPosY, player.z, 20.0F, randomSpawnDistance);
                        float[] color = data.color;
                        red = (int) (color[2] * 255.0F);
                        green = (int) (color[1] * 255.0F);
                        blue = (int) (color[0] * 255.0F);
                        break;
                    }

                    case 1022:
                        if (RAND.nextBoolean()) {
                            blue = RAND.nextInt(36) + 220;
                            green = RAND.nextInt(36) + 220;
                        } else if (RAND.nextBoolean()) {
                            blue = RAND.nextInt(36) + 220;
                            green = 0;
                        } else {
                            blue = RAND.nextInt(36) + 220;
                            green = RAND.nextInt(18) + 110;
                        }
                        red = 0;
                        break;

                    case 1023:
                        if (RAND.nextBoolean()) {
                            blue = RAND.nextInt(36) + 220;
                            green = RAND.nextInt(18) + 110;
                        } else {
                            blue = RAND.nextInt(36) + 220;
                            green = 0;
                        }
                        red = 0;
                        break;

                    case 1024:
                        red = RAND.nextInt(64);
                        green = 128 + RAND.nextInt(128);
                        blue = 0;
                        break;

                    case 1031: {
                        int shade = RAND.nextInt(100);
                        // Shade 0..99 gives red and blue 156..255 and green 106..205, so green
                        // always stays 50 below red.
                        red = 255 - shade;
                        green = 205 - shade;
                        blue = red;
                        break;
                    }

                    case 1043:
                        blue = 200 + RAND.nextInt(56);
                        green = RAND.nextInt(100) + 25;
                        red = 0;
                        break;

                    case 1053:
                        red = 200 + RAND.nextInt(56);
                        green = 0;
                        blue = 0;
                        break;

                    case 1062: {
                        float scale = data.color[0];
                        // The speed scale is data.color[0] without abs(), so a negative entry
                        // pulls particles inward. The magnitude is 50 per unit of scale, so 0.4
                        // gives an outward speed of 20.
                        velocityX = (spawnPosX - player.y) * 50.0F / randomSpawnDistance * scale;
                        velocityY = (spawnPosY - player.z) * 50.0F / randomSpawnDistance * scale;
                        break;
                    }

                    case 1063:
                        velocityY = -6.0F;
                        if (RAND.nextBoolean()) {
                            green = 0;
                            blue = 0;
                            red = 255;
                        } else {
                            green = 255;
                            blue = 255;
                            red = 0;
                        }
                        break;

                    case 1064:
                        // The speed is 20 * |3 − data.value|. It is zero at value 3 and reaches 60
                        // at values 0 and 6. Value 1 gives 40 outward.
                        velocityX = (spawnPosX - player.y) * 20.0F / randomSpawnDistance * Math.abs(3.0F - data.value);
                        velocityY = (spawnPosY - player.z) * 20.0F / randomSpawnDistance * Math.abs(3.0F - data.value);
                        break;

                    case 1066:
                        green = RAND.nextInt(156) + 100;
                        red = RAND.nextInt(156) + 100;
                        velocityY = -10.0F;
                        blue = 0;
                        break;

                    case 1067:
                        blue = RAND.nextInt(36) + 82;
                        green = RAND.nextInt(36) + 220;
                        red = RAND.nextInt(36) + 196;
                        velocityY = 10.0F;
                        break;

                    case 1069:
                        green = RAND.nextInt(156) + 100;
                        red = RAND.nextInt(156) + 100;
                        velocityY = 10.0F;
                        blue = 0;
                        break;

                    case 1071: case 1072: {
                        // Same ring as kinds 372 to 887: radius..1.5 * radius around the centre.
                        float ringRadius = (RAND.nextFloat() * 1.0F / 2.0F + 1.0F) * player.radius;
                        float ringAngle = UiUtils.randomScaled(RAND, 3.1415927F, 2.0F);
                        spawnPosX = MathUtil.cosine(ringAngle) * ringRadius + player.y;
                        spawnPosY = MathUtil.sine(ringAngle) * ringRadius + player.z;
                        // Pulses in and out as the value goes round
                        float pulse = MathUtil.sine(data.value * 2.0F * 3.1415927F) * -50.0F;
                        velocityX = MathUtil.cosine(ringAngle) * pulse;
                        velocityY = MathUtil.sine(ringAngle) * pulse;
                        red = RAND.nextInt(256);
                        green = RAND.nextInt(256);
                        blue = RAND.nextInt(256);
                        break;
                    }

                    default:
                        break;
                }
                break;
        }

        // Every path ends here, so each call adds exactly one particle. Color.rgb packs the
        // channels with full alpha, and nothing here clamps them, so each channel is expected to
        // lie in 0..255. If velocity and drift were not set in a branch, they arrive as 0.
        addParticle(spawnPosX, spawnPosY, velocityX, velocityY, animationRadius, drift,
                Color.rgb(red, green, blue), particleSize, player.slot, unitTypeId);
    }
}
