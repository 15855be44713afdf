/*
 * Stand-in for the ad library's size units (the library is not part of this project).
 */
package com.ss.lib_ads.enums;

public enum SizeType {
    Percent
}
