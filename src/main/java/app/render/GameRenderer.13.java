package app.render;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import app.batch.TexturedProgram;
import app.bitmap.BitmapFont;
import app.bitmap.ImageBitmapLoader;
import app.bitmap.LabelRenderer;
import app.bitmap.ResourceBitmapSource;
import app.bitmap.SolidColorBitmap;
import app.game.Attacker;
import app.game.BattleEngine;
import app.game.GameMode;
import app.game.MathUtil;
import app.game.PulsingCell;
import app.game.ShadedMarker;
import app.game.Unit;
import app.layout.TouchControls;
import app.network2.SlotType;
import app.ui2.OptionsFragment;
import app.ui3.UiHelper;
import java.nio.Buffer;
import theme.ColorScheme;
import app.ui.UiUtils;

// Drawing routines for the touch controls, the map border, the mines and the attackers.
// Used here, declared in other parts:
//   public static int sizeTier(float radius)
//   public static float[] toTexCoords(float[] values)
//   public final float clampScale(float value)
//   public final void useProgram(ShaderProgram program)
public final class GameRenderer implements GLSurfaceView.Renderer {
	/** Size of the visible area in pixels. */
	public float viewWidth;
	public float viewHeight;
	/** Offset to place the camera away from the top-left corner */
	public float offsetX;
	/** Offset to place the camera away from the top-left corner */
	public float offsetY;
	public boolean drawEnabled;
	public float maxSize;
	public float minSize;
	public float baseSize;
	public float lineSpacingRatio;
	public boolean altColor;
	public TouchControls palette;
	public DisplayMetrics displayMetrics;
	public ColorScheme colorScheme;
	public int drawMode;
	public int defaultTexture;
	public Unit camera;
	public float zoom;
	public byte colorIndex;
	public SlotType mapCamera;
	public float alpha2;
	public final ResourceBitmapSource boxShader;
	public final LabelRenderer lineShader;
	public final LabelRenderer dashShader;
	public final LabelRenderer arrowShader;
	public final LabelRenderer beamProgram;
	public final LabelRenderer colorProgram;
	public final LabelRenderer infoText;
	public final LabelRenderer fpsText;
	public final float[] projectionMatrix;
	public final float[] viewMatrix2;
	public final SolidColorBitmap fadeEffect;
	public final ResourceBitmapSource ejectSprite;
	public final ResourceBitmapSource circleTexture;
	public final ResourceBitmapSource asteroidSprite;
	public final ResourceBitmapSource instanceBufferA;
	public final ResourceBitmapSource instanceBufferB;
	public final ResourceBitmapSource heavySprite;
	public final ResourceBitmapSource ejectAutoSprite;
	public final ResourceBitmapSource shieldSprite;
	public final ResourceBitmapSource bottomShader;
	public final ResourceBitmapSource cloakSprite;
	public final ResourceBitmapSource blackHoleSprite;
	public final ResourceBitmapSource barrelSprite;
	public final ResourceBitmapSource ammoBar;
	public final ResourceBitmapSource energyWellSprite;
	public final ResourceBitmapSource blackHoleFourSprite;
	public final ResourceBitmapSource explosionBufferB;
	public final ResourceBitmapSource compassRose;
	public final ResourceBitmapSource ejectParticleSprite;
	public final ResourceBitmapSource asteroidSprite2;
	public final ResourceBitmapSource cursorTexture;
	public final ResourceBitmapSource arrowTexture;
	public final ResourceBitmapSource blurPass;
	public final ResourceBitmapSource beamSprite;
	public final ResourceBitmapSource arrowTexture2;
	public final ResourceBitmapSource barTexture;
	public final ResourceBitmapSource arrowLayer;
	public final ResourceBitmapSource edgeShader;
	public final ResourceBitmapSource anchorStiffness;
	public final ResourceBitmapSource auxPass;
	public final ResourceBitmapSource blankTexture;
	public final ResourceBitmapSource[] bufferArray;
	public final ResourceBitmapSource[] dashShaders;
	public final ImageBitmapLoader[] iconSources;
	public final BitmapFont[] fonts;
	public ResourceBitmapSource currentSprite;
	public BattleEngine gameState;
	public int[] circleBuffers;
	/** Vertex counts of the buffers, indexed by size tier. */
	public int[] bufferCapacities;
	public int[] quadBuffers;
	public int[] lineBuffers;
	/** VBO holding the circular map border. */
	public int[] bufferIds2;
	public int auxPassV;
	public TexturedProgram batch;
	public int frameIndex;
	public boolean initialized;
	public boolean syncPending;
	public boolean dragging;
	public GlRenderer overlay;

	/**
	 * Draws the on-screen control buttons. The tint depends on the camera mode,
	 * and a button briefly grows after it has been pressed.
	 */
	public final void drawCarHighlights() {
		// Without a palette, no control is drawn.
		if (palette == null) {
			return;
		}
		if (!OptionsFragment.optionsVisible && !gameState.controlsVisible) {
			int state = palette.state;
			if (state == 0) {
				// A state of 0 is rejected: throwing null raises a NullPointerException.
				throw null;
			}
			// Unless the options or the controls are showing, only states 3 to 6 draw anything.
			if (state != 4 && state != 5 && state != 6 && state != 3) {
				return;
			}
		}
		useProgram(batch);
		batch.bindVertexBuffer(quadBuffers[0], 6);
		if (gameState.specialActive || gameState.mode == GameMode.MODE_X11
				|| gameState.mode == GameMode.MODE_X14
				|| gameState.mode == GameMode.MODE_X15 || gameState.primaryButtonVisible ||
				OptionsFragment.optionsVisible || androidx.fragment.app.x0_2.g(palette.state) >= 3) {
			// Under the THIRD camera with pulse 0, the buttons are a translucent black. Otherwise
			// they are opaque white.
			if (mapCamera == SlotType.THIRD && camera.pulse == 0) {
				batch.setColor(0x70000000, alpha2);
			} else {
				batch.setColor(0xFFFFFFFF, alpha2);
			}
			if (gameState.primaryButtonVisible || OptionsFragment.optionsVisible
					|| androidx.fragment.app.x0_2.g(palette.state) >= 3) {
				if (!altColor) {
					if (gameState.mode == GameMode.MODE_X19) {
						circleTexture.bind();
					} else {
						switch (camera.pulse) {
							case 2:
								shieldSprite.bind();
								break;
							case 1:
								ejectAutoSprite.bind();
								break;
							default:
								ejectSprite.bind();
						}
					}
				} else {
					ejectSprite.bind();
				}
				float r0 = palette.primaryButton.width() / 2f;
				float r1 = palette.primaryButton.height() / 2f;
				long rc = (gameState.now - gameState.primaryPressTime);
				if (rc > 0 && rc < 100) {
					// rc runs from 1 to 99 here, so the scale falls from 1.099 towards 1.001. For
					// example, rc = 50 gives 1.1 - 0.05 = 1.05, a 5% larger button. At rc = 0 or
					// from 100 on, the button is drawn at its normal size.
					float scale = 1 + 0.1f + (-rc) / 1000f;
					r0 *= scale;
					r1 *= scale;
				}
				// Grow the button for a moment after it was pressed.
				batch.setRectTransform(palette.primaryButton.exactCenterX(),
						palette.primaryButton.exactCenterY(), r0, r1, 0, 0);
				batch.drawQuad();
			}
			// The secondary button shows when bit 0x10 of the camera state flags is set, or while
			// the options are open, or from stage 5 on.
			if ((camera.stateFlags & 0x10) != 0 ||
					OptionsFragment.optionsVisible || androidx.fragment.app.x0_2.g(palette.state) >= 5) {
				boxShader.bind();
				float r0 = palette.secondaryButton.width() / 2f;
				float r1 = palette.secondaryButton.height() / 2f;
				long rc = (gameState.now - gameState.secondaryPressTime);
				if (rc > 0 && rc < 100) {
					float scale = 1 + 0.1f + (-rc) / 1000f;
					r0 *= scale;
					r1 *= scale;
				}
				batch.setRectTransform(palette.secondaryButton.exactCenterX(),
						palette.secondaryButton.exactCenterY(), r0, r1, 0, 0);
				batch.drawQuad();
			}
			if (((gameState.specialActive || gameState.mode == GameMode.MODE_X11
					|| gameState.mode == GameMode.MODE_X14
					|| gameState.mode == GameMode.MODE_X15
					|| (camera.pulse == 1) || (camera.pulse == 2))
					&& (OptionsFragment.optionsVisible || gameState.controlsVisible))
					|| androidx.fragment.app.x0_2.g(palette.state) >= 4) {
				if (gameState.specialActive) {
					instanceBufferA.bind();
				} else {
					if (gameState.mode == GameMode.MODE_X11) {
						asteroidSprite.bind();
					} else if (gameState.mode == GameMode.MODE_X14) {
						instanceBufferB.bind();
					} else if (gameState.mode == GameMode.MODE_X15) {
						heavySprite.bind();
					} else if (altColor) {
						if (gameState.mode == GameMode.MODE_X19) {
							circleTexture.bind();
						} else {
							switch (camera.pulse) {
								case 2:
									shieldSprite.bind();
									break;
								case 1:
									ejectAutoSprite.bind();
									break;
								default:
									ejectSprite.bind();
							}
						}
					} else {
						ejectSprite.bind();
					}
				}
				float r0 = palette.actionButton.width() / 2f;
				float r1 = palette.actionButton.height() / 2f;
				long rc;
				if (gameState.specialActive) {
					rc = (gameState.now - gameState.specialPressTime);
					if (rc > 0 && rc < 100) {
						float scale = 1 + 0.1f + (-rc) / 1000f;
						r0 *= scale;
						r1 *= scale;
					}
				} else if (gameState.mode == GameMode.MODE_X11) {
					// Dimmed while on cooldown; the press animation starts when it ends.
					if (gameState.firstCooldownEnd > gameState.now) {
						// dragging plays the same role for the second ability that syncPending
						// plays for the first. Both stay set for as long as the cooldown lasts.
						batch.setColor(0x70FFFFFF, alpha2);
						syncPending = true;
					} else if (syncPending) {
						syncPending = false;
						// On the first frame after the cooldown, rc is 0, which the rc > 0 check
						// skips. The growth therefore shows from the next frame on.
						gameState.firstAbilityPressTime = gameState.now;
					}
					rc = (gameState.now - gameState.firstAbilityPressTime);
					if (rc > 0 && rc < 100) {
						float scale = 1 + 0.1f + (-rc) / 1000f;
						r0 *= scale;
						r1 *= scale;
					}
				} else if (gameState.mode == GameMode.MODE_X14) {
					if (gameState.secondCooldownEnd > gameState.now) {
						batch.setColor(0x70FFFFFF, alpha2);
						dragging = true;
					} else if (dragging) {
						dragging = false;
						gameState.secondAbilityPressTime = gameState.now;
					}
					rc = (gameState.now - gameState.secondAbilityPressTime);
					if (rc > 0 && rc < 100) {
						float scale = 1 + 0.1f + (-rc) / 1000f;
						r0 *= scale;
						r1 *= scale;
					}
				} else if (gameState.mode == GameMode.MODE_X15) {
					rc = (gameState.now - gameState.thirdAbilityPressTime);
					if (rc > 0 && rc < 100) {
						float scale = 1 + 0.1f + (-rc) / 1000f;
						r0 *= scale;
						r1 *= scale;
					}
				} else {
					rc = (gameState.now - gameState.primaryPressTime);
					if (rc > 0 && rc < 100) {
						float scale = 1 + 0.1f + (-rc) / 1000f;
						r0 *= scale;
						r1 *= scale;
					}
				}
				batch.setRectTransform(palette.actionButton.exactCenterX(),
						palette.actionButton.exactCenterY(), r0, r1, 0, 0);
				batch.drawQuad();
			}
		}
		if ((gameState.directionButtonVisible || OptionsFragment.optionsVisible)
				|| androidx.fragment.app.x0_2.g(palette.state) >= 2) {
			// The direction button is drawn only if its texture binds.
			if ((gameState.mode == GameMode.MODE_X19 ? cloakSprite : bottomShader).bind()) {
				if (mapCamera == SlotType.THIRD) {
					batch.setColor(0x70000000, alpha2);
				} else {
					batch.setColor(0xFFFFFFFF, alpha2);
				}
				float r0 = palette.directionButton.width() / 2f;
				float r1 = palette.directionButton.height() / 2f;
				long rc = (gameState.now - gameState.directionPressTime);
				if (rc > 0 && rc < 100) {
					float scale = 1 + 0.1f + (-rc) / 1000f;
					r0 *= scale;
					r1 *= scale;
				}
				batch.setRectTransform(palette.directionButton.exactCenterX(),
						palette.directionButton.exactCenterY(), r0, r1, 0, 0);

				batch.drawQuad();
			}
		}
		// A single finish covers all the buttons drawn above.
		batch.finish();
	}

	/**
	 * Draws the mines and, in some modes, the attackers as rotated sprites.
	 * The sprite and the rotation depend on the mine type.
	 */
	public final void drawMines(ImageProgram imageProgram) {
		imageProgram.setMatrix(viewMatrix2);
		for (PulsingCell dangerElement : gameState.mines) {
			if (dangerElement.life <= 0.0f) {
				continue;
			}
			// World to screen: the element's y is measured against camera.prevX, and its z,
			// inverted, against camera.prevY. For example, offsetX 100, y 50, prevX 40 and zoom 2
			// give 120.
			float x = offsetX + (dangerElement.y - camera.prevX) * zoom;
			float y = offsetY + (camera.prevY - dangerElement.z) * zoom;
			float r0 = dangerElement.radius * zoom;
			// Elements whose bounding square lies fully outside the view are skipped.
			if (x + r0 < 0 || x - r0 > viewWidth) {
				continue;
			} else if (y + r0 < 0 || y - r0 > viewHeight) {
				continue;
			}
			float angRad = dangerElement.angle;
			switch (dangerElement.type) {
				case 0:
					blackHoleSprite.bind();
					break;
				case 1:
					energyWellSprite.bind();
					// The sprite turns the other way, offset by 0.01 rad, so an angle of 1.0
					// becomes -0.99.
					angRad = -(angRad - 0.01f);
					break;
				case 2:
					blackHoleFourSprite.bind();
					angRad = -(angRad - 0.01f);
					break;
				case 3:
					explosionBufferB.bind();
					// Type 3 spins three times as fast. Types outside 0 to 3 bind nothing and
					// reuse the sprite bound last.
					angRad *= 3;
					break;
			}
			if (overlay != null) {
				// When an overlay exists, every mine's rotation is mirrored.
				angRad = -angRad;
			}
			imageProgram.setTransform(x, y, r0, angRad, 0);
			imageProgram.selectSize(sizeTier(r0));
			imageProgram.prepare();
			imageProgram.draw();
		}
		// Attackers are drawn as barrels only in MODE_X13 or on campaign level 18.
		if (gameState.mode == GameMode.MODE_X13 || (gameState.mode == GameMode.CAMPAIGN
				&& gameState.campaignLevel == 18)) {
			barrelSprite.bind();
			imageProgram.setTint(defaultTexture);
			for (Attacker defenderElement : gameState.attackers) {
				float x = offsetX + (defenderElement.y - camera.prevX) * zoom;
				float y = offsetY + (camera.prevY - defenderElement.z) * zoom;
				float r0 = defenderElement.radius * zoom;
				if (x + r0 < 0 || x - r0 > viewWidth) {
					continue;
				} else if (y + r0 < 0 || y - r0 > viewHeight) {
					continue;
				}
				imageProgram.setTransform(x, y, r0, defenderElement.angle, 0);
				imageProgram.selectSize(sizeTier(r0));
				imageProgram.prepare();
				imageProgram.draw();
			}
		}
	}

	/**
	 * Draws the map border: a circle in MODE_X6, otherwise the left, top, right and bottom lines.
	 */
	public final void drawBorders() {
		if (!(drawEnabled) && (gameState.mode != GameMode.MODE_X2)
				&& (gameState.mode != GameMode.MODE_X6)
				&& (gameState.mode != GameMode.ROYALEDUO)) {
			return;
		}
		if (gameState.mode == GameMode.MODE_X6) {
			// The ring is built once, on the first MODE_X6 frame, and is then reused. Any other
			// mode deletes it below, so it is built again the next time MODE_X6 is entered.
			if (bufferIds2 == null) {  // If no VBO has been initialized
				float[] lineVertices = new float[512 * 2];
				for (int i = 0; i < 512; i++) {
					// The step is 2π/512, about 0.0123 rad per point, on a unit circle. setCircle
					// scales the circle afterwards.
					double angle = i * 2f * 3.1415927f / 512;
					float x = (float) Math.cos(angle);
					float y = (float) Math.sin(angle);
					lineVertices[i * 2] = x;
					lineVertices[i * 2 + 1] = y;
				}
				float[] texVertices = toTexCoords(lineVertices);
				float[] vertices = new float[lineVertices.length + texVertices.length];
				// interleave positions and texture coordinates
				for (int i = 0, j = 0, k = 0; i < vertices.length; ) {
					vertices[i++] = lineVertices[j++];
					vertices[i++] = lineVertices[j++];
					vertices[i++] = texVertices[k++];
					vertices[i++] = texVertices[k++];
				}
				auxPassV = 512;
				Buffer buffer = UiHelper.toFloatBuffer(vertices);
				bufferIds2 = new int[1];
				GLES20.glGenBuffers(1, bufferIds2, 0);
				// 34962 is GL_ARRAY_BUFFER. The binding is reset to 0 right after the upload.
				GLES20.glBindBuffer(34962, bufferIds2[0]);
				// With 4 bytes per float, the 2048 floats take 8192 bytes.
				GLES20.glBufferData(34962, buffer.capacity() * 4, buffer,
						GLES20.GL_STATIC_DRAW);
				GLES20.glBindBuffer(34962, 0);
			}
			batch.bindVertexBuffer(bufferIds2[0], 0);
			// The circle is centred on the map and its radius is half the map. For example,
			// mapSize 2000 gives a radius of 1000 × zoom.
			float halfSize = gameState.mapSize / 2f;
			float x = offsetX + (halfSize - camera.prevX) * zoom;
			float y = offsetY + (camera.prevY - halfSize) * zoom;
			// The width grows with both map size and zoom. For example, mapSize 2000 at zoom 0.5
			// gives 1.0 before clamping.
			GLES20.glLineWidth(clampScale(gameState.mapSize / 1000f * zoom));
			batch.setCircle(x, y, halfSize * zoom, 0.996f);
			batch.setMatrix(projectionMatrix);
			int count = auxPassV - 1;
			// Vertices 1 to 511 are drawn, 511 in all, and vertex 0 is left out. GL_LINE_LOOP
			// closes the ring from the last of them back to vertex 1.
			GLES20.glDrawArrays(GLES20.GL_LINE_LOOP, 1, count);
			batch.finish();
			return;
		}
		if (bufferIds2 != null) {
			// remove the circle buffer if in another mode
			GLES20.glDeleteBuffers(1, bufferIds2, 0);
			bufferIds2 = null;
			// -1 marks that no circle buffer exists.
			auxPassV = -1;
		}
		float leftX;
		float rightX;
		if ((gameState.mode == GameMode.MODE_X2) ||
				(gameState.mode == GameMode.ROYALEDUO)) {
			// The border is a square of side cameraX in the middle of the map. For example,
			// mapSize 3000 and cameraX 1000 give edges at 1000 and 2000.
			leftX = (gameState.mapSize
					- gameState.cameraX) / 2;
			rightX = gameState.cameraX + leftX;
		} else {
			leftX = 0;
			rightX = gameState.mapSize + 0;
		}
		// in screen coordinates
		float left = (leftX - camera.prevX) * zoom + offsetX + 0.5f;
		// Screen y grows downwards while world z grows upwards. So top comes from the larger bound
		// rightX, and bottom from leftX.
		float top = (camera.prevY - rightX) * zoom + offsetY + 0.5f;
		float right = (rightX - camera.prevX) * zoom + offsetX - 0.5f;
		float bottom = (camera.prevY - leftX) * zoom + offsetY - 0.5f;
		fadeEffect.bind();
		batch.bindVertexBuffer(lineBuffers[0], 2);
		batch.setMatrix(projectionMatrix);
		float width = clampScale(gameState.mapSize / 1000f * zoom);
		GLES20.glLineWidth(width);
		float z = 0.996f;
		float halfWidth = width / 2;
		// Each edge is drawn only if the line, widened by half its width, crosses the view.
		if (left + halfWidth >= 0 && left - halfWidth <= viewWidth) {
			// A rotation of π/2 turns the line vertical. The third argument is half the edge
			// length.
			batch.setTransform(left, (bottom + top) / 2, (bottom - top) / 2,
					1.5707964f, z);
			batch.drawLine();
		}
		if (top + halfWidth >= 0 && top - halfWidth <= viewHeight) {
			batch.setTransform((left + right) / 2, top, (right - left) / 2, 0, z);
			batch.drawLine();
		}
		if (right + halfWidth >= 0 && right - halfWidth <= viewWidth) {
			batch.setTransform(right, (bottom + top) / 2, (bottom - top) / 2,
					1.5707964f, z);
			batch.drawLine();
		}
		if (bottom + halfWidth >= 0 && bottom - halfWidth <= viewHeight) {
			batch.setTransform((left + right) / 2, bottom, (right - left) / 2, 0, z);
			batch.drawLine();
		}
		batch.finish();
	}

	/**
	 * Draws the attackers as outlined rings or as filled rings, depending on the game mode.
	 */
	public final void drawMarkers2() {
		fadeEffect.bind();
		for (int i = 0; i < gameState.attackers.length; i++) {
			Attacker markerElement = gameState.attackers[i];
			float x = offsetX + (markerElement.y - camera.prevX) * zoom;
			float y = offsetY + (camera.prevY - markerElement.z) * zoom;
			float r0 = markerElement.radius * zoom;
			if (x + r0 < 0 || x - r0 > viewWidth) {
				continue;
			} else if (y + r0 < 0 || y - r0 > viewHeight) {
				continue;
			}
			int k = sizeTier(r0);
			batch.selectSize(k);
			if (gameState.mode == GameMode.MODE_RINGS ||
					gameState.mode == GameMode.MODE_X20) {
				ShadedMarker style = markerElement.style;
				if (style != null) {
					batch.setTint(style.strokeColor);
				} else {
					batch.setTint(defaultTexture);
				}
				batch.setCircle(x, y, r0, 0.994f);
				// The ring line is 6 dp wide. For example, densityDpi 320 gives 12 px before
				// clamping.
				GLES20.glLineWidth(clampScale(displayMetrics.densityDpi * 6f / 160f));
				// Drawing starts at vertex 1 and leaves out two vertices of the tier's capacity.
				GLES20.glDrawArrays(GLES20.GL_LINE_LOOP, 1, bufferCapacities[k] - 2);
			} else if (gameState.mode == GameMode.MODE_X) {
				// ring thickness grows with the radius, within the min and max sizes
				float maxWidth = lineSpacingRatio * r0 + baseSize;
				if (maxWidth < minSize) {
					maxWidth = minSize;
				}
				if (maxWidth > maxSize) {
					maxWidth = maxSize;
				}
				batch.setTint(markerElement.style.fillColor);
				// The fill circle is inset by twice the ring width, and the stroke circle is drawn
				// over it at the full radius.
				batch.setCircle(x, y, r0 - maxWidth * 2, 0.989f);
				batch.drawCircle();
				batch.setTint(markerElement.style.strokeColor);
				batch.setCircle(x, y, r0, 0.99f);
				batch.drawCircle();
			}
			batch.vertexCount = -1;
		}
	}

	/**
	 * Draws the joystick: its base, its knob and a line between them.
	 */
	public final void drawIndicator() {
		if (palette == null) {
			return;
		}
		if (!(OptionsFragment.optionsVisible || gameState.controlsVisible
				|| androidx.fragment.app.x0_2.g(palette.state) >= 1)) {
			return;
		}

		// The joystick is drawn only for colour index 0 or 1.
		if (colorIndex == 0 || colorIndex == 1) {
			useProgram(batch);
			float r0 = palette.stickRadius;
			batch.selectSize(sizeTier(r0));
			fadeEffect.bind();
			if (mapCamera == SlotType.THIRD) {
				batch.setColor(0x70000000, alpha2);
			} else {
				batch.setColor(0x7fffffff, alpha2);
			}
			batch.setCircle(palette.baseX, palette.baseY, r0, 0);
			batch.drawCircle();
			// The knob is 40% of the stick radius, so a radius of 100 gives 40.
			batch.setCircle(palette.knobX, palette.knobY, r0 * 0.4f, 0);
			batch.drawCircle();

			if (ammoBar.bind()) {
				batch.drawCircle();
			}
			batch.vertexCount = -1;
			if (fadeEffect.bind()) {
				batch.bindVertexBuffer(lineBuffers[0], 2);
				GLES20.glLineWidth(clampScale(4f));
				float midX =
						(palette.baseX + palette.knobX) / 2;
				float midY = (palette.baseY + palette.knobY) / 2;
				float deltaX = palette.baseX - palette.knobX;
				float deltaY = palette.baseY - palette.knobY;
				// The angle follows the vector from the knob to the base and is negated, as for
				// the mirrored mines.
				float angleDeg = -MathUtil.angleOf(deltaY, deltaX);
				float lengthPx = UiUtils.multiplyAddClamp(deltaY, deltaY, deltaX * deltaX);
				if (mapCamera == SlotType.THIRD) {
					batch.setColor(0xFF000000, alpha2);
				} else {
					batch.setColor(0xFFFFFFFF, alpha2);
				}
				// Like the border lines, the line gets half its length as the scale, centred on
				// the midpoint.
				batch.setTransform(midX, midY, lengthPx / 2, angleDeg, 0);
				batch.drawLine();
				batch.finish();
			}
		}
	}

}
