/*
 * Tree node whose children live in a persistent list that is replaced on each change, with each
 * child's parent pointer rewritten on attach and detach.
 */
package com.obdatec.utility.treestructure

import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf

data class PersistentTreeElement<T>(
    override val name: String,
    override val content: T,
    override var parent: TreeElement<T>? = null,
    private var children: PersistentList<TreeElement<T>> = persistentListOf()
) : TreeElement<T> {
    override fun addChild(child: TreeElement<T>): Boolean {
        // Persistent lists accept duplicates, so this always returns true.
        children = children.add(child)
        child.parent = this
        return true
    }

    override fun removeChild(child: TreeElement<T>): Boolean {
        val oldSize = children.size
        // remove returns a list of equal size when the child is absent, so the size comparison
        // detects whether the first match was removed.
        children = children.remove(child)
        val isOld = oldSize > children.size
        if (isOld) child.parent = null
        return isOld
    }

    override fun getChildren(): List<TreeElement<T>> = children.toList()

    override fun getChildByName(name: String) = children.firstOrNull { it.name == name }

    override fun addChildAt(index: Int, child: TreeElement<T>) {
        children = children.add(index, child)
        child.parent = this
    }

    override fun indexOfChild(child: TreeElement<T>): Int {
        return children.indexOf(child)
    }

    override fun hashCode(): Int = hashCodeWithoutParent()

    override fun toString(): String = toStringWithParentName()

    fun correctCopy(name: String = this.name, content: T = this.content): PersistentTreeElement<T> {
        // The copy starts with the same immutable list and every child now points at the copy, and
        // the two lists diverge once either side changes.
        return this.copy(name, content).apply {
            this.children.forEach { it.parent = this }
        }
    }
}
