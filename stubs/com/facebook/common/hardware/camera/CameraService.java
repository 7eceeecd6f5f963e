// Stand-in for the maker's shared camera service of its common library. The camera binds it to a
// provider of null; the app's camera runs through cameracore instead.
package com.facebook.common.hardware.camera;

public class CameraService {
}
