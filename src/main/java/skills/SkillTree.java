package skills;

import app.game.MathUtil;
import java.util.ArrayList;

/**
 * A unit's RPG skills: XP points give the level, each level buys one skill. The unlocked list
 * starts with Skill.ROOT, which is no skill, followed by the skills taken. A skill can be taken
 * when it is not taken yet, a level is free and a taken entry leads to it.
 */
public final class SkillTree {
    public long points;
    public int level;
    public final ArrayList<Skill> unlocked = new ArrayList<>();

    public SkillTree() {
        unlocked.add(Skill.ROOT);
    }

    public final boolean isUnlocked(BlobFlag flag) {
        for (Skill skill : unlocked) {
            if (skill.blobFlag == flag) {
                return true;
            }
        }
        return false;
    }

    public final boolean isAvailable(Skill skill) {
        if (isUnlocked(skill.blobFlag) || unlocked.size() - 1 >= MathUtil.toLevel(points)) {
            return false;
        }
        for (Skill taken : unlocked) {
            if (taken.neighbors.contains(skill)) {
                return true;
            }
        }
        return false;
    }

    /** Gives back every skill taken; ROOT stays. */
    public final void reset() {
        unlocked.subList(1, unlocked.size()).clear();
        level = MathUtil.toLevel(points);
    }
}
