/*
 * A service contract with a single publish operation that takes an AppCommunicatorMessage.
 */
package com.jalnenor.comm;

public interface AppCommunicatorMessagingService
{
    void publish(AppCommunicatorMessage message);
}
