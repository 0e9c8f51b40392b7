/*
 * Callback contract through which location lookups deliver coordinates or an error.
 */
package com.app.location;

public interface LocationCallback
{
    public void onLocation(String name, String desc, Double longitude, Double latitude);
    public void onError(String message, int errorCode);
}
