/*
 * The message type passed to publish and onMessageReceived; it has no fields of its own.
 */
package com.jalnenor.comm;

public class AppCommunicatorMessage
{
}
