package com.ralnoro.rsm.client.blazeds;

import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.RSMUserGroup;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMBusinessView;
import com.ralnoro.rsm.rmi.objects.RSMBusinessViewColumn;
import com.ralnoro.rsm.rmi.objects.RSMLabelSet;
import com.ralnoro.rsm.rmi.objects.RSMLabelSetField;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMPreference;
import com.ralnoro.rsm.rmi.objects.RSMSection;
import com.ralnoro.rsm.rmi.objects.RSMStore;
import com.ralnoro.rsm.rmi.objects.RSMTeam;
import com.ralnoro.rsm.rmi.objects.RSMTrack;
import com.ralnoro.rsm.server.objects.jdbc.AssignmentImpl;
import com.ralnoro.rsm.server.objects.jdbc.AutoResultImpl;
import com.ralnoro.rsm.server.objects.jdbc.BusinessViewColumnImpl;
import com.ralnoro.rsm.server.objects.jdbc.LabelSetFieldImpl;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Gateway between the client and the RSM server objects.
 */
@SuppressWarnings({"unchecked", "FieldCanBeLocal"})
public class ObjectService
{
	// -----------------------------------------------------------------------------------------------------
	// team
	// -----------------------------------------------------------------------------------------------------	


    /**
     * Return the individual members of a team
     * @param teamId the team id
     * @return the team members
     */
    public List getIndividualTeamMembers(String server, String user, String password, String teamId) throws Exception
    {
        // Every method here prints the stack trace and then rethrows the same exception, so the
        // server output gets the trace and the caller still receives the original failure.
        try
        {
            RSMServer rsmServer = this.getServer(server, user, password);
            RSMObjectManager objMgr = rsmServer.getObjectManager();
            List objects = new ArrayList();
            // A null or non-numeric teamId throws NumberFormatException, which is printed and
            // rethrown like any other failure.
            long team_id = Long.parseLong(teamId);
            RSMTeam team = objMgr.getTeam(team_id);
            Vector users = RSMUtils.getIndividualTeamMembers(rsmServer, team);
            // The Vector is copied into an ArrayList so the method returns a plain List.
            for (int i = 0; i < users.size(); i++)
                objects.add(users.get(i));
            return objects;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Return the enabled users, sorted
     * @return the enabled users
     */
    public List getEnabledUsers(String server, String user, String password) throws Exception
    {
        try
        {
            RSMServer rsmServer = this.getServer(server, user, password);
            Vector users = rsmServer.getUsers();
            // Sorting happens before filtering, so the enabled users keep their natural order. The
            // sort reorders the Vector returned by getUsers in place.
            Collections.sort(users);
            List objects = new ArrayList();
            for (int i = 0; i < users.size(); i++)
            {
                RSMUserContext uc = (RSMUserContext) users.get(i);
                // Null entries and disabled users are left out of the result.
                if (uc != null && uc.isEnabled())
                    objects.add(users.get(i));
            }
            return objects;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Return a user given their user Id
     * @param userId the user id
     * @return the specified user
     */
    public RSMUserContext getUser(String server, String user, String password, String userId) throws Exception
    {
        try
        {
            RSMServer rsmServer = this.getServer(server, user, password);
            RSMUserContext uc = rsmServer.getUser(userId);
            return uc;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Return the value of a flex preference
     * 
     * @param pref - the preference code
     * @return a list holding the value, or an empty string when there is none
     */
    public List getFlexPreference(String server, String user, String password, String pref) throws Exception
    {
        try
        {
            RSMServer rsmServer = this.getServer(server, user, password);
            String value = rsmServer.getObjectManager().getFlexPreference(pref);
            List objects = new ArrayList();
            // The list always holds exactly one element, with "" standing for a missing
            // preference, so the client can read index 0 without checking the size.
            if (value != null)
                objects.add(value);
            else
                objects.add("");
            return objects;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }
    
    /**
     * Set a flex preference
     * 
     * @param preference - a list whose first element is the preference to set
     */
    public void setFlexPreference(String server, String user, String password, List preference) throws Exception
    {
        try
        {
            RSMServer rsmServer = this.getServer(server, user, password);  
            // Only the first element is used; an empty list throws IndexOutOfBoundsException and
            // an element that is not an RSMPreference throws ClassCastException.
            Object o = preference.get(0);
            RSMPreference pref = (RSMPreference) o;
            rsmServer.getObjectManager().setFlexPreference(pref.getPreference(), pref.getValue());
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	throw e;
        }
    }    
    
    /**
     * Return a sorted list of user groups, with null members removed
     * @return the list of user groups
     */
    public List getUserGroups(String server, String user, String password) throws Exception
    {
        try
        {
            RSMServer rsmServer = this.getServer(server, user, password);
            Vector ugs = rsmServer.getUserGroups();
            for (int i = 0; i < ugs.size(); i++)
            {
                RSMUserGroup ug = (RSMUserGroup) ugs.get(i);
                // Nulls are removed through the Vector that getMembers returns, so the returned
                // group loses its null members only if that Vector is the one the group holds.
                Vector mems = ug.getMembers();
                // Walk the members from the end so removeElementAt does not shift entries not yet
                // visited. With [a, null, null], a forward loop removes index 1, moves the second
                // null down to index 1, then steps to index 2 and misses it; going backwards
                // removes both.
                for (int j = mems.size() - 1; j >= 0; j--)
                {
                    RSMUserContext uc = (RSMUserContext) mems.get(j);
                    if (uc == null)
                        mems.removeElementAt(j);
                }
            }
            // Groups are sorted by their natural ordering only after their member lists are
            // cleaned, and the sort reorders the Vector from getUserGroups in place.
            Collections.sort(ugs);
            List objects = new ArrayList();
            for (int i = 0; i < ugs.size(); i++)
            {
                objects.add(ugs.get(i));
            }
            return objects;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Create a new team from the first team in the list
     *
     * @param teams - a list whose first element is the team to create
     * @return a list holding the created team
     */
    public List saveTeam(String server, String user, String password, List teams) throws Exception
    {
        try
        {
            RSMObjectManager objMgr = this.getObjectManager(server, user, password);
            Object o = teams.get(0);
            RSMTeam team = (RSMTeam) o;            
            // Only name, description, members, planograms and scenarios are carried from the
            // client's team into a fresh team; the object returned by writeTeam is what goes back.
            RSMTeam newTeam = objMgr.newTeam(team.getName(), team.getDesc());
            newTeam.setMembers(team.getMembers());
            newTeam.setPlanograms(team.getPlanograms());
            newTeam.setScenarios(team.getScenarios());
            RSMTeam createdTeam = objMgr.writeTeam(newTeam);
            List v = new ArrayList();
            v.add(createdTeam);
            return v;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }


    // -----------------------------------------------------------------------------------------------------
    // tracks
    // -----------------------------------------------------------------------------------------------------


    /**
     * Create a new track from the first track in the list
     *
     * @param tracks - a list whose first element is the track to create
     * @param comment - the comment written with the track
     * @return a list holding the created track
     */
    public List saveTrack(String server, String user, String password, List tracks, String comment) throws Exception
    {
        try
        {
            RSMObjectManager objMgr = this.getObjectManager(server, user, password);
            Object o = tracks.get(0);
            RSMTrack track = (RSMTrack) o;
            // The new track is built from these fields plus the responders, phases, planograms and
            // scenarios set below; nothing else on the incoming track is carried over.
            RSMTrack newTrack = objMgr.newTrack(track.getTitle(), track.getTeamId(), track.getPriorityCode(), track.getStatus(), track.getEventTypeId(), track.getActiveTime());
            newTrack.setRequiredResponders(track.getRequiredResponders());
            // Sorts the incoming track's phase properties in place by their natural ordering; the
            // new track receives them sorted only if the next getPhaseProperties call returns the
            // same list that was just sorted.
            Collections.sort(track.getPhaseProperties());
            newTrack.setPhaseProperties(track.getPhaseProperties());
            newTrack.setPlanogramIds(track.getPlanogramIds());
            newTrack.setScenarioIds(track.getScenarioIds());
            // The comment is written together with the track, and the list returned holds the
            // object that writeTrack gives back.
            RSMTrack createdTrack = objMgr.writeTrack(newTrack, comment);
            List v = new ArrayList();
            v.add(createdTrack);
            return v;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }


    // -----------------------------------------------------------------------------------------------------
    // assignments
    // -----------------------------------------------------------------------------------------------------


    /**
     * Return the assignments for a store relative to a given date
     * 
     * @param store     the store
     * @param when      the reference date
     * @param relative  the relation to the reference date
     * @return the assignments
     */
    public List getStoreAssignments(String server, String user, String password, RSMStore store, Timestamp when, int relative) throws Exception
    {
        try
        {
            RSMServer rsmServer = this.getServer(server, user, password);
            RSMObjectManager objMgr = rsmServer.getObjectManager();
            List objects = new ArrayList();
            // relative is passed through unchanged; its meaning is defined by getAssignments.
            Vector assignments = objMgr.getAssignments(store, when, relative);
            for (int i = 0; i < assignments.size(); i++)
            {
                objects.add(assignments.get(i));
            }
            return objects;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }


    /**
     * Return the assignments for a section
     * 
     * @param section   the section
     * @return the assignments
     */
    public List getSectionAssignments(String server, String user, String password, RSMSection section) throws Exception
    {
        try
        {
            RSMServer rsmServer = this.getServer(server, user, password);
            RSMObjectManager objMgr = rsmServer.getObjectManager();
            List objects = new ArrayList();
            Vector assignments = objMgr.getAssignments(section);
            for (int i = 0; i < assignments.size(); i++)
            {
                objects.add(assignments.get(i));
            }
            return objects;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }


    /**
     * Return the assignments for a planogram
     * 
     * @param planogram the planogram
     * @return the assignments
     */
    public List getPlanogramAssignments(String server, String user, String password, RSMPlanogram planogram) throws Exception
    {
        try
        {
            RSMServer rsmServer = this.getServer(server, user, password);
            RSMObjectManager objMgr = rsmServer.getObjectManager();
            List objects = new ArrayList();
            Vector assignments = objMgr.getAssignments(planogram);
            for (int i = 0; i < assignments.size(); i++)
            {
                objects.add(assignments.get(i));
            }
            return objects;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }
    
    
    /**
     * Create a list of assignments
     * @param assignments
     * @return the results of the creations
     * @throws Exception
     */
    public List createAssignments(String server, String user, String password, List assignments) throws Exception
    {
        try
        {
        	// One result from newAssignment per input assignment, in input order. If one fails,
        	// those before it have already been created and this method does not undo them.
        	List statusList = new ArrayList();
            RSMObjectManager objMgr = this.getObjectManager(server, user, password);
            Iterator iter = assignments.iterator();
            while (iter.hasNext())
            {
            	// Items must be AssignmentImpl, not just any assignment type, or the cast throws
            	// ClassCastException.
            	AssignmentImpl target = (AssignmentImpl) iter.next();
                statusList.add(objMgr.newAssignment(target.getSectionMoniker(), target.getPlanogramMoniker(), target.getPlannedStartDate()));
            }
        	return statusList;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }    
    
    /**
     * Write a list of scenarios
     * @param scenarios
     * @return an empty list
     * @throws Exception
     */
    public List createScenarios(String server, String user, String password, List scenarios) throws Exception
    {
        try
        {
            RSMObjectManager objMgr = this.getObjectManager(server, user, password);
            List objects = new ArrayList();
            // All scenarios are gathered and written in a single writeRSMObjects call; an empty
            // input still makes that call with an empty Vector. Each item must be an
            // AutoResultImpl.
            Vector list = new Vector();
            Iterator iter = scenarios.iterator();
            while (iter.hasNext())
            {
                AutoResultImpl scenario = (AutoResultImpl) iter.next();
                list.add(scenario);
            }
            objMgr.writeRSMObjects(list);
        	// Always returns the empty list created above, whatever was written.
        	return objects;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }        
    
    /**
     * Confirm a list of assignments
     */
    public List confirmAssignments(String server, String user, String password, List assignments) throws Exception
    {
        try
        {
        	// One result per assignment, in input order. An exception on any item stops the loop;
        	// the confirmations made before it stand and nothing here undoes them.
        	List statusList = new ArrayList();
            RSMObjectManager objMgr = this.getObjectManager(server, user, password);
            Iterator iter = assignments.iterator();
            while (iter.hasNext())
            {
            	AssignmentImpl target = (AssignmentImpl) iter.next();
            	// Each confirmation is stamped with the server clock at the moment that item is
            	// reached, so items in one call can carry slightly different times.
            	statusList.add(objMgr.confirmAssignment(target.getMoniker(), new Timestamp(System.currentTimeMillis())));
            }
        	return statusList;
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	throw e;
        }
    }
    
    /**
     * Un-Confirm a list of assignments
     */
    public List unConfirmAssignments(String server, String user, String password, List assignments) throws Exception
    {
        try
        {
        	// Same per-item order and partial-completion behaviour as confirmAssignments, without
        	// a timestamp.
        	List statusList = new ArrayList();
            RSMObjectManager objMgr = this.getObjectManager(server, user, password);
            Iterator iter = assignments.iterator();
            while (iter.hasNext())
            {
            	AssignmentImpl target = (AssignmentImpl) iter.next();
            	statusList.add(objMgr.unConfirmAssignment(target.getMoniker()));
            }
        	return statusList;
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	throw e;
        }
    }
    
    // -----------------------------------------------------------------------------------------------------
    // Label Fields
    // -----------------------------------------------------------------------------------------------------

    /**
     * Create and write a label set from the first label set in the list
     * 
     * @param updateTargets	a list whose first element is the label set to create
     */
    public void newLabelSet(String server, String user, String password, List updateTargets) throws Exception
    {
    	RSMLabelSet newLabelSet = null;
        try
        {
            RSMServer rsmServer = this.getServer(server, user, password);
            RSMObjectManager objMgr = rsmServer.getObjectManager();
            // Only the first element is read; its name, description and default flag seed a new
            // label set, which is then written.
            RSMLabelSet rbv = (RSMLabelSet) updateTargets.get(0);
            RSMLabelSet lbl = rsmServer.getObjectManager().newLabelSet(rbv.getName(), rbv.getDesc(), rbv.isDefault());
            newLabelSet = rsmServer.getObjectManager().writeLabelSet(lbl);
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	throw e;
        }
    }    
    
    /**
     * Remove the specified label set
     * 
     * @param updateTargets	a list whose first element is the label set to remove
     */
    public void deleteLabelSet(String server, String user, String password, List updateTargets) throws Exception
    {
        boolean result = false;
    	try
        {
            RSMServer rsmServer = this.getServer(server, user, password);
            RSMObjectManager objMgr = rsmServer.getObjectManager();
            RSMLabelSet rbv = (RSMLabelSet) updateTargets.get(0);
            result = rsmServer.getObjectManager().removeLabelSet(rbv);
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	throw e;
        }
    }
    
    /**
     * Copy the specified label set
     * 
     * @param updateTargets	the label set to copy from, the new name and the default flag
     */
    public void copyLabelSet(String server, String user, String password, List updateTargets) throws Exception
    {
    	RSMLabelSet copiedLabelSet = null;
        try
        {
            RSMServer rsmServer = this.getServer(server, user, password);
            RSMObjectManager objMgr = rsmServer.getObjectManager();
            RSMLabelSet copyFromLabelSet = (RSMLabelSet) updateTargets.get(0);
            // The list is positional: index 0 is the source label set, 1 the new name as a String,
            // 2 the default flag as a Boolean. A null at index 2 throws NullPointerException on
            // booleanValue.
            String name = (String) updateTargets.get(1);
            Boolean def = (Boolean) updateTargets.get(2);
            boolean isDefault = def.booleanValue();
            copiedLabelSet = rsmServer.getObjectManager().copyLabelSet(name, isDefault, copyFromLabelSet);
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	throw e;
        }
    }    
    
    /**
     * Write the label set fields of one level of a label set
     * 
     * @param rls	        	the label set
     * @param labelSetCols	the label set fields
     * @param currentlySelectedLevel	the level
     */
    public void editLabelSetFields(String server, String user, String password, RSMLabelSet rls, Vector labelSetCols, Integer currentlySelectedLevel) throws Exception
    {
    	RSMLabelSet editedLabelSet = null;
        try
        {
            RSMServer rsmServer = this.getServer(server, user, password);
            RSMObjectManager objMgr = rsmServer.getObjectManager();
            // The level is passed through as given, together with the label set and its field
            // Vector.
            editedLabelSet = objMgr.writeLabelSetFields(rls, labelSetCols, currentlySelectedLevel);
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	throw e;
        }
    }        
    
    
    /**
     * Update the specified label set
     * 
     * @param updateTargets	a list whose first element is the label set to update
     */
    public void updateLabelSet(String server, String user, String password, List updateTargets) throws Exception
    {
    	RSMLabelSet copiedLabelSet = null;
        try
        {
            RSMServer rsmServer = this.getServer(server, user, password);
            RSMObjectManager objMgr = rsmServer.getObjectManager();
            RSMLabelSet rls = (RSMLabelSet) updateTargets.get(0);
            copiedLabelSet = objMgr.updateLabelSet(rls);
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	throw e;
        }
    }    
    
    /**
     * Update the specified label set field
     * 
     * @param updateTargets	a list whose first element is the label set field to update
     */
    public void updateLabelSetField(String server, String user, String password, List updateTargets) throws Exception
    {
    	RSMLabelSetField modifiedLabelSetField = null;
        try
        {
            RSMServer rsmServer = this.getServer(server, user, password);
            RSMObjectManager objMgr = rsmServer.getObjectManager();
            RSMLabelSetField rlsf = (RSMLabelSetField) updateTargets.get(0);
            modifiedLabelSetField = objMgr.updateLabelSetField(rlsf);
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	throw e;
        }
    }  
    
    /**
     * Save the position of label set fields
     * 
     * @param updateTargets	the updated label set fields
     */
    public void saveLabelSetFieldPosition(String server, String user, String password, List updateTargets) throws Exception
    {
        try
        {
            RSMServer rsmServer = this.getServer(server, user, password);
            RSMObjectManager objMgr = rsmServer.getObjectManager();
            
            // Loop through the label set fields and update
            for (int i=0;i < updateTargets.size(); i++)
            {
            	// Each field is updated in its own call; if one fails, those earlier in the list
            	// stay updated.
            	RSMLabelSetField lsf = (RSMLabelSetField) updateTargets.get(i);
            	lsf = rsmServer.getObjectManager().updateLabelSetField(lsf);
            }
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	throw e;
        }
    }  
    
    /**
     * Save the position of perspective columns
     * 
     * @param updateTargets	the updated perspective columns
     */
    public void savePerspectiveFieldPosition(String server, String user, String password, List updateTargets) throws Exception
    {
    	try
        {
            RSMServer rsmServer = this.getServer(server, user, password);
            RSMObjectManager objMgr = rsmServer.getObjectManager();
            
            // Loop through the perspective columns and update
            for (int i=0;i < updateTargets.size(); i++)
            {
            	// Each column is updated in its own call; columns before a failing one stay
            	// updated.
            	RSMBusinessViewColumn rbvc = (RSMBusinessViewColumn) updateTargets.get(i);
            	rbvc = rsmServer.getObjectManager().updateBusinessViewColumn(rbvc);            	
            }
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	throw e;
        }
    }      
    
    /**
     * Remove the specified label set field
     * 
     * @param updateTargets	a list whose first element is the label set field to remove
     */
    public void deleteLabelSetField(String server, String user, String password, List updateTargets) throws Exception
    {
        boolean result = false;
    	try
        {
            RSMServer rsmServer = this.getServer(server, user, password);
            RSMObjectManager objMgr = rsmServer.getObjectManager();
            RSMLabelSetField rlsf = (RSMLabelSetField) updateTargets.get(0);
            result = objMgr.removeLabelSetField(rlsf);
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	throw e;
        }
    }    
    
    /**
     * Return label sets
     * @param server
     * @param user
     * @param password    
     * @return the label sets, each followed by the fields of all its levels
     */
    public List getLabelSets(String server, String user, String password) throws Exception
    {
        try
        {
            RSMServer rsmServer = this.getServer(server, user, password);
            RSMObjectManager objMgr = rsmServer.getObjectManager();
            List objects = new ArrayList();
            Vector labelSets = objMgr.getLabelSets();
            // The result is one flat list in which each label set is followed by the fields of its
            // levels, in getLevels order. With sets A (level 1: f1, f2; level 2: f3) and B (no
            // fields) it is [A, f1, f2, f3, B], so the client has to split it by element type.
            for (int i = 0; i < labelSets.size(); i++)
            {
            	objects.add(labelSets.get(i));
            	
            	// Add the fields of every level after the label set, flagged with the level's captioning
            	RSMLabelSet ls = (RSMLabelSet) labelSets.get(i);
            	
                int[] levels = ls.getLevels();
                for (int j = 0; j < levels.length; j++)
                {
                    int level = levels[j];
                    Vector fields = ls.getLevelFields(level);
                    // A level with no field Vector adds nothing; the label set itself is still
                    // listed.
                    if (fields != null)
                    {
                        for (int z = 0; z < fields.size(); z++)
                        {
                           // Every field must be a LabelSetFieldImpl; any other RSMLabelSetField
                           // implementation throws ClassCastException.
                           LabelSetFieldImpl lsf = (LabelSetFieldImpl) fields.get(z);
                           // The flag is set on the field object held by the label set before it
                           // is added, and is looked up for the field's own level.
                           lsf.setCaptioning(ls.captionLevelIsSet(lsf.getLevel()));
                           objects.add(lsf);
                        }
                    }
                 }
            	
            }
            return objects;
        }
        catch (Exception e)
        {
        	e.printStackTrace();
            throw e;
        }
    }
    
    /**
     * Return perspectives
     * @param server
     * @param user
     * @param password    
     * @return the perspectives, each followed by the columns of all its levels
     */
    public List getPerspectives(String server, String user, String password) throws Exception
    {
        try
        {
            RSMServer rsmServer = this.getServer(server, user, password);
            RSMObjectManager objMgr = rsmServer.getObjectManager();
            List objects = new ArrayList();
            Vector perspectives = objMgr.getBusinessViews();
            // Same flat layout as getLabelSets: each perspective followed by the columns of its
            // levels, for example [P, c1, c2, Q, c3].
            for (int i = 0; i < perspectives.size(); i++)
            {
            	// Add the perspective followed by the columns of every level
            	objects.add((RSMBusinessView) perspectives.get(i));
            	RSMBusinessView ls = (RSMBusinessView) perspectives.get(i);
            	
                Vector levels = ls.getLevels();
                for (int j = 0; j < levels.size(); j++)
                {
                	// Levels come back as Strings and are parsed to int; a non-numeric entry
                	// throws NumberFormatException and a non-String entry throws
                	// ClassCastException.
                	int level = Integer.parseInt((String) levels.get(j));
                    Vector columns = ls.getLevelColumns(level);
                    if (columns != null)
                    {
                        for (int z = 0; z < columns.size(); z++)
                        {
                           // Columns must be BusinessViewColumnImpl instances, or the cast throws
                           // ClassCastException.
                           BusinessViewColumnImpl lsf = (BusinessViewColumnImpl) columns.get(z);
                           objects.add(lsf);
                        }
                    }
                 }
            }
            return objects;
        }
        catch (Exception e)
        {
        	e.printStackTrace();
            throw e;
        }
    }   
    
    /**
     * Create and write a perspective from the first perspective in the list
     * 
     * @param updateTargets	a list whose first element is the perspective to create
     */
    public void newPerspective(String server, String user, String password, List updateTargets) throws Exception
    {
    	RSMBusinessView newPerspective = null;
    	RSMBusinessView returnPerspective = null;
    	try
        {
            RSMServer rsmServer = this.getServer(server, user, password);
            RSMObjectManager objMgr = rsmServer.getObjectManager();
            RSMBusinessView rbv = (RSMBusinessView) updateTargets.get(0);
            // Only name, description and default flag are taken from the client's perspective; the
            // new view is written straight after it is created.
            newPerspective = rsmServer.getObjectManager().newBusinessView(rbv.getName(), rbv.getDesc(), rbv.getIsDefault());
            newPerspective = rsmServer.getObjectManager().writeBusinessView(newPerspective);
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	throw e;
        }
    }
    
    /**
     * Remove the specified business view. 
     * 
     * @param server	the RSM server
     * @param user 	the user name
     * @param password 	the password
     * @param updateTargets	a list whose first element is the business view to remove
     */
    public void deletePerspective(String server, String user, String password, List updateTargets) throws Exception
    {
        boolean result = false;
    	try
        {
            RSMServer rsmServer = this.getServer(server, user, password);
            RSMObjectManager objMgr = rsmServer.getObjectManager();
            RSMBusinessView rbv = (RSMBusinessView) updateTargets.get(0);
            result = rsmServer.getObjectManager().removeBusinessView(rbv);
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	throw e;
        }
    } 
    
    /**
     * Duplicate a perspective
     * 
     * @param updateTargets	the perspective to copy from, the new name and the default flag
     */
    public void copyPerspective(String server, String user, String password, List updateTargets) throws Exception
    {
        boolean result = false;
        try
        {
        	RSMBusinessView copiedPerspective = null;
            RSMServer rsmServer = this.getServer(server, user, password);
            RSMObjectManager objMgr = rsmServer.getObjectManager();
            // Same positional layout as copyLabelSet: source perspective, new name, Boolean
            // default flag.
            RSMBusinessView copyFromPerspective = (RSMBusinessView) updateTargets.get(0);
            String name = (String) updateTargets.get(1);
            Boolean def = (Boolean) updateTargets.get(2);
            boolean isDefault = def.booleanValue();
            // Find the server's business view with the same id as the one to copy
            RSMBusinessView rls = null;
            // Search the server's business views for the one whose id matches the client's copy,
            // and duplicate that instance rather than the object the client sent. There is no
            // break, so if several match the last one is used; if none match, rls stays null and
            // null is passed to duplicateBusinessView.
            Vector businessViews = objMgr.getBusinessViews();
            for (Object o : businessViews)
            {
            	RSMBusinessView rbv = (RSMBusinessView) o;
            	if (rbv.getId() == copyFromPerspective.getId())
            		rls = (RSMBusinessView) rbv;
            }
            copiedPerspective = rsmServer.getObjectManager().duplicateBusinessView(name, isDefault, rls);
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	throw e;
        }
    }

    /**
     * Update the specified perspective
     * 
     * @param updateTargets	a list whose first element is the perspective to update
     */
    public void updatePerspective(String server, String user, String password, List updateTargets) throws Exception
    {
        boolean result = false;
        try
        {
        	RSMBusinessView returnedPerspective = null;
            RSMServer rsmServer = this.getServer(server, user, password);
            RSMObjectManager objMgr = rsmServer.getObjectManager();
            RSMBusinessView updatePerspective = (RSMBusinessView) updateTargets.get(0);
            returnedPerspective = rsmServer.getObjectManager().updateBusinessView(updatePerspective);
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	throw e;
        }
    }    
            
    /**
     * Write the columns of one level of a perspective
     * 
     * @param rls	        	the perspective
     * @param perspectiveCols	the perspective columns
     * @param currentlySelectedLevel	the level
     */
    public void updatePerspectiveCols(String server, String user, String password, RSMBusinessView rls, Vector perspectiveCols, Integer currentlySelectedLevel) throws Exception
    {
    	RSMBusinessView editedPerspective = null;
        try
        {
            RSMServer rsmServer = this.getServer(server, user, password);
            RSMObjectManager objMgr = rsmServer.getObjectManager();
            // The level is passed through as given, together with the perspective and its column
            // Vector.
            editedPerspective = objMgr.writeBusinessViewColumns(rls, perspectiveCols, currentlySelectedLevel);
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	throw e;
        }
    }    
    
    /**
     * Remove the specified perspective column
     * 
     * @param updateTargets	a list whose first element is the column to remove
     */
    public void deletePerspectiveCol(String server, String user, String password, List updateTargets) throws Exception
    {
        boolean result = false;
    	try
        {
            RSMServer rsmServer = this.getServer(server, user, password);
            RSMObjectManager objMgr = rsmServer.getObjectManager();
            RSMBusinessViewColumn rlsf = (RSMBusinessViewColumn) updateTargets.get(0);
            result = objMgr.removeBusinessViewColumn(rlsf);
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	throw e;
        }
    }    
    
    /**
     * Update the specified perspective column
     * 
     * @param updateTargets	a list whose first element is the column to update
     */
    public void editPerspectiveCol(String server, String user, String password, List updateTargets) throws Exception
    {
    	RSMBusinessViewColumn result = null;
        try
        {
            RSMServer rsmServer = this.getServer(server, user, password);
            RSMObjectManager objMgr = rsmServer.getObjectManager();
            RSMBusinessViewColumn rlsf = (RSMBusinessViewColumn) updateTargets.get(0);
            result = objMgr.updateBusinessViewColumn(rlsf);
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	throw e;
        }
    }
    
    /**
     * Return the fields of one level of a specific label set
     * 
     * @param labelSet the label set name
     * @param level the level
     * @return the label set fields
     */
    public List getLabelSet(String server, String user, String password, String labelSet, int level) throws Exception
    {
        try
        {
            RSMServer rsmServer = this.getServer(server, user, password);
            RSMObjectManager objMgr = rsmServer.getObjectManager();
            RSMLabelSet ls = objMgr.getLabelSet(labelSet);
            List objects = new ArrayList();
            // If getLabelSet or getLevelFields returns null, the dereference throws
            // NullPointerException, which is printed and rethrown.
            Vector fields = ls.getLevelFields(level);
            for (int i = 0; i < fields.size(); i++)
            {
                objects.add(fields.get(i));
            }
            return objects;
        }
        catch (Exception e)
        {
        	e.printStackTrace();
            throw e;
        }
    }
    
    /**
     * Get peg position lookup values
     * 
     * @return the peg position lookup values
     */
    public List getPegPositionLookupValues(String server, String user, String password) throws Exception
    {
    	try
    	{
    		List values = new ArrayList();
            // retrieve the appropriate records
            RSMServer rsmServer = this.getServer(server, user, password);
            RSMObjectManager objMgr = rsmServer.getObjectManager();
            // The list created above is replaced by the one the object manager returns, which goes
            // back as is.
            values = objMgr.getPegPositionLookupValues();
            return values;
    	}            
    	catch (Exception e)
        {
        	e.printStackTrace();
        	throw e;
        }
    }	

}
