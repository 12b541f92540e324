/*
 * Declares an Analytics class with no constructor parameters or body.
 */
package com.abc.learn.analytics

class Analytics
