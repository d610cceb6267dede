package app.bridge

/**
 * One object serves many unrelated callbacks. The kind chosen at construction decides which branch
 * runs, and delegate must hold the matching type, or the casts throw ClassCastException.
 */
open class MultiHandler {

    // Selects which of the merged behaviours this instance performs.
    @JvmField
    val kind: Int

    @JvmField
    var delegate: Any?

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.delegate = target
    }
}
