/*
 * Pairs a merchID with a merchLevel in two public long fields, which the no-argument constructor
 * leaves at zero.
 */
package com.ralnoro.rsm.client.rstool;

public class MerchLevelPair
{
    public MerchLevelPair()
    {
        
    }
    public MerchLevelPair(long tmpMerchID, long tmpMerchLevel)
    {
        this.merchID = tmpMerchID;
        this.merchLevel = tmpMerchLevel;
    }
    public long merchID;
    public long merchLevel;   
}
