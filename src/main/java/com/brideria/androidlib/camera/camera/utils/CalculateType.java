/*
 * Selection modes that calculatePerfectSize uses to pick a supported size.
 */
package com.brideria.androidlib.camera.camera.utils;

public enum  CalculateType {
    Min, Max, Larger, Lower
}
