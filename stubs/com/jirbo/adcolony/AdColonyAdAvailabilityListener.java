/* Stand-in for AdColony's availability listener: told when a zone's ad becomes (un)available. */
package com.jirbo.adcolony;

public interface AdColonyAdAvailabilityListener {
    void onAdColonyAdAvailabilityChange(boolean available, String zoneId);
}
