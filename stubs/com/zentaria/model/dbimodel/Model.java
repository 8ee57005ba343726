// Plain stand-in for the host program's model database: Model.
package com.zentaria.model.dbimodel;

import com.zentaria.model.dbimodel.physics.Physics;
import com.zentaria.model.savepoint.interfaces.IGeomSequence;
import com.zentaria.model.savepoint.interfaces.IModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A model: the root of a model tree with its geometry and mesh sequences, views, results,
 * selections, materials, coordinate systems and physics. Entities are found by object id anywhere
 * in the tree. A save point is a model made with the current model it was saved from.
 */
public class Model extends ModelNode implements IModel {
	private final GeomList geom = new GeomList();
	private final NodeList<MeshSequence> mesh = new NodeList<MeshSequence>("mesh");
	private final ViewList<View> view = new ViewList<View>("view");
	private final Results result = new Results();
	private final SelectionList<SelectionFeature> selection = new SelectionList<SelectionFeature>("selection");
	private final MaterialList material = new MaterialList();
	private final NodeList<Coordsys> coordSystem = new NodeList<Coordsys>("coordSystem");
	private final NodeList<Physics> physics = new NodeList<Physics>("physics");
	private final ParamDatabase paramDatabase = new ParamDatabase();
	private final Model currentModel;
	private final Map<String, Model> savePoints = new HashMap<String, Model>();
	private String colorTheme;
	private String saveDirectory = "";

	/** A current model. */
	public Model(String tag) {
		this(tag, null);
	}

	/** A save point of currentModel, found there by its tag; a current model when currentModel is null. */
	public Model(String tag, Model currentModel) {
		super(tag);
		this.currentModel = currentModel;
		if (currentModel != null) {
			currentModel.savePoints.put(tag, this);
		}
		adopt(geom);
		adopt(mesh);
		adopt(view);
		adopt(result);
		adopt(selection);
		adopt(material);
		adopt(coordSystem);
		adopt(physics);
	}

	/** A model is the root of its tree, so it is always in the model. */
	@Override
	public boolean isInModel() {
		return true;
	}

	/** The entity with the given object id anywhere in the model, or null. */
	public ModelEntity getEntity(int id) {
		return findEntity(id);
	}

	public boolean isSavePoint() {
		return currentModel != null;
	}

	/** The current model of a save point; a current model itself. */
	public Model getCurrentModel() {
		return currentModel != null ? currentModel : this;
	}

	/** The save point of this current model with the given tag, or null. */
	public Model getSavePointModel(String tag) {
		return savePoints.get(tag);
	}

	public Model savePoint(String tag) {
		return getSavePointModel(tag);
	}

	/** Models here are never local copies. */
	public boolean isLocalModel() {
		return false;
	}

	public GeomList geom() {
		return geom;
	}

	/** The geometry sequence with the given tag, or null. */
	public GeomSequence geom(String tag) {
		return geom.get(tag);
	}

	public NodeList<MeshSequence> mesh() {
		return mesh;
	}

	public ViewList<View> view() {
		return view;
	}

	/** The view with the given tag, or null. */
	public View view(String tag) {
		return view.get(tag);
	}

	public Results result() {
		return result;
	}

	/** The result feature with the given tag, or null. */
	public ResultFeature result(String tag) {
		PropFeature f = result.getFeature().get(tag);
		return f instanceof ResultFeature ? (ResultFeature) f : null;
	}

	public SelectionList<SelectionFeature> selection() {
		return selection;
	}

	public MaterialList material() {
		return material;
	}

	public NodeList<Coordsys> coordSystem() {
		return coordSystem;
	}

	/** The coordinate system with the given tag, or null. */
	public Coordsys coordSystem(String tag) {
		return coordSystem.get(tag);
	}

	public NodeList<Physics> physics() {
		return physics;
	}

	public ParamDatabase getParamDatabase() {
		return paramDatabase;
	}

	/** The name of the color theme, or null for the default one. */
	public String colorTheme() {
		return colorTheme;
	}

	public void setColorTheme(String colorTheme) {
		this.colorTheme = colorTheme;
	}

	public SaveLocation getSaveLocation() {
		return new SaveLocation(saveDirectory);
	}

	/** Records that the model was saved in directory. */
	public void setSaveDirectory(String directory) {
		this.saveDirectory = directory;
	}

	/** The model's geometry sequences. */
	public static class GeomList extends NodeList<GeomSequence> {

		GeomList() {
			super("geom");
		}

		/** The sequence as held by this model, with the model's selections; null if not held here. */
		public SavePointGeom getSavePointGeom(IGeomSequence sequence) {
			for (GeomSequence g : this) {
				if (g == sequence) {
					return new SavePointGeom(g, getModel().selection());
				}
			}
			return null;
		}
	}

	/** The model's materials. */
	public static class MaterialList extends NodeList<Material> {

		MaterialList() {
			super("material");
		}

		/** The active materials, in order. */
		public List<Material> getActiveList() {
			List<Material> list = new ArrayList<Material>();
			for (Material m : this) {
				if (m.isActive()) {
					list.add(m);
				}
			}
			return list;
		}
	}

	/** The model's results: their features and the graphics windows' tags and titles. */
	public static class Results extends ModelNode {
		private final NodeList<PropFeature> feature = new NodeList<PropFeature>("feature");
		private String[] windowtags = new String[0];
		private String[] windowtitles = new String[0];

		Results() {
			super("result");
			adopt(feature);
		}

		public NodeList<PropFeature> getFeature() {
			return feature;
		}

		public String[] getWindowtags() {
			return windowtags;
		}

		public void setWindowtags(String[] windowtags) {
			this.windowtags = windowtags;
		}

		public String[] getWindowtitles() {
			return windowtitles;
		}

		public void setWindowtitles(String[] windowtitles) {
			this.windowtitles = windowtitles;
		}
	}

	/** Where the model was saved; the directory is "" while it has not been saved. */
	public static class SaveLocation {
		private final String directory;

		SaveLocation(String directory) {
			this.directory = directory;
		}

		public String getDirectory() {
			return directory;
		}
	}

	/**
	 * The model's parameters. Evaluating an expression gives the value of the parameter it names,
	 * else the expression itself.
	 */
	public static class ParamDatabase {
		private final Map<String, String> parameters = new HashMap<String, String>();

		public void set(String name, String value) {
			parameters.put(name, value);
		}

		public String[] evaluate(String unit, String[] expressions) {
			String[] values = new String[expressions.length];
			for (int i = 0; i < expressions.length; i++) {
				String v = parameters.get(expressions[i].trim());
				values[i] = v != null ? v : expressions[i];
			}
			return values;
		}
	}
}
