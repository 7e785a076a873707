package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.client.Matrix3D;
import com.ralnoro.rsm.client.Point3f;
import com.ralnoro.rsm.client.Quaternion;
import com.ralnoro.rsm.rmi.objects.RSMFixture;
import com.ralnoro.rsm.rmi.objects.RSMLocationObject;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMProduct;
import com.ralnoro.rsm.rmi.objects.RSMSubFixture;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.server.ServerCore;

import java.rmi.RemoteException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

/**
 * This class calculates/updates the item_index properties on product objects in a planogram.
 *
 * For the X,Y,Z location of an object relative to the planogram, this object's parent's
 * location must be known. The tree of fixtures/subfixtures/products is traversed to
 * collect the products and their positions, which are then sorted and reindexed.
 */
public class IndexUtils
{
    /**
     * Takes a planogram and reindexes every product.
     */
    public void indexPlanogram(RSMPlanogram pog) throws RemoteException
    {
        long start = System.currentTimeMillis();

        // make an array of RSMProducts we can sort
        try
        {
            Vector pogProducts = new Vector();

            Vector fixtures = pog.getChildrenObjects();
            for (int f = 0; f < fixtures.size(); f++)
            {
                RSMObject fixture = (RSMObject)fixtures.get(f);
                PosInfo posFixture = positionRelativeToPlanogram((RSMLocationObject)fixture);

                // 9: fixture
                if (fixture.getType() == RSMConstants.FIXTURE)
                {
                    Vector subfixtures = ((RSMFixture)fixture).getChildrenObjects();
                    for (int s = 0; s < subfixtures.size(); s++)
                    {
                        RSMObject subfixture = (RSMObject)subfixtures.get(s);
                        PosInfo posSubFixture = positionRelativeToPlanogram((RSMLocationObject)subfixture);

                        // 10: subfixture
                        if (subfixture.getType() == RSMConstants.SUBFIXTURE)
                        {
                            Vector products = ((RSMSubFixture)subfixture).getChildrenObjects();
                            for (int p = 0; p < products.size(); p++)
                            {
                                RSMProduct product = (RSMProduct)products.get(p);
                                // fixture X, subfixture X and subfixture Y are all positions
                                // relative to the planogram. The comparator uses the subfixture
                                // values for pegs and fixture X for bay grouping.
                                addProduct(pogProducts, product, posFixture.x, posSubFixture.x, posSubFixture.y,
                                           ((RSMSubFixture)subfixture).isShelfOrPalletOrBasket(),
                                           ((RSMSubFixture)subfixture).isPegType());
                            }

                        }
                        else  // a product placed directly under the fixture
                        {
                            // A product sitting directly under a fixture gets subfixture X/Y of 0
                            // and counts as neither shelf nor peg. It therefore lands in the
                            // "other" group when separate is on.
                            addProduct(pogProducts, (RSMProduct)subfixture, posFixture.x, 0, 0, false, false);
                        }
                    }
                }
                else   // something that's not a fixture
                {
                    // Every top-level child that is not type 9 is cast to RSMProduct.
                    // positionRelativeToPlanogram throws for any type outside 8–11, which ends the
                    // whole indexing run.
                    addProduct(pogProducts, (RSMProduct)fixture, 0, 0, 0, false, false);
                }
            }

            // the Z sort is done in this same sort
            Collections.sort(pogProducts, new CompareProductPositions());

            // now that we've got the list in sorted order, go through and reindex
            for (int i = 0; i < pogProducts.size(); i++)
            {
                // Any exception raised earlier, including one from the sort, means this loop never
                // runs. In that case no item_index changes, although the pos_info properties may
                // already have been written.
                RSMProduct product = (RSMProduct)pogProducts.get(i);
                String indexProp = product.getProperties().getProperty("item_index");
                int oldIndex = -1;
                if (indexProp != null && indexProp.trim().length() > 0)
                    oldIndex = Integer.parseInt(indexProp);
                // Indexes are 1-based and overwrite the old value. The third product in sorted
                // order gets "3".
                product.setProperty("item_index", Integer.toString(i + 1));
            }
        }
        catch (Exception e)
        {
            throw new RemoteException("Unable to index planogram", e);
        }

        long end = System.currentTimeMillis();
        long duration = end - start;
    }



    ///////////////////////////////////////////////////////////////////
    // PRIVATE METHODS
    ///////////////////////////////////////////////////////////////////

    private static void addProduct(Vector pogProducts, RSMProduct product, double fxtX, double sfxX, double sfxY, boolean sfxIsShelf, boolean sfxIsPeg) throws Exception
    {
        // The comparator reads these properties back, so they must be written before the sort.
        // addProduct runs for every product before Collections.sort.
        product.setProperty("pos_info_fixtureX", Double.toString(fxtX));
        product.setProperty("pos_info_subfixtureX", Double.toString(sfxX));
        product.setProperty("pos_info_subfixtureY", Double.toString(sfxY));
        product.setProperty("pos_info_onShelf", Boolean.toString(sfxIsShelf));
        product.setProperty("pos_info_onPeg", Boolean.toString(sfxIsPeg));

        // create the location
        IndexUtils.PosInfo prodPos = IndexUtils.positionRelativeToPlanogram(product);

        // pos_info_* is written here and read back by getPosInfo during the sort.
        IndexUtils.putPosInfo(product, prodPos);
        pogProducts.add(product);
    }

    /**
     * These static flags are shared by every IndexUtils instance and are overwritten on each
     * compare call.
     */
    private static boolean dirUp = true;    // direction of the Y ordering
    private static boolean byRow = true;    // true: sort by Y then X, false: by X then Y
    private static boolean byBay = false;   // true for bay wise index, false for not
    private static boolean separate = true;  // group products by subfixture type first
    private static final double tolerance = 0.000001; // because of rounding we need a tolerance

    /**
     * Orders products by subfixture group (when separate), then fixture X (when byBay), then X/Y,
     * then Z ascending. A result of 0 needs every enabled step to tie.
     */
    private class CompareProductPositions implements Comparator
    {
        public int compare(Object o1, Object o2)
        {
            RSMProduct p1 = (RSMProduct)o1;
            RSMProduct p2 = (RSMProduct)o2;

            // Settings are read again on every comparison. With no properties set, the mode is 3
            // (Y ascending, row-wise, not separated) and byBay is true. A non-numeric mode throws
            // NumberFormatException out of the sort.
            String strMode = ServerCore.getServerProperties().getProperty("rsm.planograms.indexing.mode");
            String strByBay = ServerCore.getServerProperties().getProperty("rsm.planograms.indexing.bybay");
            if (strMode == null)
                strMode = "3";
            if (strByBay == null)
                strByBay = "true";

            byBay = strByBay.equalsIgnoreCase("true") ? true : false;

            int mode = Integer.parseInt(strMode);

            // A mode not listed here leaves dirUp, byRow and separate as the previous comparison
            // set them. Before any comparison, they hold the field initialisers.
            switch (mode)
            {
                case 1:
                {
                    dirUp = false;
                    byRow = true;
                    separate = false;
                    break;
                }
                case 2:
                {
                    dirUp = false;
                    byRow = false;
                    separate = false;
                    break;
                }
                case 3:
                {
                    dirUp = true;
                    byRow = true;
                    separate = false;
                    break;
                }
                case 4:
                {
                    dirUp = true;
                    byRow = false;
                    separate = false;
                    break;
                }
                case 9:
                {
                    dirUp = false;
                    byRow = true;
                    separate = true;
                    break;
                }
                case 10:
                {
                    dirUp = false;
                    byRow = false;
                    separate = true;
                    break;
                }
                case 11:
                {
                    dirUp = true;
                    byRow = true;
                    separate = true;
                    break;
                }
                case 12:
                {
                    dirUp = true;
                    byRow = false;
                    separate = true;
                    break;
                }
            }

            IndexUtils.PosInfo posInfo1 = getPosInfo(p1);
            IndexUtils.PosInfo posInfo2 = getPosInfo(p2);

            int cmp = 0;

            // compare subfixture type first: other, then pegs, then shelves/pallets/baskets
            if (cmp == 0 && separate)
                cmp = CompareProductSubFixtureTypes(p1, p2);

            if (cmp == 0 && byBay)
                cmp = CompareProductFixtures(p1, p2);

            // all other things equal -- sort on position
            if (cmp == 0)
            {
                double x1 = posInfo1.x;
                double y1 = posInfo1.y;
                // Peg products compare on their subfixture's planogram X/Y, not their own. So all
                // products on the same peg subfixture tie here and are ordered by Z alone.
                if (p1.getProperty("pos_info_onPeg", "").equalsIgnoreCase("true"))
                {
                    // p1 is on a peg
                    x1 = Double.parseDouble(p1.getProperty("pos_info_subfixtureX", "0"));
                    y1 = Double.parseDouble(p1.getProperty("pos_info_subfixtureY", "0"));
                }

                double x2 = posInfo2.x;
                double y2 = posInfo2.y;
                if (p2.getProperty("pos_info_onPeg", "").equalsIgnoreCase("true"))
                {
                    // p2 is on a peg
                    x2 = Double.parseDouble(p2.getProperty("pos_info_subfixtureX", "0"));
                    y2 = Double.parseDouble(p2.getProperty("pos_info_subfixtureY", "0"));
                }

                // byRow chooses whether Y or X is the primary key. Only Y follows dirUp; X is
                // always ascending.
                cmp = CompareIndexXY1XY2(x1, y1, x2, y2, byRow);
            }

            // sort based on Z, always ascending order.
            if (cmp == 0)
            {
                // Z is the last tie-breaker and is always ascending, whatever the mode.
                cmp = CompareIndex1Index2(posInfo1.z, posInfo2.z, true);
            }

            return cmp;
        }
    }

    private static int CompareProductSubFixtureTypes(RSMProduct p1, RSMProduct p2)
    {
        // Rank -1 is other, 0 is peg and 1 is shelf/pallet/basket, so with ascending order "other"
        // products come first. The shelf test runs after the peg test, so a product flagged as
        // both ranks as shelf.
        int p1OnShelf = -1;
        if (p1.getProperty("pos_info_onPeg", "").equalsIgnoreCase("true"))
        {
            p1OnShelf = 0;
        }
        if (p1.getProperty("pos_info_onShelf", "").equalsIgnoreCase("true"))
        {
            p1OnShelf = 1;
        }

        int p2OnShelf = -1;
        if (p2.getProperty("pos_info_onPeg", "").equalsIgnoreCase("true"))
        {
            p2OnShelf = 0;
        }
        if (p2.getProperty("pos_info_onShelf", "").equalsIgnoreCase("true"))
        {
            p2OnShelf = 1;
        }

        return CompareIndex1Index2(p1OnShelf, p2OnShelf, true);
    }

    private static int CompareProductFixtures(RSMProduct p1, RSMProduct p2)
    {
        // Products with no fixture moniker, null or empty, sort before those with one. Among
        // products that have one, fixtureX groups them by bay, because products on the same
        // fixture share the same fixtureX.
        boolean p1HasFxt = (p1.getFixtureMoniker() != null && !p1.getFixtureMoniker().equals(""));
        boolean p2HasFxt = (p2.getFixtureMoniker() != null && !p2.getFixtureMoniker().equals(""));

        if (!p1HasFxt && !p2HasFxt)
        {
            // neither has a fixture moniker
            return 0;
        }

        if (p1HasFxt && !p2HasFxt)
        {
            // first has fixture moniker - push it to the end of the list
            return 1;
        }

        if (!p1HasFxt && p2HasFxt)
        {
            // second has fixture moniker - push it to the end of the list
            return -1;
        }

        // both p1 and p2 have a fixture moniker, compare them by their x position
        String p1FixtureX = p1.getProperty("pos_info_fixtureX", "0");
        String p2FixtureX = p2.getProperty("pos_info_fixtureX", "0");

        return CompareIndex1Index2(Double.parseDouble(p1FixtureX), Double.parseDouble(p2FixtureX), true);
    }

    private static int CompareIndexXY1XY2(double x1, double y1, double x2, double y2, boolean byRow)
    {
        int cmp = 0;
        if (byRow)
        {
            // sort based on Y, then X
            cmp = CompareIndex1Index2(y1, y2, dirUp);
            if (cmp == 0)
            {
                cmp = CompareIndex1Index2(x1, x2, true);
            }
        }
        else
        {
            // sort based on X, then Y
            cmp = CompareIndex1Index2(x1, x2, true);
            if (cmp == 0)
            {
                cmp = CompareIndex1Index2(y1, y2, dirUp);
            }
        }
        return cmp;
    }

    /**
     * Compares two values return 1 if 1st is greater, 0 if both same and -1 for 2nd is greater
     * @param coord1 One of the values to compare
     * @param coord2 The other value to compare
     * @param dirUp If false, reverses the compare, otherwise leaves same
     */
    private static int CompareIndex1Index2(double coord1, double coord2, boolean dirUp)
    {
        int cmp = 0;
        // Differences up to the tolerance count as equal. For example, 10.0000004 against 10.0
        // gives 0, and 10.00001 against 10.0 gives 1.
        if (coord1 - coord2 > tolerance)
        {
            cmp = 1;
        }
        else if (coord2 - coord1 > tolerance)
        {
            cmp = -1;
        }
        else
        {
            cmp = 0;
        }

        // With dirUp false the sign flips: comparing 5 with 3 gives -1, so larger values sort
        // first.
        if (!dirUp) cmp *= -1;
        return cmp;
    }

    /**
     * Nesting (dynamic display) information of a product, or null if it is not nested.
     * Returns Properties with the following keys:
     * "nest" - nest_dir_lkup value of the product
     * "vis" - nest_vis value of the product
     * "dir" - the nesting direction
     * "amtVisible" - A string containing the amt its visible:
     * -- if nest == 1 || nest == 2 - its the amt of the width
     * -- if nest == 3 || nest == 4 - its the amt of the height
     * -- if nest == 5 || nest == 6 - its the amt of the depth
     * @param product the product to examine
     * @return the nesting information, or null
     */
    public static Properties getNesting(RSMProduct product)
    {
        Properties nestInfo = new Properties();
        // A missing nest_dir_lkup means 0, which returns null. A non-numeric value throws
        // NumberFormatException.
        int nest = Integer.parseInt(product.getProperty("nest_dir_lkup", "0"));
        nestInfo.setProperty("nest", nest + "");

        double vis = 0;
        if (nest == 0)
            return null;

        String dir = "";


        if (nest != 0)
        {
            vis = product.getPropertyAsDouble("nest_vis", 0d);
            nestInfo.setProperty("vis", vis + "");

            // amtVisible is the size along the nesting axis minus nest_vis. A width of 10 with
            // nest_vis 3 gives "7.0". Values outside 1–6 leave dir empty and set no amtVisible.
            switch (nest)
            {
                case 1:     // X direction
                    dir = "left";
                    nestInfo.setProperty("amtVisible", product.getWidth() - vis + "");
                    break;
                case 2:
                    dir = "right";
                    nestInfo.setProperty("amtVisible", product.getWidth() - vis + "");
                    break;
                case 3:     // Y direction
                    dir = "up";
                    nestInfo.setProperty("amtVisible", product.getHeight() - vis + "");
                    break;
                case 4:
                    dir = "down";
                    nestInfo.setProperty("amtVisible", product.getHeight() - vis + "");
                    break;
                case 5:     // Z direction
                    dir = "front";
                    nestInfo.setProperty("amtVisible", product.getDepth() - vis + "");
                    break;
                case 6:
                    dir = "back";
                    nestInfo.setProperty("amtVisible", product.getDepth() - vis + "");
                    break;
            }
        }
        nestInfo.setProperty("dir", dir);

        return nestInfo;
    }

    public static double[] calculateFacingSize(RSMLocationObject child, double[] minPts)
    {
        // When the object is not rotated, indexes 3–5 stay 0. In that case minPts is reset to
        // 0,0,0.
        double[] facingSizeAndMin = calculateFacingSizeWithCaps(child, minPts, null);
        // the minimum point is also passed back via the minPts array
        minPts[0] = facingSizeAndMin[3];
        minPts[1] = facingSizeAndMin[4];
        minPts[2] = facingSizeAndMin[5];
        return facingSizeAndMin;
    }


    /**
     * Calculates the "true" facing size of an object that is rotated, oriented or sloped.
     * The rotation is applied to the bounding box of the object and the min/max x, y and z
     * of the rotated box give the facing size.
     *
     * @param child   RSMLocationObject whose true facing size we are to calculate
     * @param minPts  (out) array of length 3 receiving min x, min y and max z of the rotated box
     * @param capInfo_p  rotation values to use instead of the object's own, or null
     * @return width, height, depth followed by min x, min y and max z
     */
    private static double[] calculateFacingSizeWithCaps(RSMLocationObject child, double[] minPts, CapInfo capInfo_p)
    {
        // initialize the unrotated facing sizes
        double[] facingSize = new double[6];
        facingSize[0] = child.getWidth();
        facingSize[1] = child.getHeight();
        facingSize[2] = child.getDepth();

        // A NaN rotation, orientation or slope is treated as 0 below. If all three end up 0, the
        // unrotated width, height and depth are returned unchanged.
        double rotate = 0.0d;
        double orient = 0.0d;
        double slope = 0.0d;

        // If we pass in a NULL for the cap info, use the values of the object,
        // otherwise use the values passed in.
        if (capInfo_p == null )
        {
            rotate = child.getRotation();
            orient = child.getOrientation();
            slope = child.getSlope();
        }
        else
        {
            rotate = capInfo_p.rotate;
            orient = capInfo_p.orient;
            slope = capInfo_p.slope;
        }


        // treat missing rotation values as zero
        if (Double.isNaN(rotate))
        {
            rotate = 0.0;
        }
        if (Double.isNaN(orient))
        {
            orient = 0.0;
        }
        if (Double.isNaN(slope))
        {
            slope = 0.0;
        }

        // If rotate, orient or slope is really non-zero then we have work to do.
        if (rotate != 0 || orient != 0 || slope != 0)
        {
            // Compute a quaternion using the raw Euler angles, with the sign of the angles around Y and Z inverted.
            Quaternion q = Quaternion.convertXYZToQuaternion(slope, -orient, -rotate, 2);

            // These hold the angle and axis values of the rotation
            Point3f axis = new Point3f(0f, 0f, 0f);
            double angle = q.getAngleAndAxis(axis);

            Vector box = new Vector();

            // Compute the vertices of the bounding box of the object; they are rotated below.
            box.add(new Point3f(child.getX(), child.getY() + child.getHeight(), child.getZ()));
            box.add(new Point3f(child.getX() + child.getWidth(), child.getY() + child.getHeight(), child.getZ()));
            box.add(new Point3f(child.getX() + child.getWidth(), child.getY(), child.getZ()));
            box.add(new Point3f(child.getX(), child.getY(), child.getZ()));

            // The back face sits at Z minus depth, so the box extends toward negative Z from the
            // object's Z.
            box.add(new Point3f(child.getX(), child.getY() + child.getHeight(), child.getZ() - child.getDepth()));
            box.add(new Point3f(child.getX() + child.getWidth(), child.getY() + child.getHeight(), child.getZ() - child.getDepth()));
            box.add(new Point3f(child.getX() + child.getWidth(), child.getY(), child.getZ() - child.getDepth()));
            box.add(new Point3f(child.getX(), child.getY(), child.getZ() - child.getDepth()));


            // rotate around the object's x,y,z point
            double mx = child.getX();
            double my = child.getY();
            double mz = child.getZ();

            Matrix3D rotMatrix = new Matrix3D();
            // The order matters: translate to the origin, rotate, then translate back. This makes
            // the rotation pivot on the object's x,y,z instead of the parent origin.
            rotMatrix.appendTranslation(-mx, -my, -mz);
            rotMatrix.appendRotation(angle, axis);
            rotMatrix.appendTranslation(mx, my, mz);

            // we need to get the min and max x,y,z to compute the true facing size
            double max_x = Double.NaN;
            double min_x = Double.NaN;
            double max_y = Double.NaN;
            double min_y = Double.NaN;
            double max_z = Double.NaN;
            double min_z = Double.NaN;

            // apply the rotation to all the vertices and track the min/max x/y/z
            Iterator iter = box.iterator();
            while (iter.hasNext())
            {
                Point3f v = (Point3f)iter.next();
                v = rotMatrix.transformVector(v);

                // set initial values the first time
                if (Double.isNaN(max_x)) max_x = v.x;
                if (Double.isNaN(max_y)) max_y = v.y;
                if (Double.isNaN(max_z)) max_z = v.z;

                if (Double.isNaN(min_x)) min_x = v.x;
                if (Double.isNaN(min_y)) min_y = v.y;
                if (Double.isNaN(min_z)) min_z = v.z;

                // check for min/maxes
                max_x = Math.max(max_x, v.x);
                min_x = Math.min(min_x, v.x);

                max_y = Math.max(max_y, v.y);
                min_y = Math.min(min_y, v.y);

                max_z = Math.max(max_z, v.z);
                min_z = Math.min(min_z, v.z);
            }


            // Convert these values into the True Facing Size
            facingSize[0] = Math.abs(max_x - min_x);
            facingSize[1] = Math.abs(max_y - min_y);
            facingSize[2] = Math.abs(max_z - min_z);

            facingSize[3] = min_x;
            facingSize[4] = min_y;
            // max_z, not min_z, is returned as the reference point because depth runs toward
            // negative Z. positionRelativeToPlanogram subtracts this value.
            facingSize[5] = max_z;

            // pass the minimum point back to the caller
            minPts[0] = min_x;
            minPts[1] = min_y;
            minPts[2] = max_z;
        }


        return facingSize;
    }

    /**
     * Computes the x,y,z position of an object relative to the planogram
     * (the absolute x, y, z) coords for an object. This is done by walking up the tree
     * starting at the object and adding parent positions recursively until we hit a planogram.
     * Rotated objects use their true facing size; for products the size is multiplied by the
     * facings and adjusted for caps and nesting.
     *
     * @param obj RSMLocationObject whose position relative to the planogram we wish to know
     * @return a PosInfo structure
     * @throws Exception if object supplied was invalid
     */
    public static PosInfo positionRelativeToPlanogram(RSMLocationObject obj) throws Exception
    {
        // 8: planogram, 9: fixture, 10: subfixture, 11: product
        if (   obj.getObjectType() != RSMConstants.PLANOGRAM
            && obj.getObjectType() != RSMConstants.FIXTURE
            && obj.getObjectType() != RSMConstants.SUBFIXTURE
            && obj.getObjectType() != RSMConstants.PRODUCT)
        {
            // Only planograms, fixtures, subfixtures and products have a position relative to the
            // planogram.
            throw new Exception("invalid object type specified");
        }

        PosInfo posInfo = null;

        posInfo = new PosInfo();

        RSMLocationObject parent = null;

        // get the parent so we can get its positioning - unless we're a planogram, since it has no parent
        if (obj.getObjectType() != RSMConstants.PLANOGRAM)
        {
            parent = (RSMLocationObject)obj.getParentObject();
        }

        // If the current object is rotated then the height, width and depth
        // dimensions we use must be the rotated ones.
        double[] minPts = new double[3];

        double offsetX = 0;
        double offsetY = 0;
        double offsetZ = 0;
        double boundX = 0;
        double boundY = 0;
        double boundZ = 0;

        // Only rotated, oriented or sloped objects get offsets and bounds. For all others both
        // stay 0, and the object's own size is used below.
        if (obj.getRotation() != 0 || obj.getOrientation() != 0 || obj.getSlope() != 0)
        {
            double[] facingSizeAndMin = calculateFacingSize(obj, minPts);

            double[] facingSize = new double[3];

            facingSize[0] = facingSizeAndMin[0];
            facingSize[1] = facingSizeAndMin[1];
            facingSize[2] = facingSizeAndMin[2];

            minPts[0] = facingSizeAndMin[3];
            minPts[1] = facingSizeAndMin[4];
            minPts[2] = facingSizeAndMin[5];


            offsetX = minPts[0] - obj.getX();
            offsetY = minPts[1] - obj.getY();
            offsetZ = minPts[2];

            boundX = facingSize[0];
            boundY = facingSize[1];
            boundZ = facingSize[2];
        }

        if (parent != null)
        {
            // The recursion walks up to the planogram, adding each ancestor's position. The cost
            // grows with the depth of the tree for every object.
            PosInfo parentPos = positionRelativeToPlanogram(parent);

            posInfo.x = obj.getX() + offsetX + parentPos.x;
            posInfo.y = obj.getY() + offsetY + parentPos.y;
            // Z takes away the rotated front offset, matching the box built with depth toward
            // negative Z.
            posInfo.z = obj.getZ() - offsetZ + parentPos.z;         // the Z offset is subtracted

            // A bound of 0 means "use the object's own size". This also applies to a rotated box
            // that has zero extent along that axis.
            posInfo.width = (boundX == 0) ? obj.getWidth() : boundX;
            posInfo.height = (boundY == 0) ? obj.getHeight() : boundY;
            posInfo.depth = (boundZ == 0) ? obj.getDepth() : boundZ;
        }
        else
        {
            // no parent - we must be the planogram
            posInfo.x = obj.getX();
            posInfo.y = obj.getY();
            posInfo.z = obj.getZ();
            posInfo.width = (boundX == 0) ? obj.getWidth() : boundX;
            posInfo.height = (boundY == 0) ? obj.getHeight() : boundY;
            posInfo.depth = (boundZ == 0) ? obj.getDepth() : boundZ;
        }

        // Do we have to update the size b/c of the facings, caps and/or nesting?
        if (obj.getObjectType() == RSMConstants.PRODUCT)
        {

            // determine if we have to update the height because of the caps
            double[] capFacingSize = null;

            // only run the calculation if the product has caps
            if (((RSMProduct)obj).getProperty("cap_lkup", "0") != null &&
                !((RSMProduct)obj).getProperty("cap_lkup", "0").equals("0"))
            {
                double[] min = new double[3];

                CapInfo capInfo = new CapInfo();
                capInfo.rotate = 0;
                // The cap box is the product sloped 90 degrees with no rotation or orientation,
                // whatever the product's own angles are.
                capInfo.slope = 90;
                capInfo.orient = 0;

                double[] capFacingSizeAndMin = calculateFacingSizeWithCaps(obj, min, capInfo);

                capFacingSize = new double[3];
                capFacingSize[0] = capFacingSizeAndMin[0];
                capFacingSize[1] = capFacingSizeAndMin[1];
                capFacingSize[2] = capFacingSizeAndMin[2];

                min[0] = capFacingSizeAndMin[3];
                min[1] = capFacingSizeAndMin[4];
                min[2] = capFacingSizeAndMin[5];

                // scale by the number of cap facings in each direction
                capFacingSize[0] *= Double.parseDouble(((RSMProduct)obj).getProperty("xcoord_cap_facings", "0"));
                capFacingSize[1] *= Double.parseDouble(((RSMProduct)obj).getProperty("ypos_cap_facings", "0"));
                capFacingSize[2] *= Double.parseDouble(((RSMProduct)obj).getProperty("zcoord_cap_facings", "0"));
            }

            Properties nest = getNesting((RSMProduct)obj);
            if (nest != null)
            {
                // Along the nesting axis, the size is the visible amount and is not multiplied by
                // facings. The other two axes are multiplied. A width of 10 with nest_vis 3 and 5
                // X facings gives a width of 7. A nest value outside 1–6 applies no facings at
                // all.
                switch (Integer.parseInt(nest.getProperty("nest")))
                {
                    case 1:
                    case 2:
                        // x direction affected. The other ordinates get multiplied by the number of facings
                        posInfo.width = Double.parseDouble(nest.getProperty("amtVisible"));
                        posInfo.height *= ((RSMProduct)obj).getYFacings();
                        posInfo.depth *= ((RSMProduct)obj).getZFacings();
                        break;
                    case 3:
                    case 4:
                        posInfo.height = Double.parseDouble(nest.getProperty("amtVisible"));
                        posInfo.width *= ((RSMProduct)obj).getXFacings();
                        posInfo.depth *= ((RSMProduct)obj).getZFacings();
                        break;
                    case 5:
                    case 6:
                        posInfo.depth = Double.parseDouble(nest.getProperty("amtVisible"));
                        posInfo.width *= ((RSMProduct)obj).getXFacings();
                        posInfo.height *= ((RSMProduct)obj).getYFacings();
                        break;
                }

            }
            else
            {
                // Without nesting, each size is multiplied by its facings. A width of 10 with 3 X
                // facings gives 30.
                posInfo.width *= ((RSMProduct)obj).getXFacings();
                posInfo.height *= ((RSMProduct)obj).getYFacings();
                posInfo.depth *= ((RSMProduct)obj).getZFacings();
            }

            if (capFacingSize != null)
            {
                // the cap height is added after the facings multiplication
                posInfo.height += capFacingSize[1];
            }
        }

        return posInfo;
    }


    /**
     * Position relative to the planogram, plus the size after rotation, facings, caps and nesting.
     */
    private static class PosInfo
    {
        public double x;
        public double y;
        public double z;
        public double height;
        public double width;
        public double depth;

    }

    // Rotation values used for calculating the facing size of caps.
    private static class CapInfo
    {
        public double rotate;
        public double slope;
        public double orient;
    }

    ///////////////////////////////////////////////////////////////////
    // PRIVATE METHODS
    ///////////////////////////////////////////////////////////////////

    private static void putPosInfo(RSMObject obj, PosInfo posInfo)
    {
        // Values are stored as strings in the object's properties and read back by getPosInfo.
        obj.setProperty("pos_info_x", Double.toString(posInfo.x));
        obj.setProperty("pos_info_y", Double.toString(posInfo.y));
        obj.setProperty("pos_info_z", Double.toString(posInfo.z));
        obj.setProperty("pos_info_height", Double.toString(posInfo.height));
        obj.setProperty("pos_info_width", Double.toString(posInfo.width));
        obj.setProperty("pos_info_depth", Double.toString(posInfo.depth));
    }

    private static PosInfo getPosInfo(RSMObject obj)
    {
        PosInfo posInfo = new PosInfo();
        // A missing pos_info property reads as 0, so that product compares as if it were at the
        // planogram origin with zero size.
        posInfo.x = Double.parseDouble(obj.getProperty("pos_info_x", "0"));
        posInfo.y = Double.parseDouble(obj.getProperty("pos_info_y", "0"));
        posInfo.z = Double.parseDouble(obj.getProperty("pos_info_z", "0"));
        posInfo.height = Double.parseDouble(obj.getProperty("pos_info_height", "0"));
        posInfo.width = Double.parseDouble(obj.getProperty("pos_info_width", "0"));
        posInfo.depth = Double.parseDouble(obj.getProperty("pos_info_depth", "0"));

        return posInfo;
    }
}
