/*
 * Network types passed to @NetworkMethod methods; AUTO in the annotation means any type.
 */
package com.ss.fire.Network;

public enum NetType {
    AUTO,
    WIFI,
    MOBILE,
    NONE
}
