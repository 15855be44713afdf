/*
 * An identifiable participant that is handed messages through onMessageReceived.
 */
package com.jalnenor.comm;

public interface AppCommunicatorSubscriber
  extends AppCommunicatorEntity
{
  void onMessageReceived(AppCommunicatorMessage message);
}
