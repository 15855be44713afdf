/*
 * Stand-in for the payment SDK's JS call types (the served SDK's class has other members and does
 * not compile here): a call is classified by the action before its '('; unknown actions are None.
 */
package com.alipay.sdk.m.r;

public enum a {
    None(""),
    Update("update"),
    Set("set");

    private final String action;

    a(String action) {
        this.action = action;
    }

    public static a a(String call) {
        if (call != null) {
            int paren = call.indexOf('(');
            String name = (paren == -1 ? call : call.substring(0, paren)).trim();
            for (a type : values()) {
                if (type != None && type.action.equals(name)) {
                    return type;
                }
            }
        }
        return None;
    }
}
