/*
 * Maps prefix + string + suffix to a drawable ID, or to R.drawable.flag_shadow when the context is
 * null or the lookup throws.
 */
package com.ixlavio.eroute.uk_android.extensions

import android.content.Context

import com.ixlavio.eroute.uk_android.R

fun String.getImageResource(activity: Context?, prefix: String = "", suffix: String = ""): Int{
    if(activity != null) {
        try {
            var identifier = activity.resources.getIdentifier(prefix + this + suffix, "drawable", activity.getPackageName())
            // An unknown name returns 0 here, not the fallback.
            if (identifier == 0) {
                print("missing $this")
            }
            return identifier
        }
        catch (e:Exception){
            print("missing image \"$prefix$this$suffix\"")
        }
    }
    return R.drawable.flag_shadow
}
