/*
 * Declares an empty public class with no fields or methods.
 */
package com.brarivik.paxz.alipayapi;

public class AlipayOperation {
}
