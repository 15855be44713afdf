/*
 * The SDK's configuration as handed to MUAdManager.Listener once initialization is complete.
 */
package com.jalnenor.sdk;

public class AppSdkConfiguration {
}
