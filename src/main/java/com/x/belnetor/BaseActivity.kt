package com.x.belnetor

import androidx.appcompat.app.AppCompatActivity

/**
 * Adds nothing of its own; subclasses get AppCompatActivity as superclass through it.
 */
open class BaseActivity : AppCompatActivity() {
}
