// Stand-in for the maker's image pipeline and drawee views (Fresco): facts about a decoded image.
package com.facebook.imagepipeline.image;

public interface ImageInfo {

  int getWidth();

  int getHeight();
}
