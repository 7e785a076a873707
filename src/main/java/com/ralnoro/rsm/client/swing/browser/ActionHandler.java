/*
 * Runs the object browser's menu commands on whatever tree node is selected, which may be an
 * RSMObject or a plain String category label. doCommand matches the XMLCommandEvent command string
 * and either opens a dialog, asks the server's object manager to delete, or hands off to the
 * helper methods; most branches catch exceptions and show them through
 * ClientUtils.postExceptionDialog. generateX3D and showSASReportWindow both read the "rsm.mid.url"
 * server property, build a URL template, let server.formatURL fill the {0}, {1}, {2} placeholders,
 * and launch an external browser through getBrowserCommand and Runtime.exec.
 */
package com.ralnoro.rsm.client.swing.browser;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.api.cluster.ClusterAPIUtils;
import com.ralnoro.rsm.client.swing.browser.properties.RSMObjectProperties;
import com.ralnoro.rsm.client.swing.sas.SASReportManagerDialog;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMClusterCriterion;
import com.ralnoro.rsm.rmi.objects.RSMClusterGroup;
import com.ralnoro.rsm.rmi.objects.RSMClusterSet;
import com.ralnoro.rsm.rmi.objects.RSMLocationObject;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMProductClass;
import com.ralnoro.rsm.rmi.sas.RSMSASManager;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.text.Message;
import com.ralnoro.visuals.common.ProgressDialog;
import com.ralnoro.visuals.util.XMLCommandEvent;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

/**
 * Name:        ActionHandler
 * Description: The "doCommand" method executes browser commands on the selected object.
 *              The "showRSMObjectProperties" method displays the properties window of an object.
 */

public class ActionHandler {

	public static void doCommand(XMLCommandEvent e,
		RSMServer server,
		JFrame parent,
		Object rsmObject,
		TreePath treeSelectionPath)  {

		// The localized bundle serves both for messages and for recognising which category label a
		// String node holds.
		ResourceBundle bundle = ClientUtils.getClientResourceBundle();

		if (e.getCommand().equals("_new_")) {
			try {
				// COMPANY is the fallback type for a String node whose label matches none of the
				// three category strings below.
				int newObjectType = RSMConstants.COMPANY;
				RSMObject parentObject = null;

				if (rsmObject instanceof RSMObject)
					parentObject = (RSMObject)rsmObject;
				else if (rsmObject instanceof String) {

					String nodeString = rsmObject.toString();
					if (nodeString != null) {
						if (nodeString.equalsIgnoreCase(bundle.getString("Merchandise.txt")))
							newObjectType = RSMConstants.GMA;
						else if (nodeString.equalsIgnoreCase(bundle.getString("Clusters.txt")))
							newObjectType = RSMConstants.CLUSTER_SET;
						else if (nodeString.equalsIgnoreCase(bundle.getString("Planograms.txt")))
							newObjectType = RSMConstants.PLANOGRAM_GROUP;
					}
				}

				NewRSMObjectDialog newDlg = null;

				// A selected RSMObject becomes the parent of the new object; otherwise the dialog
				// is built from the type chosen by the node label.
				if (parentObject != null) {
					newDlg = new NewRSMObjectDialog(parent,
						server,
						parentObject,
						null);
				}
				else {
					newDlg = new NewRSMObjectDialog(parent,
						server,
						newObjectType,
						null);
				}

				// A type of -1 from the dialog means no object can be created, so the dialog is
				// never shown.
				if (newDlg.getObjectType() != -1)
					newDlg.post();
			}
			catch (Exception ee) {
				ClientUtils.postExceptionDialog(parent, ee);
			}
			return;
		}
		if (e.getCommand().equals("_duplicate_")) {
			try {
				// Only planograms can be duplicated; any other selection makes this command do
				// nothing.
				if (rsmObject instanceof RSMPlanogram) {

					DuplicatePlanogramDialog dupPogDlg = new DuplicatePlanogramDialog(
						parent,
						server,
						(RSMPlanogram)rsmObject);
					dupPogDlg.post();
				}
			}
			catch (Exception ee) {
				ClientUtils.postExceptionDialog(parent, ee);
			}
			return;
		}
		if (e.getCommand().equals("_assign_")) {
			if (rsmObject instanceof RSMPlanogram)
				new ObjectPopup(parent, null, server).assignPlanogram(parent, server, (RSMPlanogram)rsmObject);
		}
		else if (e.getCommand().equals("_delete_")) {
			try {
				String objectName = "";
				
				// String nodes are category labels, not deletable objects.
				if (rsmObject instanceof String) return; // Do nothing	
				
				if (rsmObject instanceof RSMClusterGroup){
					RSMClusterGroup clusterGroup = (RSMClusterGroup)rsmObject;
					// A cluster group can be deleted only when the group allows deletion and its
					// parent criterion, fetched by moniker, allows modification.
					RSMClusterCriterion parentCrit = (RSMClusterCriterion)server.getObjectManager().getObject(clusterGroup.getClusterCriterionMoniker());
					if (!clusterGroup.getCanDeleteClusterGroups() || !parentCrit.getCanModifyClusterCriteria()){
						JOptionPane.showMessageDialog(parent,
								bundle.getString("CannotDeleteAnyCG.txt"),
								bundle.getString("DeleteCGObject.txt"),
								JOptionPane.ERROR_MESSAGE);
						return;				
					}
					objectName = clusterGroup.getName();
				}
				else if (rsmObject instanceof RSMClusterCriterion){
					RSMClusterCriterion clusterCrit = (RSMClusterCriterion)rsmObject;
					RSMClusterSet parentSet = 
						(RSMClusterSet)server.getObjectManager().getObject(clusterCrit.getClusterSetMoniker());
					// Same two-level rule one step up: the criterion must be deletable and its
					// parent cluster set modifiable.
					if (!clusterCrit.getCanDeleteClusterCriteria() || !parentSet.getCanModifyClusterSets()){
						JOptionPane.showMessageDialog(parent,
								bundle.getString("CannotDeleteAnyCC.txt"),
								bundle.getString("DeleteCCObject.txt"),
								JOptionPane.ERROR_MESSAGE);
						return;
					}
					objectName = clusterCrit.getName();
				}
				else if (rsmObject instanceof RSMClusterSet){
					if (!((RSMClusterSet)rsmObject).getCanDeleteClusterSets()){
						JOptionPane.showMessageDialog(parent,
								bundle.getString("CannotDeleteAnyCS.txt"),
								bundle.getString("DeleteCSObject.txt"),
								JOptionPane.ERROR_MESSAGE);
						return;
					}
					// Test if it is USED
					if (((RSMClusterSet)rsmObject).getClusterSetInUseStatus() != 0){
						JOptionPane.showMessageDialog(parent,
								bundle.getString("CannotDeleteThisCS.txt"),
								bundle.getString("DeleteCSObject.txt"),
								JOptionPane.ERROR_MESSAGE);
						return;
					}
					objectName = ((RSMClusterSet)rsmObject).getName();
				}
				else if (rsmObject instanceof RSMLocationObject) {
					objectName = ((RSMLocationObject)rsmObject).getName();
				}
				else if (rsmObject instanceof RSMProductClass) {
					objectName = ((RSMProductClass)rsmObject).getName();
				}

				String msg = "";

				// Types not handled above, or an empty name, leave objectName empty and fall back
				// to the generic confirmation text.
				if (objectName.length() > 0) {
					msg = ClientUtils.formatMessage(
										"DeleteObject.fmt.txt", objectName);
				}
				else {
					msg = bundle.getString("DeleteObj.txt");
				}

				// Custom Yes/No labels keep the dialog localized; option index 0 comes back as
				// YES_OPTION, and closing the dialog returns CLOSED_OPTION, which is treated like
				// No.
				Object[] options = new Object[2];
				options[0] = new String(bundle.getString("Yes.txt"));
				options[1] = new String(bundle.getString("No.txt"));

				// Ask what to delete
				int n = JOptionPane.showOptionDialog(parent,
					msg,
					bundle.getString("DeleteRSMObject.txt"),
					JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE,
					null, // leaf icon goes here..
					options,
					options[1]); // default is NO

				if (n == JOptionPane.YES_OPTION) {
					try {
					if (rsmObject instanceof RSMClusterGroup 		||
						rsmObject instanceof RSMClusterCriterion	||
						rsmObject instanceof RSMClusterSet)  {
								
							// The cluster helper is given the current object manager first,
							// because deleteObject works through that statically held manager.
							ClusterAPIUtils.setRSMObjectManager(server.getObjectManager());
							ClusterAPIUtils.deleteObject((RSMObject)rsmObject);
					}
					else {
						// Every other object type is deleted directly by its moniker.
						server.getObjectManager().deleteByMoniker(((RSMObject)rsmObject).getMoniker());
					}	
					}catch (Exception exception){
						ClientUtils.postExceptionDialog(parent, exception);
					}
				}
			}
			catch (Exception ex) {
                ClientUtils.postExceptionDialog(parent, ex);
			}
		}
		else if (e.getCommand().equals("_search_")) {

			try {
				SearchViewer searchViewer = new SearchViewer(
					server, 
        			rsmObject,
        			treeSelectionPath);
      			searchViewer.setVisible(true);
      			searchViewer.toFront();
            }
            catch (Exception ex) {
                ClientUtils.postExceptionDialog(parent, ex);
            }
		}
		else if (e.getCommand().equals("_props_")) {

			if (rsmObject == null)
				return;
			if (!(rsmObject instanceof RSMObject))
				return;

			// Load the property sheet behind a progress dialog
			ObjectAdapter adapter = new ObjectAdapter((RSMObject)rsmObject);
			// The same localized text is used as both the message and the title.
			String msg = bundle.getString("LoadingPropertySheet.txt");
			String tit = bundle.getString("LoadingPropertySheet.txt");
			ProgressDialog m_OpRequestUI = new ProgressDialog(parent, msg);
			m_OpRequestUI.setTitle(tit);
			m_OpRequestUI.setDelayBeforeProgressCancelDialog(333);
			Object[] plist = new Object[2];
			plist[0] = (Object)m_OpRequestUI;
			plist[1] = (Object)adapter;

			// plist carries the progress dialog at index 0 and the adapter at index 1; exec
			// receives them together with the method name "loadPropertySheet".
			m_OpRequestUI.exec(parent, "loadPropertySheet", plist);
		}
		else if (e.getCommand().equals("_sas_report_")) {
			if (rsmObject instanceof String) {
				// A category label has no object, so the report window opens in ad hoc mode.
				showSASReportWindow(parent, server, null);
			}
			else {
				showSASReportWindow(parent, server, (RSMObject)rsmObject);
			}
		}
		else if (e.getCommand().equals("_manage_sas_reports_")) {

			try {
				SASReportManagerDialog editorDialog = null;
				if (rsmObject instanceof String) {
					editorDialog = new SASReportManagerDialog(
							parent, server);
				}
				else {
					editorDialog = new SASReportManagerDialog(
							parent, server, (RSMObject)rsmObject);
				}
				editorDialog.post();

			}
			catch (Exception ex) {
				ClientUtils.postExceptionDialog(parent, ex);
			}
		}
		else if (e.getCommand().equals("_view_")) {
			// Only RSMObjects are passed on; generateX3D then further limits the view to
			// planograms.
			if (rsmObject instanceof RSMObject)
				generateX3D(parent, server, (RSMObject)rsmObject);
		}
	}

	public static void generateX3D(JFrame parent, RSMServer server, RSMObject rsmObject) {

		try {
			ResourceBundle bundle = ClientUtils.getClientResourceBundle();
			// Only planograms produce a rendered view; other objects return silently.
			if (!(rsmObject instanceof RSMPlanogram))
				return;	
				
			String midUrl = server.getServerProperty("rsm.mid.url",null);
			// A missing or blank mid-tier URL raises an exception with a localized text, which the
			// catch below reports.
			if (null == midUrl || midUrl.trim().length() == 0)
				throw new Exception (bundle.getString("MidMissing.txt"));
			StringBuffer m_url_tmpl = new StringBuffer(midUrl);
	
			m_url_tmpl.append("?moniker=");
			m_url_tmpl.append(rsmObject.getMoniker());
			// The {0}, {1}, {2} placeholders stay literal here and are filled later by
			// server.formatURL.
			m_url_tmpl.append("&server={0}&user={1}&password={2}");
			m_url_tmpl.append("&action=png&w=3150&h=2400");
	
			String url = 
				server.formatURL(m_url_tmpl.toString().replaceAll("rstool", "doPrintProgress.jsp"));
			
			// The finished URL fills {0} in the platform browser command.
			String command = Message.format(getBrowserCommand(), url);
			Runtime.getRuntime().exec(command);
			// The frame is sent behind so the launched browser window stays visible.
			parent.toBack();
	
		} catch (Exception ee) {
			ClientUtils.postExceptionDialog(parent, ee);
		}
	}	

	public static void showRSMObjectProperties(JFrame parent,
		RSMServer server,
		RSMObject rsmObject) {

		// An open properties dialog for the same moniker is reused, so a second request brings it
		// to the front instead of opening a duplicate.
		RSMObjectProperties window =
			RSMObjectProperties.getPropertiesDialog(rsmObject.getMoniker());

		if (window == null)
			window = new RSMObjectProperties(parent, server, rsmObject);

		if (window != null) {
			window.setVisible(true);
			window.toFront();
		}
	}

	public static void showSASReportWindow(JFrame parent,
										   RSMServer server,
										   RSMObject rsmObject) {

		try {
			java.util.Locale    l          = java.util.Locale.getDefault();
			RSMServer           m_server   = server;
			String              className  = "";

			// The report type is "merchandise" for product classes, the object's type name for
			// other objects, and "adhoc" when there is no object.
			if (rsmObject != null) {
				if (rsmObject instanceof RSMProductClass) {
					className = "merchandise";
				} else {
					className = rsmObject.getTypeName();
				}
			} else {
				className = "adhoc";
			}

			ResourceBundle bundle = ClientUtils.getClientResourceBundle();

			RSMSASManager sasManager = server.getSASManager();

			try {
				// The job list is only a probe: any exception shows the no-jobs message and stops,
				// and the returned list itself is not kept.
				sasManager.getAvailableJobs(className, l);
			}
			catch (Exception e) {
				JOptionPane.showMessageDialog(parent,
					ClientUtils.formatMessage("NoJobs.fmt.txt",
					ClientUtils.getObjectTypeName(rsmObject)));

				return;
			}
								
			// get the midtier url template from client server properties
			String m_url_tmpl = m_server.getServerProperty("rsm.mid.url",null);
			if (m_url_tmpl == null || m_url_tmpl.trim().length() == 0)	{
				throw new Exception (bundle.getString("NoMidTier.txt"));
			}
			
			// Strip the tool name so that selectReport.jsp is called
			// relative to the web app root.
			m_url_tmpl = m_url_tmpl.replaceAll("rstool", "");
	
			// dispatch the web app command call
			m_url_tmpl += "selectReport.jsp?type=" +
				className;

			if (rsmObject != null) {
				m_url_tmpl += "&object=" + rsmObject.getMoniker();
			}
			m_url_tmpl += "&direct=true";
			// The locale sent to the web app is the JVM default, the same one used for the job
			// probe above.
			m_url_tmpl += "&lcl=" + l.toString();
	
			m_url_tmpl += "&server={0}&user={1}&session={2}";
			String url = m_server.formatURL(m_url_tmpl);
	
			// Log the template only, the formatted URL carries the session
			System.out.println("NOTE: SAS Reports URL - "+m_url_tmpl);
			String   command    = Message.format(getBrowserCommand(),url);
			if (RSMMonitor.m_debug)
				System.out.println("NOTE: SAS Reports URL - "+m_url_tmpl);	
			Runtime.getRuntime().exec(command);
			// The frame may be null here because callers can open the report window without one.
			if (parent != null) {
				parent.toBack ();
			}
		} catch (Exception ee) {
			ClientUtils.postExceptionDialog(parent, ee);
		}
	}
	
    /**
     * Obtain the browser command string from the client.
     * @returns String
     */
    public static String getBrowserCommand ()
    {
    	// cmd starts empty, so the test below always holds and the result is always the platform
    	// default command.
    	String	cmd	= "";
        if (cmd.trim().length() == 0)
           cmd = getDefaultBrowserCommand();
        return cmd;
    }
	/**
	 * Returns the default browser command for the current operating system.
	 */
	public static String getDefaultBrowserCommand ()
	{
		// Any os.name that contains "Windows" uses explorer. Everything else gets the netscape
		// form. {0} is filled with the URL, which is already an http URL; Runtime.exec splits
		// the command at blanks and keeps quotes, so the URL stands bare.
		String os	= System.getProperty ("os.name");
		// The match is case-sensitive, so an os.name that contains only "windows" in lower case
		// gets the netscape form.
		if (os.indexOf("Windows") > -1)
		{
			return "explorer \"{0}\"";
		}
		else 
		{
			return "netscape {0}"; 
 		}
	}


}
