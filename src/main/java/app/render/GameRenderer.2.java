package app.render;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import app.bitmap.ResourceBitmapSource;
import app.game.BattleEngine;
import app.game.Cosmetic;
import app.game.GameLoop;
import app.game.MathUtil;
import app.game.PlayerCell;
import app.game.ShopItem;
import theme.ColorScheme;
import util.AngleInterpolator;

/**
 * Implements GLSurfaceView.Renderer, whose callbacks run on the GL thread. applyEffect issues
 * GLES20 calls, so it needs a current GL context on the calling thread, with the effect's texture
 * bound to GL_TEXTURE_2D.
 */
public final class GameRenderer implements GLSurfaceView.Renderer {
    public final ResourceBitmapSource backgroundNovaSprite;
    public final float[] baseColor;
    public final ResourceBitmapSource contactStiffness;
    public final ResourceBitmapSource[] bufferArray;
    public int frameIndex;
    public BattleEngine gameState;
    public ColorScheme renderState;
    public final ResourceBitmapSource accentTexture, asteroidSprite2, arrowTexture, beamSprite, fillColor;

    // Sets the texture transform of an effect; the cases are the cosmetic's ordinal.
    public static void applyEffect(ArenaRenderer arena, GlCanvas canvas, PlayerCell cell, ObjectAnimState anim) {
        float[] colors = anim.targetColor;
        // The switch keys on the ordinal, not the name, so inserting or reordering Cosmetic
        // constants silently moves skins between effects. Only the plasma_bee, level_skull and
        // xmas16 checks compare constants directly.
        int ordinal = arena.body.cosmetic.ordinal();
        switch (ordinal) {
        case 183: case 198: {
            float secondaryAngle = anim.secondaryAngle;
            canvas.scale(secondaryAngle, secondaryAngle);
            return;
        }
        case 88: case 184: case 190: case 191: case 206: case 263: case 274: case 275: case 279: case 280:
        case 235: case 252: case 255: case 256: case 297: case 298: case 299: case 304: case 305: case 306:
        case 308: case 309: case 314: case 341: case 342: case 346: case 351: case 352: case 353: case 355:
        case 359: case 360: case 362: case 369: case 379: case 393: case 398: case 410: case 411: case 412:
        case 419: case 453: case 471: case 513: case 535: case 603: case 608: case 611: case 625: case 672:
        case 680: case 706: case 745: case 795: case 1001: case 1013: {
            // glTexParameteri changes the texture currently bound to GL_TEXTURE_2D and stays on
            // that texture object for later draws. Cases that skip it keep whatever wrap mode the
            // texture already has.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
            // The scroll follows the cell position, scaled down by zoom. For example, y = 10 and
            // zoom = 2 give an x offset of 10 * 0.15 / 2 = 0.75. REPEAT lets offsets beyond 1 wrap
            // instead of clamping.
            float offsetY = cell.y * 0.15f;
            float zoom = cell.zoom;
            canvas.translate(offsetY / zoom, -cell.z * 0.15f / zoom);
            return;
        }
        case 69: case 87: case 199: case 200: case 207: case 264: case 276: case 278: case 281:
        case 179: case 186: case 188: case 214: case 222: case 251: case 253: case 254: case 301: case 307:
        case 318: case 336: case 339: case 356: case 357: case 358: case 361: case 363: case 368: case 370:
        case 371: case 372: case 373: case 376: case 382: case 383: case 386: case 388: case 389: case 390:
        case 394: case 396: case 399: case 406: case 408: case 413: case 420: case 421: case 452: case 454:
        case 455: case 456: case 467: case 470: case 491: case 493: case 494: case 495: case 496: case 510:
        case 511: case 512: case 516: case 518: case 530: case 532: case 534: case 542: case 543: case 544:
        case 545: case 552: case 554: case 555: case 557: case 558: case 559: case 560: case 561: case 562:
        case 563: case 572: case 573: case 574: case 578: case 579: case 580: case 581: case 582: case 584:
        case 588: case 589: case 593: case 595: case 596: case 597: case 598: case 599: case 605: case 607:
        case 610: case 614: case 615: case 616: case 618: case 626: case 629: case 631: case 633: case 635:
        case 636: case 637: case 639: case 644: case 646: case 647: case 650: case 651: case 655: case 656:
        case 659: case 660: case 661: case 662: case 664: case 665: case 666: case 667: case 674: case 679:
        case 682: case 686: case 688: case 689: case 690: case 691: case 694: case 696: case 702: case 704:
        case 707: case 711: case 718: case 719: case 720: case 721: case 726: case 727: case 731: case 735:
        case 736: case 738: case 741: case 742: case 752: case 756: case 758: case 763: case 767: case 773:
        case 777: case 788: case 789: case 813: case 818: case 823: case 824: case 829: case 830: case 834:
        case 843: case 845: case 854: case 861: case 864: case 866: case 868: case 870: case 872: case 881:
        case 883: case 884: case 886: case 889: case 891: case 922: case 923: case 924: case 927: case 956:
        case 961: case 962: case 963: case 966: case 974: case 977: case 978: case 984: case 997: case 1000:
        case 1006: case 1007: case 1011: case 1016: case 1019: case 1020: case 1021: case 1022: case 1023:
        case 1032: case 1042: case 1052: case 1054:
            canvas.rotate(anim.angle);
            return;
        case 68: case 70:
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
            // Dividing by 2π turns the angle into a fraction of the texture. An angle of π scrolls
            // by -0.5.
            canvas.translate(0.0f, -anim.angle / 6.2831855f);
            return;
        case 86:
            canvas.offset(0.1f, anim.secondaryAngle);
            return;
        case 257: case 645:
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
            canvas.translate(0.0f, -anim.angle / 6.2831855f);
            return;
        case 291: case 749: case 778: case 800: case 1031:
            canvas.offset(0.1f, anim.secondaryAngle);
            canvas.rotate(anim.angle);
            canvas.scale(0.83f, 0.83f);
            return;
        case 292: case 600: case 1024: {
            float angle = anim.angle;
            canvas.scale(1.0f / (float) Math.sin(AngleInterpolator.mulDivAdd(anim.phase, 3.1415927f, 2.0f, angle)), 1.0f);
            return;
        }
        case 300: case 364: case 375: case 380: case 556: case 609: case 620: case 622: case 627: case 649: case 796: {
            float angle = anim.angle;
            canvas.rotate(anim.phase * 3.1415927f * 2.0f + angle);
            float secondaryAngle = anim.secondaryAngle;
            canvas.scale(secondaryAngle, secondaryAngle);
            return;
        }
        case 316: case 533: case 652: case 743: case 775: case 995: {
            float angle = anim.angle;
            // This test is negated, so it is the opposite of the 526 group: it mirrors when angle
            // is strictly between 0 and π. A NaN angle gives 1 here but -1 in the other groups.
            canvas.scale(!(angle > 0.0f) || !(angle < 3.1415927f) ? 1.0f : -1.0f, 1.0f);
            return;
        }
        case 317: case 461: case 472: case 474: case 590: case 621: {
            canvas.translate(anim.offsetX, anim.offsetY);
            Cosmetic cosmetic = arena.body.cosmetic;
            // These two skins get the translate but not the 1.15 enlargement.
            if (cosmetic != Cosmetic.plasma_bee && cosmetic != Cosmetic.level_skull) {
                canvas.scale(1.15f, 1.15f);
            }
            return;
        }
        case 377: case 733:
            canvas.offset(0.1f, anim.secondaryAngle);
            return;
        case 381: case 492: case 519: case 1050: {
            canvas.rotate(anim.angle);
            float angle = anim.angle;
            canvas.scale(angle > 0.0f && angle < 3.1415927f ? 1.0f : -1.0f, 1.0f);
            return;
        }
        case 979: case 1014: {
            float angle = anim.angle;
            // No return here, so 979 and 1014 fall through. They get this mirror and then the 397
            // group's translate and rotate.
            canvas.scale(angle > 0.0f && angle < 3.1415927f ? 1.0f : -1.0f, 1.0f);
        }
        case 397: case 514: case 577: case 594: case 617: case 628: case 630: case 684: case 811: case 1009:
        case 1015: case 1029:
            canvas.translate(0.0f, anim.progress);
            canvas.rotate(anim.angle);
            return;
        case 409:
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
            canvas.translate((float) Math.cos(anim.secondaryAngle) / 4.0f, -anim.angle / 6.2831855f);
            return;
        case 418: case 458:
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
            canvas.translate(cell.y * 0.15f / cell.zoom, 0.0f);
            return;
        case 425: {
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
            // walks the texture around a square path
            float step = 2.0f - (anim.progress + 1.0f);
            if (step <= 0.25f) {
                canvas.translate(step, 0.0f);
                return;
            }
            if (step <= 0.5f) {
                canvas.translate(0.25f, step - 0.25f);
                return;
            }
            if (step <= 0.75f) {
                canvas.translate(0.25f - (step - 0.5f), 0.25f);
                return;
            }
            if (step <= 1.0f) {
                canvas.translate(0.0f, step - 0.5f);
                return;
            }
            if (step <= 1.25f) {
                canvas.translate(step - 1.0f, 0.0f);
                return;
            }
            if (step <= 1.5f) {
                canvas.translate(0.25f, step - 0.75f);
                return;
            }
            if (step <= 1.75f) {
                canvas.translate(0.25f - (step - 1.5f), 0.25f);
                return;
            }
            canvas.translate(0.0f, step - 1.0f);
            return;
        }
        case 468:
            canvas.scale(1.0f, 1.0f / Math.abs(anim.angle - 1.0f));
            return;
        case 469: case 551: case 564: case 606: case 701: case 703: case 705: case 1060: {
            // Same scroll as the 88 group, but with mirrored wrapping, so alternate tiles are
            // flipped rather than repeated.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_MIRRORED_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_MIRRORED_REPEAT);
            float offsetY = cell.y * 0.15f;
            float zoom = cell.zoom;
            canvas.translate(offsetY / zoom, -cell.z * 0.15f / zoom);
            return;
        }
        case 473: case 797: {
            canvas.rotate(anim.angle);
            float progress = anim.progress;
            // The reciprocal test separates -0.0 from 0.0: 1 / -0.0 is negative infinity. So any
            // negative progress, including -0.0, flips y, while +0.0 does not.
            canvas.scale(1.0f, progress >= 0.0f && (progress != 0.0f || 1.0f / progress >= 0.0f) ? 1.0f : -1.0f);
            return;
        }
        case 517:
            canvas.offset(0.25f, anim.secondaryAngle);
            canvas.rotate(anim.angle);
            canvas.scale(2.0f, 2.0f);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
            return;
        case 526: case 553: case 807: {
            float angle = anim.angle;
            canvas.scale(angle > 0.0f && angle < 3.1415927f ? 1.0f : -1.0f, 1.0f);
            return;
        }
        case 529: case 683: case 728: {
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
            float offsetY = cell.y * 0.15f;
            float zoom = cell.zoom;
            float offsetZ = -cell.z * 0.15f / zoom;
            // Combines the angle scroll of the 68 case with the position-driven vertical offset.
            canvas.translate(offsetY / zoom, -anim.angle / 6.2831855f + offsetZ);
            return;
        }
        case 531: case 648: case 663: case 668: case 697: case 744: case 747: case 860: {
            float secondaryAngle = anim.secondaryAngle;
            canvas.scale(secondaryAngle, secondaryAngle);
            return;
        }
        case 570: case 642: case 1057: {
            canvas.rotate(anim.angle);
            float progress = anim.progress;
            // Same sign test as the 473 case, applied to the x axis instead.
            canvas.scale(progress >= 0.0f && (progress != 0.0f || 1.0f / progress >= 0.0f) ? 1.0f : -1.0f, 1.0f);
            return;
        }
        case 585: case 601: case 602: case 643: case 885:
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
            canvas.translate(-anim.progress, 0.0f);
            return;
        case 586: case 669: case 1063:
            canvas.translate(0.0f, anim.progress);
            return;
        case 591: case 856:
            canvas.translate(anim.secondaryAngle, anim.progress);
            canvas.rotate(anim.angle);
            return;
        case 592: case 878: case 887:
            canvas.rotate(anim.angle);
            canvas.translate((float) Math.cos(anim.secondaryAngle) * anim.progress,
                    (float) Math.sin(anim.secondaryAngle) * anim.progress);
            return;
        case 623: {
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
            canvas.translate(0.0f, anim.progress);
            canvas.rotate(anim.angle);
            float secondaryAngle = anim.secondaryAngle;
            canvas.scale(secondaryAngle, secondaryAngle);
            return;
        }
        case 632: case 770: case 890: {
            float secondaryAngle = anim.secondaryAngle;
            canvas.scale(secondaryAngle, secondaryAngle);
            canvas.rotate(anim.angle);
            return;
        }
        case 638: {
            float angle = anim.angle;
            canvas.scale(1.0f, 1.0f / (float) Math.sin(anim.phase * 3.1415927f / 2.0f + angle));
            return;
        }
        case 653:
            canvas.translate(anim.secondaryAngle, 0.0f);
            canvas.scale(0.83f, 0.83f);
            return;
        case 654:
            canvas.translate(anim.secondaryAngle, anim.angle);
            canvas.scale(0.83f, 0.83f);
            return;
        case 657: case 675: case 676: case 820: case 928: case 985: {
            canvas.rotate(anim.angle);
            float progress = anim.progress;
            canvas.scale(progress, progress);
            return;
        }
        case 1033:
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
        // 1033 falls into this block after switching wrap to REPEAT; the other four keep the
        // texture's existing wrap mode. colors must hold at least three entries.
        case 670: case 740: case 760: case 803: {
            canvas.rotate(anim.angle);
            canvas.offset(colors[2] / 3.0f, anim.secondaryAngle);
            // Maps progress 0..1 onto a scale of 0.5..2. For example, progress 0.5 gives 1.25.
            float n = anim.progress * 1.5f + 0.5f;
            canvas.scale(n, n);
            return;
        }
        case 671:
            canvas.offset(0.2f, anim.secondaryAngle);
            canvas.scale(0.83f, 0.83f);
            return;
        case 673:
            canvas.translate(0.0f, -anim.progress);
            canvas.rotate(anim.angle);
            return;
        case 685: {
            float progress = anim.progress;
            if (progress < 0.0f) {
                // Negative progress slides right-to-left unmirrored. For example, -0.25 gives an x
                // of -0.5. Progress of 0 or above slides the mirrored image with x = 2p - 1.
                canvas.translate(-progress * 2.0f - 1.0f, 0.0f);
                canvas.scale(1.0f, 1.0f);
                return;
            }
            canvas.translate(progress * 2.0f - 1.0f, 0.0f);
            canvas.scale(-1.0f, 1.0f);
            return;
        }
        case 687: {
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_MIRRORED_REPEAT);
            // Only S mirrors; T repeats plainly.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
            // The exponent steps in whole numbers. For example, progress 0.5 gives floor(3.0) = 3.
            float pow = MathUtil.powForOrbitById(2.0f, (float) Math.floor(anim.progress * 6.0f));
            canvas.scale(pow, pow);
            return;
        }
        case 692: {
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
            float cellY = cell.y;
            float viewSize = GameLoop.VIEW_SIZE;
            // Uses VIEW_SIZE rather than zoom. A cell at y = VIEW_SIZE scrolls by 10 texture
            // units.
            canvas.translate(cellY / viewSize * 10.0f, -cell.z / viewSize * 10.0f);
            return;
        }
        case 693:
            canvas.scale(1.0f, anim.flip ? 1.0f : -1.0f);
            return;
        case 698:
            canvas.scale(2.0f, 2.0f);
            canvas.translate((float) Math.cos(anim.secondaryAngle) * anim.progress,
                    (float) Math.sin(anim.secondaryAngle) * anim.progress);
            return;
        case 699: case 739:
            canvas.scale((float) Math.sin(anim.progress * 3.1415927f * 2.0f),
                    (float) Math.sin(anim.progress * 3.1415927f * 2.0f));
            return;
        case 757: case 857:
            canvas.rotate(anim.angle);
        // 757 and 857 rotate first, then fall through into this block.
        case 700: case 750: case 799: {
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_MIRRORED_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_MIRRORED_REPEAT);
            // xmas16 steps in whole exponents, as in the 687 case. The other skins in this block
            // vary continuously, and the exponent reaches 0 when progress is 1.
            float pow = MathUtil.powForOrbitById(2.0f,
                    arena.body.cosmetic == Cosmetic.xmas16
                    ? (float) Math.floor(anim.progress * 6.0f)
                    : Math.abs(1.0f - anim.progress) * 6.0f);
            canvas.scale(pow, pow);
            return;
        }
        case 708:
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
            canvas.translate(cell.y * 0.15f / cell.zoom, -anim.angle / 6.2831855f);
            return;
        case 709: case 790: case 867:
            canvas.setFrame(anim.progress);
            return;
        case 716: case 782: case 858: case 925:
            canvas.rotate(anim.angle);
            canvas.scale(anim.flip ? 1.0f : -1.0f, 1.0f);
            return;
        case 717: case 730: case 791: case 808: case 859: case 1062:
            canvas.scale(anim.angle, anim.secondaryAngle);
            return;
        case 737:
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
            canvas.translate(cell.y * 0.15f / cell.zoom, anim.progress);
        // 737 sets wrap and a translate, then falls through into this color cycle.
        case 734: case 768: case 836: case 862: case 1066: {
            // cycles the color from red over green to blue as progress goes 0..3
            float red = 0.0f;
            // Past 3, red exceeds 1 and blue goes negative. Below 0, red exceeds 1 and green goes
            // negative. Nothing clamps the result. For example, progress 1.5 gives (0, 0.5, 0.5).
            float green = anim.progress;
            float blue;
            if (green < 1.0f) {
                red = 1.0f - green;
                blue = 0.0f;
            } else if (green < 2.0f) {
                blue = green - 1.0f;
                green = 1.0f - blue;
            } else {
                red = green - 2.0f;
                blue = 1.0f - red;
                green = 0.0f;
            }
            canvas.setColor(red, green, blue);
            return;
        }
        case 746: case 753: case 754: case 769: case 774: case 776: case 781: case 793: case 926: case 1041: {
            float red = 0.0f;
            float green = anim.progress;
            float blue;
            if (green < 1.0f) {
                red = 1.0f - green;
                blue = 0.0f;
            } else if (green < 2.0f) {
                blue = green - 1.0f;
                green = 1.0f - blue;
            } else {
                red = green - 2.0f;
                blue = 1.0f - red;
                green = 0.0f;
            }
            canvas.setColor(red, green, blue);
            canvas.rotate(anim.angle);
            // This compares the body against ShopItem.STRETCHED by reference. Only that body gets
            // its width scaled by speed.
            if (arena.body == ShopItem.STRETCHED) {
                canvas.scale(anim.speed, 1.0f);
                return;
            }
            return;
        }
        case 748:
            canvas.rotate(anim.angle);
            canvas.offset(0.25f, anim.secondaryAngle);
            canvas.scale(2.0f, 2.0f);
            return;
        case 751: {
            float angle = anim.angle;
            canvas.scale(1.0f / (float) Math.sin(AngleInterpolator.mulDivAdd(anim.phase, 3.1415927f, 2.0f, angle)), 1.0f);
            canvas.translate(0.0f, anim.progress);
            return;
        }
        case 759:
            canvas.translate(0.0f, -anim.progress);
            return;
        case 764:
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            // Only S is set to REPEAT; T keeps its current wrap mode.
            canvas.translate(-anim.progress, anim.targetAngle);
            return;
        case 765:
            canvas.scale(1.0f / anim.progress, 1.0f);
            return;
        case 779: case 1008:
            canvas.scale(anim.angle / 2.0f, anim.secondaryAngle / 2.0f);
            return;
        case 780:
            canvas.translate(anim.progress / 8.0f, anim.speed / 8.0f);
            canvas.rotate(anim.angle);
            return;
        case 801: case 1064:
            canvas.offset(0.22f, -1.5707964f);
            canvas.rotate(anim.angle);
            return;
        case 810: case 814: case 822: case 869: case 882: case 964: case 975: case 1002: case 1043: {
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_MIRRORED_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_MIRRORED_REPEAT);
            float offsetY = cell.y * 10.0f;
            float unitSize = GameLoop.UNIT_SIZE;
            // A variant of the 0.15 / zoom scroll that divides by UNIT_SIZE instead, with mirrored
            // wrapping.
            canvas.translate(offsetY / unitSize, cell.z * -10.0f / unitSize);
            return;
        }
        case 812: {
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
            float pow = MathUtil.powForOrbitById(2.0f, (float) Math.floor(anim.progress * 6.0f));
            // The x scale is negated on even steps. For example, progress 0.2 gives floor(1.2) =
            // 1, which is odd, so x stays positive. progress 0.4 gives 2, which is even, so x is
            // mirrored.
            canvas.scale((int) Math.floor(anim.progress * 6.0f) % 2 == 0 ? -pow : pow, pow);
            return;
        }
        case 815: {
            canvas.translate(0.0f, -0.325f);
            float progress = anim.progress;
            canvas.scale(progress, progress);
            return;
        }
        case 816:
            canvas.scale(anim.progress, 1.0f);
            return;
        case 817: case 1051: case 1056: {
            float angle = anim.angle;
            canvas.scale(angle > 0.0f && angle < 3.1415927f ? 1.0f : -1.0f, 1.0f);
            // The scale depends on how far angle is from 1.
            canvas.setFrame(anim.progress + 1.0f);
            return;
        }
        case 819:
            canvas.setFrame(anim.progress);
            canvas.scale(anim.flip ? -1.0f : 1.0f, 1.0f);
            return;
        case 986:
            canvas.setFrame(anim.progress + 3.0f);
        // 986 sets its frame, then falls through into this repeat-wrapped scroll.
        case 827: case 841: case 871: case 953: case 965: case 968: case 969: case 970: case 972: case 998:
        case 999: case 1053: {
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
            float offsetY = cell.y * 10.0f;
            float unitSize = GameLoop.UNIT_SIZE;
            canvas.translate(offsetY / unitSize, cell.z * -10.0f / unitSize);
            return;
        }
        case 828: {
            canvas.scale(anim.angle, anim.secondaryAngle);
            float angle = anim.angle;
            canvas.rotate(anim.phase * 6.2831855f + angle);
            canvas.offset(0.1f, anim.secondaryAngle);
            return;
        }
        case 833: {
            // Shrinks as progress grows: progress 1 gives half size, progress 3 gives a quarter.
            float expansionMultiplier = 1.0f / (anim.progress + 1.0f);
            canvas.scale(expansionMultiplier, expansionMultiplier);
            canvas.rotate(anim.angle);
            return;
        }
        case 875:
            canvas.setFrame(anim.progress / 4.0f);
        // 875 sets a frame at a quarter of progress and then falls through. 838 on its own only
        // switches the wrap mode to REPEAT.
        case 838:
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
            return;
        case 839: {
            float wave = (float) Math.cos(anim.progress * 8.0f * 3.1415927f * 2.0f) * 0.2f;
            float growth = anim.progress + 1.0f;
            // A wobble of eight cycles per unit of progress whose radius shrinks with the square
            // of progress + 1. At progress 0 the radius is 0.2; at progress 1 it is 0.2 / 4 =
            // 0.05.
            float radius = wave / (growth * growth);
            canvas.translate((float) Math.cos(anim.secondaryAngle) * radius,
                    (float) Math.sin(anim.secondaryAngle) * radius);
            float angle = anim.angle;
            canvas.scale(angle > 0.0f && angle < 3.1415927f ? 1.0f : -1.0f, 1.0f);
            return;
        }
        case 877: {
            float speed = anim.speed;
            canvas.scale(speed, speed);
        }
        // 877 scales by speed and then falls through into this frame and rotate.
        case 840:
            canvas.setFrame(anim.progress + 2.0f);
            canvas.rotate(anim.angle);
            return;
        case 844:
            canvas.offset(anim.progress, anim.secondaryAngle);
            canvas.rotate(anim.angle);
            canvas.scale(0.83f, 0.83f);
            return;
        case 876: case 1061: {
            canvas.setFrame(anim.progress + 1.0f);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_MIRRORED_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_MIRRORED_REPEAT);
            float offsetY = cell.y * 10.0f;
            float unitSize = GameLoop.UNIT_SIZE;
            canvas.translate(offsetY / unitSize, cell.z * -10.0f / unitSize);
            canvas.rotate(anim.angle);
            return;
        }
        case 879:
            canvas.setFrame(anim.progress + 4.0f);
            return;
        case 880: {
            // blends between two offsets stored in the color array
            float progress = anim.progress;
            // The offset is colors[0..1] * progress + colors[2..3] * (1 - progress). At progress 0
            // it equals (colors[2], colors[3]); at progress 1 it equals (colors[0], colors[1]).
            // colors must hold at least four entries.
            float startX = colors[0] * progress;
            float rest = 1.0f - progress;
            float offsetX = colors[2] * rest + startX;
            float startY = progress * colors[1];
            canvas.translate(offsetX, rest * colors[3] + startY);
            return;
        }
        case 929: {
            // The exponent is zero at progress 0.5, and it spans -2.5..2.5 as progress goes from 0
            // to 1.
            float pow = MathUtil.powForOrbitById(2.0f, (anim.progress - 0.5f) * 5.0f);
            canvas.scale(pow, pow);
            float offsetY = cell.y * 10.0f;
            float unitSize = GameLoop.UNIT_SIZE;
            canvas.translate(offsetY / unitSize, cell.z * -10.0f / unitSize);
            // Wrap is set after the transform, but only the bound texture's state matters, so the
            // order has no effect on this draw.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
            return;
        }
        case 954:
            canvas.offset(0.1f, anim.secondaryAngle * 4.0f);
            canvas.rotate(anim.angle * 4.0f);
            canvas.scale(0.83f, 0.83f);
            return;
        case 955:
            // Same frame as 986, but without the scroll or the wrap change.
            canvas.setFrame(anim.progress + 3.0f);
            return;
        case 959:
            canvas.setFrame(3.0f);
            canvas.setColor(anim.progress, 0.0f, 0.0f);
            return;
        case 973:
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_MIRRORED_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_MIRRORED_REPEAT);
            canvas.translate(cell.y * 10.0f / GameLoop.UNIT_SIZE, anim.progress * 2.0f);
            return;
        case 983:
            canvas.translate(0.0f, anim.speed / 4.0f);
            return;
        case 1010:
            canvas.rotate(anim.angle);
            canvas.setFrame(anim.progress + 4.0f);
            return;
        case 1017: case 1018:
            canvas.setFrame(anim.progress + 5.0f);
            return;
        case 1026: {
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
            float offsetY = cell.y * 10.0f;
            float unitSize = GameLoop.UNIT_SIZE;
            canvas.translate(offsetY / unitSize, cell.z * -10.0f / unitSize);
            canvas.setFrame(anim.progress);
            return;
        }
        case 1028: {
            float progress = anim.progress;
            canvas.scale(progress, progress);
            return;
        }
        case 1048:
            canvas.setFrame(anim.progress + 3.0f);
            canvas.rotate(anim.angle);
            return;
        case 1071: case 1072:
            canvas.setFrame(anim.progress + 6.0f);
            return;
        // Ordinals not listed leave both the canvas transform and the texture wrap mode untouched.
        default:
            return;
        }
    }

}
