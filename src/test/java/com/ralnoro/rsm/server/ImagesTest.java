/*
 * Checks image upload, listing, serving and conversion through RSMServer on the shared test
 * server, with files inspected under the server home's WEBROOT/images folders. Test images are
 * made in memory with ImageIO and sent through FileSpaceTest's stream helper, and answers come
 * back as RSMStreams read in full by the bytes helper. Some tests first build a merchandise
 * hierarchy with the Rs command class, a gma and eight nested levels, then create a product spec
 * under the last level. The middle-tier URL case logs into a second server from SASJobsTest.
 */
package com.ralnoro.rsm.server;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.rsm.client.rstool.Rs;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMStream;
import com.ralnoro.rsm.rmi.RSMStreamAdapter;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMRenderOptions;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Images over RMI, as the client's tool tips, the planogram views and rsTool use them. */
public class ImagesTest
{
  @Test
  public void uploadedImagesAndShapesAreListedAndServedForTheirObjects() throws Exception
  {
    TestServer s = TestServer.shared();
    RSMServer r = s.login("rsmroot", "rsmroot1");
    byte[] png = image("png");
    r.uploadImage("s6p1.png", "products", FileSpaceTest.stream(png));
    r.uploadImage("s6p2.gif", "products", FileSpaceTest.stream(image("gif")));
    // With a null type all images of the folder are listed; a type such as .png keeps only names
    // ending in it.
    assertTrue(r.listImages(null, "products", null).containsAll(List.of("s6p1.png", "s6p2.gif")));
    List<?> pngs = r.listImages(".png", "products", null);
    assertTrue(pngs.contains("s6p1.png") && !pngs.contains("s6p2.gif"), pngs.toString());
    // a pattern wins over the type
    assertEquals(List.of("s6p2.gif"), r.listImages(".png", "products", "s6p\\d\\.gif"));
    // Without a folder the list is empty rather than an error.
    assertEquals(List.of(), r.listImages(null, null, null));

    // A new object of type 11, with no image properties set yet.
    RSMObject prod = r.getObjectManager().newRSMObject(11);
    // no image: a blank PNG for a tool tip, else nothing
    assertEquals(1, ImageIO.read(new ByteArrayInputStream(bytes(r.getObjectImage(prod, true)))).getWidth());
    assertEquals(0, bytes(r.getObjectImage(prod, false)).length);
    prod.setProperty("image_front", "s6p1.png");
    assertArrayEquals(png, bytes(r.getObjectImage(prod, false)));
    prod.setProperty("image_front", "s6none.png");
    // A named image that is not on disk gives null, unlike the empty stream returned when no name
    // is set.
    assertNull(r.getObjectImage(prod, false));

    // other types are converted to the type asked for
    ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "bmp", s.home.resolve("WEBROOT/images/products/s6p3.bmp").toFile());
    // Bytes 1 to 3 of a PNG file spell PNG, which shows the BMP was converted before being served.
    assertEquals("PNG", new String(bytes(r.getImageStream("products/s6p3.bmp", "png")), 1, 3));
    // A file URI under !RSM_HOME reaches the same file as the folder-relative name.
    assertArrayEquals(png, bytes(r.getImageStream("file:///!RSM_HOME/WEBROOT/images/products/s6p1.png", "png")));

    // WEBROOT/images/shapes is not made by the server: the shapes are put there for it
    Files.createDirectories(s.home.resolve("WEBROOT/images/shapes"));
    // The shape content is arbitrary bytes and comes back unchanged.
    byte[] shape = "0,0 10,0 10,5".getBytes();
    r.uploadImage("s6.shp", "shapes", FileSpaceTest.stream(shape));
    prod.setProperty("line_front", "s6.shp");
    // A shape is found either through the object's line_front property or by its file name, and an
    // unknown name gives null.
    assertArrayEquals(shape, bytes(r.getObjectShape(prod)));
    assertArrayEquals(shape, bytes(r.getObjectShape("s6.shp")));
    assertNull(r.getObjectShape("s6none.shp"));
  }

  /** A folder that holds no images yet lists none. */
  @Test
  public void aMissingImageFolderListsNoImages() throws Exception
  {
    assertEquals(List.of(), TestServer.shared().login("rsmroot", "rsmroot1").listImages(null, "s6nofolder", null));
  }

  @Test
  public void objectImagesAreWrittenToTheFolderOfTheirTypeAndReachedByUrl() throws Exception
  {
    TestServer s = TestServer.shared();
    RSMServer r = s.login("rsmroot", "rsmroot1");
    byte[] png = image("png");
    // Type 8 writes the image to both the pogs and reports folders, 85 writes to reports only, 14
    // to subfixtures, and 3 is refused.
    r.loadObjectImage(8, "s6pog.png", FileSpaceTest.stream(png));
    Path images = s.home.resolve("WEBROOT/images");
    assertArrayEquals(png, Files.readAllBytes(images.resolve("pogs/s6pog.png")));
    assertArrayEquals(png, Files.readAllBytes(images.resolve("reports/s6pog.png")));
    r.loadObjectImage(85, "s6rep.png", FileSpaceTest.stream(png));
    assertArrayEquals(png, Files.readAllBytes(images.resolve("reports/s6rep.png")));
    r.loadObjectImage(14, "s6sub.png", FileSpaceTest.stream(png));
    assertArrayEquals(png, Files.readAllBytes(images.resolve("subfixtures/s6sub.png")));
    FileSpaceTest.assertRefused("Object type not supported.", () -> r.loadObjectImage(3, "s6.png", FileSpaceTest.stream(png)));

    // a product spec (made with rsTool under its merchandise) gets its image and keeps the name in image_front
    String parent = Rs.load("-type", "gma", "-id", "S6G", "-name", "S6 gma");
    // Each level is loaded under the previous one, and the id it returns becomes the next parent.
    for (String t : new String[] { "division", "subdivision", "category", "subcategory1", "subcategory2", "subcategory3", "subcategory4", "subcategory5" })
      parent = Rs.load("-type", t, "-parent", parent, "-id", "S6" + t, "-name", "S6 " + t);
    String ps = Rs.load("-type", "productspec", "-parent", parent, "-id", "S6P", "-name", "S6 spec", "-upc", "012345678905");
    RSMObjectManager om = r.getObjectManager();
    // setObjectImage writes the file into products and returns the object with image_front set;
    // the stored object carries the name too.
    RSMObject got = r.setObjectImage(om.getObject(ps), "image_front", "s6spec.png", FileSpaceTest.stream(png));
    assertEquals("s6spec.png", got.getProperty("image_front", ""));
    assertEquals("s6spec.png", om.getObject(ps).getProperty("image_front", ""));
    assertArrayEquals(png, Files.readAllBytes(images.resolve("products/s6spec.png")));
    assertArrayEquals(png, bytes(r.getObjectImage(got, true)));

    // image URLs point at the middle tier
    FileSpaceTest.assertRefused("RSM middle tier is not configured.", () -> r.getImageURL("a b.png"));
    RSMServer m = SASJobsTest.midTier().login("rsmroot", "rsmroot1");
    String url = m.getImageURL("a b.png", "pogs", "jpg");
    assertTrue(url.startsWith(SASJobsTest.MID_URL + "?action=imageload&server="), url);
    // The URL carries the server port and the user, and passes the session in encoded form with
    // the braces of {sas002} percent-escaped.
    assertTrue(url.contains(":" + SASJobsTest.midTier().port + "&user=rsmroot&session=%7Bsas002%7D"), url);
    // The image name is form-encoded, with the space turned into +, and the type and folder arrive
    // as ct and subdir.
    assertTrue(url.endsWith("&source=server&image=a+b.png&ct=image/jpg&subdir=pogs"), url);
  }

  /** uploadimage: a product spec made next finds the image, though the products folder was listed before. */
  @Test
  public void anUploadedImageIsFoundWithoutARestart(@TempDir Path dir) throws Exception
  {
    String parent = Rs.load("-type", "gma", "-id", "S7G", "-name", "S7 gma");
    for (String t : new String[] { "division", "subdivision", "category", "subcategory1", "subcategory2", "subcategory3", "subcategory4", "subcategory5" })
      parent = Rs.load("-type", t, "-parent", parent, "-id", "S7" + t, "-name", "S7 " + t);
    // The first spec refers to the image before it has been uploaded.
    Rs.load("-type", "productspec", "-parent", parent, "-id", "S7A", "-name", "S7 a", "-upc", "077000000071", "-image_front", "s7late.png");
    Files.write(dir.resolve("s7late.png"), image("png"));
    // Uploads the file from a local folder through the command's uploadimage action.
    Rs.run("-action", "uploadimage", "-name", "s7late.png", "-type", "products", "-location", dir.toString());
    String ps = Rs.load("-type", "productspec", "-parent", parent, "-id", "S7B", "-name", "S7 b", "-upc", "077000000072", "-image_front", "s7late.png");
    // The second spec keeps the image name, which shows the upload is seen without restarting the
    // server.
    assertEquals("s7late.png", TestServer.shared().login("rsmroot", "rsmroot1").getObjectManager().getObject(ps).getProperty("image_front", ""));
  }

  /** A planogram image rendered from its X3D, as rsTool's png action asks for it, leaves no temp files of the render behind. */
  @Test
  public void aRenderedPlanogramImageLeavesNoTempFiles() throws Exception
  {
    TestServer s = TestServer.shared();
    RSMObjectManager om = s.login("rsmroot", "rsmroot1").getObjectManager();
    RSMRenderOptions o = om.getPrintOptions().getRenderOptions();
    o.setWidth(30);
    o.setHeight(20);
    // A minimal X3D document is enough, and the rendered PNG takes the width and height set in the
    // render options.
    BufferedImage img = ImageIO.read(new ByteArrayInputStream(bytes(om.getPlanogramImage(FileSpaceTest.stream("<X3D/>"), o, null))));
    assertEquals(List.of(30, 20), List.of(img.getWidth(), img.getHeight()));
    // try-with-resources closes the directory stream that Files.list opens.
    try (Stream<Path> tmp = Files.list(s.home.resolve("tmp")))
    {
      // Only names matching the render's temp patterns count; other files in tmp are ignored.
      assertEquals(List.of(), tmp.map(f -> f.getFileName().toString()).filter(n -> n.matches("pog.*\\.(x3d|png)|render.*\\.ini")).toList());
    }
  }

  /**
   * Makes a 4x4 RGB image with one pixel set and encodes it in the given ImageIO format.
   */
  private static byte[] image(String type) throws Exception
  {
    BufferedImage i = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
    i.setRGB(1, 1, 0xff0000);
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    ImageIO.write(i, type, b);
    return b.toByteArray();
  }

  private static byte[] bytes(RSMStream s) throws Exception
  {
    // RSMStreamAdapter presents the remote stream as an InputStream, which is read to the end.
    return new RSMStreamAdapter(s).readAllBytes();
  }
}
