/*
 * An identifiable participant that is handed messages through onMessageReceived.
 */
package com.jalnenor.comm;

public abstract interface AppCommunicatorSubscriber
  extends AppCommunicatorEntity
{
  public abstract void onMessageReceived(AppCommunicatorMessage message);
}
