/*
 * Serves as one touch listener for several screens, with kind choosing both the cast of target and
 * the behaviour. Kind 0 toggles per-character selection in a name preview. Kind 1 opens game mode
 * selection. Kind 2 rebuilds the spectate choices when pressed. The remaining kinds only let the
 * parent intercept touches again. Only kinds 0 and 1 can consume an event.
 */
package app.ui2;

import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import app.net.dispatch.RuleFileLoader;
import app.game.Unit;
import app.ui3.UiHelper;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

public final class TouchHandler implements View.OnTouchListener {
public final int kind;
public final Object target;

public TouchHandler(Object target, int kind) {
	this.kind = kind;
	this.target = target;
}

@Override
public final boolean onTouch(View v, MotionEvent event) {
	boolean result;
	switch (kind) {
	case 0:
		result = false;
		// The loop body runs once. Each break leaves it early, and result keeps whatever value it
		// held at that point.
		do {
			ColorNameFragment temp = (ColorNameFragment) target;
			if (!temp.enabled)
				break;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				result = true;
				try {
					Layout layout = temp.nameText.getLayout();
					int x = (int) event.getX();
					int y = (int) event.getY();
					if (layout != null) {
						// The line is found from y, then the character offset within that line
						// from x. That offset indexes selectedChars, which has one entry per char.
						int cursor = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
						// A tap past the last entry still returns true, so it is consumed, but
						// nothing changes.
						if (cursor >= temp.selectedChars.length)
							break;
						// characters made of more than one char cannot be toggled
						boolean unicodeCharacter = true;
						try {
							// charCount returns 2 when the code point is above U+FFFF, which
							// occupies two chars.
							unicodeCharacter = Character.charCount(temp.text.codePointAt(cursor)) > 1;
						} catch (Exception e1) {
							unicodeCharacter = false;
						}
						if (unicodeCharacter) {
							temp.mainActivity.showToastMessage(Toast.LENGTH_SHORT, temp.getString(R.string.Cannot_change_this_character_));
							break;
						}
						temp.selectedChars[cursor] = !temp.selectedChars[cursor];
						temp.refreshView();
					}
				} catch (Exception e) {
					// Any failure during the layout lookup reports the event as not consumed.
					result = false;
				}
			}
			break;
		} while (true);
		break;
	case 1:
		result = false;
		do {
			HomeFragment home = (HomeFragment) target;
			if (home.mainActivity == null)
				break;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// Kind 1 does nothing while the home fragment is detached. On press it passes a
				// RuleFileLoader with code 28.
				home.mainActivity.showGameModeSelect(new RuleFileLoader(home, 28));
				result = true;
			}
			break;
		} while (true);
		break;
	case 2:
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			MainActivity p = (MainActivity) target;
			// -1 and -2 stand for the NONE and BIGGEST entries
			p.spectateIds.clear();
			p.spectateIds.add(-1);
			p.spectateIds.add(-2);
			
			ArrayList names = new ArrayList();
			for (Unit unit : p.gameServer.currentGame.cells)
				if (unit.roundActiveFlag) {
					// With names turned off the label is the one-based baseX, so baseX 4 shows
					// "5".
					CharSequence name = p.playerSettings.namesEnabled ? UiHelper.styleTextWithFont(unit.computeDelay, unit.innerTrail, unit.ownerState, p) : "" + (unit.baseX + 1);
					names.add(name);
					p.spectateIds.add(unit.baseX);
				}
			
			p.spectateAdapter.clear();
			p.spectateAdapter.add(p.getString(R.string.NONE));
			p.spectateAdapter.add(p.getString(R.string.BIGGEST));
			p.spectateAdapter.addAll(names);
			p.spectateAdapter.notifyDataSetChanged();
		}
		else if (event.getAction() == MotionEvent.ACTION_UP)
			v.performClick();

		// The method returns false so the view's own handling still runs. ACTION_UP triggers
		// performClick explicitly.
		return false;
	case 3:
		((PrivateGameSetupFragment) target).mayhemGrid.getParent().requestDisallowInterceptTouchEvent(false);
		return false;
	default:
		((AdvancedSetupFragment) target).mayhemPowerUpsGrid.getParent().requestDisallowInterceptTouchEvent(false);
		return false;
	}
	return result;
}
}
