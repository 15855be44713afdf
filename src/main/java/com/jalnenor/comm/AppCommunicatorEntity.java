/*
 * The base contract for participants that identify themselves by a string communicator id.
 */
package com.jalnenor.comm;

public abstract interface AppCommunicatorEntity {
  public abstract String getCommunicatorId();
}
