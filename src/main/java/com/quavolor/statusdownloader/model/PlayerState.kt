/*
 * Names the three states a player can be in: playing, paused or stopped.
 */
package com.quavolor.statusdownloader.model

enum class PlayerState {
    Playing,
    Paused,
    Stopped
}
