package com.x.belnetor.base

/**
 * Base of the list items of the home screens.
 */
open class BaseItem
