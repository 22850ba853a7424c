/*
 * Declares a public class in this package that has no members.
 */
package com.brideria.androidlib.map;

public class MapUtils{
}
