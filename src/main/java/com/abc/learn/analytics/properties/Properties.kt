/*
 * Declares a Properties class with an empty body and no state.
 */
package com.abc.learn.analytics.properties

class Properties {

}
