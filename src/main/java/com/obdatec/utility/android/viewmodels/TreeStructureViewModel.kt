/*
 * Keeps a tree of TreeElement<T> in step with a list of T items and exposes it, plus the children
 * of the selected branch, as StateFlows. Public calls turn each request into a list event on a
 * GenericFlowRepository, launched on the IO dispatcher; the repository's update lambda applies the
 * event to the current tree through TreeStructureModifier, renames the root with a running counter
 * and re-resolves the selection against the new tree. Events carry a Pair whose first side is a
 * content item and second side a tree element, usually with one side null. Content paths are
 * prefixed with the root's current name, so rootName must be refreshed before the modifier runs.
 */
package com.obdatec.utility.android.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obdatec.utility.coroutine.GenericFlowRepository
import com.obdatec.utility.coroutine.ListEvent
import com.obdatec.utility.treestructure.ElementNotFoundException
import com.obdatec.utility.treestructure.SameNameException
import com.obdatec.utility.treestructure.TreeElement
import com.obdatec.utility.treestructure.TreeStructureModifier
import com.obdatec.utility.treestructure.Utility
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn

/**
 * The repository's update lambda uses removeParentsIfEmpty and onErrorModifyingTreeCallbacks on
 * every event, and replaceCondition decides whether a content event matches an existing entry.
 */
class TreeStructureViewModel<T>(
    initialRoot: TreeElement<T>?,
    elementType: TreeStructureModifier.TreeElementType,
    private val getPathFromContent: (T) -> String,
    removeParentsIfEmpty: Boolean,
    private val changeElementNameIfAlreadyExists: Boolean = false,
    private val onErrorModifyingTreeCallbacks: OnErrorModifyingTreeCallbacks<T>,
    private val replaceCondition: (newContent: T, oldContent: T) -> Boolean
) : ViewModel() {

    companion object {
        /**
         * Name given to a freshly created root when initialRoot is null.
         */
        const val DEFAULT_ROOT_NAME = "root"
    }

    /**
     * The modifier gets the prefixed path function, so every content path it builds starts with
     * the root's current name.
     */
    private val structureModifier =
        TreeStructureModifier<T>(elementType = elementType, getPathFromContent = ::treeStructureModifierGetPathFromContent)
    /**
     * Assigned in init; tree and elementListAndCountPair are declared after the init block, so
     * their initializers read it only once it is set.
     */
    private lateinit var mInitialRoot : TreeElement<T>

    /**
     * Base name for the root: reused when RemoveAll builds a new root and as the prefix of every
     * counter-based rename.
     */
    private val initialName: String = initialRoot?.name ?: DEFAULT_ROOT_NAME
    /**
     * Current root name, read by treeStructureModifierGetPathFromContent when building content
     * paths.
     */
    private val rootName = MutableStateFlow(initialName)
    /**
     * Incremented once per processed event and appended to initialName, so successive trees are
     * named, for example, "root 1", "root 2".
     */
    private val counter = MutableStateFlow(0)
    private val flowListRepository: GenericFlowRepository<Pair<T?, TreeElement<T>?>, TreeElement<T>>
    /**
     * Bumped by addItem, removeItem(T), both removeItems and replace just after the event is
     * posted; addItems, removeItem(TreeElement) and reset leave it unchanged.
     */
    private val contentVersion = MutableStateFlow(0)


    init {
        if (initialRoot == null)
            mInitialRoot = structureModifier.createElement(DEFAULT_ROOT_NAME)
        else
            mInitialRoot = initialRoot
        // When both pairs hold content the caller's replaceCondition decides the match; otherwise
        // the whole pairs are compared for equality. update first stores the incoming tree's name
        // so content paths match that tree, then applies the event and renames the result.
        flowListRepository = GenericFlowRepository<Pair<T?, TreeElement<T>?>, TreeElement<T>>(
            initialObject = mInitialRoot,
            replaceCondition = { newPair, oldPair ->
                if (oldPair.first != null && newPair.first != null)
                    replaceCondition.invoke(newPair.first!!, oldPair.first!!)
                else
                    newPair == oldPair
            },
            update = { tree, event ->
                rootName.value = tree.name
                updateCounterAndRenameTheTree(updateTree(tree, event, removeParentsIfEmpty, onErrorModifyingTreeCallbacks))
            }
        )
    }

    /**
     * The entire tree, rebuilt on every event of [flowListRepository]
     */
    internal val tree : StateFlow<TreeElement<T>> = flowListRepository
        .flow
        .flowOn(Dispatchers.IO)
        .stateIn(viewModelScope, SharingStarted.Eagerly, initialValue = mInitialRoot)

    /**
     * Selected branch from the top down, each entry a child of the previous one; selectElement
     * never includes the root itself.
     */
    internal val _selectedElements = MutableStateFlow<List<TreeElement<T>>>(listOf())
    val selectedElements = _selectedElements.asStateFlow()

    /**
     * Builds one list per visible level: the root's children, then the children of each selected
     * element still attached to the tree, skipping empty ones. Each level is sorted by name
     * descending. For example, root children A and B with B selected and holding B1 give [[B, A],
     * [B1]], with counts laid out the same way. Counts are empty in the initial value.
     */
    val elementListAndCountPair : StateFlow<TreeElementListWithVersion<T>> =
        combine(_selectedElements, tree, contentVersion) { selectedElements, currentTree, version ->
            val result : MutableList<List<TreeElement<T>>> = mutableListOf(currentTree.getChildren().sortedByDescending{ it.name })
            selectedElements.forEach {
                // Selected elements no longer reachable from the current root contribute no level.
                if (Utility.isElementAttachedToRoot(it, currentTree)) {
                    val res = it.getChildren().sortedByDescending { child -> child.name }
                    if (res.isNotEmpty()) result.add(res)
                }
            }

            TreeElementListWithVersion(Pair(
                first  = result,
                second = result.map { list -> list.map {
                        // Each count is the number of content items anywhere below that child,
                        // recomputed on every emission.
                        structureModifier.getChildrenContentRecursively(it).size } }
            ), version)
        }.flowOn(Dispatchers.IO).stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000),
            TreeElementListWithVersion(Pair(listOf(mInitialRoot.getChildren()) , listOf<List<Int>>()), 0))


    /**
     * With rootName "root 3" and a content path "a/b", the result is "root 3-%a/b".
     */
    private fun treeStructureModifierGetPathFromContent(content : T) : String {
        return "${rootName.value}-%${getPathFromContent.invoke(content)}"
    }

    /**
     * Add, remove and replace modify initialTree in place and return that same instance; only
     * RemoveAll returns a new root. In AddList each item is attempted on its own and failures go
     * to the callback one by one.
     */
    private fun updateTree(initialTree: TreeElement<T>, event: ListEvent<Pair<T?, TreeElement<T>?>>, removeParentsIfEmpty: Boolean, onErrorModifyingTreeCallbacks: OnErrorModifyingTreeCallbacks<T>) : TreeElement<T> {
        var result = initialTree
        when (event) {
            is ListEvent.AddElement -> {
                addElementToTreeByContentTreeElementPair(
                    pair = event.element,
                    tree = result,
                    onErrorAddingElement = onErrorModifyingTreeCallbacks.onErrorAddingElement)
            }
            is ListEvent.AddList -> {
                event.list.forEach {
                    addElementToTreeByContentTreeElementPair(
                        pair = it,
                        tree = result,
                        onErrorAddingElement = onErrorModifyingTreeCallbacks.onErrorAddingElement)
                }
            }
            is ListEvent.RemoveAll -> {
                // A new empty root named initialName; the caller then renames it with the next
                // counter value.
                result = structureModifier.createElement(initialName)
            }
            is ListEvent.RemoveElement -> {
                // A missing element only prints the stack trace; the event still yields a tree.
                try {
                    removeElementFromTreeByContentTreeElementPair(
                        pair = event.element,
                        tree = result,
                        onErrorRemovingElement = onErrorModifyingTreeCallbacks.onErrorRemovingElement,
                        removeParentsIfEmpty = removeParentsIfEmpty)
                } catch (ex: ElementNotFoundException) { ex.printStackTrace() }
            }
            is ListEvent.RemoveList -> {
                event.list.forEach {
                    removeElementFromTreeByContentTreeElementPair(
                        pair = it,
                        tree = result,
                        onErrorRemovingElement = onErrorModifyingTreeCallbacks.onErrorRemovingElement,
                        removeParentsIfEmpty = removeParentsIfEmpty)
                }
            }
            is ListEvent.ReplaceElement -> {
                try {
                replaceElementByTreeFromContentTreeElementPair(
                    oldPair = event.oldElement,
                    newPair = event.newElement,
                    tree = result,
                    onErrorModifyingTreeCallbacks = onErrorModifyingTreeCallbacks,
                    removeParentsIfEmpty = removeParentsIfEmpty)
                } catch (ex: ElementNotFoundException) { ex.printStackTrace() }
            }
        }
        return result
    }


    /**
     * Only the content side is used; a pair that carries just a tree element adds nothing.
     */
    private fun addElementToTreeByContentTreeElementPair(pair: Pair<T?, TreeElement<T>?>, tree: TreeElement<T>, onErrorAddingElement: (T) -> Unit) {
        pair.first?.let { content ->
            //there's a content and not a tree element
            if (!addElementToTreeByContentElement(
                    element = content,
                    root = tree,
                    changeElementNameIfAlreadyExists = changeElementNameIfAlreadyExists)) {
                onErrorAddingElement(content)
            }
        }
    }

    /**
     * Content takes precedence: when first is non-null the let block yields Unit, so the path
     * branch after ?: is not run. Removal by path reports failure only when the element has
     * content to hand to the callback. IllegalArgumentException is printed and no callback fires.
     */
    private fun removeElementFromTreeByContentTreeElementPair(pair: Pair<T?, TreeElement<T>?>, tree: TreeElement<T>,
                                                              onErrorRemovingElement: (T) -> Unit, removeParentsIfEmpty: Boolean) {
        try {
            pair.first?.let { content ->
                //there's a content and not a tree element
                if (!structureModifier.removeElement(
                        content = content,
                        root = tree,
                        removeParentsIfEmpty = removeParentsIfEmpty
                    )
                ) {
                    onErrorRemovingElement(content)
                }
            } ?: pair.second?.let { treeElement ->
                if (!structureModifier.removeElementByPath(
                        root = tree,
                        elementPath = treeElement.path,
                        removeParentsIfEmpty = removeParentsIfEmpty
                    ) && treeElement.content != null) {
                    onErrorRemovingElement(treeElement.content!!)
                }
            }
        } catch (ex: IllegalArgumentException) {
            ex.printStackTrace()
        }
    }


    /**
     * Tree elements on both sides are replaced directly; otherwise content on both sides is
     * replaced within tree; with neither complete pair nothing happens. ElementNotFoundException
     * is left to updateTree, which catches it.
     */
    @Throws(ElementNotFoundException::class)
    private fun replaceElementByTreeFromContentTreeElementPair(oldPair: Pair<T?, TreeElement<T>?>, newPair: Pair<T?, TreeElement<T>?>, tree: TreeElement<T>,
                                                               onErrorModifyingTreeCallbacks : OnErrorModifyingTreeCallbacks<T>, removeParentsIfEmpty: Boolean) {
        val oldElementContent = oldPair.first
        val newElementContent = newPair.first

        val oldElementTree = oldPair.second
        val newElementTree = newPair.second

        try {
            if (oldElementTree != null && newElementTree != null) {
                structureModifier.replace(
                    oldElement = oldElementTree,
                    newElement = newElementTree
                )
            } else if (oldElementContent != null && newElementContent != null) {
                structureModifier.replace(
                    oldContent = oldElementContent,
                    newContent = newElementContent,
                    root = tree
                )
            }
        } catch (ex: IllegalArgumentException) {
            ex.printStackTrace()
            manageReplaceError(
                oldPair = oldPair,
                newPair = newPair,
                onErrorModifyingTreeCallbacks = onErrorModifyingTreeCallbacks
            )
        }
    }

    /**
     * Chooses the callback by which complete pair is present, mirroring the branch order in
     * replaceElementByTreeFromContentTreeElementPair.
     */
    private fun manageReplaceError(oldPair: Pair<T?, TreeElement<T>?>, newPair: Pair<T?, TreeElement<T>?>,
        onErrorModifyingTreeCallbacks: OnErrorModifyingTreeCallbacks<T>) {
        val oldElementContent = oldPair.first
        val newElementContent = newPair.first

        val oldElementTree = oldPair.second
        val newElementTree = newPair.second

        if (oldElementTree != null && newElementTree != null) {
            onErrorModifyingTreeCallbacks.onGenericError()
        } else if (oldElementContent != null && newElementContent != null) {
            onErrorModifyingTreeCallbacks.onErrorReplacing(oldElementContent, newElementContent)
        }
    }


    /**
     * Adds a new element if possible to the desired root
     *
     * @param element the content of type `T`
     * @param root the tree root that is actually modified
     * @param changeElementNameIfAlreadyExists if `true` and the element already exists into the tree, the element is added again under an available path
     * @return true if the element has been added correctly, false otherwise
     */
    private fun addElementToTreeByContentElement(element: T, root: TreeElement<T>, changeElementNameIfAlreadyExists : Boolean) : Boolean {
        // On SameNameException, when renaming is allowed, Utility.getAvailablePath derives a free
        // path from the prefixed content path and the add is retried; otherwise the add counts as
        // failed.
        return try {
            structureModifier.addElement(
                content = element,
                root = root
            )
        } catch (ex: SameNameException) {
            if (changeElementNameIfAlreadyExists) {
                val path = treeStructureModifierGetPathFromContent(element)
                structureModifier.addElement(
                    content = element,
                    elementPath = Utility.getAvailablePath(path, root),
                    root = root,
                )
            } else false
        }
    }

    /**
     * The renamed tree is what update returns, and its name becomes the prefix for later content
     * paths.
     */
    private fun updateCounterAndRenameTheTree(tree: TreeElement<T>) : TreeElement<T> {
        counter.value++
        val result = structureModifier.rename(tree, "$initialName ${counter.value}")
        rootName.value = result.name
        updateSelectedElements(result)
        return result
    }

    /**
     * Walks the old selection by name from the new root, descending into each match. A missing
     * name keeps the stale element and the walk continues under it, so with selection [A, A2] and
     * a tree that has A but not A2 the result is [new A, old A2].
     */
    private fun updateSelectedElements(newTree: TreeElement<T>) {
        val result = mutableListOf<TreeElement<T>>()
        var currentElement = newTree

        _selectedElements.value.forEach {
            val query = currentElement.getChildByName(it.name)
            if (query != null) {
                result.add(query)
                currentElement = query
            } else {
                result.add(it)
                currentElement = it
            }
        }
        _selectedElements.value = result
    }

    /**
     * Adds a new item if possible to the tree
     *
     * @param item the item that has to be added
     */
    @SuppressWarnings("UNUSED")
    fun addItem(item: T) = runOnIOCoroutine {
        flowListRepository.addElement(Pair(item, null))
        contentVersion.value++
    }

    /**
     * Adds a list of items to the tree
     *
     * @param items the items that have to be added
     */
    @SuppressWarnings("UNUSED")
    fun addItems(items: List<T>) = runOnIOCoroutine {
        // One AddList event, so all items are applied in a single update and a single rename.
        flowListRepository.addElements(items.map { Pair(it, null) })
    }

    /**
     * Remove an item from the tree if possible
     *
     * @param item the item that has to be removed
     */
    @SuppressWarnings("UNUSED")
    fun removeItem(item: T) = runOnIOCoroutine {
        flowListRepository.removeElement(Pair(item, null))
        contentVersion.value++
    }


    @SuppressWarnings("UNUSED")
    fun removeItem(treeElement: TreeElement<T>) = runOnIOCoroutine {
        // A pair with only a tree element is removed by that element's path.
        flowListRepository.removeElement(Pair(null, treeElement))
    }


    @SuppressWarnings("UNUSED")
    fun removeItems(parent: TreeElement<T>) = runOnIOCoroutine {
        // Posts the same event as removeItem(TreeElement) for parent, removing it by its path, and
        // also bumps contentVersion.
        flowListRepository.removeElement(Pair(null, parent))
        contentVersion.value++
    }


    /**
     * Remove a list of items from the tree if possible
     *
     * @param itemList the items that have to be removed
     */
    @SuppressWarnings("UNUSED")
    fun removeItems(itemList: List<T>) = runOnIOCoroutine {
        flowListRepository.removeElements(itemList.map { Pair(it, null) })
        contentVersion.value++
    }

    /**
     * Reset the tree to the `initialRoot`
     */
    @SuppressWarnings("UNUSED")
    fun reset() = runOnIOCoroutine {
        flowListRepository.reset()
    }


    /**
     * Replace the `oldElement` T with the `newElement` T
     *
     * @param newElement the new element
     * @param oldElement the old element
     */
    @SuppressWarnings("UNUSED")
    fun replace(newElement: T, oldElement: T) = runOnIOCoroutine {
        // The new pair is passed before the old one.
        flowListRepository.replaceElement(Pair(newElement,null), Pair(oldElement, null))
        contentVersion.value++
    }


    /**
     * Return a lists with all the elements (not `TreeElement<T>`) that are attached to a Tree object and are childes of the element
     *
     * @param parent the parent that we have to check
     */
    @SuppressWarnings("UNUSED")
    fun getListOfChildrenContent(parent: TreeElement<T>) : List<T> {
        // Reads parent directly rather than through the repository, so it reflects that element's
        // children at call time.
        return structureModifier.getChildrenContentRecursively(parent)
    }


    @SuppressWarnings("UNUSED")
    fun isElementAttachedToCurrentTree(element: TreeElement<T>) : Boolean {
        // Checked against the latest tree value, which may still lag behind events launched but
        // not yet applied.
        return Utility.isElementAttachedToRoot(element, tree.value)
    }


    @SuppressWarnings("UNUSED")
    fun selectElement(treeElement: TreeElement<T>) = runOnIOCoroutine {
        val path = treeElement.path
        // The first name is skipped below: the walk starts at the current root, whose name changes
        // after every update. Path names [r, A, A2] select [A, A2] from the current tree.
        val elementDivided = Utility.getElementNamesFromPath(path)
        var current = tree.value
        val res = ArrayList<TreeElement<T>>(elementDivided.size - 1)

        try {
            for (i in 1 until elementDivided.size) {
                // Thrown when the path no longer matches the current tree: the selection stays as
                // it was and the generic error callback is told.
                current = current.getChildByName(elementDivided[i]) ?: throw IllegalStateException("The tree doesn't have the children ${elementDivided[i]} in $path")
                res.add(current)
            }
            _selectedElements.value = res
        } catch (ex: IllegalStateException) {
            ex.printStackTrace()
            onErrorModifyingTreeCallbacks.onGenericError()
        }
    }

    /**
     * With no selection, elementListAndCountPair holds only the root's children.
     */
    fun deselectAllElements() = runOnIOCoroutine { _selectedElements.value = listOf() }



    /**
     * Work runs on the IO dispatcher within viewModelScope and is cancelled when the view model is
     * cleared.
     */
    private fun runOnIOCoroutine(callback: suspend CoroutineScope.() -> Unit) {
        viewModelScope.launch(context = Dispatchers.IO, block = callback)
    }


    /**
     * The two lists in the pair run in parallel, level by level and child by child; version
     * carries contentVersion.
     */
    data class TreeElementListWithVersion<T>(
        val pairOfListsAndCount: Pair<List<List<TreeElement<T>>>, List<List<Int>>>,
        val version: Int)

}
