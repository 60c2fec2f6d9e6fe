/*
 * Lists the states a player's controls can be in: enabled, disabled, play or pause.
 */
package com.quavolor.statusdownloader.model

enum class PlayerControlState {
    Enabled,
    Disabled,
    Play,
    Pause
}
