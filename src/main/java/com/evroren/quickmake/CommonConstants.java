/*
 * Holds a shared integer constant with the value zero.
 */
package com.evroren.quickmake;

public class CommonConstants {
    public static final int ZERO = 0;
}
