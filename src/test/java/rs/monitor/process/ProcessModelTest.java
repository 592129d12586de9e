/*
 * Tests services over a database that the @Before method seeds with four process keys, their steps
 * and six instances. Listing and paging services are called through `modelsWithTask` and instance
 * details through `instanceDetails`, both with a pipeline built here. The Model aggregate methods
 * are called directly. Each test then reads the keys, values or string form of what comes back.
 * K_A is seeded with two deployment versions of one model, and every test expects it to appear
 * only once.
 */
package rs.monitor.process;

import static org.junit.Assert.*;

import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.data.ValuesEmulator;
import com.wm.monitor.DbTestSupport;
import com.wm.monitor.app.Model;
import com.wm.monitor.constants.QueryConstants;
import com.wm.monitor.db.BasicList;
import com.wm.monitor.db.DbUtil;
import com.wm.monitor.dto.ProcessImageDTO;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;

import wm.monitor.ImageData;

public class ProcessModelTest extends DbTestSupport {

	@Before
	public void models() throws Exception {
		// K_B's description is a single space, and K_D is the only model seeded with ENABLED 0.
		sql("INSERT INTO WMPROCESSDEFINITION (PROCESSKEY, PROCESSLABEL, MODELVERSION, DEPLOYMENTVERSION, TYPE, DESCRIPTION, ENABLED, TRACKINGENABLED) VALUES"
				+ " ('K_A', 'Alpha', 1, 1, 1, 'Alpha', 1, 1), ('K_A', 'Alpha', 1, 2, 1, 'Alpha', 1, 1), ('K_B', 'Beta', 1, 1, 1, ' ', 1, 1),"
				+ " ('K_C', 'Gamma', 1, 1, 1, 'Gamma', 1, 1), ('K_D', 'Delta', 1, 1, 1, 'off', 0, 1)");
		// K_A's step s3 has component STEP_X, and the listing test expects it left out of K_A's
		// task ids.
		sql("INSERT INTO WMSTEPDEFINITION (PROCESSKEY, MODELVERSION, STEPID, COMPONENT) VALUES ('K_A', 1, 's1', 'TASKID_1'), ('K_A', 1, 's2', 'TASKID_2'),"
				+ " ('K_A', 1, 's3', 'STEP_X'), ('K_B', 1, 's1', 'TASKID_3'), ('K_C', 1, 's1', 'TASKID_4'), ('K_D', 1, 's1', 'TASKID_5')");
		// All five K_A instances have distinct statuses, which the aggregate test expects as one
		// running, one errored, two completed and one other.
		sql("INSERT INTO PRA_PROCESS_RECENT (INSTANCEID, PROCESSKEY, MODELVERSION, STATUS, INSTANCEITERATION) VALUES ('I1', 'K_A', 1, 1, 1), ('I2', 'K_A', 1, 2, 1),"
				+ " ('I3', 'K_A', 1, 4, 1), ('I4', 'K_A', 1, 1024, 1), ('I5', 'K_A', 1, 99, 1), ('I6', 'K_B', 1, 1, 1)");
	}

	/**
	 * Takes alternating key and value arguments, so an odd count fails on inputs[i + 1].
	 */
	private static IData post(Object... inputs) throws Exception {
		IData pipeline = IDataFactory.create();
		for (int i = 0; i < inputs.length; i += 2)
			ValuesEmulator.put(pipeline, (String) inputs[i], inputs[i + 1]);
		modelsWithTask._post(pipeline);
		return pipeline;
	}

	/**
	 * Joins each returned model's processKey with commas, for example "K_B,K_C".
	 */
	private static String keys(IData pipeline) {
		StringBuilder keys = new StringBuilder();
		for (IData model : (IData[]) ValuesEmulator.get(pipeline, "ProcessTaskModel"))
			keys.append(keys.length() > 0 ? "," : "").append(ValuesEmulator.getString(model, "processKey"));
		return keys.toString();
	}

	@Test
	public void listsTaskIdsByProcess() throws Exception {
		IData pipeline = IDataFactory.create();
		modelsWithTask._get(pipeline);
		// All four keys come back, including the disabled K_D.
		assertEquals("[K_A, K_B, K_C, K_D]", java.util.Arrays.toString(ValuesEmulator.getKeys(pipeline)));
		assertArrayEquals(new String[] { "TASKID_1", "TASKID_2" }, ValuesEmulator.getStringArray(pipeline, "K_A"));
	}

	@Test
	public void pagesModelsWithTheirTasks() throws Exception {
		// Indexes are 1-based and inclusive: 1 to 1 yields K_A alone, and 2 to 3 yields K_B and
		// K_C.
		IData pipeline = post("startIndex", "1", "endIndex", "1");
		assertArrayEquals(new String[] { "ProcessTaskModel" }, ValuesEmulator.getKeys(pipeline));
		IData model = ((IData[]) ValuesEmulator.get(pipeline, "ProcessTaskModel"))[0];
		// processName is expected to equal the key, not the label Alpha.
		assertEquals("{processKey=K_A, processName=K_A, modelVersion=1, description=Alpha, taskTypeID=[TASKID_1, TASKID_2]}", model.toString());
		IData blank = ((IData[]) ValuesEmulator.get(post("startIndex", "2", "endIndex", "3"), "ProcessTaskModel"))[0];
		// K_B's one-space description is expected to be left out of its entry rather than set.
		assertNull("blank description", ValuesEmulator.get(blank, "description"));
		assertEquals("K_B,K_C", keys(post("startIndex", "2", "endIndex", "3")));
		assertEquals("K_C", keys(post("startIndex", "1", "endIndex", "9", "keyword", "C")));
	}

	@Test
	public void pinsListedModels() throws Exception {
		String[] pinned = { "K_A", "K_C" };
		// With include true, the pinned keys are returned even though keyword B matches neither of
		// them.
		assertEquals("K_A,K_C", keys(post("processKeys", pinned, "include", "true", "startIndex", "1", "endIndex", "9", "keyword", "B")));
		// Paging applies to the pinned list too, so index 2 skips K_A.
		assertEquals("K_C", keys(post("processKeys", pinned, "include", "true", "startIndex", "2", "endIndex", "9")));
		// Without include, the pinned keys are excluded, and K_D is not expected either.
		assertEquals("K_B", keys(post("processKeys", pinned, "startIndex", "1", "endIndex", "9")));
	}

	/** A white 40x30 PNG with a blue box. */
	private static byte[] png(int x, int y, int width, int height) throws Exception {
		// The box covers x to x+width-1 and y to y+height-1 on the white background.
		BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 40, 30);
		g.setColor(Color.BLUE);
		g.fillRect(x, y, width, height);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	@Test
	public void publishesInstanceWithCroppedImage() throws Exception {
		// The box for png(10, 8, 20, 12) runs from (10,8) to (29,19), since 10+20-1 is 29 and
		// 8+12-1 is 19.
		sql("INSERT INTO WMPROCESSIMAGE VALUES ('K_A', 1, 2, NULL, 1, ?, 40, 30)", png(10, 8, 20, 12));
		IData pipeline = IDataFactory.create();
		ValuesEmulator.put(pipeline, "instanceId", "I2");
		instanceDetails._get(pipeline);
		IData details = (IData) ValuesEmulator.get(pipeline, "instanceDetails");
		assertTrue(details.toString(), details.toString().contains("processKey=K_A, processLabel=Alpha, description=Alpha, modelType=1, modelVersion=1, status=2,"));
		// The crop runs from the box's top-left corner to the image edge: width 40-10 is 30 and
		// height 30-8 is 22.
		assertTrue(details.toString(), details.toString().endsWith("width=30, height=22, xCoordinateStart=10, yCoordinateStart=8, xCoordinateEnd=29, yCoordinateEnd=19}"));
		BufferedImage cropped = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(ValuesEmulator.getString(details, "originalImageStream"))));
		assertEquals(30, cropped.getWidth());
		// The cropped pixel (0,0) is the box corner (10,8), and (29,21) is the image's white
		// corner (39,29).
		assertEquals(Color.BLUE.getRGB(), cropped.getRGB(0, 0));
		assertEquals(Color.WHITE.getRGB(), cropped.getRGB(29, 21));
		ImageData measure = new ImageData();
		ProcessImageDTO box = null;
		// One ImageData measures two images in turn, and only the last box is checked.
		for (byte[] png : new byte[][] { png(10, 8, 20, 12), png(2, 3, 5, 5) }) {
			IData image = IDataFactory.create();
			ValuesEmulator.put(image, "imageByteArray", png);
			ValuesEmulator.put(image, "width", 40);
			ValuesEmulator.put(image, "height", 30);
			box = measure.getImageData(image, true, true);
		}
		// 2+5-1 gives 6 and 3+5-1 gives 7, so the first image's box must not carry over to the
		// second.
		assertEquals("the second image's own box", "2,3-6,7",
				box.getxCoordinateStart() + "," + box.getyCoordinateStart() + "-" + box.getxCoordinateEnd() + "," + box.getyCoordinateEnd());
	}

	@Test
	public void publishesInstanceWithoutImage() throws Exception {
		IData pipeline = IDataFactory.create();
		ValuesEmulator.put(pipeline, "instanceId", "I6");
		instanceDetails._get(pipeline);
		IData details = (IData) ValuesEmulator.get(pipeline, "instanceDetails");
		assertEquals("K_B", ValuesEmulator.get(details, "processKey"));
		// K_B has no image row, so its details carry no image stream.
		assertNull(ValuesEmulator.get(details, "originalImageStream"));
		IData unknown = IDataFactory.create();
		ValuesEmulator.put(unknown, "instanceId", "NOPE");
		instanceDetails._get(unknown);
		// An unknown instance id leaves instanceDetails unset rather than empty.
		assertNull(ValuesEmulator.get(unknown, "instanceDetails"));
	}

	@Test
	public void aggregatesInstanceCounts() throws Exception {
		IData[] all = new Model().getAllModelsAggregateForRS();
		// K_A's two deployment versions count as one model.
		assertEquals(4, all.length);
		String counts = "";
		for (IData model : all)
			counts += model + " ";
		assertTrue(counts, counts.contains("{processKey=K_A, processLabel=Alpha, executionEnabled=1, trackingEnabled=1, totalInstances=5, runningInstances=1, erroredInstances=1, completedInstances=2, otherInstances=1}"));
		// K_C has no instances and is still listed, with every count at zero.
		assertTrue(counts, counts.contains("{processKey=K_C, processLabel=Gamma, executionEnabled=1, trackingEnabled=1, totalInstances=0, runningInstances=0, erroredInstances=0, completedInstances=0, otherInstances=0}"));
		IData[] versions = new Model().getModelVersionsAggregateRS("K_A");
		assertEquals("{processKey=K_A, modelVersion=1, executionEnabled=1, trackingEnabled=1, totalInstances=5, runningInstances=1, erroredInstances=1, completedInstances=2, otherInstances=1}",
				versions[0].toString());
		// K_C still gets one version row despite having no instances.
		assertEquals(1, new Model().getModelVersionsAggregateRS("K_C").length);
		com.wm.util.Table tree = new Model().getAllModelsAggregateForWs();
		assertEquals("[MODELID, PROCESSLABEL, MODELVERSION, DEPLOYMENTVERSION, EXECUTION_ENABLED]", java.util.Arrays.toString(java.util.Arrays.copyOf(tree.getColumnNames(), 5)));
		assertEquals(4, tree.getRowCount());
		assertEquals("K_A", tree.getRow(0)[0]);
		// Column 6 of K_A's row holds its total of five instances as a Long.
		assertEquals(5L, tree.getRow(0)[6]);
		BasicList versionTree = DbUtil.query("ProcessAudit", QueryConstants.GET_ALL_PROCESS_MODEL_VERSIONS_AGGREGATE_TREE, "K_B");
		versionTree.next();
		// K_A and K_B share model version 1, so a count of 1 shows the query groups by process key
		// as well.
		assertEquals("K_B's own instances, not K_A's of the same version", 1L, versionTree.getRow()[4]);
	}
}
