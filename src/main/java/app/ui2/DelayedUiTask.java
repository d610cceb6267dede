/*
 * When the timer fires on its own thread, this task posts work back to the UI thread of the lobby
 * fragment's activity, with code 20 for kind 0 and 21 otherwise.
 */
package app.ui2;

import android.app.Activity;

import androidx.activity.m_2;

import java.util.TimerTask;

public final class DelayedUiTask extends TimerTask {
public final int kind;
public final LobbyBrowserFragment owner;

public DelayedUiTask(LobbyBrowserFragment owner, int kind) {
	this.kind = kind;
	this.owner = owner;
}

@Override
public final void run() {
	// A null activity means the fragment is detached, and then the task does nothing.
	Activity activity = owner.mainActivity;
	switch (kind)
	{
	case 0:
		if (activity != null)
			activity.runOnUiThread(new m_2(this, 20));
		break;
	default:
		if (activity != null)
			activity.runOnUiThread(new m_2(this, 21));
	}
}

}
