package skills;

/**
 * The local player's RPG progress as the server reports it (instruction 55): the level (points),
 * progress to the next level (0..1) and the skill tree (which holds the level and the XP it starts at).
 */
public final class SkillTreeData {
    public int points;
    public float progress;
    public final SkillTree tree = new SkillTree();
}
