package com.facebook.cameracore.camera3;

/**
 * One device in a device list: Android release, manufacturer and model. An osVersion of "*"
 * stands for any release; the model matches any model name that contains it.
 */
final class DeviceEntry {
  public final String osVersion;
  public final String manufacturer;
  public final String model;

  DeviceEntry(String osVersion, String manufacturer, String model) {
    this.osVersion = osVersion;
    this.manufacturer = manufacturer;
    this.model = model;
  }
}
