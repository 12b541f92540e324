/*
 * Subclasses FileProvider with nothing of its own, giving the app a distinct provider class.
 */
package com.abc.learn

import androidx.core.content.FileProvider

class GenericFileProvider : FileProvider()
