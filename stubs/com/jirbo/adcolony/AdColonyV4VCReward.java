/* Stand-in for AdColony's reward of a watched video: whether it was earned. */
package com.jirbo.adcolony;

/**
 * Has no name() or amount(), unlike AdColony's reward.
 */
public class AdColonyV4VCReward {
    private final boolean success;

    public AdColonyV4VCReward(boolean success) {
        this.success = success;
    }

    public boolean success() {
        return success;
    }
}
