/*
 * Turns a geometry object selection into draw-object keys, optionally ordered for display.
 * collectEntities reads the selection's current objects or those of its preceding state and maps
 * each through the selection's draw topology. When sorting is asked for and a sequence is given,
 * it ranks features by their position in that sequence. compareEntities then orders keys by
 * feature rank, then by tag text without any trailing parenthesised index list, and finally by
 * those indices as numbers.
 */
package com.zentaria.guigraphics.selection;

import com.zentaria.guigraphics.DrawObjectKey;
import com.zentaria.model.dbimodel.GeomObject;
import com.zentaria.model.dbimodel.GeomObjectSelection;
import com.zentaria.model.dbimodel.GeomSequence;
import com.zentaria.model.dbimodel.PropFeature;
import com.zentaria.model.util.DrawTopo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectionSorter {
  public static List<DrawObjectKey> collectEntities(GeomSequence geomSequence, 
          GeomObjectSelection objectSelection, boolean sort, boolean isPreState) 
  {
    List<GeomObject> ents;
    if (isPreState) {
      ents = objectSelection.getGeomObjectsInPrecedingState(null);
    } else {
      ents = objectSelection.getGeomObjects();
    }
    List<DrawObjectKey> entityKeys = new ArrayList<DrawObjectKey>(ents.size());

    DrawTopo dtp = objectSelection.getDrawTopo();
    
    for (int i = 0; i < ents.size(); ++i) {
      GeomObject obj = ents.get(i);
      entityKeys.add(new DrawObjectKey(obj.getRepIn(dtp)));
    }
    
    if (sort && geomSequence != null) {
      final Map<String, Integer> featureIndices = new HashMap<String, Integer>();
      int index = 0;
      for (PropFeature feature : geomSequence.feature()) {
        // A tag that appears twice keeps the later position.
        featureIndices.put(feature.tag(), index++);
      }
      // The sorted path returns a fixed-size list backed by the array, while the unsorted path
      // returns the growable ArrayList.
      DrawObjectKey[] keys = entityKeys.toArray(new DrawObjectKey[entityKeys.size()]);
      Arrays.sort(keys, new Comparator<DrawObjectKey>() {
        @Override
        public int compare(DrawObjectKey o1, DrawObjectKey o2) {
          return compareEntities(featureIndices, o1, o2);
        }
      });
      return Arrays.asList(keys);
    } else {
      return entityKeys;
    }
  }
  
  public static int compareEntities(Map<String, Integer> featureIndices, DrawObjectKey h1, DrawObjectKey h2) {
    Integer f1 = featureIndices.get(h1.getFeature().tag());
    Integer f2 = featureIndices.get(h2.getFeature().tag());
    
    // An unknown feature sorts after a known one
    int ind1 = f1 != null ? f1 : 
      (f2 != null ? f2 + 1 : 0);
    int ind2 = f2 != null ? f2 : 
      (f1 != null ? f1 + 1 : 0);
    
    // For example, f1=2 and f2=null give ind1=2 and ind2=3, so h1 comes first; two unknown
    // features both get 0 and fall through to the tag comparison.
    if (ind1 < ind2) {
      return -1;
    } else if (ind1 > ind2) {
      return 1;
    }
    
    String tag1 = h1.getDrawObject().tag();
    String tag2 = h2.getDrawObject().tag();
    
    // With "edge(3)" and "edge(10)" the stems "edge" are equal and the indices [3] and [10]
    // decide, giving -1, whereas a plain string comparison would put "edge(10)" first.
    int c = stripTagIndices(tag1).compareTo(stripTagIndices(tag2));
    if (c != 0) {
      return c;
    }
    
    int[] i1 = parseTagIndices(tag1);
    int[] i2 = parseTagIndices(tag2);
    
    // Fewer indices sort first: "f" (no indices) comes before "f(1)", which comes before "f(1,2)".
    if (i1.length != i2.length) {
      return i1.length - i2.length;
    }
    
    for (int i = 0; i < i1.length; ++i) {
      if (i1[i] < i2[i]) {
        return -1;
      } else if (i1[i] > i2[i]) {
        return 1;
      }
    }
    return 0;
  }
  
  private static int[] parseTagIndices(String tag) {
    // Only a closing parenthesis at the very end counts, so "a(1)b" has no indices.
    if (tag.length() == 0 || tag.charAt(tag.length() - 1) != ')') {
      return new int[0];
    }
    int parenIndex = tag.lastIndexOf('(');
    if (parenIndex < 0) {
      return new int[0];
    }
    String indexStrings[] = tag.substring(parenIndex+1, tag.length()-1).split(",");
    int[] is = new int[indexStrings.length];
    for (int i = 0; i < indexStrings.length; ++i) {
      try {
        is[i] = Integer.parseInt(indexStrings[i]);
      } catch (NumberFormatException e) {
        // An unparseable part becomes -1: "x(a,2)" gives [-1,2], "x(1, 2)" gives [1,-1] because of
        // the space, and "x()" gives [-1].
        is[i] = -1;
      }
    }
    return is;
  }
  
  private static String stripTagIndices(String tag) {
    // Uses the same end-parenthesis test as parseTagIndices, so both agree on what counts as the
    // index suffix.
    if (tag.length() == 0 || tag.charAt(tag.length() - 1) != ')') {
      return tag;
    }
    int parenIndex = tag.lastIndexOf('(');
    if (parenIndex < 0) {
      return tag;
    }
    return tag.substring(0, parenIndex);
  }
}
