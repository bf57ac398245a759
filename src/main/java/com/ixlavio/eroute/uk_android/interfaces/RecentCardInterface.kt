/*
 * Reports, by integer ID, that a recent card was removed or selected.
 */
package com.ixlavio.eroute.uk_android.interfaces

interface RecentCardInterface {

    fun recentCardRemoved(id:Int )
    fun recentCardSelected(id:Int )

}
