/*
 * A custom Android View that draws the skill tree held by the current game's tutorial state and
 * sends a message when the user taps an available skill. Each onDraw rebuilds the node list with
 * four branches. Each branch has a root in the left column, three children fanned out 1.5 node
 * sizes to the right, a node at 3 node sizes and a final node at 6. onTouchEvent hit-tests against
 * the nodes left by the latest draw. Both methods read mainActivity, so setActivity must run
 * first. The edge and icon paints live in the companion object and are shared by every instance.
 */
package software.torrozo.nebulous.views.menus

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import kotlin.math.min
import protocol.PacketOutputStream
import net.ixvevel.SessionResetMessage
import skills.Skill
import skilltree.SkillNode
import software.torrozo.nebulous.R
import software.torrozo.nebulous.application.MainActivity

class RPGSkillTreeView(context: Context, attrs: AttributeSet?) : View(context, attrs, 0) {
    /**
     * Recomputed on each draw. addNode uses it as both the width and the height of a node, so it
     * must be set before any node is added.
     */
    var nodeSize: Float = 0F
    /**
     * Cleared and refilled on every onDraw. Before the first draw it is empty, so a touch finds no
     * node.
     */
    val nodes = ArrayList<SkillNode>()
    lateinit var mainActivity: MainActivity
    /**
     * Returns the node so a branch root can serve as the anchor for its children's coordinates.
     */
    fun addNode(x: Float, y: Float, skill: Skill, res: Int): SkillNode {
        val sn = SkillNode(x, y, nodeSize, nodeSize, skill, BitmapFactory.decodeResource(resources, res))
        nodes.add(sn)
        return sn
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val curSession = mainActivity.gameServer.currentGame
        // Nothing is drawn when the session has no tutorial state or no tree.
        var skillTree = curSession.tutorialState?.tree ?: return

        // 30dp converted to pixels; it pushes the first branch root down from the top edge.
        val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, context.resources.displayMetrics)
        // A 1080x1920 canvas gives nodeSize = 108.
        nodeSize = min(canvas.width, canvas.height) * 0.1f
        nodes.clear()
        //<editor-fold desc="Speed">
        val speedRoot = addNode(nodeSize / 2, margin + nodeSize * 1.5f, Skill.BASE_SPEED_BOOST, R.drawable.rpg_speed_boost)
        // With nodeSize 108, the root sits at x 54 and its three children at x 216. The children
        // are offset 162 pixels above, level with, and below the root.
        addNode(speedRoot.x + nodeSize * 1.5f, speedRoot.y - nodeSize * 1.5f, Skill.SPEED_DOT_BOOST, R.drawable.rpg_speed_dot_boost)
        addNode(speedRoot.x + nodeSize * 1.5f, speedRoot.y, Skill.SPEED_SO_BOOST, R.drawable.rpg_speed_so_boost)
        addNode(speedRoot.x + nodeSize * 1.5f, speedRoot.y + nodeSize * 1.5f, Skill.SPEED_BLOB_BOOST, R.drawable.rpg_speed_blob_boost)
        addNode(speedRoot.x + nodeSize * 3f, speedRoot.y, Skill.ADVANCED_SPEED_BOOST, R.drawable.rpg_speed_boost)
        addNode(speedRoot.x + nodeSize * 6f, speedRoot.y, Skill.POWER_HUNGRY, R.drawable.rpg_power_hungry)
        //</editor-fold>
        //<editor-fold desc="Recombine">
        val recombineRoot = addNode(nodeSize / 2, speedRoot.y + nodeSize * 4, Skill.BASE_RECOMBINE_DURATION, R.drawable.rpg_recombine_duration)
        // Consecutive roots are 4 node sizes apart. The lowest child of one branch (+1.5) and the
        // highest child of the next (-1.5) therefore stay one node size apart.
        addNode(recombineRoot.x + nodeSize * 1.5f, recombineRoot.y - nodeSize * 1.5f, Skill.RECOMBINE_DOT, R.drawable.rpg_recombine_dot)
        addNode(recombineRoot.x + nodeSize * 1.5f, recombineRoot.y, Skill.RECOMBINE_SO, R.drawable.rpg_recombine_so)
        addNode(recombineRoot.x + nodeSize * 1.5f, recombineRoot.y + nodeSize * 1.5f, Skill.RECOMBINE_BLOB, R.drawable.rpg_recombine_blob)
        addNode(recombineRoot.x + nodeSize * 3f, recombineRoot.y, Skill.ADVANCED_RECOMBINE_DURATION, R.drawable.rpg_recombine_duration)
        addNode(recombineRoot.x + nodeSize * 6f, recombineRoot.y, Skill.INDESTRUCTIBLE, R.drawable.rpg_indestructible)
        //</editor-fold>
        //<editor-fold desc="Eject">
        val ejectRoot = addNode(nodeSize / 2, recombineRoot.y + nodeSize * 4, Skill.BASE_EJECT_SPEED, R.drawable.rpg_eject_speed)
        addNode(ejectRoot.x + nodeSize * 1.5f, ejectRoot.y - nodeSize * 1.5f, Skill.EJECT_MASS, R.drawable.rpg_eject_mass)
        addNode(ejectRoot.x + nodeSize * 1.5f, ejectRoot.y, Skill.EJECT_DISTANCE, R.drawable.rpg_eject_distance)
        addNode(ejectRoot.x + nodeSize * 1.5f, ejectRoot.y + nodeSize * 1.5f, Skill.EJECT_MASS_PRESERVATION, R.drawable.rpg_eject_mass_preservation)
        addNode(ejectRoot.x + nodeSize * 3f, ejectRoot.y, Skill.ADVANCED_EJECT_SPEED, R.drawable.rpg_eject_speed)
        addNode(ejectRoot.x + nodeSize * 6f, ejectRoot.y, Skill.EJECTOR, R.drawable.rpg_ejector)
        //</editor-fold>
        //<editor-fold desc="Split">
        val splitRoot = addNode(nodeSize / 2, ejectRoot.y + nodeSize * 4, Skill.BASE_SPLIT_SPEED, R.drawable.rpg_split_speed)
        addNode(splitRoot.x + nodeSize * 1.5f, splitRoot.y - nodeSize * 1.5f, Skill.SPLIT_DISTANCE, R.drawable.rpg_split_distance)
        addNode(splitRoot.x + nodeSize * 1.5f, splitRoot.y, Skill.SPLIT_BIAS, R.drawable.rpg_split_bias)
        addNode(splitRoot.x + nodeSize * 1.5f, splitRoot.y + nodeSize * 1.5f, Skill.SPLIT_ALLOWANCE, R.drawable.rpg_split_allowance)
        addNode(splitRoot.x + nodeSize * 3f, splitRoot.y, Skill.ADVANCED_SPLIT_SPEED, R.drawable.rpg_split_speed)
        addNode(splitRoot.x + nodeSize * 6f, splitRoot.y, Skill.FARMER, R.drawable.rpg_farmer)
        //</editor-fold>

        if (canvas.width > canvas.height) //if we're in landscape, switch X and Y
            // Swapping x and y mirrors the layout across the diagonal, so the branches run
            // downward and stack left to right.
            for (node in nodes) {
                val a = node.x
                node.x = node.y
                node.y = a
            }

        // Edges are drawn before the icons so the bitmaps cover the line ends. Lines are green
        // when both ends are unlocked, grey when n2 is available, and black otherwise.
        for (n1 in nodes)
            for (n2 in nodes)
                if (n1.skill.neighbors.contains(n2.skill))
                    canvas.drawLine(n1.x, n1.y, n2.x, n2.y, if (skillTree.isUnlocked(n1.skill.blobFlag) && skillTree.isUnlocked(n2.skill.blobFlag)) unlockedEdgePaint
                    else if (skillTree.isAvailable(n2.skill)) availableEdgePaint
                    else edgePaint
                    )

        nodes.forEach {
            val img = it.bitmap
            val skill = it.skill
            // The icon paint is chosen in priority order: unlocked, then available, then locked.
            canvas.drawBitmap(img, Rect(0, 0, img.width, img.height), it.bounds(), if (skillTree.isUnlocked(skill.blobFlag)) unlockedPaint
            else if (skillTree.isAvailable(skill)) availablePaint
            else lockedPaint
            )
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only a finger lift acts, and it consumes the event whether or not a node was hit.
        if (event.action == MotionEvent.ACTION_UP) {
            // Touch coordinates are compared with node bounds after any landscape swap, so they
            // match what is on screen. When nodes overlap, the first one in list order wins.
            val touched = nodes.firstOrNull { it.bounds().contains(event.x.toInt(), event.y.toInt()) }
            if (touched != null) {
                val curSession = mainActivity.gameServer.currentGame
                var skillTree = curSession.tutorialState?.tree ?: return true

                // Touches on skills that are not available do nothing beyond consuming the event.
                if (skillTree.isAvailable(touched.skill)) {
                    val session = mainActivity.gameServer
                    val blobFlag = touched.skill.blobFlag
                    // Holds the gameServer monitor while encoding and sending, serializing with
                    // other code that locks the same object.
                    synchronized(session) {
                        val tempBuffer = PacketOutputStream()
                        // The skill is identified only by the ordinal of its blob flag.
                        session.transport.send(SessionResetMessage.encodeResetMessage(tempBuffer, session.transport.latency, session.transport.clientId,
                                false, byteArrayOf(), blobFlag.ordinal, true))
                    }
                }
            }
            return true
        }

        // Any action other than ACTION_UP gets the default View handling.
        return super.onTouchEvent(event)
    }

    /**
     * Must be called before the view is first drawn or touched, because mainActivity is lateinit.
     */
    fun setActivity(mainActivity: MainActivity) {
        this.mainActivity = mainActivity
    }

    companion object {
        val edgePaint = Paint()
        val availableEdgePaint = Paint()
        val unlockedEdgePaint = Paint()
        val availablePaint = Paint()
        val lockedPaint = Paint()
        val unlockedPaint = Paint()

        init {
            // All three edge paints share anti-aliasing, stroke style and a width of 4; only the
            // colour differs.
            edgePaint.apply {
                isAntiAlias = true
                color = Color.BLACK
                style = Paint.Style.STROKE
                strokeWidth = 4f
            }

            availableEdgePaint.apply {
                isAntiAlias = true
                color = Color.GRAY
                style = Paint.Style.STROKE
                strokeWidth = 4f
            }

            unlockedEdgePaint.apply {
                isAntiAlias = true
                color = Color.GREEN
                style = Paint.Style.STROKE
                strokeWidth = 4f
            }

            // Scales red, green and blue to half and keeps alpha, dimming available icons.
            // unlockedPaint has no filter, so unlocked icons keep their original colours.
            availablePaint.colorFilter = ColorMatrixColorFilter(ColorMatrix().apply {
                postConcat(ColorMatrix(floatArrayOf(0.5f, 0f, 0f, 0f, 0f, 0f, 0.5f, 0f, 0f, 0f, 0f, 0f, 0.5f, 0f, 0f, 0f, 0f, 0f, 1f, 0f)))
            })

            lockedPaint.colorFilter = ColorMatrixColorFilter(ColorMatrix().apply {
                // First removes all saturation, then scales the grey result to a quarter, so
                // locked icons look darker than available ones.
                setSaturation(0f)
                postConcat(ColorMatrix(floatArrayOf(0.25f, 0f, 0f, 0f, 0f, 0f, 0.25f, 0f, 0f, 0f, 0f, 0f, 0.25f, 0f, 0f, 0f, 0f, 0f, 1f, 0f)))
            })
        }
    }
}
