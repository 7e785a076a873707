/*
 * Adds a textual score to an objective and derives from it an integer score and a pass result
 * measured against the inherited threshold.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.objects.RSMScoredObjective;

public class ScoredObjectiveImpl extends ObjectiveImpl
		implements
		RSMScoredObjective {
    private static final long serialVersionUID = 1L;
    private String score="";

    public ScoredObjectiveImpl()
    {
    }
	public ScoredObjectiveImpl(
        String profile_id,
        String objective_moniker,
        String weight,
        String threshold,
        String score,
        String tab_sequence,
        String tolerance
    )
	{
		setProfileId(profile_id);
		// weight, threshold, tolerance and tab_sequence must be integer strings; Integer.parseInt
		// throws NumberFormatException otherwise, so "2.5" fails.
		setWeight(Integer.parseInt(weight));
		setThreshold(Integer.parseInt(threshold));
		setTolerance(Integer.parseInt(tolerance));
        this.score=score;
        this.setObjective_id(objective_moniker);
		this.setTab_sequence(Integer.parseInt(tab_sequence));
	}
	public void setScore(String score) {
	    this.score=score;
	}
	public String getScore() {
	    return score;
	}
    /**
     * Parses the score as a double and truncates toward zero, so "7.9" gives 7 and "-0.5" gives 0.
     * With the default empty score, Double.parseDouble throws NumberFormatException.
     */
    public int    getScoredInt()   
    {
        Double d = new Double(Double.parseDouble(score));
        int i = d.intValue();
    	return i;
    }
    public void    setScoredInt(int scoredInt) {
    }
    
    /**
     * The comparison is strict: a score of "7.9" against a threshold of 7 compares 7 > 7, which is
     * false.
     */
    public boolean    isPassed() {
    	return getScoredInt()>getThreshold();
    }

    public void    setPassed(boolean passed) {
    }
}
