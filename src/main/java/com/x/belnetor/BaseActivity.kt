package com.x.belnetor

import androidx.appcompat.app.d

/**
 * Adds nothing of its own; subclasses get androidx.appcompat.app.d as superclass through it.
 */
open class BaseActivity : d() {
}
