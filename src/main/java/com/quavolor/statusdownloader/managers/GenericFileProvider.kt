/*
 * Empty FileProvider subclass, so all its behavior is inherited unchanged.
 */
package com.quavolor.statusdownloader.managers

import androidx.core.content.FileProvider

class GenericFileProvider: FileProvider()
