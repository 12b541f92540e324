/*
 * Holds the API mode value that stands for production.
 */
package com.abc.learn.core.constants

object AppConstants {
    const val MODE_PROD = "prod"
}
