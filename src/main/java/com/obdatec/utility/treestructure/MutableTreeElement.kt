/*
 * Tree node backed by a mutable list, where attaching or detaching a child also rewrites that
 * child's parent pointer.
 */
package com.obdatec.utility.treestructure

data class MutableTreeElement<T>(
    override val name: String,
    override val content: T,
    override var parent: TreeElement<T>? = null,
    private var children: MutableList<TreeElement<T>> = mutableListOf()
) : TreeElement<T> {
    override fun addChild(child: TreeElement<T>): Boolean {
        val result = children.add(child)
        // Only the parent pointer moves, so a previous parent still lists the child.
        if (result) child.parent = this
        return result
    }

    override fun removeChild(child: TreeElement<T>): Boolean {
        val result = children.remove(child)
        if (result) child.parent = null
        return result
    }

    override fun getChildren(): List<TreeElement<T>> = children.toList()

    override fun getChildByName(name: String) = children.firstOrNull { it.name == name }

    override fun addChildAt(index: Int, child: TreeElement<T>) {
        // Index must be within 0..size, else IndexOutOfBoundsException.
        children.add(index, child)
        child.parent = this
    }

    override fun indexOfChild(child: TreeElement<T>): Int {
        return children.indexOf(child)
    }

    override fun hashCode(): Int = hashCodeWithoutParent()

    override fun toString(): String = toStringWithParentName()

    fun correctCopy(name: String = this.name, content: T = this.content): MutableTreeElement<T> {
        // copy shares the same children list, so the original and the copy see one list and every
        // child now points at the copy.
        return this.copy(name, content).apply {
            children.forEach { it.parent = this }
        }
    }
}
