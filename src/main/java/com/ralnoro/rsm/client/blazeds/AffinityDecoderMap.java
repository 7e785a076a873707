package com.ralnoro.rsm.client.blazeds;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Serializable lookup from product spec moniker to its affinity group (affinity hash) and to its
 * affinity subgroup (sub affinity hash). A key may map to null.
 */
public class AffinityDecoderMap implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private Map affinityHash = new HashMap();
	private Map subAffinityHash = new HashMap();
	
	public Map getAffinityHash() {
		return affinityHash;
	}
	public Map getSubAffinityHash() {
		return subAffinityHash;
	}
}
