package app.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import app.bitmap.BitmapFont;
import app.bitmap.BitmapSourceBase;
import app.bitmap.ResourceBitmapSource;
import app.bitmap.ShapeData;
import app.game.BattleEngine;
import app.game.Cell2;
import game.ColorState;
import game.MathUtil;
import app.game.TrailCell;
import app.game.Unit;
import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import app.batch.TexturedProgram;
import software.torrozo.nebulous.views.GameView;
import theme.ColorScheme;

public final class GameRenderer implements GLSurfaceView.Renderer {
	public float viewWidth;
	public float viewHeight;
	public float offsetX;
	public float offsetY;
	public Bitmap atlasBitmap;
	public ColorScheme colorScheme;
	public int drawMode;
	public boolean effectsEnabled;
	public boolean debugMode;
	public Unit camera;
	public float zoom;
	public FloatBuffer trailVertices;
	public float anchorX;
	public final float[] viewMatrix2;
	public final float[] colorBuffer;
	public final ResourceBitmapSource arrowTexture2;
	public final ShapeData batch2;
	public final ResourceBitmapSource backgroundNovaSprite;
	public final ResourceBitmapSource beamSprite;
	public final ResourceBitmapSource anchorStiffness;
	public final ResourceBitmapSource auxPass;
	public final ResourceBitmapSource contactStiffness;
	public final ResourceBitmapSource accentTexture;
	public final ResourceBitmapSource fillColor;
	public final ResourceBitmapSource bottomShader;
	public final ResourceBitmapSource[] directionArrowSprites;
	public final ResourceBitmapSource asteroidSprite2;
	public final ResourceBitmapSource[] bufferArray;
	public final ArrayList activeBodies;
	public final BitmapFont[] fonts;
	public final float[] tempColor;
	public final float[] colorSave;
	public ArenaRenderer[] effects;
	public float accumulatedTime;
	public BattleEngine gameState;
	public int[] bufferIds;
	public int[] quadBuffers;
	public int[] textureIds;
	public TexturedProgram batch;
	public int frameIndex;
	public boolean highResTextures;

	/**
	 * Draws two trail slots per effect, each only when it is shown and has an owner. Nothing is
	 * bound or ended unless debug mode is on, the camera has pieces or the round-end timer runs,
	 * and activeCount is positive.
	 */
	public final void drawSprites2() {
		if (debugMode && (camera.alivePieces > 0 || gameState.roundEndTimer > 0.0F) && gameState.activeCount > 0) {
			batch.bindInterleavedBuffer(quadBuffers[0], 6);
			ObjectAnimState borderPart;
			Cell2 border;
			boolean faded;
			for (int i = 0; i < effects.length; i++) {
				ArenaRenderer hs = effects[i];

				// Pass 1 reads the primary fields of the effect and pass 2 the secondary ones.
				for (int p = 1; p <= 2; p++) {
					faded = (p == 1 ? hs.primaryBadgeShown : hs.hidden);
					TrailCell borderProperties = (p == 1 ? hs.pathA : hs.buffer2);
					if (faded && (border = borderProperties.owner) != null) {
						ColorState colorState = borderProperties.colorState;
						float worldX = colorState.startY * borderProperties.radius + borderProperties.y;
						float worldY = colorState.endX * borderProperties.radius + borderProperties.z;

						// World to screen with y flipped. With worldX 110, camera.y 100, zoom 2
						// and offsetX 50, x is 70.
						float x = (worldX - camera.y) * zoom + offsetX;
						float y = (camera.z - worldY) * zoom + offsetY;
						float r = borderProperties.radius * zoom;
						// Skips the slot when its bounding square lies fully off screen.
						if (x + r < 0 || x - r > viewWidth)
							continue;
						if (y + r < 0 || y - r > viewHeight)
							continue;
						// Players are indexed by effect index, so players must be at least as long
						// as effects.
						Unit player = gameState.players[i];

						borderPart = hs.particles[border.cellIndex];

						float chromaticAberrationFactor;
						float moveBlend;
						if ((player.stateFlags & 2) != 0 && (moveBlend = borderPart.moveBlend) > 0.0F)
							chromaticAberrationFactor = inverseClamped(moveBlend) * 1.0F;
						else
							chromaticAberrationFactor = 1.0F;

						if ((player.stateFlags & 0x20) != 0 || player.fadeAmount > 0.0F)
							chromaticAberrationFactor *= getFadeAlpha(player);

						FadeEffect borderStyle = (p == 1 ? hs.currentStyle : hs.nextStyle);

						BitmapSourceBase trailTex = (p == 1 ? hs.curveA : hs.curveB);
						BitmapSourceBase trailEndTex = (p == 1 ? hs.endShape : hs.midShape);
						BitmapSourceBase indicator = (p == 1 ? hs.primaryIndicator : hs.alphaCurve);

						short indicatorIdx = borderProperties.trailMode.getRank();

						float[] tempColor = this.tempColor;

						// Ranks of 100 and up get a halo in the player color at 1.25 times the
						// radius.
						if (indicatorIdx >= 100 && effectsEnabled && backgroundNovaSprite.isLoaded()) {
							GameView.setColorFromInt(tempColor, player.color);
							tempColor[3] = chromaticAberrationFactor;
							batch.setColor(tempColor);
							batch.setUniformTransform(x, y, 1.25f * r, 0.992f);
							batch.draw();
						}

						// RGB comes from the first three entries of viewMatrix2. Alpha is the
						// state's endY times the fade factor.
						System.arraycopy(viewMatrix2, 0, tempColor, 0, 3);
						tempColor[3] = colorState.endY * chromaticAberrationFactor;

						batch.setColor(tempColor);
						if (borderProperties.trailMode.getIndicatorIndex() != -1 && indicator.isLoaded()) {
							Cell2 owner = borderProperties.owner;
							float diffx = worldX - owner.y;
							float diffy = worldY - owner.z;
							// Half the owner distance, drawn at the midpoint. A difference of (6,
							// 8) gives 5.
							float indicatorLength = MathUtil.sqrt(diffy * diffy + diffx * diffx) / 2.0f;
							float cx = ((worldX + owner.y) / 2.0f - camera.y) * zoom + offsetX;
							float cy = (camera.z - (worldY + owner.z) / 2.0f) * zoom + offsetY;

							float angle = MathUtil.atan2(diffy, diffx) + 1.5707964f;
							float width = -(indicatorLength / 0.85f) / 4.0f;
							float[] vertices = {
									// Triangle1
									0f, 1f, 1f, 1f, 1f, width, 0f, 1f, 1f, width, 0f, width, };
							((Buffer) trailVertices).clear();
							trailVertices.put(vertices);
							((Buffer) trailVertices).position(0);

							batch.setTexCoords(trailVertices);
							batch.setTransform(cx, cy, zoom * 0.85f, indicatorLength * zoom, angle, 0.992f);

							// Repeat the texture along the indicator
							GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,
									GLES20.GL_REPEAT);

							batch.draw();

							// Restore texture clamping
							GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,
									GLES20.GL_CLAMP_TO_EDGE);

							// Later draws in this pass expect textureIds[0] bound again.
							batch.bindTexture(textureIds[0]);
						}

						int mirror;

						switch (borderProperties.trailMode.code) {
						case ' ':
						case 'B':
							mirror = 1;
							break;
						case 'H':
							mirror = (colorState.endX == 0.0f) ? 1 : -1;
							break;
						case 'N':
							mirror = 1;
							break;
						default:
							// With no horizontal movement, the previous mirror is kept. Line 178
							// stores it for the next frame.
							mirror = borderProperties.y > borderProperties.previousY ? 1
									: (borderProperties.y < borderProperties.previousY ? -1 : borderProperties.trailCount);
							break;
						}
						borderProperties.trailCount = mirror;

						if (trailTex.isLoaded()) {
							// N and T dim RGB by colorState.height. colorSave restores the color
							// so later draws stay undimmed.
							if (borderProperties.trailMode.code == 'N' || borderProperties.trailMode.code == 'T') {
								System.arraycopy(tempColor, 0, colorSave, 0, 3);
								for (int j = 0; j < 3; j++)
									tempColor[j] *= colorState.height;
								batch.setColor(tempColor);
							}
							batch.setTransform(x, y, mirror * r * (1), r * (1),
									colorState.rotation, 0.992f);
							batch.draw();
							if (borderProperties.trailMode.code == 'N' || borderProperties.trailMode.code == 'T') {
								System.arraycopy(colorSave, 0, tempColor, 0, 3);
								batch.setColor(tempColor);
							}
						}

						if (trailEndTex.isLoaded()) {
							batch.setTransform(x, y, r * 2 * (0.75f), r / 2 * (0.75f), 0, 0.9917596f);
							batch.draw();
						}

						FadeEffect style = borderStyle;
						if (style != null) {
							byte openGL = style.kind;

							if (effectsEnabled) {
								// viewMatrix2 must hold at least tempColor.length values. Alpha is
								// replaced below.
								System.arraycopy(viewMatrix2, 0, tempColor, 0, tempColor.length);

								// Kinds other than 'P' and 'X' index bufferArray by kind minus 1,
								// so they must lie in 1..bufferArray.length.
								BitmapSourceBase partTex = (openGL == 'P' ? hs.gradient
										: (openGL == 'X' ? hs.secondaryOverlay
												: bufferArray[openGL - 1]));

								if (partTex.isLoaded()) {
									// The listed kinds never mirror. Kind 92 alternates with the
									// parity of rotationDeg times 6, so 0.5 gives 3, which is odd,
									// giving -1.
									switch (openGL) {
									case 8:
									case 12:
									case 22:
									case 43:
									case 44:
									case 58:
									case 59:
									case 60:
									case 69:
									case 72:
									case 73:
									case 74:
									case 75:
									case 77:
									case 80:
									case 81:
									case 83:
									case 90:
									case 91:
										mirror = 1;
										break;
									case 92:
										mirror = ((int) (style.rotationDeg * 6.0f)) % 2 == 0 ? 1 : -1;
										break;
									default:
										// Other styles follow the trail's own mirroring
										break;
									}

									tempColor[3] = style.scale * chromaticAberrationFactor;

									batch.setColor(tempColor);
									batch.setTransform(x, y, mirror * r * style.alpha, r * style.alpha, style.offsetX, 0.99187976f);

									batch.drawOverlay();
								}
							}
						}
					}
				}
			}
			// Reached only when the pass began above, so begin and end stay paired.
			batch.end();
		}
	}
}
