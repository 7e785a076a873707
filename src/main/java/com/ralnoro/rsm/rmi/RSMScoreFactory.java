package com.ralnoro.rsm.rmi;

import com.ralnoro.rsm.rmi.objects.RSMProfileParameter;
import com.ralnoro.rsm.rmi.objects.RSMScoreCard;
import com.ralnoro.rsm.rmi.objects.RSMScoredObjective;
import com.ralnoro.rsm.server.objects.jdbc.ProfileParameterImpl;
import com.ralnoro.rsm.server.objects.jdbc.ScoreCardImpl;
import com.ralnoro.rsm.server.objects.jdbc.ScoredObjectiveImpl;

/**
 * 
 * RSMScoreFactory provides methods to create the RSM types for scoring a profile:
 * RSMScoreCard, RSMProfileParameter and RSMScoredObjective
 * 
 *
 */
public class RSMScoreFactory
{
	
	/**
	 * creates a new RSMScoreCard (which is a Profile scored with chosen constraints/objectives & goals)
	 */
	public static RSMScoreCard newScoreCard(String profile_moniker, String profile_name, String profile_desc)
	{
		// Returns the JDBC-backed implementation, so callers depend only on the RSMScoreCard
		// interface.
		return new ScoreCardImpl(profile_moniker, profile_name, profile_desc);
	}

	/**
	 * creates a new RSMScoreCard (which is a Profile scored with chosen constraints/objectives & goals)
	 */
	public static RSMScoreCard newScoreCard()
	{
		return new ScoreCardImpl();
	}

	/**
	 * creates a new RSMProfileParameter (which is a chosen constraint/objective for a given Profile and a constraintObject 
	 * which specifies the threshold level)
	 */
	public static RSMProfileParameter newProfileParameter(String profile_id, String constraint_id, String value)
	{
		// The value is kept as a String; no parsing or range check happens here.
		return new ProfileParameterImpl(profile_id, constraint_id, value);
	}

	/**
	 * creates a new RSMScoredObjective (which is a Profile object with a weight and score value) 
	 */
	public static RSMScoredObjective newScoredObjective(String profile_id, String objective_moniker, String weight, String threshold, String score, String tab_sequence, String tolerance)
	{
		// Weight, threshold, score, tab_sequence and tolerance are all Strings passed in
		// constructor order, so swapping two of them still compiles.
		return new ScoredObjectiveImpl(profile_id, objective_moniker, weight, threshold, score, tab_sequence, tolerance);
	}
}
