package com.facebook.gl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Geometry to draw: named vertex attributes bound in attributeOrder, the primitive mode and,
 * optionally, index data. Without indices, vertexCount vertices are drawn.
 */
public final class Mesh {
  public final int mode;
  public final Map<String, VertexData> attributes;
  public final List<String> attributeOrder;
  public final IndexData indices;
  public final int vertexCount;

  /**
   * Attributes are bound in the order given. The vertex count is the smallest count among them.
   */
  public Mesh(int mode, Map<String, VertexData> attributes, List<String> attributeOrder, IndexData indices) {
    this.mode = mode;
    this.attributes = Collections.unmodifiableMap(new HashMap<>(attributes));
    this.attributeOrder = Collections.unmodifiableList(new ArrayList<>(attributeOrder));
    this.indices = indices;
    int count = attributeOrder.isEmpty() ? 0 : Integer.MAX_VALUE;
    for (String name : attributeOrder) {
      VertexData data = attributes.get(name);
      if (data == null) {
        throw new IllegalArgumentException("No vertex data for attribute " + name);
      }
      count = Math.min(count, data.vertexCount);
    }
    this.vertexCount = count;
  }
}
