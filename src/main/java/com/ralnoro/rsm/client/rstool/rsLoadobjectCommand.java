package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMStream;
import com.ralnoro.rsm.rmi.RSMStreamAdapter;
import com.ralnoro.rsm.rmi.RSMStreamImpl;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMArea;
import com.ralnoro.rsm.rmi.objects.RSMDept;
import com.ralnoro.rsm.rmi.objects.RSMFixture;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMProduct;
import com.ralnoro.rsm.rmi.objects.RSMProductSpec;
import com.ralnoro.rsm.rmi.objects.RSMSection;
import com.ralnoro.rsm.rmi.objects.RSMSubFixture;
import com.ralnoro.rsm.server.RSMStatusObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Create a single RSM object.
 *
 */
public class rsLoadobjectCommand implements rsCommandInterface {

    /**
     * Create a single RSM object. Parent and type should be specified on the
     * request parameters if an xml data stream is not specified.
     *
     * @param server Server instance.
     * @param cmdLineArguments arguments on the macro call.
     * @param debug
     * @param out
     * @throws Exception
     */
    public static void doCommand(RSMServer server, Properties cmdLineArguments, boolean debug, PrintWriter out) throws Exception {
        // Only the presence of the xml key matters, never its value. It switches all output from
        // SAS macro statements to XML elements.
        boolean xml = cmdLineArguments.containsKey("xml");
        try {
            // A statusmap request only prints the XML map. No macro variables are reset and no
            // object is created.
            boolean statusmap = cmdLineArguments.containsKey("statusmap");
            if (statusmap) {
                getStatusObjectMap(out);
            } else {
                // reset the macro variables each time.
                if (!xml) {
                    // These variables are declared global and cleared on every call, so a caller
                    // never reads a new_moniker or rsm_error left over from an earlier call.
                    out.println("%global new_moniker;");
                    out.println("%global rsm_error;");
                    out.println("%global rsm_rc;");
                    out.println("%let new_moniker=;");
                    out.println("%let rsm_error=;");
                }


                // check for bulk load
                String dat = cmdLineArguments.getProperty("dat", null);
                // When dat is present the call becomes a bulk load, and type and parent are read
                // with their bulk-load meaning instead.
                if (dat != null) {
                    bulkLoadXMLPayload(server, cmdLineArguments, debug, out);
                } else {

                    createSingleRSMObject(server, cmdLineArguments, debug, out, xml);
                }

                // rsm_rc=0 is written whenever the create or bulk-load call returns without
                // throwing. Helpers that return false have already written their own message to
                // out.
                if (!xml) {
                    out.println("%let rsm_rc=0;");
                }
            }
        } catch (Exception e) {
            // Any exception from the steps above ends here. The reported text is the cause's
            // message when there is a cause, otherwise the exception's own message, or its class
            // name when it has none.
            if (xml) {
                out.println("<error>");
                if (e.getCause() != null) {
                    rsTool.postError(out, e.getCause().getMessage());
                } else {
                    rsTool.postError(out, rsTool.errorText(e));
                }
                // The stack trace goes into out only in XML mode with debug on.
                if (debug) {
                    e.printStackTrace(out);
                }
                out.println("</error>");
            } else {
                if (e.getCause() != null) {
                    out.println("%let rsm_error=ERROR: " + e.getCause().getMessage() + ";");
                } else {
                    out.println("%let rsm_error=ERROR: " + rsTool.errorText(e) + ";");
                }
                // rsm_rc=-1 is the only failure code set by this command.
                out.println("%let rsm_rc=-1;");
            }
        }

    }

    /**
     * Interface for validation errors.
     *
     */
    public interface ValidationError {

        /**
         * Get the message associated with the validation error.
         *
         * @return message.
         */
        public String getMessage();
    }

    /**
     * The value of a parameter does not match the type defined for that
     * parameter.
     */
    public static class WrongTypeError implements ValidationError {

        /**
         * These defaults are replaced by the constructor. getMessage dereferences rsmObject, so it
         * must not be null.
         */
        String variableName = "";
        String variableValue = "";
        int expectedType = -1;
        RSMObject rsmObject = null;

        /**
         * Constructor.
         *
         * @param variableName name of invalid parameter.
         * @param variableValue value of invalid parameter.
         * @param expectedType expected type.
         * @param rsmObject object the parameter was intended for.
         */
        public WrongTypeError(String variableName, String variableValue, int expectedType, RSMObject rsmObject) {
            this.variableName = variableName;
            this.variableValue = variableValue;
            this.expectedType = expectedType;
            this.rsmObject = rsmObject;
        }

        /**
         * Override of getMessage().
         *
         * @return The message associated with the validation error.
         */
        public String getMessage() {
            // expectedType is named through ClientUtils. For calculated properties the caller
            // passes the property's own type, not its calculation type.
            return "WARNING: The value '" + variableValue + "' specified for parameter '" + variableName + "' is not valid for a " + ClientUtils.getDatabaseFieldTypeName(expectedType).toLowerCase() + " property type on " + ClientUtils.getObjectTypeName(rsmObject.getType()).toLowerCase() + " '" + getObjectIdentifier(rsmObject) + "'.  This parameter will be ignored.";
        }
    }

    /**
     * The value of a parameter exceeds the maximum allowed value for that
     * parameter.
     *
     */
    public static class ExceedMaxError implements ValidationError {

        String variableName = "";
        String variableValue = "";
        double maxValue = 0;
        RSMObject rsmObject = null;

        /**
         * Constructor.
         *
         * @param variableName name of invalid parameter.
         * @param variableValue value of invalid parameter.
         * @param maxValue maximum allowed parameter value.
         * @param rsmObject object the parameter was intended for.
         */
        public ExceedMaxError(String variableName, String variableValue, double maxValue, RSMObject rsmObject) {
            this.variableName = variableName;
            this.variableValue = variableValue;
            this.maxValue = maxValue;
            this.rsmObject = rsmObject;
        }

        /**
         * Override of getMessage().
         *
         * @return The message associated with the validation error.
         */
        public String getMessage() {
            // maxValue is printed as a double, so a bound of 100 appears as "100.0".
            return "WARNING: The value '" + variableValue + "' specified for parameter '" + variableName + "' exceeds the maximum allowed value '" + maxValue + "' on " + ClientUtils.getObjectTypeName(rsmObject.getType()).toLowerCase() + " '" + getObjectIdentifier(rsmObject) + "'.  This parameter will be ignored.";
        }
    }

    /**
     * The value of a parameter is below the minimum allowed value for that
     * parameter.
     *
     */
    public static class BelowMinError implements ValidationError {

        String variableName = "";
        String variableValue = "";
        double minValue = 0;
        RSMObject rsmObject = null;

        /**
         * Constructor.
         *
         * @param variableName name of invalid parameter.
         * @param variableValue value of invalid parameter.
         * @param minValue minimum allowed parameter value.
         * @param rsmObject object the parameter was intended for.
         */
        public BelowMinError(String variableName, String variableValue, double minValue, RSMObject rsmObject) {
            this.variableName = variableName;
            this.variableValue = variableValue;
            this.minValue = minValue;
            this.rsmObject = rsmObject;
        }

        /**
         * Override of getMessage().
         *
         * @return The message associated with the validation error.
         */
        public String getMessage() {
            return "WARNING: The value " + variableValue + " specified for parameter " + variableName + " is below the minimum allowed value " + minValue + "' on " + ClientUtils.getObjectTypeName(rsmObject.getType()).toLowerCase() + " '" + getObjectIdentifier(rsmObject) + ".  This parameter will be ignored.";
        }
    }

    /**
     * Generate an informative error/warning message based on the current debug
     * setting and whether it is used in xml mode or not.
     *
     * @param xml true if output is xml (false means SAS macro output)
     * @param out sink for output.
     * @param debug true if debugging is on (output messages to the screen
     * otherwise to out param)
     * @param message The message to write.
     */
    public static void generateErrorMessage(boolean xml, PrintWriter out, boolean debug, String message) {
        // In debug mode the message goes only to standard output, and out receives nothing for it.
        if (debug) {
            System.out.println(message);
        } else {
            if (xml) {
                out.println("<error>");
                out.println(message);
                out.println("</error>");
            } else {
                out.println("%put " + message + ";");
            }
        }
    }

    /**
     * Create an RSM object with no parent.
     *
     * @param server
     * @param cmdLineArguments
     * @param debug
     * @param out
     * @param objectType
     * @throws Exception
     */
    public static void createParentlessObject(RSMServer server, Properties cmdLineArguments, boolean debug, PrintWriter out, int objectType) throws Exception {

        // create an object with the correct type.
        RSMObject obj = server.getObjectManager().newRSMObject(objectType);
        // location types get their initial properties from the server.
        if (RSMUtils.isLocationType(obj.getType())) {
            // Location types start from properties supplied by the server. This must happen before
            // the command-line values are applied, because a later setProperties could replace
            // them.
            obj.setProperties(server.getObjectManager().doCopyDuringAdd(obj, null, null));
        }

        // scrub the command line parameters to ensure they are all correct.  Put values into the object and
        // output any warning messages if necessary
        boolean ok = setPropertiesFromCmdLineArguments(server, obj, cmdLineArguments, out, debug);

        // Only missing required parameters make ok false. Invalid or unknown values are warnings,
        // and the write still goes ahead. Throwing here makes doCommand report rsm_rc=-1.
        if (ok) {
            // create object on the server.
            RSMStatusObject status = server.getObjectManager().writeRSMObject(obj);

            processStatusObject(cmdLineArguments, debug, out, obj, status);
        } else {
            throw new Exception("Failed to create object of type " + ClientUtils.getObjectTypeName(objectType).toLowerCase());
        }

    }

    /**
     * Get a parent object based on a moniker in the command line arguments.
     *
     * @param server
     * @param cmdLineArguments
     * @param debug
     * @param out
     * @param objectType
     * @return parent object.
     * @throws Exception
     */
    public static RSMObject getParentObject(RSMServer server, Properties cmdLineArguments, boolean debug, PrintWriter out, int objectType) throws Exception {

        boolean xml = cmdLineArguments.containsKey("xml");

        // get parent argument.
        String parent = cmdLineArguments.getProperty("parent");
        // objectType is used only to name the type in the message.
        if (parent == null) {
            generateErrorMessage(xml, out, debug, "ERROR: Creation of " + ClientUtils.getObjectTypeName(objectType) + " failed. A parent moniker must be specified.");
            return null;
        }

        // try to get the parent object.
        RSMObject parentObject = null;
        try {
            // Lookup exceptions are swallowed and treated the same as a moniker that was not
            // found.
            parentObject = server.getObjectManager().getObject(parent);
        } catch (Exception e) {
            if (debug) {
                e.printStackTrace();
            }
        }
        if (parentObject == null) {
            generateErrorMessage(xml, out, debug, "ERROR: Creation of " + ClientUtils.getObjectTypeName(objectType) + " failed. Could not find an RSM object with the moniker of " + parent + ".  Please specify a valid parent object moniker.");
        }
        // A null return means the error message has already been written. Each caller decides
        // whether to return false or throw.
        return parentObject;
    }

    /**
     * Create an RSM object with a parent.
     *
     * @param server Server instance.
     * @param cmdLineArguments
     * @param debug
     * @param out
     * @param objectType
     * @throws Exception
     */
    public static boolean createParentedObject(RSMServer server, Properties cmdLineArguments, boolean debug, PrintWriter out, int objectType) throws Exception {
        // get the parent

        RSMObject parentObject = getParentObject(server, cmdLineArguments, debug, out, objectType);
        // getParentObject has already reported the missing or unknown parent.
        if (parentObject == null) {
            return false;
        }

        // create an object with the correct parent
        RSMObject obj = server.getObjectManager().newRSMObject(objectType, "", parentObject);
        // copy the parent objects properties if it exists.
        if (RSMUtils.isLocationType(obj.getType())) {
            // Same ordering as in createParentlessObject: the server-copied properties go in
            // first, then the command-line values override them.
            obj.setProperties(server.getObjectManager().doCopyDuringAdd(obj, null, null));
        }

        // scrub the command line parameters to ensure they are all correct.  Put values into the object and
        // output any warning messages if necessary
        boolean ok = setPropertiesFromCmdLineArguments(server, obj, cmdLineArguments, out, debug);

        if (ok) {
            // create object on the server.
            RSMStatusObject status = server.getObjectManager().writeRSMObject(obj);

            processStatusObject(cmdLineArguments, debug, out, obj, status);
        }
        // true is returned once the parent is found, whether or not the object was written.
        // Missing required parameters have been reported by setPropertiesFromCmdLineArguments.
        return true;
    }

    /**
     * Create a product specification object.
     *
     * @param server Server instance.
     * @param cmdLineArguments
     * @param debug
     * @param out
     * @throws Exception
     */
    public static boolean createProductSpecObject(RSMServer server, Properties cmdLineArguments, boolean debug, PrintWriter out) throws Exception {
        // get the parent
        RSMObject parentObject = getParentObject(server, cmdLineArguments, debug, out, RSMConstants.PRODUCT_SPEC);
        if (parentObject == null) {
            return false;
        }

        // The immediate parent must be exactly the lowest merch type. An ancestor at a higher
        // merch level is rejected.
        int lowestMerchType = server.getObjectManager().getTypeMap().getLowestMerchType();
        // make sure the immediate parent is a merch object
        if (parentObject.getType() != lowestMerchType) {
            boolean xml = cmdLineArguments.containsKey("xml");
            generateErrorMessage(xml, out, debug, "ERROR: Creation of product specification failed.  A product specification parent must be of type " + ClientUtils.getObjectTypeName(lowestMerchType) + ".");
            return false;
        }

        // create an object with the correct parent
        RSMProductSpec ps = (RSMProductSpec) server.getObjectManager().newRSMObject(RSMConstants.PRODUCT_SPEC, "", parentObject);

        // scrub the command line parameters to ensure they are all correct.  Put values into the object and
        // output any warning messages if necessary
        boolean ok = setPropertiesFromCmdLineArguments(server, ps, cmdLineArguments, out, debug);

        // Unlike the other typed creators, no properties are copied from the server before the
        // command-line values are applied.
        if (ok) {
            // create object on the server.
            RSMStatusObject status = server.getObjectManager().writeRSMObject(ps);

            processStatusObject(cmdLineArguments, debug, out, ps, status);
        }
        return true;
    }

    /**
     * Create an department object.
     *
     * @param server Server instance.
     * @param cmdLineArguments
     * @param debug
     * @param out
     * @throws Exception
     */
    public static boolean createDeptObject(RSMServer server, Properties cmdLineArguments, boolean debug, PrintWriter out) throws Exception {
        // get the parent
        RSMObject parentObject = getParentObject(server, cmdLineArguments, debug, out, RSMConstants.DEPT);
        if (parentObject == null) {
            return false;
        }

        // An absent deptmaster and an empty one are both rejected. The value becomes the name
        // passed to newRSMObject, and getObjectIdentifier prints it for departments.
        String deptmaster = cmdLineArguments.getProperty("deptmaster", "");
        if (deptmaster.length() == 0) {
            boolean xml = cmdLineArguments.containsKey("xml");
            generateErrorMessage(xml, out, debug, "ERROR: Creation of deparment failed.  You must specify a deptmaster when creating a department object");
            return false;
        }
        // create an object with the correct parent.
        RSMDept dept = (RSMDept) server.getObjectManager().newRSMObject(RSMConstants.DEPT, deptmaster, parentObject);

        // copy the parent objects properties if it exists.
        dept.setProperties(server.getObjectManager().doCopyDuringAdd(dept, null, null));

        // scrub the command line parameters to ensure they are all correct.  Put values into the object and
        // output any warning messages if necessary
        boolean ok = setPropertiesFromCmdLineArguments(server, dept, cmdLineArguments, out, debug);

        if (ok) {
            // create object on the server.
            RSMStatusObject status = server.getObjectManager().writeRSMObject(dept);

            processStatusObject(cmdLineArguments, debug, out, dept, status);
        }
        return true;
    }

    /**
     * Create an area object.
     *
     * @param server Server instance.
     * @param cmdLineArguments
     * @param debug
     * @param out
     * @throws Exception
     */
    public static boolean createAreaObject(RSMServer server, Properties cmdLineArguments, boolean debug, PrintWriter out) throws Exception {
        // get the parent
        RSMObject parentObject = getParentObject(server, cmdLineArguments, debug, out, RSMConstants.AREA);
        if (parentObject == null) {
            return false;
        }
        // Same rule as deptmaster: the areamaster must be non-empty and is used as the object's
        // name.
        String areamaster = cmdLineArguments.getProperty("areamaster", "");
        if (areamaster.length() == 0) {
            boolean xml = cmdLineArguments.containsKey("xml");
            generateErrorMessage(xml, out, debug, "ERROR: Creation of area failed.  You must specify a areamaster when creating an area object");
            return false;
        }
        // create an object with the correct parent.
        RSMArea area = (RSMArea) server.getObjectManager().newRSMObject(RSMConstants.AREA, areamaster, parentObject);

        // copy the parent objects properties if it exists.
        area.setProperties(server.getObjectManager().doCopyDuringAdd(area, null, null));

        // scrub the command line parameters to ensure they are all correct.  Put values into the object and
        // output any warning messages if necessary
        boolean ok = setPropertiesFromCmdLineArguments(server, area, cmdLineArguments, out, debug);

        if (ok) {
            // create object on the server.
            RSMStatusObject status = server.getObjectManager().writeRSMObject(area);

            processStatusObject(cmdLineArguments, debug, out, area, status);
        }
        return true;
    }

    /**
     * Create a section object.
     *
     * @param server Server instance.
     * @param cmdLineArguments
     * @param debug
     * @param out
     * @throws Exception
     */
    public static boolean createSectionObject(RSMServer server, Properties cmdLineArguments, boolean debug, PrintWriter out) throws Exception {
        // get the parent
        RSMObject parentObject = getParentObject(server, cmdLineArguments, debug, out, RSMConstants.SECTION);
        if (parentObject == null) {
            return false;
        }
        // Same rule as deptmaster: the sectionmaster must be non-empty and is used as the object's
        // name.
        String sectionmaster = cmdLineArguments.getProperty("sectionmaster", "");
        if (sectionmaster.length() == 0) {
            boolean xml = cmdLineArguments.containsKey("xml");
            generateErrorMessage(xml, out, debug, "ERROR: Creation of section failed.  You must specify a sectionmaster when creating a section object");
            return false;
        }
        // create an object with the correct parent.
        RSMSection section = (RSMSection) server.getObjectManager().newRSMObject(RSMConstants.SECTION, sectionmaster, parentObject);

        // copy the parent objects properties if it exists.
        section.setProperties(server.getObjectManager().doCopyDuringAdd(section, null, null));

        // scrub the command line parameters to ensure they are all correct.  Put values into the object and
        // output any warning messages if necessary
        boolean ok = setPropertiesFromCmdLineArguments(server, section, cmdLineArguments, out, debug);

        if (ok) {
            // create object on the server.
            RSMStatusObject status = server.getObjectManager().writeRSMObject(section);

            processStatusObject(cmdLineArguments, debug, out, section, status);
        }
        return true;
    }

    /**
     * Create a fixture object.
     *
     * @param server Server instance.
     * @param cmdLineArguments
     * @param debug
     * @param out
     * @throws Exception
     */
    public static void createFixtureObject(RSMServer server, Properties cmdLineArguments, boolean debug, PrintWriter out) throws Exception {
        // get the parent
        RSMObject parentObject = getParentObject(server, cmdLineArguments, debug, out, RSMConstants.FIXTURE);
        // Fixture, subfixture and product creation throw instead of returning false, so doCommand
        // ends with rsm_rc=-1 for them.
        if (parentObject == null) {
            throw new Exception("Creation of fixture object failed. ");
        }
        String spec = cmdLineArguments.getProperty("spec", "");
        if (spec.length() == 0) {
            boolean xml = cmdLineArguments.containsKey("xml");
            generateErrorMessage(xml, out, debug, "ERROR: Creation of fixture failed.  You must specify a fixture specification when creating a fixture object");
            throw new Exception("Creation of fixture object failed. ");
        }
        // create an object with the correct parent.
        RSMFixture fixture = (RSMFixture) server.getObjectManager().newRSMObject(RSMConstants.FIXTURE, spec, parentObject);
        // The spec is given both at construction and through setSpecObject, before the parent
        // properties are copied.
        fixture.setSpecObject(spec);

        // copy the parent objects properties if it exists.
        fixture.setProperties(server.getObjectManager().doCopyDuringAdd(fixture, null, null));

        // scrub the command line parameters to ensure they are all correct.  Put values into the object and
        // output any warning messages if necessary
        boolean ok = setPropertiesFromCmdLineArguments(server, fixture, cmdLineArguments, out, debug);

        if (ok) {
            // create object on the server.
            RSMStatusObject status = server.getObjectManager().writeRSMObject(fixture);

            processStatusObject(cmdLineArguments, debug, out, fixture, status);
        } else {
            throw new Exception("Creation of fixture object failed. ");
        }
    }

    /**
     * Create a subfixture object.
     *
     * @param server Server instance.
     * @param cmdLineArguments
     * @param debug
     * @param out
     * @throws Exception
     */
    public static void createSubFixtureObject(RSMServer server, Properties cmdLineArguments, boolean debug, PrintWriter out) throws Exception {
        // get the parent
        RSMObject parentObject = getParentObject(server, cmdLineArguments, debug, out, RSMConstants.SUBFIXTURE);
        // Same flow as createFixtureObject: every failure path throws.
        if (parentObject == null) {
            throw new Exception("Creation of subfixture object failed. ");
        }
        String spec = cmdLineArguments.getProperty("spec", "");
        if (spec.length() == 0) {
            boolean xml = cmdLineArguments.containsKey("xml");
            generateErrorMessage(xml, out, debug, "ERROR: Creation of subfixture failed.  You must specify a subfixture specification when creating a subfixture object");
            throw new Exception("Creation of subfixture object failed. ");
        }
        // create an object with the correct parent.
        RSMSubFixture subfixture = (RSMSubFixture) server.getObjectManager().newRSMObject(RSMConstants.SUBFIXTURE, spec, parentObject);
        // The spec is set before doCopyDuringAdd, as for fixtures.
        subfixture.setSpecObject(spec);

        // copy the parent objects properties if it exists.
        subfixture.setProperties(server.getObjectManager().doCopyDuringAdd(subfixture, null, null));

        // scrub the command line parameters to ensure they are all correct.  Put values into the object and
        // output any warning messages if necessary
        boolean ok = setPropertiesFromCmdLineArguments(server, subfixture, cmdLineArguments, out, debug);

        if (ok) {
            // create object on the server.
            RSMStatusObject status = server.getObjectManager().writeRSMObject(subfixture);

            processStatusObject(cmdLineArguments, debug, out, subfixture, status);
        } else {
            throw new Exception("Creation of subfixture object failed. ");
        }
    }

    /**
     * Create a product object.
     *
     * @param server Server instance.
     * @param cmdLineArguments
     * @param debug
     * @param out
     * @throws Exception
     */
    public static void createProductObject(RSMServer server, Properties cmdLineArguments, boolean debug, PrintWriter out) throws Exception {
        // get the parent
        RSMObject parentObject = getParentObject(server, cmdLineArguments, debug, out, RSMConstants.PRODUCT);
        // Same flow as createFixtureObject: every failure path throws.
        if (parentObject == null) {
            throw new Exception("Creation of product object failed. ");
        }
        String spec = cmdLineArguments.getProperty("spec", "");
        if (spec.length() == 0) {
            boolean xml = cmdLineArguments.containsKey("xml");
            generateErrorMessage(xml, out, debug, "ERROR: Creation of product failed.  You must specify a product specification when creating a product object");
            throw new Exception("Creation of product object failed. ");
        }
        // create an object with the correct parent.
        RSMProduct product = (RSMProduct) server.getObjectManager().newRSMObject(RSMConstants.PRODUCT, spec, parentObject);
        // The spec is set before doCopyDuringAdd, as for fixtures.
        product.setSpecObject(spec);

        // copy the parent objects properties if it exists.
        product.setProperties(server.getObjectManager().doCopyDuringAdd(product, null, null));

        // scrub the command line parameters to ensure they are all correct.  Put values into the object and
        // output any warning messages if necessary
        boolean ok = setPropertiesFromCmdLineArguments(server, product, cmdLineArguments, out, debug);

        if (ok) {
            // create object on the server.
            RSMStatusObject status = server.getObjectManager().writeRSMObject(product);

            processStatusObject(cmdLineArguments, debug, out, product, status);
        } else {
            throw new Exception("Creation of product object failed. ");
        }
    }

    /**
     * Actually create a single RSM object.
     *
     * @param server
     * @param cmdLineArguments
     * @param debug
     * @param out
     * @param xml
     * @throws Exception
     */
    public static void createSingleRSMObject(RSMServer server, Properties cmdLineArguments, boolean debug, PrintWriter out, boolean xml) throws Exception {
        // determine the type we are dealing with.

        String type = cmdLineArguments.getProperty("type", "-1");

        // A missing type is passed on as "-1". Any value whose mapped code has no case below ends
        // in the default throw.
        int typeVal = RSMUtils.mapType(type);

        switch (typeVal) {
            // objects with no parent
            case RSMConstants.COMPANY:
            case RSMConstants.PLANOGRAM:
            case RSMConstants.FIXTURE_SPEC:
            case RSMConstants.SUBFIXTURE_SPEC:
            case RSMConstants.GMA:
            case RSMConstants.SECTION_MASTER:
            case RSMConstants.CLUSTER_SET:
            case RSMConstants.DEPT_MASTER:
            case RSMConstants.AREA_MASTER:
            case RSMConstants.PLANOGRAM_GROUP:
            case RSMConstants.PLAN_GROUP:
            case RSMConstants.SEGMENT_SET:
            case RSMConstants.AUTO_RESULT:
            case RSMConstants.DISPLAY_CATEGORY_TEMPLATE:
            case 85:
                // These codes take no parent argument and accept only properties from their type
                // mapping.
                createParentlessObject(server, cmdLineArguments, debug, out, typeVal);
                break;
            // objects with a parent
            case RSMConstants.REGION:
            case RSMConstants.DISTRICT:
            case RSMConstants.STORE:
            case RSMConstants.DIVISION:
            case RSMConstants.SUBDIVISION:
            case RSMConstants.CATEGORY:
            case RSMConstants.SUBCATEGORY1:
            case RSMConstants.SUBCATEGORY2:
            case RSMConstants.SUBCATEGORY3:
            case RSMConstants.SUBCATEGORY4:
            case RSMConstants.SUBCATEGORY5:
            case RSMConstants.CLUSTER:
            case RSMConstants.ASSORTMENT:
            case RSMConstants.SUBASSORT_MEMBER:
            case RSMConstants.PLAN_MASTER:
            case RSMConstants.PLAN_VERSION:
            case RSMConstants.PRINT_SEGMENT:
            case RSMConstants.AFFINITY_GROUP:
            case RSMConstants.AFFINITY_SUBGROUP:
            case 86:
            case 87:
            case 88:
                // These codes need a parent moniker but no master name or spec.
                createParentedObject(server, cmdLineArguments, debug, out, typeVal);
                break;
            // The codes handled below each need an extra argument, or a parent check, that has its
            // own creator.
            case RSMConstants.DEPT:
                createDeptObject(server, cmdLineArguments, debug, out);
                break;
            case RSMConstants.AREA:
                createAreaObject(server, cmdLineArguments, debug, out);
                break;
            case RSMConstants.SECTION:
                createSectionObject(server, cmdLineArguments, debug, out);
                break;
            case RSMConstants.FIXTURE:
                createFixtureObject(server, cmdLineArguments, debug, out);
                break;
            case RSMConstants.SUBFIXTURE:
                createSubFixtureObject(server, cmdLineArguments, debug, out);
                break;
            case RSMConstants.PRODUCT:
                createProductObject(server, cmdLineArguments, debug, out);
                break;
            case RSMConstants.PRODUCT_SPEC:
                createProductSpecObject(server, cmdLineArguments, debug, out);
                break;
            default:
                throw new Exception("The loadobject action is not supported for this type of object yet");
        }
    }

    /**
     * Process the output from creating an object.
     *
     * @param cmdLineArguments
     * @param debug
     * @param out
     * @param object
     * @param status
     * @throws Exception
     */
    public static void processStatusObject(Properties cmdLineArguments, boolean debug, PrintWriter out, RSMObject object, RSMStatusObject status) throws Exception {
        String moniker = "";
        String message = "";
        boolean success = false;
        // A null status is treated as a failure with an empty message.
        if (status != null) {
            moniker = status.getMoniker();
            success = status.getStatus();
            if (!success) {
                message = status.getMessage();
            }
        } else {
            System.out.println("No status object created.  This should never happen");
        }

        // In XML mode the result is a success or error element. In macro mode it sets new_moniker
        // or rsm_error.
        if (cmdLineArguments.containsKey("xml")) {
            if (success) {
                out.println("<success>");
                out.println("Object " + getObjectIdentifier(object) + " with moniker " + moniker + " successfully created");
                out.println("</success>");
            } else {
                out.println("<error>");
                out.println(message);
                out.println("</error>");
            }
        } else {
            if (success) {
                if (debug) {
                    System.out.println("NOTE: Created " + ClientUtils.getObjectTypeName(object.getType()) + " : " + getObjectIdentifier(object) + ".");
                }
                // The semicolon ends the %let, so the trailing block comment is not part of
                // new_moniker's value.
                out.println("%let new_moniker=" + moniker + ";   /* " + ClientUtils.getObjectTypeName(object.getType()) + " : " + getObjectIdentifier(object) + " */");
            } else {

                // This is the type argument exactly as given, such as "productspec" or "12", not
                // the mapped type name.
                String type = cmdLineArguments.getProperty("type","-1");
                String errorMessage = "NOTE: Creation of object " + getObjectIdentifier(object) + " of type " + type + " failed. " + message;
                if (debug) {
                    System.out.println(errorMessage);
                }
                out.println("%let rsm_error=ERROR: " + errorMessage + ";");
            }
        }
    }

    /**
     * Get the mapping for an RSM Status object
     *
     * @param out
     */
    public static void getStatusObjectMap(PrintWriter out) {
        // This is a SAS XML map for the XML LIBNAME engine. It defines one table, RSMResults, with
        // one row per RSMStatus element under /rstool/RSMResults.
        out.println("<SXLEMAP xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" name=\"SXLEMAP\" version=\"1.2\" " + "xsi:noNamespaceSchemaLocation=\"http://www.ralnoro.com/xml/schema/sxle12.xsd\">");
        out.println("<TABLE name=\"RSMResults\">");
        out.println("<TABLE-PATH syntax=\"XPath\">/rstool/RSMResults/RSMStatus</TABLE-PATH>");

        out.println("<COLUMN name=\"name\">");
        out.println("<PATH syntax=\"XPath\">/rstool/RSMResults/RSMStatus/name</PATH>");
        out.println("<TYPE>character</TYPE>");
        out.println("<DATATYPE>string</DATATYPE>");
        // The LENGTH values set the SAS column widths: 128 for name and id, 32 for moniker, and
        // 256 for message.
        out.println("<LENGTH>128</LENGTH>");
        out.println("</COLUMN>");

        out.println("<COLUMN name=\"id\">");
        out.println("<PATH syntax=\"XPath\">/rstool/RSMResults/RSMStatus/id</PATH>");
        out.println("<TYPE>character</TYPE>");
        out.println("<DATATYPE>string</DATATYPE>");
        out.println("<LENGTH>128</LENGTH>");
        out.println("</COLUMN>");

        out.println("<COLUMN name=\"moniker\">");
        out.println("<PATH syntax=\"XPath\">/rstool/RSMResults/RSMStatus/moniker</PATH>");
        out.println("<TYPE>character</TYPE>");
        out.println("<DATATYPE>string</DATATYPE>");
        out.println("<LENGTH>32</LENGTH>");
        out.println("</COLUMN>");

        out.println("<COLUMN name=\"message\">");
        out.println("<PATH syntax=\"XPath\">/rstool/RSMResults/RSMStatus/message</PATH>");
        out.println("<TYPE>character</TYPE>");
        out.println("<DATATYPE>string</DATATYPE>");
        out.println("<LENGTH>256</LENGTH>");
        out.println("</COLUMN>");

        out.println("</TABLE>");
        out.println("</SXLEMAP>");
    }

    /**
     * Load xml components.
     *
     * @param server
     * @param cmdLineArguments
     * @param debug
     * @param out
     * @throws Exception
     */
    public static void bulkLoadXMLPayload(RSMServer server, Properties cmdLineArguments, boolean debug, PrintWriter out) throws Exception {

        String dat = cmdLineArguments.getProperty("dat", null);

        boolean xml = cmdLineArguments.containsKey("xml");

        // parent moniker can be passed in.
        String parent = cmdLineArguments.getProperty("parent", null);

        String type = cmdLineArguments.getProperty("type", null);
        int level = 0;

        // At least one of parent or type is required. With only a parent, dat is passed to the
        // server unchanged.
        if (parent == null && type == null) {
            throw new Exception("A parent moniker or object type must be specified.");
        }
        if (type != null) {
            String newObjTag = "";
            // Only product specs are recognised here, by name (case-insensitive) or by the code
            // 12.
            if (type.equalsIgnoreCase("productspec") || type.equalsIgnoreCase("12")) {
                newObjTag = "RSMProductSpec";
                level = 12;
            } else {
                throw new Exception("Type  is not a recognized object type.");
            }
            // add the obj tags for the type.
            String newObjStartTag = "<" + newObjTag + ">";
            String newObjEndTag = "</" + newObjTag + ">";
            // replaceAll takes a regular expression, but these tags contain no metacharacters, so
            // they match literally. Every occurrence is replaced. For example, "<OBJS><a/></OBJS>"
            // becomes "<RSMProductSpec><a/></RSMProductSpec>".
            dat = dat.replaceAll("<OBJS>", newObjStartTag);
            dat = dat.replaceAll("</OBJS>", newObjEndTag);
        }

        // The payload is written to a temporary file as UTF-8 bytes, and the stream passed to the
        // server reads those bytes back.
        File tmpFile = File.createTempFile("tmpdat", ".xml");
        try {
            FileOutputStream fos = new FileOutputStream(tmpFile);
            try {
                fos.write(dat.getBytes("UTF-8"));
            } finally {
                fos.close();
            }
            FileInputStream fis = new FileInputStream(tmpFile);
            try {
                RSMStream datStream = new RSMStreamImpl(fis);
                doBulkLoad(server, datStream, parent, out, xml, level, cmdLineArguments);
            } finally {
                fis.close();
            }
        } finally {
            tmpFile.delete();
        }
    }

    /**
     * Do the bulk load of the components in the stream.
     *
     * @param server
     * @param datStream
     * @param parent
     * @param out
     * @param xml
     * @throws Exception
     */
    public static void doBulkLoad(RSMServer server, RSMStream datStream, String parent, PrintWriter out, boolean xml, int level, Properties args) throws Exception {
        RSMStream outStream = null;
        // The server writes every object in the stream in one call.
        outStream = server.getObjectManager().writeRSMObjects(datStream);

        // stream into a string and then write to out
        RSMStreamAdapter adapter = new RSMStreamAdapter(outStream);
        // The whole result stream is read into memory and decoded as UTF-8.
        String results = RSMUtils.getStreamString(adapter, "UTF-8");

        // The results are printed unchanged, whatever the xml flag, so no macro variables are set
        // by a bulk load.
        out.println(results);
    }

    /**
     * Handle the command for loadobject help.
     *
     * @param server
     * @param out
     * @param cmdLineArgs
     */
    public static void doCommandHelp(RSMServer server, PrintWriter out, Properties cmdLineArgs) {
        ResourceBundle bundle = rsTool.getResourceBundle();
        String type = cmdLineArgs.getProperty("type", "");
        int typeVal = RSMUtils.mapType(type);

        // An absent or unknown type maps to -1, and only the generic usage text is printed.
        if (typeVal != -1) {
            try {
                // Any exception, including a type with no mapping, falls back to the generic usage
                // text.
                RSMTypeMapping mapping = server.getObjectManager().getTypeMap().getTypeMapping(typeVal);
                out.println("LOADOBJECT: Load individual RSM object.");
                out.println("\t(-type) " + type);

                switch (typeVal) {
                    case RSMConstants.REGION:
                    case RSMConstants.DISTRICT:
                    case RSMConstants.STORE:
                    case RSMConstants.PRODUCT_SPEC:
                    case RSMConstants.DIVISION:
                    case RSMConstants.SUBDIVISION:
                    case RSMConstants.CATEGORY:
                    case RSMConstants.SUBCATEGORY1:
                    case RSMConstants.SUBCATEGORY2:
                    case RSMConstants.SUBCATEGORY3:
                    case RSMConstants.SUBCATEGORY4:
                    case RSMConstants.SUBCATEGORY5:
                        out.println("\t(-parent) [moniker] ");
                        break;
                    case RSMConstants.DEPT:
                        out.println("\t(-deptmaster) [name] ");
                        out.println("\t(-parent) [moniker] ");
                        break;
                    case RSMConstants.AREA:
                        out.println("\t(-areamaster) [name] ");
                        out.println("\t(-parent) [moniker] ");
                        break;
                    case RSMConstants.SECTION:
                        out.println("\t(-sectionmaster) [name] ");
                        out.println("\t(-parent) [moniker] ");
                        break;
                    default:
                        break;
                }

                // Each property from the type mapping is listed under its logical name, which is
                // the argument key that setPropertiesFromCmdLineArguments looks up.
                ArrayList props = mapping.getProperties();
                for (int i = 0; i < props.size(); i++) {
                    RSMObjectProperty prop = (RSMObjectProperty) props.get(i);
                    String optional = "";
                    if (!prop.isRequired()) {
                        optional = " - optional";
                    }
                    if (!prop.isReadOnly()) { // read only properties can't be set
                        out.println("\t(-" + prop.getLogicalName() + ") [value]" + optional);
                    }
                }
            } catch (Exception e) {
                out.println(bundle.getString("LoadobjectUsage.txt"));
            }
        } else {
            out.println(bundle.getString("LoadobjectUsage.txt"));
        }
    }

    /**
     * Get the identifier used for an object. The identifier is the combination
     * of the object's id and name.
     *
     * @param object the rsm object.
     * @return id + name of an rsm object.
     */
    public static String getObjectIdentifier(RSMObject object) {
        // For codes 5, 6 and 7 the object must be the matching subclass, or the cast throws. These
        // always return id-master, even when the id is empty. For example, id "" with master
        // "Produce" gives "-Produce".
        switch (object.getType()) {
            case RSMConstants.DEPT:
                return object.getId() + "-" + ((RSMDept) object).getDeptMaster();
            case RSMConstants.AREA:
                return object.getId() + "-" + ((RSMArea) object).getAreaMaster();
            case RSMConstants.SECTION:
                return object.getId() + "-" + ((RSMSection) object).getSectionMaster();
            default: {
                // Fallback order is id-name, then id, then name, then description, then "". For
                // example, id "A12" with name "Milk" gives "A12-Milk", and id "" with name "Milk"
                // gives "Milk".
                if (object.getId().length() > 0 && object.getName().length() > 0) {
                    return object.getId() + "-" + object.getName();
                } else {
                    if (object.getId().length() > 0) {
                        return object.getId();
                    } else {
                        if (object.getName().length() > 0) {
                            return object.getName();
                        } else {
                            if (object.getDescription().length() > 0) {
                                return object.getDescription();
                            } else {
                                return "";
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Scrub the command line parameters to make sure they are valid for the
     * type of object and all required parameters are present. Assign values to
     * the object's properties with the correctly parameters.
     *
     * @param server
     * @param rsmObject
     * @param cmdLineArguments
     * @param out
     * @param debug
     * @return true if execution is successful otherwise false. if false a
     * warning message will be written to out.
     * @throws Exception
     */
    public static boolean setPropertiesFromCmdLineArguments(RSMServer server, RSMObject rsmObject, Properties cmdLineArguments, PrintWriter out, boolean debug) throws Exception {

        String message = "";

        int objectType = rsmObject.getType();

        // Which arguments are accepted, required, read-only or range-checked comes entirely from
        // the server's type mapping for this object's type.
        RSMTypeMapping mapping = server.getObjectManager().getTypeMap().getTypeMapping(objectType);

        ArrayList objectVars = mapping.getProperties();

        Vector scrubbedArguments = new Vector();
        Vector missingRequiredParameters = new Vector();
        Vector validationErrorParameters = new Vector();
        Vector readOnlyParameters = new Vector();

        // make a new list of command line arguments.  Remove the ones that have a value from this list.
        // any leftover command like arguments are either those that should be ignored (e.g. xml) or
        // those that are bad and the user should know about.
        Enumeration keys = cmdLineArguments.keys();
        // Start with every argument key as a candidate for the "not valid" warning. Keys that are
        // later used as properties are removed below.
        while (keys.hasMoreElements()) {
            String key = keys.nextElement().toString();
            // Request, connection and control keys are never reported, in any letter case.
            if (!key.equalsIgnoreCase("xml") && !key.equalsIgnoreCase("HttpServletRequest") && !key.equalsIgnoreCase("HttpServletResponse")
                    && !key.equalsIgnoreCase("action") && !key.equalsIgnoreCase("user") && !key.equalsIgnoreCase("server")
                    && !key.equalsIgnoreCase("password") && !key.equalsIgnoreCase("session") && !key.equalsIgnoreCase("debug")
                    && !key.equalsIgnoreCase("type")) {
                // Keys that a creator reads itself, such as parent or spec, are kept out of the
                // warning list.
                if (!validObjectSpecificParameter(objectType, key)) {
                    scrubbedArguments.add(key);
                 }
            }
        }

        // check to see if command line arguments are for this type of object
        for (int i = 0; i < objectVars.size(); i++) {


            RSMObjectProperty op = (RSMObjectProperty) objectVars.get(i);
            String logicalName = op.getLogicalName();

            // The value is looked up by the exact logical name and trimmed, so a whitespace-only
            // value counts as absent.
            String val = cmdLineArguments.getProperty(logicalName, "");

            val = val.trim();

            // A required property with no value is only recorded here. The object is still filled
            // in, and the method returns false at the end.
            if (op.isRequired() && val.equalsIgnoreCase("")) {
                missingRequiredParameters.add(logicalName);
            } else {

                if (val.length() > 0) {

                    // Read-only optional properties are reported and skipped. A property that is
                    // both read-only and required is still validated and set.
                    if (op.isReadOnly() && !op.isRequired()) {
                        readOnlyParameters.add(logicalName);
                    } else {

                        // set the property values.
                        boolean ok = false;
                        int pType = op.getType();
                        // calculated properties are validated by their calculation type
                        if (pType == RSMConstants.CALCULATION) {
                            // Calculated properties (type 100) are checked against their
                            // calculation type.
                            pType = op.getCalculationType();
                        }
                        switch (pType) {
                            case RSMConstants.STRING_TYPE:
                            case RSMConstants.BIG_STRING_TYPE:
                                ok = true;
                                break;
                            // decimal valued types
                            case RSMConstants.DECIMAL_TYPE:
                            case RSMConstants.LINEAR:
                            case RSMConstants.SQUARE:
                            case RSMConstants.CUBIC:
                                double dVal = 0;
                                try {
                                    // Any text Double.parseDouble accepts is allowed. For example,
                                    // "1e3" is read as 1000.0, and text it rejects gives a
                                    // WrongTypeError.
                                    dVal = Double.parseDouble(val);

                                    double max = op.getMaximum();
                                    double min = op.getMinimum();
                                    ok = true;
                                    // A bound of -1 means no bound on that side. For example, with
                                    // min 0 and max 100 the value "150" adds an ExceedMaxError and
                                    // the property is not set. A value can fail both checks.
                                    if (min != -1 && dVal < min) {
                                        ok = false;
                                        validationErrorParameters.add(new BelowMinError(logicalName, val, min, rsmObject));
                                    }
                                    if (max != -1 && dVal > max) {
                                        ok = false;
                                        validationErrorParameters.add(new ExceedMaxError(logicalName, val, max, rsmObject));
                                    }

                                } catch (Exception e) {
                                    validationErrorParameters.add(new WrongTypeError(logicalName, val, op.getType(), rsmObject));
                                    ok = false;
                                }
                                break;
                            case RSMConstants.INTEGER_TYPE:
                                int intVal = 0;

                                try {
                                    // parseInt rejects "3.5" and any value outside the int range,
                                    // and both give a WrongTypeError. The bounds follow the same
                                    // -1 rule as the decimal types.
                                    intVal = Integer.parseInt(val);

                                    double max = op.getMaximum();
                                    double min = op.getMinimum();
                                    ok = true;
                                    if (min != -1 && intVal < min) {
                                        ok = false;
                                        validationErrorParameters.add(new BelowMinError(logicalName, val, min, rsmObject));
                                    }
                                    if (max != -1 && intVal > max) {
                                        ok = false;
                                        validationErrorParameters.add(new ExceedMaxError(logicalName, val, max, rsmObject));
                                    }
                                } catch (Exception e) {
                                    validationErrorParameters.add(new WrongTypeError(logicalName, val, op.getType(), rsmObject));
                                    ok = false;
                                }

                                break;
                            // Values of property type 4 are never set on the object.
                            case RSMConstants.DATE_TYPE:
                                ok = false;
                                break;
                            // Any other property type is set without checking its value.
                            default:
                                ok = true;
                                break;
                        }

                        // A rejected value leaves whatever the object already held, such as
                        // properties copied from the server.
                        if (ok) {
                            rsmObject.setProperty(logicalName, val);
                        }
                    }

                    // get rid of the command line argument definition so we don't need to report them
                    for (int j = scrubbedArguments.size() - 1; j >= 0; j--) {
                        if (scrubbedArguments.get(j).toString().equalsIgnoreCase(logicalName)) {
                            scrubbedArguments.remove(j);
                        }
                    }
                }
            }
        }
        // write out informative error messages
        boolean xml = cmdLineArguments.containsKey("xml");

        // Warnings are written before the required-parameter error. Unknown and invalid parameters
        // never stop creation.
        if (scrubbedArguments.size() > 0) {
            message = "WARNING: The following parameters are not valid for " + ClientUtils.getObjectTypeName(rsmObject.getType()).toLowerCase() + " '" + getObjectIdentifier(rsmObject) + "' and will be ignored: ";
            for (int k = 0; k < scrubbedArguments.size(); k++) {
                if (k > 0) {
                    message += ",";
                }
                message += scrubbedArguments.get(k);
            }


            generateErrorMessage(xml, out, debug, message);

        }

        if (validationErrorParameters.size() > 0) {
            for (int k = 0; k < validationErrorParameters.size(); k++) {
                message = ((ValidationError) validationErrorParameters.get(k)).getMessage();
                generateErrorMessage(xml, out, debug, message);
            }
        }

        if (readOnlyParameters.size() > 0) {
            message = "WARNING: The following parameters are read only for '" + getObjectIdentifier(rsmObject) + "' and will be ignored: ";
            for (int k = 0; k < readOnlyParameters.size(); k++) {
                if (k > 0) {
                    message += ",";
                }
                message += readOnlyParameters.get(k);
            }
            generateErrorMessage(xml, out, debug, message);
        }

        // Missing required parameters are the only thing that makes this method return false.
        if (missingRequiredParameters.size() > 0) {
            message = "ERROR: The following parameters are required for an object of type " + ClientUtils.getObjectTypeName(rsmObject.getType()).toLowerCase() + ": ";
            for (int k = 0; k < missingRequiredParameters.size(); k++) {
                if (k > 0) {
                    message += ",";
                }
                message += missingRequiredParameters.get(k);
            }

            message += ".  Creation of object '" + getObjectIdentifier(rsmObject) + "' failed";

            generateErrorMessage(xml, out, debug, message);

            return false;
        } else {
            return true;
        }
    }
    
    /**
     * Some parameters are allowed for child objects, which do not
     * turn up in the object property map for the parent.
     */
    public static boolean validObjectSpecificParameter(int objType, String parameter) {
        // Returning true only keeps the key out of the "not valid" warning. Nothing is set from it
        // here, because the create methods read parent, master and spec themselves.
        switch (objType) {
            case RSMConstants.REGION:
            case RSMConstants.DISTRICT:
            case RSMConstants.STORE:
            case RSMConstants.PRODUCT_SPEC:
            case RSMConstants.FIXTURE_SPEC:
            case RSMConstants.SUBFIXTURE_SPEC:
            case RSMConstants.DIVISION:
            case RSMConstants.SUBDIVISION:
            case RSMConstants.CATEGORY:
            case RSMConstants.SUBCATEGORY1:
            case RSMConstants.SUBCATEGORY2:
            case RSMConstants.SUBCATEGORY3:
            case RSMConstants.SUBCATEGORY4:
            case RSMConstants.SUBCATEGORY5:
                if ( parameter.equalsIgnoreCase("parent") ) return true;
                
            case RSMConstants.DEPT:
                if ( parameter.equalsIgnoreCase("parent") ) return true;
                if ( parameter.equalsIgnoreCase("deptmaster") ) return true;
                
            case RSMConstants.AREA:
                if ( parameter.equalsIgnoreCase("parent") ) return true;
                if ( parameter.equalsIgnoreCase("areamaster") ) return true;

            case RSMConstants.SECTION:
                if ( parameter.equalsIgnoreCase("parent") ) return true;
                if ( parameter.equalsIgnoreCase("sectionmaster") ) return true;

            case RSMConstants.FIXTURE:
                if ( parameter.equalsIgnoreCase("parent") ) return true;
                if ( parameter.equalsIgnoreCase("spec") ) return true;

            case RSMConstants.SUBFIXTURE:
                if ( parameter.equalsIgnoreCase("parent") ) return true;
                if ( parameter.equalsIgnoreCase("spec") ) return true;
                
            case RSMConstants.PRODUCT:
                if ( parameter.equalsIgnoreCase("parent") ) return true;
                if ( parameter.equalsIgnoreCase("spec") ) return true;
                break;
                
            case RSMConstants.AUTO_RESULT:
                if ( parameter.equalsIgnoreCase("lv4loc_id" ) ) return true;
                if ( parameter.equalsIgnoreCase("merch_id" ) ) return true;
                if ( parameter.equalsIgnoreCase("merch_level" ) ) return true;
                break;
                
            case RSMConstants.DISPLAY_CATEGORY_TEMPLATE:
                if ( parameter.equalsIgnoreCase("location_id" ) ) return true;
                if ( parameter.equalsIgnoreCase("location_level" ) ) return true;
                if ( parameter.equalsIgnoreCase("merch_id" ) ) return true;
                if ( parameter.equalsIgnoreCase("merch_level" ) ) return true;
                break;
                
            case RSMConstants.AFFINITY_GROUP:
                if ( parameter.equalsIgnoreCase("parent" ) ) return true;
                if ( parameter.equalsIgnoreCase("aff_name" ) ) return true;
                if ( parameter.equalsIgnoreCase("aff_color" ) ) return true;
                if ( parameter.equalsIgnoreCase("use_prod_sequence" ) ) return true;
                break;
                
            case RSMConstants.AFFINITY_SUBGROUP:
                if ( parameter.equalsIgnoreCase("parent" ) ) return true;
                if ( parameter.equalsIgnoreCase("aff_name" ) ) return true;
                if ( parameter.equalsIgnoreCase("aff_color" ) ) return true;
                if ( parameter.equalsIgnoreCase("use_prod_sequence" ) ) return true;
                break;
                
            case 85:
                if ( parameter.equalsIgnoreCase("name") ) return true;
                break;
            
            case 86:
                if ( parameter.equalsIgnoreCase("parent") ) return true;
                if ( parameter.equalsIgnoreCase("level_type") ) return true;
                break;
                
            case 87:
                if ( parameter.equalsIgnoreCase("parent") ) return true;
                break;
                
            case 88:
                if ( parameter.equalsIgnoreCase("parent") ) return true;
                if ( parameter.equalsIgnoreCase("content_type") ) return true;
                if ( parameter.equalsIgnoreCase("left_margin") ) return true;
                if ( parameter.equalsIgnoreCase("right_margin") ) return true;
                if ( parameter.equalsIgnoreCase("bottom_margin") ) return true;
                if ( parameter.equalsIgnoreCase("top_margin") ) return true;
                if ( parameter.equalsIgnoreCase("hf_id") ) return true;
                if ( parameter.equalsIgnoreCase("ls_id") ) return true;
                if ( parameter.equalsIgnoreCase("bv_id") ) return true;
                if ( parameter.equalsIgnoreCase("highlight_property") ) return true;
                if ( parameter.equalsIgnoreCase("highlight_mode") ) return true;
                if ( parameter.equalsIgnoreCase("projection") ) return true;
                if ( parameter.equalsIgnoreCase("show_level") ) return true;
                if ( parameter.equalsIgnoreCase("product_view") ) return true;
                if ( parameter.equalsIgnoreCase("print_barcodes") ) return true;
                if ( parameter.equalsIgnoreCase("print_annotations") ) return true;
                if ( parameter.equalsIgnoreCase("show_xsec") ) return true;
                if ( parameter.equalsIgnoreCase("xsec_label") ) return true;
                if ( parameter.equalsIgnoreCase("xsec_products") ) return true;
                break;
                
            default:
            break;            
        }

        return false;
    }

}
