package com.abc.learn.core.constants

/**
 * Any mode other than AppConstants.MODE_PROD sends the API to the development server.
 */
object BuildConfig {
    const val API_MODE = "dev"
}
