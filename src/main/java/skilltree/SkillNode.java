package skilltree;

import android.graphics.Bitmap;
import android.graphics.Rect;

import skills.Skill;

/**
 * One skill icon of RPGSkillTreeView: its centre (swapped in landscape), its skill and icon, and
 * the square around the centre that it is drawn in and touched in.
 */
public final class SkillNode {
    public float x;
    public float y;
    public final float width;
    public final float height;
    public final Skill skill;
    public final Bitmap bitmap;

    public SkillNode(float x, float y, float width, float height, Skill skill, Bitmap bitmap) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.skill = skill;
        this.bitmap = bitmap;
    }

    public Rect bounds() {
        return new Rect((int) (x - width / 2), (int) (y - height / 2), (int) (x + width / 2), (int) (y + height / 2));
    }
}
