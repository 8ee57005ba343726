// Plain stand-in for the host program's model database: ModelNode.
package com.zentaria.model.dbimodel;

import com.zentaria.model.data.events.NAMED_EVENT;
import com.zentaria.model.data.events.NODE_EVENT_TYPES;
import com.zentaria.model.util.EventManagerWrapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A node of the model tree: a tag, a unique object id and the node that holds it. A node is in
 * the model while its chain of containers reaches a Model. Changes are announced through
 * EventManagerWrapper.fireEvent.
 */
public class ModelNode {
	private static int nextObjectId = 1;

	private final String tag;
	private final int objectId;
	private ModelNode container;
	private final List<ModelNode> children = new ArrayList<ModelNode>();

	public ModelNode(String tag) {
		this.tag = tag;
		this.objectId = nextObjectId++;
	}

	public String tag() {
		return tag;
	}

	public String getTag() {
		return tag;
	}

	public int getObjectID() {
		return objectId;
	}

	public ModelNode getContainer() {
		return container;
	}

	/** The model this node belongs to, or null when it is not in a model. */
	public Model getModel() {
		ModelNode n = this;
		while (n != null && !(n instanceof Model)) {
			n = n.container;
		}
		return (Model) n;
	}

	public boolean isInModel() {
		return getModel() != null;
	}

	/** The geometry sequence this node is, or is part of, or null. */
	public GeomSequence getGeom() {
		ModelNode n = this;
		while (n != null && !(n instanceof GeomSequence)) {
			n = n.container;
		}
		return (GeomSequence) n;
	}

	/** Makes child a child of this node. */
	protected void adopt(ModelNode child) {
		if (child.container != null) {
			child.container.children.remove(child);
		}
		child.container = this;
		children.add(child);
	}

	/** Detaches child from this node. */
	protected void release(ModelNode child) {
		if (children.remove(child)) {
			child.container = null;
		}
	}

	/** The entity with the given object id in this node's subtree, or null. */
	ModelEntity findEntity(int id) {
		if (this instanceof ModelEntity && objectId == id) {
			return (ModelEntity) this;
		}
		for (ModelNode c : children) {
			ModelEntity e = c.findEntity(id);
			if (e != null) {
				return e;
			}
		}
		return null;
	}

	/**
	 * An ordered list of nodes in the model tree, looked up by index or tag. Adding and removing
	 * announce ADDCHILD (with ADDCHILD_INITIALIZED) and REMOVECHILD events.
	 */
	public static class NodeList<T> extends ModelNode implements Iterable<T> {
		private final List<T> items = new ArrayList<T>();

		public NodeList(String tag) {
			super(tag);
		}

		/** Appends item; an item that is a model node is held by this list. */
		public void add(T item) {
			items.add(item);
			if (item instanceof ModelNode) {
				adopt((ModelNode) item);
				EventManagerWrapper.fireEvent(this, EventManagerWrapper.EventKind.CHILD, NODE_EVENT_TYPES.ADDCHILD, (ModelNode) item);
				EventManagerWrapper.fireEvent(this, EventManagerWrapper.EventKind.NAMED, NAMED_EVENT.ADDCHILD_INITIALIZED, (ModelNode) item);
			}
		}

		/** Removes item, announcing REMOVECHILD while it is still held by this list. */
		public void remove(T item) {
			if (items.remove(item) && item instanceof ModelNode) {
				EventManagerWrapper.fireEvent(this, EventManagerWrapper.EventKind.CHILD, NODE_EVENT_TYPES.REMOVECHILD, (ModelNode) item);
				release((ModelNode) item);
			}
		}

		public T get(int index) {
			return items.get(index);
		}

		/** The item with the given tag, or null. */
		public T get(String tag) {
			int i = index(tag);
			return i >= 0 ? items.get(i) : null;
		}

		/** The index of the item with the given tag, or -1. */
		public int index(String tag) {
			for (int i = 0; i < items.size(); i++) {
				T item = items.get(i);
				if (item instanceof ModelNode && ((ModelNode) item).tag().equals(tag)) {
					return i;
				}
			}
			return -1;
		}

		public boolean hasTag(String tag) {
			return index(tag) >= 0;
		}

		public String[] tags() {
			List<String> tags = new ArrayList<String>();
			for (T item : items) {
				if (item instanceof ModelNode) {
					tags.add(((ModelNode) item).tag());
				}
			}
			return tags.toArray(new String[0]);
		}

		public int size() {
			return items.size();
		}

		@Override
		public Iterator<T> iterator() {
			return items.iterator();
		}
	}
}
