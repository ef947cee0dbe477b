// Stand-in for SwipeRevealLayout's ViewBinderHelper (com.chauthai.swipereveallayout), which Maven
// Central does not serve: keeps each row's open state by an id, so a recycled row shows the state
// of the item it is bound to; with open-only-one, opening a row closes the others.
package com.chauthai.swipereveallayout

class ViewBinderHelper {
    private val openStates = HashMap<String, Boolean>()
    private val layouts = HashMap<String, SwipeRevealLayout>()
    private var openOnlyOne = false

    fun setOpenOnlyOne(openOnlyOne: Boolean) {
        this.openOnlyOne = openOnlyOne
    }

    fun bind(layout: SwipeRevealLayout, id: String) {
        // A recycled row now stands for another id.
        layouts.values.removeAll { it === layout }
        layouts[id] = layout
        layout.onOpenChanged = null
        if (openStates[id] == true) layout.open(false) else layout.close(false)
        layout.onOpenChanged = { open ->
            openStates[id] = open
            if (open && openOnlyOne) {
                for ((other, row) in layouts) {
                    if (other != id && openStates[other] == true) row.close(true)
                }
            }
        }
    }
}
