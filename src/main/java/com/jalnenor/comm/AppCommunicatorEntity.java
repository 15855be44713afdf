/*
 * The base contract for participants that identify themselves by a string communicator id.
 */
package com.jalnenor.comm;

public interface AppCommunicatorEntity {
  String getCommunicatorId();
}
