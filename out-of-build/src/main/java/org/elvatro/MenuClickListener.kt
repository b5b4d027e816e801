package org.elvatro

import ir.garlenix.ui.ActionBar.ActionBar

/**
 * Every menu id is ignored. The internal constructor allows creation only within this module.
 */
class MenuClickListener internal constructor() : ActionBar.ActionBarMenuOnItemClick() {
    override fun onMenuItemClick(i: Int) {

    }
}
