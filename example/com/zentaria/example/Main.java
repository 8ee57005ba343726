/*
 * Drives the host through one fixed session and prints one line per step. It builds the model and
 * host, opens a window, makes the geometry current, selects entities 0 and 1, hides block blk2 and
 * reports a render update, switches to the mesh view and back, then exports an image. Later steps
 * read state that earlier steps left in the shared model info, selection manager and axis view.
 */
package com.zentaria.example;

import com.zentaria.gui.ViewManager.ShowViewOperation;
import com.zentaria.guigraphics.GuiModelInfo;
import com.zentaria.guigraphics.selection.SelectionManager;
import com.zentaria.guigraphics.sequenceevents.GeomEventHandler;
import com.zentaria.model.dbimodel.GeomFeature;
import com.zentaria.model.dbimodel.GeomObject;
import com.zentaria.model.dbimodel.GeomSequence;
import com.zentaria.model.dbimodel.HideDraw;
import com.zentaria.model.dbimodel.MESH_TYPES;
import com.zentaria.model.dbimodel.MeshSequence;
import com.zentaria.model.dbimodel.Model;
import com.zentaria.model.dbimodel.View;
import com.zentaria.model.edit.util.GuiInfo.GuiViewType;
import com.zentaria.model.operations.GeomOperationStandIn;
import com.zentaria.model.util.DrawTopo;
import com.zentaria.nativeutil.data.StyleData;
import com.zentaria.nativeutil.data.StyleDataEvent;

import java.io.File;
import java.util.Arrays;

/**
 * Runs the host's part once: builds a small model, opens a graphics window, shows and selects the
 * geometry, hides an object, switches views and exports an image to the file named by args[0].
 */
public class Main {

	public static void main(String[] args) {
		// Without an argument the image goes to example.png in the working directory.
		String output = args.length > 0 ? args[0] : "example.png";
		Model model = buildModel();
		GeomSequence geom = model.geom().get("geom1");
		ExampleHost host = new ExampleHost(model);
		GeomEventHandler viewModel = (GeomEventHandler) host.getViewModel();
		String axis = ExampleAxisView.MAIN_AXIS_NAME;
		// The cast holds because the host builds ExampleAxisView for every axis it adds.
		ExampleAxisView view = (ExampleAxisView) host.getMainAxisView(axis);

		// The returned window name is printed with the model's window titles.
		String window = host.getWindowManager().showNewWindow(1, new ShowViewOperation(), false);
		step("window opened", window + " titles " + Arrays.toString(model.result().getWindowtitles()));

		viewModel.setGuiView(GuiViewType.GEOM);
		viewModel.setCurrentGeomSequence(geom);
		GuiModelInfo info = host.getModelInfo(axis);
		step("geometry current", info.getGeomSequence().tag() + " in " + info.getGuiViewType() + " view, scene "
				+ view.getCanvas().getConnectedSceneTag());

		SelectionManager selection = host.getSelectionManager(axis);
		int dim = info.getSelectionDim();
		int modelId = selection.getActiveModel().getModelId();
		// The same indices go in twice, the calls differing only in their fourth argument; the
		// step below prints both the selected and the confirmed lists afterwards.
		selection.selectModelEntities(modelId, dim, new int[] { 0, 1 }, false, true);
		selection.selectModelEntities(modelId, dim, new int[] { 0, 1 }, true, true);
		step("selected and confirmed", "dimension " + dim + " selected "
				+ Arrays.toString(selection.getActiveModel().getSelectedIndices(dim)) + " confirmed "
				+ Arrays.toString(selection.getActiveModel().getConfirmedList(dim)));

		// The hide works on GEOM topology and receives blk2's object below.
		HideDraw hide = new HideDraw("hide1", DrawTopo.GEOM, -1);
		hide.add(geom.feature().get("blk2").object("blk2"));
		View geomView = model.view().get("view1");
		geomView.hideObjects().add(hide);
		// The draw view is set before the update is reported.
		viewModel.setGuiView(GuiViewType.DRAW);
		// The model reports its built objects, as it does when the geometry is built.
		int[] objectIds = { geom.feature().get("blk1").object("blk1").getObjectID(),
				geom.feature().get("blk2").object("blk2").getObjectID() };
		// Both block object ids are reported, each with the flag true.
		host.getUpdateManager().renderGeomUpdate(geom, objectIds, new boolean[] { true, true });
		// blk2's draw id is looked up so that it can be printed beside the modified ids.
		int hiddenId = selection.getRegistry().findObjectId(geom.feature().get("blk2").object("blk2"), DrawTopo.GEOM);
		step("object hidden", "draw objects " + Arrays.toString(selection.getRegistry().getIdsOfSequence(geom, DrawTopo.GEOM))
				+ ", hidden " + Arrays.toString(selection.getModifiedIds()) + " (blk2 is " + hiddenId + ")");

		viewModel.setGuiView(GuiViewType.MESH);
		viewModel.setCurrentMeshSequence(model.mesh().get("mesh1"));
		step("mesh view", info.getGuiViewType() + " of " + info.getMeshSequence().tag());
		// Switching back shows whether the geometry scene is connected again.
		viewModel.setGuiView(GuiViewType.GEOM);
		step("geometry view", info.getGuiViewType() + ", scene " + view.getCanvas().getConnectedSceneTag());

		// This export fires the IMAGE event straight on the bus, without ExampleImageExport, and
		// sets only the file name and USE_VIEW_SIZE.
		StyleDataEvent export = new StyleDataEvent(StyleDataEvent.StyleEventType.IMAGE, StyleDataEvent.StyleEventType.IMAGE);
		export.setTargetAxis(axis);
		StyleData filename = new StyleData(StyleData.Type.FILENAME, true);
		// An absolute path is used, whatever directory the renderer resolves relative paths
		// against.
		filename.setValue(new File(output).getAbsolutePath());
		export.addStyleData(filename);
		export.addStyleData(new StyleData(StyleData.Type.USE_VIEW_SIZE, true, true));
		// The event targets the main axis, so only that axis's scenes receive it. getLastExport
		// below stays null unless processExportResults has run on this view.
		host.getRenderDataEventManager().fireStyleEvent(export);
		step("image exported", output + " " + new File(output).length() + " bytes, success "
				+ view.getLastExport().isSuccess());
	}

	/** A 3D geometry of two blocks, a mesh of it and a view. */
	public static Model buildModel() {
		Model model = new Model("model1");
		// The geometry has dimension 3, matching the 3 given to the view below.
		GeomSequence geom = new GeomSequence("geom1", 3);
		model.geom().add(geom);
		for (String tag : new String[] { "blk1", "blk2" }) {
			GeomFeature block = new GeomFeature(tag, "Block", new GeomOperationStandIn(null, false, false, null));
			geom.feature().add(block);
			// The second array holds the feature count read after the add, so blk1's object gets
			// {1} and blk2's gets {2}.
			block.addObject(new GeomObject(tag, new int[] { 8, 12, 6, 1 }, new int[] { geom.feature().size() }));
		}
		// Build numbers are set to 1 only after both blocks are added.
		geom.setBuildNumber(1);
		geom.setBuildNumberFin(1);
		MeshSequence mesh = new MeshSequence("mesh1", geom, MESH_TYPES.STANDARD);
		model.mesh().add(mesh);
		mesh.setBuildNumber(1);
		View view = new View("view1", 3, geom);
		model.view().add(view);
		// These flags include scenelight, showgrid and showaxisorientation, which are among the
		// properties ExampleViewRenderer listens to.
		view.set("hidestatus", "hide");
		for (String flag : new String[] { "scenelight", "showgrid", "showlabels", "showaxisorientation", "usediffuse",
				"usespecular", "rendermesh", "showmaterial", "showselection" }) {
			view.set(flag, true);
		}
		// transparency and renderwireframe start off; both are also listened to by
		// ExampleViewRenderer.
		for (String flag : new String[] { "transparency", "workplaneclip", "globalambient", "renderwireframe",
				"rotcenlocked", "locked", "showDirections" }) {
			view.set(flag, false);
		}
		view.set("alpha", "0.5");
		// Each row is a key followed by its value; the three extras are set to empty strings.
		String[][] camera = { { "projection", "perspective" }, { "position", "0,0,10" }, { "target", "0,0,0" },
				{ "up", "0,1,0" }, { "viewoffset", "0,0" }, { "rotationpoint", "0,0,0" }, { "zoomanglefull", "30" },
				{ "orthoscale", "1" }, { "xspacing", "1" }, { "yspacing", "1" }, { "zspacing", "1" }, { "xextra", "" },
				{ "yextra", "" }, { "zextra", "" } };
		for (String[] property : camera) {
			view.camera().set(property[0], property[1]);
		}
		view.camera().set("manualgrid", false);
		return model;
	}

	/**
	 * Prints one line in the form "what: result".
	 */
	private static void step(String what, String result) {
		System.out.println(what + ": " + result);
	}
}
