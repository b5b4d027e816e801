package org.elvatro

import ir.garlenix.android.ApplicationLoader
import ir.garlenix.android.api.ApiManager
import ir.garlenix.android.model.api.LogoutInput
import ir.garlenix.ui.ActionBar.ActionBar

/**
 * Item 1 logs out: the server is told, the saved token is cleared and the login screen replaces
 * the tabs. The internal constructor allows creation only within this module.
 */
class MenuClickListener internal constructor() : ActionBar.ActionBarMenuOnItemClick() {
    override fun onItemClick(i: Int) {
        if (i == 1) {
            val api = ApiManager.getInstance()
            api.logout(LogoutInput()).subscribe({ }, { DebugConfig.handleError(it) })
            api.setAuthToken("")
            ApplicationLoader.mainActivity?.presentFragment(LoginFragment(), true)
        }
    }
}
