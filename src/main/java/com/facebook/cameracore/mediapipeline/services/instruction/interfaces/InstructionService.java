package com.facebook.cameracore.mediapipeline.services.instruction.interfaces;

/**
 * A service of the AR engine's effect service host for on-screen instructions. The hosts of this app offer none,
 * so nothing is called on it.
 */
public interface InstructionService {
}
