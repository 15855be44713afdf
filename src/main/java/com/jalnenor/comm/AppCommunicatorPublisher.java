/*
 * An identifiable participant that adds no methods beyond the inherited communicator id.
 */
package com.jalnenor.comm;

public abstract interface AppCommunicatorPublisher
  extends AppCommunicatorEntity
{}
