/*
 * Stand-in for Google Play services, stubs/ of this project.
 */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception
{
}
