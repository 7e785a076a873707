/*
 * Carries one score card: a profile identity made of moniker, name and description, plus result
 * data such as ids, score, status, failure id, error message and two vectors of parameters and
 * scored objectives. Apart from what the ProfileImpl base holds, the state is plain fields with
 * getters and setters, and nothing is computed. Callers fill it through the setters after
 * construction.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.objects.RSMScoreCard;

import java.util.Vector;

/**
 * The implementation of a score card object. Extends the JDBC Profile
 * object. 
 * 
 * 
 * @see ProfileImpl
 * ProfileParameterImpl
 * ScoredObjectiveImpl
 */
public class ScoreCardImpl extends
        ProfileImpl 
		implements
		RSMScoreCard {
    private static final long serialVersionUID = 1L;

    /**
     * -1 marks ids that have not been set; status_id and auto_failure_id instead start at 0.
     */
    private int auto_results_id                 = -1 ;
    private int composite_id                    = -1 ;
    /**
     * The score is kept as text, and its default is the string "-1" rather than a number.
     */
    private String score = "-1";
    private int status_id;
    private int auto_failure_id;
    private String error_message;
    /**
     * Both lists stay null until set, so their getters return null rather than an empty Vector.
     * The setters keep the caller's own Vector, so later changes to it show through here.
     */
    private Vector profile_parameters = null;
    private Vector scored_objectives = null;
    /**
     * Starts as an empty string, not null.
     */
    private String affinityMapName = "";
    
    public String getAffinityMapName() {
		return affinityMapName;
	}

	public void setAffinityMapName(String affinityMapName) {
		this.affinityMapName = affinityMapName;
	}

    /**
     * The moniker goes straight into the field, while name and description go through the base
     * class setters.
     */
    public ScoreCardImpl(        
            String profile_moniker ,
            String profile_name,
            String profile_desc 
    )
    {  
        m_moniker = profile_moniker;
        setName(profile_name);
        setDescription(profile_desc);
    }
    
    /**
     * Leaves the moniker and profile text at the base class defaults, with the result fields at
     * their field defaults.
     */
    public ScoreCardImpl()
    {  
    }
    
    public void setMoniker(String moniker)
    {
    	m_moniker= moniker;
    }
    
    public String getMoniker()
    {
        return m_moniker;
    }
    
    public int getAuto_results_id()
    {
        return auto_results_id;
    }
    public void setAuto_results_id(int auto_results_id)
    {
        this.auto_results_id = auto_results_id;
    }
    public int getComposite_id()
    {
        return composite_id;
    }
    public void setComposite_id(int composite_id)
    {
        this.composite_id = composite_id;
    }

    public String getScore()
	{
		return score;
	}

	public void setScore(String score)
	{
		this.score = score;
	}

	public int getStatusID() {
		return status_id;
	}
	public void setStatusID(int statusID) {
		status_id = statusID;
	}

	public int getAutoFailureID() {
		return auto_failure_id;
	}
	public void setAutoFailureID(int autoFailureID) {
		auto_failure_id = autoFailureID;
	}
	
	public String getErrorMessage(){
		return error_message ;
	}
	public void setErrorMessage(String errorMessage){
		error_message = errorMessage ;		
	}

	public Vector getProfile_parameters()
	{
		return profile_parameters;
	}

	public void setProfile_parameters(Vector profileParameters)
	{
		profile_parameters = profileParameters;
	}

	public Vector getScored_objectives()
	{
		return scored_objectives;
	}

	public void setScored_objectives(Vector scoredObjectives)
	{
		scored_objectives = scoredObjectives;
	}

}
