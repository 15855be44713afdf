/*
 * An identifiable participant that adds no methods beyond the inherited communicator id.
 */
package com.jalnenor.comm;

public interface AppCommunicatorPublisher
  extends AppCommunicatorEntity
{}
