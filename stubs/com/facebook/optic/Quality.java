// Stand-in for the maker's Optic camera library: the size class asked of the preview and of the
// picture. HIGH takes the largest size the camera supports.
package com.facebook.optic;

public enum Quality {
  HIGH
}
