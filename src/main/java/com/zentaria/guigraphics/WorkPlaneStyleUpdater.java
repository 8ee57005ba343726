/*
 * Selection style updater for geometry sequences of dimension 2 or more and of standard, work
 * plane or subsequence type. When the view's sequence sits inside a work plane feature with
 * workplane3d set, the work plane's owning sequence is processed too and the feature is
 * remembered, so that sequence's selections are read up to the work plane rather than to its
 * current feature. collectMaterials lays down uncoloured base materials for every registered
 * object. collectOutputMaterials then adds colored entries for each output selection whose color
 * resolves, and buildStateKey walks the same features with the same color filter.
 */
package com.zentaria.guigraphics;

import com.zentaria.core.selection.SelectionBuilder;
import com.zentaria.model.dbimodel.GEOMSEQUENCE_TYPES;
import com.zentaria.model.dbimodel.GeomFeature;
import com.zentaria.model.dbimodel.GeomObject;
import com.zentaria.model.dbimodel.GeomObjectSelectionFeature;
import com.zentaria.model.dbimodel.GeomSequence;
import com.zentaria.model.dbimodel.Model;
import com.zentaria.model.dbimodel.PrimitiveModelEntity;
import com.zentaria.model.dbimodel.WorkPlaneFeature;
import com.zentaria.model.operations.IGeomOperation;
import com.zentaria.model.savepoint.interfaces.IGeomSequence;
import com.zentaria.model.util.DrawTopo;
import com.zentaria.nativeutil.theme.ColorThemes;
import com.zentaria.renderer.server.graphics3d.PartMaterialData;
import com.zentaria.renderer.server.graphics3d.SceneGraphObjectEnums;
import com.zentaria.util.methods.ArrayOps;
import com.zentaria.util.methods.CsColorTheme;

import java.util.ArrayList;
import java.util.List;

public class WorkPlaneStyleUpdater extends SelectionStyleUpdater
{
	/**
	 * Not reset between updates; resolveStateTag reads it only when the current call collected two
	 * sequences, which is exactly when collectSequences has just set it.
	 */
	private WorkPlaneFeature workPlane = null;

	@Override
	protected boolean isApplicable(GuiContext holder, String uifId)
	{
		IGeomSequence iGeomSeq = holder.getModelInfo(uifId).getGeomSequence();
		if ((! (iGeomSeq instanceof GeomSequence)) || (iGeomSeq.getSDim() < 2))	return false;

		GeomSequence guiGeomSeq = (GeomSequence) iGeomSeq;
		GEOMSEQUENCE_TYPES guiGeomSeqType = guiGeomSeq.getSequenceType();
		if ((guiGeomSeqType != GEOMSEQUENCE_TYPES.STANDARD)
				&& (guiGeomSeqType != GEOMSEQUENCE_TYPES.WORK_PLANE)
				&& (guiGeomSeqType != GEOMSEQUENCE_TYPES.SUBSEQUENCE))	return false;
		return true;
	}

	@Override
	protected void releaseResources()
	{
	}

	@Override
	protected List<GeomSequence> collectSequences(UpdateContext ctx)
	{
		List<GeomSequence> sequences = new ArrayList<GeomSequence>();

		GeomSequence guiGeomSeq = (GeomSequence) ctx.geomSequence;
		sequences.add(guiGeomSeq);

		WorkPlaneFeature wpf = findWorkPlane(guiGeomSeq);
		// The work plane feature's owning sequence is added second; whether it is 3D is checked
		// later by isSingleVolumeSequence.
		if ((wpf != null) && wpf.getBoolean("workplane3d"))
    {
			sequences.add(wpf.getSequence());
			workPlane = wpf;
		}

		return sequences;
	}

	private static WorkPlaneFeature findWorkPlane(GeomSequence sequence) {
		PrimitiveModelEntity container = sequence.getContainer();
		if (container instanceof WorkPlaneFeature) {
			return (WorkPlaneFeature) container;
		}
		return null;
	}

	@Override
	protected String buildStateKey(UpdateContext ctx)
	{
		StringBuilder stateKey = new StringBuilder();

		// With no selection shown the key is empty, so the hash depends on the color theme alone.
		if (ctx.hasSelection) {
			CsColorTheme theme = ColorThemes.getTheme(ctx.model.colorTheme());

			for (GeomSequence seq : ctx.sequences) {
				stateKey.append("$SEQ$").append(seq.tag());

				// Features are walked in order up to and including the one tagged lastFeatTag; an
				// empty tag skips the walk.
				String lastFeatTag = resolveStateTag(seq, ctx);

				if (! lastFeatTag.isEmpty()) {
					for (GeomFeature feat : seq.feature()) {
						IGeomOperation opr = feat.getOperation();
						for (GeomObjectSelectionFeature osf : feat.getOutputSelection()) {
							String selColor = selectionColor(osf, opr, ctx.selectionFeature, seq.tag());
							String rColor = SelectionBuilder.ColorResolver.resolve(selColor, theme);
							// Uses the same non-null color filter as collectOutputMaterials, so
							// the key changes when a colored selection's tag, resolved color or
							// selection key changes.
							if (rColor != null) {
								stateKey.append("$SEL$").append(osf.tag()).append('$').append(rColor)
										.append(osf.getSelectionKey());
							}
						}

						if (feat.tag().equals(lastFeatTag)) {
							break;
						}
					}
				}
			}
		}

		return stateKey.toString();
	}

	@Override
	protected void collectMaterials(UpdateContext ctx) {
		for (GeomSequence seq : ctx.sequences) {
			List<PartMaterialData> geometryData = new ArrayList<PartMaterialData>();

			// Always uses the current feature, even for the 3D owning sequence, where the colored
			// pass may stop earlier at the work plane.
			GeomObject[] geomObjects = seq.getObjectsUpToFeature(seq.current());
			int[] objectsTag = new int[geomObjects.length];
			for (int idx = 0; idx < geomObjects.length; ++idx) {
				int tag = ctx.objectRegistry.findObjectId(geomObjects[idx], DrawTopo.GEOM);
				if (tag == 0)
					continue;
				objectsTag[idx] = tag;
				int[] numEntities = geomObjects[idx].getNEntities();
				for (int dim = numEntities.length - 1; dim >= 2; --dim) {
					int[] idRange = ArrayOps.range(0,1,numEntities[dim] - 1);
					if (idRange.length > 0)
						geometryData.add(new PartMaterialData(tag, SceneGraphObjectEnums.Part.partFromDomainType(dim), idRange, ""));
				}
			}

			ctx.materials.addAll(geometryData);
		}
	}

	@Override
	protected void collectOutputMaterials(UpdateContext ctx)
	{
		if (ctx.hasSelection) {
			CsColorTheme theme = ColorThemes.getTheme(ctx.model.colorTheme());
			for (GeomSequence seq : ctx.sequences) {
				int seqDim = seq.getSDim();

				String lastFeatTag = resolveStateTag(seq, ctx);
				// For the 3D owning sequence, objects come from the state preceding the work plane
				// feature; for any other sequence they come from the state up to lastFeatTag.
				GeomObject[] geomObjects = ! isSingleVolumeSequence(seq, ctx) ?
                                    seq.getObjectsUpToFeature(lastFeatTag) :
                                    seq.getObjectsInPrecedingState(lastFeatTag);

				// Indexed by dimension; only slots 2 and 3 are created, because lower dimensions
				// are never stored here.
				List<PartMaterialData>[] materials = new List[4];
				for (int dim = 2; dim <= 3; ++dim) {
					materials[dim] = new ArrayList<PartMaterialData>();
				}

				if (! lastFeatTag.isEmpty()) {
					for (GeomFeature feat : seq.feature()) {
						IGeomOperation opr = feat.getOperation();
						for (GeomObjectSelectionFeature osf: feat.getOutputSelection()) {
							String selColor = selectionColor(osf, opr, ctx.selectionFeature, seq.tag());
							String rColor = SelectionBuilder.ColorResolver.resolve(selColor, theme);
							if (rColor != null) {
								int dim = osf.getDim();
								// Dimension -1 takes entities per object and per dimension from
								// getMappedEntitiesFromObjectSelection and adds them straight to
								// ctx.materials, going from the sequence dimension down to 2.
								if (dim == -1) {
									int[][][] objectEntities = osf.getMappedEntitiesFromObjectSelection(lastFeatTag, geomObjects);
									for (int geomObjectIdx = 0; geomObjectIdx < geomObjects.length; ++geomObjectIdx) {
										int savedPartTag = ctx.objectRegistry.findObjectId(geomObjects[geomObjectIdx], DrawTopo.GEOM);
										if (savedPartTag == 0)
											continue;
										for (int d = seqDim; d >= 2; --d) {
											if (objectEntities[geomObjectIdx][d].length > 0) {
												int[] idRange = ArrayOps.offset(objectEntities[geomObjectIdx][d],
														-1);
												ctx.materials.add(new PartMaterialData(savedPartTag, SceneGraphObjectEnums.Part
														.partFromDomainType(d), idRange, rColor));
											}
										}
									}
								} else if ((dim < 2)|| ! opr.isColorAllSelections()) {
									// Do nothing
								} else {
									int[][] entities = osf.getMappedSelection(lastFeatTag, geomObjects, dim,	DrawTopo.GEOM);
									for (int geomObjectIdx = 0; geomObjectIdx < geomObjects.length; ++geomObjectIdx) {
										if (entities[geomObjectIdx].length > 0) {
											int savedPartTag = ctx.objectRegistry.findObjectId(geomObjects[geomObjectIdx], DrawTopo.GEOM);
											if (savedPartTag == 0)
												continue;
											int[] idRange = ArrayOps.offset(entities[geomObjectIdx], -1);
											materials[dim].add(new PartMaterialData(savedPartTag, SceneGraphObjectEnums.Part
															.partFromDomainType(dim), idRange, rColor));
										}
									}
								}
							}
						}

						if (feat.tag().equals(lastFeatTag)) {
							break;
						}
					}
				}

				// Dimension 3 entries go in before dimension 2 entries, after any dimension -1
				// entries added directly above.
				ctx.materials.addAll(materials[3]);
				ctx.materials.addAll(materials[2]);
			}
		}
	}

	private String resolveStateTag(GeomSequence seq, UpdateContext ctx) {
		return ! isSingleVolumeSequence(seq, ctx) ? seq.current() :	workPlane.tag();
	}

	/**
	 * The form for a GUI geometry: true when collectSequences would collect a second, 3D sequence
	 * for it, that is, when it is a work plane sequence shown in 3D.
	 */
	public static boolean isSingleVolumeSequence(IGeomSequence geometry, Model model) {
		// Geometry that is not a GeomSequence, or a sequence outside a work plane, gives false;
		// the model argument is not read.
		WorkPlaneFeature wpf = geometry instanceof GeomSequence ? findWorkPlane((GeomSequence) geometry) : null;
		return wpf != null && wpf.getBoolean("workplane3d") && wpf.getSequence().getSDim() == 3;
	}

	private boolean isSingleVolumeSequence(GeomSequence seq, UpdateContext ctx) {
		// Two collected sequences mean a work plane with workplane3d was found, and the sequence
		// of dimension 3 is treated as its owner.
		if ((ctx.sequences.size() == 2) && (seq.getSDim() == 3))
			return true;
		return false;
	}

	private String selectionColor(GeomObjectSelectionFeature osf, IGeomOperation opr,
			GeomObjectSelectionFeature selectionFeature, String tag) {
		String selColor = null;
		// With a selection feature, only the selection matching both its sequence tag and its own
		// tag is colored, and all others get null. Without one, any visible selection gets the
		// operation's color, which may be null.
		if (selectionFeature != null) {
			if ((selectionFeature.getGeom().tag().equals(tag)) && (selectionFeature.tag().equals(osf.tag())))
      {
        selColor = opr.getColor(osf);
				// A missing or "none" color falls back to the theme's highlight color, written as
				// four comma-separated float components such as "1.0,0.5,0.0,1.0".
				if ((selColor == null) || "none".equals(selColor)) {
					Model dbiModel = osf.getModel();
					CsColorTheme theme = ColorThemes.getTheme(dbiModel.colorTheme());
					float[] color = theme.getColor(CsColorTheme.SelectionColor.HIGHLIGHT)
							.getRGBComponents();
					selColor = new StringBuilder(String.valueOf(color[0])).append(",").append(color[1])
							.append(",").append(color[2]).append(",").append(color[3]).toString();
				}
			}
		} else if (osf.isVisible()) {
			selColor = opr.getColor(osf);
		}
		return selColor;
	}
}
