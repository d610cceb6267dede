package app.rpg;

import net.ixvevel.BlobPacket;

/**
 * Told by GameSession of every RPG skill update (packet -115), after the world's skill list has
 * been changed.
 */
public interface SkillTreeListener {
    void onMessage(BlobPacket message);
}
