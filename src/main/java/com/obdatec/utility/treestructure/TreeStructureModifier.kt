/*
 * Stores and edits a tree of named TreeElement nodes, each optionally holding content of type T,
 * addressed by paths whose first name must match the root. Every public operation first splits a
 * path through Utility, checks the first name against the root, then walks getChildByName from the
 * root downwards. Adding can create missing intermediate elements, and removing can prune
 * ancestors that become empty. When a getPathFromContent function is supplied, content alone can
 * be added, removed or replaced, because the function derives the element path from the content
 * itself. The elementType chosen at construction decides whether createElement builds persistent
 * or mutable elements.
 */
package com.obdatec.utility.treestructure

class TreeStructureModifier<T>(
    val elementType: TreeElementType,
    private val getPathFromContent: ((T) -> String)? = null
) {

    enum class TreeElementType {
        PERSISTENT, MUTABLE
    }

    /**
     * Intermediate branch elements made while adding are created here with null content.
     */
    fun createElement(elementName: String, content: T? = null): TreeElement<T> =
        when (elementType) {
            TreeElementType.PERSISTENT -> PersistentTreeElement(elementName, content as T)
            TreeElementType.MUTABLE -> MutableTreeElement(elementName, content as T)
        }

    @Throws(IllegalArgumentException::class, SameNameException::class)
    fun addElement(element: TreeElement<T>, root: TreeElement<T>, parentPath: String, createBranchIfDoesNotExists: Boolean): Boolean {
        // This shortcut skips both the root-name check and the duplicate-name check.
        return if (parentPath == "") {
            /*
                An empty parent path means that the element is added directly to the root
             */
            root.addChild(element)
        } else {
            checkPathAndRootCompatibilityAndEventuallyThrowException(parentPath, root)
            val elementNames = Utility.getElementNamesFromPath(parentPath)
            // The first name is the root itself, which has already been checked, so the walk
            // starts from its children.
            val relativeChildrenPath = elementNames.drop(1)
            var parent: TreeElement<T> = root
            var success = true
            for (elementName in relativeChildrenPath) {
                val currentElementParentWithSelectedName = parent.getChildByName(elementName)
                if (currentElementParentWithSelectedName == null) {
                    if (createBranchIfDoesNotExists) {
                        val elementToAdd = createElement(elementName, null)
                        if (parent.addChild(elementToAdd)) {
                            parent = elementToAdd
                        } else {
                            success = false
                            break
                        }
                    } else {
                        throw IllegalArgumentException("The path $parentPath does not exist")
                    }
                } else {
                    parent = currentElementParentWithSelectedName
                }
            }
            if (success) {
                if (Utility.isChildWithSameNameAlreadyPresent(parent, element)) {
                    throw SameNameException(element.name, parent.path)
                } else {
                    parent.addChild(element)
                }
            } else {
                false
            }
        }
    }

    @Throws(SameNameException::class)
    fun addElement(content: T, root: TreeElement<T>): Boolean =
        getPathFromContent?.let {
            val path = it(content)
            addElement(createElement(
                Utility.getNameFromPath(path),
                content
            ), root, Utility.getParentPathFromPath(
                path
            ), true)
        } ?: false

    @Throws(SameNameException::class)
    fun addElement(content: T, elementPath: String, root: TreeElement<T>): Boolean =
        addElement(createElement(
            Utility.getNameFromPath(elementPath),
            content
        ), root, Utility.getParentPathFromPath(elementPath), true)

    @Throws(IllegalArgumentException::class, ElementNotFoundException::class)
    fun removeElement(content: T, root: TreeElement<T>, removeParentsIfEmpty: Boolean): Boolean =
        getPathFromContent?.let { removeElementByPath(root, it(content), removeParentsIfEmpty) } ?: false

    @Throws(IllegalArgumentException::class, ElementNotFoundException::class)
    fun removeElementByPath(root: TreeElement<T>, elementPath: String, removeParentsIfEmpty: Boolean): Boolean {
        // An empty path is rejected before the root check would split it.
        if (elementPath == "") throw IllegalArgumentException("Null file path passed")
        checkPathAndRootCompatibilityAndEventuallyThrowException(elementPath, root)
        Utility.getElementNamesFromPath(elementPath)
        val element: TreeElement<T> = doGetElementFromPath(root, elementPath)
        val parent = element.parent
        // The root has no parent, so a path naming the root itself yields false rather than
        // removing anything.
        val removed = parent?.removeChild(element) ?: false
        if (removed && removeParentsIfEmpty && parent != null) {
            removeEmptyParents(parent)
        }
        return removed
    }

    fun getChildrenContentRecursively(element: TreeElement<T>): List<T> =
        doGetContentChildrenRecursively(element, mutableListOf())

    /**
     * This collects content depth-first in pre-order into the shared list. It skips null content
     * and leaves out the starting element's own content.
     */
    private fun doGetContentChildrenRecursively(element: TreeElement<T>, partialList: MutableList<T>): List<T> {
        for (child in element.getChildren()) {
            child.content?.let { partialList.add(it) }
            if (child.getChildren().isNotEmpty()) {
                doGetContentChildrenRecursively(child, partialList)
            }
        }
        return partialList
    }

    /**
     * It climbs from the removed element's parent, detaching each element that reports isEmpty
     * from its own parent. It stops at the first non-empty element or at the top of the tree, so
     * the root itself is never removed.
     */
    private fun removeEmptyParents(startingParent: TreeElement<T>) {
        var emptyParent: TreeElement<T>? = startingParent.parent
        var child: TreeElement<T> = startingParent
        do {
            if (emptyParent != null && child.isEmpty()) {
                // The grandparent is read before removeChild, because the removal may detach the
                // child.
                val returnedEmptyParent = emptyParent.parent
                emptyParent.removeChild(child)
                child = emptyParent
                emptyParent = returnedEmptyParent
            } else {
                emptyParent = null
            }
        } while (emptyParent != null)
    }

    @Throws(IllegalArgumentException::class, ElementNotFoundException::class)
    fun getElementFromPath(root: TreeElement<T>, elementPath: String): TreeElement<T> {
        checkPathAndRootCompatibilityAndEventuallyThrowException(elementPath, root)
        return doGetElementFromPath(root, elementPath)

    }

    @Throws(ElementNotFoundException::class)
    private fun doGetElementFromPath(root: TreeElement<T>, elementPath: String): TreeElement<T> {
        val elementNames = Utility.getElementNamesFromPath(elementPath)
        val relativeChildrenPath = elementNames.size
        var currentElement: TreeElement<T>? = root
        for (i in 1 until relativeChildrenPath) {
            currentElement = currentElement?.getChildByName(elementNames[i])
            if (currentElement == null) throw ElementNotFoundException(getPathFromElementNames(elementNames.subList(0, i + 1)))
        }
        return currentElement ?: throw ElementNotFoundException(getPathFromElementNames(elementNames))

    }

    private fun getPathFromElementNames(elementNames: List<String>): String =
        elementNames.joinToString(separator = "/")

    @Throws(IllegalArgumentException::class)
    private fun checkPathAndRootCompatibilityAndEventuallyThrowException(path: String, root: TreeElement<T>) {
        val elementNames = Utility.getElementNamesFromPath(path)
        if (elementNames[0] != root.name) throw IllegalArgumentException("The root with name ${root.name} is not compatible with the path $path")
    }

    private fun addChildToParentAndRenameIfAlreadyExists(parent: TreeElement<T>, child: TreeElement<T>): Boolean {
        return if (Utility.isChildWithSameNameAlreadyPresent(parent, child)) {
            val renamedChild = rename(child, Utility.getTreeElementAvailableName(child.name, parent))
            parent.addChild(renamedChild)
        } else {
            parent.addChild(child)
        }
    }

    /**
     * This builds a renamed copy through correctCopy. An element that has a parent is swapped for
     * its copy in place; a detached element is only copied.
     */
    fun rename(element: TreeElement<T>, newName: String): TreeElement<T> {
        val newElement = when (element) {
            is PersistentTreeElement -> element.correctCopy(newName)
            is MutableTreeElement -> element.correctCopy(newName)
            else -> throw IllegalArgumentException("Can't rename $element")
        }
        if (element.parent != null) {
            replace(element, newElement)
        }
        return newElement
    }

    private fun replaceElement(parent: TreeElement<T>, oldElement: TreeElement<T>, newElement: TreeElement<T>) {
        // The index is taken before removal so that the new element takes the old one's position
        // among its siblings.
        val index = parent.indexOfChild(oldElement)
        parent.removeChild(oldElement)
        parent.addChildAt(index, newElement)
    }

    @Throws(IllegalArgumentException::class)
    fun replace(oldElement: TreeElement<T>, newElement: TreeElement<T>) {
        val parent = oldElement.parent ?: throw IllegalArgumentException("Cannot replace root element")
        replaceElement(parent, oldElement, newElement)
    }

    @Throws(IllegalArgumentException::class, ElementNotFoundException::class)
    fun replace(oldContent: T, newContent: T, root: TreeElement<T>) {
        getPathFromContent?.let { getPath ->
            val oldElement = getElementFromPath(root, getPath(oldContent))
            val newElement = createElement(Utility.getNameFromPath(getPath(newContent)), newContent)
            replace(oldElement, newElement)
        } ?: throw IllegalArgumentException("getPathFromContent is not defined")
    }

}
