package skills;

import app.game.MathUtil;
import java.util.ArrayList;

/**
 * A unit's RPG skills: XP points give the level, each level buys one skill. A skill can be taken
 * when it is not taken yet, a level is free and it is a branch's base skill or follows a taken one.
 */
public final class SkillTree {
    public long points;
    public int level;
    public final ArrayList<Skill> unlocked = new ArrayList<>();

    public final boolean isUnlocked(BlobFlag flag) {
        for (Skill skill : unlocked) {
            if (skill.blobFlag == flag) {
                return true;
            }
        }
        return false;
    }

    public final boolean isAvailable(Skill skill) {
        if (isUnlocked(skill.blobFlag) || unlocked.size() >= MathUtil.toLevel(points)) {
            return false;
        }
        boolean root = true;
        for (Skill other : Skill.values()) {
            if (other.neighbors.contains(skill)) {
                root = false;
                if (unlocked.contains(other)) {
                    return true;
                }
            }
        }
        return root;
    }

    public final void reset() {
        unlocked.clear();
        level = MathUtil.toLevel(points);
    }
}
