// Plain stand-in for the host program's native renderer: SceneGraphObjectEnums.
package com.zentaria.renderer.server.graphics3d;

/** Enumerations shared by the scene graph objects. */
public final class SceneGraphObjectEnums {

	private SceneGraphObjectEnums() {
	}

	/** How a drawn object or part is marked. Each marking has its own bit. */
	public enum MarkingType {
		Selected, Locked, Feature1, Feature2, Feature3, Feature4, Unpickable, Suppressed;

		public int value() {
			return 1 << ordinal();
		}
	}

	/** The parts of a drawn object, by entity dimension. */
	public enum Part {
		Point, Edge, Face, Domain, All;

		/** The part for entity dimension 0 to 3, or null for any other dimension. */
		public static Part partFromDomainType(int dim) {
			switch (dim) {
				case 0:
					return Point;
				case 1:
					return Edge;
				case 2:
					return Face;
				case 3:
					return Domain;
				default:
					return null;
			}
		}
	}

	/** The kind of part that a pick hit. */
	public enum PickedPartType {
		Solid, Sheet, Line, Point
	}
}
