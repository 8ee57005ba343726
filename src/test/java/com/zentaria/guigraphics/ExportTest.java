/*
 * Drives image, movie and hardcopy export through the example host, whose main axis view is 800 by
 * 600 pixels at 96 dpi in these assertions. Style events fired on the host's render data event
 * manager reach the view's canvas, which records each call as a string. Tests check those strings
 * together with the written files. Hardcopy tests call HardcopyExporter directly. Dialog tests use
 * a generator subclass that captures the resolved settings and file path instead of rendering.
 * Every test gets a fresh host and temporary folder, so the canvas call log starts empty and index
 * 0 is that test's first hardcopy.
 */
package com.zentaria.guigraphics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zentaria.example.ExampleAxisView;
import com.zentaria.example.ExampleHost;
import com.zentaria.example.Main;
import com.zentaria.graphics.HardcopyOptions;
import com.zentaria.guigraphics.views.AxisView;
import com.zentaria.guigraphics.views.MainAxisView;
import com.zentaria.model.dbimodel.Model;
import com.zentaria.model.results.ImagePresets;
import com.zentaria.nativeutil.data.StyleData;
import com.zentaria.nativeutil.data.StyleDataEvent;
import com.zentaria.nativeutil.data.StyleDataEvent.StyleEventType;
import com.zentaria.nativeutil.preferences.Preferences;
import com.zentaria.nativeutil.properties.PropAnnotationInfo;
import com.zentaria.nativeutil.properties.Property;
import com.zentaria.nativeutil.properties.PropertyGroup;
import com.zentaria.util.exceptions.FlException;
import com.zentaria.util.methods.CsColor;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** GraphicsExport, HardcopyExporter, and SnapshotGenerator with ImageExportGenerator, run by the snapshot command. */
class ExportTest {

	/**
	 * JUnit creates this folder for each test, so written files do not leak between tests.
	 */
	@TempDir
	Path dir;
	private ExampleHost host;
	private ExampleAxisView view;

	@BeforeEach
	void setUp() {
		host = new ExampleHost(Main.buildModel());
		view = (ExampleAxisView) host.getMainAxisView(ExampleAxisView.MAIN_AXIS_NAME);
	}

	// ---- image and movie export from a style event

	private static StyleData data(StyleData.Type type, Object value) {
		StyleData d = new StyleData(type, true);
		d.setValue(value);
		return d;
	}

	private static StyleDataEvent event(StyleEventType type, StyleData... items) {
		StyleDataEvent e = new StyleDataEvent(type, type);
		// Targeting the main axis name routes the event to the view that setUp fetched.
		e.setTargetAxis(ExampleAxisView.MAIN_AXIS_NAME);
		for (StyleData d : items) {
			e.addStyleData(d);
		}
		return e;
	}

	/**
	 * Assertions follow this call right away, so the tests expect the export to be complete when
	 * fire returns.
	 */
	private void fire(StyleDataEvent e) {
		host.getRenderDataEventManager().fireStyleEvent(e);
	}

	private List<String> hardcopyCalls() {
		// Keeps only hardcopy lines and drops zoom and movie calls from the canvas log.
		return view.getCanvas().getCalls().stream().filter(c -> c.contains(": hardcopy(")).collect(Collectors.toList());
	}

	private static BufferedImage read(Path file) throws Exception {
		return ImageIO.read(file.toFile());
	}

	@Test
	void imageEventWritesViewSizedImageIntoNewFolder() throws Exception {
		// Neither out nor sub exists yet, so the export has to create both folders.
		Path file = dir.resolve("out/sub/shot.png");
		fire(event(StyleEventType.IMAGE, data(StyleData.Type.FILENAME, file.toString()),
				data(StyleData.Type.USE_VIEW_SIZE, true)));
		BufferedImage image = read(file);
		assertEquals(800, image.getWidth());
		assertEquals(600, image.getHeight());
		assertTrue(view.getLastExport().isSuccess());
		assertEquals(file.toString(), view.getLastExport().getFilename());
		// With USE_VIEW_SIZE, the view's 800 by 600 size and 96 dpi are used.
		assertTrue(hardcopyCalls().get(0).contains("PNG 800x600, dpi=96"), hardcopyCalls().toString());
	}

	@Test
	void imageSettingsFollowTheStyleData() throws Exception {
		Path file = dir.resolve("s.png");
		fire(event(StyleEventType.IMAGE, data(StyleData.Type.FILENAME, file.toString()),
				data(StyleData.Type.WIDTH, 101), data(StyleData.Type.HEIGHT, 50), data(StyleData.Type.WIDTH, 201),
				data(StyleData.Type.HEIGHT_MULTIPLE, 16), data(StyleData.Type.RESIZE_FACTOR, 2),
				data(StyleData.Type.DPI, 300), data(StyleData.Type.SHOW_TITLE, true), data(StyleData.Type.FONT_SIZE, 9),
				data(StyleData.Type.ANTIALIASING, false),
				data(StyleData.Type.BACKGROUND_COLOR, new CsColor(0, 0, 0, 128))));
		String line = hardcopyCalls().get(0);
		// a later WIDTH wins, the height is rounded up to 64, the resize truncates 201/2
		assertTrue(line.contains("PNG 201x64 resize 100x32, dpi=300, decorationScale=0.0, multisample=1"), line);
		// The semi-transparent background on this PNG is expected to be replaced by white with
		// currentBackground set, and ANTIALIASING false gives multisample=1.
		assertTrue(line.contains("title=true, indicator=true"), line);
		assertTrue(line.contains("currentBackground=true, background=" + CsColor.WHITE + "/" + CsColor.WHITE), line);
		// A single FONT_SIZE applies to all four font kinds.
		assertTrue(line.contains("fontSizes={TITLE=9, LEGEND=9, AXIS_LABEL=9, TICK_LABEL=9}"), line);
		// The file on disk has the resized size, 201/2 = 100 by 64/2 = 32, not the rendered size.
		assertEquals(100, read(file).getWidth());
		assertEquals(32, read(file).getHeight());

		fire(event(StyleEventType.IMAGE, data(StyleData.Type.FILENAME, file.toString()),
				data(StyleData.Type.USE_VIEW_SIZE, true), data(StyleData.Type.WIDTH, 10), data(StyleData.Type.DPI, 300),
				data(StyleData.Type.ANTIALIASING, true), data(StyleData.Type.BACKGROUND_COLOR, CsColor.RED)));
		line = hardcopyCalls().get(1);
		// the view's size and 96 dpi replace WIDTH and DPI; antialiasing takes the canvas level
		assertTrue(line.contains("PNG 800x600, dpi=96, decorationScale=0.0, multisample=4"), line);
		// An opaque explicit colour clears currentBackground and is used as given.
		assertTrue(line.contains("currentBackground=false, background=" + CsColor.RED + "/" + CsColor.RED), line);
	}

	@Test
	void zoomStepsZoomTheViewElseZoomExtentsGoesToTheImage() {
		String file = dir.resolve("z.png").toString();
		fire(event(StyleEventType.IMAGE, data(StyleData.Type.FILENAME, file), data(StyleData.Type.USE_VIEW_SIZE, true),
				data(StyleData.Type.ZOOM_EXTENTS, true), data(StyleData.Type.ZOOM_STEPS, -2)));
		List<String> calls = view.getCanvas().getCalls();
		// ZOOM_STEPS -2 zooms the view itself: zoom to extents, then two zoomOut calls, and the
		// hardcopy then asks for no further zoomExtents.
		List<String> last = calls.subList(calls.size() - 4, calls.size());
		assertEquals(List.of("Canvas main: zoomToExtents()", "Canvas main: zoomOut()", "Canvas main: zoomOut()"),
				last.subList(0, 3));
		assertTrue(last.get(3).contains("zoomExtents=false"), last.get(3));

		int before = view.getCanvas().getCalls().size();
		fire(event(StyleEventType.IMAGE, data(StyleData.Type.FILENAME, file), data(StyleData.Type.USE_VIEW_SIZE, true),
				data(StyleData.Type.ZOOM_EXTENTS, true)));
		calls = view.getCanvas().getCalls();
		// Without zoom steps, the hardcopy is the only new call, and zoom extents is passed to it.
		assertEquals(before + 1, calls.size());
		assertTrue(calls.get(before).contains("zoomExtents=true"), calls.get(before));
	}

	@Test
	void badSizesTransparentNonPngAndUnwritableFolderAreRejected() throws Exception {
		Path file = dir.resolve("bad.png");
		// Each bad request throws before the canvas is touched, so none of these cases leaves a
		// hardcopy call or a file.
		FlException e = assertThrows(FlException.class, () -> fire(event(StyleEventType.IMAGE,
				data(StyleData.Type.FILENAME, file.toString()), data(StyleData.Type.WIDTH, 0), data(StyleData.Type.HEIGHT, 10))));
		assertEquals("The width cannot be zero pixels", e.getMessage());
		e = assertThrows(FlException.class, () -> fire(event(StyleEventType.IMAGE,
				data(StyleData.Type.FILENAME, file.toString()), data(StyleData.Type.WIDTH, 10), data(StyleData.Type.HEIGHT, 4097))));
		// 4096 pixels is the largest height allowed, so 4097 fails.
		assertEquals("The height must not exceed 4096 pixels", e.getMessage());
		Path jpeg = dir.resolve("bad.jpg");
		// An alpha of 0 counts as transparent, and JPEG rejects it.
		e = assertThrows(FlException.class, () -> fire(event(StyleEventType.IMAGE,
				data(StyleData.Type.FILENAME, jpeg.toString()), data(StyleData.Type.USE_VIEW_SIZE, true),
				data(StyleData.Type.BACKGROUND_COLOR, new CsColor(0, 0, 0, 0)))));
		assertTrue(e.getMessage().startsWith("Transparent background can only be used for PNG image"), e.getMessage());
		Path blocker = Files.createFile(dir.resolve("blocker"));
		// blocker is a regular file, so the folder for x.png cannot be created under it.
		e = assertThrows(FlException.class, () -> fire(event(StyleEventType.IMAGE,
				data(StyleData.Type.FILENAME, blocker.resolve("x.png").toString()), data(StyleData.Type.USE_VIEW_SIZE, true))));
		assertEquals("Failed to create directory\nDirectory: " + blocker, e.getMessage());
		assertTrue(hardcopyCalls().isEmpty());
		assertFalse(Files.exists(file) || Files.exists(jpeg));
		// with no background item the current, opaque background is kept: a JPEG is written
		fire(event(StyleEventType.IMAGE, data(StyleData.Type.FILENAME, jpeg.toString()), data(StyleData.Type.USE_VIEW_SIZE, true)));
		assertEquals(800, read(jpeg).getWidth());
	}

	@Test
	void epsCopyOnlyForEpsCapableViewsAndNonEpsNames() {
		// Overrides only supportsEPS, so the EPS copy depends on the view and not on the event.
		ExampleAxisView epsView = new ExampleAxisView(host, "eps") {
			@Override
			public boolean supportsEPS() {
				return true;
			}
		};
		String png = dir.resolve("plot.png").toString();
		StyleData white = data(StyleData.Type.BACKGROUND_COLOR, CsColor.WHITE);
		GraphicsExport.exportImage(event(StyleEventType.IMAGE, data(StyleData.Type.FILENAME, png),
				data(StyleData.Type.USE_VIEW_SIZE, true), data(StyleData.Type.EXPORT_EPS, true), white),
				epsView.getCanvas(), epsView, epsView);
		List<String> calls = epsView.getCanvas().getCalls();
		// Two hardcopies are made: the PNG, and an EPS whose name swaps .png for .eps.
		assertEquals(2, calls.size());
		assertTrue(calls.get(0).contains(png + " PNG"), calls.get(0));
		assertTrue(calls.get(1).contains(dir.resolve("plot.eps") + " EPS"), calls.get(1));

		GraphicsExport.exportImage(event(StyleEventType.IMAGE, data(StyleData.Type.FILENAME, dir.resolve("p.EPS").toString()),
				data(StyleData.Type.USE_VIEW_SIZE, true), data(StyleData.Type.EXPORT_EPS, true), white),
				epsView.getCanvas(), epsView, epsView);
		// A name already ending in .EPS yields only one more call, so the suffix check ignores
		// case.
		assertEquals(3, epsView.getCanvas().getCalls().size());
		// the example's own view has no EPS support: one file only
		fire(event(StyleEventType.IMAGE, data(StyleData.Type.FILENAME, png), data(StyleData.Type.USE_VIEW_SIZE, true),
				data(StyleData.Type.EXPORT_EPS, true)));
		assertEquals(1, hardcopyCalls().size());
		// a view that is no main axis view exports with EPS off
		AxisView plain = (AxisView) Proxy.newProxyInstance(AxisView.class.getClassLoader(), new Class<?>[] { AxisView.class },
				(p, m, a) -> m.invoke(view, a));
		GraphicsExport.exportImage(event(StyleEventType.IMAGE, data(StyleData.Type.FILENAME, png),
				data(StyleData.Type.USE_VIEW_SIZE, true)), view.getCanvas(), plain, plain);
		assertEquals(2, hardcopyCalls().size());
	}

	@Test
	void movieEventWritesMovieAndMovesItToTheTarget() {
		Path written = dir.resolve("m.webm");
		Path target = dir.resolve("final.webm");
		fire(event(StyleEventType.MOVIE, data(StyleData.Type.FILENAME, written.toString()),
				data(StyleData.Type.TARGET_FILENAME, target.toString()), data(StyleData.Type.MOVIE_FORMAT, "webm"),
				data(StyleData.Type.FRAME_RATE, 25f), data(StyleData.Type.CODEC, "vp9"),
				data(StyleData.Type.WEBM_PARAMETER_2, "x"), data(StyleData.Type.FRAME_INTERPOLATION, true)));
		List<String> calls = view.getCanvas().getCalls();
		String line = calls.get(calls.size() - 1);
		// The canvas writes to FILENAME, and the file is then moved to TARGET_FILENAME, as the two
		// existence checks confirm.
		assertEquals("Canvas main: movie(Movie[" + written + " webm null, frameRate=25.0, flags=false/false, temp=null,"
				+ " codec=vp9, quality=0.0, interpolation=true, webm={WEBM_PARAMETER_2=x}])", line);
		assertTrue(view.getLastExport().isSuccess());
		assertTrue(Files.exists(target));
		assertFalse(Files.exists(written));
	}

	// ---- PNG hardcopy

	@Test
	void hardcopyWritesPngOfTheOptionsSize() throws Exception {
		// Sizes are in centimetres: 2.54 cm is one inch, so at 100 dpi this gives 100 by 50
		// pixels.
		HardcopyOptions options = new HardcopyOptions(2.54, 1.27, 100);
		options.setTitle(true);
		options.setFontSize(10);
		options.setAntialias(true);
		options.setBackground(CsColor.RED);
		HardcopyExporter.exportHardcopy(view.getCanvas(), options, view);
		// No name was given, so the exporter chooses the file, and finally deletes it.
		Path file = Path.of(view.getLastExport().getFilename());
		try {
			assertTrue(view.getLastExport().isSuccess());
			assertTrue(file.toString().endsWith(".png"));
			assertEquals(100, read(file).getWidth());
			assertEquals(50, read(file).getHeight());
			String line = hardcopyCalls().get(0);
			// The direct hardcopy path uses decorationScale 1.0, where the style event path uses
			// 0.0.
			assertTrue(line.contains(" PNG 100x50, dpi=100, decorationScale=1.0, multisample=4"), line);
			assertTrue(line.contains("title=true, indicator=true"), line);
			assertTrue(line.contains("background=" + CsColor.RED + "/" + CsColor.RED), line);

			// No antialias is set here, so multisample drops to 1, and the half-transparent colour
			// again falls back to white.
			options = new HardcopyOptions(2.54, 2.54, 50);
			options.setBackground(new CsColor(1, 2, 3, 128));
			HardcopyExporter.exportHardcopy(view.getCanvas(), options, view);
			line = hardcopyCalls().get(1);
			assertTrue(line.contains("multisample=1"), line);
			assertTrue(line.contains("currentBackground=true, background=" + CsColor.WHITE + "/" + CsColor.WHITE), line);
		} finally {
			Files.deleteIfExists(file);
			// The second export may have written to a different file than the first, so it is
			// removed too.
			Files.deleteIfExists(Path.of(view.getLastExport().getFilename()));
		}
	}

	// ---- image export dialog flow and presets

	/** The host's export dialog: records what the module hands it. */
	static class DialogGenerator extends ImageExportGenerator {
		final Model model;
		/**
		 * Returned from confirmFileWrite, so setting it false stops the export before rendering.
		 */
		boolean confirm = true;
		/**
		 * Left null when confirmFileWrite is never called, as for a paste target.
		 */
		Boolean dialogShown;
		boolean cancelled;
		/**
		 * Stays null when the export stops before rendering, which the cancel and refusal checks
		 * rely on.
		 */
		HardcopyOptions rendered;
		String renderedPath;

		DialogGenerator(Model model) {
			this.model = model;
		}

		@Override
		protected boolean confirmFileWrite(PropertyGroup props, boolean shown) {
			dialogShown = shown;
			return confirm;
		}

		@Override
		protected void cancelExport() {
			cancelled = true;
		}

		@Override
		protected Model getModel() {
			return model;
		}

		@Override
		protected void renderSnapshot(HardcopyOptions settings, PropertyGroup props, MainAxisView axisView,
				boolean allowPaste, boolean newStartingFolder) {
			rendered = settings;
			// filePath is the inherited, fully resolved output path at render time.
			renderedPath = filePath;
		}

		@Override
		protected void renderWithPresets(HardcopyOptions settings, PropertyGroup props, MainAxisView axisView,
				ImagePresets preset) {
		}
	}

	/**
	 * Tests elsewhere pass an error key as the second argument to mark a property as invalid; here
	 * it is left null.
	 */
	private static Property prop(Object value) {
		return new Property(value, null, null);
	}

	private static PropertyGroup shown(boolean visible) {
		// The visibility predicate returns the given flag, which switches whole settings groups
		// such as the logo checkbox or the background settings.
		return new PropertyGroup(Map.of(), new PropAnnotationInfo(null, g -> visible));
	}

	/** The dialog's properties for a 3D image of 100 x 50 mm at 254 dpi, overridden by key-value pairs. */
	private PropertyGroup props(Object... overrides) {
		Map<String, Property> p = new HashMap<>();
		Object[] base = { "fontsize", 12, "sdim", "3", "options3d", "on", "title3d", true, "legend3d", true,
				"axisorientation", true, "grid", true, "showlogocheckbox3d", shown(true), "logo3d", true,
				"antialias", true, "size", "manual", "unit", "mm", "width", 100.0, "height", 50.0, "resolution", 254,
				"showbackgroundsettings", shown(true), "background", "transparent", "allowpaste", false,
				"imagetype", "png", "pngfilename", dir.resolve("shot").toString(), "saveprefs", false };
		// Overrides are put after the base pairs, so they replace base keys, and a value that is
		// already a Property is used as it is.
		for (Object[] kv : new Object[][] { base, overrides }) {
			for (int i = 0; i < kv.length; i += 2) {
				p.put((String) kv[i], kv[i + 1] instanceof Property ? (Property) kv[i + 1] : prop(kv[i + 1]));
			}
		}
		return new PropertyGroup(p, null);
	}

	private DialogGenerator run(PropertyGroup props) {
		// A new generator per run keeps the captured fields from one run out of the next.
		DialogGenerator generator = new DialogGenerator(host.getModel());
		generator.generateSnapshot(props, view, new ImagePresets());
		return generator;
	}

	@Test
	void snapshotCommandWritesTheChosenFileInItsTypeAndSizeAndSavesPresets() throws Exception {
		Preferences preferences = Preferences.getInstance();
		// Preferences is a shared singleton and saveprefs writes the custom image keys, so their
		// old values are restored in finally.
		Map<String, String> saved = new HashMap<>();
		for (String key : ImageExportGenerator.exportPropertyKeys) {
			saved.put(key, preferences.getPreference(ImageExportGenerator.customImagePrefix + key));
		}
		view.setExportEntries(props("imagetype", "jpeg", "jpegfilename", dir.resolve("shot").toString(),
				"qualityactive", false, "background", "custom", "customcolor", new double[] { 1, 0, 0 },
				"saveprefs", true, "lockview", new Property("x", "Invalid", null)));
		try {
			// Goes through the view's imagesnapshot action, which reads the entries set just
			// before.
			view.getActionManager().getAction("imagesnapshot").triggerActionAndUpdateSelect();
			Path file = dir.resolve("shot.jpeg");
			assertTrue(view.getLastExport().isSuccess());
			// 100 by 50 mm at 254 dpi is 100 / 25.4 × 254 = 1000 by 500 pixels.
			assertEquals(List.of(1000, 500), List.of(read(file).getWidth(), read(file).getHeight()));
			String line = hardcopyCalls().get(0);
			assertTrue(line.contains(file + " JPEG 1000x500, dpi=254"), line);
			assertTrue(line.contains("multisample=4, compression=0, axisOrientation=true, axis=true, grid=true, legends=true, "
					+ "title=true, indicator=true, logo=true") && line.contains("fontSizes={TITLE=12,"), line);
			assertEquals("100.0", preferences.getPreference("general.custom.image.width"));
			assertEquals("jpeg", preferences.getPreference("general.custom.image.imagetype"));
			// an invalid property is not copied
			assertEquals(saved.get("lockview"), preferences.getPreference("general.custom.image.lockview"));
		} finally {
			saved.forEach((key, value) -> preferences.setPreference(ImageExportGenerator.customImagePrefix + key, value));
		}
	}

	/**
	 * The order is title, legends, axis, grid, axis orientation and logo, matching the expected
	 * lists below.
	 */
	private static List<Boolean> decorations(HardcopyOptions o) {
		return List.of(o.isTitleShown(), o.isLegendsShown(), o.isAxisShown(), o.isGridShown(),
				o.isAxisOrientationShown(), o.isLogoShown());
	}

	@Test
	void decorationsFollowDimensionSwitchAndLayout() {
		HardcopyOptions o = run(props("sdim", "2", "options2d", "on", "title2d", true, "axes2d", true,
				"showlogocheckbox2d", shown(true), "logo2d", true)).rendered;
		// no legend2d: legends off; the 2D axes switch drives axes and grid
		assertEquals(List.of(true, false, true, true, false, true), decorations(o));
		o = run(props("sdim", "1", "options1d", "on", "title1d", false, "legend1d", true, "axes1d", false,
				"showgrid", true, "showlogocheckbox1d", shown(false), "logo1d", true)).rendered;
		// 1D grid has its own switch; a hidden logo checkbox keeps the logo off
		assertEquals(List.of(false, true, false, true, false, false), decorations(o));
		// With the 3D options off, every decoration is off.
		o = run(props("options3d", "off")).rendered;
		assertEquals(List.of(false, false, false, false, false, false), decorations(o));
		// The gltf layout turns every decoration off and forces a white background, even though
		// the base asks for transparent.
		o = run(props("layoutmode", "gltf", "gltfincludelines", false)).rendered;
		assertEquals(List.of(false, false, false, false, false, false), decorations(o));
		assertEquals(CsColor.WHITE, o.getBackground());
	}

	@Test
	void sizeUnitsAndCurrentViewSize() {
		// 4 by 2 inches at 100 dpi gives 400 by 200, while pixel units are taken as they are.
		HardcopyOptions o = run(props("unit", "in", "width", 4.0, "height", 2.0, "resolution", 100)).rendered;
		assertEquals(List.of(400, 200), List.of(o.getWidth(), o.getHeight()));
		o = run(props("unit", "px", "width", 960.0, "height", 480.0, "resolution", 96)).rendered;
		assertEquals(List.of(960, 480), List.of(o.getWidth(), o.getHeight()));
		// The current size takes the view's 800 by 600 at 96 dpi, so the invalid width is never
		// read.
		o = run(props("size", "current", "width", new Property("", "Bad", null))).rendered;
		assertEquals(List.of(800, 600, 96), List.of(o.getWidth(), o.getHeight(), o.getDpi()));
		FlException e = assertThrows(FlException.class,
				() -> run(props("height", new Property("-1", "Value_must_be_positive", null))));
		// The error text comes from the property's error key together with its label.
		assertEquals("Value must be positive\nProperty: Height", e.getMessage());
	}

	@Test
	void backgroundChoices() {
		// The current background is expected to be white at alpha 128.
		assertEquals(new CsColor(255, 255, 255, 128), run(props("background", "current")).rendered.getBackground());
		// The custom colour is given as RGB fractions, so 1, 0, 0 is red.
		assertEquals(CsColor.RED, run(props("background", "custom", "customcolor", new double[] { 1, 0, 0 }))
				.rendered.getBackground());
		// Hidden background settings fall back to white whatever the background entry says.
		assertEquals(CsColor.WHITE, run(props("showbackgroundsettings", shown(false))).rendered.getBackground());
	}

	@Test
	void fileNameGetsTypeSuffixAndFolder() {
		String base = dir.resolve("scene").toString();
		// A known suffix is kept when it matches the type, ignoring case and accepting JPG for
		// jpeg; otherwise the type's suffix is appended, as .glb is for gltf.
		assertEquals(base + ".gltf.glb",
				run(props("imagetype", "gltf", "gltffilename", base + ".gltf")).renderedPath);
		assertEquals(base + ".JPG", run(props("imagetype", "jpeg", "jpegfilename", base + ".JPG", "qualityactive", false)).renderedPath);
		assertEquals(base + ".txt.png", run(props("pngfilename", base + ".txt")).renderedPath);
		host.getModel().setSaveDirectory(dir.toString());
		// A relative name is resolved against the model's save folder.
		assertEquals(dir.resolve("rel.bmp").toString(), run(props("imagetype", "bmp", "bmpfilename", "rel")).renderedPath);
	}

	@Test
	void emptyFileNameAsksTheDesktopAndCancelOrRefusalStopsTheExport() {
		PropAnnotationInfo selection = new PropAnnotationInfo(
				new PropAnnotationInfo.FileSelection("imageexport", new String[] { "png" }), null);
		// A blank name with a file-selection annotation makes the export ask the desktop for a
		// file.
		Property name = new Property(" ", null, selection);
		String chosen = dir.resolve("chosen.png").toString();
		host.getDesktop().setSelectedFile(chosen);
		DialogGenerator generator = run(props("pngfilename", name));
		assertEquals(chosen, generator.renderedPath);
		// The chosen file is written back into the property as well as used for rendering.
		assertEquals(chosen, name.getString());
		assertTrue(generator.dialogShown);

		host.getDesktop().setSelectedFile(null);
		// A null selection counts as cancel: cancelExport runs and nothing is rendered.
		generator = run(props("pngfilename", new Property("", null, selection)));
		assertTrue(generator.cancelled);
		assertNull(generator.rendered);

		generator = new DialogGenerator(host.getModel());
		generator.confirm = false;
		generator.generateSnapshot(props(), view, new ImagePresets());
		// A name was given, so no dialog is reported, and the refusal still stops rendering.
		assertFalse(generator.dialogShown);
		assertNull(generator.rendered);
	}

	@Test
	void pasteTargetRendersToTemporaryPng() {
		DialogGenerator generator = run(props("allowpaste", true, "target", "clipboard"));
		// A clipboard target renders to a temporary PNG outside the chosen folder and skips the
		// write confirmation.
		assertTrue(generator.renderedPath.endsWith(".png"));
		assertFalse(generator.renderedPath.startsWith(dir.toString()));
		assertNull(generator.dialogShown);
		new File(generator.renderedPath).delete();
	}
}
