/*
 * Sealed tree-node contract whose path is built by walking parent links up to the root.
 */
package com.obdatec.utility.treestructure

sealed interface TreeElement<T> {
    val name: String
    val content: T
    /**
     * Declared as var so the implementations can repoint a child when it is attached or detached.
     */
    var parent: TreeElement<T>?
    val path: String
        get() {
            var tmpParent = parent
            var path = name
            while (tmpParent != null) {
                // Each step prepends the ancestor's name, so root "a" over child "b" gives "a-%b".
                path = tmpParent.name + PATH_SEPARATOR + path
                tmpParent = tmpParent.parent
            }
            return path
        }

    fun getChildren(): List<TreeElement<T>>
    fun getChildByName(name: String): TreeElement<T>?

    /**
     * Add child to element and set its parent to this
     */
    fun addChild(child: TreeElement<T>): Boolean
    fun addChildAt(index: Int, child: TreeElement<T>)
    fun indexOfChild(child: TreeElement<T>): Int
    fun removeChild(child: TreeElement<T>): Boolean

    companion object {
        const val PATH_SEPARATOR = "-%"
    }
}
