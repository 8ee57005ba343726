// Plain stand-in for the host program's model database: EventManagerWrapper.
package com.zentaria.model.util;

import com.zentaria.model.data.events.NAMED_EVENT;
import com.zentaria.model.data.events.NODE_EVENT_TYPES;
import com.zentaria.model.dbimodel.ModelNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Registers event handlers on model nodes. All wrappers share one register, so a handler added
 * through one wrapper is removed through another given the same arguments. Events reach the
 * handlers through {@link #fireEvent}, which the model's side calls when a node changes; queued
 * handlers are called at once, in the order they were registered.
 */
public class EventManagerWrapper {

	/** The kinds of model event; each has its own kind of key in fireEvent. */
	public enum EventKind {
		/** A child was added to or removed from a list; the key is a NODE_EVENT_TYPES. */
		CHILD,
		/** A named event happened on a node; the key is a NAMED_EVENT. */
		NAMED,
		/** An attribute of a node changed; the key is the attribute name. */
		ATTRIBUTE,
		/** A property of a node changed; the key is the property name. */
		PROPERTY,
		/** The selection of a node was touched; the key is null. */
		SELECTION
	}

	private static final class Registration {
		final EventKind kind;
		final boolean allChildren;
		final ModelNode target;
		final String tag;
		final NonEntityModelEventHandler handler;
		final Object key;
		final String[] properties;
		final MetaModelUtil.META_EVENT_INFO info;

		Registration(EventKind kind, boolean allChildren, ModelNode target, String tag, NonEntityModelEventHandler handler, Object key,
				String[] properties, MetaModelUtil.META_EVENT_INFO info) {
			this.kind = kind;
			this.allChildren = allChildren;
			this.target = target;
			this.tag = tag;
			this.handler = handler;
			this.key = key;
			this.properties = properties == null ? new String[0] : properties.clone();
			this.info = info;
		}

		boolean sameAs(Registration o) {
			return kind == o.kind && allChildren == o.allChildren && target == o.target && Objects.equals(tag, o.tag)
					&& handler == o.handler && Objects.equals(key, o.key) && Arrays.equals(properties, o.properties) && info == o.info;
		}

		boolean matches(ModelNode node, EventKind eventKind, Object eventKey) {
			if (kind != eventKind) {
				return false;
			}
			if (kind == EventKind.PROPERTY) {
				if (!Arrays.asList(properties).contains(eventKey)) {
					return false;
				}
			} else if (kind != EventKind.SELECTION && !Objects.equals(key, eventKey)) {
				return false;
			}
			return allChildren ? holds(target, node) : target == node;
		}

		/** Whether list holds node as one of its children. */
		private static boolean holds(ModelNode list, ModelNode node) {
			if (list instanceof Iterable) {
				for (Object child : (Iterable<?>) list) {
					if (child == node) {
						return true;
					}
				}
			}
			return false;
		}
	}

	private static final List<Registration> registrations = new ArrayList<>();

	/** A wrapper for the given owner, the model node on whose behalf handlers are registered. */
	public EventManagerWrapper(ModelNode owner) {
	}

	/**
	 * Delivers one event to every handler registered for it, as the model does when a node changes.
	 * node is where it happened: for CHILD the list, else the node itself. child is the child
	 * concerned for CHILD and for a NAMED event on a list (ADDCHILD_INITIALIZED), else null.
	 * Handlers registered on node get child, or node when child is null; all-children handlers
	 * registered on a list that holds node get node.
	 */
	public static void fireEvent(ModelNode node, EventKind kind, Object key, ModelNode child) {
		List<Registration> matching = new ArrayList<>();
		synchronized (registrations) {
			for (Registration r : registrations) {
				if (r.matches(node, kind, key)) {
					matching.add(r);
				}
			}
		}
		for (Registration r : matching) {
			ModelNode object = (!r.allChildren && child != null) ? child : node;
			r.handler.handleEvent(new EventWrapper(r.tag, object));
		}
	}

	private static void add(Registration r) {
		synchronized (registrations) {
			registrations.add(r);
		}
	}

	private static void remove(Registration r) {
		synchronized (registrations) {
			for (int i = 0; i < registrations.size(); i++) {
				if (registrations.get(i).sameAs(r)) {
					registrations.remove(i);
					return;
				}
			}
		}
	}

	public void addListQueuedEventHandler(ModelNode list, String tag, NonEntityModelEventHandler handler, NODE_EVENT_TYPES type,
			MetaModelUtil.META_EVENT_INFO info) {
		add(new Registration(EventKind.CHILD, false, list, tag, handler, type, null, info));
	}

	public void removeListQueuedEventHandler(ModelNode list, String tag, NonEntityModelEventHandler handler, NODE_EVENT_TYPES type,
			MetaModelUtil.META_EVENT_INFO info) {
		remove(new Registration(EventKind.CHILD, false, list, tag, handler, type, null, info));
	}

	/** properties, if any, are held with the registration and must be given again to remove it. */
	public void addNamedQueuedEventHandler(ModelNode node, String tag, NonEntityModelEventHandler handler, NAMED_EVENT event,
			MetaModelUtil.META_EVENT_INFO info, String... properties) {
		add(new Registration(EventKind.NAMED, false, node, tag, handler, event, properties, info));
	}

	public void removeNamedQueuedEventHandler(ModelNode node, String tag, NonEntityModelEventHandler handler, NAMED_EVENT event,
			MetaModelUtil.META_EVENT_INFO info, String... properties) {
		remove(new Registration(EventKind.NAMED, false, node, tag, handler, event, properties, info));
	}

	public void addAllChildrenNamedQueuedEventHandler(ModelNode list, String tag, NonEntityModelEventHandler handler, NAMED_EVENT event,
			MetaModelUtil.META_EVENT_INFO info) {
		add(new Registration(EventKind.NAMED, true, list, tag, handler, event, null, info));
	}

	public void addAttributeQueuedEventHandler(ModelNode node, String tag, NonEntityModelEventHandler handler, String attribute,
			MetaModelUtil.META_EVENT_INFO info) {
		add(new Registration(EventKind.ATTRIBUTE, false, node, tag, handler, attribute, null, info));
	}

	public void removeAttributeQueuedEventHandler(ModelNode node, String tag, NonEntityModelEventHandler handler, String attribute,
			MetaModelUtil.META_EVENT_INFO info) {
		remove(new Registration(EventKind.ATTRIBUTE, false, node, tag, handler, attribute, null, info));
	}

	public void addAllChildrenAttributeQueuedEventHandler(ModelNode list, String tag, NonEntityModelEventHandler handler, String attribute,
			MetaModelUtil.META_EVENT_INFO info) {
		add(new Registration(EventKind.ATTRIBUTE, true, list, tag, handler, attribute, null, info));
	}

	public void removeAllChildrenAttributeQueuedEventHandler(ModelNode list, String tag, NonEntityModelEventHandler handler, String attribute,
			MetaModelUtil.META_EVENT_INFO info) {
		remove(new Registration(EventKind.ATTRIBUTE, true, list, tag, handler, attribute, null, info));
	}

	/** The handler gets an event when any of the named properties of node changes. */
	public void addPropertyQueuedEventHandler(ModelNode node, String tag, NonEntityModelEventHandler handler, MetaModelUtil.META_EVENT_INFO info,
			String[] properties) {
		add(new Registration(EventKind.PROPERTY, false, node, tag, handler, null, properties, info));
	}

	public void removePropertyQueuedEventHandler(ModelNode node, String tag, NonEntityModelEventHandler handler, MetaModelUtil.META_EVENT_INFO info,
			String[] properties) {
		remove(new Registration(EventKind.PROPERTY, false, node, tag, handler, null, properties, info));
	}

	public void addAllChildrenSelectionQueuedEventHandler(ModelNode list, String tag, NonEntityModelEventHandler handler,
			MetaModelUtil.META_EVENT_INFO info) {
		add(new Registration(EventKind.SELECTION, true, list, tag, handler, null, null, info));
	}
}
