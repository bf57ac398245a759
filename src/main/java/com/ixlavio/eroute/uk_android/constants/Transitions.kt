package com.ixlavio.eroute.uk_android.constants

/**
 * Enumerates transition kinds: two slide-ins, two modal moves, and None.
 */
enum class Transitions() {
    InFromLeft, InFromRight, ModalInFromBottom, ModalOutToBottom, None
}
