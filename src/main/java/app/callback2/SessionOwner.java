/*
 * Lets implementers of t_2 hand out their ReceiverSession via getSession.
 */
package app.callback2;

import androidx.lifecycle.t_2;
import session.ReceiverSession;

public interface SessionOwner extends t_2 {

	ReceiverSession getSession();

}
