/*
 * A service contract with a single publish operation that takes an AppCommunicatorMessage.
 */
package com.jalnenor.comm;

public abstract interface AppCommunicatorMessagingService
{
    public abstract void publish(AppCommunicatorMessage message);;
}
