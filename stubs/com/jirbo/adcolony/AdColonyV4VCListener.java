/* Stand-in for AdColony's video-for-virtual-currency listener: told the reward of a watched video. */
package com.jirbo.adcolony;

public interface AdColonyV4VCListener {
    void onAdColonyV4VCReward(AdColonyV4VCReward reward);
}
