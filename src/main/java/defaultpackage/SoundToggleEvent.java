package defaultpackage;

/**
 * Posted on the event bus when the camera's settings popup flips the shutter sound. It carries no
 * value: the subscriber flips the stored setting itself.
 */
public class SoundToggleEvent {
}
