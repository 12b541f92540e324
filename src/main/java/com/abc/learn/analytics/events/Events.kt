/*
 * Declares an Events class whose body is empty and holds no state.
 */
package com.abc.learn.analytics.events

class Events {

}
