/*
 * The settings that MUAdManager.initializeSdkWithCompletionHandler is given.
 */
package com.jalnenor.sdk;

public class AppSdkInitializationConfiguration {
}
